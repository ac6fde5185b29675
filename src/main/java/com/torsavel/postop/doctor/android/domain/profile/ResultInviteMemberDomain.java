/*
 * Serializable page for inviting doctors to a work group: the group id, the candidate DoctorDomain
 * entries, and actions for inviting, searching and paging.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.doctor.android.domain.logo.DoctorDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ResultInviteMemberDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 工作组id
	 * 
	 */
	public long teamId;

	/**
	 * 医生列表
	 * 
	 */
	public List<DoctorDomain> doctors;

	/**
	 * 邀请医生
	 * 
	 */
	public ActionDomain inviteAction;

	/**
	 * 搜索医生
	 * 
	 */
	public ActionDomain searchAction;

	/**
	 * 上下页
	 * 
	 */
	public ActionDomain nextAction;

}
