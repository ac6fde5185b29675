/*
 * One page of training action results: actionList holds the entries, and nextAction holds the
 * request for the following page.
 */
package com.torsavel.postop.doctor.android.domain.http.service.course;

import com.torsavel.postop.doctor.android.domain.course.TrainingActionDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 动作列表
 *
 */
public class HttpResultSearchActionDomain implements Serializable{
	
	public ArrayList<TrainingActionDomain> actionList;
	
	public ActionDomain nextAction;
}
