/*
 * Wraps a list of point sets for charts together with a single next action.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ListPointDataDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public List<ListPointDomain> listDomain;
	
	public ActionDomain nextAction;
}
