/*
 * Serializable option for a consultation question, with a title, a chosen flag, a level label,
 * answer text, content and a willDisable list of strings.
 */
package com.torsavel.postop.doctor.android.domain.home;

import java.io.Serializable;
import java.util.List;

/**
 * describe:问诊问题选项
 */
public class AnswerSelectionDomain implements Serializable {

	private static final long serialVersionUID = 1L;
	public String title;  //标题				
	public boolean chosen; //是否选择
	public String level; //level等级文字1级 2级 3级 4级 5级
	public String id;
	public String answer;	//答案
	public String content;
	public List<String> willDisable;
	
	/**
	 * Sets only the title; chosen starts false and the other fields start null.
	 */
	public AnswerSelectionDomain(String title){
		this.title = title;
	}

	public AnswerSelectionDomain() {
	}

	/**
	 * content and willDisable are left out of this text, so two options that differ only in those
	 * fields print the same.
	 */
	@Override
	public String toString() {
		return "AnswerSelectionDomain [title=" + title + ", chosen=" + chosen
				+ ", level=" + level + ", id=" + id + ", answer=" + answer
				+ "]";
	}
	
}
