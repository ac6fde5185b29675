/*
 * Adds a typed data payload to the status fields inherited from HttpResultDomain.
 */
package com.torsavel.postop.sdk.android.domain;

import java.io.Serializable;

/**
 * 类名称：BaseDomain
 * 类描述：HttpDomain和Domain的结合
 */
public class BaseDomain<T> extends HttpResultDomain implements Serializable{
	private static final long serialVersionUID = 1L;
	public T data;
}
