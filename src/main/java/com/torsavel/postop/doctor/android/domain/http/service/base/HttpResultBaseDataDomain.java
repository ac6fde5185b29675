/*
 * Generic response that carries a payload of type T in data, beside the inherited HttpResultDomain
 * fields, so one class serves any payload type.
 */
package com.torsavel.postop.doctor.android.domain.http.service.base;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultBaseDataDomain<T> extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public T data;

}
