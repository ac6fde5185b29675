/*
 * Serializable holder for a patient list's group actions, a list of ActionDomain entries that
 * starts null and is its only field.
 */
package com.torsavel.postop.doctor.android.domain.patient.data;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ResultPatientListDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 按钮的状态、标题、方法
     */
    public List<ActionDomain> groupActions;

}
