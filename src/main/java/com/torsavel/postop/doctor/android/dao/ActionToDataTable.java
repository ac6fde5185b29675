/*
 * Stores one row of cached data per action and user as a database entity. key is the MD5 of rel,
 * userId and the action params, so repeating the same request for the same user finds the same
 * row.
 */
package com.torsavel.postop.doctor.android.dao;

import com.lidroid.xutils.db.annotation.Id;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.MD5Tool;

public class ActionToDataTable {
	@Id
	public int id;
	public String rel;
	public String data;
	public int userId;
	public String key;

	public ActionToDataTable() {
	}

	public ActionToDataTable(ActionDomain act, int newUserId,String newData) {
		this.rel = act.rel;
		this.data = newData;
		this.userId = newUserId;
		this.key = MD5Tool.getMD5(rel + userId + act.params);
	}

}
