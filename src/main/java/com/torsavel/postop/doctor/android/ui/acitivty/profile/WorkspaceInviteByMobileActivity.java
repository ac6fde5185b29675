/*
 * Collects a name and mobile number and, once both are non-empty after trimming, posts them as
 * "mobile" and "userName" through Http2Service to the ActionDomain passed in the intent, tagged
 * with request code 103. handleHttpResult takes that reply: on apiStatus 0 it flags an open
 * WorkspaceDetailActivity for refresh, refreshes an open ChatActivity and closes this screen. A
 * global layout listener keeps keybord_visible current, so the clear icons reopen the soft
 * keyboard only when it looks hidden. Each field's clear icon shows only while that field holds
 * text.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.ChatActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.HashMap;

/**
 * 邀请成员
 * 
 */
public class WorkspaceInviteByMobileActivity extends BaseFragmentActivity {
	public static final String EXTRA_NAME = "extra_name";
	public static final int REQUEST_CODE_CHANGE_NAME = 21;
	@ViewInject(R.id.ll_guides)
	LinearLayout ll_guides;
	@ViewInject(R.id.tv_right)
	TextView tv_right;

	@ViewInject(R.id.et_name)
	EditText et_name;
	@ViewInject(R.id.et_mobile)
	EditText et_mobile;
	@ViewInject(R.id.iv_name_del)
	ImageView iv_name_del;
	@ViewInject(R.id.iv_mobile_del)
	ImageView iv_mobile_del;

	@ViewInject(R.id.ll_change_name_root)
	LinearLayout ll_change_name_root;

	String name = "";

	/**
	 * Endpoint read from the intent in intentData and handed unchanged to Http2Service in
	 * loadInitData; it is non-null whenever intentData has returned true.
	 */
	ActionDomain actionDomain;

	@Override
	protected boolean intentData() {
		actionDomain = (ActionDomain) getIntent().getSerializableExtra(
				CommUtil.EXTRA_ACTIONDOMAIN);
		// Without an action there is nowhere to send the invite, so the screen closes and false is
		// returned.
		if (actionDomain == null) {
			finish();
			return false;
		}

		return true;
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "邀请成员", null);
		// The 200 ms delay lets the layout settle before the keyboard is requested; both fields
		// are asked in turn, the mobile field last.
		baseHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ViewTool.onShowSoftInput(et_name);
				ViewTool.onShowSoftInput(et_mobile);
			}
		}, 200);
	}

	@Override
	protected void initUI() {
		initTitle();
		tv_right.setText("完成");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only checks that both trimmed values are non-empty; loadInitData reads and trims
				// the fields again itself, so nothing checked here is passed on.
				String mbile = et_mobile.getText().toString().trim();
				String name = et_name.getText().toString().trim();
				if (TextUtils.isEmpty(mbile) || TextUtils.isEmpty(name)) {
					showTost("请填写手机号码和姓名");
				} else {
					loadInitData();
				}

			}
		});
		iv_name_del.setVisibility(View.GONE);
		iv_mobile_del.setVisibility(View.GONE);
		et_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// This check does not trim, so a field holding only spaces still shows its clear
				// icon.
				String number = s.toString();
				if (!TextUtils.isEmpty(number)) {
					iv_name_del.setVisibility(View.VISIBLE);
				} else {
					iv_name_del.setVisibility(View.GONE);
				}

			}
		});

		et_mobile.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String number = s.toString();
				if (!TextUtils.isEmpty(number)) {
					iv_mobile_del.setVisibility(View.VISIBLE);
				} else {
					iv_mobile_del.setVisibility(View.GONE);
				}

			}
		});

		ll_change_name_root.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// Root height minus the visible frame's bottom, in pixels: with a root of
						// 1920 and a frame bottom of 1100 the difference is 820, above 30, so the
						// keyboard counts as shown; a difference of 0 to 30 counts as hidden.
						int screenHeight = ll_change_name_root.getRootView()
								.getHeight();
						Rect visibleFrame = new Rect();
						ll_change_name_root
								.getWindowVisibleDisplayFrame(visibleFrame);
						int heightDifferenc = screenHeight
								- visibleFrame.bottom;
						// 根视图底部与可见区域底部的差较大时，认为软键盘已弹出
						if (heightDifferenc > 30) {
							if (!keybord_visible) {
								keybord_visible = true;
							}
						} else {
							keybord_visible = false;
						}

					}
				});

		iv_name_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_name.setText("");
				// The keyboard is requested 200 ms after clearing, and only if the layout listener
				// last saw it hidden, so an open keyboard is not asked for again.
				baseHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!keybord_visible) {
							ViewTool.onShowSoftInput(et_name);
						}
					}
				}, 200);
			}
		});

		iv_mobile_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_mobile.setText("");
				baseHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						if (!keybord_visible) {
							ViewTool.onShowSoftInput(et_mobile);
						}

					}
				}, 200);
			}
		});
	}

	@Override
	protected void setUI() {

	}

	/**
	 * Starts true, so before the first layout pass the clear icons assume the keyboard is up; only
	 * the global layout listener changes it.
	 */
	protected boolean keybord_visible = true;

	@Override
	protected void loadInitData() {
		// The dialog opened here is dismissed first thing in handleHttpResult on every reply,
		// success or error.
		showDialog(false);
		HashMap<String, String> params = new HashMap<String, String>();
		String mbile = et_mobile.getText().toString().trim();
		String name = et_name.getText().toString().trim();
		params.put("mobile", mbile);
		params.put("userName", name);

		// 103 is the request code that handleHttpResult switches on; any other code falls through
		// to the default branch and does nothing.
		Http2Service.doHttp(HttpResultDomain.class, actionDomain, params,
				WorkspaceInviteByMobileActivity.this,
				103);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_workspace_invite_by_mobile);
	}

	@Override
	protected void jpushCallBack(Object obj, int status) {

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object obj) {
		DismissDialog();
		// errCode 0 means the call itself went through; apiStatus then carries the server's
		// verdict, and a non-zero status shows the server's info text.
		if (errCode == 0) {
			switch (what) {
			case 103:
				HttpResultDomain resultDomain = (HttpResultDomain) obj;
				if (resultDomain.apiStatus == 0) {
					// Other screens are looked up through the activity manager and either may be
					// absent, hence the null checks; the detail screen is only flagged, while the
					// chat screen is refreshed at once.
					WorkspaceDetailActivity activity = GoGoActivityManager
							.getActivityManager().getActivity(
									WorkspaceDetailActivity.class);
					if (activity != null) {
						activity.needRefresh = true;
					}
					ChatActivity chatActivity = GoGoActivityManager
							.getActivityManager().getActivity(
									ChatActivity.class);
					if (chatActivity != null) {
						chatActivity.refresh();
					}

					finish();
					showTost("邀请成功");

				} else {
					showTostError(resultDomain.info);
				}

				break;

			default:
				break;
			}
		} else {
			// A non-zero errCode goes to MyViewTool.checkCentreError together with the raw result
			// object.
			MyViewTool.checkCentreError(ct, errCode, obj);
		}
	}

}
