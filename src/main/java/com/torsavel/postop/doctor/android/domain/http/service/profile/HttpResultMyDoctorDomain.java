/*
 * Holds only paging counters and flags under data, with no list of items.
 */
package com.torsavel.postop.doctor.android.domain.http.service.profile;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultMyDoctorDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	/**
	 * DataDomain has no toString of its own, so data prints as its class name and hash code, or as
	 * null.
	 */
	@Override
	public String toString() {
		return "HttpResultProfileDomain [data=" + data + "]";
	}
	
	public class DataDomain implements Serializable {
		private static final long serialVersionUID = 1L;
		public boolean first;
		public boolean last;
		public int number;
		public int numberOfElements;
		public int size;
		public int totalElements;
		public int totalPages; 
		
	}
}
