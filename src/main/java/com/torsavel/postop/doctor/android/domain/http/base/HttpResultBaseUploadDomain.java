/*
 * Holds an upload response: the fields inherited from HttpResultDomain, plus a data object with an
 * integer status, an info text and an action_status string.
 */
package com.torsavel.postop.doctor.android.domain.http.base;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultBaseUploadDomain extends HttpResultDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public class HttpResultDataDomain{
		public int status;
		public String info;
		public String action_status;
		
		@Override
		public String toString() {
			// Prints all three fields in one line for logging; a null string shows as null.
			return "HttpResultDataDomain [status=" + status + ", info=" + info
					+ ", action_status=" + action_status + "]";
		}
	}
	
	public HttpResultDataDomain data;
}
