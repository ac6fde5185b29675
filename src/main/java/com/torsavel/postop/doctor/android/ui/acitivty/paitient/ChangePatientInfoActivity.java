/*
 * Lets the user edit one text value handed in through the intent's ActionDomain: obj supplies the
 * title, original value, hint and length rule, and obj2 an optional request action used for phone
 * changes. intentData has to fill the fields before initUI builds the editor, the save button, the
 * clear icon and the keyboard tracking. The save button and the back paths lead to updateByRel,
 * which chooses from baseAction.rel between a server request followed by a local update and a
 * direct update of the open PatientPersonalInfActivity. keybord_visible, set by the layout
 * listener, decides what the clear icon and finish do with the soft keyboard.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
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
import com.torsavel.postop.doctor.android.domain.patient.BaseEditDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientSaveCaseDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.HashMap;
import java.util.Map;

public class ChangePatientInfoActivity extends BaseFragmentActivity {
	
	/**
	 * Edited value's description from baseAction.obj; its title, name (original value), hint and
	 * id (length rule) are read below.
	 */
	BaseEditDomain baseIdNameDomain;
	@ViewInject(R.id.et_name)                  EditText et_name;
	@ViewInject(R.id.iv_del)                   ImageView iv_del;
	@ViewInject(R.id.tv_right)                 TextView  tv_right;
	@ViewInject(R.id.ll_change_name_root)      LinearLayout   ll_change_name_root; 
	/**
	 * True after the root layout shrank by more than a third of the window height, false after it
	 * grew back by that much; other layout changes leave it as it was.
	 */
	protected boolean keybord_visible;
	/**
	 * Request action from baseAction.obj2, used only in the patientNum branch; when it is null
	 * that branch shows an error toast and sends nothing.
	 */
	private ActionDomain modifyPhoneAction;
	private HttpResultDomain resultDomain;

	@Override
	protected boolean intentData() {
		// Returns false when the action or its obj is missing; otherwise both fields are filled
		// from it.
		baseAction = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		if(baseAction == null){
			return false;
		}
		if(baseAction.obj == null){
			return false;
		}
		baseIdNameDomain = (BaseEditDomain)baseAction.obj;
		modifyPhoneAction = (ActionDomain)baseAction.obj2;
		return true;
	}
	
	private void initTitle() {
		MyViewTool.setTitileInfo(this, baseIdNameDomain.title,
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						checkFinishActvitiy();
					}
				});
	}
	
	/**
	 * Finishes at once when the trimmed text matches the original value, with a null or empty
	 * original matching only empty text; otherwise asks through getDialog. If baseIdNameDomain is
	 * null nothing happens.
	 */
	private void checkFinishActvitiy(){
		if(baseIdNameDomain!=null){
			if(TextUtils.isEmpty(baseIdNameDomain.name)){
				if(TextUtils.isEmpty(et_name.getText().toString().trim())){
					finish();
				}else{
					getDialog();
				}
			}else{
				if(baseIdNameDomain.name.equals(et_name.getText().toString().trim())){
					finish();
				}else{
					getDialog();
				}
			}
		}
	}
	
	private void getDialog(){
		// The first listener leaves without saving; the second submits the trimmed text through
		// updateByRel.
		DialogHelper.getDialogWithBtnDialog( ct, null, "是否修改信息?", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		}, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String temp = et_name.getText().toString().trim();
				updateByRel(temp);
			}
		});
	}
	
	private void updateByRel(final String temp){
		// When rel is empty or matches neither branch, nothing is saved and the screen stays open.
		if(!TextUtils.isEmpty(baseAction.rel)){
			if(baseAction.rel.contains("patientNum")){
				// Only the length is checked: "1380013800" (10 chars) is rejected, and any
				// 11-character text passes.
				if(11 != temp.length()){
					showTostError("手机号码格式错误");
					return;
				}
				showDialog(false);
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", temp);
				if(modifyPhoneAction !=null){
					Http2Service.doNewHttp(PatientSaveCaseDomain.class,modifyPhoneAction, params,  new IDataCallBack() {

						@Override
						public void handleHttpResult(int errCode, int what, Object data) {
							if (errCode == 0) {
								@SuppressWarnings("unchecked")
								BaseDomain<PatientSaveCaseDomain> httpDomain = (BaseDomain<PatientSaveCaseDomain>) data;
								if(httpDomain!=null && httpDomain.apiStatus == 0 && httpDomain.data !=null){
									// A caseId of -1 lets the new number be written into the open
									// PatientPersonalInfActivity; any other id shows that the
									// patient already exists in the same group, and the screen
									// stays open.
									if(httpDomain.data.caseId == -1){
										PatientPersonalInfActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientPersonalInfActivity.class);
										if(activity!=null &&activity.updateEditString(baseAction.rel, temp)){
											showTost("设置成功");
											finish();
										}else{
											showTost("设置失败");
										}
									}else{
										showTost("您在同一医疗组已有该患者了");
									}
								}else{
									showTost(httpDomain);
								}
							}else {
								MyViewTool.checkCentreError(ct,errCode, data);
							}
							// Reached on every path of the callback, so the progress dialog opened
							// by showDialog(false) is always dismissed once the reply arrives.
							DismissDialog();
						}
					}, 0);
				}else{
					DismissDialog();
					showTost("服务器打瞌睡了");
				}
				
			}else if(baseAction.rel.contains(PatientPersonalInfActivity.class.getSimpleName())){
				// This branch saves locally only, with no request; it fails when
				// PatientPersonalInfActivity is not found or rejects the value.
				PatientPersonalInfActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientPersonalInfActivity.class);
				if(activity!=null){
					if(activity.updateEditString(baseAction.rel, temp)){
						showTost("设置成功");
						finish();
					}else{
						showTost("设置失败");
					}
				}else{
					showTost("设置失败");
				}
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key so only checkFinishActvitiy decides whether to
		// leave; held-key repeats are ignored.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {// 点击的是返回键
			checkFinishActvitiy();
			return true;
		} 
		return super.onKeyDown(keyCode, event);
	}
	

	@Override
	protected void loadInitData() {
	}

	@Override
	protected void setUI() {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_change_name);
	}

	@Override
	protected void initUI() {
		if(baseIdNameDomain == null){
			finish();
			return ;
		}
		initTitle();
		setEditTextMaxLength(baseIdNameDomain);
		// Read once here; the layout listener uses a third of it as its threshold.
		final int windowHeight = MyViewTool.getWindow().hight;
		tv_right.setText("保存");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String et_changedName = et_name.getText().toString().trim();
				// An unchanged value just closes the screen; a null original never equals the
				// text, so saving then always goes through updateByRel.
				if(et_changedName.equals(baseIdNameDomain.name)){
					finish();
				}else{
					updateByRel(et_changedName);
				}
			}
		});  
		
		// Example: with windowHeight 1920 the threshold is 640; bottom dropping from 1800 to 1000
		// (800) marks the keyboard shown. The zero checks skip layouts with no previous or current
		// size.
		ll_change_name_root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			
			  @Override
			  public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop,int oldRight, int oldBottom) {
				// 现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起
				if ((oldBottom != 0)
						&& (bottom != 0)
						&& (oldBottom - bottom > windowHeight / 3)) {
					keybord_visible = true;
				} else {
					if ((oldBottom != 0)
							&& (bottom != 0)
							&& (bottom - oldBottom > windowHeight / 3)) {
						keybord_visible = false;
					}
				}
			}
		}); 
		if (!TextUtils.isEmpty(baseIdNameDomain.name)) {
			et_name.setText(baseIdNameDomain.name);
			int length = et_name.getText().toString().length();
			et_name.setSelection(length);
			iv_del.setVisibility(View.VISIBLE);
		}else{
			iv_del.setVisibility(View.GONE);
		}
		et_name.setHint( baseIdNameDomain.hint);
		et_name.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(s.toString().length()>0){
					if(iv_del.getVisibility() == View.GONE){
						iv_del.setVisibility(View.VISIBLE);
					}
				}else{
					iv_del.setVisibility(View.GONE);
				}
			}
		});  

		iv_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_name.setText("");
				// The 200 ms delay lets the cleared text settle before the keyboard is shown; if
				// the keyboard is already up, nothing is shown.
				baseHandler.postDelayed(new Runnable() {
					public void run() {
						if(!keybord_visible){
							ViewTool.onShowSoftInput(et_name);
						}
					}
				}, 200);
			}
		});

		ViewTool.onShowSoftInput(et_name);
	}
	
	/**
	 * Id "0" caps input at 11 characters with a phone keyboard, matching the 11-character check in
	 * updateByRel; "1", "2" and "3" cap at 10, 20 and 128; any other id, null included, caps at
	 * 30.
	 */
	private void setEditTextMaxLength(BaseEditDomain baseIdNameDomain){
		if("0".equals(baseIdNameDomain.id)){
			et_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			et_name.setInputType(InputType.TYPE_CLASS_PHONE);
		}else if("1".equals(baseIdNameDomain.id)){
			et_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
		}else if("2".equals(baseIdNameDomain.id)){
			et_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
		}else if("3".equals(baseIdNameDomain.id)){
			et_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(128) });
		}else{
			et_name.setFilters(new InputFilter[] { new InputFilter.LengthFilter(30) });
		}
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	public void finish() {
		if(keybord_visible){
			// The hide is posted 200 ms ahead and runs after super.finish has already returned.
			baseHandler.postDelayed(new Runnable() {
				public void run() {
					ViewTool.onHideInputSoftKeyboard(et_name);
				}
			}, 200);
		}
		super.finish();
	}

}
