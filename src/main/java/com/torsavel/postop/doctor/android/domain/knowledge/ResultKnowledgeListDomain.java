/*
 * One page of knowledge entries as KnowledgeDomain items, with nextAction pointing at the
 * following page.
 */
package com.torsavel.postop.doctor.android.domain.knowledge;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

/**
 * 注意。此次没有readCount 只有collection 
 * 获取知识分页列表
 *
 */
public class ResultKnowledgeListDomain implements Serializable{
	private static final long	serialVersionUID	= 1L;


	public ActionDomain nextAction ; //action  注意，次次 此字段一直存在
	public List<KnowledgeDomain> guideList ;

}
