/*
 * Course detail: the course itself in courseDetailDto, actions for creating, deleting and sending
 * it, and share data; each reference stays null until it is set.
 */
package com.torsavel.postop.doctor.android.domain.http.service.course;

import com.torsavel.postop.doctor.android.domain.course.CourseDomain;
import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class ResultCourseDetailDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 创建课程
	 */
	public ActionDomain initAction;
	
	/**
	 * 删除课程
	 */
	public ActionDomain deleteAction;
	
	/**
	 * 发送课程
	 */
	public ActionDomain sendAction;
	
	/**
	 * 分享
	 */
	public ShareDomain share;
	
	
	public CourseDomain courseDetailDto;
}
