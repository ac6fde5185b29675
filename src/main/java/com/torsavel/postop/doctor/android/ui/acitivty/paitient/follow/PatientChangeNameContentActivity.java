/*
 * Edits the title and guide text of one follow-up item. intentData takes the item's BaseEditDomain
 * and collects the titles of the other items in the plan for a duplicate check. It also saves a
 * JSON snapshot of the domain. checkEditContent copies the trimmed text fields into the domain and
 * compares it with the snapshot. A changed form is validated and handed to
 * PatientFollowSettingsActivity, and an unchanged form just closes, with a discard prompt on back
 * when there are unsaved edits. A layout listener tracks whether the soft keyboard is open, so the
 * delete button reopens it only when it is hidden.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.content.Intent;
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
import com.torsavel.postop.doctor.android.domain.patient.BaseEditDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.HashMap;
import java.util.Map;

/**
 * 
 * @功能：更改随访文字标题、内容信息
 */
public class PatientChangeNameContentActivity extends BaseFragmentActivity {

	@ViewInject(R.id.et_name)
	EditText et_name;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.iv_del)
	ImageView iv_del;
	@ViewInject(R.id.tv_guides_title)
	TextView tv_guides_title;
	@ViewInject(R.id.et_guides_content)
	EditText et_guides_content;
	@ViewInject(R.id.ll_change_name_root)
	LinearLayout ll_change_name_root;
	@ViewInject(R.id.ll_guides)
	View ll_guides;

	HttpResultDomain resultDomain;
	BaseEditDomain baseEditDomain;
	String orig_data = null;
	/**
	 * Set by the layout listener in initUI and read by the delete button.
	 */
	protected boolean keybord_visible;
	Intent dataIntent;

	public static final int REQUEST_CODE_CHANGE_NAME = 21;
	public static final String EXTRA_NAME = "extra_name";
	public static final String EXTRA_CHATGROUPID = "extra_chatGroupId";
	FollowDomain allFollowDomain;  //所有的随访
	/**
	 * Used as a set of titles; the values are always empty strings.
	 */
	Map<String, String> existTitle;  //已存在的标题
	@Override
	protected boolean intentData() {
		if (baseAction == null) {
			return false;
		}
		if(baseAction.obj==null)
		{
			return false;
		}
		baseEditDomain = (BaseEditDomain) baseAction.obj;
		allFollowDomain=(FollowDomain) baseAction.obj2;
		existTitle=new HashMap<String, String>();
		if(allFollowDomain!=null&&allFollowDomain.items!=null){
			for (FollowItemDomain follow_item : allFollowDomain.items) {
			   existTitle.put(follow_item.title, "");
			}
			// The item's own current title is removed so that saving it unchanged passes the
			// duplicate check. For example, items "A" and "B" with "A" being edited leave {"B"}.
			existTitle.remove(baseEditDomain.name);
		}
		// The snapshot is taken before any field is copied back in, so checkEditContent compares
		// user edits against the incoming values.
		orig_data = GsonUtil.toJson(baseEditDomain);
		dataIntent = new Intent();
		return true;
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, baseEditDomain.title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkFinishActvitiy();
			}
		});
		// 弹出键盘
		baseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewTool.onShowSoftInput(et_name);
			}
		}, 200);
	}

	private void checkFinishActvitiy() {
		if (!checkEditContent()) {
			ViewTool.onHideInputSoftKeyboard(this);
			finish();
		} else {
			DialogHelper.getDialogSureNoSave(ct, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewTool.onHideInputSoftKeyboard(PatientChangeNameContentActivity.this);
					finish();
				}
			});
		}
	}

	/**
	 * Runs only after checkEditContent, so name already holds the trimmed text of the title box.
	 */
	protected void successEdit() {
		if (TextUtils.isEmpty(baseEditDomain.name)) {
			showTost("标题不能为空");
			return;
		}
		// A title matches only if it equals another item's title exactly, because it is looked up
		// as a HashMap key.
		if (existTitle.containsKey(baseEditDomain.name)) {
			showTost("标题不能重复");
			return;
		}
		ViewTool.onHideInputSoftKeyboard(PatientChangeNameContentActivity.this);
		PatientFollowSettingsActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientFollowSettingsActivity.class);
		if (activity != null) {
			activity.updateEditItem(baseEditDomain);
		}
          finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			checkFinishActvitiy();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_change_name);
	}

	@Override
	protected void initUI() {
		initTitle();

		tv_right.setText("保存");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no change and an empty title, the tap does nothing and the screen stays
				// open.
				if (!checkEditContent()) {
					String et_changedName = et_name.getText().toString().trim();
					if (!TextUtils.isEmpty(et_changedName)) {
						ViewTool.onHideInputSoftKeyboard(PatientChangeNameContentActivity.this);
						finish();
					}
				} else {
					successEdit();
				}
			}
		});
		ll_change_name_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			// Starts at the maximum, so the first layout sets the baseline and later smaller
			// differences lower it. For example, a baseline of 100 and a difference of 700 gives
			// 600, which is over 30, so the keyboard counts as open.
			private int baseHeightDiff = Integer.MAX_VALUE;

			@Override
			public void onGlobalLayout() {
				// A height difference more than 30 px above the smallest one seen (the bars alone)
				// is taken to mean the soft keyboard is open.
				int heightDiff = ll_change_name_root.getRootView().getHeight() - ll_change_name_root.getHeight();
				if (heightDiff < baseHeightDiff) {
					baseHeightDiff = heightDiff;
				}
				if (heightDiff - baseHeightDiff > 30) { // 说明虚拟键盘显示
					if (!keybord_visible) {
						keybord_visible = true;
					}
				} else {
					keybord_visible = false;
				}
			}
		});
		ll_guides.setVisibility(View.VISIBLE);
		if (!TextUtils.isEmpty(baseEditDomain.name)) {
			et_name.setText(baseEditDomain.name);
			int length = et_name.getText().toString().length();
			et_name.setSelection(length);
			iv_del.setVisibility(View.VISIBLE);
		} else {
			iv_del.setVisibility(View.GONE);
		}
		if (TextUtils.isEmpty(baseEditDomain.guides_title)) {
			tv_guides_title.setVisibility(View.GONE);
		} else {
			tv_guides_title.setText(baseEditDomain.guides_title);
		}
		et_guides_content.setText(baseEditDomain.guides_content);
		et_name.setHint("标题(必填)");
		// Limits the title to 50 characters as they are typed or set.
		et_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(50) });
		et_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The delete icon is shown only while the title box has text.
				if (s.toString().length() > 0) {
					if (iv_del.getVisibility() == View.GONE) {
						iv_del.setVisibility(View.VISIBLE);
					}
				} else {
					iv_del.setVisibility(View.GONE);
				}
			}
		});

		iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_name.setText("");
				// After clearing the text, the keyboard is requested only if the layout listener
				// does not see it as already open 200 ms later.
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

	private boolean checkEditContent() {
		String et_changedName = et_name.getText().toString().trim();
		String et_change_content = et_guides_content.getText().toString().trim();
		// Overwrites the name and guide content with the trimmed text, keeps the id, title and
		// guide title, and sets the type to "text", so the comparison below covers all of these
		// fields.
		baseEditDomain.initGuides(baseEditDomain.id, et_changedName, baseEditDomain.title, baseEditDomain.guides_title, et_change_content, "text");
		String new_data = GsonUtil.toJson(baseEditDomain);
		if (orig_data.equals(new_data)) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	protected void setUI() {

	}

	@Override
	protected void loadInitData() {

	}

	/**
	 * On success with request code 100 and apiStatus 0, it returns RESULT_OK and finishes. The
	 * server's info message is shown whether or not the status is 0, and transport errors go to
	 * checkCentreError.
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object object) {
		DismissDialog();
		if (errCode == 0) {
			switch (what) {
			case 100:
				resultDomain = (HttpResultDomain) object;
				if (resultDomain.apiStatus == 0) {
					Intent in = new Intent();
					setResult(RESULT_OK, in);
					finish();
				}
				showTost(resultDomain.info);
				break;
			}
		} else {
			MyViewTool.checkCentreError(ct, errCode, object);
		}
	}

	@Override
	protected void jpushCallBack(Object mesdomain, int type) {

	}
}
