/*
 * A list of diagnosis search results plus the next action for continuing the search.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.recovery;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 查询诊断的list
 */
public class SearchDiagnosisListDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<SearchDiagnosisDomain> list;
	public ActionDomain nextAction;

}
