/*
 * Adds a single RecoveryDetailDomain payload field to HttpResultDomain; data is null until
 * assigned, and nothing here checks it.
 */
package com.torsavel.postop.doctor.android.domain.http.service.home;

import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.RecoveryDetailDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultRecoveryDetailDomain extends HttpResultDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public RecoveryDetailDomain data;
}
