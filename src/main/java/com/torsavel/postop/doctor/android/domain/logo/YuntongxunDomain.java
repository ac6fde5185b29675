/*
 * Holds communication-service credentials: app id, account type, user signature, app key and
 * token, plus a VoIP account and password.
 */
package com.torsavel.postop.doctor.android.domain.logo;

import java.io.Serializable;

public class YuntongxunDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * These five strings start empty rather than null, while voipAccount and voipPwd stay null
	 * unless the two-argument constructor sets them.
	 */
	public String appId = "";
	//账号类型
	public String accountType = "";
	//用户签名
	public String userSig = "";
	
	public String appKey = "";
	
	public String appToken = "";
	
	//云通讯账户ID
	public String voipAccount;
	
	//云通讯密码
	public String voipPwd;
	
	public YuntongxunDomain() {

	}
	
	public YuntongxunDomain(String userId,String password) {
		this.voipAccount = userId;
		this.voipPwd = password;
	}

	@Override
	public String toString() {
		return "YuntongxunDomain [voipAccount=" + voipAccount + ", voipPwd="
				+ voipPwd + ", appKey=" + appKey + ", appToken=" + appToken
				+ "]";
	}
	
	
}
