package com.torsavel.postop.doctor.android.domain.knowledge;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;

/**
 * 知识有上下  上下确定所有分类
 *
 */
public class KnowledgeTagDomain implements Serializable{
	private static final long	serialVersionUID	= 1L;
	
	public boolean editable = true;						//此字段一直存在 只是 13 位， 10位无效全为 true false 无法编辑 点击跳转
	//android内部字段, 无意义 仅仅用来作为特殊标记--
	public String departmentName ;
	public String departmentCode ;		// 此字段当前是唯一拼知识url的字段. 请注意 可能为空
	public ActionDomain loadingActionDto ; // 此字段仅 已加载更多
	
	/**
	 * Sets name and editable only; departmentCode and loadingActionDto stay null, and editable's
	 * default of true is overwritten.
	 */
	public KnowledgeTagDomain(String departmentName,boolean editable) {
		super();
		this.departmentName = departmentName;
		this.editable =editable;
	}
}
