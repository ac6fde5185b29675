/*
 * Serializable weekly summary under a name, with four int counts for follow, in-hospital,
 * out-hospital and clinic, all zero until set.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;

public class WeeklyReportDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public int followNum;
    public int inHospitalNum;
    public int outHospitalNum;
    public int clinicNum;

}
