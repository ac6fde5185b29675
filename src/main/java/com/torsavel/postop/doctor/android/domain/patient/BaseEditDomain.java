/*
 * Models one editable text field: id, current value, title, input hint and guide texts, plus a
 * type code taken from the four string constants.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import java.io.Serializable;

/**
 * 中心项目基础信息domain
 */
public class BaseEditDomain implements Serializable {


	private static final long serialVersionUID = 1L;
	public String id;
	//内容
	public String name;

	/**
	 * The type codes are the strings 0 to 3, so type holds text, not an int.
	 */
	public static final String PHONENUM = "0";
	public static final String NAME = "1";
	public static final String STRINGLENGTH20 = "2";
	public static final String STRINGLENGTH128 = "3";

	//类型
	public String type;
	//标题
	public String title;
	//输入限制字符
	public String hint;
	//向导标题
	public String guides_title;
	//详细向导内容
	public String guides_content;

	public BaseEditDomain(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public BaseEditDomain(String id, String name, String title, String hint) {
		this.id = id;
		this.name = name;
		this.title = title;
		this.hint = hint;
	}

	public void setName(String name) {
		this.name = name;
	}

	public BaseEditDomain() {

	}

	/**
	 * Sets the guide fields and type in one call but leaves hint untouched, so a hint set by the
	 * four-argument constructor survives.
	 */
	public void initGuides(String id,String name,String title,String guides_title,String guides_content,String type){
		this.id = id;
		this.name = name;
		this.title = title;
		this.guides_title = guides_title;
		this.guides_content = guides_content;
		this.type = type;
	}
}
