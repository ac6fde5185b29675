/*
 * Describes one entry in the chat input's extra-actions panel: an ActionDomain to run, an int
 * resource id for its icon, a display title, and a type code taken from the TYPE_ constants below.
 */
package com.torsavel.postop.doctor.android.txim.model;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

/**
 * 聊天输入 下面的更多actionDomian
 * 
 */
public class ChatInputMore {

	public static final int TYPE_IMAGE_STORE = 0x01;// 存储相册
	public static final int TYPE_IMAGE_TAKE_PHOTO = 0x02;// 拍照
	public static final int TYPE_VEDIO = 0x03;// 视频

	public static final int TYPE_CUSTOM_QUESTION = 0x04;// 自定义问题
	public static final int TYPE_CUSTOM_SCALE = 0x05;// 量表
	public static final int TYPE_CUSTOM_KEY = 0x06;// 重点关注

	public static final int TYPE_CUSTOM_KNOWLEDGE = 0x07;// 单位后台知识库

	/**
	 * Fields are public, so an instance built with the no-argument constructor stays empty until
	 * callers assign them directly.
	 */
	public ChatInputMore(ActionDomain action, int resIcon, String title,
			int type) {
		super();
		this.action = action;
		this.resIcon = resIcon;
		this.type = type;
		this.title = title;
	}

	public ChatInputMore() {
		super();
	}

	public ActionDomain action;
	public int resIcon;
	public String title;

	public int type;

}
