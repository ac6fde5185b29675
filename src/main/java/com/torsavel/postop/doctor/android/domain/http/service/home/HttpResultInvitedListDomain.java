/*
 * Holds one page of InvitedDomain entries with paging counters under data, on top of the inherited
 * HttpResultDomain state; it only stores values and has no behavior.
 */
package com.torsavel.postop.doctor.android.domain.http.service.home;

import com.torsavel.postop.doctor.android.domain.home.InvitedDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultInvitedListDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing outer instance, and Java
	 * serialization writes that outer instance along with it.
	 */
	public class DataDomain implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<InvitedDomain> content;
		public boolean first;
		public boolean last;
		public int number;
		public int numberOfElements;
		public int size;
		public String sort;
		public int totalElements;
		public int totalPages;
	}
	
}
