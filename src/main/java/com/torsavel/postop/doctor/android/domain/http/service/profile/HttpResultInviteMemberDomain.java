/*
 * Invite member response whose nested DataDomain holds the team's doctors together with actions
 * for paging, inviting and searching.
 */
package com.torsavel.postop.doctor.android.domain.http.service.profile;

import com.torsavel.postop.doctor.android.domain.logo.DoctorDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultInviteMemberDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public DataDomain data;

	public class DataDomain implements Serializable{
		private static final long serialVersionUID = 1L;
		public ActionDomain nextAction;
		public ActionDomain inviteAction;
		public ActionDomain searchAction;
		/**
		 * Primitive long, so it reads 0 whenever no team id was set.
		 */
		public long teamId;
		public List<DoctorDomain> doctors;
	}

	@Override
	public String toString() {
		return "HttpResultProfileDomain [data=" + data + "]";
	}

}
