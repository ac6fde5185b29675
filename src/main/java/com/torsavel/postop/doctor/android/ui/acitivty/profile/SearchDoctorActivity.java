/*
 * Searches doctors by keyword through the action passed in the intent, and lists them so one can
 * be invited. Every text change goes through updateUI, which starts doSearch only when no search
 * is pending. doSearch reads the box and sends the request. handleHttpResult routes the search
 * answer to setUI, and the invite answer from doInviting to a toast and refresh flags. A global
 * flag in CommUtil, read in onResume, empties the list when another screen asks for it. The
 * isRequestRelation flag is set by updateUI and cleared only when a search answer or a search
 * error arrives.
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
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.http.service.profile.HttpResultInviteMemberDomain;
import com.torsavel.postop.doctor.android.domain.logo.DoctorDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.msg.ChatMainActivity;
import com.torsavel.postop.doctor.android.ui.adapter.DoctorListAdapter;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchDoctorActivity extends BaseListFragmentActivity {
	@ViewInject(R.id.iv_left)
	ImageView iv_left;
	@ViewInject(R.id.et_search)
	EditText et_search;

	@ViewInject(R.id.btn_cancel)
	Button btn_cancel;

	@ViewInject(R.id.ll_search)
	View ll_search;
	@ViewInject(R.id.ll_root_view)
	View ll_root_view;

	@ViewInject(R.id.ll_empty)
	View ll_empty;

	DoctorListAdapter adapter;
	/**
	 * Holds the last search answer; setUI reads its data.doctors.
	 */
	HttpResultInviteMemberDomain resultDomain;

	private static final int HANDLER_SEARCH_RESULT = 11;
	Message msg = Message.obtain();
	List<DoctorDomain> doctor_list = new ArrayList<DoctorDomain>();
	boolean isRequestRelation = false;
	private String searchKey = "";
	private boolean reset = false;
	/**
	 * 搜索消息
	 */
	public static final int HANDLER_SEARCH_MESSAGE = 12, HANDLER_HTTP_INVITING = 13;
	private ActionDomain actionDomain;

	Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == HANDLER_SEARCH_MESSAGE)
				updateUI((CharSequence) msg.obj);
		}
	};

	@Override
	protected boolean intentData() {
		Intent in = getIntent();
		// The search request is sent to this action. Without it the screen finishes and reports
		// false.
		actionDomain = (ActionDomain) in.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		if (actionDomain == null) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_search_doctor);
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Both refresh gestures are off and the three load methods are empty. The list changes
		// only through searches, onResume and invites.
		closePullDownRefresh();
		closePullUpRefresh();
		initTitle();
		// Touching the list hides the keyboard. Returning false lets the list still scroll and
		// take clicks.
		actualListView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewTool.onHideInputSoftKeyboard(SearchDoctorActivity.this);
				return false;
			}
		});

	}

	// ================
	// 全局定义变量
	// ================
	boolean keybord_visible = false;

	private void initTitle() {
		iv_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Setting empty text also calls updateUI, which hides this button. The keyboard is
				// shown 500 ms later, and only when the layout listener thinks it is hidden.
				resetLoadState();
				doctor_list.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
				et_search.setText("");
				hideEmptyMessage();
				if (!keybord_visible) {
					baseHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							ViewTool.onShowSoftInput(et_search);
						}
					}, 500);
				}

			}
		});
		// ================
		// 设置搜索事件
		// ================
		et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				// For the search action with the keyboard active, non-blank text hides the
				// keyboard and searches at once without checking isRequestRelation, and blank text
				// forces the keyboard up. The event is then consumed. Every other case returns
				// false.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) v.getContext()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive())
					{
						if (!et_search.getText().toString().trim().isEmpty()) {
							searchKey = et_search.getText().toString().trim();
							ll_empty.setVisibility(View.GONE);
							imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
							doSearch();
						} else {
							imm.showSoftInput(et_search, InputMethodManager.SHOW_FORCED);
						}
						return true;
					}
				}
				return false;
			}
		});
		ll_root_view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {

				// The keyboard counts as shown when the window's root is more than 100 pixels
				// taller than this view. For example, a root of 1920 over a view of 1800 gives
				// 120, which is visible, while 1850 gives 70, which is hidden.
				int heightDiff = ll_root_view.getRootView().getHeight() - ll_root_view.getHeight();
				if (heightDiff > 100) {
					if (!keybord_visible) {
						keybord_visible = true;

					}
				} else {
					keybord_visible = false;
				}
			}

		});
		et_search.addTextChangedListener(new EditChangedListener());
		ll_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the search area searches whatever the box holds without checking
				// isRequestRelation. Blank text sends nothing.
				doSearch();
			}
		});
	}

	class EditChangedListener implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {

			// Every edit goes to updateUI with no delay. Only an edit made while no search is
			// pending sends a request.
			updateUI(s);

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Another screen sets the global flag to ask for a cleared list. Nulling the list lets
		// setAdapter rebuild it empty and show the no-result message. The flag is reset so this
		// happens once per request.
		if (CommUtil.IS_CLEAR_SEARCH_DOCTOR && doctor_list != null) {
			doctor_list = null;
			reset = true;
			CommUtil.IS_CLEAR_SEARCH_DOCTOR = false;
			setAdapter(true);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// A new intent empties the box, which hides the cancel button through updateUI. The list
		// itself is left as it is.
		if (et_search != null) {
			et_search.setText("");
		}
	}

	protected void doSearch() {
		String search_txt = et_search.getText().toString().trim();
		// The request goes to the intent's action with the trimmed text as the key. Its answer
		// arrives in handleHttpResult under HANDLER_SEARCH_RESULT.
		if (!TextUtils.isEmpty(search_txt)) {
			setLoadProgerss(true);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("key", search_txt);
			Http2Service.doHttp(HttpResultInviteMemberDomain.class, actionDomain, params, this,
					HANDLER_SEARCH_RESULT);
		}

	}

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void loadNewData() {

	}

	@Override
	protected void loadMoreData() {

	}

	@Override
	protected void setUI() {
		// The list is replaced with the new result, and a null list becomes empty. The adapter is
		// given the new list and notified that the whole data set changed.
		doctor_list = resultDomain.data.doctors;
		if (doctor_list == null)
			doctor_list = new ArrayList<DoctorDomain>();
		if (doctor_list.size() == 0) {
			showEmptyMessage("很遗憾\n未搜索到符合条件的医生");

		} else
			hideEmptyMessage();
		if (adapter == null) {
			adapter = new DoctorListAdapter(ct, doctor_list);
			actualListView.setAdapter(adapter);
		} else {
			adapter.setList(doctor_list);
			adapter.notifyDataSetChanged();
		}
		actualListView.setDivider(null);
	}

	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
		// Used by onResume and after a successful invite. A null list is replaced by an empty one,
		// and the empty message follows the list size before the adapter is created or refreshed.
		if (doctor_list == null)
			doctor_list = new ArrayList<DoctorDomain>();
		if (doctor_list.size() == 0) {
			showEmptyMessage("很遗憾\n未搜索到符合条件的医生");

		} else
			hideEmptyMessage();
		if (adapter == null) {
			adapter = new DoctorListAdapter(ct, doctor_list);
			actualListView.setAdapter(adapter);
		} else {
			adapter.setList(doctor_list);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 刷新
	 */
	private void updateUI(CharSequence s) {
		if (s.length() > 0) {
			btn_cancel.setVisibility(View.VISIBLE);
			// The flag is set before the request, so further edits send nothing until
			// handleHttpResult clears it. Text that is only spaces still shows the cancel button
			// but sends no request.
			if (!isRequestRelation && s.toString().trim().length() > 0) {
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
		// On success, each request code takes its own branch. On failure, only the paging code and
		// the search code reset their state before the shared error display. DismissDialog runs in
		// every case, closing the dialog opened by doInviting.
		if (errCode == 0) {
			switch (what) {
			case 102:
				HttpResultInviteMemberDomain tempResultDomain = (HttpResultInviteMemberDomain) data;
				// For code 102, only a failed status or missing data is acted on; it is shown and
				// reported as a paging error.
				if (tempResultDomain.apiStatus != 0 || tempResultDomain.data == null) {
					showTostError(tempResultDomain.info);
					loadMoreError(true);
				}
				break;
			case HANDLER_HTTP_INVITING:
				HttpResultDomain invitedResultDomain = (HttpResultDomain) data;
				// A successful invite redraws the list and marks the workspace detail and chat
				// screens, when they are open, to refresh.
				if (invitedResultDomain.apiStatus == 0) {
					showTost("邀请成功");
					setAdapter(false);
					WorkspaceDetailActivity activity = GoGoActivityManager.getActivityManager()
							.getActivity(WorkspaceDetailActivity.class);
					if (activity != null) {
						activity.needRefresh = true;
					}
					ChatMainActivity chatMainActivity = GoGoActivityManager.getActivityManager()
							.getActivity(ChatMainActivity.class);
					if (chatMainActivity != null) {
						chatMainActivity.needRefresh = true;
					}
				} else {
					showTostError(invitedResultDomain.info);
				}
				break;
			case HANDLER_SEARCH_RESULT:
				resultDomain = (HttpResultInviteMemberDomain) data;
				// The flag is cleared whatever the status, so the next edit can search again. Only
				// a good answer with data replaces the list; otherwise the progress view is turned
				// off.
				isRequestRelation = false;
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					setUI();
					setProgerssDismiss();
				} else {
					setLoadProgerss(false);
				}
				showTost(resultDomain.info);
				break;
			}
		} else {

			if (102 == what) {
				loadMoreError(true);
			} else if (HANDLER_SEARCH_RESULT == what) {
				isRequestRelation = false;
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		DismissDialog();
	}

	public void doInviting(DoctorDomain domain, int position) {
		// The dialog opened here is closed by DismissDialog at the end of handleHttpResult. The
		// invite request goes to the doctor's own action with no parameters.
		showDialog();
		Http2Service.doHttp(HttpResultDomain.class, domain.action, null, this, HANDLER_HTTP_INVITING);
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

}
