/*
 * Holds one patient case: identifiers, admission and discharge diagnoses, operations, status,
 * linked follow-ups, tags, team and creator, and the actions offered on it.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class CasesDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	public String caseId;

	public String caseCode;

	//入院号
	public String admissionNumber;

	//门诊号
	public String otherParas;

	public String idNumber;

	//入院诊断
	public String firstDiagnosis;

	// 入院诊断Id
	public String firstDiagnosisId;

	//出院诊断
	public String otherDiagnosis;

	/**
	 * otherDiagnosisIds and operationIds are single strings, paired with the name strings beside
	 * them.
	 */
	public String otherDiagnosisIds;

	//手术
	public String operationNames;

	public String operationIds;

	//病例状态
	public int caseStatus;

	//是否能够创建私人随访
	public boolean canCreateInstance;

	//关联随访
	public List<FollowItemDomain> associations;

	//关联标签
	public List<TagLabelsDomain> tags;

	//执行的标签
	public List<Long> patientTagIds;

	//邀请信息
	public String inviteInfo;

	/**
	 * Dates such as this one are boxed Longs, so null means no date, while createTime is a
	 * preformatted string.
	 */
	public Long instanceStartDate;

	//行为

	public ActionDomain action;

	public List<ActionDomain> actions;

	//入院时间
	public Long admissionDate;

	//出院时间
	public Long dischargeDate;

	//就诊时间
	public Long clinicDate;

	//床号
	public String bedNumber;

	//病案号
	public String recordNumber;

	public String teamId;

	//团队名称
	public String teamName;

	public String creatorName;

	public String creatorPhoto;

	//创建时间
	public String createTime;

	/**
	 * attendanceStatus is a primitive int, so an absent value reads as 0.
	 */
	public int attendanceStatus;

	public String comment;

	public Long operationDate;

}
