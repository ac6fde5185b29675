/*
 * Serializable holder for one clinic date and its morning and afternoon content strings, filled
 * either by the three-argument constructor or field by field after the empty constructor.
 */
package com.torsavel.postop.doctor.android.domain.profile.doctor;

import java.io.Serializable;

public class ClinicDateDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String date;
    public String am_content;
    public  String pm_content;

    public ClinicDateDomain(String date,String am_content,String pm_content){
        this.date = date;
        this.am_content = am_content;
        this.pm_content = pm_content;
    }

    //空构造方法
    public ClinicDateDomain(){

    }

}
