package com.torsavel.postop.doctor.android.domain.knowledge;

import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;

import java.io.Serializable;

public class KnowledgeDomain implements Serializable {
	private static final long serialVersionUID = 1L;

	// type
	public int type ; 						//注意这里跟分类没有任何关系 区分指南 和 知识 1 2 之外的映射分类 ,做简单处理 用于区分分类
	public String categoryName ; 					//跟上边一起作为维度 来区分分类 不区分类型
	// 三种状态
		//1. 只有type和category 
		//2.有了所有的 	只缺点赞数默认为零. 	 
		//3.没有collect字段 			什么都没有 
	public ImageDomain image ; 
	public String guideName ; 				//引导名
	public String content ; 				//更新文章
	public String collectHints ; 				// 点赞数
	public String collectSubHints  ; 			// 小字提示  15是  单位:人参与 注意 这里不再是一个数字 是一个字串  切分还是不行 ？？
	
	//次类不用
	public ActionDomain action ; 				//跳转链接
	
	/**
	 * Sets only type, category and the two hint strings; image, names, content and action stay
	 * null until assigned.
	 */
	public KnowledgeDomain(int type ,String categoryName, String collectHints ,String collectSubHints ) {
		super();
		this.type = type ;
		this.categoryName = categoryName;
		this.collectHints = collectHints ;
		this.collectSubHints = collectSubHints ;
		
	}
	
	/**
	 * Changes type and category together, since the two jointly identify the category.
	 */
	public void setTypeAndcategory(int type ,String categoryName){
		this.type = type ;
		this.categoryName = categoryName;
	}
	
}
