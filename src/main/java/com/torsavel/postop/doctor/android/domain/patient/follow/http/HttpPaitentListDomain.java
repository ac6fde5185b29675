/*
 * Wrapper holding only a list of scales, each a ScaleDomain with an id, a name and an action.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.http;

import com.torsavel.postop.doctor.android.domain.patient.follow.ScaleDomain;

import java.io.Serializable;
import java.util.List;

public class HttpPaitentListDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<ScaleDomain> scaleList;
}
