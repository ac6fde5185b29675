/*
 * Holds the detail view of one follow-up plan: its identity and text, creation date, hospital and
 * department, patient and author summaries, instance flag and start date, status, two action lists
 * and the template items.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.doctor.android.domain.patient.follow.FollowDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class FollowDetailDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	public String id;

	public String name;

	public String title;

	public String comment;

	public String createDate;

	public String hospital;

	public String department;

	public String sysId;

	public String patientName;

	public int patientSex;

	public String patientAge;

	public int authorId;

	public String authorName;

	public boolean instance;

	public String instanceStartDate;

	public int status;

	public List<ActionDomain> actions;

	public List<ActionDomain> commonActions;

	public List<FollowDomain> template;
}
