/*
 * Describes one patient activity row: title, summary, time, nested content, tags, pictures, unread
 * counters, category, follow-up type and action. The boolean constructor builds an empty
 * placeholder row.
 */
package com.torsavel.postop.doctor.android.domain.patient;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class DynamicStatusDomain implements Serializable{

	private static final long serialVersionUID = 1L;

	//标题
	public String title;

	//摘要
	public String summary;

	//事件时间显示
	public String eventTimeDisplay;

	//更多的结构
	public List<ContentDomain> content;

	/**
	 * This is a non-static inner class, so each ContentDomain keeps a reference to an enclosing
	 * DynamicStatusDomain, and serializing it writes that object too.
	 */
	public class ContentDomain implements Serializable{
		//分隔标题
		public String title;
		//分隔答案
		public String answer;

		public int level;
	}

	//标签
	public List<String> tags;

	//图片
	public List<String> pictures;

	//无数据用
	public boolean isEmpty = false;

	public int messageCount;

	//Home页面数据，是否显示未读消息
	public boolean isRead;

	//Home页面数据，病人未读消息数
	public int unReadMessageCount;

	//数据分组
	public int category;

	//随访项目
	public int followupItemType;

	public long id;

	//行为
	public ActionDomain action;

	//随访结论的级别
	public int feedbackLevel = 0;

	public DynamicStatusDomain(boolean isEmpty) {
		this.isEmpty = isEmpty;
	}

	public DynamicStatusDomain() {

	}

}
