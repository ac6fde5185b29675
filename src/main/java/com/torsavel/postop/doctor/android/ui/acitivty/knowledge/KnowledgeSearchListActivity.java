/*
 * Knowledge-base search screen. Typed text is held back by a handler for 500 ms before a search
 * request goes out with the trimmed text as the "key" parameter; the keyboard's search action and
 * the search button send it at once. Results come back through handleHttpResult under code 15 for
 * a fresh search or 102 for the next page. Both codes pass through addNewData, which appends
 * guideList to the shared baselist and stores the next-page action. If the field's text changed
 * while a request was pending, addNewData drops the response and searches again. A layout listener
 * tracks whether the soft keyboard is up, so clearing the field can reopen it.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.knowledge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLayoutChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.knowledge.KnowledgeDomain;
import com.torsavel.postop.doctor.android.domain.knowledge.ResultKnowledgeListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.TorsaVelBaseListFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.HashMap;

/**
 * 知识库搜索列表页
 **/
public class KnowledgeSearchListActivity extends TorsaVelBaseListFragmentActivity<KnowledgeDomain> {
	@ViewInject(R.id.ll_init)
	LinearLayout ll_init;
	@ViewInject(R.id.et_search)
	EditText et_search;
	@ViewInject(R.id.btn_cancel)
	View btn_cancel;
	
	/**
	 * Action for the next results page, taken from the last response; while it is null,
	 * loadMoreData just reports that there is no more data.
	 */
	private ActionDomain nextAction;
	private ActionDomain action;
	/**
	 * Last response and its payload; handleHttpResult stores them before calling addNewData, which
	 * reads knowledgeListDomain.
	 */
	private BaseDomain<ResultKnowledgeListDomain> resultKnowledgeListDomain;
	private ResultKnowledgeListDomain knowledgeListDomain;
	public static final int HANDLER_HTTP_SEARCHGUIDELIST = 15; // 搜索知识库
	/**
	 * Message code for a delayed text change; each edit removes any pending one, so only text left
	 * unchanged for 500 ms is searched.
	 */
	public static final int HANDLER_SEARCH_MESSAGE = 12;
	/**
	 * Parameters of the latest search; addNewData compares its "key" with the field, so doSearch
	 * must have run before any result is handled.
	 */
	private HashMap<String, String> params;

	private String searchKey;
	private View activityRootView;
	private int screenHeight = 0;// 屏幕高度
	private int keyHeight = 0;// 软件盘弹起后所占高度阀值
	/**
	 * updateUI sets this before calling doSearch, and doSearch clears it once the request has been
	 * issued.
	 */
	boolean isRequestRelation = false;
	/** 键盘是否显示 */
	protected boolean keybord_visible = false;
	
	@SuppressLint("HandlerLeak")
	Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_SEARCH_MESSAGE) {
				updateUI((CharSequence) msg.obj);
			}
		}
	};
		
	
	@OnClick(R.id.imb_base_fanhui)
	public void iv_leftOnClick(View v) {
		finish();
	}
	
	/** 搜索知识库按钮 */
	@OnClick(R.id.ll_search)
	public void ll_searchOnClick(View v) {
		// Blank or whitespace-only input is ignored.
		if (!et_search.getText().toString().trim().isEmpty()) {
			searchKey = et_search.getText().toString().trim();
			doSearch(searchKey);
		}
	}
	
	@Override
	protected boolean intentData() {
		// Target of the first-page search request; without it the screen finishes and returns
		// false.
		action = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		if (action == null) {
			finish();
			return false;
		}
		return true;
	}
	
	/** 加载更多数据 */
	@Override
	protected void loadMoreData() {
		if (nextAction != null) {
			// The page result comes back under code 102.
			Http2Service.doNewHttp(ResultKnowledgeListDomain.class, nextAction, null, this, 102);
		} else {
			hasMoreData(false);
		}
	}

	/**
	 * Only searches fill this screen, and pull-down refresh is closed in initUI, so these do
	 * nothing.
	 */
	@Override
	protected void loadNewData(){}

	@Override
	protected void loadInitData(){}
	
	/**
	 * Empty or whitespace-only text brings back the initial panel; otherwise a search starts
	 * unless isRequestRelation is already set.
	 */
	private void updateUI(CharSequence s) {
		if (s.length() > 0) {
			if (TextUtils.isEmpty(s.toString().trim())) {
				changeInitStatus(View.VISIBLE);
			} else {
				if (!isRequestRelation) {
					isRequestRelation = true;
					searchKey = s.toString().trim();
					doSearch(searchKey);
				}
			}
		} else {
			changeInitStatus(View.VISIBLE);
		}
	}
	
	protected void doSearch(String search_txt) {
		String s = search_txt.trim();
		if (!TextUtils.isEmpty(s)) {
			// Old results and load-more state are cleared first, so results for a new key never
			// mix with those of an earlier one.
			baselist.clear();
			setLoadProgerss(true);
			resetLoadState();
			// A fresh map per search; the trimmed key stored here is what addNewData checks
			// responses against.
			params = new HashMap<String, String>();
			params.put("key", s.toString());
			Http2Service.doNewHttp(ResultKnowledgeListDomain.class, action, params, this, HANDLER_HTTP_SEARCHGUIDELIST);
			isRequestRelation = false;
		}
	}
	
	@Override
	protected void setUI() {
		// 监听软键盘是否弹出
		activityRootView = findViewById(R.id.ll_knowledge_search_layout);
		screenHeight = MyViewTool.getWindow().hight;// 屏幕高度
		// For example, on a 1920 px tall screen keyHeight is 640, so the root's bottom has to rise
		// by more than 640 px to count as the keyboard opening.
		keyHeight = screenHeight / 3;// 软件盘弹起后所占高度阀值
		activityRootView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
			// Changes where either bottom is 0, as on a first layout, are ignored, and shifts
			// within the threshold leave the flag unchanged.
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,int oldRight, int oldBottom) {
				// 现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
				if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
					keybord_visible = true;
				} else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
					keybord_visible = false;
				}
			}
		});
		btn_cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 清理工作
				resetLoadState();
				// Setting empty text also triggers afterTextChanged, which clears the list and
				// shows the initial panel as well.
				et_search.setText("");
				if(baselist.size() > 0){
					baselist.clear();
					setDataReload();
				}
				changeInitStatus(View.VISIBLE);
				if (!keybord_visible) {
					// The keyboard is reopened after a 200 ms delay, and only when it is judged
					// hidden.
					baseHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ViewTool.onShowSoftInput(et_search);
						}
					}, 200);
				}
			}
		});
		// 通过点击软键盘上的搜索按钮，实现搜索功能
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

					if (imm.isActive()) {
						if (!et_search.getText().toString().trim().isEmpty()) {
							searchKey = et_search.getText().toString().trim();
							changeInitStatus(View.GONE);
							doSearch(searchKey);
						}else{
							changeInitStatus(View.VISIBLE);
						}
					}
					// The search action is consumed even when the field is blank.
					return true;
				}
				return false;
			}
		});
		
		et_search.addTextChangedListener(new EditChangedListener());
		// Makes the keyboard show a search key, which fires the editor-action listener above.
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		changeInitStatus(View.VISIBLE);
	}
	
	private void changeInitStatus(int viewStatus) {
		// Hides the empty message first, so "暂无文章" never shows together with the initial panel.
		hideEmptyMessage();
		ll_init.setVisibility(viewStatus);
	}
	
	protected void initTitle() {
		
	}

	@Override
	protected void initUI() {
		super.initUI();
		closePullDownRefresh();
		setUI();
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_knowledge_search);
	}
	
	private void addNewData() {
		setProgerssDismiss();
		searchKey = et_search.getText().toString().trim();
		// For example, a search is sent for "knee" and the user types "knee pain" before it
		// returns; the response is dropped and "knee pain" is searched instead.
		if (!params.get("key").equals(searchKey.toString().trim())) {
			doSearch(searchKey);
		} else {
			if (knowledgeListDomain.guideList != null) {
				// Appended, so a page result extends the list; doSearch has already emptied it for
				// a fresh search.
				baselist.addAll(knowledgeListDomain.guideList);
			}
			changeInitStatus(View.GONE);
			// A null nextAction here ends paging.
			nextAction = knowledgeListDomain.nextAction;
			if(baselist.size() == 0 ){
				showEmptyMessage("暂无文章");
			}
			setDataChanged();
			setProgerssDismiss();
		}

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Runs for every result, success or error, before branching.
		onPullDownUpRefreshComplete();
		DismissDialog();
		if (errCode == 0) {
			switch (what) {
			case HANDLER_HTTP_SEARCHGUIDELIST:
				 resultKnowledgeListDomain = (BaseDomain<ResultKnowledgeListDomain>) data;
				// Only apiStatus 0 counts as success.
				if (resultKnowledgeListDomain.apiStatus == 0) {
					knowledgeListDomain = resultKnowledgeListDomain.data;
					addNewData();
				}
				break;
				case 102:
				resultKnowledgeListDomain = (BaseDomain<ResultKnowledgeListDomain>) data;
				if (resultKnowledgeListDomain.apiStatus == 0) {
					knowledgeListDomain = resultKnowledgeListDomain.data;
					// A missing or empty page marks the end of the data instead of going through
					// addNewData.
					if (knowledgeListDomain.guideList != null && knowledgeListDomain.guideList.size() > 0) {
						addNewData();
					}else {//没有更多数据时
						hasMoreData(false);
					}
				}
				break;
			default:
				break;
			}
		} else {
			if (HANDLER_HTTP_SEARCHGUIDELIST == what) {
				setProgerssDismiss();
			} else if((102 == what)){
				// Only page requests report a load-more error; first-page failures just dismiss
				// the progress.
				loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct,errCode,data);
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}
	
	@Override
	public View getViewCallBack(int position, View convertView, ViewGroup parent) {
		final KnowledgeDomain domain = baselist.get(position);
		ViewHolder holder = null;
		// A recycled view is reused only when it already carries a holder tag.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_knowledge_news, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tv_title.setText("" + domain.guideName);
		holder.tv_subtitle.setText("");
		// The image is requested only when its src is non-empty.
		if(!TextUtils.isEmpty(domain.image.src)){
			this.finalBitmap.display(holder.iv_icon, domain.image.src);
		}
		holder.ll_item_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the target of the item's action with request code 11.
				RelUtil.goActivityByAction(KnowledgeSearchListActivity.this, domain.action, 11);
			}
		});
		return convertView;
	}
	class ViewHolder{
		@ViewInject(R.id.iv_icon)
		ImageView iv_icon;
		@ViewInject(R.id.tv_title)
		TextView tv_title;
		@ViewInject(R.id.tv_subtitle)
		TextView tv_subtitle;
		
		@ViewInject(R.id.ll_item_list)
		View ll_item_list;
	}
	
	/**
	 * Only afterTextChanged does anything; the other two callbacks are empty.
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
			String str = s.toString().trim();
			if (!TextUtils.isEmpty(str)) {
				btn_cancel.setVisibility(View.VISIBLE);
				// Typing "a", "ab", "abc" less than 500 ms apart results in a single search for
				// "abc".
				searchHandler.removeMessages(HANDLER_SEARCH_MESSAGE);
				Message msg = Message.obtain();
				msg.what = HANDLER_SEARCH_MESSAGE;
				msg.obj = str;
				searchHandler.sendMessageDelayed(msg, 500);
			} else {
				btn_cancel.setVisibility(View.GONE);
				// Clearing the text empties the results at once, without a request.
				baselist.clear();
				setDataReload();
				changeInitStatus(View.VISIBLE);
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
	}


}
