/*
 * Serializable score summary holding two lists of DisplayNameDomain, one for diseases and one for
 * operations.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;
import java.util.List;

public class ScoreDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<DisplayNameDomain> disease;

	public List<DisplayNameDomain> operation;
}
