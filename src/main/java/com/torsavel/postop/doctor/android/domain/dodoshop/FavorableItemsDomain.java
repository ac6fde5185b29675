/*
 * Serializable record pairing an id with a description string, with no methods.
 */
package com.torsavel.postop.doctor.android.domain.dodoshop;

import java.io.Serializable;

public class FavorableItemsDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public String id;
	
	public String description;

	
	
}
