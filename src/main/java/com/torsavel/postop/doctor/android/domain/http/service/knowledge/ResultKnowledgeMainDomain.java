/*
 * Knowledge home data: title and hint strings, favourite articles and recommended articles as
 * separate lists, and actions for searching, creating an article, loading more and opening an
 * article.
 */
package com.torsavel.postop.doctor.android.domain.http.service.knowledge;

import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class ResultKnowledgeMainDomain implements Serializable{

	private static final long serialVersionUID = 1L;
	/**
	 * 收藏提示
	 */
	public String collectHints;
	/**
	 * 收藏副提示
	 */
	public String collectSubHints;
	/**
	 * 推荐
	 */
	public String recommendTitle;
	/**
	 * 我的收藏
	 */
	public String myCollectTitle;
	/**
	 * 我的收藏
	 */
	public List<KnowledgeDomain> favoriteGuideList;
	/**
	 * 推荐
	 */
	public List<KnowledgeDomain> recommendGuideList;
	
	/**
	 * 检索
	 */
	public ActionDomain searchAction;
	/**
	 * 创建文章
	 */
	public ActionDomain createAction;
	/**
	 * 更多
	 */
	public ActionDomain moreAction;
	/**
	 * 文章
	 */
	public ActionDomain articleAction;
}
