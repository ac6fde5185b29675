/*
 * Guidance attached to a follow-up or scale: a title, text content, and lists of picture and video
 * strings.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.recovery;

import java.io.Serializable;
import java.util.List;

public class GuidesDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String title;
	public String content;
	public List<String> pictures;
	public List<String> videos;



}
