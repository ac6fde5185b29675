/*
 * Holds a list of PatientDomain entries together with a single nextAction, and nothing else.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 回复患者分页搜索
 */
public class ResultPatientSearchDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public List<PatientDomain> patientList;
	public ActionDomain nextAction;
	
}
