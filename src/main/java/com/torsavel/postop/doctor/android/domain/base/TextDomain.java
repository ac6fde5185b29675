/*
 * Serializable record of five string fields; num is kept as text, not as a number.
 */
package com.torsavel.postop.doctor.android.domain.base;

import java.io.Serializable;

public class TextDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public String  id;
	public String  titleTxt;
	public String  itemTxt;
	public String  num;
	public String  param;
}
