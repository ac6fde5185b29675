/*
 * Serializable work group overview: the user's groups, suggested groups, actions for creating and
 * searching, and tip strings for creating a group, for having no group, and for groups the user
 * might join.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class WorkspaceDataDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 医生工作组列表
	 * 
	 */
	public List<WorkspaceListItemDomain> teamList;

	/**
	 * 新建工作组行为
	 * 
	 */
	public ActionDomain createAction;

	/**
	 * 查询行为
	 * 
	 */
	public ActionDomain searchAction;

	/**
	 * 创建工作组的提示
	 * 
	 */
	public String createTeamTip;

	/**
	 * 用户没有工作组的时候
	 * 
	 */
	public String noTeamTip;

	/**
	 * 可能感兴趣的工作组的提示
	 * 
	 */
	public String maybeJoinTip;

	/**
	 * 可能感兴趣的工作组
	 * 
	 */
	public List<WorkspaceListItemDomain> suggestionTeamList;
}
