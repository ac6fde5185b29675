/*
 * Describes one chat session or group conversation. It mixes locally kept state (last message,
 * unread count, dates, box type) with group data from the server. Each constructor fills a
 * different subset: last-message data, group id and type with a name, or group id and type with a
 * numeric id. setService2Db refreshes only the server-owned fields of an existing object.
 */
package com.torsavel.postop.doctor.android.business.chat.domain;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

/**
 * des:   聊天消息事件
 * 
 */
public class ChatSessionDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Id;
	public int UserId;
	public int id;
	public String groupId;
	public int teamId;
	public String groupName;
	public String Name;
	public String Description;
	public String Snippet; // 最后一条消息内容id
	public int UnreadCount;// 未读信息的数量de
	public int groupType;
	public long Date; // 最后一条消息的接收和发送时间
	public String ThreadId; // 会话Id,为consignId
	public String ContactId;// 聊天对象id,需要判断是否是发出的消息
	public int BoxType;// 接收1，发送2，草稿4，全部0
	public String Remark;
	public long OrderDate; // 创建1970.1.1到当前包含毫秒小数的秒数，用来排列list
	public List<String> headerList;
	public int teamStatus;
	public String groupNameInfo;
	public int status;
	
	public ActionDomain action;

	public ChatSessionDomain() {
	}

	/**
	 * 服务器获取的最后一条消息
	 * 
	 * @param Date
	 *            最后一条消息的时间
	 * @param ThreadId
	 *            最后一条消息的ThreadId
	 * @param LastContent
	 *            最后一条消息的内容
	 */
	public ChatSessionDomain(long Date, String ThreadId, String LastContent) {
		// Group fields and counters stay at their defaults.
		this.Date = Date;
		this.ThreadId = ThreadId;
		this.Snippet = LastContent;
	}

	/**
	 * 构造群聊对象
	 * 
	 * @param groupId
	 *            多对1消息组件
	 * @param groupType
	 *            1-消息通知 2-多对1
	 * @param groupName
	 *            多对1 消息组id
	 */
	public ChatSessionDomain(String groupId, int groupType, String groupName) {
		this.groupId = groupId;
		this.groupType = groupType;
		this.groupName = groupName;
	}
	
	
	
	/**
	 * Used when the numeric id is known instead of the group name.
	 */
	public ChatSessionDomain(int id,String groupId,int groupType){
		this.id=id;
		this.groupId=groupId;
		this.groupType = groupType;
	}
	
	
	
	// 用服务器返回的会话数据覆盖本对象的对应字段
	public void setService2Db(ChatSessionDomain input) {
		// Replaces only action, the group fields, id and headerList, and keeps UnreadCount,
		// Snippet, Date, BoxType and OrderDate. headerList and action are shared by reference with
		// input.
		action=input.action;
		groupNameInfo=input.groupNameInfo;
		groupId=input.groupId;
		groupName=input.groupName;
		groupType=input.groupType;
		id=input.id;
		headerList=input.headerList;
	}
	
}
