/*
 * Serializable flag record that links a patient to a doctor, with a note, the patient's photo and
 * name, the creation time, which flag number this is, and a preformatted time string for display.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;

public class PennantDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 
	 *  id
	 */
	public long id;
	/**
	 * 
	 *  patientId
	 */
	public long patientId;
	/**
	 * 
	 *  doctorId
	 */
	public long doctorId;
	/**
	 * 
	 *  插旗的备注
	 */
	public String message;
	/**
	 * 
	 *  病人的头像的 photo
	 */
	public String patientPhoto;
	/**
	 * 
	 *  病人的名字
	 */
	public String patientName;
	/**
	 * 
	 *  插旗的时间
	 */
	public long created;
	/**
	 * 
	 *   插旗的是第几次插旗
	 */
	public long flagNumber;
	/**
	 * 
	 *    格式化后的时间显示
	 */
	public String timeDisPlay;

}
