/*
 * Course home data: collected courses and system courses in two separate lists, actions for
 * assembling a course, opening the motion library and loading more, and display strings.
 */
package com.torsavel.postop.doctor.android.domain.http.service.course;

import com.torsavel.postop.doctor.android.domain.course.CourseListDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ResultCourseMainDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public List<CourseListDomain> myCollect;
	public List<CourseListDomain> sysCourse;
	/**
	 * 自主组合课程动作
	 */
	public ActionDomain assembleMotionAction;
	/**
	 * 进入康复动作库
	 */
	public ActionDomain motionLibAction;
	
	/**
	 * 更多
	 */
	public ActionDomain nextAction;

	/**
	 * Plain texts held as they are received; nothing here formats or checks them.
	 */
	public String firstSubTitle;
	
	public String secondSubTitle;
	
	public String tipStr;
	
}
