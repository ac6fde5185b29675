/*
 * Workspace search response; its nested DataDomain carries one page of teams as
 * WorkspaceListItemDomain entries and nextAction for loading more.
 */
package com.torsavel.postop.doctor.android.domain.http.service.profile;

import com.torsavel.postop.doctor.android.domain.profile.WorkspaceListItemDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultSearchWorkspaceDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	public DataDomain data;
	
	public class DataDomain implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * Action that fetches the following page of teams.
		 */
		public ActionDomain nextAction;
		public List<WorkspaceListItemDomain> teamList;
	}

	@Override
	public String toString() {
		return "HttpResultProfileDomain [data=" + data + "]";
	}

}
