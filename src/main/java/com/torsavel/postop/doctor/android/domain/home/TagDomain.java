/*
 * Serializable tag with a numeric id, a name and an integer status.
 */
package com.torsavel.postop.doctor.android.domain.home;

import java.io.Serializable;

public class TagDomain implements Serializable{
    private static final long serialVersionUID = 1L;
    
    public long tagId;
    public String tagName;
    public int status;
}
