/*
 * Shows a list of suggested work groups for the user to join, built only from the
 * WorkspaceDataDomain passed in the intent; it never loads pages from the server. setUI points the
 * adapter at the domain's suggestion list and adds a search header and a create-group footer.
 * getViewCallBack draws each row and wires its apply button to send the row's action through
 * Http2Service. handleHttpResult then removes the applied row from that same list and flags
 * MyWorkspaceActivity to refresh. invitedPos carries the clicked row's position from the click to
 * the result.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.profile.WorkspaceDataDomain;
import com.torsavel.postop.doctor.android.domain.profile.WorkspaceListItemDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataSlideList;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.view.CircleImageView;

public class ApplyJoinWorkspaceActivity extends BaseHttpToDataSlideList<WorkspaceDataDomain, WorkspaceListItemDomain> {
	public static final int HANDLER_HTTP_LOAD_DATA = 1;
	public static final int HANDLER_HTTP_DEL = 3;
	public static final int HANDLER_HTTP_APPLY = 15;

	@ViewInject(R.id.iv_right)
	ImageView iv_right;

	@ViewInject(R.id.ll_empty)
	View ll_empty;

	@ViewInject(R.id.tv_no_workspace)
	TextView tv_no_workspace;
	/**
	 * Set by intentData and read by setUI, the row binder, the header and footer clicks and the
	 * apply result, so all of these depend on intentData having filled it.
	 */
	WorkspaceDataDomain resultDomain;

	@Override
	protected void initUI() {
		super.initUI();
		// Both refresh gestures are off because the list comes only from the intent extra and is
		// never fetched again.
		closePullUpRefresh();
		closePullDownRefresh();
		tv_no_workspace.setVisibility(View.GONE);
		initTitle();
		setUI();
	}

	@Override
	public void refresh() {
		super.refresh();
	}

	@Override
	protected boolean intentData() {
		// Without the extra there is nothing to show, so the activity closes and returns false.
		resultDomain = (WorkspaceDataDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_DOMAIN);
		if (resultDomain == null) {
			finish();
			return false;
		}
		return true;
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "工作组", null);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_workspace);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {
			switch (what) {
			case HANDLER_HTTP_APPLY:
				HttpResultDomain applyResultDomain = (HttpResultDomain) data;
				// An apiStatus of 0 counts as success. Any other value shows the server's info
				// text as an error and leaves the list unchanged.
				if (applyResultDomain.apiStatus == 0) {
					// Removes the row the user applied to at invitedPos, once the list has more
					// elements than that index. Because baselist is the same list object, the
					// adapter sees the removal after setDataChanged.
					if (resultDomain.suggestionTeamList != null && resultDomain.suggestionTeamList.size() > invitedPos) {
						resultDomain.suggestionTeamList.remove(invitedPos);
						setDataChanged();
					}
					// If a MyWorkspaceActivity is still open, it is marked to reload its data so
					// it shows the new application.
					MyWorkspaceActivity activity = GoGoActivityManager.getActivityManager().getActivity(MyWorkspaceActivity.class);
					if (activity != null) {
						activity.needRefresh = true;
					}
					showTost("" + applyResultDomain.info);
				} else {
					showTostError("" + applyResultDomain.info);
				}
				break;
			}
		} else {
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Closes the progress dialog opened by the apply click, on success and on error alike,
		// before the base class handles the result.
		DismissDialog();
		super.handleHttpResult(errCode, what, data);
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	/**
	 * Caches one row's views and is stored as the row's tag, so a recycled row skips inflation and
	 * injection.
	 */
	class ViewHolder {
		@ViewInject(R.id.iv_round_head)
		CircleImageView iv_round_head;

		@ViewInject(R.id.include_two)
		View include_two;

		@ViewInject(R.id.include_three)
		View include_three;

		@ViewInject(R.id.include_four)
		View include_four;

		@ViewInject(R.id.include_five)
		View include_five;

		@ViewInject(R.id.rl_status)
		View rl_status;

		@ViewInject(R.id.tv_name)
		TextView tv_name;

		@ViewInject(R.id.tv_dept)
		TextView tv_dept;

		@ViewInject(R.id.tv_hospital)
		TextView tv_hospital;

		@ViewInject(R.id.tv_title)
		TextView tv_title;

		@ViewInject(R.id.btn_apply)
		Button btn_apply;
	}

	/**
	 * Kept in fields so cleanHeaderAndFooter can detach the exact views that were added earlier.
	 */
	View footerView;

	View headerView;

	@Override
	public View getViewCallBack(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A recycled view is reused only if it carries a holder. Otherwise a new row is inflated
		// and injected.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_profile_my_workspace, null);
			ViewUtils.inject(holder, convertView);
			// The status area is hidden once, when the row is created, and no bind shows it again.
			holder.rl_status.setVisibility(View.GONE);
			convertView.setTag(holder);
		}
		final WorkspaceListItemDomain domain = baselist.get(position);
		// Recycled rows may still show the previous item's avatar group, so every group is hidden
		// before the one for this item is chosen.
		holder.iv_round_head.setVisibility(View.GONE);
		holder.include_two.setVisibility(View.GONE);
		holder.include_three.setVisibility(View.GONE);
		holder.include_four.setVisibility(View.GONE);
		holder.include_five.setVisibility(View.GONE);
		// The avatar layout is chosen by photo count. For example, 3 photos use include_three, and
		// 7 photos use include_five, which shows only the first five. A missing or empty list
		// shows the single default head.
		if (domain.photoList != null && domain.photoList.size() > 0) {
			if (domain.photoList.size() == 1) {
				finalBitmap.display(holder.iv_round_head, domain.photoList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				holder.iv_round_head.setVisibility(View.VISIBLE);
			} else if (domain.photoList.size() == 2) {
				finalBitmap.display(holder.include_two.findViewById(R.id.iv_round_head_one), domain.photoList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_two.findViewById(R.id.iv_round_head_two), domain.photoList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				holder.include_two.setVisibility(View.VISIBLE);
			} else if (domain.photoList.size() == 3) {
				finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_one), domain.photoList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_two), domain.photoList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_three), domain.photoList.get(2), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				holder.include_three.setVisibility(View.VISIBLE);
			} else if (domain.photoList.size() == 4) {
				finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_one), domain.photoList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_two), domain.photoList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_three), domain.photoList.get(2), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_four), domain.photoList.get(3), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				holder.include_four.setVisibility(View.VISIBLE);
			} else if (domain.photoList.size() > 4) {
				finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_one), domain.photoList.get(0), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_two), domain.photoList.get(1), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_three), domain.photoList.get(2), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_four), domain.photoList.get(3), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_five), domain.photoList.get(4), new MyBitmapCallBack(R.drawable.icon_doctor_head));
				holder.include_five.setVisibility(View.VISIBLE);
			}

		} else {
			holder.iv_round_head.setVisibility(View.VISIBLE);
			holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
		}

		String titleName = "";
		// Only adapter position 0, the first suggestion, gets a title. It uses the server tip if
		// one is present and a built-in text otherwise, so every other row hides the title view.
		if (position == 0) {
			if (!TextUtils.isEmpty(resultDomain.maybeJoinTip))
				titleName = resultDomain.maybeJoinTip;
			else
				titleName = "为您找到一下可能想加入的工作组";
		}
		if (TextUtils.isEmpty(titleName)) {
			holder.tv_title.setVisibility(View.GONE);
		} else {
			holder.tv_title.setVisibility(View.VISIBLE);
			holder.tv_title.setText(titleName);
		}
		// Apply is offered only when teamUserStatus is -1 and the item has an action.
		if (domain.teamUserStatus == MyWorkspaceActivity.GROUP_STATUS_APPLY && domain.action != null) {
			holder.btn_apply.setVisibility(View.VISIBLE);
			if (domain.action != null) {
				holder.btn_apply.setText(domain.action.text);
				// A new listener is set on each bind so it captures this row's position and
				// domain, not those of the item the recycled view showed before.
				holder.btn_apply.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Remembered for handleHttpResult, which removes this index when the apply
						// succeeds.
						invitedPos = position;
						// Shows the dialog before the request. The HANDLER_HTTP_APPLY branch
						// closes it again through DismissDialog.
						showDialog(false);
						Http2Service.doHttp(HttpResultDomain.class, domain.action, null, ApplyJoinWorkspaceActivity.this, HANDLER_HTTP_APPLY);
					}
				});
			}
		} else {
			holder.btn_apply.setVisibility(View.GONE);
		}

		holder.tv_name.setText(domain.teamName);
		holder.tv_dept.setText(domain.department);
		holder.tv_hospital.setText(domain.hospitalName);

		return convertView;
	}

	/**
	 * Adds a header whose search entry opens the screen named by resultDomain.searchAction.
	 */
	private void initHeader() {
		headerView = inflater.inflate(R.layout.header_profile_search_workspace, null);
		TextView tv_search_doctor = (TextView) headerView.findViewById(R.id.tv_search_doctor);
		tv_search_doctor.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelUtil.goActivityByAction(ct, resultDomain.searchAction);
			}
		});
		actualListView.addHeaderView(headerView);
	}

	private void initFooter() {
		footerView = inflater.inflate(R.layout.footer_profile_search_workspace, null);
		Button btn_create = (Button) footerView.findViewById(R.id.btn_create);
		TextView tv_create_title = (TextView) footerView.findViewById(R.id.tv_create_title);
		// When there are no suggestions, the create-group tip is hidden. This reads baselist, so
		// setUI must assign it before calling initFooter.
		if (baselist == null || baselist.size() == 0) {
			tv_create_title.setVisibility(View.GONE);
		} else {
			tv_create_title.setText(resultDomain.createTeamTip);
		}
		btn_create.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				RelUtil.goActivityByAction(ct, resultDomain.createAction);
			}
		});
		actualListView.addFooterView(footerView);
	}

	/**
	 * Detaches and forgets any previous header and footer, so calling setUI again does not stack
	 * duplicate views on the list.
	 */
	private void cleanHeaderAndFooter() {
		if (footerView != null) {
			actualListView.removeFooterView(footerView);
			footerView = null;
		}
		if (headerView != null) {
			actualListView.removeHeaderView(headerView);
			headerView = null;
		}
	}

	/**
	 * Overwritten by each apply click before its request is sent.
	 */
	int invitedPos = -4;

	@Override
	protected void setUI() {
		// Shares the list object instead of copying it, so later edits to suggestionTeamList show
		// up in the adapter.
		baselist = resultDomain.suggestionTeamList;
		// The old views are removed first, then the footer and header are rebuilt from the current
		// data before the adapter is notified.
		cleanHeaderAndFooter();
		initFooter();
		initHeader();
		setDataChanged();
		// Tapping a row does nothing. Only the apply button inside a row acts.
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			}
		});
	}

	/**
	 * Left empty because the screen's data arrives complete in the intent, with no refresh or
	 * paging.
	 */
	@Override
	protected void refreshData(BaseDomain<WorkspaceDataDomain> data) {
	}

	@Override
	protected void loadMoreData(BaseDomain<WorkspaceDataDomain> data) {
	}

}
