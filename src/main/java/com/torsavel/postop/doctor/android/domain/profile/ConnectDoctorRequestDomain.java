/*
 * Serializable set of patient and visit details for a doctor connection request.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;

public class ConnectDoctorRequestDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public boolean isOperation;
	
	/**
	 * A boxed Long, so it can be null.
	 */
	public Long doctorId;

	/**
	 * The comment and the four date strings start empty rather than null, while the other strings
	 * stay null until set.
	 */
	public String comment = "";
	
	public String patientName;
	
	public int sex;
	
	public String birthday;
	
	public String operationDate = "";
	
	public String dischargeDate = "";
	
	public String clinicDate = "";
	
	public String admissionDate = "";
	
	public String bedNumber;
	
	public int attendanceStatus;
	
	public String attachmentIds;//病例附件
}
