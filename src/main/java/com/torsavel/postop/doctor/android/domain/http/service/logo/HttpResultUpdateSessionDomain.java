/*
 * Session update response whose data is a plain string-to-string map rather than a typed payload
 * object.
 */
package com.torsavel.postop.doctor.android.domain.http.service.logo;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.Map;

public class HttpResultUpdateSessionDomain extends HttpResultDomain implements Serializable{
	
	private static final long serialVersionUID = 1L;
	
	public Map<String,String>  data;
	
}
