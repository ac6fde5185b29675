/*
 * Lists of time and frequency strings for medicine usage, carried inside HttpMedicalDomain.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow;

import java.io.Serializable;
import java.util.List;

public class ShipTimeUsageDomain implements Serializable{
	private static final long serialVersionUID = 1L;

	public List<String> time;
	public List<String> frequency;
}
