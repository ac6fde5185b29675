/*
 * Describes one message row: sender name, unread count, type string, display time, content text
 * and avatar image.
 */
package com.torsavel.postop.doctor.android.domain.msg;

import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;

/**
 * 消息domain
 *
 */
public class NoticeDomain  implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * The two type constants are strings equal to their own names, and PatientDomain declares the
	 * same pair.
	 */
	public static final String NOTICE_TYPE_NOTICE = "NOTICE_TYPE_NOTICE";
	public static final String NOTICE_TYPE_DOCTOR = "NOTICE_TYPE_DOCTOR";
	public String name;
    public int msg_num;
    public String msg_type;
  //消息时间显示
    public String time;
   //聊天信息的内容
    public String content;
   //图片头像
    public ImageDomain img;
    /**
     * Fills every field except img, which stays null until set directly.
     */
    public NoticeDomain(String name,int msg_num,String msg_type,String time,String content){
         this.name = name;
         this.msg_num = msg_num;
         this.msg_type = msg_type;
         this.time = time;
         this.content = content;
    }
    public NoticeDomain(){
         
    }

}
