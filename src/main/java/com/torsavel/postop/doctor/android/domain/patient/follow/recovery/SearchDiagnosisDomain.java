/*
 * One diagnosis search result with its id, its name and an associated action.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.recovery;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

/**
 * 查询诊断
 */
public class SearchDiagnosisDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public ActionDomain action;

}
