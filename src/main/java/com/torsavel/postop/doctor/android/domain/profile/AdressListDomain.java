/*
 * Serializable wrapper that carries a list of Address records from the dao package and has no
 * logic of its own.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.doctor.android.dao.Address;

import java.io.Serializable;
import java.util.List;

public class AdressListDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public List<Address> addressList;

}
