/*
 * Serializable description of an available app release, including whether installing it is
 * compulsory.
 */
package com.torsavel.postop.doctor.android.domain.base;

import java.io.Serializable;

public class UpdateAPPDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public String versionName;
    public String releaseTitle;
    public String href;
    public String releaseNote;
    public boolean forceUpdate;
}
