/*
 * Knowledge tag library: collected and uncollected tags in two lists, a scroll index for locating
 * the collected block, and actions for searching and collecting.
 */
package com.torsavel.postop.doctor.android.domain.http.service.knowledge;

import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeTagDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ResultKnowledgeLibDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	public List<KnowledgeTagDomain> collects;
	public List<KnowledgeTagDomain> unCollects;
	
	/**
	 * 收藏进行中，disLocationIndex=0为未收藏，不用定位,disLocationIndex为收藏的个数，需要定位
	 */
	public int disLocationIndex;
	
	/**
	 * Search and collect are separate actions, so either one can be null on its own.
	 */
	public ActionDomain searchAction;

	public ActionDomain collectAction;
	
}
