/*
 * Time settings for a follow-up or scale: system display text and system reminders, plus custom
 * reminders and a flag marking whether they were changed.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow;

import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.ReminderDomain;

import java.io.Serializable;
import java.util.List;

public class FollowTimeDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sysDisplay;
	public List<ReminderDomain> sysReminders;

	public List<ReminderDomain> reminders;

	public boolean isReminderChanged;
}
