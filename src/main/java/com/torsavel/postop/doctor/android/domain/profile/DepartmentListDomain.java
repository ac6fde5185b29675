/*
 * Serializable container with two lists of DepartmentDomain: templateList for templates and
 * deptList for departments, which may themselves hold nested children.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import java.io.Serializable;
import java.util.List;

public class DepartmentListDomain implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<DepartmentDomain> templateList;// 名医模板

	public List<DepartmentDomain> deptList;

}
