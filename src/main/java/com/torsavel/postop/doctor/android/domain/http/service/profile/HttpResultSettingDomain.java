/*
 * Holds a list of ActionDomain entries and an integer push value under data, with toString at both
 * levels.
 */
package com.torsavel.postop.doctor.android.domain.http.service.profile;

import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultSettingDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	@Override
	public String toString() {
		return "HttpResultProfileDomain [data=" + data + "]";
	}
	
	public class DataDomain implements Serializable {
		private static final long serialVersionUID = 1L;
		public List<ActionDomain> actions;
		/**
		 * Plain int, so it reads 0 when never set; nothing here gives meaning to particular
		 * values.
		 */
		public int push;
		/**
		 * For example, push 1 with an empty ArrayList prints DataDomain [actions=[], push=1].
		 */
		@Override
		public String toString() {
			return "DataDomain [actions=" + actions + ", push=" + push + "]";
		}
	}
}
