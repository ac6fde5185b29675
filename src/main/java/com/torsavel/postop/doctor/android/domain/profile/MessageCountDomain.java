/*
 * Serializable set of pending counts for patient applications, group-accepted patients and
 * patients not in a team. id carries xUtils' @Id annotation, which makes it the primary key when
 * that library stores the object.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.lidroid.xutils.db.annotation.Id;

import java.io.Serializable;

public class MessageCountDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 待审批的病人
	 */
	public int patientApplyCount;
	/**
	 * 工作组接受的病人
	 */
	public int workGroupNum;
	/**
	 * 未加入工作组的病人个数
	 */
	public int notJoinTeamCount;
	/**
	 * 主键用了统一管理
	 */
	@Id
	public int id;
}
