/*
 * Serializable holder for an action link with public mutable fields: a rel, a target href, display
 * texts, an HTTP method and params, plus untyped obj slots, a string map and an image. Each
 * constructor sets only the fields it names and leaves the rest null.
 */
package com.torsavel.postop.sdk.android.domain;

import java.io.Serializable;
import java.util.Map;

/**
 * 类名称：ActionDomain
 * 类描述：用于处理字段为action
 */
public class ActionDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public String rel ;

	public String href ;
	public String text ;
	public String text2 ;
	public Object obj ;
	public Object obj2 ;
	public Object obj3 ;
	public String method ;
	public Map<String, String> additional;
	public ImageDomain image;
	public String params;
	public ActionDomain(){}
	public ActionDomain(String rel, String href, String text) {
		super();
		this.rel = rel;
		this.href = href;
		this.text = text;
	}
	public ActionDomain(String href, String text) {
		super();
		this.href = href;
		this.text = text;
	}
	public ActionDomain(String rel, String href, String text, String method) {
		super();
		this.rel = rel;
		this.href = href;
		this.text = text;
		this.method = method;
	}
	public ActionDomain(String rel, String href, String text, String method,
			String params) {
		super();
		this.rel = rel;
		this.href = href;
		this.text = text;
		this.method = method;
		this.params = params;
	}
	public ActionDomain(String rel) {
		super();
		this.rel = rel;
	}
	/**
	 * Prints only rel, href, text and text2; image is left out, so an ImageDomain whose action
	 * points back here still prints without looping.
	 */
	@Override
	public String toString() {
		return "ActionDomain [rel=" + rel + ", href=" + href + ", " + " text="
				+ text + ", text2=" + text2 + "]";
	}
	
	
}
