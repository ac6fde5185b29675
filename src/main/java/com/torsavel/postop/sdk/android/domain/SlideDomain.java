/*
 * Slide entry holding a type, image, src, duration, bref string and action. No serialVersionUID is
 * declared, so Java derives one from the class shape and editing the fields changes it.
 */
package com.torsavel.postop.sdk.android.domain;

import java.io.Serializable;

/**
 * 类名称：SlideDomain
 * 类描述：列表返回的slide结构
 */
public class SlideDomain implements Serializable{

	/**
	 * 类型
	 */
	public String type ;
	public ImageDomain image ;
	public int duration ;
	public String bref ;
	public String src ;
	public ActionDomain action ;
	@Override
	public String toString() {
		return "SlideDomain [type=" + type + ", image=" + image
				+ ", duration=" + duration + ", bref=" + bref + ", src=" + src
				+ ", action=" + action + "]";
	}
	
}
