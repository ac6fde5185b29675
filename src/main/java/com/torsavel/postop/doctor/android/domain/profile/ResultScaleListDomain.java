/*
 * Serializable page of scale items, with create actions, a next-page action, a feedback action and
 * an item-detail action. action is a list, unlike the single actions beside it.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 功能描述 量表列表实体类
 * 
 */
public class ResultScaleListDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 量表列表
	 * 
	 */
	public List<ScaleItemDomain> list;
	/**
	 * 创建行为
	 * 
	 */
	public List<ActionDomain> action;
	/**
	 * 下一页加载行为
	 * 
	 */
	public ActionDomain nextAction;
	/**
	 * 查看反馈
	 * 
	 */
	public ActionDomain feedBackAction;
	/**
	 * 查看量表列表的详情
	 * 
	 */
	public ActionDomain itemAction;
	
}
