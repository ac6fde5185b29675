/*
 * Response type that adds one CouponDetailDomain under data to the shared HttpResultDomain fields.
 */
package com.torsavel.postop.doctor.android.domain.http.service.dxwshop;

import com.torsavel.postop.doctor.android.domain.dodoshop.CouponDetailDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultCouponDetailDomain extends HttpResultDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public CouponDetailDomain data;
	
	
}
