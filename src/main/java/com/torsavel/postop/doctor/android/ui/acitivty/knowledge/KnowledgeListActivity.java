/*
 * Shows a doctor's knowledge-article lists: the screen first fetches a menu configuration (request
 * 100), then fetches and caches one article list per chosen menu entry. The "usual" radio button,
 * the department/body-position button and the popup filter all funnel into loadKnowledgeList,
 * which either reuses a cached list from dbGettedKnowledgeMap or requests its first page (request
 * 15). Pull-down (101) replaces a cached list and pull-up (102) appends the next page;
 * handleHttpResult routes every response by these request codes. While a request is in flight,
 * setRootPageRadioButtonClickable(false) disables the top buttons and the dropdown arrow, and each
 * completion path turns them back on.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.knowledge;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.ResultKnowledgeListActionDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.ResultKnowledgeListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.TorsaVelBaseListFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeListActivity extends
		TorsaVelBaseListFragmentActivity<KnowledgeDomain> {
	public static final String EXTRA_CATEGORY_CODE = "extra_category_code";
	public static final int KNOWLEDGE_RESULT_CODE = 11;

	/**
	 * Request code for fetching the first page of a list; the other codes are literals: 100 for
	 * the menu configuration, 101 for pull-down refresh, 102 for pull-up paging.
	 */
	public static final int HANDLER_HTTP_GETGUIDELIST = 15;
	@ViewInject(R.id.rl_title)
	View rl_title;
	
	@ViewInject(R.id.ll_menu)
	View ll_menu;
	@ViewInject(R.id.iv_btn_down)
	ImageView iv_btn_down;

	@ViewInject(R.id.rb_usual_list)
	RadioButton rb_usual_list;
	@ViewInject(R.id.rb_selected_dept_or_pot)
	RadioButton rb_selected_dept_or_pot;

	@ViewInject(R.id.ll_department)
	LinearLayout ll_department;
	@ViewInject(R.id.hs_dept)
	HorizontalScrollView hs_dept;

	@ViewInject(R.id.empty)
	TextView empty;
	@ViewInject(R.id.empty_sub)
	TextView empty_sub;
	@ViewInject(R.id.iv_right)
	 ImageView iv_right;
	/**
	 * Last menu-configuration response, kept from request 100.
	 */
	BaseDomain<ResultKnowledgeListActionDomain> resultDomain;
	/**
	 * Last list response, overwritten by each of requests 15, 101 and 102.
	 */
	BaseDomain<ResultKnowledgeListDomain> resultKnowledgeListDomain;
	/**
	 * Points at the guideList held in the cache entry, not at a copy.
	 */
	private List<KnowledgeDomain> currentDisplayGuideListDomains;
	/**
	 * The "usual" list action, taken from commonGuide in initRadioGroup; when it is shown the list
	 * gets the header text and its own empty message.
	 */
	private ActionDomain usualKnowledgeActionDomain;
	/**
	 * Action behind the right-hand radio button: starts as sortGuide and is replaced by whatever
	 * entry is picked in the popup.
	 */
	private ActionDomain currentRigntDBKnowledgeActionDomain;

	/**
	 * Cache entry that pairs the action which fetched a list's first page with the accumulated
	 * result; loadNewData re-sends the action and loadMoreData sends result.nextAction.
	 */
	private class TransferKnowledgeActionDomain {
		public TransferKnowledgeActionDomain(
				ActionDomain knowledgeActionDomain,
				ResultKnowledgeListDomain resultKnowledgeListDomain) {
			this.knowledgeActionDomain = knowledgeActionDomain;
			this.resultKnowledgeListDomain = resultKnowledgeListDomain;
		}

		ActionDomain knowledgeActionDomain;
		ResultKnowledgeListDomain resultKnowledgeListDomain;
	}

	/**
	 * Cache of loaded lists keyed by ActionDomain.text, so two actions with the same text share
	 * one entry.
	 */
	private Map<String, TransferKnowledgeActionDomain> dbGettedKnowledgeMap;
	/**
	 * The list on screen; every cache read and write keys on its text at the moment the call runs,
	 * including when a response arrives.
	 */
	private ActionDomain currentDisplayActionDomain;

	private ListView pop_ListView;

	private List<ActionDomain> depListDomains;
	private List<ActionDomain> bodyListDomains;
	/**
	 * Entries currently fed to the popup ListView, switched by its two tab buttons.
	 */
	private List<ActionDomain> currentdbListDomains;
	private RadioButton rb_by_bodyposition;
	private RadioButton rb_by_department;

	private PopupWindow popupWindow_new_session;

	private TextView headerView;

	/**
	 * Mirrors the enabled state of the top radio buttons and gates the dropdown arrow, so the
	 * popup can't open while a request is pending.
	 */
	private boolean clickAble;

	private String title;

	private ActionDomain action;

	private ResultKnowledgeListActionDomain knowledgeListActionDomain;

	/**
	 * Always returns true; a missing extra leaves action null, which loadInitData turns into the
	 * "数据出错" message.
	 */
	@Override
	protected boolean intentData() {
		action = (ActionDomain) getIntent().getSerializableExtra(
				CommUtil.EXTRA_ACTIONDOMAIN);
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_knowledge_list);
	}

	/**
	 * Only the title and the configuration request happen here; the rest of the UI waits for the
	 * request-100 response, which calls setUI.
	 */
	@Override
	protected void initUI() {
		super.initUI();
		initTitle();
		loadInitData();
	}
 
 
	/**
	 * Falls back to "知识列表" when the action has no text; the menu bar stays hidden until
	 * initRadioGroup shows it.
	 */
	private void initTitle() {
		title = "知识列表";
		if(!TextUtils.isEmpty(action.text))
			title = action.text;
		MyViewTool.setTitileInfo(this, title, null);
		ll_menu.setVisibility(View.GONE);
	}
	/**
	 * Called from handleHttpResult once knowledgeListActionDomain is set, because the radio
	 * buttons, search button and popup all read from it.
	 */
	@Override
	protected void setUI() {
		initRadioGroup(knowledgeListActionDomain);// 初始化顶部
		initSearchBt();

		iv_btn_down.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (clickAble) {
					getPopupWindow(knowledgeListActionDomain);
				}
			}
		});
		// Opens the screen on the usual list, which initRadioGroup has just set.
		loadKnowledgeList(usualKnowledgeActionDomain);
	}



	/**
	 * Fetches the menu configuration with request code 100; handleHttpResult calls setUI on
	 * success.
	 */
	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		setRootPageRadioButtonClickable(false);
		resetLoadState();
		if (action != null) {
			Http2Service.doNewHttp(ResultKnowledgeListActionDomain.class,
					action, null, this, 100);
		} else {
			setProgerssDismiss();
			showEmptyMessage("数据出错");
			setRootPageRadioButtonClickable(true);
		}
	}

	/**
	 * Pull-up paging: uses the nextAction saved in the current list's cache entry; with no entry
	 * or no nextAction it stops paging with hasMoreData(false) and sends no request.
	 */
	@Override
	protected void loadMoreData() {
		setRootPageRadioButtonClickable(false);
		TransferKnowledgeActionDomain entry = dbGettedKnowledgeMap
				.get(currentDisplayActionDomain.text);
		ActionDomain action = entry == null ? null
				: entry.resultKnowledgeListDomain.nextAction;
		if (action != null) {
			Http2Service.doNewHttp(ResultKnowledgeListDomain.class, action,
					null, this, 102);
		} else {
			setProgerssDismiss();
			hasMoreData(false);
			setRootPageRadioButtonClickable(true);
		}
	}

	/**
	 * Pull-down refresh re-sends the action that fetched the current list's first page; the
	 * request-101 response replaces the cached result.
	 */
	@Override
	protected void loadNewData() {
		
		resetLoadState();
		setRootPageRadioButtonClickable(false);
		TransferKnowledgeActionDomain entry = dbGettedKnowledgeMap
				.get(currentDisplayActionDomain.text);
		ActionDomain action = entry == null ? null
				: entry.knowledgeActionDomain;
		if (action != null) {
			Http2Service.doNewHttp(ResultKnowledgeListDomain.class, action,
					null, this, 101);
		} else {
			setProgerssDismiss();
			showEmptyMessage("数据出错");
			setRootPageRadioButtonClickable(true);
		}
	}

	/**
	 * Removing before adding keeps the header from being added twice when the usual list is shown
	 * again; the TextView is built once and reused.
	 */
	private void setHeaderView() {
		actualListView.removeHeaderView(headerView);
		if (headerView == null) {
			headerView = new TextView(ct);
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					ViewTool.dip2px(ct, 30f));
			headerView.setTextColor(getResources().getColor(
					R.color.color_text_grey_6));
			headerView.setTextSize(13);
			headerView.setText("患者关注您后可以直接浏览您收藏的患教资料");
			headerView.setBackgroundColor(getResources().getColor(
					R.color.color_doctor_background_grey));
			headerView.setPadding(ViewTool.dip2px(ct, 15f), 0, 0, 0);
			headerView.setGravity(Gravity.CENTER_VERTICAL);
			headerView.setLayoutParams(params);
		}
		actualListView.addHeaderView(headerView);
	}

	/**
	 * Makes the given action current, then shows its cached list or fetches its first page with
	 * request 15. The header appears only for the usual list.
	 */
	protected void loadKnowledgeList(ActionDomain knowledgeActionDomain) {
		currentDisplayActionDomain = knowledgeActionDomain;
		if (usualKnowledgeActionDomain != null) {
			if (currentDisplayActionDomain.equals(usualKnowledgeActionDomain)) {
				setHeaderView();
			} else {
				actualListView.removeHeaderView(headerView);
			}
		}
		// Created lazily because the first call comes from setUI, after the configuration
		// response.
		if (dbGettedKnowledgeMap == null) {
			dbGettedKnowledgeMap = new HashMap<String, TransferKnowledgeActionDomain>();
		}
		// A pending reload drops the usual list's cache entry so the next load of it goes to the
		// server; the flag is cleared only in addNewKnowledgeListMap.
		if (needRefreshCommonList)
			dbGettedKnowledgeMap.remove(usualKnowledgeActionDomain.text);
		if (dbGettedKnowledgeMap.containsKey(currentDisplayActionDomain.text)) {
			setKnowledgeList();
		} else {
			setLoadProgerss(true);
			setRootPageRadioButtonClickable(false);
			resetLoadState();
			Http2Service.doNewHttp(ResultKnowledgeListDomain.class,
					currentDisplayActionDomain, null, this,
					HANDLER_HTTP_GETGUIDELIST);
		}
	}

	/**
	 * Set through MarkReloadCommonKnowledgeList; read by onResume and loadKnowledgeList.
	 */
	private boolean needRefreshCommonList = false;

	/**
	 * On return to the screen, reloads the usual list only if a reload was requested and that list
	 * is the one showing.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (needRefreshCommonList && usualKnowledgeActionDomain != null
				&& currentDisplayActionDomain.equals(usualKnowledgeActionDomain)) {
			loadKnowledgeList(usualKnowledgeActionDomain);
		}
	}

	/**
	 * Stores a first page under the current list's text and shows it; a successful fresh fetch
	 * also ends any pending reload of the usual list.
	 */
	protected void addNewKnowledgeListMap(
			ResultKnowledgeListDomain knowledgeListDomain) {
		TransferKnowledgeActionDomain transferKnowledgeActionDomain = new TransferKnowledgeActionDomain(
				currentDisplayActionDomain, knowledgeListDomain);
		dbGettedKnowledgeMap.put(currentDisplayActionDomain.text,
				transferKnowledgeActionDomain);
		setKnowledgeList();
		if (needRefreshCommonList) {
			needRefreshCommonList = false;
		}
		
	}

	/**
	 * Expects a cache entry for the current list to exist, since paging and refresh only run after
	 * a first page was stored.
	 */
	protected void refreshKnowledgeListMap(
			ResultKnowledgeListDomain knowledgeListDomain, boolean isLoadNew) {
		// Pull-down replaces the whole result, so the list and its nextAction both restart from
		// page one.
		if (isLoadNew) {
			dbGettedKnowledgeMap.get(currentDisplayActionDomain.text).resultKnowledgeListDomain = knowledgeListDomain;
		} else {
			// Pull-up appends items and takes the new page's nextAction; for example 20 cached
			// items plus a 10-item page gives 30, and the next pull-up follows the newer
			// nextAction.
			dbGettedKnowledgeMap.get(currentDisplayActionDomain.text).resultKnowledgeListDomain.guideList
					.addAll(knowledgeListDomain.guideList);
			dbGettedKnowledgeMap.get(currentDisplayActionDomain.text).resultKnowledgeListDomain.nextAction = knowledgeListDomain.nextAction;
		}
		setKnowledgeList();
	}

	/**
	 * Copies the cached list into the adapter's backing list, picks the empty state, then clears
	 * the loading state and re-enables the top buttons.
	 */
	protected void setKnowledgeList() {
		currentDisplayGuideListDomains = dbGettedKnowledgeMap
				.get(currentDisplayActionDomain.text).resultKnowledgeListDomain.guideList;
		baselist.clear();
		baselist.addAll(currentDisplayGuideListDomains);

		// An empty usual list gets a hint about saving articles plus its own icon; any other empty
		// list gets the plain "暂无内容" message.
		if (baselist.size() <= 0) {
			String emptyMsg;
			if (usualKnowledgeActionDomain != null) {
				if (currentDisplayActionDomain
						.equals(usualKnowledgeActionDomain)) {
					emptyMsg = "暂无内容，点击文章下收藏按钮添加";
					showEmptyMessage(emptyMsg);
					empty_sub.setVisibility(View.VISIBLE);
					iv_empty.setImageResource(R.drawable.knowledge_icon_empty);
				} else {
					emptyMsg = "暂无内容";
					showEmptyMessage(emptyMsg);
					empty_sub.setVisibility(View.GONE);
					iv_empty.setImageResource(R.drawable.ic_meiyouziliao);
				}
			} else {
				emptyMsg = "暂无内容";
				showEmptyMessage(emptyMsg);
				empty_sub.setVisibility(View.GONE);
				iv_empty.setImageResource(R.drawable.ic_meiyouziliao);
			}

		} else {
			hideEmptyMessage();
		}

		
		resetLoadState();
		setDataChanged();
		setRootPageRadioButtonClickable(true);
		setProgerssDismiss();
	}

	/**
	 * The popup is built once; later openings reuse it with whichever tab and adapter were last
	 * set. The department and body-position lists are read from the configuration only on the
	 * first opening.
	 */
	protected void getPopupWindow(ResultKnowledgeListActionDomain action) {

		if (null!=popupWindow_new_session) {
			popupWindow_new_session.showAsDropDown(rl_title);
		} else {
			depListDomains = action.deptList;
			bodyListDomains = action.partList;
			initPopuptWindow();
			popupWindow_new_session.showAsDropDown(rl_title);
			rb_by_department.setChecked(true);
			// Set here because the initial setChecked(true) runs before the tab listener is
			// attached, so that listener never fills the list the first time.
			pop_ListView.setAdapter(new MenuAdapter(depListDomains));
		}
	}

	/**
	 * Guards against a popup that was never created or is already closed.
	 */
	private void popupWindowDissmiss() {
		if (popupWindow_new_session != null&& popupWindow_new_session.isShowing())
			popupWindow_new_session.dismiss();
	}

	/**
	 * Builds the full-screen filter popup; each tab button swaps in a new MenuAdapter over its
	 * list when it becomes checked.
	 */
	protected void initPopuptWindow() {
		if (currentdbListDomains == null) {
			currentdbListDomains = new ArrayList<ActionDomain>();
		}

		View popupWindow_view = inflater.inflate(
				R.layout.pop_knowlege_filter, null, false);
		popupWindow_new_session = new PopupWindow(popupWindow_view,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		popupWindow_new_session.setFocusable(true);
		popupWindow_new_session.setOutsideTouchable(true);
		popupWindow_new_session.update();
		// A touch that reaches the popup's root view closes it; returning false leaves the event
		// unconsumed.
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				popupWindowDissmiss();
				return false;
			}
		});
		pop_ListView = (ListView) popupWindow_view
				.findViewById(R.id.listView);
		pop_ListView.setDivider(null);
		rb_by_department = (RadioButton) popupWindow_view
				.findViewById(R.id.rb_by_department);
		rb_by_department.setChecked(true);
		rb_by_department
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (rb_by_department.isChecked()) {
							currentdbListDomains = depListDomains;
							pop_ListView
									.setAdapter(new MenuAdapter(
											currentdbListDomains));
						} 
					}
				});
		rb_by_bodyposition = (RadioButton) popupWindow_view
				.findViewById(R.id.rb_by_position);
		rb_by_bodyposition
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (rb_by_bodyposition.isChecked()) {
							currentdbListDomains = bodyListDomains;
							pop_ListView
									.setAdapter(new MenuAdapter(
											currentdbListDomains));
						}
					}
				});
	}

	/**
	 * onPullDownUpRefreshComplete and DismissDialog run for every response, whatever the request
	 * code or outcome.
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		onPullDownUpRefreshComplete();
		if (errCode == 0) {
			switch (what) {
			// Configuration response: only with apiStatus 0 and data present does the screen build
			// its UI; otherwise it shows a toast and ends the loading state.
			case 100:
				resultDomain = (BaseDomain<ResultKnowledgeListActionDomain>) data;
				if (resultDomain.apiStatus == 0
						&& resultDomain.data != null) {
					knowledgeListActionDomain = resultDomain.data;
					setUI();
				} else {
					showTost(resultDomain);
					setLoadProgerss(false);
				}

				break;

			// First page of a list: success caches and shows it, failure shows a toast and
			// re-enables the buttons.
			case HANDLER_HTTP_GETGUIDELIST:
				resultKnowledgeListDomain = (BaseDomain<ResultKnowledgeListDomain>) data;
				if (resultKnowledgeListDomain.apiStatus == 0
						&& resultKnowledgeListDomain.data != null) {
					addNewKnowledgeListMap(resultKnowledgeListDomain.data);
				} else {
					showTost(resultKnowledgeListDomain);
					setProgerssDismiss();
					setRootPageRadioButtonClickable(true);
				}
				break;

			// A failed refresh only re-enables the buttons and keeps the cached list as it was.
			case 101:// 下拉刷新
				resultKnowledgeListDomain = (BaseDomain<ResultKnowledgeListDomain>) data;
				if (resultKnowledgeListDomain.apiStatus == 0
						&& resultKnowledgeListDomain.data != null) {
					refreshKnowledgeListMap(
							resultKnowledgeListDomain.data, true);
				} else {
					setRootPageRadioButtonClickable(true);
				}
				break;
			case 102://上拉加载

				resultKnowledgeListDomain = (BaseDomain<ResultKnowledgeListDomain>) data;
				if (resultKnowledgeListDomain.apiStatus == 0) {
					// A successful page with no items, or with no data, ends paging rather than
					// appending.
					if (resultKnowledgeListDomain.data != null
							&& resultKnowledgeListDomain.data.guideList.size() > 0) {
						refreshKnowledgeListMap(
								resultKnowledgeListDomain.data, false);
					} else {
						hasMoreData(false);
						setRootPageRadioButtonClickable(true);
					}
				} else {
					// A failure with a nonzero apiStatus marks the load-more as failed.
					loadMoreError(true);
					showTost(resultKnowledgeListDomain);
					setRootPageRadioButtonClickable(true);
				}
				break;
			}

		} else {
			// Transport-level failure: each request code undoes its own loading state before the
			// shared error handling.
			if (100 == what) {
				setLoadProgerss(false);
			} else if (102 == what) {
				loadMoreError(true);
			} 
			MyViewTool.checkCentreError(ct, errCode, data);
			setRootPageRadioButtonClickable(true);
		}
		DismissDialog();
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	class ViewHolder {

		@ViewInject(R.id.tv_title)
		TextView tv_title;
		@ViewInject(R.id.tv_subtitle)
		TextView tv_subtitle;
		@ViewInject(R.id.iv_icon)
		ImageView iv_icon;
		@ViewInject(R.id.ll_item_list)
		View ll_item_list;
	}

	/**
	 * Builds one article row: title from guideName, an empty subtitle, an icon, and a click that
	 * opens the article's action.
	 */
	@Override
	public View getViewCallBack(int position, View convertView,
			ViewGroup parent) {
		final KnowledgeDomain domain = baselist.get(position);
		ViewHolder holder = null;
		// A recycled view without a holder tag is treated like a new one and inflated again.
		if (null == convertView || null == convertView.getTag()) {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_knowledge_news, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText("" + domain.guideName);
		holder.tv_subtitle.setText("");
		// The image is loaded only when it has a non-empty src; otherwise the default image shows.
		if (!TextUtils.isEmpty(domain.image.src))
			finalBitmap.display(holder.iv_icon, domain.image.src);
		else
			holder.iv_icon.setImageResource(R.drawable.iv_knowledge_defalut_image);
		holder.ll_item_list.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				RelUtil.goActivityByAction(KnowledgeListActivity.this,
						domain.action);
			}
		});
		return convertView;
	}

	/**
	 * Adapter for the popup's filter entries; the entry whose text matches the displayed list is
	 * drawn in the main blue.
	 */
	class MenuAdapter extends BaseAdapter {
		List<ActionDomain> list;

		public MenuAdapter(List<ActionDomain> list) {
			this.list = list;
		}

		/**
		 * Swaps the backing list and redraws.
		 */
		public void notifyDataSetChanged(List<ActionDomain> list) {
			this.list = list;
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list shows as an empty menu.
			return null != list ? list.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null != list ? list.get(arg0) : null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder viewHolder = null;
			if (null == convertView) {
				convertView = inflater.inflate(R.layout.item_knowlege_filter,
						null);
				viewHolder = new ViewHolder();
				ViewUtils.inject(viewHolder, convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final ActionDomain domain = list.get(position);
			viewHolder.tv_filter_name.setText(domain.text);
			if (currentDisplayActionDomain.text.equals(domain.text)) {
				viewHolder.tv_filter_name.setTextColor(getResources().getColor(
						R.color.color_doctor_main_blue));
			} else {
				viewHolder.tv_filter_name.setTextColor(getResources().getColor(
						R.color.color_text_grey_6));
			}
			// Picking an entry puts it on the right-hand button and loads its list, then closes
			// the popup.
			viewHolder.tv_filter_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					currentRigntDBKnowledgeActionDomain = domain;
					setRootRightButtonStatus(currentRigntDBKnowledgeActionDomain);
					// If the button is not yet checked, checking it fires its listener, which
					// loads the list; if it is already checked no change event fires, so the list
					// is loaded directly.
					if (!rb_selected_dept_or_pot.isChecked())
						rb_selected_dept_or_pot.setChecked(true);
					else
						loadKnowledgeList(currentRigntDBKnowledgeActionDomain);
					popupWindowDissmiss();
				}
			});
 
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.tv_filter_name)
			TextView tv_filter_name;
			@ViewInject(R.id.v_filter_line)
			View v_filter_line;
		}
	}

	/**
	 * The search icon is shown only when the configuration supplies a searchAction.
	 */
	protected void initSearchBt() {
		iv_right.setVisibility(View.GONE);
		if (knowledgeListActionDomain.searchAction != null) {
			iv_right.setImageResource(R.drawable.base_btn_search_xml);
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// 跳搜索
					RelUtil.goActivityByAction(ct,
							knowledgeListActionDomain.searchAction);
				}
			});

		}
	}

	/**
	 * Wires the two top radio buttons: the left one always shows the usual list, and the right one
	 * appears only when sortGuide or a popup choice gives it an action. Each button loads only
	 * when it becomes checked.
	 */
	protected void initRadioGroup(
			ResultKnowledgeListActionDomain resultKnowledgeListActionDomain) {
		usualKnowledgeActionDomain = resultKnowledgeListActionDomain.commonGuide;
		rb_usual_list.setText("" + usualKnowledgeActionDomain.text);
		rb_usual_list
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (rb_usual_list.isChecked()) {
							loadKnowledgeList(usualKnowledgeActionDomain);
						}
					}
				});

		// INVISIBLE, not GONE, so the button keeps its place in the bar.
		if (resultKnowledgeListActionDomain.sortGuide == null) {
			rb_selected_dept_or_pot.setVisibility(View.INVISIBLE);
		} else {
			setRootRightButtonStatus(resultKnowledgeListActionDomain.sortGuide);
		}
		rb_selected_dept_or_pot
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (rb_selected_dept_or_pot.isChecked()) {
							if (currentRigntDBKnowledgeActionDomain != null)
								loadKnowledgeList(currentRigntDBKnowledgeActionDomain);
						}
					}
				});
		// The menu bar, hidden in initTitle, is shown once the buttons are set up.
		ll_menu.setVisibility(View.VISIBLE);

	}

	/**
	 * Records the action for the right-hand button and shows its text; it does not load the list
	 * by itself.
	 */
	private void setRootRightButtonStatus(ActionDomain knowledgeActionDomain) {
		currentRigntDBKnowledgeActionDomain = knowledgeActionDomain;
		rb_selected_dept_or_pot.setText(""
				+ currentRigntDBKnowledgeActionDomain.text);
		rb_selected_dept_or_pot.setVisibility(View.VISIBLE);

	}

	/**
	 * Turns both top radio buttons and the dropdown arrow on or off together.
	 */
	private void setRootPageRadioButtonClickable(boolean clickable) {
		this.clickAble = clickable;
		rb_usual_list.setEnabled(clickable);
		rb_selected_dept_or_pot.setEnabled(clickable);
	}
	
	/**
	 * Flags the usual list for a fresh fetch on the next onResume or loadKnowledgeList.
	 */
	public void MarkReloadCommonKnowledgeList(boolean is_reload)
	{
		needRefreshCommonList = is_reload;
	}
 
	/**
	 * Empty-state image whose drawable setKnowledgeList picks.
	 */
	@ViewInject(R.id.iv_empty)
	ImageView iv_empty;
}
