/*
 * Serializable page of PennantDomain flags, with an action that requests the next page.
 */
package com.torsavel.postop.doctor.android.domain.profile;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ResultPennantListDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 
	 *  下一页请求数据
	 */
	public ActionDomain nextAction;
	/**
	 * 
	 * 返回的插旗数据
	 */
	public List<PennantDomain>  flagList;

}
