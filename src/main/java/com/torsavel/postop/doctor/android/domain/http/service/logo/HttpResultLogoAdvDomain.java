/*
 * Carries the logo advertisement response: the SDK result base class plus one LogoAdvDomain
 * payload in data.
 */
package com.torsavel.postop.doctor.android.domain.http.service.logo;

import com.torsavel.postop.doctor.android.domain.logo.LogoAdvDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultLogoAdvDomain extends HttpResultDomain implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public LogoAdvDomain	data;

}
