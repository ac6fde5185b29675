/*
 * Upload response whose data field holds a list of UploadFileDomain entries, next to the fields
 * HttpResultDomain supplies; the list stays null until it is assigned.
 */
package com.torsavel.postop.doctor.android.domain.http.base;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.domain.UploadFileDomain;

import java.io.Serializable;
import java.util.List;

public class HttpResultBaseUploadFileDomain extends HttpResultDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public List<UploadFileDomain> data;
}
