/*
 * Searches workspaces by keyword, shows the matches in a paged list, and lets the user apply to
 * join one. A search can start from typing, the keyboard's search key or the ll_search view. Each
 * of these reaches doSearch, which posts the keyword to the ActionDomain taken from the intent.
 * handleHttpResult then sorts responses by request code: HANDLER_SEARCH_RESULT rebuilds the list
 * through setUI, 102 appends a page fetched from nextAction, and HANDLER_HTTP_APPLY handles a join
 * request sent from a row's button. team_list, resultDomain and the adapter all point at the same
 * list once a search has succeeded, so load-more pages appended to resultDomain show up in the
 * adapter.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.domain.http.service.profile.HttpResultSearchWorkspaceDomain;
import com.torsavel.postop.doctor.android.domain.profile.WorkspaceListItemDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.torsavel.postop.sdk.android.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 搜索工作组
 * 
 */
public class SearchWorkspaceActivity extends BaseListFragmentActivity {

	
	// 查询匹配
	public static final int HANDLER_SEARCH_MESSAGE = 12;
	// 加入工作组
	public static final int HANDLER_HTTP_APPLY = 13;
	// 搜索结果
	private final static int HANDLER_SEARCH_RESULT = 11;
	
	// title
	@ViewInject(R.id.et_search)
	EditText et_search;
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.btn_cancel)
	Button btn_cancel;
	
	// main body
	@ViewInject(R.id.ll_root_view)
	View ll_root_view;
	
	TeamListAdapter adapter;
	HttpResultSearchWorkspaceDomain resultDomain;
	Message msg = Message.obtain();
	/**
	 * The list shown by the adapter. onResume can set it to null, and setAdapter and setUI then
	 * replace it with an empty list.
	 */
	List<WorkspaceListItemDomain> team_list = new ArrayList<WorkspaceListItemDomain>();
	/**
	 * Set while a search started by typing is pending, so later edits start no further request. It
	 * is cleared when that search's result or error arrives.
	 */
	boolean isRequestRelation = false;

	// 前一个页面带入的跳转Action
	private ActionDomain actionDomain;

	/**
	 * 加载下一页的Action
	 */
	private ActionDomain nextAction;

	@ViewInject(R.id.ll_search)
	View ll_search;

	// 搜索关键字
	private String searchKey = "";

	@ViewInject(R.id.ll_empty)
	View ll_empty;
	
	/**
	 * The ActionDomain extra is the endpoint every first-page search posts to. Without it the
	 * activity finishes at once and returns false.
	 */
	@Override
	protected boolean intentData() {
		Intent in = getIntent();
		actionDomain = (ActionDomain) in
				.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		if (actionDomain == null) {
			finish();
			return false;
		} else {
			return true;
		}
	}


	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_search_doctor);
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Pull-down refresh is turned off, and loadNewData is empty, so the list only grows
		// forward through loadMoreData.
		closePullDownRefresh();
		initTitle();
		et_search.setHint("请输入工作组名称关键字");
		
		// Any touch on the list hides the soft keyboard. Returning false leaves the event
		// unconsumed, so the list still scrolls and handles clicks as usual.
		actualListView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewTool.onHideInputSoftKeyboard(SearchWorkspaceActivity.this);
				return false;
			}
		});
	}

	private void initTitle() {
		iv_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Resets paging and clears team_list in place, so the adapter, which holds the same list,
		// redraws as empty. Clearing the text runs the watcher, which hides this button. The
		// keyboard is reopened after 500 ms, but only if it is not already showing.
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清空搜索
				resetLoadState();
				team_list.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				et_search.setText("");
				hideEmptyMessage();
				if (!keybord_visible)
					baseHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							ViewTool.onShowSoftInput(et_search);
						}
					}, 500);
			}
		});

		// 软键盘搜索键
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// When the search key is pressed and the input method is active, non-blank text is saved
		// as searchKey, the keyboard is hidden and a search runs. Blank text forces the keyboard
		// open instead. It returns true only in these cases, so other editor actions keep their
		// default handling.
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean flag = false;

				if (actionId == EditorInfo.IME_ACTION_SEARCH) {

					InputMethodManager imm = (InputMethodManager) v
							.getContext().getSystemService(
									Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()) {
						if (!et_search.getText().toString().trim().isEmpty()) {
							searchKey = et_search.getText().toString().trim();
							ll_empty.setVisibility(View.GONE);
							imm.hideSoftInputFromWindow(
									v.getApplicationWindowToken(), 0);
							doSearch();
						} else {
							imm.showSoftInput(et_search,
									InputMethodManager.SHOW_FORCED);
						}
						flag = true;
					}
				}
				return flag;
			}

		});

		// 根据布局高度差判断软键盘是否显示
		ll_root_view.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					// Guesses whether the keyboard is up from the height gap between the window
					// root and ll_root_view, in pixels. For example, with a root of 1920 and
					// ll_root_view at 1200, the gap is 720, which is over 100, so the keyboard
					// counts as visible.
					@Override
					public void onGlobalLayout() {
						if ((ll_root_view.getRootView().getHeight() - ll_root_view
								.getHeight()) > 100) {
							if (!keybord_visible) {
								keybord_visible = true;
							}
						} else {
							keybord_visible = false;
						}
					}
				});
		// 绑定监听
		et_search.addTextChangedListener(new EditChangedListener());
		// Searches with the current text directly, without touching searchKey or
		// isRequestRelation.
		ll_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				doSearch();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// CommUtil.IS_CLEAR_SEARCH_DOCTOR is a shared static flag and is consumed once here.
		// Dropping team_list lets setAdapter replace it with an empty list and show the empty
		// message.
		if (CommUtil.IS_CLEAR_SEARCH_DOCTOR && team_list != null) {
			team_list = null;
			CommUtil.IS_CLEAR_SEARCH_DOCTOR = false;
			setAdapter(true);
		}

	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Clearing the text runs the watcher, which hides the cancel button. actionDomain is not
		// re-read from the new intent.
		if (et_search != null) {
			et_search.setText("");
		}
	}

	// 搜索
	protected void doSearch() {
		// Reads the trimmed text at call time, so blank input sends nothing and shows no progress.
		// The reply comes back to handleHttpResult under HANDLER_SEARCH_RESULT.
		String search_txt = et_search.getText().toString().trim();
		if (!TextUtils.isEmpty(search_txt)) {
			setLoadProgerss(true);
			HashMap<String, String> params = new HashMap<>();
			params.put("key", search_txt);
			Http2Service.doHttp(HttpResultSearchWorkspaceDomain.class,
					actionDomain, params, this, HANDLER_SEARCH_RESULT);
		}
	}

	@Override
	protected void loadInitData() {
	}

	@Override
	protected void setUI() {
		// Takes the first page and its nextAction from resultDomain. The caller has already
		// checked that data is not null, and a null teamList becomes an empty list. The adapter is
		// created on the first result; after that its list is swapped and invalidated.
		team_list = resultDomain.data.teamList;
		nextAction = resultDomain.data.nextAction;
		if (team_list == null) {
			team_list = new ArrayList<WorkspaceListItemDomain>();
		}
		if (team_list.size() == 0) {
			showEmptyMessage("很遗憾\n未搜索到符合条件的工作组");
		} else {
			hideEmptyMessage();
		}
		if (adapter == null) {
			adapter = new TeamListAdapter(team_list);
			actualListView.setAdapter(adapter);
		} else {
			adapter.setList(team_list);
			adapter.notifyDataSetInvalidated();
		}

		actualListView.setDivider(null);
	}

	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
		if (team_list == null){
			team_list = new ArrayList<WorkspaceListItemDomain>();
		}
		if (team_list.size() == 0) {
			showEmptyMessage("很遗憾\n未搜索到符合条件的工作组");
		} else {
			hideEmptyMessage();
		}
		if (adapter == null) {
			adapter = new TeamListAdapter(team_list);
			actualListView.setAdapter(adapter);
		} else {
			adapter.setList(team_list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 输入变化就走
	 * 
	 * @param s
	 */
	private void updateUI(CharSequence s) {
		// Any text shows the cancel button. Only the first non-blank edit while no typed search is
		// pending starts a request. For example, typing "a" then "b" quickly searches for "a",
		// because doSearch reads the box right away and the "b" edit is skipped while
		// isRequestRelation is true.
		if (s.length() > 0) {
			btn_cancel.setVisibility(View.VISIBLE);
			if (!isRequestRelation && !TextUtils.isEmpty(s.toString().trim())) {
				isRequestRelation = true;
				searchKey = s.toString();
				doSearch();
			}
		} else {
			btn_cancel.setVisibility(View.GONE);
		}
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// errCode 0 means the request itself completed. apiStatus 0 inside the domain means the
		// server accepted it.
		onPullDownUpRefreshComplete();
		if (errCode == 0) {
			switch (what) {
			case HANDLER_SEARCH_RESULT:// 搜索工作组
				resultDomain = (HttpResultSearchWorkspaceDomain) data;
				// The guard is cleared whatever the apiStatus is, so the next edit can search
				// again. The server's info message is shown in both outcomes.
				isRequestRelation = false;
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					setUI();
					setProgerssDismiss();
				} else {
					setLoadProgerss(false);
				}
				showTost(resultDomain.info);
				break;
			// An empty or missing page stops further paging. Otherwise the rows are appended to
			// resultDomain's list, which must already hold a first page, and team_list is pointed
			// at that list before the redraw.
			case 102:// 加载更多
				HttpResultSearchWorkspaceDomain tempResultDomain = (HttpResultSearchWorkspaceDomain) data;
				if (tempResultDomain.apiStatus == 0
						&& tempResultDomain.data != null) {
					if (tempResultDomain.data.teamList == null
							|| tempResultDomain.data.teamList.size() == 0) {
						hasMoreData(false);
					} else {
						resultDomain.data.teamList
								.addAll(tempResultDomain.data.teamList);
						nextAction = tempResultDomain.data.nextAction;
						team_list = resultDomain.data.teamList;
						setAdapter(true);
					}
				} else {
					showTostError(tempResultDomain.info);
					loadMoreError(true);
				}
				break;
			// On success the list is redrawn, and MyWorkspaceActivity is flagged to refresh if the
			// activity manager still holds it.
			case HANDLER_HTTP_APPLY: // 申请加入工作组
				HttpResultDomain applyResultDomain = (HttpResultDomain) data;
				if (applyResultDomain.apiStatus == 0) {
					setAdapter(true);
					MyWorkspaceActivity activity = GoGoActivityManager
							.getActivityManager().getActivity(
									MyWorkspaceActivity.class);
					if (activity != null)
						activity.needRefresh = true;
					showTost(applyResultDomain.info + "");
				} else {
					showTostError(applyResultDomain.info + "");
				}
				break;
			}
		} else {
			// 加载更多处理
			if (102 == what) {
				loadMoreError(true);
			} else if(HANDLER_SEARCH_RESULT == what){
				// 查询
				setLoadProgerss(false);
				isRequestRelation = false;
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Runs for every result, which closes the dialog opened by the join button.
		DismissDialog();
	}

	/**
	 * 加载更多
	 * */
	@Override
	protected void loadMoreData() {
		// With no nextAction there is nothing to fetch, so the footer is marked as failed.
		// Otherwise nextAction is posted with no extra parameters under code 102.
		if (nextAction == null) {
			loadMoreError(true);
		} else {
			Http2Service.doHttp(HttpResultSearchWorkspaceDomain.class,
					nextAction, null, this, 102);
		}
	}

	@Override
	protected void loadNewData() {
	}

	/**
	 * 适配器
	 *
	 */
	public class TeamListAdapter extends BaseAdapter {

		private List<WorkspaceListItemDomain> teamList;

		public void setList(List<WorkspaceListItemDomain> teamList) {
			this.teamList = teamList;
		}

		public TeamListAdapter(List<WorkspaceListItemDomain> teamList) {
			this.teamList = teamList;
			// Sets up the image loader used by getView, with the cache path and the default image.
			finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE,
					R.drawable.iv_defalut_image);
		}

		@Override
		public int getCount() {
			return teamList.size();
		}

		@Override
		public Object getItem(int position) {
			return teamList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A row is inflated when there is no view to reuse or the view has no holder tag. The
			// button's layout text is saved as the default label, and the status and title parts
			// are hidden once.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.item_profile_my_workspace, null);
				ViewUtils.inject(holder, convertView);
				holder.defaultApplyText = holder.btn_apply.getText();
				holder.rl_status.setVisibility(View.GONE);
				holder.tv_title.setVisibility(View.GONE);
				convertView.setTag(holder);

				holder.rl_parent.setBackgroundColor(getResources().getColor(
						R.color.color_list_item_defalut));
				holder.rl_parent.setEnabled(false);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			final WorkspaceListItemDomain domain = teamList.get(position);


			// 头像
			holder.iv_round_head.setVisibility(View.GONE);
			holder.include_two.setVisibility(View.GONE);
			holder.include_three.setVisibility(View.GONE);
			holder.include_four.setVisibility(View.GONE);
			holder.include_five.setVisibility(View.GONE);

			if (domain.photoList != null && domain.photoList.size() > 0) {
				if (domain.photoList.size() == 1) {
					finalBitmap.display(holder.iv_round_head, domain.photoList.get(0),new MyBitmapCallBack(R.drawable.icon_doctor_head));
					holder.iv_round_head.setVisibility(View.VISIBLE);
				} else if (domain.photoList.size() == 2) {
					finalBitmap.display(holder.include_two.findViewById(R.id.iv_round_head_one),domain.photoList.get(0),new MyBitmapCallBack(R.drawable.icon_doctor_head));
					finalBitmap.display(holder.include_two.findViewById(R.id.iv_round_head_two),domain.photoList.get(1),new MyBitmapCallBack(R.drawable.icon_doctor_head));
					holder.include_two.setVisibility(View.VISIBLE);
				} else if (domain.photoList.size() == 3) {
					finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_one),domain.photoList.get(0),new MyBitmapCallBack(R.drawable.icon_doctor_head));
					finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_two),domain.photoList.get(1),new MyBitmapCallBack(R.drawable.icon_doctor_head));
					finalBitmap.display(holder.include_three.findViewById(R.id.iv_round_head_three),domain.photoList.get(2),new MyBitmapCallBack(R.drawable.icon_doctor_head));
					holder.include_three.setVisibility(View.VISIBLE);
				} else if (domain.photoList.size() == 4) {
					finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_one),domain.photoList.get(0),new MyBitmapCallBack(R.drawable.icon_doctor_head));
					finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_two),domain.photoList.get(1),new MyBitmapCallBack(R.drawable.icon_doctor_head));
					finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_three),domain.photoList.get(2),new MyBitmapCallBack(R.drawable.icon_doctor_head));
					finalBitmap.display(holder.include_four.findViewById(R.id.iv_round_head_four),domain.photoList.get(3),new MyBitmapCallBack(R.drawable.icon_doctor_head));
					holder.include_four.setVisibility(View.VISIBLE);
				} else if (domain.photoList.size() > 4){
					finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_one),domain.photoList.get(0),new MyBitmapCallBack(R.drawable.icon_doctor_head));
					finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_two),domain.photoList.get(1),new MyBitmapCallBack(R.drawable.icon_doctor_head));
					finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_three),domain.photoList.get(2),new MyBitmapCallBack(R.drawable.icon_doctor_head));
					finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_four),domain.photoList.get(3),new MyBitmapCallBack(R.drawable.icon_doctor_head));
					finalBitmap.display(holder.include_five.findViewById(R.id.iv_round_head_five),domain.photoList.get(4),new MyBitmapCallBack(R.drawable.icon_doctor_head));
					holder.include_five.setVisibility(View.VISIBLE);
				}
			} else {
				holder.iv_round_head.setVisibility(View.VISIBLE);
				holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
			}

			// The button shows only for the GROUP_STATUS_APPLY status. With an action, its text
			// becomes the label and a click posts that action under HANDLER_HTTP_APPLY. Without
			// one, the default label returns and the listener is removed so a recycled row keeps
			// no old click.
			if (domain.teamUserStatus == MyWorkspaceActivity.GROUP_STATUS_APPLY) {
				holder.btn_apply.setVisibility(View.VISIBLE);
				if (domain.action != null) {
					holder.btn_apply.setText(domain.action.text);
					holder.btn_apply.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							showDialog(false);
							Http2Service.doHttp(
									HttpResultSearchWorkspaceDomain.class,
									domain.action, null,
									SearchWorkspaceActivity.this,
									HANDLER_HTTP_APPLY);
						}
					});
				} else {
					holder.btn_apply.setText(holder.defaultApplyText);
					holder.btn_apply.setOnClickListener(null);
				}
			} else {
				holder.btn_apply.setVisibility(View.GONE);
			}
			
			// 名称
			holder.tv_name.setText(domain.teamName);
			// 科室
			holder.tv_dept.setText(domain.department);
			// 所属医院
			holder.tv_hospital.setText(domain.hospitalName);
			return convertView;
		}

		/**
		 * ViewUtils fills these fields from the row layout. defaultApplyText is captured once,
		 * when the row is inflated.
		 */
		class ViewHolder {
			@ViewInject(R.id.rl_parent)
			View rl_parent;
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

			@ViewInject(R.id.tv_name)
			TextView tv_name;
			@ViewInject(R.id.tv_dept)
			TextView tv_dept;
			@ViewInject(R.id.tv_hospital)
			TextView tv_hospital;
			@ViewInject(R.id.btn_apply)
			Button btn_apply;
			CharSequence defaultApplyText;

			@ViewInject(R.id.rl_status)
			View rl_status;
			@ViewInject(R.id.tv_title)
			TextView tv_title;
		}
	}

	/**
	 * Written by the global layout listener and read by the cancel button.
	 */
	boolean keybord_visible = false;
	/**
	 * Passes the CharSequence in msg.obj to updateUI for HANDLER_SEARCH_MESSAGE and ignores other
	 * codes.
	 */
	Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_SEARCH_MESSAGE:
				updateUI((CharSequence) msg.obj);
				break;
			}
		}
	};

	/**
	 * 搜索输入框变化监听
	 * 
	 *
	 */
	class EditChangedListener implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every change to the text, including setText calls made by the code, and
			// passes the whole text to updateUI.
			updateUI(s);
		}
	}

	/**
	 * Push callbacks are ignored on this screen.
	 */
	@Override
	protected void jpushCallBack(Object obj, int type) {

	}
}
