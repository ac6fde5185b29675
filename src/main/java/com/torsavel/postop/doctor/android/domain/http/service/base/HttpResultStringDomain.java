/*
 * Response whose payload is a single string, read as data.result; the inner DataDomain is itself
 * Serializable, so it can be serialized together with the outer result.
 */
package com.torsavel.postop.doctor.android.domain.http.service.base;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultStringDomain extends HttpResultDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public class DataDomain implements Serializable{
		private static final long serialVersionUID = 1L;
		public String result;
	}
	
	public DataDomain data;
}
