/*
 * Holds a list of Integer values under data.
 */
package com.torsavel.postop.doctor.android.domain.http.service.profile;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultDoctorMzDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	public class DataDomain implements Serializable {
		/**
		 * Elements are boxed, so unboxing a null entry throws NullPointerException. This class
		 * declares no serialVersionUID, so Java computes one from the class shape.
		 */
		public List<Integer> content;
	}
}
