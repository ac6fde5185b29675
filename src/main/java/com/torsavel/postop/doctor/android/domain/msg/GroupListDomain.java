/*
 * Wraps a list of group entries as one serializable value; the list stays null until assigned.
 */
package com.torsavel.postop.doctor.android.domain.msg;

import java.io.Serializable;
import java.util.List;

/**
 * 群组列表Domain
 *
 */
public class GroupListDomain implements Serializable{
	public List<GroupListItemDomain> list;

	private static final long serialVersionUID = 1L;

}
