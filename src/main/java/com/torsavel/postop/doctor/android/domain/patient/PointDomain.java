/*
 * One chart point, with x and y kept as strings and a flag marking it as current.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import java.io.Serializable;

public class PointDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	public boolean current;
	public String x;
	public String y;

}
