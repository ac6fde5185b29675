/*
 * Serializable status envelope for an HTTP reply, holding the sys and api status codes, an info
 * message and a timestamp.
 */
package com.torsavel.postop.sdk.android.domain;

import java.io.Serializable;

/**
 * 类名称：HttpResultDomain
 * 类描述：解析Http接口返回值用的
 */
public class HttpResultDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	
	//sys_status返回码
	public int sysStatus ;
	//api_status返回码
	public int apiStatus ;
	//返回提示信息
	public String info ;
	//当前系统时间
	public long timestamp ;
	public HttpResultDomain(){
	}
	/**
	 * Leaves apiStatus and timestamp at 0.
	 */
	public HttpResultDomain(int sysStatus, String info) {
		super();
		this.sysStatus = sysStatus;
		this.info = info;
	}
	/**
	 * Uses snake_case labels, and timestamp appears as current_time.
	 */
	@Override
	public String toString() {
		return "HttpResultDomain [sys_status=" + sysStatus + ", api_status="
				+ apiStatus + ", info=" + info + ", current_time="
				+ timestamp + "]";
	}
	
	
	
}
