/*
 * One page of a course list: the courses on that page, plus nextAction, the request that loads the
 * page after it.
 */
package com.torsavel.postop.doctor.android.domain.http.service.course;

import com.torsavel.postop.doctor.android.domain.course.CourseListDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.util.List;

/**
 * 课程列表
 *
 */
public class HttpResultCourseListDomain {
	
	public List<CourseListDomain> courseList;

	/**
	 * 更多
	 */
	public ActionDomain nextAction;
}
