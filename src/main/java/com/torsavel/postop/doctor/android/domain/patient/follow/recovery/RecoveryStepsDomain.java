/*
 * Serializable record of one follow-up task for a case. It holds task and case ids, status codes
 * and message counts, and the patient's name, photo, age and sex. It also holds the feedback with
 * its chosen answers and pictures, a guide, the check messages and tags. There is no constructor,
 * so every field starts at its default.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.recovery;

import com.torsavel.postop.doctor.android.domain.home.AnswerSelectionDomain;
import com.torsavel.postop.doctor.android.domain.home.CheckMessageInfoDomain;
import com.torsavel.postop.doctor.android.domain.home.TagDomain;

import java.io.Serializable;
import java.util.List;

public class RecoveryStepsDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public long taskId;

	public long caseId;
	
	public String category;
	
	public String categoryIndex;

	public int taskStatus;

	public int messageCount;
	
	public String displayMsg;
	
	public String title;
	
	public String operationName;
	
	public String firstDiagnosis;
	
	public String patientName;
	
	public String patientPhoto;

	public String exactDate;

	/**
	 * instanceStatus and attendanceStatus are strings here, while taskStatus is an int.
	 */
	public String instanceStatus;

	public long feedbackTime;

	public String taskComment;

	/**
	 * A boxed Integer, so it stays null when no level is set, unlike the primitive counters that
	 * default to 0.
	 */
	public Integer feedbackLevel;

	public String feedbackComment;

	public List<AnswerSelectionDomain> feedbackItems;

	public String replayComment;

	public List<String> pictures;

	public GuidesDomain guide;

	public List<CheckMessageInfoDomain> messages;

	public List<TagDomain> tags;

	public String attendanceStatus;

	public long teamId;

	public String patientAge;

	public String patientSex;
}
