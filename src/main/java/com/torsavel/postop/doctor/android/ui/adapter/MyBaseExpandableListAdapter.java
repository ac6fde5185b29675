/*
 * Feeds an ExpandableListView. Each title in groupData becomes a group row. The TemplateDomain
 * list that childData holds under that group's index becomes its child rows, each showing its
 * templateName. Row views are inflated from two layouts and reused through convertView. The
 * adapter keeps the caller's list and map themselves, so changes the caller makes to them show up
 * in later calls.
 */
package com.torsavel.postop.doctor.android.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.TemplateDomain;

import java.util.List;
import java.util.Map;

/**
 * 随访模版分组列表: groupData holds the group titles, childData the templates of each group
 * keyed by the group's position.
 */
public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
	private Context ct;
	private List<String> groupData;
	private Map<Integer, List<TemplateDomain>> childData;

	public MyBaseExpandableListAdapter(Context ct, List<String> groupData, Map<Integer, List<TemplateDomain>> childData) {
		this.ct = ct;
		this.groupData = groupData;
		this.childData = childData;
	}

	@Override
	public int getGroupCount() {
		return groupData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A group with no entry in childData counts as having zero children rather than failing,
		// so groups without templates still show as empty rows.
		List<TemplateDomain> children = childData.get(groupPosition);
		return children == null ? 0 : children.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupData.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// This is only reached for a childPosition below getChildrenCount, so the group's list
		// exists here.
		return childData.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups: the first child of every group has id 0. hasStableIds
		// returns false, so the list does not treat ids as lasting identities.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// A recycled row already has the layout, so it is only inflated when convertView is null;
		// the text is set on every call either way.
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.item_follow_temp_group, null);
		}
		((TextView) convertView.findViewById(R.id.tv_group_name)).setText(groupData.get(groupPosition));
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(ct, R.layout.item_follow_temp_child, null);
		}
		// getChild returns Object, so the cast relies on childData holding only TemplateDomain
		// lists.
		TemplateDomain domain = (TemplateDomain) getChild(groupPosition, childPosition);
		((TextView) convertView.findViewById(R.id.tv_template_name)).setText(domain.templateName);
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
