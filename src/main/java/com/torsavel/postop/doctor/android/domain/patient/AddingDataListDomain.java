/*
 * Extends BaseDataDomain with two lists: every team as a workspace item and every patient tag as
 * an id/name pair; either list may be null.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.BaseDataDomain;
import com.torsavel.postop.doctor.android.domain.profile.WorkspaceListItemDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class AddingDataListDomain extends BaseDataDomain implements Serializable{


	private static final long serialVersionUID = 1L;
	
	public ArrayList<WorkspaceListItemDomain> allTeams;
	
	public ArrayList<PatientBaseIdNameDomain> allPatientTags;

}
