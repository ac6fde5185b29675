/*
 * Patient key-state model. It has mostly the same fields as ResultPatientDynamiStateDomain, with
 * the point lists named scaleCharts and indicators. It adds sex, display age, category, feedback
 * time and paired next and previous data links.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 患者-随访状态 model
 */
public class ResultPatientKeyStateDomain implements Serializable {

    /**
     * Public string key; nothing in this class reads it.
     */
    public static final String HAVEBOTTONVIEW = "have_botton_view";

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
	 * Kept alongside operationNames; the two are separate strings, set independently.
	 */
	public String operationName;
	/**
	 * 患者电话
	 */
	public String patientPhone;
	/**
	 * 量表信息列表
	 */
	public List<ListPointDomain> scaleCharts;
	/**
	 * 指标信息列表
	 */
	public List<ListPointDomain> indicators;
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

    public int patientSex;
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

	public ActionDomain addHandlingRecordAction;
	public ActionDomain associationAction;
	public List<ActionDomain> actions;
	/**
	 * 发布日志picker
	 */
	public List<ActionDomain> addRecordActionList;

	public String patientAgeDisplay;

	/**
	 * Fields come in pairs: each next-prefixed action, item type and category has a pre-prefixed
	 * counterpart. The int fields default to 0.
	 */
	public ActionDomain nextDataAction;
	public ActionDomain preDataAction;

	public int nextDataFollowItemType;
	public int preDataFollowItemType;

	public int nextDataCategory;
	public int preDataCategory;

	public String category;
	public long feedbackTime;
}
