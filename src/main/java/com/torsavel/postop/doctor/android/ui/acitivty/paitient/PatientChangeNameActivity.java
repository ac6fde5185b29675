/*
 * Edits one text value, such as a patient's name or phone number, described by the BaseEditDomain
 * carried in baseAction.obj. The field is prefilled, its length is limited by the domain id, and a
 * clear button shows while it has text. Saving, or confirming the leave dialog, validates the
 * trimmed text and pushes it to each open screen whose class name appears in baseAction.rel and to
 * AddNewPatientActivity, then closes. A layout listener keeps track of whether the soft keyboard
 * is up, so that clearing the field reopens it only when it is down.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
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
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.patient.BaseEditDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.WorkspaceDetailActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

public class PatientChangeNameActivity extends BaseFragmentActivity {

	public static final int REQUEST_CODE_CHANGE_NAME =21;
	public static final String EXTRA_NAME ="extra_name";
	public static final String EXTRA_CHATGROUPID ="extra_chatGroupId";

	/**
	 * The value being edited: title, original name, hint and an id that picks the length limit.
	 */
	BaseEditDomain baseIdNameDomain;
	HttpResultDomain resultDomain;

	@ViewInject(R.id.et_name)
	EditText et_name;
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.iv_del)
	ImageView iv_del;
	@ViewInject(R.id.ll_change_name_root)
	LinearLayout ll_change_name_root;
	Intent dataIntent;
	/**
	 * Read again from the intent's boolean extra each time a save is tried; when it is false,
	 * empty input is rejected.
	 */
	boolean allowEmpty = false;
	/**
	 * Set by the global layout listener; read by the clear button.
	 */
	protected boolean keybord_visible;


	@Override
	protected boolean intentData() {
		boolean hasData=false;
		// Returns true only when baseAction and its obj are both present, and only then is the
		// domain cast and a result intent made.
		if (baseAction!=null &&baseAction.obj!=null) {
			baseIdNameDomain = (BaseEditDomain) baseAction.obj;
			dataIntent=new Intent();
			hasData=true;
		}
		return hasData;
	}

	private void initTitle() {
		// The title's back control goes through the same unsaved-change check as the hardware back
		// key.
		MyViewTool.setTitileInfo(this, baseIdNameDomain.title, new View.OnClickListener() {	
			@Override
			public void onClick(View v) {
				checkFinishActvitiy();
			}
		});
		baseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ViewTool.onShowSoftInput(et_name);
			}
		}, 200);
	}

	private void checkFinishActvitiy() {
		// Compares the untrimmed text with the original. An unchanged value hides the keyboard and
		// finishes 160 ms later; any difference, even trailing spaces, opens the confirm dialog.
		if (baseIdNameDomain.name.equals(et_name.getText().toString())) {
			ViewTool.onHideInputSoftKeyboard(et_name);
			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 160);
		}else{
			// The first listener discards the edit and closes; the second saves with the same
			// rules as the save button.
			DialogHelper.getDialogWithBtnDialog(ct,null, "是否修改信息?",new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewTool.onHideInputSoftKeyboard(et_name);
					baseHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 160);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String temp = et_name.getText().toString().trim();
					allowEmpty=getIntent().getBooleanExtra(CommUtil.EXTRA_BOOLEAN, false);
					if(!allowEmpty&&TextUtils.isEmpty(temp))
					{
						showTost("不能为空");
					}else
					{
						updateByRel(temp);
						AddNewPatientActivity addPatientActivity = GoGoActivityManager.getActivityManager().goToActivity(AddNewPatientActivity.class);
						if (addPatientActivity != null) {
							if (baseIdNameDomain.title.trim().equals("患者姓名")) {
								addPatientActivity.savePatientName(temp);
							}else if(baseIdNameDomain.title.trim().equals("患者手机号码")){
								addPatientActivity.savePatientPhoneNum(temp);
							}
						}
						finish();
					}
				}
			});
		}
	}

	/**
	 * Each check is a separate if, so a rel naming more than one screen updates every matching
	 * instance that is still alive. Each receives the rel string, along with the value, to tell
	 * which field changed.
	 */
	private void updateByRel(String temp) {
		if (!TextUtils.isEmpty(baseAction.rel)) {
			if (baseAction.rel.contains(PatientCaseDetailActivity.class.getSimpleName())) {
				PatientCaseDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(
						PatientCaseDetailActivity.class);
				if (activity != null) {
					activity.updateEditString(baseAction.rel, temp);
				}
			}
			if (baseAction.rel.contains(WorkspaceDetailActivity.class.getSimpleName())) {
				WorkspaceDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(
						WorkspaceDetailActivity.class);
				if (activity != null) {
					activity.updateEditString(baseAction.rel, temp);
				}
			}
			if (baseAction.rel.contains(PatientPersonalInfActivity.class.getSimpleName())) {
				PatientPersonalInfActivity activity = GoGoActivityManager.getActivityManager().getActivity(
						PatientPersonalInfActivity.class);
				if (activity != null) {
					activity.updateEditString(baseAction.rel, temp);
				}
			}	
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Only the first back event is intercepted; repeated key events go to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			checkFinishActvitiy();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void initUI() {
		initTitle();
		setEditTextMaxLength(baseIdNameDomain);
		tv_right.setText("保存");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimmed input that equals the original just closes, without notifying any other
				// screen.
				String et_changedName = et_name.getText().toString().trim();
				allowEmpty=getIntent().getBooleanExtra(CommUtil.EXTRA_BOOLEAN, false);
				if (!allowEmpty&& TextUtils.isEmpty(et_changedName)) {
					showTost("不能为空");
				}else{
					if (et_changedName.equals(baseIdNameDomain.name)) {
						finish();
					}else{
						updateByRel(et_changedName);
						// The returned AddNewPatientActivity, if any, stores the value as a name
						// or a phone number depending on which label the title matches; any other
						// title changes nothing there.
						AddNewPatientActivity addPatientActivity = GoGoActivityManager.getActivityManager().goToActivity(AddNewPatientActivity.class);
						if (addPatientActivity != null) {
							if (baseIdNameDomain.title.trim().equals("患者姓名")) {
								addPatientActivity.savePatientName(et_changedName);
							}else if(baseIdNameDomain.title.trim().equals("患者手机号码")){
								addPatientActivity.savePatientPhoneNum(et_changedName);
							}
						}					
						finish();
					}
				}
			}

		});
		ll_change_name_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {			
			@Override
			public void onGlobalLayout() {
				// The difference between the root view height and this layout's height counts as
				// the keyboard. For example, 1920 minus 1200 is 720, which is over 30 px, so the
				// keyboard is treated as shown.
				int screenHeight = ll_change_name_root.getRootView().getHeight();
				int keyHeight = screenHeight-ll_change_name_root.getHeight();
				if (keyHeight >30) {//键盘弹出
					if (!keybord_visible) {
						keybord_visible = true;
					}
				}else{//键盘收起
					keybord_visible=false;
				}	
			}
		});

		if (!TextUtils.isEmpty(baseIdNameDomain.name)) {
			et_name.setText(baseIdNameDomain.name);
			// Moves the cursor to the end of the prefilled text.
			int length = et_name.getText().toString().length();
			et_name.setSelection(length);
			iv_del.setVisibility(View.VISIBLE);
		}else {
			iv_del.setVisibility(View.GONE);
		}

		et_name.setHint(baseIdNameDomain.hint);
		et_name.addTextChangedListener(new TextWatcher() {			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				// Keeps the clear icon in step with the field: shown while there is text, hidden
				// when it is empty.
				if (s.toString().length()>0) {
					if (iv_del.getVisibility()==View.GONE) {
						iv_del.setVisibility(View.VISIBLE);
					}	
				}else {
					iv_del.setVisibility(View.GONE);
				}
			}
		});

		iv_del.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				et_name.setText("");
				// After 200 ms the keyboard is reopened only if the layout listener says it is
				// down.
				baseHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (keybord_visible==false) {
							ViewTool.onShowSoftInput(et_name);			
						}
					}
				}, 200);
			}
		});
	}

	@Override
	protected void loadInitData() {

	}

	private void setEditTextMaxLength(BaseEditDomain baseIdNameDomain) {
		// Id "0" allows 11 characters with phone input, "1" allows 10, and any other id, null
		// included, allows 20.
		if("0".equals(baseIdNameDomain.id)){//手机号码限制长度
			et_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			et_name.setInputType(InputType.TYPE_CLASS_PHONE);
		}
		else if("1".equals(baseIdNameDomain.id)){
			et_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		}else{
			et_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		}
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
		// Closes any dialog before the result is read.
		DismissDialog();
		if (errCode ==0) {
			switch (what) {
			case 100:
				resultDomain=(HttpResultDomain)data;
				// On apiStatus 0 it returns RESULT_OK with an empty intent and closes; the
				// server's info message is shown either way.
				if (resultDomain.apiStatus==0) {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					finish();
				}
				showTost(resultDomain.info);
				break;
			default:
				break;
			}
		} else {
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}
}
