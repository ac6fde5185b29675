/*
 * Shows a form for entering numeric indicator values on a patient record, then saves it to the
 * server as a new record or as an edit. refreshData stores the loaded DoctorRecordDomain, keeps a
 * JSON snapshot of its indicators and its visibility flag, and calls setUI. setUI builds one input
 * row per indicator and wires the save, tag-selection and previous/next controls. Typing writes
 * values straight into the shared indicator list. send2Server compares that list with the
 * snapshot, checks the number format and posts the result. The title back button and the hardware
 * back key run the same unsaved-changes check before the activity closes.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.PatientDynamicTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.http.base.HttpResultBaseUploadDomain;
import com.torsavel.postop.doctor.android.domain.patient.DoctorRecordDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientFlagsDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCategoryDynamicListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDynamicListFragment;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.NumberSignedDemicalKeyBoardUtil;
import com.torsavel.postop.doctor.android.ui.widgets.SwitchButton;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.ArrayList;
import java.util.regex.Pattern;

public class AddIndicatorRecordActivity extends BaseHttpToDataActivity<DoctorRecordDomain>{
	
	public static final String ISEDIT = "isEdit";
	
	/**
	 * Comes from action.obj in initUI, and is overwritten by the loaded record's caseId when the
	 * record has one; sent with the save only when it is non-empty.
	 */
	String caseId;
	
	@ViewInject(R.id.ll_indicator_list_layout)LinearLayout ll_indicator_list_layout;
	
	@ViewInject(R.id.tv_right)private TextView tv_right;
	
	@ViewInject(R.id.sb_show_patient)private SwitchButton sb_show_patient;
	
	@ViewInject(R.id.iv_guanjian_tags)private ImageView iv_guance_tags;
	@ViewInject(R.id.ll_guanjian_tags)private View ll_guance_tags;
	@ViewInject(R.id.tv_guanjian_tags)private TextView tv_guance_tags;

	/**
	 * Holds the same list object as resultRecordDomain.indicators (saveLabelsData assigns it
	 * directly), so the row TextWatchers edit the record's indicators in place.
	 */
	private ArrayList<PatientFlagsDomain> flagsDomains;

	private boolean sendAble = false ;
	private DoctorRecordDomain resultRecordDomain;
	/**键盘控制类*/
	private NumberSignedDemicalKeyBoardUtil keyBoardUtil;
	/***上一篇，下一篇Layout*/
	@ViewInject(R.id.layout_pre_next)LinearLayout layout_pre_next;
	@ViewInject(R.id.layout_next)LinearLayout layout_next;
	@ViewInject(R.id.layout_preview)LinearLayout layout_preview;
	/***上一篇，下一篇ImageView*/
	@ViewInject(R.id.image_next)ImageView image_next;
	@ViewInject(R.id.image_pre)ImageView image_pre;
	@ViewInject(R.id.text_next)TextView text_next;
	@ViewInject(R.id.text_pre)TextView text_pre;
	
	
	/**
	 * JSON snapshot of the indicators as loaded, compared against the live list to tell whether
	 * anything was edited; it is only set in refreshData.
	 */
	private String oldData;

	/**
	 * Visibility flag as loaded, used by isChangePatientVisible to detect a change made with the
	 * switch.
	 */
	private boolean oldIsPatientVisible;

	/**
	 * Read from the ISEDIT intent extra; an edit also sends recordGuid and changes the "no change"
	 * checks and the success message.
	 */
	private boolean isEdit;

	/**是否正在发送请求*/
	private boolean isHttpService;
	
	/**
	 * The field's input type is set to TYPE_NULL while the number keyboard is attached, then put
	 * back. The text keeps its original type, and the field takes focus afterwards.
	 */
	private void showKeyBoardView(EditText edit){
		int inputType = edit.getInputType();
		edit.setInputType(InputType.TYPE_NULL);
		keyBoardUtil= NumberSignedDemicalKeyBoardUtil.getInstance(edit);
		if (!keyBoardUtil.keyBoardIsShow) {
			keyBoardUtil.showKeyboard();
		}
		edit.setInputType(inputType);
		edit.requestFocus();
	}
	
	/**数据是否为编辑*/
	@Override
	protected boolean intentData(){
		isEdit = getIntent().getBooleanExtra(ISEDIT, false);
		return super.intentData();
	}
	
	@Override
	public void refreshData(BaseDomain<DoctorRecordDomain> data) {
		// A missing payload only stops the progress indicator, and the screen stays empty.
		if (data==null||data.data==null) {
			setLoadProgerss(false);
		}else{
			resultRecordDomain = data.data;
			if (resultRecordDomain.caseId!=null) {
				caseId = resultRecordDomain.caseId.toString();
			}
			oldIsPatientVisible = resultRecordDomain.isPatientVisible;
			// Taken before setUI and before any typing, so later edits can be compared against
			// this snapshot.
			oldData = GsonUtil.toJson(resultRecordDomain.indicators);
			setUI();
		}
	}
	
	private void setPreAndNext() {
		// The bar stays hidden unless at least one neighbour action exists; each side is either
		// clickable or greyed out on its own.
		layout_pre_next.setVisibility(View.GONE);
		if (resultRecordDomain!=null&&(resultRecordDomain.preDataAction!=null||resultRecordDomain.nextDataAction!=null)) {
			layout_pre_next.setVisibility(View.VISIBLE);
			if (resultRecordDomain.preDataAction!=null) {
				image_pre.setBackgroundResource(R.drawable.base_btn_pre_clickable);
				text_pre.setTextColor(getResources().getColor(R.color.black));
				layout_preview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Navigating to the neighbouring record closes this screen, so unsaved
						// edits are dropped without the exit prompt.
						PatientDynamicTool.gotoDynamicActivity(ct, resultRecordDomain.preDataCategory, resultRecordDomain.preDataFollowItemType, resultRecordDomain.preDataAction);
						finish();
					}
				});
			}else{
				image_pre.setBackgroundResource(R.drawable.base_btn_pre_unclickable);
				text_pre.setTextColor(getResources().getColor(R.color.grey));
			}
			
			if (resultRecordDomain.nextDataAction!=null) {
				image_next.setBackgroundResource(R.drawable.base_btn_next_clickable);
				text_next.setTextColor(getResources().getColor(R.color.black));
				layout_next.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						PatientDynamicTool.gotoDynamicActivity(ct, resultRecordDomain.nextDataCategory, resultRecordDomain.nextDataFollowItemType, resultRecordDomain.nextDataAction);
						finish();
					}
				});
			}else{
				image_next.setBackgroundResource(R.drawable.base_btn_next_unclickable);
				text_next.setTextColor(getResources().getColor(R.color.grey));
			}
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_indicator_record);
	}
	
	@Override
	protected void setUI() {
		if (resultRecordDomain==null) {
			showTost("数据异常请稍后再试,我们将尽快解决");
			finish();
		}else{
			// The switch shows the inverse of isPatientVisible: checked means hidden from the
			// patient. On the first call the listener is attached only after this, so the initial
			// setChecked does not flip the field.
			sb_show_patient.setChecked(!resultRecordDomain.isPatientVisible);
			sb_show_patient.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Flips the field on every change instead of reading isChecked, so the field
					// stays the opposite of the switch only while each toggle reports exactly
					// once.
					resultRecordDomain.isPatientVisible = !resultRecordDomain.isPatientVisible;
				}
			});
			initRight();
			
			saveLabelsData(resultRecordDomain.indicators);
			
			// The tag row is disabled and its arrow hidden unless the record offers a
			// selectIndicatorAction.
			ll_guance_tags.setEnabled(false);
			iv_guance_tags.setVisibility(View.GONE);
			if (resultRecordDomain.selectIndicatorAction!=null) {
				ll_guance_tags.setEnabled(true);
				iv_guance_tags.setVisibility(View.VISIBLE);
				tv_guance_tags.setVisibility(View.VISIBLE);
				ll_guance_tags.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Passes the live indicator list to the next screen through the action's
						// obj.
						resultRecordDomain.selectIndicatorAction.obj = resultRecordDomain.indicators;
						RelUtil.goActivityByAction(ct,resultRecordDomain.selectIndicatorAction);
					}
				});
			}
			
			setPreAndNext();
			
			setProgerssDismiss();
		}
	}
	
	private void initRight(){
		// Without a saveAction there is no save button; send2Server also returns early in that
		// case.
		if (resultRecordDomain.saveAction==null) {
			tv_right.setVisibility(View.GONE);
		}else{
			tv_right.setText("保存");
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					send2Server();
				}
			});
		}
	}
	
	/**发送结果*/
	private void send2Server(){
		if(resultRecordDomain.saveAction!=null){
			sendAble = false;
			// At least one indicator must have a value before anything else is checked.
			if (!checkIndicatorsSendAble()) {
				DialogHelper.getDialogWithBtnDialog(ct, null, "您尚未填写任何信息", null,false);
			}else{
				String json = GsonUtil.toJson(flagsDomains);
				if (!TextUtils.isEmpty(oldData)) {
					// An unchanged list can still be saved when editing, but only if the
					// visibility switch changed. When adding, an unchanged list is rejected.
					if (oldData.equals(json)&&isEdit) {
						if (!isChangePatientVisible()) {
							showTost("您未做任何更改");
							return;
						}
					}else if(oldData.equals(json)){
						showTost("请填写指标项");
						return;
					}
					
					/***校验,是否为正则表达式数字*/
					for (PatientFlagsDomain patientFlagsDomain : flagsDomains) {
						if(TextUtils.isEmpty(patientFlagsDomain.value)){
							showTost("您还有未填写的指标项");
							return;
						}
						BigDecimal bg;
						try {
							bg = new BigDecimal(patientFlagsDomain.value);
						} catch (NumberFormatException e) {
							showTost("指标项 "+patientFlagsDomain.name+" 输入的格式有误,请确认");
							return;
						}
						patientFlagsDomain.value = bg.toPlainString();
						if (!Pattern.matches("^\\-{0,1}[0-9]+\\.{0,1}[0-9]{0,8}$", patientFlagsDomain.value)) {
							showTost("指标项 "+patientFlagsDomain.name+" 输入的格式有误,请确认");
							return;
						}
					}
					// Serialised again because the loop above may have normalised the values.
					json = GsonUtil.toJson(flagsDomains);
				}else{
					showTost("Json转换异常");
					return;
				}
				params = new HashMap<String, String>();
				params.put("values", json);
				params.put("isPatientVisible", ""+resultRecordDomain.isPatientVisible);
				if (!TextUtils.isEmpty(caseId)) {
					params.put("caseId", caseId);
				}
				//若为编辑
				if (isEdit&&resultRecordDomain!=null&&!TextUtils.isEmpty(resultRecordDomain.recordGuid)) {
					params.put("recordGuid", resultRecordDomain.recordGuid);
				}
				// Blocks a second request while one is pending. The flag is set just before the
				// call and cleared at the end of the callback, whatever the outcome.
				if(isHttpService){
					showTost("正发送给服务器,请稍后");
					return;
				}
				isHttpService = true;
				showDialog();
				Http2Service.doNewHttp(Object.class,resultRecordDomain.saveAction, params, new IDataCallBack() {
					@SuppressWarnings("unchecked")
					@Override
					public void handleHttpResult(int errCode, int what, Object data) {
						DismissDialog();
						if (errCode == 0) {
							BaseDomain<HttpResultBaseUploadDomain> result = (BaseDomain<HttpResultBaseUploadDomain>) data;
							if (result!=null&&result.apiStatus==0) {
								// On success, the patient detail list and the category list are
								// refreshed if those activities are still open, and then this
								// screen closes.
								PatientDetailActivity pda = GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class );
								if (pda!=null) {
									PatientDynamicListFragment listFragment = pda.getListFragment();
									if (listFragment!=null) {
										listFragment.refresh();
									}
								}
								
								PatientCategoryDynamicListActivity pcdl = GoGoActivityManager.getActivityManager().getActivity(PatientCategoryDynamicListActivity.class );
								if (pcdl!=null) {
									pcdl.refresh();
								}
								
								if (isEdit) {
									showTost("修改工作记录成功");
								}else{
									showTost("添加工作记录成功");
								}
								
								finish();
							}else {
								showTost(result);
							}
						}else {
							// Non-zero error codes go to the shared error handler; a zero code
							// with a non-zero apiStatus shows the server's message instead.
							MyViewTool.checkCentreError(ct,errCode,data);
						}
						isHttpService=false;
					}
				},0);
			}
		}
	}
	
	/**
	 * Returns true if any indicator has a non-empty value; an empty list gives false. It also
	 * leaves the result in sendAble.
	 */
	private boolean checkIndicatorsSendAble(){
		sendAble=false;
		for (int i = 0; i < flagsDomains.size(); i++) {
			PatientFlagsDomain flag = flagsDomains.get(i);
			if(!TextUtils.isEmpty(flag.value)){
				sendAble=true;
			}
		}
		return sendAble;
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		// Without an action there is nothing to load, so the screen closes at once.
		if (action == null) {
			showTost("服务器异常，请稍后重试");
			finish();
			return;
		}
		if (action.obj!=null) {
			// Assumes that obj, when present, is a String case id.
			caseId = (String) action.obj;
		}
		initTitle();
		loadInitData();
	}
	
	/**标题*/
	private void initTitle(){
		String title = "";
		if (!TextUtils.isEmpty(action.text)) {
			title = action.text;
		}
		MyViewTool.setTitileInfo(this,title,new OnClickListener(){
			@Override
			public void onClick(View v) {
				// Same exit rules as the back key. Close directly when nothing is loaded, when a
				// new record is untouched and still empty, or when the values are unchanged, at
				// least one is filled and visibility is unchanged. Otherwise ask before closing.
				if (resultRecordDomain==null) {
					finish();
				}else if(!isEdit&&oldData.equals(GsonUtil.toJson(flagsDomains))&&!checkIndicatorsSendAble()){
					finish();
				} else if(oldData.equals(GsonUtil.toJson(flagsDomains))&&checkIndicatorsSendAble()&&!isChangePatientVisible()){
					finish();
				}else{
					DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null,new OnClickListener() {
						@Override
						public void onClick(View v) {
							finish();
						}
					});
				}
			}});
	}
	
	/**
	 * Returns true when the switch differs from its initial state. If the record was visible, the
	 * switch started unchecked, so checked means changed. If it was hidden, the switch started
	 * checked, so unchecked means changed.
	 */
	private boolean isChangePatientVisible(){
		boolean checked = sb_show_patient.isChecked();
		if (oldIsPatientVisible) {
			return checked;
		}else if (!oldIsPatientVisible&&!checked) {
			return true;
		}else {
			return false;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = true;
		// Consumes only the first back press event, repeats excluded, and always returns true for
		// it. Other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if (resultRecordDomain==null) {
				finish();
			}else if(!isEdit&&oldData.equals(GsonUtil.toJson(flagsDomains))&&!checkIndicatorsSendAble()){
				finish();
			} else if(oldData.equals(GsonUtil.toJson(flagsDomains))&&checkIndicatorsSendAble()&&!isChangePatientVisible()){
				finish();
			}else{
				DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null,new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
			}
		}else{
			value = super.onKeyDown(keyCode, event);
		}
		return value;
	}
	
	
	/***
	 * 描述:保存标签数据
	 * @param patientLabels
	 */
	public void saveLabelsData(final ArrayList<PatientFlagsDomain> patientLabels){
		// Clears rows from an earlier build so a repeated setUI does not duplicate them. If the
		// injected view is missing, it is looked up.
		if (ll_indicator_list_layout!=null) {
			ll_indicator_list_layout.removeAllViews();
		}else{
			ll_indicator_list_layout = (LinearLayout)findViewById(R.id.ll_indicator_list_layout);
		}
		if (patientLabels!=null) {
			flagsDomains = patientLabels;
		}else{
			flagsDomains = new ArrayList<PatientFlagsDomain>();
		}
		// Focus is cleared before the rows are rebuilt.
		View view = getCurrentFocus();
		if(view!=null){
			view.clearFocus();
		}
		for (int i = 0; i < flagsDomains.size(); i++) {
			final PatientFlagsDomain flagsDomain = flagsDomains.get(i);
			
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_patient_indicator_item, null);
			TextView tv_name = (TextView)layout.findViewById(R.id.tv_name);
			TextView tv_unit = (TextView)layout.findViewById(R.id.tv_unit);
			final EditText et_data = (EditText)layout.findViewById(R.id.et_data);
			final ImageView iv_delete = (ImageView)layout.findViewById(R.id.iv_delete);
			tv_name.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(flagsDomain.name)){
				tv_name.setText(flagsDomain.name);
				tv_name.setVisibility(View.VISIBLE);
			}
			tv_unit.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(flagsDomain.unit)){
				tv_unit.setText("("+flagsDomain.unit+")");
				tv_unit.setVisibility(View.VISIBLE);
			}
			// Every row but the last gets a Next action; the last gets Done, which triggers
			// send2Server through the editor listener below.
			if(i+1!=flagsDomains.size()){
				et_data.setImeOptions(EditorInfo.IME_ACTION_NEXT);
			}else{
				et_data.setImeOptions(EditorInfo.IME_ACTION_DONE);
			}
			
			et_data.setText("");
			iv_delete.setVisibility(View.GONE);
			
			if (!TextUtils.isEmpty(flagsDomains.get(i).value)) {
				et_data.setText(flagsDomains.get(i).value);
				iv_delete.setVisibility(View.VISIBLE);
				// Places the cursor after the loaded value.
				et_data.setSelection(flagsDomains.get(i).value.length());
				
			}
			
			layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the row opens the number keyboard only when its field is not already
					// focused.
					if(!et_data.isFocused()){
						showKeyBoardView(et_data);
					}
				}
			});
			
			et_data.setOnTouchListener(new OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					showKeyBoardView(et_data);
					// Returning true consumes the touch, so the field's default touch handling
					// does not run and only the custom keyboard is shown.
					return true;
				}
			});
			
			iv_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					et_data.setText("");
					et_data.requestFocus();
				}
			});
			
			et_data.setOnEditorActionListener(new OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId,
						KeyEvent event) {
					if (actionId == EditorInfo.IME_ACTION_DONE){
						send2Server();
					}
					// Returning false leaves the default handling of the action in place after the
					// save attempt.
					return false;
				}
			});
			
			et_data.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					if(!TextUtils.isEmpty(et_data.getText().toString())){
							// Stores the trimmed text into the shared indicator object; clearing
							// the field stores "" and hides the delete icon.
							flagsDomain.value = et_data.getText().toString().trim();
							iv_delete.setVisibility(View.VISIBLE);
					}else{
						flagsDomain.value = "";
						iv_delete.setVisibility(View.GONE);
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
				
				@Override
				public void afterTextChanged(Editable s) {
				}
			});
			ll_indicator_list_layout.addView(layout);
		}
	}

	@Override
	protected void jpushCallBack(Object result, int what) {}

	/**
	 * Replaces the record's indicators and rebuilds the whole screen through setUI; a null list is
	 * ignored. oldData is not updated, so a replaced list counts as changed.
	 */
	public void saveablesData(ArrayList<PatientFlagsDomain> patientLabels) {
		if (patientLabels!=null) {
			resultRecordDomain.indicators = patientLabels;
			setUI();
		}
	}

}
