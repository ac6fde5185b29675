/*
 * Holds one titled series of chart points and an action for showing more of it.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 点集合Domain
 *
 */
public class ListPointDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	public List<PointDomain> chartPoints;

	public String title;

	public ActionDomain moreAction;
}
