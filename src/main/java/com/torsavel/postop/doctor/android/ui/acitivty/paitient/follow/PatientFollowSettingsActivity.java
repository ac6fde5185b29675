/*
 * Edits one follow-up plan section, or a single question-list item, received as the obj of the
 * base action. It shows the section's sub-items, an editable guides text and a clinic follow-time
 * block with its own custom reminder editor. Taps on items go through switchJumpTo to an editor
 * activity chosen by type. Those editors call back into the public update methods, which change
 * followDomain and rebuild the item rows. A JSON snapshot taken in initUI is compared on exit to
 * decide between saving, asking before discarding, or simply closing.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PatientUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.BaseEditDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.MedicalCategoryDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.http.HttpMedicalDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.http.HttpPaitentListDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.ReminderDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.dialog.OnSelectCompletedSecondListener;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimePatientDialog;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimePatientIntervalDialog;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 随访管理/康复方案修改项,检查检验统一界面
 */
public class PatientFollowSettingsActivity extends BaseFragmentActivity
{
	/**
	 * Intent extra key. When it is false, checkEditContent reports a change whatever the snapshot
	 * says, so the screen always saves on Done. switchJumpTo sets it to false when it opens a new
	 * "time.normalQuestion.list" item.
	 */
	public static final String EXTRA_IS_CHECK_ITEM_CHANGE = "extra_is_check_item_change";
	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.ll_guides)
	LinearLayout ll_guides;
	@ViewInject(R.id.tv_guides_title)
	TextView tv_guides_title;
	@ViewInject(R.id.ll_main_select)
	View ll_main_select;
	@ViewInject(R.id.ll_item_group)
	LinearLayout ll_item_group;
	@ViewInject(R.id.et_guides_content)
	EditText et_guides_content;
	@ViewInject(R.id.ll_bottom_find_error_del)
	View ll_bottom_find_error_del;
	/**
	 * JSON of followDomain taken in initUI. checkEditContent compares it with a fresh
	 * serialization, so any field change counts as an edit, including the chosen flag and reminder
	 * defaults.
	 */
	String orig_data = null;
	@ViewInject(R.id.btn_find_orig_item)
	Button btn_find_orig_item;
	@ViewInject(R.id.btn_add_item)
	Button btn_add_item;

	@ViewInject(R.id.cb_switch_clinic_follow)
	CheckBox cb_switch_clinic_follow;
	@ViewInject(R.id.tv_clinic_follow_content)
	TextView tv_clinic_follow_content;

	/**
	 * The domain under edit, taken from baseAction.obj in intentData. Handlers and update
	 * callbacks change it directly, and updateFindDel can replace the whole reference.
	 */
	FollowDomain followDomain;

	/**
	 * 正在编辑的项目,新增时为null
	 */
	FollowItemDomain editFollowItemDomain = null;

	/**
	 * Link actions of followDomain. RelUtil searches them for the find, add and data-loading
	 * links.
	 */
	List<ActionDomain> actions;
	/**
	 * Holds followDomain.category, or "" when that is null. A switch on a null String throws
	 * NullPointerException, so setBottomErrorFindLayout needs a non-null value here.
	 */
	String category;
	/**
	 * Last medicine-catalog response, stored by handleHttpResult for request code 100.
	 */
	BaseDomain<HttpMedicalDomain> httpMedicalData;
	/**
	 * Last scale-list response, stored by handleHttpResult for request code 101.
	 */
	BaseDomain<HttpPaitentListDomain> httpScaleData;

	@Override
	protected void initUI()
	{
		// The snapshot is taken after setUI runs, so any defaulting that setUI does to
		// followDomain (empty guides content set to "", a default reminder added) is part of it
		// and does not make checkEditContent report a change.
		initTitle();
		setUI();
		orig_data = GsonUtil.toJson(followDomain);
		// Runs after the snapshot. Its responses change only cached data and catalog flags, never
		// followDomain, so they do not count as edits.
		loadInitData();
	}

	/**
	 * Reads the domain and its actions from the base action, and the change-check flag with a
	 * default of true. It always returns true.
	 */
	@Override
	protected boolean intentData()
	{
		if (baseAction != null)
		{
			followDomain = (FollowDomain) baseAction.obj;
			actions = followDomain.actions;
		}
		isCheckItemChange = getIntent().getBooleanExtra(EXTRA_IS_CHECK_ITEM_CHANGE, true);
		return true;
	}

	private void initTitle()
	{
		// The back arrow in the title bar uses the same unsaved-change check as the hardware back
		// key.
		MyViewTool.setTitileInfo(this, "" + followDomain.title, new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					checkFinishActvitiy();
				}
			});

	}

	@Override
	protected void setUI()
	{
		category = "";
		if (followDomain.category != null) {
			category = followDomain.category;
		}
		// The right-hand title text becomes the Done button.
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("完成");
		tv_right.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check for question lists. Each question must have a time object. Any question
                // switched to custom reminders needs a first reminder with at least one of
                // display, duration or start filled in. If not, a toast shows and the screen stays
                // open without saving.
                if (followDomain instanceof FollowItemDomain && "time.normalQuestion.list".equals(((FollowItemDomain) followDomain).type) && followDomain.items != null) {
					for (FollowItemDomain item : followDomain.items) {
						if (item.time == null) {
							showTost("服务器打盹睡了");
							return;
						}
						if (item.time.isReminderChanged) {
							if (item.time.reminders == null || item.time.reminders.isEmpty()) {
								showTost("请填写问题的随访时间节点");
								return;
							}
							if (TextUtils.isEmpty(item.time.reminders.get(0).display) && TextUtils.isEmpty(item.time.reminders.get(0).duration) && TextUtils.isEmpty(item.time.reminders.get(0).start)) {
								showTost("请填写问题的随访时间节点");
								return;
							}
						}
					}
				}
                // Unchanged data simply closes the screen, without handing anything back to the
                // caller.
                if (checkEditContent()) {
					successEdit();
                } else {
                    finish();
                }
            }
        });
		// Builds the item rows, guides, clinic time block and bottom buttons.
		// setBottomErrorFindLayout reads category, which was set above.
		setMainItemLayout();
		setGuidesLayout();
		setClinicFollowSetting();
		setBottomErrorFindLayout();
	}
	@ViewInject(R.id.ll_mydefine_main)
	View ll_mydefine_main;
	@ViewInject(R.id.tv_time_title)
	TextView tv_time_title;
	/**
	 * The whole custom-time block stays hidden unless followDomain.time and its sysReminders
	 * exist. The checkbox shows isReminderChanged. Toggling it writes the flag and redraws through
	 * setMydefineVisibleFlag, which may add a default reminder.
	 */
	private void setClinicFollowSetting()
	{
		ll_mydefine_main.setVisibility(View.GONE);
		if (followDomain.time==null||followDomain.time.sysReminders==null)
			return;

		ll_mydefine_main.setVisibility(View.VISIBLE);
		cb_switch_clinic_follow.setChecked(followDomain.time.isReminderChanged);
		tv_time_title.setText(followDomain.time.isReminderChanged?R.string.follow_words_custom_time:R.string.follow_words_default_time);
		cb_switch_clinic_follow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
			{
				if(followDomain.time==null)
				{
					showTost("未找到time控件");
					return;
				}
				followDomain.time.isReminderChanged = isChecked;
				tv_time_title.setText(followDomain.time.isReminderChanged?R.string.follow_words_custom_time:R.string.follow_words_default_time);
				setMydefineVisibleFlag();
			}
		});
		// The interval row opens PatientChangeIntervalActivity with the first custom reminder. It
		// does nothing while the reminder list is empty.
		ll_mydefine_interval.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				//临床随访，切换到PatientChangeIntervalActivity
				ActionDomain tempAction = new ActionDomain(followDomain.category);
				if (followDomain.time == null) {
					showTost("未找到time控件");
				} else if (followDomain.time.reminders != null && followDomain.time.reminders.size() != 0) {
					tempAction.obj = followDomain.time.reminders.get(0);

					IntentTool.startActivity(ct, PatientChangeIntervalActivity.class, tempAction);
				}
			}
		});
		setMydefineVisibleFlag();
	}

	@ViewInject(R.id.tv_mydefine_execute_info)
	TextView tv_mydefine_execute_info;
	@ViewInject(R.id.ll_mydefine_execute)
	View ll_mydefine_execute;
	@ViewInject(R.id.ll_mydefine_repeat)
	View ll_mydefine_repeat;
	@ViewInject(R.id.ll_mydefine_mydefine)
	View ll_mydefine_mydefine;
	@ViewInject(R.id.ll_mydefine_start)
	View ll_mydefine_start;
	@ViewInject(R.id.ll_mydefine_duration)
	View ll_mydefine_duration;
	@ViewInject(R.id.ll_mydefine_interval)
	View ll_mydefine_interval;
	@ViewInject(R.id.tv_mydefine_start)
	TextView tv_mydefine_start;
	@ViewInject(R.id.tv_mydefine_duration)
	TextView tv_mydefine_duration;
	@ViewInject(R.id.tv_mydefine_interval)
	TextView tv_mydefine_interval;
	ReminderDomain myDefineDomain = null;
	/**
	 * Default mode shows the server's sysDisplay text. Custom mode trims the list to its first
	 * reminder and fills blank fields with defaults. An empty list gets a new "once" reminder with
	 * interval "-1,week" and empty start, duration and display. It then binds the rows for the
	 * reminder's type. The listeners are set again on each call, which replaces the earlier ones.
	 */
	protected void setMydefineVisibleFlag() {
		if (followDomain.time==null||followDomain.time.sysReminders==null)
			return;
		if (!followDomain.time.isReminderChanged) {
			tv_clinic_follow_content.setVisibility(View.VISIBLE);
			ll_mydefine_mydefine.setVisibility(View.GONE);
			tv_clinic_follow_content.setText(followDomain.time.sysDisplay);
		} else {
			tv_clinic_follow_content.setVisibility(View.GONE);
			ll_mydefine_mydefine.setVisibility(View.VISIBLE);
			//修改
			if (followDomain.time.reminders==null) {
				followDomain.time.reminders = new ArrayList<ReminderDomain>();
			}
			if (followDomain.time.reminders.size()>0) {
				//一般
				myDefineDomain = followDomain.time.reminders.get(0);
                // Clearing and re-adding keeps only the first reminder. Extra reminders from the
                // server are dropped, and this happens before the snapshot when custom mode is
                // already on.
                followDomain.time.reminders.clear();
                followDomain.time.reminders.add(myDefineDomain);

                // TextUtils.isEmpty is true for null, so a null start or duration becomes "".
                if (TextUtils.isEmpty(myDefineDomain.start)) {
                    myDefineDomain.start = "";
                }
				if (TextUtils.isEmpty(myDefineDomain.duration)) {
					myDefineDomain.duration = "";
				}
                //once从不,cycle设置
				if ("once".equals(myDefineDomain.type)) {
					if (TextUtils.isEmpty(myDefineDomain.interval)) {
						myDefineDomain.interval = "-1,week";
					}
				}else if("cycle".equals(myDefineDomain.type)){
					if (TextUtils.isEmpty(myDefineDomain.interval)) {
						myDefineDomain.interval = "1,week";
					}
					if (TextUtils.isEmpty(myDefineDomain.start)) {
						myDefineDomain.start = "";
					}
				}
			}else {
				myDefineDomain = new ReminderDomain();
				myDefineDomain.initMyReminder("once", "", "-1,week", "");
				myDefineDomain.display = "";
				followDomain.time.reminders.add(myDefineDomain);
			}
			// A one-time reminder hides the repeat rows and shows an execute summary built by
			// PatientUtil.getOnceExcuteString. The interval text shows "从不".
			if ("once".equals(myDefineDomain.type)) {
				ll_mydefine_repeat.setVisibility(View.GONE);
				ll_mydefine_execute.setVisibility(View.VISIBLE);
				tv_mydefine_execute_info.setText(PatientUtil.getOnceExcuteString(myDefineDomain));
				tv_mydefine_interval.setText("从不");
				//跳转
				ll_mydefine_execute.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//完成后，更新随访
						ActionDomain tempAction = new ActionDomain();
						tempAction.obj = myDefineDomain;
						// The editor gets this same ReminderDomain object as obj.
						IntentTool.startActivity(ct, PatientChangeOnceActivity.class, tempAction);
					}
				});
			}else if ("cycle".equals(myDefineDomain.type)) {

				// A repeating reminder shows the repeat rows, start, duration and interval, each
				// rendered by PatientUtil.getDefineString from its stored code.
				String intervalString = PatientUtil.getDefineString("interval", myDefineDomain.interval);
				tv_mydefine_interval.setText(intervalString);

				ll_mydefine_repeat.setVisibility(View.VISIBLE);
				ll_mydefine_execute.setVisibility(View.GONE);
				ll_mydefine_start.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//开始时间
						new ShipTimePatientIntervalDialog(ct, myDefineDomain.start, new OnSelectCompletedSecondListener()
						{
							@Override
							public void selectComplete(String first_object, String second_object, int first, int second)
							{
								// The start is stored as "<amount>,<unit>", with the picker's unit
								// passed through PatientUtil.getDateCHN2En. The display text is
								// then rebuilt so the item row matches.
								myDefineDomain.start = first_object +"," + PatientUtil.getDateCHN2En(second_object);
                                String startString = PatientUtil.getDefineString("start", myDefineDomain.start);
                                tv_mydefine_start.setText(startString);
								setDefineDisplay(myDefineDomain);
							}
						}, "开始时间");
					}
				});
				String durationString = PatientUtil.getDefineString("duration", myDefineDomain.duration);
				tv_mydefine_duration.setText(durationString);

				tv_mydefine_start.setText(PatientUtil.getDefineString("start", myDefineDomain.start));

				ll_mydefine_duration.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						//持续时间
						new ShipTimePatientDialog(ct, myDefineDomain.duration, new OnSelectCompletedSecondListener()
						{
							@Override
							public void selectComplete(String first_object, String second_object, int first, int secondInt)
							{
                                // A pick at index 31 in the duration dialog is stored as the fixed
                                // code "-1,week". Any other pick is stored as "<amount>,<unit>",
                                // like the start.
                                if (first == 31){
                                    myDefineDomain.duration = "-1,week";
                                }else{
                                    myDefineDomain.duration = first_object +"," + PatientUtil.getDateCHN2En(second_object);
                                }
								String durationString = PatientUtil.getDefineString("duration", myDefineDomain.duration);
								tv_mydefine_duration.setText(durationString);
                                setDefineDisplay(myDefineDomain);
							}
						});
					}
				});
				tv_mydefine_interval.setText(PatientUtil.getDefineString("interval", myDefineDomain.interval));
			}
		}
	}

	/**
	 * Rebuilds reminder.display in place. A "cycle" reminder needs both start and duration,
	 * otherwise display is left as it was. A start with a comma is rendered through
	 * getChineseNumDate, and a start without one is shown verbatim followed by "开始,". Other types
	 * list the values of day and then month. For example, day [3,7] and month [1] give
	 * "随访开始后3,7天,1月". A reminder with neither list gets an empty display.
	 */
	private void setDefineDisplay(ReminderDomain oldReminder){
		if (oldReminder == null){
			return;
		}
		StringBuilder sb = new StringBuilder();
		if ("cycle".equals(oldReminder.type)){
			if (TextUtils.isEmpty(oldReminder.start)||TextUtils.isEmpty(oldReminder.duration))
				return;
			if (oldReminder.start.contains(",")){
				sb.append("随访开始后"+PatientUtil.getChineseNumDate(oldReminder.start) + ",");
			}else if (!TextUtils.isEmpty(oldReminder.start)) {
				sb.append(oldReminder.start + "开始,");
			}
			sb.append("每"+PatientUtil.getChineseNumDate(oldReminder.interval)+"1次,持续");
			sb.append(PatientUtil.getChineseNumDate(oldReminder.duration));
		}else{
			if ((oldReminder.day!=null &&oldReminder.day.size()>0)||(oldReminder.month!=null &&oldReminder.month.size()>0)){
				sb.append("随访开始后");
			}
			if (oldReminder.day!=null &&oldReminder.day.size()>0){
				for (int day:oldReminder.day){
					sb.append(day+",");
				}
				// Drops the trailing comma left by the loop. Example: "随访开始后3,7," becomes
				// "随访开始后3,7".
				sb = new StringBuilder(sb.substring(0,sb.length()-1));
				sb.append("天");
			}
			if (oldReminder.month!=null &&oldReminder.month.size()>0){
				if (oldReminder.day!=null &&oldReminder.day.size()>0){
					sb.append(",");
				}
				for (int month:oldReminder.month){
					sb.append(month+",");
				}
				sb = new StringBuilder(sb.substring(0,sb.length()-1));
				sb.append("月");
			}
		}
		oldReminder.display = sb.toString();
	}

	/**
	 * The first reminder last written by updateDefine.
	 */
	ReminderDomain oldReminder = null;
	/**
	 * Public callback that copies the given reminder into the first existing reminder with
	 * resetDomain, then rebuilds its display and redraws the block. It shows a toast when time or
	 * sysReminders is missing, and does nothing when there is no reminder to update.
	 */
	public void updateDefine(ReminderDomain reminderDomain) {
		if(followDomain.time==null)
		{
			showTost("未找到time控件");
			return;
		}
		if(followDomain.time.sysReminders==null)
		{
			showTost("未找到time控件");
			return;
		}

		if (followDomain.time.reminders!=null &&followDomain.time.reminders.size()>0){
			//一般
			oldReminder = followDomain.time.reminders.get(0);
			oldReminder.resetDomain(reminderDomain);
			setDefineDisplay(oldReminder);
			setMydefineVisibleFlag();
		}
	}

	/**
	 * Unchanged data closes at once. Changed data opens a confirm dialog whose button closes the
	 * screen without saving.
	 */
	private void checkFinishActvitiy()
	{
		if (!checkEditContent())
		{
			finish();
		}
		else
		{
			DialogHelper.getDialogSureNoSave(ct, new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						finish();
					}
				});
		}
	}

	/**
	 * Has a side effect: it hides the keyboard and copies the EditText into guides.content before
	 * comparing. This ensures typed text counts as a change and is present when successEdit runs
	 * right after.
	 */
	private boolean checkEditContent()
	{
		ViewTool.onHideInputSoftKeyboard(et_guides_content);
		if (followDomain.guides != null)
		{
			followDomain.guides.content = et_guides_content.getText().toString();
		}
		if (!orig_data.equals(GsonUtil.toJson(followDomain)) || !isCheckItemChange)
		{
			return true;
		}
		return false;

	}

	/**
	 * Sets chosen to true before handing the data back, so the caller receives it marked as
	 * selected. An item domain goes back only for the question-list type; other item types just
	 * close. A section domain with guides must have guides content that is not blank. Text of only
	 * spaces is rejected with a toast and the screen stays open.
	 */
	protected void successEdit()
	{
		followDomain.chosen = true;
		if (followDomain instanceof FollowItemDomain)
		{
		    if ("time.normalQuestion.list".equals(((FollowItemDomain)followDomain).type)){
				// The activity below this one is expected to be the PatientFollowSettingsActivity
				// that opened this question list in switchJumpTo. It receives the item through the
				// one-argument updateDefineItem.
				PatientFollowSettingsActivity activity = (PatientFollowSettingsActivity) GoGoActivityManager.getActivityManager().getLastSecondActivity();
				if (activity!=null){
					activity.updateDefineItem((FollowItemDomain)followDomain);
				}
			}
			finish();
		}
		else
		{
			if (followDomain.guides != null && (TextUtils.isEmpty(followDomain.guides.content) || TextUtils.isEmpty(followDomain.guides.content.trim())))
			{
				showTost("请填写紧急情况");
			}
			else
			{
				// Sections go back to the current fragment of the open
				// PatientFollowDetailActivity. If that activity or fragment is missing, the screen
				// still closes and nothing is passed back.
				PatientFollowDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientFollowDetailActivity.class);
				if (activity != null && activity.getCurrentFragment() != null)
				{
					activity.getCurrentFragment().updateEditItem(followDomain);
				}
				finish();
			}
		}
	}

	/**
	 * Defaults to true and is overwritten by intentData from the intent extra.
	 */
	boolean isCheckItemChange = true;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean bool = false;
		// Only the first back event is handled, not key repeats, and it is consumed. Holding back
		// therefore cannot stack several discard dialogs, and the base class does not close the
		// screen on its own.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
		{
			checkFinishActvitiy();
			bool = true;
		}
		else
		{
			bool = super.onKeyDown(keyCode, event);
		}
		return bool;
	}

	private void setBottomErrorFindLayout()
	{
		// Outpatient and emergency sections never show the find and add bar.
		switch (category)
		{
		case "outPatient":
		case "emergency":
			ll_bottom_find_error_del.setVisibility(View.GONE);
			break;

		default:
			ll_bottom_find_error_del.setVisibility(View.VISIBLE);
			// The find button appears only when a DR_TPL_CATEGORY link exists. Each tap builds a
			// fresh copy of the link carrying followDomain as obj, so the shared link action is
			// not given an obj.
			final ActionDomain findAction = RelUtil.getLinkDomian(actions, RelUtil.DR_TPL_CATEGORY);
			if (findAction != null)
			{
				btn_find_orig_item.setVisibility(View.VISIBLE);
				btn_find_orig_item.setText(findAction.text);
				btn_find_orig_item.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							ActionDomain tempFindAction = new ActionDomain(findAction.rel, findAction.href, findAction.text, findAction.method, findAction.params);
							tempFindAction.obj = followDomain;
							IntentTool.startActivity(ct, PatientFollowFindDelItemActivity.class, tempFindAction);
						}
					});
			}
			else
			{
				btn_find_orig_item.setVisibility(View.GONE);
			}
			// The add link is the first action whose rel contains DR_TPL_CATEGORY_ADD. If there is
			// none, the DR_TEMPLATE_QUES link is used.
			ActionDomain tempAddAction = RelUtil.getLinkDomianContainRel(actions, RelUtil.DR_TPL_CATEGORY_ADD);
			if(tempAddAction==null)
			{
				tempAddAction= RelUtil.getLinkDomian(actions, RelUtil.DR_TEMPLATE_QUES);
			}
			final ActionDomain addAction = tempAddAction;
			if (addAction != null)
			{
				btn_add_item.setVisibility(View.VISIBLE);
				btn_add_item.setText(addAction.text);
				btn_add_item.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// A rel with "#" routes through switchJumpTo as a new item, and the
							// text after the first "#" becomes the route. For example,
							// "a#time.scale" splits into ["a","time.scale"] and opens the scale
							// editor with no item.
							if (addAction.rel.contains("#"))
							{
								String type = null;
								String[] types = addAction.rel.split("#");
								if (types.length > 0)
								{
									type = types[1];
								}
								ActionDomain tempAction = new ActionDomain(type, addAction.href, addAction.text, addAction.method, addAction.params);

								// Clearing the edit target makes the editor's callback append a
								// new item rather than overwrite the last edited one.
								editFollowItemDomain = null;
								switchJumpTo(null, tempAction);

							}
							else
							{
								editFollowItemDomain = null;
                                // The target gets a copy of the current items in obj3.
                                // A missing items list is passed as an empty copy.
                                ArrayList<FollowItemDomain> follows = new ArrayList<>(followDomain.items == null ? new ArrayList<FollowItemDomain>() : followDomain.items);
                                addAction.obj3 = follows;
								RelUtil.goActivityByAction(ct, addAction);
							}
						}
					});
			}
			else
			{
				btn_add_item.setVisibility(View.GONE);
			}
			break;
		}
	}

	private void setGuidesLayout()
	{
		if (followDomain.guides != null)
		{
			ll_guides.setVisibility(View.VISIBLE);
			if (!TextUtils.isEmpty(followDomain.guides.title))
			{
				tv_guides_title.setText(followDomain.guides.title);
			}
			else
			{
				tv_guides_title.setVisibility(View.GONE);
			}
			if (TextUtils.isEmpty(followDomain.guides.content))
			{
				followDomain.guides.content = "";
			}
            et_guides_content.setText(followDomain.guides.content);
            et_guides_content.setFilters(new InputFilter[]{new InputFilter.LengthFilter(120)});
            int length = et_guides_content.getText().toString().length();
            et_guides_content.setSelection(length);
			et_guides_content.clearFocus();
		}
	}

	/**
	 * Rebuilds every row from followDomain.items, so each callback only needs to change the list
	 * and call this. Types containing "text" or "medince" show display. Other types containing
	 * "time" show hint labels, plus the first custom reminder's display or sysDisplay. An empty
	 * info line is hidden.
	 */
	private void setMainItemLayout()
	{
		ll_item_group.removeAllViews();
		if (followDomain.items != null && followDomain.items.size() != 0)
		{
			ll_item_group.setVisibility(View.VISIBLE);
			// The last item is matched by reference, so only that row hides its divider, even when
			// other items have equal fields.
			final FollowItemDomain lastDomain = followDomain.items.get(followDomain.items.size() - 1);
			for (final FollowItemDomain item : followDomain.items)
			{
				View followItemFirstView = View.inflate(ct, R.layout.item_patient_follow_second_layout, null);
				TextView tv_item_second_name = (TextView) followItemFirstView.findViewById(R.id.tv_item_name);
				TextView tv_item_second_name_hint = (TextView) followItemFirstView.findViewById(R.id.tv_item_name_hint);
				tv_item_second_name.setText(item.title);
				TextView tv_item_info = (TextView) followItemFirstView.findViewById(R.id.tv_item_info);
				TextView tv_item_info_hint = (TextView) followItemFirstView.findViewById(R.id.tv_item_info_hint);
				if (item.type.contains("text") || item.type.contains("medince"))
				{
					tv_item_second_name_hint.setVisibility(View.GONE);
					tv_item_info_hint.setVisibility(View.GONE);
					tv_item_info.setText(item.display);
				}
				else if (item.type.contains("time"))
				{
					tv_item_second_name_hint.setVisibility(View.VISIBLE);
					tv_item_info_hint.setVisibility(View.VISIBLE);
					tv_item_second_name_hint.setText(item.titleHint + ":");
					tv_item_info_hint.setText(item.displayHint + ":");
					if(item.time!=null)
					{
								if (item.time.isReminderChanged){
								//修改
									if (item.time.reminders!=null && item.time.reminders.size()>0){
										//一般
										ReminderDomain tempFirstReminder = item.time.reminders.get(0);
										tv_item_info.setText(tempFirstReminder.display);
									}
								}else{
									//不变
									tv_item_info.setText(item.time.sysDisplay);
								}
					}
				}
				if (TextUtils.isEmpty(tv_item_info.getText().toString().trim()))
				{
					tv_item_info.setVisibility(View.GONE);
				}

				View iv_delete = followItemFirstView.findViewById(R.id.iv_delete);
				View v_line = followItemFirstView.findViewById(R.id.v_line);
				iv_delete.setVisibility(View.VISIBLE);
				if (lastDomain != item)
				{
					v_line.setVisibility(View.VISIBLE);
				}
				else
				{
					v_line.setVisibility(View.GONE);
				}
				iv_delete.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Removes the captured item from the live list and redraws. The change
							// then shows up in the JSON compare.
							followDomain.items.remove(item);
							setMainItemLayout();
						}
					});
				followItemFirstView.setOnClickListener(new OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// Remembering the tapped item makes the editor's callback write into
							// it in place rather than append.
							editFollowItemDomain = item;
							ActionDomain tempAction = new ActionDomain(item.type);
							switchJumpTo(item, tempAction);

						}
					});
				ll_item_group.addView(followItemFirstView);
			}
		}
		else
		{
			ll_item_group.setVisibility(View.GONE);
		}

	}

	/**
	 * Opens the editor that matches the action's rel. obj carries the item and is null for a new
	 * one. List-style editors get obj3, a copy of the sibling items: all of them for a new item,
	 * and all except the edited one otherwise. Text and default editors get a BaseEditDomain in
	 * obj and followDomain in obj2.
	 */
	private void switchJumpTo(final FollowItemDomain item, ActionDomain tempAction)
	{
		switch (tempAction.rel)
		{
            case "time":
                // A new check or test item gets a fixed editor title. An existing one uses the
                // section title.
                if (item == null) {
                    tempAction.text = "检查/检验名称";
                    ArrayList<FollowItemDomain> follows = new ArrayList<>(followDomain.items == null ? new ArrayList<FollowItemDomain>() : followDomain.items);
                    tempAction.obj3 = follows;
                } else {
                    tempAction.text = followDomain.title;
                    if (!(followDomain.items == null && followDomain.items.size() == 0)) {
                        //非新增多选状态传列表
						ArrayList<FollowItemDomain> follows = new ArrayList<>(followDomain.items);
						follows.remove(item);
                        tempAction.obj3 = follows;
                    }
                }
				tempAction.obj = item;
                IntentTool.startActivity(ct, PatientChangeTimeControlActivity.class, tempAction);
                break;
			case "time.scale":
				if (item == null) {
                    ArrayList<FollowItemDomain> follows = new ArrayList<>(followDomain.items == null ? new ArrayList<FollowItemDomain>() : followDomain.items);
                    tempAction.obj3 = follows;
                } else {
                    tempAction.obj = item;
                    tempAction.text = followDomain.title;
                    if (!(followDomain.items == null && followDomain.items.size() == 0)) {
                        //非新增多选状态传列表
						ArrayList<FollowItemDomain> follows = new ArrayList<>(followDomain.items);
						follows.remove(item);
                        tempAction.obj3 = follows;
                    }
                }
                IntentTool.startActivity(ct, PatientChangeScaleActivity.class, tempAction);
                break;
			case "text":
				BaseEditDomain baseEditDomain = new BaseEditDomain();

				if (item == null) {
					baseEditDomain.initGuides(category, "", "新建项目", "内容", "", "text");
					tempAction.obj = baseEditDomain;
                    tempAction.obj2 = followDomain;
				} else {
					baseEditDomain.initGuides(category, item.title, item.title, "内容", item.display, "text");
					tempAction.obj = baseEditDomain;
                    tempAction.obj2 = followDomain;
				}

				IntentTool.startActivity(ct, PatientChangeNameContentActivity.class, tempAction);
				break;
			// A new medicine item always opens the editor. An existing one opens it only when
			// hasMedicine is set, and first stores followDomain in the static
			// CommUtil.FOLLOWDOMAIN_MEDICAL.
			case "medince":
				if (item == null) {
					tempAction.obj2 = followDomain;
					IntentTool.startActivity(ct, PatientChangeMedicalActivity.class, tempAction);
				}else {
					if (item.hasMedicine) {
						CommUtil.FOLLOWDOMAIN_MEDICAL = followDomain;
						tempAction.obj = item;
						tempAction.obj2 = followDomain;
						IntentTool.startActivity(ct, PatientChangeMedicalActivity.class, tempAction);
					}
				}
				break;
			case "time.sign":
				if (item == null) {
					ArrayList<FollowItemDomain> follows = new ArrayList<>(followDomain.items == null ? new ArrayList<FollowItemDomain>() : followDomain.items);
					tempAction.obj3 = follows;
				} else {
					tempAction.obj = item;
					tempAction.text = followDomain.title;
					if (!(followDomain.items == null && followDomain.items.size() == 0)) {
						ArrayList<FollowItemDomain> follows = new ArrayList<>(followDomain.items);
						follows.remove(item);
						tempAction.obj3 = follows;
					}
				}
				IntentTool.startActivity(ct, PatientChangeKeyFiguresActivity.class, tempAction);
				break;
			case "time.conditionQuestion":
                // Condition questions can only be viewed. A new one does nothing.
                if (item != null) {
                    tempAction.obj = item;
                    tempAction.text = item.title;
                    IntentTool.startActivity(ct, PatientScaleDetailActivity.class, tempAction);
                }
				break;
			case "time.normalQuestion.single":
                if (item == null) {
                    ArrayList<FollowItemDomain> follows = new ArrayList<>(followDomain.items == null ? new ArrayList<FollowItemDomain>() : followDomain.items);
                    tempAction.obj3 = follows;
                } else {
                    tempAction.obj = item;
                    tempAction.text = followDomain.title;
                    if (!(followDomain.items == null && followDomain.items.size() == 0)) {
                        //非新增多选状态传列表
						ArrayList<FollowItemDomain> follows = new ArrayList<>(followDomain.items);
						follows.remove(item);
                        tempAction.obj3 = follows;
                    }
                }
                IntentTool.startActivity(ct, PatientChangeQuestionsActivity.class, tempAction);
                break;
			// Opens another instance of this screen for the nested list. The Intent is built
			// directly so the change-check extra can be set to false for a new list, which always
			// saves on Done.
			case "time.normalQuestion.list":
				//问题列表,新建时不检查是否修改
				Intent in = new Intent(ct,PatientFollowSettingsActivity.class);
				if (item!=null) {
					tempAction.obj = item;
				}else{
					in.putExtra(EXTRA_IS_CHECK_ITEM_CHANGE,false);
				}
				in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN,tempAction);
				IntentTool.startActivity(ct, in);
			break;
			// Unknown types fall back to the same name and content editor as "text".
			default:
				BaseEditDomain baseEditDomain2 = new BaseEditDomain();
				if (item == null) {
					baseEditDomain2.initGuides(category, "", "新建项目", "内容", "", "text");
					tempAction.obj = baseEditDomain2;
                    tempAction.obj2 = followDomain;
				} else {
					baseEditDomain2.initGuides(category, item.title, item.title, "内容", item.display, "text");
					tempAction.obj = baseEditDomain2;
					tempAction.obj2 = followDomain;
				}

				IntentTool.startActivity(ct, PatientChangeNameContentActivity.class, tempAction);
				break;
		}
	}

	/**
	 * Swaps in the domain returned by the find screen and redraws the items. category, actions and
	 * the snapshot still come from the original domain.
	 */
	public void updateFindDel(FollowDomain updateFollowDomain)
	{
		followDomain = updateFollowDomain;
		setMainItemLayout();
	}

	/**
	 * The name and content editor's callback. An edited item gets the new title and display.
	 * Otherwise a new "text" item is appended, with the list created first if needed.
	 */
	public void updateEditItem(BaseEditDomain baseEditDomain)
	{
		//刷新
		if (editFollowItemDomain != null)
		{
			editFollowItemDomain.setEditTitleDisplay(baseEditDomain.name, baseEditDomain.guides_content);
		}
		else
		{
			if (followDomain.items == null)
			{
				followDomain.items = new ArrayList<>();
			}
			followDomain.items.add(new FollowItemDomain(true, baseEditDomain.guides_content, baseEditDomain.name, "text"));
		}
		setMainItemLayout();
	}

	/**
	 * Copies the result into the item being edited and clears the edit target. Otherwise it
	 * appends the item, ignoring null.
	 */
	public void updateDefineItem(FollowItemDomain followItemDomain){
		if (editFollowItemDomain != null)
		{
			editFollowItemDomain.setAllData(followItemDomain);
			editFollowItemDomain = null;
		}
		else
		{
			if (followItemDomain != null){
				if (followDomain.items==null){
					followDomain.items = new ArrayList<>();
				}
				followDomain.items.add(followItemDomain);
			}
		}
		setMainItemLayout();
	}

	/**
	 * Same as the one-argument form, but it keeps the edit target set after copying. When
	 * appending from the question list, it marks the new item as being edited and opens its editor
	 * at once, so the next callback fills that item in place. For example, a new "time.scale"
	 * question is appended and PatientChangeScaleActivity opens for it.
	 */
	public void updateDefineItem(FollowItemDomain followItemDomain, boolean isFromQuestionList) {
		if (editFollowItemDomain != null) {
			editFollowItemDomain.setAllData(followItemDomain);
		} else {
			if (followItemDomain != null) {
				if (followDomain.items == null) {
					followDomain.items = new ArrayList<>();
				}
				followDomain.items.add(followItemDomain);
                if (isFromQuestionList){
                    //从列表跳过来,继续设置新加的问题
                    editFollowItemDomain = followDomain.items.get(followDomain.items.size()-1);
                    ActionDomain tempAction = new ActionDomain(followItemDomain.type);
                    //判断类型
                    switchJumpTo(followItemDomain,tempAction);
                }
			}
		}
		setMainItemLayout();
	}

	/**
	 * Callback from the medicine editor. It copies into the edited item and clears the edit
	 * target, or appends the new item.
	 */
	public void updateMedical(FollowItemDomain followItemDomain)
	{
		//刷新
		if (editFollowItemDomain != null)
		{
			editFollowItemDomain.setAllData(followItemDomain);
			editFollowItemDomain = null;
		}
		else
		{
			if (followDomain.items == null)
			{
				followDomain.items = new ArrayList<>();
			}
			followDomain.items.add(followItemDomain);
		}
		setMainItemLayout();
	}

	@Override
	protected void initView(Bundle savedInstanceState)
	{
		// Layout that the view injection fields bind to.
		setContentView(R.layout.activity_patient_follow_detail_settings);

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	/**
	 * Code 100 is the medicine catalog. Each catalog entry whose category plus name equals the
	 * category plus title of an item with hasMedicine is marked isSelect. For example, item
	 * category "A" with title "B" matches catalog category "A" with entry "B". The catalog is then
	 * cached as JSON. Code 101 caches scale data. Both need apiStatus 0 and non-null data. A
	 * non-zero errCode goes to MyViewTool.checkCentreError.
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data)
	{
		if (errCode == 0)
		{
			switch (what)
			{
				case 100:
                    httpMedicalData = (BaseDomain<HttpMedicalDomain>) data;
					if (httpMedicalData.apiStatus == 0)
					{
						if (httpMedicalData.data != null)
						{
							if (httpMedicalData.data.medicines != null && httpMedicalData.data.medicines.size() > 0 && followDomain.items != null)
							{
								for (FollowItemDomain iterable_element : followDomain.items) {
										 if (iterable_element.hasMedicine) {
											 String hasMedicineName = "" + iterable_element.category + "" + iterable_element.title;
											 for (MedicalCategoryDomain medicalCategoryDomain : httpMedicalData.data.medicines) {
												 for (String items_str : medicalCategoryDomain.items) {
													 if (hasMedicineName.equals(medicalCategoryDomain.category + items_str)) {
														 //已选我的常用药物
														 medicalCategoryDomain.isSelect = true;
												 }
											}
										}
								 	}
								}
							}
							SharedPreferencesTool.setEditor(ct, PathUtil.SP_HTTP_MEDICAL_DATA, GsonUtil.toJson(httpMedicalData.data));
						}
                    }
                    break;
                case 101:
					httpScaleData = (BaseDomain<HttpPaitentListDomain>) data;
					if (httpScaleData.apiStatus == 0) {
						if (httpScaleData.data != null) {
                            SharedPreferencesTool.setEditor(ct, PathUtil.SP_HTTP_SCALE_DATA, GsonUtil.toJson(httpScaleData.data));
                        }
                    }
                    break;
			}
		}
		else
		{
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	/**
	 * Medical sections request the medicine catalog with code 100 when the link exists. Scale
	 * sections make no request: they store the link action itself as JSON under the scale data
	 * key. Other categories load nothing.
	 */
	@Override
	protected void loadInitData()
	{
		ActionDomain tempAction;
		if ("medical".equals(category))
		{
			tempAction = RelUtil.getLinkDomian(actions, RelUtil.DR_TPL_MEDICINE);
			if (tempAction != null)
			{
				Http2Service.doNewHttp(HttpMedicalDomain.class, tempAction, null, this, 100);
			}
		}
		else if ("scale".equals(category))
		{
			tempAction = RelUtil.getLinkDomian(actions, RelUtil.DR_TPL_SACLE_LIST);
			if (tempAction != null)
			{
				SharedPreferencesTool.setEditor(ct, PathUtil.SP_HTTP_SCALE_DATA, GsonUtil.toJson(tempAction));
            }
        }

    }
}
