package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class ResultPatientAcceptionDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Boxed Long, so it may be null, unlike the primitive fields.
	 */
	public Long teamPatientId;  // 患者随访id
	public String patientName;   // 患者姓名
	public int sex;          // 患者性别 服务端接口返回的类型是string，先转成int 1-男，2-女
	public String age;       // 患者年龄
	public String phone;   // 患者的电话号码
	/**
	 * Primitive long, so it is 0 until set.
	 */
	public long dateDisplay;
	public String joinDateDescription; // 邀请/分配信息 如：3小时前接受xxx邀请,2小时前由xxx分配
	public String message;    // 患者对邀请的描述
	/**
	 * Boxed so that "not set" (null) stays distinct from 0, the pending state.
	 */
	public Integer attendanceStatus;  // 状态 不显示  0-待处理  10-邀请失败 20-分配邀请已被接收 30-分配成功  40-分配成功，已被接收，未建档
	public ImageDomain headImg; // 患者头像
	public List<ImageDomain> files; // 附件图片
	public List<TeamDomain> teamList;   // 团队列表

	public List<ActionDomain> actions;

	public ActionDomain acceptAction;
	public ActionDomain refuseAction;

}
