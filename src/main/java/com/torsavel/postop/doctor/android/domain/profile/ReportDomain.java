/*
 * Serializable pair of a number and the ActionDomain that goes with it.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

public class ReportDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public int num;

    public ActionDomain action;

    /**
     * Leaves num at 0 and action null.
     */
    public ReportDomain() {

    }

    public ReportDomain(int num, ActionDomain action) {
	this.num = num;
	this.action = action;
    }

}
