/*
 * Serializable entry for one recovery step, with its day label, date, feedback status, comment
 * count, text, images and a first-entry flag.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow.recovery;

import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;
import java.util.List;

public class RecoveryDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public String step_name;//当前是第step_name天
	
	public String date;

	public int comment_num;

	public int feedback_status;

	public String info_title;

	public String info;

	public List<ImageDomain> image_list;
	
	/**
	 * An int, not a boolean; nothing here limits its values.
	 */
	public int isFirst;
	
	/**
	 * Leaves the strings and the list null and the ints zero.
	 */
	public RecoveryDomain(){
		
	}
	
	/**
	 * Copies each argument to its field. The arguments put feedback_status before info_title and
	 * comment_num after info, which is not the field order, so calls must follow this signature.
	 */
	public RecoveryDomain(String step_name, String date, int feedback_status, String info_title, String info, int comment_num, List<ImageDomain> image_list, int isFirst){
		this.step_name = step_name;
		this.date = date;
		this.feedback_status = feedback_status;
		this.info_title = info_title;
		this.info = info;
		this.comment_num = comment_num;
		this.image_list = image_list;
		this.isFirst = isFirst;
	}

}
