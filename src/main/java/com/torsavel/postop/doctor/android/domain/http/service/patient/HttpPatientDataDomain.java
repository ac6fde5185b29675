/*
 * Patient data payload combining case details, the last sport reading as text and the action that
 * opens more sport data.
 */
package com.torsavel.postop.doctor.android.domain.http.service.patient;

import com.torsavel.postop.doctor.android.domain.patient.PatientDataCaseDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class HttpPatientDataDomain  implements Serializable{
	private static final long	serialVersionUID	= 1L;
	public PatientDataCaseDomain caseDetailDto ;
	public ActionDomain sportDataMoreAction ;
	public String lastSportData ;		// 上次识别数据上次步数。
}
