/*
 * Serializable id and name pair with no other fields or methods.
 */
package com.torsavel.postop.doctor.android.domain.home;

import java.io.Serializable;

public class SearchDiagnoseAndOperationDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public int id;
	public String name;
	
	
}
