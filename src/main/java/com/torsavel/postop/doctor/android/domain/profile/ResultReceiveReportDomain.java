/*
 * Serializable map from a time key string to the ReceiveReportDomain for that time.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;
import java.util.Map;

public class ResultReceiveReportDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 时间与收案对应信息
	 * 
	 */
	public Map<String, ReceiveReportDomain> dataMap;

}
