/*
 * Holds one member of a chat group: user identity, name, photo and title, team links, a leader
 * flag, and three ActionDomain fields (action, closeAction, disturbAction) alongside disturbFlag.
 */
package com.torsavel.postop.doctor.android.business.chat.domain;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

/**
 * des:   聊天消息事件
 * 
 */
 public class  GroupMemberDomain  implements Serializable {
		private static final long serialVersionUID = 1L;
		public ActionDomain action;
		public int chatGroupId;
		public ActionDomain closeAction;
		public ActionDomain disturbAction;
		public boolean disturbFlag;
		public int id;
		public boolean leader;
		public String nickName;	
		public String subAccountSid;
		public int teamId;
		public int teamUserStatus;
		public String titleCode;
		public boolean trueName;
		public int userId;
		public String userName;            
		public String userPhoto;            
		public String userTitle;              
		public int userType; 
		public String voipAccount;
	}
