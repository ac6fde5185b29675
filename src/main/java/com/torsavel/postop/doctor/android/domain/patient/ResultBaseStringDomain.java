/*
 * Serializable wrapper carrying a single string result, null until set.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import java.io.Serializable;

public class ResultBaseStringDomain implements Serializable {
    private static final long serialVersionUID = 1L;
    public String result;
}
