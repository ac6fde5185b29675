/*
 * Knowledge search data: the categories to search within, held in cotagoryList, plus the action
 * that runs a search.
 */
package com.torsavel.postop.doctor.android.domain.http.service.knowledge;

import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeSearchCategoryDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ResultKnowledgeSearchDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	public List<KnowledgeSearchCategoryDomain> cotagoryList;
	/**
	 * 搜索
	 */
	public ActionDomain searchAction;
}
