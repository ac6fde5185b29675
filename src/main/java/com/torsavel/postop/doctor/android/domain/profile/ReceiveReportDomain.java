/*
 * Serializable intake report: a list of named counts, each with an action for adding a patient,
 * plus a ranking action and share data. ReceiveTreatDataDetailDomain is a non-static inner class,
 * so each instance holds a reference to its enclosing report, and serializing it also serializes
 * that report.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ReceiveReportDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 收案数据
	 * 
	 */
	public List<ReceiveTreatDataDetailDomain> data;

	/**
	 * 收案数据
	 * 
	 */
	public class ReceiveTreatDataDetailDomain implements Serializable {

		/**
		 * 收案名称
		 * 
		 */
		public String name;
		/**
		 * 收案数量
		 * 
		 */
		public long count;

		/**
		 * 添加病人行为
		 * 
		 */
		public ActionDomain addPatientAction;
	}

	/**
	 * 收案排名
	 * 
	 */
	public ActionDomain rankAction;

	/**
	 * 分享
	 * 
	 */
	public ShareDomain share;
}
