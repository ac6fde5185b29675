/*
 * Carries one doctor id as a primitive long, 0 when unset.
 */
package com.torsavel.postop.doctor.android.domain.http.service.profile;

import java.io.Serializable;

public class ResultQRCodeDoctorIdDomain implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public long doctorId ;

}
