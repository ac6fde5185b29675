/*
 * Wraps a YuntongxunDomain payload in data and prints it through toString.
 */
package com.torsavel.postop.doctor.android.domain.http.service.logo;

import com.torsavel.postop.doctor.android.domain.logo.YuntongxunDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultYuntongxunDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public YuntongxunDomain data;
	
	/**
	 * Output depends on YuntongxunDomain.toString; a null data prints as null.
	 */
	@Override
	public String toString() {
		return "HttpResultYuntongxunDomain [data=" + data + "]";
	}
	
}
