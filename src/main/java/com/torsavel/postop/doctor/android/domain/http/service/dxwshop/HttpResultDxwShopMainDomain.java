/*
 * Response type for the shop main page. Its data holds ShopCouponDomain summaries, advertisement
 * images, a next action and a rules action.
 */
package com.torsavel.postop.doctor.android.domain.http.service.dxwshop;

import com.torsavel.postop.doctor.android.domain.dodoshop.ShopCouponDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultDxwShopMainDomain extends HttpResultDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public DataDomain data;
	
	
	/**
	 * Non-static inner class, so each instance is tied to an enclosing
	 * HttpResultDxwShopMainDomain.
	 */
	public class DataDomain implements Serializable{

		private static final long serialVersionUID = 1L;
		
		/**
		 * These are ShopCouponDomain summaries, whereas the other list responses here use
		 * CouponDetailDomain.
		 */
		public List<ShopCouponDomain> couponList;
		public List<ImageDomain> advList;
		public ActionDomain nextAction;
		public ActionDomain dxwRuleAction;
	}


}
