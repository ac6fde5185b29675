package com.torsavel.postop.doctor.android.domain.knowledge;

import java.io.Serializable;

public class NewsDomain implements Serializable{

	private static final long	serialVersionUID	= 1L;
	
	public long id ;
	public String categoryCode ;
	public String tag ;
	public String title ;
	public String subTitle ;	//此字段只存在 于热门推荐
	public String url ; //新闻外连
	
	
	public String	pictureUrl;		// 图片		拼上标准route
	public String	linkUrl;		// 新闻外连		拼上标准route
	/**
	 * Forward and read counts each come as doctor, patient and overall values; this class does not
	 * compute the overall one.
	 */
	public long		doctorForwardCount;				//转发数
	public long		patientForwardCount;				//转发数
	public long		allForwardCount;				//转发数
	public long		doctorReadCount;				//阅读数
	public long		patientReadCount;				//阅读数
	public long		allReadCount;				//阅读数
	
	public String htmlContent ; //文章
	/**
	 * Default false; only the title-and-flag constructor sets it.
	 */
	public boolean	is_ususal = false;
	//新加字段
	public String	countUrl;		// 计数Url
	public long		lastModifiedTime;								// 最后更新时间
	public long		createdTime;									// 新建时间
	public long		guideStatus;									// 是否有文章
	public boolean	isRecommend = false;
	public boolean	empty = false ;
	//有的新加字段.
	public long		createdBy ;
	public long		lastModifiedBy ;
	
	/**
	 * Each constructor sets only its own fields; all others keep Java defaults: null, 0 or false.
	 */
	public NewsDomain(){
		
	}
	
	
	/**
	 * 头部tag
	 * @param title
	 * @param tag
	 */
	public NewsDomain(String title ,String tag){
		this.title = title ;
		this.tag = tag ;
	}
	/**
	 * 一般最近使用 和基础入门
	 * @param title
	 * @param is_ususal
	 */
	public NewsDomain(String title ,boolean is_ususal){
		this.title = title ;
		this.is_ususal = is_ususal ;
	}
	/**
	 * 简单设置 为空 不跳转
	 * @param empty
	 */
	public NewsDomain(boolean empty){
		this.empty = empty ;
	}
	
}
