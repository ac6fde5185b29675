/*
 * Describes one assistant conversation row; because no serialVersionUID is declared, the JVM
 * derives one from the class shape.
 */
package com.torsavel.postop.doctor.android.domain.msg.qiyu;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class SukangAssistantDomain implements Serializable{

	public String groupId;
	public String title;
	public String subTitle;
	public String content;
	public ActionDomain action;
	public String time;
	public String headImage;
	public int groupType;
}
