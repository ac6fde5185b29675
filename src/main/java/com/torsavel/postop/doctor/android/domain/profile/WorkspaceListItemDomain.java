/*
 * Serializable list row for one work group: id, name, hospital, department, member photo URLs, a
 * click action, a join status tip and long-press menu actions. Because teamUserStatus starts at
 * -1, a row built without that value reads as not joined.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class WorkspaceListItemDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 工作组id
	 * 
	 */
	public long teamId;

	/**
	 * 工作组名称
	 * 
	 */
	public String teamName;

	/**
	 * 所属医院
	 * 
	 */
	public String hospitalName;

	/**
	 * 所属科室
	 * 
	 */
	public String department;

	/**
	 * 头像列表
	 * 
	 */
	public List<String> photoList;

	/**
	 * 点击行为
	 * 
	 */
	public ActionDomain action;

	/**
	 * 加入状态描述
	 * 
	 */
	public String joinStatusTip;
	/**
	 * 长按菜单的行为
	 * 
	 */
	public List<ActionDomain> menuActions;
	/**
	 * 加入团队的状态，默认 -1 没有加入
	 * 
	 */
	public int teamUserStatus = -1;

}
