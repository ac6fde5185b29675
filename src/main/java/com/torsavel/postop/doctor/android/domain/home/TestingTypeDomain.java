/*
 * Serializable record of an int type, an image string and a route name.
 */
package com.torsavel.postop.doctor.android.domain.home;

import java.io.Serializable;

public class TestingTypeDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public int type;
	public String image;
	public String routeName;
	
}
