/*
 * Bundles the medicine categories with the shared time and frequency choices, so one parse yields
 * both the medicine list and the usage options.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.http;

import com.torsavel.postop.doctor.android.domain.patient.follow.MedicalCategoryDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.ShipTimeUsageDomain;

import java.io.Serializable;
import java.util.List;

public class HttpMedicalDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<MedicalCategoryDomain> medicines;
	public ShipTimeUsageDomain usage;
}
