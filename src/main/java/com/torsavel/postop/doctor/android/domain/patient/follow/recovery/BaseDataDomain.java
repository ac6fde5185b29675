/*
 * Base for data classes that look up one of their actions by rel.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.recovery;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.util.ArrayList;

public abstract class BaseDataDomain {
	public ArrayList<ActionDomain> actions;

	/**
	 * Returns the first action whose rel equals the argument after both are trimmed and
	 * lowercased, so " Edit" matches "edit". Returns null when the list is null or empty, or when
	 * nothing matches.
	 */
	public ActionDomain getActionByRel(String rel) {
		if (actions == null || actions.size() == 0) {
			return null;
		}
		ActionDomain act = null;
		for (ActionDomain tmp : actions) {
			if (tmp.rel.trim().toLowerCase().equals(rel.trim().toLowerCase())) {
				act = tmp;
				break;
			}
		}
		return act;
	}
}
