/*
 * Serializable summary of one shop coupon. Its three constructors fill it to different depths:
 * nothing at all, only id and type, or every field except action.
 */
package com.torsavel.postop.doctor.android.domain.dodoshop;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class ShopCouponDomain implements Serializable {

	/**
	 * Leaves every other field at its default, for example name null and priceDxw 0.
	 */
	public ShopCouponDomain(String id, int couponType){
		this.id = id;
		this.couponType = couponType;
	}
	public ShopCouponDomain(){
		
	}
	
	/**
	 * Copies each argument into the field of matching meaning; action is not set here and stays
	 * null.
	 */
	public ShopCouponDomain(String id, int couponType, String img_url,
			int newProduct, String name, String endline_date, int price_dxw,
			String reference_price) {
		this.id = id;
		this.couponType = couponType;
		this.imgUrl = img_url;
		this.newProduct = newProduct;
		this.name = name;
		this.endlineDate = endline_date;
		this.priceDxw = price_dxw;
		this.referencePrice = reference_price;
	}

	private static final long serialVersionUID = 1L;
	public String id;
	public int couponType;//优惠劵类型，1:平台优惠券；2:团队优惠券；3:医生优惠券
	public String imgUrl;//商品图片地址
	public int newProduct;//是否是新品。0：不是新产品；1：新品
	public String name;	//标题
	public String endlineDate;	//截止日期
	public int priceDxw;	//做象屋数量
	public ActionDomain action;
	public String referencePrice;
}
