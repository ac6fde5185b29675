/*
 * Serializable stored form of one chat message, identified by messageId for equality and hashing.
 * userData holds "|$|"-separated fields whose fourth is the sender's member JSON, as written by
 * MessageIm.setPresenter.
 */
package com.torsavel.postop.doctor.android.txim.model;

import android.text.TextUtils;

import com.torsavel.postop.doctor.android.business.chat.domain.GroupMemberDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.tencent.TIMMessage;

import java.util.List;

public class TXChatMessageDomain implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public int messageType;
	public int _id;
	public String messageId;
	public String uniqueMessageId;
	public String conversationPeer;
	public int isSelf;
	public String sender;
	public String receiver;
	public String text;
	public String fileUrl;
	public String voiceUuid;// 声音uuid
	public long date;
	public int isRead;
	public int messageStatus;
	public int sendStatus;
	public String FileExt;
	public long voiceSize;
	public long duration;
	public String filePath;
	public List<TXImageDomain> imageList;
	public String userData;
	public int userId;

	/**
	 * Returns null for empty userData; otherwise it parses the fourth field, and passes null to
	 * GsonUtil when there are fewer than four fields.
	 */
	public GroupMemberDomain getSenderProfile() {
		if(!TextUtils.isEmpty(userData)){
			String[] dataArray = userData.split("\\|\\$\\|");
			String memberJson = null;
			if(dataArray.length>3)
				memberJson = dataArray[3];
			GroupMemberDomain memberDomain = GsonUtil.toDomain(memberJson, GroupMemberDomain.class);
			return memberDomain;
		}else{
			return null;
		}
	}
	@Override
	public boolean equals(Object obj) {
		// Matches another record or an SDK message by message id, and anything else is unequal;
		// this object's messageId must be set.
		return obj instanceof TXChatMessageDomain?messageId.equals(((TXChatMessageDomain)obj).messageId):((obj instanceof TIMMessage)?messageId.equals(((TIMMessage)obj).getMsgId()):false) ;
	}
	@Override
	public int hashCode() {
		return messageId == null ? 0 : messageId.hashCode();
	}
	public final static int MESSAGE_TYPE_TXT = 4;

}
