/*
 * Paged patient search result with counts, the patient list, next and add-patient actions, group
 * entries, a team id and filter options.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.doctor.android.domain.base.FilterDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 
 * 回复患者分页搜索
 */
public class ResultPatientListDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * Non-static inner class, so each instance holds a reference to an enclosing
	 * ResultPatientListDomain. Java serialization writes that enclosing object out along with it.
	 */
	public class PatientNum implements Serializable {
		public int totalNum;
		public int todayNum;

		public PatientNum(){

		}
		public PatientNum(int totalNum, int todayNum) {
			super();
			this.todayNum = todayNum;
			this.totalNum = totalNum;
		}
	}
	public PatientNum countData;
	public List<PatientDomain> patientList;
	public ActionDomain nextAction;
	public ActionDomain addPatientAction;
	public List<GroupDomain> groupActions;
	public long teamId;

	public Map<String, List<FilterDomain>> filter;
}
