/*
 * Serializable page of work groups returned by a search, with an action for loading the next page.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ResultSearchWorkSpaceDomain implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * 待搜索的工作组列表
	 */
	public List<WorkspaceListItemDomain> teamList;

	/**
	 * 下一页请求数据
	 */
	public ActionDomain nextAction;

}
