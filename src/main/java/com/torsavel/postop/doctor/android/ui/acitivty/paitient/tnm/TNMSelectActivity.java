/*
 * Lets the user pick one leaf from a tree of TNM items and passes the choice back to the screens
 * that opened it. intentData reads the parent item and the case from baseAction, builds a
 * title-keyed map from the case's otherParas through TNMUtil, and seeds selectedList with the item
 * TNMUtil reports as current. The adapter draws the top-level items, setItemTNMView builds their
 * nested children as collapsible groups, and a list header shows the current choice. Choosing a
 * leaf goes through saveTNM, which replaces the choice, writes it into the map, pushes the map to
 * any open caller activity and closes.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.tnm;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.TNMUtil;
import com.torsavel.postop.doctor.android.domain.patient.CasesDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.TorsaVelBaseListFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCaseDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCreateFollowActivity;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TNMSelectActivity extends TorsaVelBaseListFragmentActivity<FollowItemDomain>
{

	@ViewInject(R.id.ll_header)
	protected LinearLayout ll_header;

	/**
	 * In the shown code this holds at most one entry: intentData adds zero or one, and saveTNM
	 * clears the list before adding.
	 */
	protected ArrayList<FollowItemDomain> selectedList;

	View headerView;

	FollowItemDomain itemDomain;
	CasesDomain casesDomain;

	boolean isDanXuan;

	/**
	 * Shared with the caller screens through saveTNM, which stores the chosen item under the
	 * parent's title.
	 */
	Map<String, FollowItemDomain> otherParasMap;
	/**
	 * The current choice, matched by id in both click handlers; null means nothing is chosen, so
	 * the header row cannot be removed and every leaf tap saves.
	 */
	FollowItemDomain selectItemDomain;

	@Override
	protected boolean intentData()
	{
		// obj and obj2 must hold a FollowItemDomain and a CasesDomain; any other type throws
		// ClassCastException, and a null casesDomain fails at the map lookup below.
		itemDomain = (FollowItemDomain) baseAction.obj;
		casesDomain = (CasesDomain) baseAction.obj2;

		if (selectedList == null)
			selectedList = new ArrayList<FollowItemDomain>();

		otherParasMap = TNMUtil.getTnmMap(casesDomain.otherParas);

		selectItemDomain = TNMUtil.getSelectTnmItem(itemDomain, otherParasMap);

		if (selectItemDomain != null)
			selectedList.add(selectItemDomain);

		return true;
	}

	@Override
	protected void setUI()
	{

		// baselist is set to the same list object as itemDomain.items, not a copy; a null list is
		// swapped for an empty one so the size check and adapter calls stay safe.
		baselist = itemDomain.items;
		if(baselist==null)
			baselist = new ArrayList<>();
		if (baselist.size() == 0)
		{
			showEmptyMessage("暂无列表信息");
		} else
		{
			hideEmptyMessage();
		}

		setDataChanged();
	}

	@Override
	protected void loadInitData()
	{

	}

	@Override
	protected void loadNewData()
	{

	}

	@Override
	protected void loadMoreData()
	{

	}

	@Override
	protected void jpushCallBack(Object obj, int type)
	{

	}

	@Override
	protected void initUI()
	{
		super.initUI();
		// The tree comes from the passed-in item, not from paging, so both refresh gestures are
		// off, matching the empty load methods.
		closePullUpRefresh();
		closePullDownRefresh();

		// The header must exist before selectedListDataChanged runs, because setselectedListView
		// looks up its row container inside headerView.
		headerView = inflater.inflate(R.layout.header_profile_selected_list, null);
		actualListView.addHeaderView(headerView);
		initTitle();
		setUI();
		selectedListDataChanged();
	}

	private void initTitle()
	{
		MyViewTool.setTitileInfo(this, itemDomain.title, null);
	}

	public void selectedListDataChanged()
	{
		setselectedListView();
	}

	protected void setselectedListView()
	{
		// The container is looked up inside the list header so the selected rows are drawn there.
		ll_header = (LinearLayout) headerView.findViewById(R.id.ll_header);
		// Old rows are cleared first so repeated calls do not stack duplicate rows.
		if (ll_header.getChildCount() > 0)
			ll_header.removeAllViews();
		if (selectedList == null)
			return;
		if (selectedList.size() == 0)
			return;
		int i = 0;
		for (final FollowItemDomain domain : selectedList)
		{
			ViewHolder holder = new ViewHolder();
			final View convertView = inflater.inflate(R.layout.item_profile_selected_operation, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
			// only the first selected entry shows the section header
			if (i == 0)
				holder.tv_header_name.setText("已选" + itemDomain.title);

			if (i > 0)
				holder.ll_header_name.setVisibility(View.GONE);
			i++;
			convertView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Tapping a header row removes it only if its id matches selectItemDomain; the
					// header is then redrawn empty.
					if (selectItemDomain != null && domain.id.equals(selectItemDomain.id))
					{
						selectedList.remove(domain);
						selectItemDomain = null;
						selectedListDataChanged();
					} else
					{
						showTost("error 项目不在列表中");
					}
				}
			});
			holder.tv_name.setText(domain.title);
			holder.iv_checked.setVisibility(View.VISIBLE);
			holder.iv_checked.setImageResource(R.drawable.base_btn_select_s);
			holder.iv_arrow.setVisibility(View.GONE);
			holder.iv_unchecked.setVisibility(View.GONE);
			ll_header.addView(convertView);
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		setContentView(R.layout.activity_patient_tnm_selecte);
	}

	@Override
	public View getViewCallBack(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null || convertView.getTag() == null)
		{
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_patient_select_tnm, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Views are recycled, so the header label, the group visibility and both listeners are
		// reset on every bind rather than only when a row is created.
		final FollowItemDomain domain = baselist.get(position);

		holder.tv_header_name.setText("全部"+itemDomain.title);
		// Only row 0 shows the "全部" section label; every other row hides it.
		if (position == 0)
			holder.ll_header_name.setVisibility(View.VISIBLE);
		else
			holder.ll_header_name.setVisibility(View.GONE);
		final View ll_item_group = holder.ll_item_group;
		holder.ll_item_group.setVisibility(View.GONE);
		// A parent item, for example one with two children, shows an arrow, gets its children
		// built into the hidden group, and toggles that group when ll_main_item is tapped.
		if (domain.items != null && domain.items.size() > 0)
		{
			// items with children expand/collapse their sub-list on click
			holder.iv_arrow.setVisibility(View.VISIBLE);
			holder.iv_unchecked.setVisibility(View.GONE);
			setItemTNMView(holder.ll_item_group, domain.items);
			// A recycled row may still carry a leaf listener from an earlier bind, so it is
			// cleared here.
			convertView.setOnClickListener(null);
			convertView.setClickable(false);
			holder.ll_main_item.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if (ll_item_group.getVisibility() == View.VISIBLE)
						ll_item_group.setVisibility(View.GONE);
					else
						ll_item_group.setVisibility(View.VISIBLE);
				}
			});
		} else
		{
			holder.iv_arrow.setVisibility(View.GONE);
			holder.iv_unchecked.setVisibility(View.VISIBLE);
			// Likewise clears a toggle listener left on ll_main_item by an earlier parent-item
			// bind.
			holder.ll_main_item.setOnClickListener(null);
			holder.ll_main_item.setClickable(false);
			convertView.setOnClickListener(new View.OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					// Tapping the item that is already chosen only shows a toast and saves
					// nothing.
					if (selectItemDomain != null && domain.id.equals(selectItemDomain.id))
					{
						showTost("已选");
					} else
					{
						saveTNM(domain);
					}
				}
			});
		}

		holder.tv_name.setText(domain.title);
		return convertView;
	}

	class ViewHolder
	{
		@ViewInject(R.id.ll_header_name)
		LinearLayout ll_header_name;
		@ViewInject(R.id.tv_header_name)
		TextView tv_header_name;
		@ViewInject(R.id.ll_item_group)
		LinearLayout ll_item_group;
		@ViewInject(R.id.ll_main_item)
		View ll_main_item;
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.iv_arrow)
		ImageView iv_arrow;
		@ViewInject(R.id.iv_checked)
		ImageView iv_checked;
		@ViewInject(R.id.iv_unchecked)
		ImageView iv_unchecked;
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data)
	{

	}

	// Builds indented child rows recursively for nested TNM items.
	private void setItemTNMView(LinearLayout ll_item_group, List<FollowItemDomain> items)
	{
		// Clearing the group first keeps a rebound row from getting its children appended twice;
		// the group starts collapsed.
		ll_item_group.removeAllViews();
		ll_item_group.setVisibility(View.GONE);
		for (final FollowItemDomain followItemDomain : items)
		{

			View nextView = View.inflate(ct, R.layout.item_patient_select_tnm, null);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			// Each nesting level is indented 30dp inside its parent's group, so a grandchild ends
			// up 60dp in.
			layoutParams.setMargins(ViewTool.dip2px(ct, 30), 0, 0, 0);
			nextView.setLayoutParams(layoutParams);
			TextView tv_name = (TextView) nextView.findViewById(R.id.tv_name);
			final LinearLayout second_ll_item_group = (LinearLayout) nextView.findViewById(R.id.ll_item_group);
			nextView.findViewById(R.id.ll_header_name).setVisibility(View.GONE);
			if (followItemDomain.items != null && followItemDomain.items.size() > 0)
			{
				nextView.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
				nextView.findViewById(R.id.iv_unchecked).setVisibility(View.GONE);
				// Recursion stops at items whose children are null or empty.
				setItemTNMView(second_ll_item_group, followItemDomain.items);
				nextView.findViewById(R.id.ll_main_item).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						if (second_ll_item_group.getVisibility() == View.VISIBLE)
							second_ll_item_group.setVisibility(View.GONE);
						else
							second_ll_item_group.setVisibility(View.VISIBLE);
					}
				});
			} else
			{
				nextView.findViewById(R.id.iv_unchecked).setVisibility(View.VISIBLE);
				nextView.findViewById(R.id.iv_arrow).setVisibility(View.GONE);
				// Nested leaves save directly, without the already-chosen check used for top-level
				// rows.
				nextView.findViewById(R.id.ll_main_item).setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						saveTNM(followItemDomain);
					}
				});
			}
			tv_name.setText(followItemDomain.title);
			ll_item_group.addView(nextView);
		}
	}

	private void saveTNM(FollowItemDomain domain)
	{
		
		// Single choice: the list is cleared and then holds only the new item.
		selectedList.clear();
		selectedList.add(domain);
		selectedListDataChanged();

		// The map key is the parent title, so a new choice in the same category replaces the
		// earlier entry.
		domain.display = itemDomain.title;
		otherParasMap.put(itemDomain.title, domain);

		// push the selection back to whichever caller screen is still open
		PatientCreateFollowActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientCreateFollowActivity.class);
		if (activity != null)
		{
			activity.saveTNM(otherParasMap, itemDomain.title);
		}
		PatientCaseDetailActivity tempActivity = GoGoActivityManager.getActivityManager().getActivity(PatientCaseDetailActivity.class);
		if (tempActivity != null)
		{
			tempActivity.saveTNM(otherParasMap, itemDomain.title);
		}
		// The screen closes after both possible callers have been given the updated map.
		finish();
	}
}
