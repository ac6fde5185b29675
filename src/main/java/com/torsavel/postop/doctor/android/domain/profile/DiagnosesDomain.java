/*
 * Serializable page of diagnosis data: the diagnoses to show, the body parts used to filter them,
 * and separate actions for querying, adding, searching and loading the next page. None of these
 * fields is initialized, so any part the data leaves out is null.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.DiagnosisDisplayDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class DiagnosesDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 诊断疾病列表
	 * 
	 */
	public List<DiagnosisDisplayDomain> list;

	/**
	 * 部位搜索列表
	 * 
	 */
	public List<PartDomain> bodyParts;

	/**
	 * 查询行为
	 * 
	 */
	public ActionDomain action;

	/**
	 * 添加行为
	 * 
	 */
	public ActionDomain createAction;
	/**
	 * 搜索行为
	 * 
	 */
	public ActionDomain searchAction;

	/**
	 * 上下页加载行为
	 * 
	 */
	public ActionDomain nextAction;
}
