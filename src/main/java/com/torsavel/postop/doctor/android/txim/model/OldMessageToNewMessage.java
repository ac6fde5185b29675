/*
 * Serializable flat record of a chat message with TXChatMessageDomain's fields, except that
 * imageList is a plain string, uniqueMessageId is absent and fileIsDownload is added.
 */
package com.torsavel.postop.doctor.android.txim.model;

public class OldMessageToNewMessage implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
	public int _id;
	public String messageId;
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
	public String imageList;
	public String userData;
	public int userId;
	public int messageType;
	public String filePath;
	public int fileIsDownload;
}
