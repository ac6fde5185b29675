/*
 * Serializable view of one work group member: photo, name, department, hospital, title, phone,
 * user id, role, admin flag and join status. It also carries actions to resend an invite, agree,
 * remove the doctor, or make the doctor an admin. Every action field starts as null, so the data
 * can leave out any action that does not apply to this member.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class WorkspaceDetailDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public String userPhoto;
	public String userName;
	public String departmentName;
	/**
	 * 是否是管理员
	 * 
	 */
	public boolean isAdmin;

	/**
	 * 手机
	 * 
	 */
	public String phone;

	/**
	 * 用户ID
	 * 
	 */
	public int userId;

	/**
	 * 角色
	 * 
	 */
	public String teamRole;
	/**
	 * 医院名称
	 * 
	 */
	public String hospitalName;

	/**
	 * 职称
	 * 
	 */
	public String titleName;

	/**
	 * 加入团队的状态
	 */
	public int teamUserStatus;

	/**
	 * 重新发送邀请
	 * 
	 */
	public ActionDomain resendAction;
	/**
	 * 同意加入离开
	 * 
	 */
	public ActionDomain agreeAction;
	/**
	 * 移除医生
	 * 
	 */
	public ActionDomain removeDoctorAction;

	/**
	 * 设为管理员
	 * 
	 */
	public ActionDomain setLeaderAction;

}
