/*
 * One page of patients a course can be sent to, with nextAction for the next page and separate
 * actions for searching patients and sending.
 */
package com.torsavel.postop.doctor.android.domain.http.service.course;

import com.torsavel.postop.doctor.android.domain.knowledge.GuidePatientDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultSendToPatientDomain implements Serializable{
	public List<GuidePatientDomain> patientList;
	
	
	public ActionDomain nextAction;
	/**
	 * 检索
	 */
	public ActionDomain searchAction;
	/**
	 * 发送
	 */
	public ActionDomain sendAction;
}
