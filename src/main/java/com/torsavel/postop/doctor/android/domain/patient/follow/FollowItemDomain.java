/*
 * One answer or question entry within a follow-up. It extends FollowDomain, so it inherits title,
 * chosen, items, time and actions and can nest further items of its own. Each constructor fills
 * only its listed fields and leaves the rest null or false. setAllData copies from another item,
 * resetData copies from a plain FollowDomain, and setEditTitleDisplay updates the two visible
 * texts after an edit.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow;

import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.ReminderDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class FollowItemDomain extends FollowDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String display;
	public String id;
	public String level;
	public String sysId;// 系统提供的问题的id，供统计分析用
	public String widget;
	public String type;// 问题类型（单选、多选、文本、数字、表格、用药）
	public String usage;// 用药问题的单次用量使用，目前为了取出问题2给答案3初始化而存入number、id
	public String unit;// 用药问题的单次用量的单位使用
	public String duration;// 问题2的答案文本框、日期选择框使用
	public ActionDomain action;
	public ActionDomain editAction;
	public boolean hasMedicine;
	public boolean delFindChosen;
	public List<String> willDisable;
	public String amountUsed;
	public String guide;
	/** 自定义提醒是否开启; when false the item follows sysReminders, the hospital default. */
	public boolean isReminderChanged;
	public List<ReminderDomain> reminders;
	public List<ReminderDomain> sysReminders;

	public FollowItemDomain() {

	}

	public FollowItemDomain(boolean chosen, String display, String title) {
		super();
		this.chosen = chosen;
		this.display = display;
		this.title = title;
	}

	public FollowItemDomain(boolean chosen, String display, String title, String type) {
		super();
		this.chosen = chosen;
		this.display = display;
		this.title = title;
		this.type = type;
	}

	public FollowItemDomain(String display, String title, String level) {
		super();
		this.display = display;
		this.title = title;
		this.level = level;
	}

	public FollowItemDomain(String id, String display, String title, String level) {
		super();
		this.id = id;
		this.display = display;
		this.title = title;
		this.level = level;
	}

	/**
	 * Overloads the parent's setAllData rather than overriding it, so an argument typed as
	 * FollowDomain calls the parent version. It does not copy usage, duration, reminders, guides,
	 * groupName, action or editAction, which keep their current values, and the copied lists are
	 * shared rather than duplicated.
	 */
	public void setAllData(FollowItemDomain dataI) {
		this.chosen = dataI.chosen;
		this.display = dataI.display;
		this.id = dataI.id;
		this.title = dataI.title;
		this.sysId = dataI.sysId;
		this.level = dataI.level;
		this.widget = dataI.widget;
		this.hasMedicine = dataI.hasMedicine;

		this.items = dataI.items;
		this.time = dataI.time;
		this.type = dataI.type;
		this.displayHint = dataI.displayHint;
		this.titleHint = dataI.titleHint;
		this.category = dataI.category;
		this.actions = dataI.actions;
		this.unit = dataI.unit;
	}

	/**
	 * Takes only the inherited fields from a FollowDomain, including guides and groupName, which
	 * setAllData skips; item fields such as display, id and type stay as they are.
	 */
	public void resetData(FollowDomain data) {
		this.chosen = data.chosen;
		this.title = data.title;
		this.items = data.items;
		this.time = data.time;
		this.displayHint = data.displayHint;
		this.titleHint = data.titleHint;
		this.category = data.category;
		this.actions = data.actions;
		this.guides = data.guides;
		this.groupName = data.groupName;
	}

	public void setEditTitleDisplay(String title, String display) {
		this.title = title;
		this.display = display;
	}

}
