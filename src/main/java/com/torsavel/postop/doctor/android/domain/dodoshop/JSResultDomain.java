/*
 * Serializable record of link-like text fields (rel, text, href) plus image, share and telephone
 * sub-records. Any sub-record that is not set stays null.
 */
package com.torsavel.postop.doctor.android.domain.dodoshop;

import com.torsavel.postop.doctor.android.domain.base.TelphoneDomain;
import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;

public class JSResultDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public String rel;
	public String text;
	public String href;
	public ImageDomain image;	//pdf图标
	public ShareDomain share;	//微信分享
	public TelphoneDomain tel;	//拨打电话
	
}
