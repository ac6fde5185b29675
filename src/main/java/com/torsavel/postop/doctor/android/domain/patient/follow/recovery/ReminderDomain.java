/*
 * One reminder, typed as once or cycle by the two constants, with duration, interval and start
 * strings and optional day, month and video lists.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.recovery;

import java.io.Serializable;
import java.util.List;

public class ReminderDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String TYPE_ONCE = "once";
	public static final String TYPE_CYCLE = "cycle";
	public String type;
	public String duration;
	public String display;
	public String interval;
	public String start;

	public List<Integer> day;
	public List<Integer> month;
	public List<String> videos;

	/**
	 * Sets the four scheduling fields only; display, day, month and videos keep their current
	 * values.
	 */
	public void initMyReminder(String type, String duration, String interval,
			String start) {
		this.type = type;
		this.duration = duration;
		this.interval = interval;
		this.start = start;
	}

	/**
	 * Copies every field from data, sharing its lists rather than duplicating them.
	 */
	public void resetDomain(ReminderDomain data) {
		this.type = data.type;
		this.duration = data.duration;
		this.display = data.display;
		this.interval = data.interval;
		this.start = data.start;
		this.day = data.day;
		this.month = data.month;
		this.videos = data.videos;
	}
}
