/*
 * Describes one patient in a list: identity, demographics, contact, operation, tags, team and case
 * ids, attendance status and actions. Two marker flags let the same type stand for an empty-list
 * placeholder or an add-patient entry.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.doctor.android.domain.home.TagDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class PatientDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * These are the same two string constants as in NoticeDomain, each equal to its own name.
	 */
	public static final String NOTICE_TYPE_NOTICE = "NOTICE_TYPE_NOTICE";
	public static final String NOTICE_TYPE_DOCTOR = "NOTICE_TYPE_DOCTOR";

	public String patientId;

	public String patientName;

	public String userName;

	public int sex;

	public String age;

    public String vocation;

    public String disease;

	public String marriage;

    public String address;

    public String mobile;

    public String emergencyContact;

    public String emergencyMobile;

	public String work;

	public String nation;

	public Long birthday;

	public String operation;

	public String operationDateTag;

	public List<TagDomain> tags;

	public List<ActionDomain> actions;

	public String patientPhoto;

	public ImageDomain headImg;

	/**
	 * teamId is primitive and reads 0 when absent, while caseId and teamPatientId are boxed and
	 * can be null.
	 */
	public long teamId;

	public Long caseId;

	public Long teamPatientId;

	public boolean isPublic;

	public Integer attendanceStatus;

	public ActionDomain attendanceStatusAction;

	public boolean emptyList = false;

	public boolean addPatient = false;

	//搜索
	public ActionDomain action;

	public ActionDomain detailsAction;


    public PatientDomain(boolean isEmpty) {
        this.emptyList = isEmpty;
    }

	/**
	 * Builds an add-patient entry that carries only this action; every patient field stays null or
	 * zero.
	 */
	public PatientDomain(boolean isAdd,ActionDomain action) {
		this.addPatient = isAdd;
		this.action = action;
	}

}
