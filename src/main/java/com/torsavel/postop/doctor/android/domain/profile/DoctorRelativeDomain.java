/*
 * Serializable wrapper for a single boolean flag, false until set.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;

public class DoctorRelativeDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public boolean isRelative;
}
