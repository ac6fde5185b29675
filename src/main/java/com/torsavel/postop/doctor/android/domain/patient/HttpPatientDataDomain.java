/*
 * Serializable payload for one patient: the current case, the earlier cases, the action list, the
 * patient's details, and lists of all tags and all teams. No field has an initializer, so each is
 * null until set.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class HttpPatientDataDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 当前病例
     */
    public CasesDomain currentCase;

    /**
     * 历史病历
     */
    public List<CasesDomain> historyCases;

    /**
     * 病人列表按钮状态，行为
     */
    public List<ActionDomain> actions;

    /**
     * 病人信息
     */
    public PatientDomain patientInfo;

    /**
     * Both lists hold PatientBaseIdNameDomain entries.
     */
    public List<PatientBaseIdNameDomain> allPatientTags;
    
    public List<PatientBaseIdNameDomain> allTeams;
}
