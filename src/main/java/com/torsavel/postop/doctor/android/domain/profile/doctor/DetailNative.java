/*
 * Serializable doctor detail response, adding a data field to the shared result type it extends.
 * The data object holds the doctor's profile: hospital, department, title, region, photo, counts
 * and flags. Its score groups disease and operation entries with an operation count.
 */
package com.torsavel.postop.doctor.android.domain.profile.doctor;

import com.torsavel.postop.doctor.android.domain.profile.DiseaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class DetailNative extends HttpResultDomain implements Serializable {
    private static final long serialVersionUID = 1L;

    public DataDetailDomain data;

    /**
     * Non-static inner class, so each instance holds a reference to an enclosing DetailNative and
     * needs one to be built; serializing it serializes that outer object too.
     */
    public class DataDetailDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean isSendFlag;
	/**
	 * clinicTime is a list of Integer values, while counts such as medicalCount are kept as
	 * strings.
	 */
	public List<Integer> clinicTime;
	public String hospitalId;
	public String title;
	public String titleName;
	public DoctorScore score;
	public String workYear;
	public String departmentCode;
	public String region;
	public String regionFullName;
	public String hospitalName;
	public String userName;
	public String userPhoto;
	public String startDate;
	public String id;
	public String departmentName;
	public String genius;
	public String medicalCount;
	public String championFlagCount;
	public String historyMedicalCount;
	public String teamCode;
	public boolean isRelative;
    }

    /**
     * Also a non-static inner class; both of its lists reuse DiseaseDomain, for diseases and for
     * operations.
     */
    public class DoctorScore implements Serializable {
	public List<DiseaseDomain> disease;
	public List<DiseaseDomain> operation;
	public int operationCount;
    }

}
