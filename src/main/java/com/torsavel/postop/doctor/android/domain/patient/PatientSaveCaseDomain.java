/*
 * Adds a case id to whatever BaseDataDomain carries. caseId is a primitive long, so it reads 0
 * until set.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.BaseDataDomain;

import java.io.Serializable;

public class PatientSaveCaseDomain extends BaseDataDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public long caseId;


}
