/*
 * Serializable detail of a recovery plan for one case: operation, diagnosis, status, doctor, dates
 * and the template it uses.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.recovery;

import java.io.Serializable;

public class RecoveryDetailDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String operation;//手术名称

	public String operationId;//手术ID

	public String diagnosis;

	public String diagnosisId;

	public int instanceStatus;

	public String doctorName;
	
	/**
	 * A boxed Long, so it stays null when unset, while the primitive long fields default to 0.
	 */
	public Long effectTime;

	public long id;
	
	public long operationDate;
	
	public long caseId;
	
	public boolean isCustom;

	public String info;

	public RecoveryTemplateDomain template;
	
	/**
	 * The only constructor sets caseId and isCustom and leaves every other field at its default,
	 * so there is no no-arg form.
	 */
	public RecoveryDetailDomain(long caseId,boolean isCustom){
		this.caseId = caseId;
		this.isCustom = isCustom;
		
	}

}
