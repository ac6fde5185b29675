/*
 * Builds the payload for a gift message. The constructor maps a GiftDomain's applicationName,
 * description, iconUrl and points to Title, Summary, PhotoUrl and Points.
 */
package com.torsavel.postop.doctor.android.business.chat.domain;

import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;

import java.io.Serializable;

public class GiftJsonDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public int ApplicationType = 0;
	public String Title;//文字标题
	public String Summary;//内容
	public String PhotoUrl;//图片地址
	public String MessageTime = "2015-11-05T15:02:07.64586+08:00";//时间
	public int Points;
	public int DisplayStyle;
	public String RouteName;

	public GiftJsonDomain() {

	}

	public GiftJsonDomain(GiftDomain domain) {
		Title = domain.applicationName;
		Summary = domain.description;
		// The icon passes through MyViewTool.getImageUrl instead of being copied as is.
		PhotoUrl = MyViewTool.getImageUrl(domain.iconUrl);
		// Set to the same fixed literal as the field default, not the current time; RouteName and
		// ApplicationType keep their defaults.
		MessageTime="2015-11-05T15:02:07.64586+08:00";
		Points = domain.points;
		DisplayStyle=0;

	}

}
