/*
 * Lets the user add a new medicine entry to a follow-up plan, or edit an existing one. intentData
 * loads the cached medicine and usage options from shared preferences, then takes the item from
 * baseAction.obj or builds a default item. It also saves a JSON snapshot of the whole action. The
 * picker rows and the duration and usage dialogs write straight into followDomain. The done and
 * back paths compare the current JSON with the snapshot: an unchanged screen just closes, a
 * changed one is validated and passed to PatientFollowSettingsActivity. setUI and setItemValue
 * read followDomain and httpResultDoman, so intentData must have filled them first.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PatientUtil;
import com.torsavel.postop.doctor.android.domain.patient.BaseEditDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.MedicalCategoryDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.http.HttpMedicalDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.ReminderDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.dialog.OnSelectCompletedSecondListener;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimePatientIntervalDialog;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimePatientUsageDialog;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.List;

/**
 * 功能：添加修改药品
 */
public class PatientChangeMedicalActivity extends BaseHttpToDataActivity<FollowItemDomain> {
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.ll_medical)
	View ll_medical;
	@ViewInject(R.id.ll_usage)
	View ll_usage;
	@ViewInject(R.id.ll_duration)
	View ll_duration;
	@ViewInject(R.id.tv_medical)
	TextView tv_medical;
	@ViewInject(R.id.et_amountUsed)
	EditText et_amountUsed;
	@ViewInject(R.id.tv_usage)
	TextView tv_usage;
	@ViewInject(R.id.tv_duration)
	TextView tv_duration;

	/**
	 * JSON of baseAction taken at the end of intentData; checkEditContent compares against it to
	 * tell whether anything changed.
	 */
	String orig_data = null;
	String category;// 药品类型
	FollowItemDomain followDomain = null;
	HttpMedicalDomain httpResultDoman;
	/**
	 * True when no item was passed in; initTitle then shows the fixed add title instead of the
	 * item's own title.
	 */
	boolean addItem = false;
	ReminderDomain oldReminder = null;

	@Override
	protected void initUI() {
		setUI();
		initTitle();
	}

	@Override
	protected boolean intentData() {
		if (baseAction == null)
			return false;
		// An empty default means a missing key skips parsing, leaves httpResultDoman null and
		// closes the screen below.
		String data=SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_HTTP_MEDICAL_DATA, "");
		if(!TextUtils.isEmpty(data)){
			httpResultDoman = GsonUtil.toDomain(data, HttpMedicalDomain.class);
		}	
		if (httpResultDoman == null) {
			finish();
			return false;
		}
		followDomain = (FollowItemDomain) baseAction.obj;
		if (httpResultDoman == null) {
			finish();
			return false;
		}
		// A new item starts with a duration of one day, stored as "count,unit", and with an empty
		// amount.
		if (followDomain == null) {
			addItem = true;// 第一项时，undifined,直接添加药品
			followDomain = new FollowItemDomain();
			followDomain.duration = "1,day";
			followDomain.hasMedicine = true;
			followDomain.chosen = true;
			followDomain.amountUsed = "";
			followDomain.type = "medince";
			baseAction.obj = followDomain;
			// The default usage joins the first time option and the first frequency option with a
			// comma, the same "time,frequency" form the usage dialog writes.
			if (httpResultDoman.usage != null) {
				String time = httpResultDoman.usage.time.get(0);
				String frequency = httpResultDoman.usage.frequency.get(0);
				followDomain.usage = time + "," + frequency;
			}
			baseAction.obj = followDomain;
		} else {
			addItem = false;
		}
		category = baseAction.rel;
		// The snapshot is taken after the defaults are filled in, so an untouched new item counts
		// as unchanged and done simply closes.
		orig_data = GsonUtil.toJson(baseAction);
		return true;
	}

	private void initTitle() {
		String title = "增加药品";
		if (!addItem) {
			title = followDomain.title;
		}
		MyViewTool.setTitileInfo(this, title + "", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkFinishActvitiy();
			}
		});
	}

	@Override
	protected void setUI() {
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("完成");
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An unchanged form closes at once; a changed one goes through successEdit, which
				// stays open if validation fails.
				if(checkEditContent()){
					successEdit();
				}else{
					finish();
				}
				ViewTool.onHideInputSoftKeyboard(PatientChangeMedicalActivity.this);
			}
		});
		setItemValue();
		ll_medical.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionDomain tempAction = new ActionDomain();
				tempAction.obj = httpResultDoman.medicines;
				tempAction.obj2 = followDomain;
				// The medicine list gets the cached options, the current item and the caller's
				// obj2.
				tempAction.obj3 = baseAction.obj2;
				IntentTool.startActivity(ct, PatientMedicalListActivity.class, tempAction);
			}
		});
		ll_duration.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShipTimePatientIntervalDialog(ct, followDomain.duration, new OnSelectCompletedSecondListener() {
					@Override
					public void selectComplete(String first_object, String second_object, int first, int second) {
						// The stored duration uses the English unit from getDateCHN2En, while the
						// label shows the dialog's two strings joined without a separator.
						followDomain.duration = first_object + ","
								+ PatientUtil.getDateCHN2En(second_object);
						tv_duration.setText(first_object + second_object);
					}
				}, "持续时间");
			}
		});
		ll_usage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new ShipTimePatientUsageDialog(ct, "用法", new OnSelectCompletedSecondListener() {
					@Override
					public void selectComplete(String first_object, String second_object, int first, int second) {
						// Usage is stored comma-joined, for example "first,second", and shown
						// without the comma.
						followDomain.usage = first_object + "," + second_object;
						tv_usage.setText(first_object + second_object);
					}
				},followDomain.usage,httpResultDoman.usage);
			}
		});
	}
	/**
	 * 设置单项显示 
	 */
	private void setItemValue(){
		tv_medical.setText(followDomain.title);
		et_amountUsed.setText(followDomain.amountUsed);
		// Puts the cursor after any existing amount text.
		et_amountUsed.setSelection(et_amountUsed.getText().toString().length());
		tv_duration.setText(PatientUtil.getDefineString("duration", followDomain.duration));
		tv_usage.setText(PatientUtil.getNoSymbolString(followDomain.usage));
	}

	/**
	 * 修改后对time重新赋值
	 */
	public void updateDefine(ReminderDomain reminderDomain) {
		// Only the first reminder is changed in place; a null or empty reminder list leaves the
		// item as it is.
		if (followDomain.time == null) {
			showTost("未找到time控件");
		} else if ((followDomain.time.reminders != null) && (followDomain.time.reminders.size() > 0)) {
			// 修改处理
			oldReminder = followDomain.time.reminders.get(0);
			oldReminder.resetDomain(reminderDomain);// 将新的时间设置上去
			setDefineDisplay(oldReminder);
		}
	}
	
	/**
	 * 修改药品
	 * 
	 * @param medicals
	 * @param followDomain
	 */
	public void updateMedical(List<MedicalCategoryDomain> medicals, FollowItemDomain followDomain){
		// The new options are written back to shared preferences, so the next opening of this
		// screen reads the updated list in intentData.
		if (medicals != null) 
		{   
			httpResultDoman.medicines = medicals;
			SharedPreferencesTool.setEditor(ct, PathUtil.SP_HTTP_MEDICAL_DATA,GsonUtil.toJson(httpResultDoman));
		}
		if (followDomain != null) 
		{
			// baseAction.obj is reset as well so that checkEditContent serialises the replacement
			// item.
			this.followDomain= followDomain; 
			baseAction.obj=this.followDomain;
			setItemValue();  
		}		
	}

	/**
	 * Builds the reminder's display text. A cycle reminder yields an optional start phrase
	 * followed by the interval and duration phrases. Any other type yields "术后" followed by the
	 * day and month lists. For example, days [3,7] and month [1] give "术后3,7天,1月", and empty lists
	 * leave just "术后".
	 */
	private void setDefineDisplay(ReminderDomain oldReminder) {
		if (oldReminder != null) {
			StringBuilder sb = new StringBuilder();
			if ("cycle".equals(oldReminder.type)) {
				// A start value containing a comma goes through getChineseNumDate as a relative
				// offset; any other non-empty start is used as written.
				if (oldReminder.start != null && oldReminder.start.contains(",")) {
					sb.append("随访开始后" + PatientUtil.getChineseNumDate(oldReminder.start) + ",");
				} else if (!TextUtils.isEmpty(oldReminder.start)) {
					sb.append(oldReminder.start + "开始,");
				}
				sb.append("每" + PatientUtil.getChineseNumDate(oldReminder.interval) + "1次,持续");
				sb.append(PatientUtil.getChineseNumDate(oldReminder.duration));
			} else {
				sb.append("术后");
				if ((oldReminder.day != null) && (oldReminder.day.size() > 0)) {
					for (int item_day : oldReminder.day) {
						sb.append(item_day + ",");
					}
					// Drops the trailing comma left by the loop.
					sb = new StringBuilder(sb.substring(0, sb.length() - 1));
					sb.append("天");
				}
				if ((oldReminder.month != null) && (oldReminder.month.size() > 0)) {
					// Adds a comma between the day part and the month part only when both are
					// present.
					if ((oldReminder.day != null) && (oldReminder.day.size() > 0)) {
						sb.append(",");
					}
					for (int item_month : oldReminder.month) {
						sb.append(item_month + ",");
					}
					sb = new StringBuilder(sb.substring(0, sb.length() - 1));
					sb.append("月");
				}
			}
			oldReminder.display = sb.toString();
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_patient_change_medical);
	}

	private void checkFinishActvitiy() {
		if (!checkEditContent()) {
			ViewTool.onHideInputSoftKeyboard(this);
			finish();
		} else {
			DialogHelper.getDialogSureNoSave(ct, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewTool.onHideInputSoftKeyboard(PatientChangeMedicalActivity.this);
					finish();
				}
			});
		}
	}

	private boolean checkEditContent() {
        // The amount box has no listener, so its text is copied into the item here so that both
        // the comparison and successEdit see it.
        followDomain.amountUsed = et_amountUsed.getText().toString();
		String new_data = GsonUtil.toJson(baseAction);
		if (orig_data.equals(new_data)) {
			return false;
		} else {
			return true;
		}
	}

	protected void successEdit() {
		// Each failed check shows a toast and returns without finishing, so the user can correct
		// the form.
		if(TextUtils.isEmpty(followDomain.title))
		{
			showTost("请先选择药品");
			return;
		}
		if(TextUtils.isEmpty(followDomain.amountUsed))
		{
			showTost("用量不能为空");
			return;
		} 
		// The display text is rebuilt from the final fields before the item is handed back.
		followDomain.display=PatientUtil.getMedicalDisplay(followDomain);
		// The settings screen is looked up through the activity manager; if it is not found,
		// nothing is handed back but this screen still closes.
		PatientFollowSettingsActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientFollowSettingsActivity.class);
		if (activity != null) {
			activity.updateMedical(followDomain);
		}
		finish();
	}

	@Override
	public void refreshData(BaseDomain<FollowItemDomain> domain) {

	}

	@Override
	protected void jpushCallBack(Object mesdomain, int type) {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event goes through the unsaved-changes check and is consumed;
		// repeats and other keys go to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			checkFinishActvitiy();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}

	public void updateEditItem(BaseEditDomain baseEditDomain) {
		if(followDomain!=null){   
			followDomain.setEditTitleDisplay(baseEditDomain.name, baseEditDomain.guides_content);
		}else{
			followDomain.items.add(new FollowItemDomain(true,baseEditDomain.guides_content,baseEditDomain.name));
		}
	}
}
