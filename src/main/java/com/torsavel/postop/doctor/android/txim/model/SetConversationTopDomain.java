/*
 * Serializable pair holding a conversation's group id and its pin value as a long.
 */
package com.torsavel.postop.doctor.android.txim.model;

public class SetConversationTopDomain implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	public String groupId;
	public long isTop;

	public SetConversationTopDomain(String groupId, long isTop) {
		super();
		this.groupId = groupId;
		this.isTop = isTop;
	}

}
