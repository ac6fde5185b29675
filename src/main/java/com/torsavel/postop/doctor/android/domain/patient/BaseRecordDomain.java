/*
 * Holds an indicator list and the chosen subset, with four actions for showing more, adding an
 * indicator, saving the list and submitting.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseRecordDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//更多行为
    public ActionDomain moreIndicators;
    
    //指标列表
    public ArrayList<PatientFlagsDomain> indicators;
    
    //添加指标的行为
    public ActionDomain addIndicatorAction;
    
    //保存指标列表的行为
    public ActionDomain saveIndicators;
    
    //已选择的项目
    public ArrayList<PatientFlagsDomain> selectedIndicators;
    
    //提交的行为
    public ActionDomain postAction;
}
