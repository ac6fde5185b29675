/*
 * Response type that adds a data field to the shared HttpResultDomain. The data field holds a
 * coupon detail list, advertisement images and a next action.
 */
package com.torsavel.postop.doctor.android.domain.http.service.base;

import com.torsavel.postop.doctor.android.domain.dodoshop.CouponDetailDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultBaseListDomain extends HttpResultDomain implements Serializable{
	
	/**
	 * 请求业务信息,DataDomain具体结构详见服务接口
	 */
	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	/**
	 * This is a non-static inner class. Each DataDomain instance keeps a reference to an enclosing
	 * HttpResultBaseListDomain and must be created through one.
	 */
	public class DataDomain implements Serializable{

		private static final long serialVersionUID = 1L;
		public List<CouponDetailDomain> couponList;
		public List<ImageDomain> advList;
		public ActionDomain nextAction;
	}
}
