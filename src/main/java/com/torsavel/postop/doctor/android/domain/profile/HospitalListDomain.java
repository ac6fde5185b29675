/*
 * Serializable page of hospitals with actions for loading the next page, searching (held in
 * secrchAction) and adding an entry when the same hospital already exists.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class HospitalListDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * 医院列表数据
	 */
	public List<HospitalDomain> hospitalList;
	/**
	 * 下一页的查询行为
	 */
	public ActionDomain nextAction;
	/**
	 * 搜索行为
	 */
	public ActionDomain secrchAction;

	/**
	 * 相同医院时添加数据的入口
	 */
	public ActionDomain createAction;

}
