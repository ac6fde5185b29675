/*
 * Holds the list of action categories for a course, plus the action used to search among them.
 */
package com.torsavel.postop.doctor.android.domain.http.service.course;

import com.torsavel.postop.doctor.android.domain.course.ActionCategoryDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class HttpResultActionCategoriesDomain implements Serializable{
	
	public ArrayList<ActionCategoryDomain> relations;
	/**
	 * 检索
	 */
	public ActionDomain searchAction;

}
