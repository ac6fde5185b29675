/*
 * Holds a UserDomain and three integer counters under data, with toString at both levels so the
 * whole object prints as one string.
 */
package com.torsavel.postop.doctor.android.domain.http.service.profile;

import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultProfileDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	/**
	 * Output nests DataDomain.toString, which in turn calls UserDomain.toString on patient.
	 */
	@Override
	public String toString() {
		return "HttpResultProfileDomain [data=" + data + "]";
	}
	
	public class DataDomain implements Serializable {
		private static final long serialVersionUID = 1L;
		public UserDomain patient;
		public int doctorCount;
		public int reassureCount;
		public int fupInstanceCount;
		
		/**
		 * For example, doctorCount 2, reassureCount 5 and fupInstanceCount 0 appear as
		 * doctorCount=2, reassureCount=5, fupInstanceCount=0 after the patient text.
		 */
		@Override
		public String toString() {
			return "DataDomain [patient=" + patient + ", doctorCount=" + doctorCount + ", reassureCount=" + reassureCount + ", fupInstanceCount=" + fupInstanceCount + "]";
		}
		
	}
}
