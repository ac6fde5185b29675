/*
 * Serializable hospital record: ids, creator, data source, name, an initial letter, and class,
 * level and region, each held both as a value and as a display form.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;

public class HospitalDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * id
	 * 
	 */
	public int id;
	/**
	 * 所属用户id
	 * 
	 */
	public String createdBy;
	/**
	 * dataFrom
	 * 
	 */
	public int dataFrom;
	/**
	 * 医院名称
	 * 
	 */
	public String hospitalName;
	/**
	 * 医院分类
	 * 
	 */
	public String hospitalClass;
	/**
	 * 医院分类显示
	 * 
	 */
	public String hospitalClassDisplay;
	/**
	 * 医院级别
	 * 
	 */
	public String hospitalLevel;
	/**
	 * 医院级别显示
	 * 
	 */
	public String hospitalLevelDisplay;
	/**
	 * 医院所在区域
	 * 
	 */
	public String region;
	/**
	 * 医院所在区域显示
	 * 
	 */
	public String regionDisplay;
	/**
	 * 医院ID
	 * 
	 */
	public int hospitalId;
	/**
	 * 医院首字母
	 * 
	 */
	public String initial;

	/**
	 * Used when only the name is known; every other field keeps its default of 0 or null.
	 */
	public HospitalDomain(String hospitalName) {
		super();
		this.hospitalName = hospitalName;
	}

	/**
	 * Declaring the name constructor removes Java's implicit no-argument constructor, so this one
	 * restores it.
	 */
	public HospitalDomain() {
		super();
	}

}
