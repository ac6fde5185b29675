/*
 * Holds a page of AdvDomain items plus paging counters under data, and overrides toString on both
 * the wrapper and the page so each prints as text.
 */
package com.torsavel.postop.doctor.android.domain.http.service.knowledge;

import com.torsavel.postop.doctor.android.domain.knowledge.AdvDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultADVDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	/**
	 * Prints only data, through DataDomain.toString; when data is null, string concatenation
	 * prints the text null.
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
		public List<AdvDomain> content;
		/**
		 * Includes only numberOfElements and content, so the other paging fields never appear; for
		 * example, 2 elements prints numberOfElements=2 followed by the list's own text.
		 */
		@Override
		public String toString() {
			return "DataDomain [numberOfElements=" + numberOfElements + ", actions=" + content + "]";
		}
	}
}
