/*
 * Serves as a shared id/name pair for both teams and patient tags, with an isCreateNew flag that
 * defaults to false.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class PatientBaseIdNameDomain  implements Serializable{

	private static final long serialVersionUID = 1L;

	public boolean isCreateNew = false;

	public String patientTagId;
	public String patientTagName;

	public String teamId;
	public String teamName;

	ActionDomain action;

	@Override
	public String toString() {
		return patientTagName;
	}

	/**
	 * Copies the same id and name into both the team fields and the tag fields, so toString, which
	 * returns the tag name, shows the same name either way.
	 */
	public PatientBaseIdNameDomain(String id, String name) {
		this.teamId = id;
		this.teamName = name;
		this.patientTagId = id;
		this.patientTagName = name;
	}
}
