/*
 * Shows the full member list of a group in a plain list, read from GroupMemberDataHolder rather
 * than the intent, and closes at once if the holder has no list. Pull-down and pull-up refresh are
 * both switched off and the load methods do nothing, so the list is drawn once from that data.
 * MemberListAdapter keeps no list of its own and reads the activity's members field.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.msg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.chat.domain.GroupMemberDomain;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.DataHolder.GroupMemberDataHolder;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;

import java.util.ArrayList;

/***
 * 群成员列表
 */
public class MemberListActivity extends BaseListFragmentActivity {

	private MemberListAdapter adapter;

	private ArrayList<GroupMemberDomain> members;

	@Override
	protected boolean intentData() {
		this.getIntent();
		// GroupDetailActivity puts the list in the holder just before starting this screen; a null
		// value ends the screen and stops setup.
		members = (ArrayList<GroupMemberDomain>) GroupMemberDataHolder.getInstance().getData();
		if (members == null) {
			this.finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base_list_second_title);
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Divider height 0 draws the rows with no lines between them.
		actualListView.setDividerHeight(0);
		initTitle();
		setUI();
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "群成员", null);
	}

	@Override
	protected void setUI() {
		// The list is fixed, so both refresh directions are turned off before binding.
		closePullUpRefresh();
		closePullDownRefresh();
		setAdapter(false);
	}

	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(false);
		if (members == null) {
			members = new ArrayList<GroupMemberDomain>();
		}

		if (members.size() == 0) {
			showEmptyMessage("暂无列表信息");
		} else {
			hideEmptyMessage();
		}

		if (adapter == null) {
			adapter = new MemberListAdapter();
			actualListView.setAdapter(adapter);
		} else {
			// The adapter reads members directly, so invalidating it is enough to redraw.
			adapter.notifyDataSetInvalidated();
		}
	}

	@Override
	protected void loadNewData() {
	}

	@Override
	protected void loadMoreData() {
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

	@Override
	protected void loadInitData() {

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

	}

	/**
	 * Counts and binds straight from the outer members field.
	 */
	public class MemberListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GroupMemberDomain domain = members.get(position);
			final ViewHolder holder;
			// A reused row keeps its ViewHolder in its tag, so only new rows are inflated and
			// injected.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(ct, R.layout.item_msg_member, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}

			holder.tv_name.setText(domain.userName);

			if (!TextUtils.isEmpty(domain.userPhoto)) {
				finalBitmap.display(holder.iv_round_head, domain.userPhoto);
			} else {
				holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
			}

			// Set on every bind so a reused row opens its current member; a null action shows a
			// message instead.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (domain.action == null) {
						showTost("服务器打瞌睡了");
						return;
					}
					RelUtil.goActivityByAction(ct, domain.action);
				}
			});
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.iv_round_head)
			ImageView iv_round_head;
			@ViewInject(R.id.tv_name)
			TextView tv_name;
		}
	}
}
