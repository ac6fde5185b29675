/*
 * Holds one page of RecoveryDetailDomain entries plus paging counters under data, and gives both
 * the wrapper and the page a toString.
 */
package com.torsavel.postop.doctor.android.domain.http.service.profile;

import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.RecoveryDetailDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultMyRecoveryPlayDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	/**
	 * Delegates to DataDomain.toString; a null data prints as null.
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
		public String sort;
		public int totalElements;
		public int totalPages; 
		public List<RecoveryDetailDomain> content;
		/**
		 * Prints only totalElements, totalPages, size and content. For example, totalElements 3,
		 * totalPages 1 and size 10 give DataDomain [totalElements=3, totalPages=1, size=10,
		 * content=...].
		 */
		@Override
		public String toString() {
			return "DataDomain [totalElements=" + totalElements + ", totalPages=" + totalPages + ", size=" + size + ", content=" + content + "]";
		}
	}
	
}
