/*
 * A diagnosis shown in a list, with its name, tag, actions, position, id and an isEmpty marker;
 * two entries are compared by their trimmed ids.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.recovery;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class DiagnosisDisplayDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String tag;
	public ActionDomain action;
	public ActionDomain delAction;
	public int position;
	public String id;
	public boolean isEmpty;

	/**
	 * Two entries are equal when their trimmed ids match, so an id of "12 " equals one of "12". If
	 * either id is null, an entry equals only itself, so two id-less entries with the same name
	 * are not equal.
	 */
	@Override
	public boolean equals(Object o) {
		boolean result = false;
		if (!(o instanceof DiagnosisDisplayDomain)) {
			return false;
		}
		String otherId = ((DiagnosisDisplayDomain) o).id;
		if (id == null || otherId == null) {
			return this == o;
		}
		if (otherId.trim().equals(id.trim())) {
			result = true;
		}
		return result;
	}

	public DiagnosisDisplayDomain(String name) {
		super();
		this.name = name;
	}

	public DiagnosisDisplayDomain(boolean isEmpty) {
		super();
		this.isEmpty = isEmpty;
	}

	public DiagnosisDisplayDomain(String id, String name) {
		super();
		this.id = id;
		this.name = name;
	}

	public DiagnosisDisplayDomain() {

	}

	/**
	 * The debug text shows name, tag, both actions and position, but not id or isEmpty.
	 */
	@Override
	public String toString() {
		return "DiagnosisDisplayDomain [name=" + name + ", tag=" + tag + ", action="
				+ action + ", delAction=" + delAction + ", position=" + position + "]";
	}

}
