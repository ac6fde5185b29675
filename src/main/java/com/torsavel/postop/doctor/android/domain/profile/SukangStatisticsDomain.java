/*
 * Serializable name and count pair for one statistics category.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;

/**
 * 数康统计
 * 
 */
public class SukangStatisticsDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public long count;
	public SukangStatisticsDomain() {
		super();
	}
	/**
	 * count is set before name; the order has no effect because both are plain assignments.
	 */
	public SukangStatisticsDomain(String name, long count) {
		super();
		this.count = count;
		this.name = name;
		
	}
	
}
