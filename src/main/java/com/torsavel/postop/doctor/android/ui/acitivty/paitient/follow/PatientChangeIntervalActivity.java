/*
 * Lets the user pick a repeat interval for a reminder passed in through baseAction.obj. The choice
 * comes either from the preset list in PatientUtil.getRepeatDomains or from a custom dialog. An
 * interval is a string such as "-1,week", and any value that contains "-1" counts as one-time. A
 * new choice is written into the shared ReminderDomain, and successEdit then sets the type, passes
 * the object to the screen picked by baseAction.rel, and finishes. intentData must succeed before
 * initUI, because both the list and the dialog read remindersDomain.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.PatientUtil;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.ReminderDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.RepeatIntervalDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.dialog.OnSelectCompletedSecondListener;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimePatientIntervalDialog;

import java.util.List;

/**
 * 选择重复间隔
 */
public class PatientChangeIntervalActivity extends BaseFragmentActivity {

	/**
	 * Edited in place, and the same object is handed back to the calling screen.
	 */
	ReminderDomain remindersDomain;

	@Override
	protected boolean intentData() {
		if (baseAction != null && baseAction.obj != null) {
			remindersDomain = (ReminderDomain) baseAction.obj;
			// A one-time reminder with no interval gets "-1,week", so the "-1" checks in
			// successEdit and in the list treat it as once. A cycle reminder keeps its empty
			// interval.
			if(TextUtils.isEmpty(remindersDomain.interval)){
				if("once".equals(remindersDomain.type)){
					remindersDomain.interval = "-1,week";
				}else if("cycle".equals(remindersDomain.type)){
					
				}
			}
			dataIntent = new Intent();
			return true;
		}
		// Without a reminder object, intentData reports failure.
		return false;
	}

	@ViewInject(R.id.cb_custom)
	CheckBox cb_custom;

	/** 标题栏 */
	private void initTitle() {
		MyViewTool.setTitileInfo(this, "选择重复类型", null);
	}

	Intent dataIntent;

	List<RepeatIntervalDomain> repeatDomains;

	protected void successEdit() {
		// The type is derived from the interval. For example, "-1,week" gives once and "2,week"
		// gives cycle. The interval must be non-null here, and both callers set it first.
		if(remindersDomain.interval.contains("-1")){
			remindersDomain.type = "once";
		}else{
			remindersDomain.type = "cycle";
		}
		// The receiver depends on rel: the follow settings screen, the scale detail screen, or
		// otherwise the activity just below this one, but only if it is a
		// PatientChangeBaseActivity.
		if ("outPatient".equals(baseAction.rel)) {
			PatientFollowSettingsActivity followSettingsActivity = GoGoActivityManager
					.getActivityManager().getActivity(
							PatientFollowSettingsActivity.class);
			// If the target screen is not open, the change is not delivered, but this screen still
			// closes.
			if (followSettingsActivity != null) {
				followSettingsActivity.updateDefine(remindersDomain);
			}
		} else if ("time.conditionQuestion".equals(baseAction.rel)) {
			PatientScaleDetailActivity scaleDetailActivity = GoGoActivityManager
					.getActivityManager().getActivity(
							PatientScaleDetailActivity.class);
			if (scaleDetailActivity != null) {
				scaleDetailActivity.updateDefine(remindersDomain);
			}
		} else {
			Activity lastActivity = GoGoActivityManager.getActivityManager()
					.getLastSecondActivity();
			PatientChangeBaseActivity changeBaseActivity = null;
			if (lastActivity instanceof PatientChangeBaseActivity) {
				changeBaseActivity = (PatientChangeBaseActivity) lastActivity;
			}
			if (changeBaseActivity != null) {
				changeBaseActivity.updateDefine(remindersDomain);
			}
		}
		finish();
	}

	@ViewInject(R.id.list)
	ListView listView;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_patient_change_interval);
	}

	@Override
	protected void initUI() {
		initTitle();

		repeatDomains = PatientUtil.getRepeatDomains();
		listView.setAdapter(new IntervalAdapter());

		boolean listSelct = false;
		// 判断重复列表中是否选中
		for (RepeatIntervalDomain repeatDomain : repeatDomains) {
			// The match uses equals on each preset value, so a null interval matches no preset.
			if(repeatDomain.value.equals(remindersDomain.interval)){
				listSelct = true;
				break;
			}
		}
		// 如果是选择的自定义的话
		if (remindersDomain.interval != null
				&& !remindersDomain.interval.contains("-1")&& 
				!listSelct) {
			// Custom is checked only for an interval that is set, is not one-time, and matches no
			// preset, for example "3,week" when no preset has that value.
			cb_custom.setChecked(true);
		}
		ll_custom_item.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ShipTimePatientIntervalDialog(
						ct, remindersDomain.interval,
						new OnSelectCompletedSecondListener() {
							@Override
							public void selectComplete(String first_object,
									String second_object,int one_select_id,int second_select_id) {
								// Builds "<count>,<unit>", with the unit label converted by
								// getDateCHN2En.
								remindersDomain.interval = first_object
										+ ","
										+ PatientUtil
												.getDateCHN2En(second_object);
								// A dialog result is committed at once, even if it equals the
								// current interval.
								successEdit();
							}
						}, "设置重复时间");
			}
		});
	}

	@ViewInject(R.id.ll_custom_item)
	View ll_custom_item;

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void setUI() {

	}

	public class IntervalAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return repeatDomains.size();
		}

		@Override
		public Object getItem(int position) {
			return repeatDomains.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int posiotn, View view, ViewGroup parent) {
			ViewHolder holder = null;
			if (view != null && view.getTag() != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				holder = new ViewHolder();
				view = View.inflate(ct,
						R.layout.item_patient_follow_interval_select, null);
				ViewUtils.inject(holder, view);
				view.setTag(holder);
			}
			final RepeatIntervalDomain domain = repeatDomains.get(posiotn);
			// Any interval that contains "-1" checks row 0, whatever its exact value.
			if(posiotn == 0 && remindersDomain.interval != null
					&& remindersDomain.interval.contains("-1")){
				holder.cb_select.setChecked(true);
			}else if(domain.value.equals(remindersDomain.interval)){
				holder.cb_select.setChecked(true);
			}else{
				// Unchecking explicitly is needed because a recycled row keeps its previous check
				// state.
				holder.cb_select.setChecked(false);
			}
			holder.tv_name.setText(domain.name);

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the preset that is already selected closes the screen without
					// notifying any other screen.
					if(!domain.value.equals(remindersDomain.interval)){
						remindersDomain.interval = domain.value;
						successEdit();
					}else{
						PatientChangeIntervalActivity.this.finish();
					}
				}
			});
			return view;
		}

		class ViewHolder {
			@ViewInject(R.id.tv_name)
			TextView tv_name;
			@ViewInject(R.id.cb_select)
			CheckBox cb_select;
		}

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

	}

	@Override
	protected void jpushCallBack(Object obj, int error) {

	}

}
