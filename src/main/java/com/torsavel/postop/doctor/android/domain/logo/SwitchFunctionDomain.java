/*
 * Holds three on/off flags for WeChat, Sina and QQ; each defaults to false, and toString prints
 * all three.
 */
package com.torsavel.postop.doctor.android.domain.logo;

import java.io.Serializable;

/**
 *程序的开关功能
 *
 */
public class SwitchFunctionDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public boolean wechat;

	public boolean sina;

	public boolean qq;

	@Override
	public String toString() {
		return "SwitchFunctionDomain [qq=" + qq + ", sina=" + sina + ", wechat="
				+ wechat + "]";
	}

}
