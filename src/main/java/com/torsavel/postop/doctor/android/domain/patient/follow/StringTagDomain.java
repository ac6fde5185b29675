/*
 * Tag that pairs a group name with a title, plus a selected position and a list scroll offset; the
 * constructor leaves both ints at zero.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow;

import java.io.Serializable;

public class StringTagDomain implements Serializable{
	private static final long serialVersionUID = 1L;

	public String titleName;
	public String groupName;
	public int position;//视频播放时选中第几个
	public int scrollToX;//列表滚动的距离
	public StringTagDomain(String groupName, String titleName) {
		super();
		this.groupName = groupName;
		this.titleName = titleName;
	}

}
