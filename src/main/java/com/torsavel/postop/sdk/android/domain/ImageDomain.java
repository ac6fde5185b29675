/*
 * Serializable image entry with a src, an optional action, two texts and a numeric id;
 * constructors set subsets and leave the rest null or 0.
 */
package com.torsavel.postop.sdk.android.domain;

import java.io.Serializable;

/**
 * 类名称：ImageDomain
 * 类描述：Slide Image 结构
 */
public class ImageDomain implements Serializable{
	private static final long serialVersionUID = 1L;
	
	public String src ;
	public ActionDomain action ;
	public String text ;
	public String text2 ;
	
	public long id ;
	public ImageDomain(){
		
	}
	public ImageDomain(String src, ActionDomain action) {
		super();
		this.src = src;
		this.action = action;
	}
	/**
	 * Takes id as an int and widens it into the long field, so ids above Integer.MAX_VALUE can
	 * only be set directly on the field.
	 */
	public ImageDomain(String src, int id, ActionDomain action) {
		super();
		this.src = src;
		this.id = id;
		this.action = action;
	}
	public ImageDomain(String src) {
		super();
		this.src = src;
	}
	public ImageDomain(String src, int id) {
		super();
		this.src = src;
		this.id = id;
	}
	@Override
	public String toString() {
		return "ImageDomain [src=" + src + ", action=" + action + ", text="
				+ text + ", text2=" + text2 + "]";
	}
	
}
