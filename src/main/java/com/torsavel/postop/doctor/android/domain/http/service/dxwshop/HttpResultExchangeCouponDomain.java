/*
 * Response type whose data holds exchange-code text in info and a follow-up action.
 */
package com.torsavel.postop.doctor.android.domain.http.service.dxwshop;

import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultExchangeCouponDomain extends HttpResultDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	/**
	 * Non-static inner class, so an instance needs an enclosing HttpResultExchangeCouponDomain and
	 * holds a reference to it.
	 */
	public class DataDomain implements Serializable{

		private static final long serialVersionUID = 1L;
		public String info;	//兑换码
		public ActionDomain action;
	}
}
