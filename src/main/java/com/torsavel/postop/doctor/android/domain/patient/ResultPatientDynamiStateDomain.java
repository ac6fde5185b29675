/*
 * Patient follow-up state: identifying text, scale and indicator point series, log entries, picker
 * categories and a set of actions. caseId is a String here, unlike the long caseId in
 * PatientSaveCaseDomain.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 患者-随访状态 model
 */
public class ResultPatientDynamiStateDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 病历id sysid
	 */
	public String caseId;
	/**
	 * 患者姓名
	 */
	public String patientName;
	/**
	 * 诊断
	 */
	public String firstDiagnosis;
	/**
	 * 手术名称
	 */
	public String operationNames;
	/**
	 * 患者电话
	 */
	public String patientPhone;
	/**
	 * 量表信息列表
	 */
	public List<ListPointDomain> scalePointsList;
	/**
	 * 指标信息列表
	 */
	public List<ListPointDomain> indicatorPointsList;
	/**
	 * 日志信息列表
	 */
	public List<DynamicStatusDomain> dynamicList;
	/**
	 * picker的值
	 */
	public List<CategoryDomain> categoryList;
	/**
	 * 发送消息
	 */
	public ActionDomain sendMessageAction;
	/**
	 * 关联日志
	 */
	public ActionDomain nextAction;
	/**
	 * 重新邀请
	 */
	public ActionDomain reInviteAction;
	/**
	 * 手动查房
	 */
	public ActionDomain caseChartAction;
	/**
	 * 取病例
	 */
	public ActionDomain getCaseAction;

	/**
	 * Besides the named single actions, the actions field holds a general list, kept separate from
	 * addRecordActionList.
	 */
	public ActionDomain addHandlingRecordAction;
	public ActionDomain associationAction;
	public List<ActionDomain> actions;
	/**
	 * 发布日志picker
	 */
	public List<ActionDomain> addRecordActionList;


}
