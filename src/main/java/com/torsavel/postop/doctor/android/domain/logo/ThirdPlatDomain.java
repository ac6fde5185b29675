/*
 * Describes one third-party platform entry: icon, key, name, an enabled flag, and the app id and
 * secret it carries.
 */
package com.torsavel.postop.doctor.android.domain.logo;

import java.io.Serializable;

/**
 * 第三方平台
 * 
 */
public class ThirdPlatDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public String icon;
	public String key;
	public String name;
	public boolean isEnable;

	public String appId;
	public String appSecret;
}
