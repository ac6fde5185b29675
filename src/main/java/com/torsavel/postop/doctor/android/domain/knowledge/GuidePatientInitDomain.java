/*
 * Guide patient payload that can carry a patient page either at top level or nested in patients,
 * plus a sendAction.
 */
package com.torsavel.postop.doctor.android.domain.knowledge;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class GuidePatientInitDomain implements Serializable{

	private static final long	serialVersionUID	= 1L;
	
	public List<GuidePatientDomain> patientList ;
	
	public ActionDomain nextAction ;
	
	public GuidePatientListDomain patients ;
	public ActionDomain sendAction ;
	
	/**
	 * Same list and next-page pair as the top-level fields.
	 */
	public class GuidePatientListDomain implements Serializable {
		 public List<GuidePatientDomain> patientList ;
		 public ActionDomain nextAction ;
	}

}
