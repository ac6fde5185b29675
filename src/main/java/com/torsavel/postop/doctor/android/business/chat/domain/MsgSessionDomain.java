/*
 * A session-list entry that repeats GroupDomain's fields instead of inheriting them. It adds
 * patient and doctor counts and a list of doctor photo strings.
 */
package com.torsavel.postop.doctor.android.business.chat.domain;

import java.io.Serializable;
import java.util.List;

/**
 * des:会话列表实体
 * 
 */
public class MsgSessionDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String groupId;
	public String groupName;
	public int groupType;
	public int id;
	public String leaderName;
	public String leaderPhoto;
	public int teamId;
	public int teamStatus;
	public int patientCount;//患者人数
	public int doctorCount;//医生人数
	public List<String> doctorPhotos;// 医生头像列表

}
