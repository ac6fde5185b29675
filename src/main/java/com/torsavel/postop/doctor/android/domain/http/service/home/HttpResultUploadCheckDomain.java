/*
 * Stores the data of an upload result as an item id, two long counters and a message string, with
 * no behavior beyond the inherited HttpResultDomain state.
 */
package com.torsavel.postop.doctor.android.domain.http.service.home;

import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

/**
 * 上传检查结果
 */
public class HttpResultUploadCheckDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public DataDomain data;
	
	public class DataDomain implements Serializable {
		private static final long serialVersionUID = 1L;
		public long itemId;
		public long reassure;
		public String message;
		public long recoveryWeight;
	}
	
}
