/*
 * Serializable question entry with a title, a widget string, answer text, guides, a condition and
 * optional AnswerSelectionDomain options.
 */
package com.torsavel.postop.doctor.android.domain.home;

import java.io.Serializable;
import java.util.List;

public class TestingDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String id;
	public String title;
	public String widget;
	/**
	 * @param title
	 * @param widget
	 */
	public TestingDomain(String title, String widget) {
		super();
		this.title = title;
		this.widget = widget;
	}
	public String answer;
	public String guides;
	public boolean hasItems;
	public List<AnswerSelectionDomain> items;
	/**
	 * @param title
	 * @param widget
	 * @param items
	 */
	public TestingDomain(String title, String widget,
			List<AnswerSelectionDomain> items) {
		super();
		this.title = title;
		this.widget = widget;
		// hasItems is not set from items here and stays false.
		this.items = items;
	}
	/**
	 * Field initializers run before each constructor body, so every instance starts with judgeRole
	 * "patient" and isEnable true.
	 */
	public String judgeRole = "patient";	//判断是病人还是医生的标记 
	public TestingDomain() {
	}
	public String condition;
	public boolean isEnable=true;

}
