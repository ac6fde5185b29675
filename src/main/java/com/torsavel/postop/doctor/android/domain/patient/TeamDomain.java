/*
 * Team id and name, with the id kept as a string.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import java.io.Serializable;

public class TeamDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	
	public String teamId;
	public String teamName;

}
