/*
 * A summary of other assistant messages: message count, latest text, its time, and the attached
 * ActionDomain.
 */
package com.torsavel.postop.doctor.android.business.chat.domain;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

/**
 * des: 小助手其他消息
 * 
 */
public class NoticeOtherDomain  implements Serializable{
	private static final long serialVersionUID = 1L;

	public int msgCnt;// 消息数
	public String msg;//消息内容
	public long time;//上次消息时间
	public ActionDomain action;

}
