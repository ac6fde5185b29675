/*
 * A plain serializable record of one chat group: its string and numeric ids, name, type, leader
 * name and photo, and its team.
 */
package com.torsavel.postop.doctor.android.business.chat.domain;

import java.io.Serializable;

/**
 * des:   聊天消息事件
 * 
 */
public class GroupDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	
	 public String groupId;
	 public String groupName;          
	 public int groupType ;      
	 public int id ;             
	 public String leaderName ;         
	 public String leaderPhoto ;         
	 public int teamId ;         
	 public int teamStatus ;     
}
