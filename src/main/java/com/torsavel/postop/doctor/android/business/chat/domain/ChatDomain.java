/*
 * Holds one chat message for display. The first constructor sets text content; the second sets a
 * file path and a length for image or voice messages. msg_type is compared against the four
 * MSG_TYPE constants.
 */
package com.torsavel.postop.doctor.android.business.chat.domain;

import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;

/**
 * des: 聊天消息的数据模型
 * 
 */
public class ChatDomain  implements Serializable {

	private static final long serialVersionUID = 1L;
	public static final String MSG_TYPE_TEXT ="MSG_TYPE_TEXT";
	public static final String MSG_TYPE_IMAGE ="MSG_TYPE_IMAGE";
	public static final String MSG_TYPE_VOICE ="MSG_TYPE_VOICE";
	public static final String MSG_TYPE_NOTICE ="MSG_TYPE_NOTICE";
	
	public String name;// 用来判断和谁聊天
	public String msg_type; 
	public long date; // 发送的时间戳，用来排序
	public String content;// 发送的消息内容
	/**
	 * Length of a voice message, set only by the second constructor.
	 */
	public float time ;//语音消息长度
	public PhotoInfo photoInfo;
	public String filePathString;//图片和语音文件路径
	public boolean fromme;
	public ImageDomain head_img;
	
	/**
	 * Leaves filePathString, time, photoInfo and head_img unset.
	 */
	public ChatDomain(String name,String msg_type,long date,String content,boolean fromme) {
		this.name=name;
		this.msg_type=msg_type;
		this.date=date;
		this.content=content;
		this.fromme=fromme;
		
	}
	/**
	 * Leaves content, photoInfo and head_img unset.
	 */
	public ChatDomain(String name,String msg_type,long date,String filePathString,float time,boolean fromme) {
		this.name=name;
		this.msg_type=msg_type;
		this.fromme=fromme;
		this.date=date;
		this.filePathString=filePathString;
		this.time=time;
	}
	public ChatDomain() {
	}
}
