package com.torsavel.postop.doctor.android.business.chat.domain;

import java.io.Serializable;

/**
	 * des:   聊天消息事件
	 * 
	 */
	public class ChatMessageDomain implements Serializable {
		/**
		 * Value compared against MessageType for text messages.
		 */
		public static final  int MESSAGE_TYPE_TXT = 4;
		
		/**
		 * Keep at 1L while serialized instances exist; changing it makes stored copies unreadable.
		 */
		private static final long serialVersionUID = 1L;
		public int _id;//PRIMARY KE,NOT NULL
		public String MessageId;
		public String Text; // 显示信息
		public String Sender;// 发送者
		public String Receiver;// 接受者
		public long CreateDate;// 创建时间
		public long ReceiveDate;//接收时间
		/**
		 * BoxType codes: 1 received, 2 sent, 4 draft.
		 */
		public int BoxType;// 接收1，发送2，草稿4 .解释：服务器返回的消息都是接收 本地草稿，1已经读取，2未读取
		public String SessionId;// 发送者id组成的Id,用前端用"_"+SessionId
		public int IsRead;// 是否读取
		public String UserData;//用于本地数据存储   喜报
		public int MessageType;
		public int SendStatus;//消息发送状态 0-发送中  1-发送失败
		public String FileUrl;
		public String FileExt;
		public int Duration;                //语音消息有用  单位 秒
		public String FilePath;
		public int UserId;
		public int FileIsDownload;//文件是否已经下载，0-没有下载1-已经下载
	}
