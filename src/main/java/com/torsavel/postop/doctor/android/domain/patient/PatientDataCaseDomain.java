/*
 * Bundles a patient's info with the current and past cases, the last sport data text, all teams
 * and patient tags as id/name pairs, and the actions for this view.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class PatientDataCaseDomain implements Serializable{

	private static final long serialVersionUID = 1L;

    public PatientDomain patientInfo;

    public CasesDomain currentCase;

	public List<CasesDomain> historyCases;

    public String lastSportData;

    public List<PatientBaseIdNameDomain> allTeams;

    public List<PatientBaseIdNameDomain> allPatientTags;

	public ActionDomain sportDataMoreAction;

	public List<ActionDomain> actions;
}
