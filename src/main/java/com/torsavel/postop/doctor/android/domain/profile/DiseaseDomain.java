/*
 * Serializable entry with display text, a URL and an int count; DetailNative.DoctorScore lists
 * these for diseases and operations.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;

public class DiseaseDomain  implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String display;
	
	public String url;
	
	public int count;

}
