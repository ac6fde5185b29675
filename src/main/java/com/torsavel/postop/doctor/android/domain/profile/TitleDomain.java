/*
 * Serializable id and name pair for a title, both held as strings.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;

public class TitleDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String titleId;
    public String titleName;
}
