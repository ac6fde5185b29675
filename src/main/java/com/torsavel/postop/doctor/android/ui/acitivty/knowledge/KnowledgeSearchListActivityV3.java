/*
 * Screen for searching knowledge articles. Start-up sends request 100 with baseAction, which
 * returns the category tags and the search endpoint; setUI then shows the saved search history and
 * those tags in recycleView. Typed text is debounced for 500 ms through searchHandler before
 * changePageStatus hides recycleView and doSearch sends request 103 with a "key" parameter.
 * Results are held in baselist and shown by KnowledegSearchAdapter on actualListView, and
 * load-more requests (102) follow nextAction. The isHttpLoading flag is shared by every request
 * path, so only one search or load-more request is in flight at a time.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.knowledge;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.http.service.knowledge.ResultKnowledgeSearchDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeSearchCategoryDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.ResultKnowledgeListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.doctor.android.ui.adapter.recycleradapter.KnowledgeHistoryAndTagSearchAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.CleanableEditText;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KnowledgeSearchListActivityV3 extends BaseListFragmentActivity {


	@Override
	protected boolean intentData() {
		// Without an action there is nothing to load, so the screen closes itself and reports
		// failure.
		if (null == baseAction) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void jpushCallBack(Object obj, int i) {

	}

	@Override
	protected void initUI() {
		super.initUI();
		initLeft();
		initRight();
		initSearch();
		monitorKeyBroadVisibility();
		// The initial request runs only after the views are found, because its callback reaches
		// setUI, which uses recycleView and et_search.
		loadInitData();
		closePullDownRefresh();
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		Http2Service.doNewHttp(ResultKnowledgeSearchDomain.class, baseAction,
				null, this, 100);
	}

	@Override
	protected void loadNewData() {
	}

	@Override
	protected void loadMoreData() {
		// A null nextAction means the last page has already arrived: the flag is released and the
		// list footer is told there is no more data.
		if (nextAction == null) {
			isHttpLoading = false;
			hasMoreData(false);
			return;
		}

		// This shares isHttpLoading with search(), so a page request is skipped while a search is
		// still pending.
		if (!isHttpLoading) {
			isHttpLoading = true;
			Http2Service.doNewHttp(ResultKnowledgeListDomain.class, nextAction,
					null, this, 102);
		}
	}


	private CleanableEditText et_search;
	private View btn_cancel;
	@ViewInject(R.id.empty)
	private TextView empty;
	@ViewInject(R.id.ll_empty)
	private View ll_empty;
	@ViewInject(R.id.iv_empty)
	private ImageView iv_empty;

	@ViewInject(R.id.rl_result_title)
	private View rl_result_title;
	@ViewInject(R.id.tv_result_title)
	private TextView tv_result_title;
	@ViewInject(R.id.recycleView)
	private RecyclerView recycleView;

	private ImageView iv_left;
	private View ll_search;//右边搜索

	private List<KnowledgeDomain> baselist;
	private BaseDomain<ResultKnowledgeListDomain> resultSearchDomain;

	/**
	 * Filled from the start-up response (request 100); it supplies the tags shown under the
	 * history.
	 */
	private List<KnowledgeSearchCategoryDomain> categoryList;
	/**
	 * Also from request 100; if it is still null, search() shows an error instead of sending a
	 * request.
	 */
	private ActionDomain searchAction;//搜索按钮调用接口
	private ActionDomain nextAction;//加载更多
	private KnowledegSearchAdapter searchAdapter;
	/**
	 * Rebuilt by cleanListAndParams before each search, so it only ever carries the current key.
	 */
	protected Map<String, String> params;
	public static final int HANDLER_SEARCH_MESSAGE = 12;//搜索


	/**
	 * Handles the debounced search message; its payload is the trimmed text that changePageStatus
	 * will search for.
	 */
	protected Handler searchHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case HANDLER_SEARCH_MESSAGE:
					changePageStatus((CharSequence)msg.obj);
					break;

				default:
					break;
			}
		};
	};

	private KnowledgeHistoryAndTagSearchAdapter mAdapter;


	/**
	 * A null or empty baselist shows the "no results" message and hides the title row. Otherwise
	 * the title shows the quoted search key in colour through Html.fromHtml. The adapter is
	 * created and attached only on the first call; later calls just refresh it.
	 */
	private void setSearchResult() {
		if (baselist == null) {
			baselist = new ArrayList<KnowledgeDomain>();
		}
		if (baselist.size() == 0) {
			showEmptyMessage("没有搜索到结果哦~");
			rl_result_title.setVisibility(View.GONE);
		} else {
			hideEmptyMessage();
			rl_result_title.setVisibility(View.VISIBLE);
			String title = "<font color=\"#495fab\">“"+searchKey+"”</font>相关文章";
			tv_result_title.setText(Html.fromHtml(title));
		}
		if (searchAdapter == null) {
			searchAdapter = new KnowledegSearchAdapter();
			actualListView.setAdapter(searchAdapter);
		} else {
			searchAdapter.notifyDataSetChanged();
		}
	}

	private BaseDomain<ResultKnowledgeSearchDomain> resultDomain;

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// The flag is cleared first for every response, success or error, so a search that was
		// re-queued while this request was pending can go out.
		isHttpLoading = false;
		if (errCode == 0) {
			switch (what) {
				case 100:
					resultDomain = (BaseDomain<ResultKnowledgeSearchDomain>)data;
					// Category list and search action are taken only on API success; the toast
					// step below runs in either case.
					if (resultDomain != null && resultDomain.apiStatus == 0) {
						categoryList = resultDomain.data.cotagoryList;
						searchAction = resultDomain.data.searchAction;
						setUI();
					}
					showTost(resultDomain);
					break;
				case 103:
					resultSearchDomain = (BaseDomain<ResultKnowledgeListDomain>)data;
					if (resultSearchDomain != null && resultSearchDomain.apiStatus == 0) {
						// A search replaces baselist with the new page and keeps the next-page
						// action for loadMoreData.
						nextAction = resultSearchDomain.data.nextAction;
						baselist = resultSearchDomain.data.guideList;
						setSearchResult();
					} else {
						showTostError(resultSearchDomain.info + "");
						setLoadProgerss(false);
					}
					break;

				case 102:
					BaseDomain<ResultKnowledgeListDomain> tempResultDomain = (BaseDomain<ResultKnowledgeListDomain>)data;
					if (tempResultDomain.apiStatus == 0 && null != tempResultDomain.data) {
						// A successful page with no entries ends paging rather than counting as an
						// error.
						if (tempResultDomain.data.guideList != null && tempResultDomain.data.guideList.size() > 0) {
							// Later pages are appended to the current list, so results accumulate
							// until the next search clears baselist.
							baselist.addAll(tempResultDomain.data.guideList);
							nextAction = tempResultDomain.data.nextAction;
							setSearchResult();
						} else {
							hasMoreData(false);
						}
					} else {
						loadMoreError(true);
						showTostError(tempResultDomain.info + "");
					}
					break;
				default:
					break;
			}
		} else {
			// On transport errors only the matching request's UI state is reset: the progress view
			// for 100, the load-more footer for 102.
			if (what == 100) {
				setLoadProgerss(false);
			} else if (102 == what) {
				loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		onPullDownUpRefreshComplete();
		setProgerssDismiss();
		DismissDialog();
	}


	@Override
	protected void setUI() {
		// The history comes from shared preferences at the time this runs. A history item only
		// puts its text into the search box, and the resulting text change starts the debounced
		// search.
		mAdapter = new KnowledgeHistoryAndTagSearchAdapter(this, getHistory(), categoryList, new KnowledgeHistoryAndTagSearchAdapter.OnHistoryAndTagClickListener() {
			@Override
			public void onClickHistoryItem(View v, String searchText) {
				et_search.setText(searchText);
			}

			@Override
			public void onClickCleanHistory(View v) {
				// Clearing history writes an empty string, which getHistory turns into an empty
				// array.
				SharedPreferencesTool.setEditor(KnowledgeSearchListActivityV3.this, PathUtil.SP_KNOWLEDGE_HISTORY, "");
				mAdapter.setHistoryData(getHistory());
			}

			@Override
			public void onClickTag(View v, ActionDomain domain) {
				RelUtil.goActivityByAction(KnowledgeSearchListActivityV3.this, domain);
			}
		});
		LinearLayoutManager manager = new LinearLayoutManager(this);
		recycleView.setLayoutManager(manager);
		recycleView.setAdapter(mAdapter);
	}

	@Override
	protected void initView(Bundle paramBundle) {
		setContentView(R.layout.activity_knowledge_search);
	}


	/**
	 * 监控键盘显示隐藏事件
	 */
	private View activityRootView;
	private boolean keybord_visible = false;
	private int screenHeight;
	private int keyBroadHeight;
	protected void monitorKeyBroadVisibility(){
		activityRootView = findViewById(R.id.ll_search_layout);
		if (null != activityRootView) {
			// The threshold is a third of the screen height. On a 1920-pixel-high window, the
			// bottom must move by more than 640 pixels to count as the keyboard opening or
			// closing.
			screenHeight = MyViewTool.getWindow().hight;
			keyBroadHeight = screenHeight / 3;//阀值设置为屏幕高度的1/3
			activityRootView.addOnLayoutChangeListener(new OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top, int right,
										   int bottom, int oldLeft, int oldTop, int oldRight,
										   int oldBottom) {
					// A drop in the bottom edge means the layout was pushed up by the keyboard; a
					// rise of the same size means it closed. Zero bottoms, as in the first layout
					// pass, are ignored.
					if (oldBottom != 0 && bottom != 0 &&(oldBottom - bottom > keyBroadHeight)) {
						keybord_visible = true;
					} else if(oldBottom != 0 && bottom != 0 &&(bottom - oldBottom > keyBroadHeight)){
						keybord_visible = false;
					}
				}
			});
		}
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// On each press, the keyboard is hidden when MyViewTool.isShouldHideInput approves the
		// focused view and the touch, and the event then goes through the normal dispatch.
		if(ev.getAction() == MotionEvent.ACTION_DOWN){
			View v = getCurrentFocus();
			if (MyViewTool.isShouldHideInput(v, ev)) {
				//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if(imm != null){
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other touch events go straight to the window's view tree and fall back to onTouchEvent
		// when no view consumes them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * 初始化取消按钮的点击事件.
	 */
	protected void initCancleButton() {
		btn_cancel = findViewById(R.id.btn_cancel);
		if (null != btn_cancel) {
			btn_cancel.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (null != et_search) {
						// Emptying the text also fires afterTextChanged, which cancels any pending
						// debounced search.
						et_search.setText("");
						if (null != baselist && baselist.size() > 0) {
							cleanListAndParams();
							setDataReload();
						}
						changeInitStatus(View.VISIBLE);
						// The keyboard is reopened after 200 ms only when the layout listener has
						// not seen it open; this keeps the search box ready for new input.
						if (!keybord_visible) {
							baseHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									ViewTool.onShowSoftInput(et_search);
								}
							}, 200);
						}
					}

				}
			});



		}
	}

	protected void initLeft() {
		iv_left = (ImageView) findViewById(R.id.iv_left);
		if (null != iv_left) {
			iv_left.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}


	protected void initRight() {

		ll_search = findViewById(R.id.ll_search);
		if (null != ll_search) {
			ll_search.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != et_search) {
						// The search button searches at once and records the term in history,
						// unlike typing, which waits for the debounce and records nothing.
						changePageStatus(et_search.getText());
						saveHistory(et_search.getText());
					}
				}
			});
		}
	}

	/**
	 * History is one colon-separated string, newest first. Any older copy of the term is removed
	 * first, so it is not listed twice, and a fifth entry is dropped before the new term goes in
	 * front. For example, "a:b:c:d:e:" plus "f" becomes "f:a:b:c:d:", and "a:b:c:d:e:" plus "c"
	 * becomes "c:a:b:d:e:".
	 */
	private void saveHistory(Editable text) {
		if(text == null || TextUtils.isEmpty(text.toString().trim())){
			return;
		}
		String historys = SharedPreferencesTool.getSharedPreferences(this,PathUtil.SP_KNOWLEDGE_HISTORY,"");
		if(!TextUtils.isEmpty(historys)){
			String[] historyList = historys.split(":");
			int length = historyList.length;
			StringBuilder kept = new StringBuilder();
			for(int i = 0; i < length; i++){
				String history = historyList[i];
				if(!TextUtils.equals(history,text)){
					kept.append(history).append(":");
				}
			}
			historys = kept.toString();
			// split drops the trailing empty string, so the count here is the number of kept
			// terms.
			historyList = historys.split(":");
			if(historyList.length == 5){
				// This cuts the fifth term and its separator from the end.
				historys = historys.substring(0, historys.length() - historyList[4].length() - 1);
			}
		}
		historys = text+":" + historys;
		SharedPreferencesTool.setEditor(this,PathUtil.SP_KNOWLEDGE_HISTORY,historys);
		if (mAdapter != null) {
			mAdapter.setHistoryData(getHistory());
		}
	}

	private String[] getHistory(){
		String historys = SharedPreferencesTool.getSharedPreferences(this,PathUtil.SP_KNOWLEDGE_HISTORY,"");
		// An empty or missing preference yields an empty array rather than null, so adapters can
		// use the result directly.
		String[] historyList = new String[0];
		if(!TextUtils.isEmpty(historys)){
			historyList = historys.split(":");
		}
		return historyList;
	}

	// 初始化搜索栏
	protected void initSearch() {

		et_search = (CleanableEditText) findViewById(R.id.et_search);
		if (null != et_search) {
			// 软键盘上显示“搜索”
			et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

			// 设置软键盘中 搜索按钮的点击事件
			et_search.setOnEditorActionListener(new OnEditorActionListener() {
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {
						InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
						// The keyboard's search action searches at once, but only while the input
						// method is active; history is not saved on this path.
						if (imm.isActive()) {
							changePageStatus(et_search.getText());// 搜索
						}
						handled = true;
					}
					return handled;
				}
			});
			et_search.addTextChangedListener(new EditChangedListener());
			initCancleButton();
		}
	}

	/**
	 * 改变页面的状态.
	 *
	 * @param s
	 * @return void
	 */
	protected void changePageStatus(CharSequence s) {
		// Blank or whitespace-only input brings back the history and tag list instead of
		// searching.
		if (s.length() > 0) {
			if (TextUtils.isEmpty(s.toString().trim())) {
				changeInitStatus(View.VISIBLE);
			} else {
				changeInitStatus(View.GONE);
				// searchKey is kept for the result title, the highlighting in list items and any
				// re-queued search.
				searchKey = s.toString().trim();
				doSearch(searchKey);// 进行动态搜索
			}
		} else {
			changeInitStatus(View.VISIBLE);
		}
	}


	private String searchKey;
	/**
	 * 开始 进行搜索
	 *
	 * @param key
	 * @return void
	 */

	protected void doSearch(String key) {
		String s = key.trim();
		// Old results are cleared before the new request, so the list is empty while the search
		// loads.
		cleanListAndParams();
		if (searchAdapter != null) {
			searchAdapter.notifyDataSetChanged();
		}
		if (TextUtils.isEmpty(s)) {
			setDataReload();
			changeInitStatus(View.VISIBLE);
		} else {
			setLoadProgerss(true);
			params.put("key", s.toString());
			search();
		}
	}


	protected void setDataReload(){
		resetLoadState();
		if (searchAdapter != null) {
			searchAdapter.notifyDataSetInvalidated();
		}
	}

	/**
	 * 改变初始页面的状态 参数只能是View.GONE或者View.VISABLE，否则在Log中抛出异常.
	 *
	 * @param status
	 * @return void
	 */
	private void changeInitStatus(int status) {
		// Any value other than GONE or VISIBLE is only logged, and the view keeps its current
		// visibility.
		if (null != recycleView) {
			if (status == View.GONE || status == View.VISIBLE) {
				hideEmptyMessage();
				recycleView.setVisibility(status);
			} else {
				LogHelper.e("参数设置错误");
			}
		}
	}

	/**
	 * 清空之前列表的内容和之前的Params.
	 *
	 * @return void
	 */
	private void cleanListAndParams() {
		if (null == baselist) {
			baselist = new ArrayList<KnowledgeDomain>();
		}
		baselist.clear();
		if (null == params) {
			params = new HashMap<String, String>();
		}
		params.clear();
	}


	/**
	 * 开始 进行搜索.
	 *
	 * @return void
	 */
	private void search() {
		// search() runs only after cleanListAndParams has put the key into params.
		setLoadProgerss(true);
		// Search needs the endpoint from the start-up response; without it only an error message
		// is shown.
		if (searchAction == null) {
			isHttpLoading = false;
			setProgerssDismiss();
			showEmptyMessage("数据出错");
			return;
		}
		if (!isHttpLoading) {
			isHttpLoading = true;
			Http2Service.doNewHttp(ResultKnowledgeListDomain.class, searchAction,
					params, this, 103);
		} else {
			// a request is still pending: this term is searched again once it has come back
			searchHandler.sendMessageDelayed(Message.obtain(searchHandler, HANDLER_SEARCH_MESSAGE, searchKey), 500);
		}
	}



	// EditText监听器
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
			// Each non-blank change replaces any pending search message, so only the text that
			// stays unchanged for 500 ms is searched.
			String str = s.toString().trim();
			if (!TextUtils.isEmpty(str)) {

				if (null != btn_cancel) {
					btn_cancel.setVisibility(View.VISIBLE);
				}
				searchHandler
						.removeMessages(HANDLER_SEARCH_MESSAGE);
				Message msg = Message
						.obtain();
				msg.what = HANDLER_SEARCH_MESSAGE;
				msg.obj = str;
				searchHandler.sendMessageDelayed(
						msg, 500);
			} else {
				// Clearing the text cancels the pending search and resets the list, so recycleView
				// returns with the history and tags.
				if (null != btn_cancel) {
					btn_cancel.setVisibility(View.GONE);
				}
				searchHandler.removeMessages(HANDLER_SEARCH_MESSAGE);
				cleanListAndParams();
				setDataReload();
				changeInitStatus(View.VISIBLE);
			}
		}
	}

	class KnowledegSearchAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Reads baselist directly; setSearchResult creates the list before this adapter is
			// attached.
			return baselist.size();
		}

		@Override
		public Object getItem(int position) {
			return baselist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final KnowledgeDomain domain = baselist.get(position);
			ViewHolder holder = null;
			if (null != convertView && null != convertView.getTag()) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(ct,
						R.layout.item_knowledge_news, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			}
			String name = domain.guideName;
			// Each occurrence of the search key in the title is wrapped in a colour tag, and
			// Html.fromHtml then renders the highlighted title.
			if (domain.guideName.contains(searchKey)) {
				name = domain.guideName.replace(searchKey, "<font color=\"#495fab\">"+searchKey+"</font>");
			}
			holder.tv_title.setText(Html.fromHtml(name));
			holder.tv_subtitle.setText("");
			if (!TextUtils.isEmpty(domain.image.src)) {
				finalBitmap.display(holder.iv_icon, domain.image.src);
			} else {
				holder.iv_icon.setImageResource(R.drawable.iv_knowledge_defalut_image);
			}
			holder.ll_item_list.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opening an article uses request code 11 and also records the current search
					// text in history.
					RelUtil.goActivityByAction(KnowledgeSearchListActivityV3.this, domain.action,11);
					saveHistory(et_search.getText());
				}
			});
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.iv_icon)
			ImageView iv_icon;
			@ViewInject(R.id.tv_title)
			TextView tv_title;
			@ViewInject(R.id.tv_subtitle)
			TextView tv_subtitle;
			@ViewInject(R.id.ll_item_list)
			View ll_item_list;
		}
	}


}
