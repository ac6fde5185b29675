/*
 * Holds one question's details: its content as a FollowItemDomain, the available actions and edit
 * action, and whether a doctor recorded it.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultQuestionDetailsDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public List<ActionDomain> actions;
	public FollowItemDomain content;
	public ActionDomain editAction;
	public boolean isDoctorRecord;
}
