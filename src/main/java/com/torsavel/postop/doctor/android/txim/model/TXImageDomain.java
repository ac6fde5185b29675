/*
 * Serializable image entry of a message: its uuid, URL and an integer type code.
 */
package com.torsavel.postop.doctor.android.txim.model;

public class TXImageDomain implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	public String uuid;
	public String url;
	public int type;

	public TXImageDomain(String uuid, String url, int type) {
		super();
		this.uuid = uuid;
		this.url = url;
		this.type = type;
	}

}
