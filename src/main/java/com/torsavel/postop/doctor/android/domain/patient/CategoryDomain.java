/*
 * Names one data category by display name and code, with the action that opens it.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class CategoryDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String categoryName;
	
	public String categoryCode;
	
	public ActionDomain action;

}
