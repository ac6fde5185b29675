/*
 * Serializable body part with a string id, a name, and a checked flag that starts as false.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;

public class PartDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;

	public String name;

	public boolean checked = false;
}
