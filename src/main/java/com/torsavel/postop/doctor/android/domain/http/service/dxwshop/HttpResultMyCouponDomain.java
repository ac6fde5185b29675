/*
 * Response type whose data holds a list of CouponDetailDomain records and a next action.
 */
package com.torsavel.postop.doctor.android.domain.http.service.dxwshop;

import com.torsavel.postop.doctor.android.domain.dodoshop.CouponDetailDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultMyCouponDomain extends HttpResultDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public DataDomain data;
	
	
	/**
	 * Non-static inner class, so each instance is created through an enclosing result object and
	 * keeps a reference to it.
	 */
	public class DataDomain implements Serializable{

		private static final long serialVersionUID = 1L;
		
		public ActionDomain nextAction;
		
		public List<CouponDetailDomain> couponList;
		
	}
}
