/*
 * Group list screen that shows chat sessions passed in through the intent rather than loaded from
 * the network. intentData reads the list, setUI removes every session whose groupType is not 0,
 * and setAdapter binds the rest to a GroupAdapter. setAdapter also shows or hides the empty view
 * and writes the count into the title. Pull refresh is closed in both directions.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.msg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.doctor.android.business.chat.view.adpter.GroupAdapter;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.AddMemberActivity;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.List;

/** 
 * 群组列表
 */
public class GroupListActivity extends BaseListFragmentActivity {
	/**
	 * Shared list: the adapter is built on it and setUI filters it in place.
	 */
	ArrayList<ChatSessionDomain> groupDomains;
	@ViewInject(R.id.tv_relate)
	TextView tv_relate;
	@ViewInject(R.id.ll_group_list_empty)
	View ll_group_list_empty;
	private GroupAdapter adapter;
	
	@Override
	protected boolean intentData() {
		//获取数据
		Intent in = getIntent();
		// If the extra is missing, the screen finishes at once.
		groupDomains = (ArrayList<ChatSessionDomain>) in.getSerializableExtra(CommUtil.EXTRA_HTTPRESULT);
		//没有数据传进来就关闭掉当前页面
		if(groupDomains == null){
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void loadInitData() {
		
	}

	@Override
	protected void loadMoreData() {
		
	}

	@Override
	protected void loadNewData() {
		
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base_list_activity);
	}

	@Override
	protected void initUI() {
		super.initUI();
		// initTitle shows "群组(0)" until setAdapter replaces it with the real count.
		actualListView.setDividerHeight(0);
		initTitle();
		setUI();
		tv_relate.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//创建群组
				IntentTool.startActivity(ct, AddMemberActivity.class);
			}
		});
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(GroupListActivity.this, "群组(0)", null);
	}

	@Override
	protected void setUI() {
		List<ChatSessionDomain> del_group = new ArrayList<ChatSessionDomain>();
		// Matches are collected first and removed afterwards, because removing from the list while
		// iterating it would throw ConcurrentModificationException.
		for (ChatSessionDomain domain : groupDomains) {
			if (domain.groupType != 0) {
				del_group.add(domain);
			}
		}
		if (del_group.size() > 0)
			groupDomains.removeAll(del_group);

		setAdapter(false);
	}

	@Override
	public void setAdapter(boolean hasmore) {
		// Always passes false, whatever hasmore is.
		super.setAdapter(false);
		
		closePullUpRefresh();
		closePullDownRefresh();
		
		if (groupDomains == null) {
			groupDomains = new ArrayList<ChatSessionDomain>();
		}
		if(groupDomains.size() == 0){
			ll_group_list_empty.setVisibility(View.VISIBLE);
		}else{
			ll_group_list_empty.setVisibility(View.GONE);
		}
		// The first call creates the adapter; later calls hand it the list and invalidate it.
		if (adapter == null) {
			adapter = new GroupAdapter(ct,groupDomains);
			actualListView.setAdapter(adapter);
		} else {
			adapter.setList(groupDomains);
			adapter.notifyDataSetInvalidated();
		}
		// For example, three remaining sessions give the title "群组(3)".
		MyViewTool.setTitileInfo(GroupListActivity.this, "群组("+groupDomains.size()+")", null);
		
	}


	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// No result codes are handled; results only end refresh and progress, and errors are
		// reported.
		onPullDownUpRefreshComplete();
		setProgerssDismiss();
		DismissDialog();
		if(errCode != 0){
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}
	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}
}
