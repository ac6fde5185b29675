/*
 * Holds a login response, putting the returned user in data on top of the fields inherited from
 * the SDK result base class.
 */
package com.torsavel.postop.doctor.android.domain.http.service.login;

import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultLoginDomain extends HttpResultDomain implements Serializable{
	private static final long	serialVersionUID	= 1L;
	
	
	public UserDomain data;

	@Override
	public String toString() {
		// Prints only data; the inherited result fields are left out.
		return "HttpResultLoginDomain [data=" + data + "]";
	}
	
	public class DataDomain implements Serializable{
		private static final long serialVersionUID = 1L;
		public UserDomain user;
	}
}
