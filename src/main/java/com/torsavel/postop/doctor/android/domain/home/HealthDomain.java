/*
 * Serializable health record for one patient, with recovery figures, a task list of CheckDomain
 * groups, a chat group and the full CaseInfoDomain. A second constructor presets only the display
 * selector.
 */
package com.torsavel.postop.doctor.android.domain.home;

import com.torsavel.postop.doctor.android.business.chat.domain.GroupDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

/**
 * describe:健康档案
 */
public class HealthDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public HealthDomain(){
	}
	/**
	 * Sets only test_display_which; every other field keeps its default, except flag, which keeps
	 * its initializer.
	 */
	public HealthDomain(int test_display_which){
		this.test_display_which = test_display_which;
	}
	
	public ImageDomain head_img;	//头像信息
	public int recoveryLevel;	//恢复等级
	/**
	 * recoveryPercent is a float, while rate keeps its percentage as a string.
	 */
	public float recoveryPercent;	//经过手术的恢复比例
	public String recoveryDisplay;	//腿部（hip）一般在 30-90，膝关节（knee）一般在 100-135
	public ActionDomain action;
	public String rate;	//百分比
	public int toFillNumber;//待完成
 
	public int test_display_which;//测试显示
	public List<CheckDomain> task;	
	/**
	 * Starts at -1, not 0, so a record where flag was never set can be told apart from one set to
	 * 0.
	 */
	public int flag=-1;//是否有功能item未开启
	
	public long teamPatientId;
	
	public GroupDomain chatGroup;
	
	public CaseInfoDomain caseInfo;//病例详细
}
