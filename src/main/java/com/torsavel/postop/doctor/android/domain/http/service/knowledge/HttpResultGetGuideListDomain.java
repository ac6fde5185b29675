/*
 * Carries a page of NewsDomain content along with separate advs and guides lists under data. The
 * paging counters here are long, unlike the int counters in the similar page classes.
 */
package com.torsavel.postop.doctor.android.domain.http.service.knowledge;

import com.torsavel.postop.doctor.android.domain.knowledge.AdvDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.NewsDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultGetGuideListDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	/**
	 * This DataDomain does not override toString, so data prints through Object.toString as its
	 * class name and hash code, or as null.
	 */
	@Override
	public String toString() {
		return "HttpResultProfileDomain [data=" + data + "]";
	}
	
	public class DataDomain implements Serializable {
		private static final long serialVersionUID = 1L;
		public boolean first;
		public boolean last;
		/**
		 * long lets counts past Integer.MAX_VALUE fit without overflow.
		 */
		public long number;
		public long numberOfElements;
		public long size;
		public String sort;
		public long totalElements;
		public long totalPages; 
		public List<NewsDomain> content;
		public List<AdvDomain> advs;
		public List<NewsDomain> guides;
	}
	
}
