/*
 * Describes a home-screen advertisement as an image source string plus the action tied to it.
 */
package com.torsavel.postop.doctor.android.domain.logo;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

/**
 * 首页广告
 *
 */
public class LogoAdvDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public String src;
	public ActionDomain action;
}
