/*
 * One page of a patient's sport records, each a PatientSportItemDomain, with nextAction to request
 * further pages.
 */
package com.torsavel.postop.doctor.android.domain.http.service.patient;

import com.torsavel.postop.doctor.android.domain.patient.PatientSportItemDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 步数更多
 *
 */
public class HttpPatientSportListDomain implements Serializable{
	private static final long serialVersionUID = 1L;

	public List<PatientSportItemDomain> sportList;
	public ActionDomain nextAction ;
}
