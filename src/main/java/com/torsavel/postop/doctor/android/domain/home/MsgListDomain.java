/*
 * Serializable home page payload grouping advertisement files, the notice group with its messages,
 * share data and title, a tip action for unread messages, and a list of entry actions.
 */
package com.torsavel.postop.doctor.android.domain.home;

import com.torsavel.postop.doctor.android.domain.base.AdvDomain;
import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class MsgListDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	//广告信息
	public List<AdvDomain> advFiles;

	public HomeWorkGroupDomain homeNoticeDto;

	public ShareDomain share;

	public String shareTitle;    //分享内容标题

	public ActionDomain flipTipAction; // 首页未读消息提醒

	public List<ActionDomain> enterActions;

}
