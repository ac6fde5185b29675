/*
 * Serializable data for a doctor's card: name, department, hospital, title, head and card images,
 * practice start date, honours, clinic times, case count, score, an edit action, share data and
 * flag count. startDate is a boxed Long, so it can be null when absent, while the primitive
 * counters fall back to 0.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class ECardDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 医生姓名
	 * 
	 */
	public String name;

	/**
	 * 所在科室
	 * 
	 */
	public String departmentName;

	/**
	 * 所在医院
	 * 
	 */
	public String hospitalName;

	/**
	 * 职称信息
	 * 
	 */
	public String titleName;

	/**
	 * 头像
	 * 
	 */
	public ImageDomain headImg;

	/**
	 * 名片
	 * 
	 */
	public ImageDomain cardImg;

	/**
	 * 执业时间
	 * 
	 */
	public Long startDate;

	/**
	 * 所获荣誉
	 * 
	 */
	public String genius;
	/**
	 * 接诊时间
	 * 
	 */
	public List<Integer> clinicTime;
	/**
	 * 案例
	 * 
	 */
	public int caseTotalCount;
	/**
	 * 评分
	 * 
	 */
	public ScoreDomain score;

	/**
	 * 编辑名片的跳转行为
	 * 
	 */
	public ActionDomain editMyCardAction;

	/**
	 * 分享模块
	 * 
	 */
	public ShareDomain share;
	
	/**
	 * 个人主页的插旗数量
	 */
	public int myFlagNum;
}
