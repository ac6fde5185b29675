/*
 * Groups ActionDomain lists into two maps, depart and body, each keyed by a string, inside data.
 */
package com.torsavel.postop.doctor.android.domain.http.service.knowledge;

import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class HttpResultKnowledgeDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataDoamin data;
	
	public class DataDoamin implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * Looking up a key with no entry returns null rather than an empty list, so callers must
		 * handle both cases.
		 */
		public Map<String, List<ActionDomain>> depart;
		public Map<String, List<ActionDomain>> body;
	}
	
}
