/*
 * One medicine category with its name and a list of item strings; isSelect starts false, and the
 * two-argument constructor leaves items null.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow;

import java.io.Serializable;
import java.util.List;

public class MedicalCategoryDomain implements Serializable{
	private static final long serialVersionUID = 1L;

	public String category;
	public String name;
	public List<String> items;
	public boolean isSelect = false;

	public MedicalCategoryDomain() {

	}

	public MedicalCategoryDomain(String category, String name) {
		super();
		this.category = category;
		this.name = name;
	}

}
