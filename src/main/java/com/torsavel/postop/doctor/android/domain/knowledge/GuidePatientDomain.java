/*
 * Patient summary row for a guide list: identity, head image, age and sex, diagnosis and operation
 * details.
 */
package com.torsavel.postop.doctor.android.domain.knowledge;

import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;

public class GuidePatientDomain  implements Serializable{
	private static final long	serialVersionUID	= 1L;
	
	public String id ;
	public ImageDomain headImg ;
	public String patientName ;
	public String age ;
	public int sex ; 
	public String diagnosisName ; 
	public String operationTimeDisplay ;
	public String operationName;
}
