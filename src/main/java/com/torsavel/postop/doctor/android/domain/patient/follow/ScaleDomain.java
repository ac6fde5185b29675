/*
 * Serializable reference to a scale: its id, its name, an optional sysId and an associated action.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class ScaleDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String sysId;// 系统提供的量表的id，供统计分析用
	public ActionDomain action;

	public ScaleDomain(String id, String name, ActionDomain action) {
		super();
		this.id = id;
		this.name = name;
		this.action = action;
	}

	public ScaleDomain(String id, String name, ActionDomain action, String sysId) {
		super();
		this.id = id;
		this.name = name;
		this.action = action;
		this.sysId = sysId;
	}

	/**
	 * Copies id, name and action only; sysId keeps its current value, so after a copy it may
	 * differ from the source's sysId or be null.
	 */
	public void setAllData(ScaleDomain data) {
		this.id = data.id;
		this.name = data.name;
		this.action = data.action;
	}

	public ScaleDomain() {

	}
}
