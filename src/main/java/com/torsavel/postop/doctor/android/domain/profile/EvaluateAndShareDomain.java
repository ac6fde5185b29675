/*
 * Serializable bundle that pairs a list of actions with one set of share data.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class EvaluateAndShareDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Declared as an ArrayList rather than a List, so any value assigned here must be of that
	 * concrete type.
	 */
	public ArrayList<ActionDomain> actions;

	public ShareDomain share;
}
