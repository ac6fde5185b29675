/*
 * Holds an assembled course in courseDetailDto, with three follow-up actions the screen can offer
 * for it: direct send, send relation, and save.
 */
package com.torsavel.postop.doctor.android.domain.http.service.course;

import com.torsavel.postop.doctor.android.domain.course.CourseDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class ResultAssembleCourseDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public CourseDomain courseDetailDto;
	
	/**
	 * 直接发送
	 */
	public ActionDomain directSendAction;
	
	/**
	 * 发送关联
	 */
	public ActionDomain relationAction;
	
	/**
	 * 保存课程
	 */
	public ActionDomain saveAction;
}
