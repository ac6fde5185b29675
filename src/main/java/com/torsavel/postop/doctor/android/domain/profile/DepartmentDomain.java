/*
 * Serializable department node with an id, a name, a template name and a query action. deptList
 * holds children of the same type, so departments nest into a tree with no fixed depth, and a leaf
 * may have a null or empty list.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.ArrayList;

public class DepartmentDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * 科室id
	 * 
	 */
	public String departmentId;

	/**
	 * 科室名称
	 * 
	 */
	public String departmentName;

	/**
	 * 下级科室列表
	 * 
	 */
	public ArrayList<DepartmentDomain> deptList;

	/**
	 * 模版名称
	 */
	public String templateName;

	/**
	 * 查询行为
	 * 
	 */
	public ActionDomain action;

}
