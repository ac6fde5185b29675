/*
 * Start-token response that extends the SDK result base class and returns the account as an
 * AccountDomain in data.
 */
package com.torsavel.postop.doctor.android.domain.http.service.logo;

import com.torsavel.postop.doctor.android.domain.logo.AccountDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.io.Serializable;

public class HttpResultStartTokenDomain extends HttpResultDomain implements Serializable{
	private static final long	serialVersionUID	= 1L;

	public AccountDomain data ;

}
