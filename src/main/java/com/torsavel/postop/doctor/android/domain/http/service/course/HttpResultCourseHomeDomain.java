/*
 * Holds only a list of ActionDomain entries, one for each send option the course screen offers.
 */
package com.torsavel.postop.doctor.android.domain.http.service.course;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultCourseHomeDomain implements Serializable{
	
	/**
	 * 课程底部发送菜单
	 */
	public List<ActionDomain> actions;
}
