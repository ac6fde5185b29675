/*
 * A list of history cases plus a next action, the same list-and-nextAction shape that
 * SearchDiagnosisListDomain uses.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.http;

import com.torsavel.postop.doctor.android.domain.patient.CasesDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class HttpHistoryCaseListDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<CasesDomain> items;

	public ActionDomain nextAction;

}
