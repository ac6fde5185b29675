/*
 * Knowledge list entry points as actions: search, department and body part lists, common guides
 * and sorted guide categories.
 */
package com.torsavel.postop.doctor.android.domain.knowledge;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ResultKnowledgeListActionDomain implements Serializable {
	
	private static final long serialVersionUID = 1L;

	public ActionDomain searchAction ;		// 跳转 知识检索
	
	public List<ActionDomain> deptList ;		//科室--- 数字开头. 直接day_text 	下lazy
	public List<ActionDomain> partList ;		//部位---上外下
	
	public ActionDomain commonGuide ;			//常用指南
	public ActionDomain sortGuide ;				//分类 指南，知识，新闻，养老
	
}
