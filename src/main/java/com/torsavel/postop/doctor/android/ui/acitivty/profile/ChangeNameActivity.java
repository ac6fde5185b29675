/*
 * Lets the user edit a name, prefilled from the EXTRA_NAME extra and capped at 10 characters.
 * Saving, from the title-bar button or from the confirm dialog shown when leaving with changes,
 * trims the text. It rejects empty input and passes the rest to saveDoctorName on the
 * ProfileDetailActivity and PerfectInfoActivity returned by the activity manager. The back key and
 * the title back action both go through checkFinishActivity. A layout listener tracks whether the
 * soft keyboard is shown, and the clear icon uses that to reopen the keyboard. No request is made
 * here, so handleHttpResult only closes the dialog and reports errors.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.login.PerfectInfoActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.tool.ViewTool;

public class ChangeNameActivity extends BaseFragmentActivity {
	@ViewInject(R.id.iv_del)
	ImageView iv_del;

	@ViewInject(R.id.et_name)
	EditText et_name;

	@ViewInject(R.id.ll_change_name_root)
	LinearLayout ll_change_name_root;

	@ViewInject(R.id.tv_right)
	TextView tv_right;

	@ViewInject(R.id.ll_guides)
	LinearLayout ll_guides;
	/**
	 * The starting name. checkFinishActivity compares the field's text against it to decide
	 * whether to ask before closing.
	 */
	String name = "";

	/**
	 * Written by the root view's layout listener and read by the clear icon's delayed task.
	 */
	protected boolean keybord_visible = true;

	public static final int REQUEST_CODE_CHANGE_NAME = 21;
	/**
	 * Intent key holding the name to prefill.
	 */
	public final static String EXTRA_NAME = "extra_name";

	@Override
	protected boolean intentData() {
		name = getIntent().getStringExtra(EXTRA_NAME);
		ll_guides.setVisibility(View.GONE);
		return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event is taken over and consumed by returning true. Repeated events
		// from a held key still go to the base class.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			checkFinishActivity();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void checkFinishActivity() {
		// Compares the untrimmed text, so "abc " against "abc" counts as a change and opens the
		// dialog.
		if (!name.equals(et_name.getText().toString())) {
			// Of the two listeners, the first closes without saving and the second runs the same
			// trim, check and save as the title-bar button.
			DialogHelper.getDialogWithBtnDialog(ct, null, "是否修改信息?", new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			}, new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String changedName = et_name.getText().toString().trim();
					// The trimmed text is checked and passed on, as the title-bar save does.
					if (TextUtils.isEmpty(changedName)) {
						showTost("姓名不能为空");
					} else {
						// Each activity the manager returns as non-null receives the new name.
						// Either one may be missing.
						ProfileDetailActivity act = GoGoActivityManager.getActivityManager().goToActivity(ProfileDetailActivity.class);
						if (act != null) {
							act.saveDoctorName(changedName);
						}
						PerfectInfoActivity actP = GoGoActivityManager.getActivityManager().goToActivity(PerfectInfoActivity.class);
						if (actP != null) {
							actP.saveDoctorName(changedName);
						}
					}
				}
			});
		} else {
			finish();
		}
	}

	private void initTitle() {
		// Sends the title's back action through the same change check as the back key.
		MyViewTool.setTitileInfo(this, "修改姓名", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				checkFinishActivity();
			}
		});

		// Opens the soft keyboard on the name field 200 ms later, through baseHandler.
		baseHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				ViewTool.onShowSoftInput(et_name);
			}
		}, 200);

	}

	@Override
	protected void initUI() {
		initTitle();
		tv_right.setText("保存");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String changedName = et_name.getText().toString().trim();
				if (TextUtils.isEmpty(changedName)) {
					showTost("姓名不能为空");
				} else {
					ProfileDetailActivity act = GoGoActivityManager.getActivityManager().goToActivity(ProfileDetailActivity.class);
					if (act != null) {
						act.saveDoctorName(changedName);
					}
					PerfectInfoActivity actP = GoGoActivityManager.getActivityManager().goToActivity(PerfectInfoActivity.class);
					if (actP != null) {
						actP.saveDoctorName(changedName);
					}
				}

			}
		});
		// With a starting name, the field is filled, the cursor goes to the end and the clear icon
		// is shown. Otherwise the icon stays hidden.
		if (!TextUtils.isEmpty(name)) {
			et_name.setText(name);
			et_name.setSelection(name.length());
			iv_del.setVisibility(View.VISIBLE);
		} else {
			iv_del.setVisibility(View.GONE);
		}
		et_name.setHint("请输入姓名");
		// setFilters replaces the field's filter array, so the 10-character cap is the only filter
		// left.
		et_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear icon only while the field has text, including after the field is
				// emptied by the icon itself.
				String number = s.toString();
				if (!TextUtils.isEmpty(number)) {
					iv_del.setVisibility(View.VISIBLE);
				} else {
					iv_del.setVisibility(View.GONE);
				}
			}

		});
		// Tracks whether the soft keyboard is shown, judged by how far the root view is shrunk
		ll_change_name_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Starts at the largest int so the first layout pass always sets the baseline.
			private int baseHeightDiff = Integer.MAX_VALUE;

			@Override
			public void onGlobalLayout() {
				// A height difference more than 30 px above the smallest one seen (the bars alone)
				// counts as the keyboard being shown. The flag starts as true.
				int heightDiff = ll_change_name_root.getRootView().getHeight() - ll_change_name_root.getHeight();
				if (heightDiff < baseHeightDiff) {
					baseHeightDiff = heightDiff;
				}
				if (heightDiff - baseHeightDiff > 30) {
					if (!keybord_visible) {
						keybord_visible = true;
					}
				} else {
					keybord_visible = false;
				}
			}
		});
		iv_del.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Emptying the field fires afterTextChanged, which hides the icon.
				et_name.setText("");

				// After 200 ms, the keyboard is reopened only if the layout listener reports it
				// hidden.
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
	}

	/**
	 * Nothing to load, because the name comes from the intent.
	 */
	@Override
	protected void loadInitData() {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_change_name);
	}

	@Override
	protected void setUI() {

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// The dialog is closed for any result. Only a nonzero errCode is passed to the shared
		// error check.
		DismissDialog();

		if (errCode != 0) {
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}
}
