/*
 * Serializable settings record with an id, a url and four long-valued span and limit fields,
 * without any behaviour.
 */
package com.torsavel.postop.doctor.android.domain.base;

import java.io.Serializable;

public class SettingBaseDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public int id;
	public String url;
	public long scanTimeSpan;
	public long breakMinTime;
	public long distanceSpan;
	public long maxDistance;

}
