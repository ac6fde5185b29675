/*
 * Serializable model of one follow-up entry, a question, a scale or a header according to
 * category, holding its answer items, time and guidance. FollowItemDomain extends it, so each
 * answer item carries these same fields and can nest its own items.
 */
package com.torsavel.postop.doctor.android.domain.patient.follow;

import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.GuidesDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.io.Serializable;
import java.util.List;

public class FollowDomain implements Serializable {
	private static final long serialVersionUID = 1L;
	public String category;// 随访分类 问题/量表/随访问题表头
	public String title;// 随访标题（问题或量表或随访问题）
	public String titleHint;// 标题提示
	public String displayHint;// 内容提示
	public List<FollowItemDomain> items;// （随访的）答案列表
	public FollowTimeDomain time;// （随访的、量表的）时间
	public GuidesDomain guides;// （随访的、量表的）指导

	public boolean chosen;// （随访主题内的）是否选中
	public String groupName;// 随访主题分组的名字

	public ActionDomain saveAction;
	public List<ActionDomain> actions;

	/**
	 * Copies references, not contents, from data, so items, guides and time are shared afterwards;
	 * titleHint, displayHint, saveAction and actions keep their current values.
	 */
	public void setAllData(FollowDomain data) {
		this.category = data.category;
		this.groupName = data.groupName;
		this.chosen = data.chosen;
		this.title = data.title;
		this.items = data.items;
		this.guides = data.guides;
		this.time = data.time;
	}

	public FollowDomain(String title, List<ActionDomain> actions, String category, String titleHint, String displayHint,
			List<FollowItemDomain> items, FollowTimeDomain time) {
		super();
		this.title = title;
		this.actions = actions;
		this.category = category;
		this.titleHint = titleHint;
		this.displayHint = displayHint;
		this.items = items;
		this.time = time;
	}

	public FollowDomain() {

	}

}
