/*
 * Serializable description of a recovery template: ids, title, author, hospital, department,
 * status, and its list of TemplateDomain entries.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.recovery;

import java.io.Serializable;
import java.util.List;

public class RecoveryTemplateDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public long id;
	
	public long sysId;

	public String title;

	public String comment;

	public String name;
	
	public String department;
	
	public String hospital;
	
	public String authorName;
	
	public long authorId;
	
	/**
	 * Dates here are strings, unlike the long operationDate in RecoveryDetailDomain.
	 */
	public String effectTime;
	
	public int status;
	
	public String createDate;
	
	public boolean isInstance;
	
	public String operationDate;

	public List<TemplateDomain> template;

}
