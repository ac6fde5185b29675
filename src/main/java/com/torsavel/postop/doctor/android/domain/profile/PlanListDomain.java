/*
 * Serializable page of plan templates, with body parts for filtering and actions for querying,
 * commenting, adding, paging and searching. The action fields are never initialized, so any the
 * data omits stays null.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.TemplateDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class PlanListDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 模版列表
	 * 
	 */
	public List<TemplateDomain> templateList;

	/**
	 * 部位搜索列表
	 * 
	 */
	public List<PartDomain> partList;

	/**
	 * 查询行为
	 * 
	 */
	public ActionDomain action;

	/**
	 * 添加评论的行为
	 * 
	 */
	public ActionDomain commentAction;

	/**
	 * 添加行为
	 * 
	 */
	public ActionDomain createAction;

	/**
	 * 上下页加载行为
	 * 
	 */
	public ActionDomain nextAction;

	/**
	 * 搜索行为
	 * 
	 */
	public ActionDomain searchAction;
}
