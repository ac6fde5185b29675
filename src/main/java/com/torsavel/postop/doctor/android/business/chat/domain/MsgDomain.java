/*
 * A message-list row with a name, message count, type, preformatted time string and content. The
 * full constructor sets everything except img, which stays null until assigned.
 */
package com.torsavel.postop.doctor.android.business.chat.domain;

import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;

public class MsgDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public ImageDomain img;
	public String content;
	public String name;
	public int msg_num;
	public String msg_type;
	public String time;


	public MsgDomain(String name,int msg_num,String msg_type,String time,String content) {

		this.name = name;
		this.msg_num = msg_num;
		this.msg_type = msg_type;
		this.time = time;
		this.content = content;

	}
	public MsgDomain (){
		
	}

}
