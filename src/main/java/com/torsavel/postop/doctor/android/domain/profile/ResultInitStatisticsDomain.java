/*
 * Serializable holder for a list of menu actions.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ResultInitStatisticsDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<ActionDomain> menuList;
	/**
	 * The list reference is stored as given, so later changes to that list show through this
	 * object.
	 */
	public ResultInitStatisticsDomain(List<ActionDomain> menuList) {
		super();
		this.menuList = menuList;
	}
	/**
	 * Restores the no-argument constructor that the list constructor would otherwise remove.
	 */
	public ResultInitStatisticsDomain() {
		super();
	}
	
}
