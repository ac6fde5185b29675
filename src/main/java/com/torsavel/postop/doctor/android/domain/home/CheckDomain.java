/*
 * Serializable task group with a category, a title, a weight, two lists of TestingDomain entries,
 * a guide and task metadata.
 */
package com.torsavel.postop.doctor.android.domain.home;

import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.GuidesDomain;

import java.io.Serializable;
import java.util.List;

public class CheckDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String category;
	public String title;
	public int weight;	//权重,  根据权重值排序，值越大排位越靠前
	/**
	 * content and items have the same element type and are kept as separate lists.
	 */
	public List<TestingDomain> content;
	public List<TestingDomain> items;
	public GuidesDomain guide;
	public int categoryType;
	public long taskId;
	public String dateDisplay;
	/**
	 * false until set.
	 */
	public boolean created;
}
