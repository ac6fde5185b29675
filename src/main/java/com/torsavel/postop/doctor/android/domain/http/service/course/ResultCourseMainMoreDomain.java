/*
 * Next page of courses for the course home: courseList holds the added entries, and nextAction
 * holds the request for the page after.
 */
package com.torsavel.postop.doctor.android.domain.http.service.course;

import com.torsavel.postop.doctor.android.domain.course.CourseListDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ResultCourseMainMoreDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public List<CourseListDomain> courseList;
	
	public ActionDomain nextAction;
	
}
