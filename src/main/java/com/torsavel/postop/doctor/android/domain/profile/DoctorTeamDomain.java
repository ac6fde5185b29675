/*
 * Serializable record of a doctor team or group: ids, names, team code, hospital and department,
 * leader details, a doctor count and status ints.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;

public class DoctorTeamDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * groupId is a string, while teamId, applyUserId and chatGroupId are ints.
	 */
	public String groupId;
	public String groupName;
	public String teamCode;
	public int applyUserId;
	public int chatGroupId;
	public int groupType;
	public String hospitalName;
	public String departmentName;
	public int currentTeamUserStatus;
	public int teamId;
	public boolean isPublic;
	public int doctorNumber;
	public String leader;
	public String leaderPhoto;
	public String teamName;
	public int userStatus;
}
