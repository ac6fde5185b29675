/*
 * Serializable detail record for one coupon: display text, price fields, status codes, counts and
 * three actions to follow.
 */
package com.torsavel.postop.doctor.android.domain.dodoshop;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class CouponDetailDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String info;
	/**
	 * The original price and sale-off values are strings, while priceDxw and currentDxw below are
	 * ints.
	 */
	public String origPrice;
	public String saleOff;
	public String couponCode;
	public int couponType;
	public int priceDxw;
	public int status;
	public int dateStatus;//值为0，代表在有效期内；值为2，代表过期
	public String imgUrl;
	public String endlineDate;
	public int currentDxw;
	public int exchangeNum;
	public ActionDomain exchangeAction;
	public ActionDomain action;
	public ActionDomain htmlAction;
	

}
