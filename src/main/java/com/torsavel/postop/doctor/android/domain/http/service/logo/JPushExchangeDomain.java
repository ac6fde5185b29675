/*
 * Wraps a push category map in one serializable object.
 */
package com.torsavel.postop.doctor.android.domain.http.service.logo;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.Map;

public class JPushExchangeDomain implements Serializable{
	private static final long serialVersionUID = 1L;
	public Map<String,ActionDomain> pushCategoryMap ;
	
	/**
	 * Stores the given map reference, not a copy, so later changes to that map show here.
	 */
	public JPushExchangeDomain(Map<String, ActionDomain> pushCategoryMap) {
		super();
		this.pushCategoryMap = pushCategoryMap;
	}
	
}
