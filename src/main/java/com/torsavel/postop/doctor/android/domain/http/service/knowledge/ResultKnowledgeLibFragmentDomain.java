/*
 * One page of patient education articles for a library tab, with nextAction pointing to the
 * following page; both stay null until they are set.
 */
package com.torsavel.postop.doctor.android.domain.http.service.knowledge;

import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ResultKnowledgeLibFragmentDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	/**
	 * 患教列表
	 */
	public List<KnowledgeDomain> guideList;
	
	/**
	 * 更多
	 */
	public ActionDomain nextAction;
}
