/*
 * Carries the display data for a team invitation notice: event and user summaries, hospital and
 * department, team ids and name, the inviter, and one button action plus a list of actions.
 */
package com.torsavel.postop.doctor.android.domain.msg;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class WorkGroupNoticeDetailDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	//事件时间显示
	public String eventTimeDisplay;

	//头像
	public String headImage;

	//机构名称（一定有）
	public String hospitalName;

	//部门名称（一定有）
	public String departmentName;

	//事件摘要
	public String eventSummary;

	//用户摘要
	public String userSummary;

	//状态显示
	public String statusDisplay;

	/**
	 * doctorId and teamId are primitive longs, so an absent value reads as 0.
	 */
	public long doctorId;

	public long teamId;

	public String teamName;

	public int teamUserStatus;// 0邀请未处理，1同意，2拒绝

	//发起此次邀请的用户的名字
	public String inviterName;

	//按钮的文字
	public String tips;

	//按钮的行为
	public ActionDomain action;

	//备用
	public int type;

	public List<ActionDomain> actions;

}
