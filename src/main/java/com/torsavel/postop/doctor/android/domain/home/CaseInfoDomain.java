/*
 * Serializable case record for one patient within a team, holding status codes, operation and
 * diagnosis details, timestamps, tags and team groups. Its fields are public and have no logic.
 * The meaning of each status value rests on the comments beside it, and nothing here checks that a
 * value is in range.
 */
package com.torsavel.postop.doctor.android.domain.home;

import com.torsavel.postop.doctor.android.business.chat.domain.GroupDomain;

import java.io.Serializable;
import java.util.List;

public class CaseInfoDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	public long id;

	public long teamCode;
	
	public String templateCode;	//模板code
	
	/**
	 * 1:未开始 , 2:待表单, 3:待确认, 4:待测试 ，5:跟进中 ，6:已出院，7：手术后，8：诊断历史 ， 9和10：门诊病历
	 */
	public int status;
	
	/**
	 * 操作code
	 */
	public String operationCode;
	
	//是否公开
	public boolean isPublic;
	
	public String userPhoto;
	public String userName;
	public String postOperationDate;
	/**
	 * HealthDomain also carries a teamPatientId and holds a CaseInfoDomain in its caseInfo field.
	 */
	public long teamPatientId;
	public String teamName;
	public int instanceStatus;	//为团队时，1：未开始；2：待个人注册；3：待病例确认；4：无术后检查任务；5：任务进行中；6：全部任务完成
	
	
	//诊断code
	public String firstDiagnosisCode;
	
	//诊断名称
	public String firstDiagnosis;
	
	//手术日期
	public String operationDateDisplay;
	/**
	 * Numeric form of the operation date; operationDateDisplay above holds the string form.
	 */
	public long operationDate;
	
	//手术名字
	public String operationNames;
	
	public long effectTime;//成为盟友时间
	public long createdTime;//添加时间
	
	public List<TagDomain> tags;	//标签
	public List<GroupDomain> teamGroups;	//分组信息,数组
	
	public long instanceStartDate;
	public boolean isOperation;	//是否手术过
	public long templateId;
}
