/*
 * Describes one group row: its name, id, type, member header strings, a 0/1 visibility status and
 * the action it opens.
 */
package com.torsavel.postop.doctor.android.domain.msg;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 群组列表子项domain
 */
public class GroupListItemDomain implements Serializable{
	private static final long serialVersionUID = 1L;

	public String groupName;

	public List<String> headerList;

	public int groupType;

	public String groupId;

	//状态 0:此时不显示,1:此时显示
	public int status;

	public ActionDomain action;
}
