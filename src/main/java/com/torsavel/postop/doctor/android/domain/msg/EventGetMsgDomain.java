/*
 * Bundles one TIMMessage with its id, peer and an insert flag into a single value.
 */
package com.torsavel.postop.doctor.android.domain.msg;

import com.tencent.TIMMessage;

import java.io.Serializable;

public class EventGetMsgDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public String msgId;
	public boolean isInsert;
	public String peer;
	public TIMMessage msg;

	/**
	 * The argument order is id, peer, flag, message, which differs from the field order.
	 */
	public EventGetMsgDomain(String msgId,String peer,boolean isInsert,TIMMessage msg) {
		this.msgId = msgId;
		this.isInsert = isInsert;
		this.peer = peer;
		this.msg = msg;
	}
}
