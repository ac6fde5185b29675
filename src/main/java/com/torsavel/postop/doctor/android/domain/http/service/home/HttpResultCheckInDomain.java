/*
 * Carries a check-in result as public fields: the inherited HttpResultDomain state plus a data
 * object holding a first-check-in flag and four integer counters. There is no logic, and data
 * stays null until something assigns it.
 */
package com.torsavel.postop.doctor.android.domain.http.service.home;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

/**
 * 签到结果
 */
public class HttpResultCheckInDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	public class DataDomain implements Serializable {
		private static final long serialVersionUID = 1L;
		public boolean isFirstCheckIn;
		public int reassureCount;
		public int reassureTotalCount;
		public int tomorrowReassureCount;
		public int reassureRanking;
	}
	
}
