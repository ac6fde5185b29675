/*
 * Serializable payload that bundles several lists of actions, a next action, two int counters with
 * their own actions, a map of filter lists and a patient list. All fields are public and have no
 * logic, so code that builds or reads it sets them directly.
 */
package com.torsavel.postop.doctor.android.domain.base;

import com.torsavel.postop.doctor.android.domain.patient.PatientDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class TestDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public List<ActionDomain> commonActions;
	public List<ActionDomain> groupActions;
	public List<ActionDomain> searchPatientAction;	//查询患者的的action
	public ActionDomain nextAction;
	public int specialNum;		//特别关注
	public int unReceiveNum;	//待接收
	/**
	 * Each key maps to its own list of FilterDomain entries.
	 */
	public Map<String,List<FilterDomain>> filter;	//筛选条件
	public List<PatientDomain> patientList;
	public ActionDomain specialAction;
	public ActionDomain unReceiveAction;
}
