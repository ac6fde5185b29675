/*
 * Bundles a list of CheckDomain tasks with five string fields (emergency, preUrl, nextUrl,
 * currentMonth, month) inside data; no method reads or checks any of them.
 */
package com.torsavel.postop.doctor.android.domain.http.service.home;

import com.torsavel.postop.doctor.android.domain.home.CheckDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultRecoveryTaskDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	public class DataDomain implements Serializable {
		private static final long serialVersionUID = 1L;
		
		public String emergency;
		public String preUrl;
		public String nextUrl;
		public String currentMonth;
		public String month;
		/**
		 * May be null as well as empty, so code that loops over it should check both.
		 */
		public List<CheckDomain> tasks;
	}
}
