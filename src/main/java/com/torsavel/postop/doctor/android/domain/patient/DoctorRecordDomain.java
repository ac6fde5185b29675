/*
 * Describes one doctor-entered record: text, pictures, a type code, scale content, indicators, a
 * patient-visibility flag, the linked case, and actions for saving, posting, searching cases and
 * stepping to neighbouring items.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DoctorRecordDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * These are codes 1 to 5 for recordType; a new record keeps the default 0, which matches none
	 * of them.
	 */
	public static final int TYPE_EXAMINATION = 1;//偏口腔检查上传
	public static final int TYPE_TELETEXT = 2;//图文
	public static final int TYPE_SCALE = 3;//量表
	public static final int TYPE_QUESTIONARE = 4;//问卷调查
	public static final int TYPE_INDICATOR = 5;//指标

	public String recordGuid;
	
	public String text;
	
	public List<String> pictures;
	
	public int recordType;
	
	public ScaleDetailDomain content;
	
	public boolean isPatientVisible;
	
	/**
	 * caseId is a boxed Long and may be null, unlike the int navigation fields below, which
	 * default to 0.
	 */
	public Long caseId;
	
	public ActionDomain saveAction;
	
	public ActionDomain postAction;
	
	public ActionDomain searchCaseAction;

	
	public ArrayList<PatientFlagsDomain> indicators;
	
	public ActionDomain selectIndicatorAction;

	//上一个数据分组
	public int preDataCategory;

	//上一个随访项目
	public int preDataFollowItemType;

    //下一个数据分组
    public int nextDataCategory;

    //下一个随访项目
    public int nextDataFollowItemType;

    //上一个数据的行为
    public ActionDomain preDataAction;

    //下一个数据的行为
    public ActionDomain nextDataAction;

}
