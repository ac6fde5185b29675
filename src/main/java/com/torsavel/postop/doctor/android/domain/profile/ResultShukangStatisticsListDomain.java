/*
 * Serializable wrapper for a list of SukangStatisticsDomain categories.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;
import java.util.List;

public class ResultShukangStatisticsListDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 数康列表
	 */
	public List<SukangStatisticsDomain> categoryList;
	/**
	 * The given list reference is kept as is rather than copied.
	 */
	public ResultShukangStatisticsListDomain(
			List<SukangStatisticsDomain> categoryList) {
		super();
		this.categoryList = categoryList;
	}
	/**
	 * Restores the no-argument constructor that the list constructor would otherwise remove.
	 */
	public ResultShukangStatisticsListDomain() {
		super();
	}

}
