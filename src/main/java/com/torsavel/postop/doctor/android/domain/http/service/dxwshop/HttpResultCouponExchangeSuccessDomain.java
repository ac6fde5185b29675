/*
 * Response type whose data holds the current count as an int and a follow-up action.
 */
package com.torsavel.postop.doctor.android.domain.http.service.dxwshop;

import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultCouponExchangeSuccessDomain extends HttpResultDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	/**
	 * Non-static inner class, so creating an instance requires an enclosing result object, which
	 * it then references.
	 */
	public class DataDomain implements Serializable{

		private static final long serialVersionUID = 1L;
		public int currentDxw;
		public ActionDomain action;
		
	}
	
	
}
