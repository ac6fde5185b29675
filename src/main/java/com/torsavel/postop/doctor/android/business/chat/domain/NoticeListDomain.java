/*
 * One assistant notice entry. eventTime is a numeric timestamp, while eventTimeDisplay carries
 * preformatted text; isRead is a boxed Boolean and may be null.
 */
package com.torsavel.postop.doctor.android.business.chat.domain;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

/**
 * des:小助手事件
 * 
 */
public class NoticeListDomain  implements Serializable{

	private static final long serialVersionUID = 1L;
	public String content;
	public String eventTimeDisplay;//显示时间
	public String photo;
	public String title;
	public Boolean isRead;
	public ActionDomain action;
	public long eventTime;
}
