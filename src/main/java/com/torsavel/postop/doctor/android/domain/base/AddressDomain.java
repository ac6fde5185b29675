/*
 * Serializable node for a named place with an id, where each entry can hold child entries of the
 * same type.
 */
package com.torsavel.postop.doctor.android.domain.base;

import java.io.Serializable;
import java.util.List;

public class AddressDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public String name;
	public String id;
	/**
	 * Child entries; toString prints this list through each child's own toString, so nested levels
	 * show recursively.
	 */
	public List<AddressDomain> are_list;
	

	@Override
	public String toString() {
		return "AddressDomain [name=" + name + ", id=" + id + ", are_list="
				+ are_list + "]";
	}

	
}
