/*
 * Serializable scale entry: name, creator, use count held as a string, id, mode, type, a
 * FollowItemDomain detail, and actions for opening and deleting. The four constructors fill
 * subsets of name, createName, usedCount and action, and the remaining fields keep their defaults.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class ScaleItemDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public String name;
	public String createName;
	public String usedCount;
	/**
	 * action is declared below the constructors, and Java allows the assignment regardless of
	 * where the field appears.
	 */
	public ScaleItemDomain(String name, ActionDomain action) {
		super();
		this.name = name;
		this.action = action;
	}
	public ScaleItemDomain(String name) {
		super();
		this.name = name;
	}
	public ScaleItemDomain() {
		super();
	}
	
	public ScaleItemDomain(String name, String createName, String usedCount,
			ActionDomain action) {
		super();
		this.name = name;
		this.createName = createName;
		this.usedCount = usedCount;
		this.action = action;
	}
	public long id;
	public int modeType; 
	public String type;
	public ActionDomain action;
	public FollowItemDomain detail;
	public ActionDomain delAction;
	
}
