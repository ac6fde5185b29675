/*
 * Carries one sport record as preformatted date, time and type text, plus the integer hrAverage.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import java.io.Serializable;

public class PatientSportItemDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String dateDesc;
	public String timeDesc;
	public String typeDesc;

	public int hrAverage;


}
