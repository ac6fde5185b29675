/*
 * Serializable item pairing a display name with a count and a department category id; ScoreDomain
 * keeps lists of these.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;

public class DisplayNameDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 项目名称
	 * 
	 */
	public String name;
	/**
	 * 项目个数
	 * 
	 */
	public int count;

	/**
	 * 科室ID
	 * 
	 */
	public int departCategoryId;
}
