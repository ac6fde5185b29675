/*
 * Pairs a doctor title id with its display name; both are strings.
 */
package com.torsavel.postop.doctor.android.domain.logo;

import java.io.Serializable;

public class DoctorTitleDomain implements Serializable{
    private static final long serialVersionUID = 1L;
    
    //职称id
    public String titleId;
    
    //职称名称
    public String titleName;
}
