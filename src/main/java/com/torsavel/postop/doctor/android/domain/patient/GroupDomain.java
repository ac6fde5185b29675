/*
 * Pairs a group id and name with an action and a selection flag; the only constructor sets the
 * action and flag and leaves id and name null.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class GroupDomain implements Serializable{
	
	private static final long serialVersionUID = 1L;

    public GroupDomain(ActionDomain action, boolean chooseFlag) {
		super();
		this.action = action;
		this.chooseFlag = chooseFlag;
	}

	//标签ID
	public String groupId;
	
	//标签名称
	public String groupName;
	
	//行为
	public ActionDomain action;
	
	public boolean chooseFlag;

}
