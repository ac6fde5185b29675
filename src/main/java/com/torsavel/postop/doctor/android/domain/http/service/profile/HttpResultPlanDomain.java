/*
 * Unlike the other classes here, it puts its payload directly on the class with no data wrapper: a
 * list of TemplateDomain plans and one ActionDomain, both null until assigned.
 */
package com.torsavel.postop.doctor.android.domain.http.service.profile;

import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.TemplateDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultPlanDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public List<TemplateDomain> planList;
	public ActionDomain allPlanAction;
}
