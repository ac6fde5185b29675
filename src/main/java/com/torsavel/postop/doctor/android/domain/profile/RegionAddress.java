/*
 * Serializable region entry with a display name, a string code, and a flag that marks it as the
 * default.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;

public class RegionAddress implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 地域的name(北京)
	 */
	public String name;
	/**
	 * 地域的id(00010123)
	 */
	public String code;
	/**
	 * 是否默认
	 */
	public boolean isDefault;
}
