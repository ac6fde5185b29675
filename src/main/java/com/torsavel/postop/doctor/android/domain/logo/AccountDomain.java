/*
 * Holds the login token and user id as a serializable value; the constructors set nothing, only
 * the token, or both, and otherwise leave userId at 0.
 */
package com.torsavel.postop.doctor.android.domain.logo;

import java.io.Serializable;

/**
 * 用户账户domain
 *
 */
public class AccountDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	public String token;

	public int userId;

	public AccountDomain(){

	}

	public AccountDomain(String token){
		this.token = token;
	}

	public AccountDomain(String token,int userId){
		this.token = token;
		this.userId=userId;
	}

	@Override
	public String toString() {
		return "AccountDomain [token=" + token + "]";
	}

}
