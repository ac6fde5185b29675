/*
 * Edits or creates one follow-up item (a FollowItemDomain) and its reminder schedule. intentData
 * reads the item, the already chosen items and the category from the starting action, and a null
 * item switches to add mode. In add mode initUI shows a loading dialog and requests data, which
 * arrives in refreshData; edit mode renders at once. Both paths run setUI and then serialize the
 * item to JSON as a baseline that checkEditContent compares against on back or Done. successEdit
 * validates the schedule and category fields, hands the item to any open list screen and closes,
 * while setMydefineVisibleTimeFlag and setDefineDisplay keep the first custom reminder normalized
 * and its summary text current.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.PatientUtil;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.ScaleDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.http.HttpPaitentListDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.ReminderDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.CreateNewFollowActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.dialog.OnSelectCompletedSecondListener;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimePatientDialog;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimePatientIntervalDialog;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

/**
 * 复诊任务编辑父类
 */

public class PatientChangeBaseActivity extends  BaseHttpToDataActivity<FollowItemDomain>{
	//控件
	ScrollView scrollView;
	TextView tv_right;
	EditText et_name,et_unit,et_key_name,et_guides_content;
	View ll_mydefine_main,ll_has_default,ll_mydefine_mydefine,ll_mydefine_interval,ll_mydefine_repeat
	,ll_mydefine_duration,ll_mydefine_start,ll_mydefine_execute;
	CheckBox cb_switch_clinic_follow;
	TextView tv_clinic_follow_content,tv_mydefine_interval,tv_mydefine_duration,tv_mydefine_start,tv_mydefine_execute_info,
		tv_time_title;// 定义显示内容相关定义
	
	//临床随访相关
	ScaleDomain now_scaleDomain;//当前列表 量表
	/**
	 * JSON template that createNewItem parses for every category except "medical": a radio widget
	 * with no answers and a single once-type reminder already marked as customised.
	 */
	String defaultQuestionStr = "{\"widget\":\"radio\",\"title\":\"\",\"id\":\"1\",\"items\":[],"
				+ "\"time\":{\"reminders\":[{\"day\":[1,3,5,7,9,11]"
				+ ",\"display\":\"随访开始后1,3,5,7,9,11天\",\"duration\":\"-1,week\",\"interval\":\"-1,week\",\"month\":[],"
				+ "\"start\":\"2016-02-22\",\"type\":\"once\"}],\"isReminderChanged\":true},"
				+ "\"sysId\":\"-1\",\"hasMedicine\":false,\"delFindChosen\":false,\"chosen\":true}";
	/**
	 * JSON snapshot of followDomain taken after setUI; in add mode it stays null until refreshData
	 * runs.
	 */
	String orig_data = null;//编辑前的数据
	//数据
	FollowItemDomain followDomain = null;//修改中的domain
	/**
	 * Items already chosen elsewhere; successEdit rejects a title (or, for scales, an id) that
	 * matches any of them.
	 */
	List<FollowItemDomain> selectFollows = null;//检查重复
	/**
	 * Set by intentData when the starting action carries no item. It chooses between the loading
	 * path and immediate rendering in initUI, and decides whether setClinicFollowSetting filters
	 * by item type.
	 */
	boolean isAddItem = false;//是否为增加项目
	HttpPaitentListDomain httpScaleData = null;//接口数据
	
	FollowDomain allFollowDomain;//所有随访数据
	
	/**
	 * Taken from the action's rel; selects which text fields checkEditContent copies and which
	 * checks successEdit runs.
	 */
	String category;//CODE随访类型
	/**
	 * Read from the "extra_from_type" extra; when true, refreshData clears displayHint and time on
	 * the loaded item.
	 */
	private boolean isFromQuestionHouse = false;//是否来自问题库
	//时间定义
	ReminderDomain myDefineDomain = null;
	/**
	 * First stored reminder, updated in place by updateDefine.
	 */
	ReminderDomain oldReminder = null;//需要复制的数据对象
	@Override
	protected void initUI() {
		initCommonView();
		// In add mode followDomain is still null at this point, so setUI and the baseline wait for
		// refreshData. A back press before then finds no item, reports no change and simply
		// closes.
		if(isAddItem){
			initTitle();
			showDialog();
			loadInitData();
		}else{
			setUI();
			// The baseline is taken again after setUI's defaults, so they do not count as edits.
			orig_data= GsonUtil.toJson(followDomain);
		}
		
	}
	
	/**
	 * Binds every view field; it must run before setUI or any method that touches these views.
	 */
	private void initCommonView(){
		//控件
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		tv_right = (TextView) findViewById(R.id.tv_right);
		et_name = (EditText) findViewById(R.id.et_name);
		et_unit = (EditText) findViewById(R.id.et_unit);
		et_key_name = (EditText) findViewById(R.id.et_key_name);
		et_guides_content = (EditText) findViewById(R.id.et_guides_content);
		ll_mydefine_main = findViewById(R.id.ll_mydefine_main);
		ll_has_default = findViewById(R.id.ll_has_default);
		ll_mydefine_mydefine = findViewById(R.id.ll_mydefine_mydefine);
		ll_mydefine_interval = findViewById(R.id.ll_mydefine_interval);
		ll_mydefine_repeat = findViewById(R.id.ll_mydefine_repeat);
		ll_mydefine_duration = findViewById(R.id.ll_mydefine_duration);
		ll_mydefine_start = findViewById(R.id.ll_mydefine_start);
		ll_mydefine_execute = findViewById(R.id.ll_mydefine_execute);
		cb_switch_clinic_follow = (CheckBox) findViewById(R.id.cb_switch_clinic_follow);// 定义使用情况的checkbox
		tv_clinic_follow_content = (TextView) findViewById(R.id.tv_clinic_follow_content);
		tv_mydefine_interval = (TextView) findViewById(R.id.tv_mydefine_interval);
		tv_mydefine_duration = (TextView) findViewById(R.id.tv_mydefine_duration);
		tv_mydefine_start = (TextView) findViewById(R.id.tv_mydefine_start);
		tv_mydefine_execute_info = (TextView) findViewById(R.id.tv_mydefine_execute_info);
		tv_time_title = (TextView) findViewById(R.id.tv_time_title);
	}

	@Override
	protected boolean intentData(){
		// Lets the base class fill baseAction first; the method returns false when no action was
		// supplied.
		super.intentData();
		if(baseAction != null){
			isFromQuestionHouse = getIntent().getBooleanExtra("extra_from_type", false);
			//数据
			followDomain = (FollowItemDomain) baseAction.obj;
			allFollowDomain = (FollowDomain) baseAction.obj2;
			selectFollows = (List<FollowItemDomain>) baseAction.obj3;
			category = baseAction.rel;
			//加载domain
			// A missing item means adding a new one. Either way the baseline for unsaved edits
			// is taken once setUI has run (initUI or refreshData).
			if(followDomain == null){
				isAddItem = true;
			}
			return true;
		}
		return false;
	}

	/**
	 * 创建新项目
	 */
	private void createNewItem() {
		// Medical items start empty with hasMedicine set, and every other category starts from
		// defaultQuestionStr. Both get an empty title and the current category as their type.
		if("medical".equals(category)){
			followDomain = new FollowItemDomain();
			followDomain.hasMedicine = true;
			followDomain.title = "";
			followDomain.type = category;
		}else{
			followDomain = GsonUtil.toDomain(defaultQuestionStr, FollowItemDomain.class);
			followDomain.title = "";
			followDomain.type = category;
		}
		
	}

	private void initTitle() {
		//判断标题情况
		String title;
		// Editing shows the item's own title, while adding picks a label from the category, with a
		// generic label for any other value. Either way the back arrow goes through the
		// unsaved-change check.
		if(!isAddItem){
			title = followDomain.title;
		}else{
			switch (category) {
				case "time.sign":title = "添加关键指标";
					break;
				case "time.normalQuestion.single":title = "添加问题";
					break;
				default: title = "新建项目";
				break;
			}
		}
		MyViewTool.setTitileInfo(this, title, new OnClickListener() {
			@Override
			public void onClick(View view) {
				//判断 是否改了内容--退出
				checkFinishActvitiy();
			}
		});
	}
	@Override
	protected void setUI() {
		// Touching the scroll area hides the keyboard; returning false lets the ScrollView still
		// handle the touch.
		scrollView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				ViewTool.onHideInputSoftKeyboard(PatientChangeBaseActivity.this);
				return false;
			}
		});
		initTitle();
		//完成
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setText("完成");
		// Done saves only when something changed and otherwise just closes. checkEditContent also
		// copies the text fields into followDomain, and successEdit then validates those values.
		tv_right.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				//检查编辑内容
				if(checkEditContent()){//保存修改数据
					//成功修改
					successEdit();
				}else{
					ViewTool.onHideInputSoftKeyboard(PatientChangeBaseActivity.this);
					finish();
				}
			}
		});
	}

	/**
	 * 获取新数据 显示
	 * @param reminder
	 */
	public void updateDefine(ReminderDomain reminder) {
		// Copies the returned reminder into the first stored reminder with resetDomain instead of
		// replacing it, so the object the list holds stays the one in use. It then rebuilds the
		// summary and redraws. With no stored reminder the call does nothing.
		if(followDomain.time.reminders != null && followDomain.time.reminders.size()>0){
			oldReminder = followDomain.time.reminders.get(0);
			oldReminder.resetDomain(reminder);
			setDefineDisplay(oldReminder);
			setMydefineVisibleTimeFlag();
		}
	}
	/**
	 * 设置随访时间
	 */
	protected void setMydefineVisibleTimeFlag() {
		if(followDomain.time != null){
			// An item without system reminders cannot use the default schedule, so it is forced
			// into custom mode and the default switch row is hidden.
			if(followDomain.time.sysReminders == null){
				followDomain.time.isReminderChanged = true;
				ll_has_default.setVisibility(View.GONE);
			}
			// Default mode shows the system text sysDisplay and hides the custom editor.
			if(!followDomain.time.isReminderChanged){
				//默认
				ll_mydefine_mydefine.setVisibility(View.GONE);
				tv_clinic_follow_content.setVisibility(View.VISIBLE);
				tv_clinic_follow_content.setText(followDomain.time.sysDisplay);
			}else{
				//自定义
				if(followDomain.time.reminders == null)
					followDomain.time.reminders = new ArrayList<ReminderDomain>();
				if(followDomain.time.isReminderChanged){
					tv_clinic_follow_content.setVisibility(View.GONE);
					ll_mydefine_mydefine.setVisibility(View.VISIBLE);
					// Only the first reminder is kept: the list is cleared and that one re-added,
					// so later code can always read index 0. Empty start and duration become "",
					// and a missing interval gets "-1,week" for once or "1,week" for cycle.
					if(followDomain.time.reminders.size() > 0){//已有随访时间
						myDefineDomain = followDomain.time.reminders.get(0);
						followDomain.time.reminders.clear();
						followDomain.time.reminders.add(myDefineDomain);
						if(TextUtils.isEmpty(myDefineDomain.start)){
							myDefineDomain.start = "";
						}
						if(TextUtils.isEmpty(myDefineDomain.duration)){
							myDefineDomain.duration = "";
						}
						if("once".equals(myDefineDomain.type)){//临时
							if(TextUtils.isEmpty(myDefineDomain.interval)){
								myDefineDomain.interval = "-1,week";
							}
						}else if("cycle".equals(myDefineDomain.type)){//定期 
							if(TextUtils.isEmpty(myDefineDomain.interval)){
								myDefineDomain.interval = "1,week";
							}
							if(TextUtils.isEmpty(myDefineDomain.start)){
								myDefineDomain.start = "";
							}
						}
					}else{//没有随访时间
						// With no reminder, a blank once-type reminder is created and added, so
						// the custom editor always has one to show.
						myDefineDomain = new ReminderDomain();
						myDefineDomain.initMyReminder("once", "", "-1,week", "");
						myDefineDomain.display = "";
						followDomain.time.reminders.add(myDefineDomain);
					}
					// Once: the repeat row is hidden, the interval reads "从不", and tapping the
					// execute row opens PatientChangeOnceActivity on myDefineDomain itself.
					// Listeners are re-attached on every call, replacing the earlier ones.
					if("once".equals(myDefineDomain.type)){
						ll_mydefine_repeat.setVisibility(View.GONE);
						ll_mydefine_execute.setVisibility(View.VISIBLE);
						tv_mydefine_execute_info.setText(PatientUtil.getOnceExcuteString(myDefineDomain));
						tv_mydefine_interval.setText("从不");
						//点击时间
						ll_mydefine_execute.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								ActionDomain tempAction = new ActionDomain();
								tempAction.obj = myDefineDomain;
								IntentTool.startActivity(ct, PatientChangeOnceActivity.class, tempAction);
							}
						});
					}else if("cycle".equals(myDefineDomain.type)){
						// Cycle: shows the repeat row, with interval, start and duration text
						// formatted by PatientUtil.getDefineString.
						String intervalString = PatientUtil.getDefineString("interval",myDefineDomain.interval);
						tv_mydefine_interval.setText(intervalString);
						ll_mydefine_repeat.setVisibility(View.VISIBLE);
						ll_mydefine_execute.setVisibility(View.GONE);
						//点击开始时间
						ll_mydefine_start.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								new ShipTimePatientIntervalDialog(ct,myDefineDomain.start, new OnSelectCompletedSecondListener() {
									public void selectComplete(String first_object, String second_object, int first,
											int second) {
										// Start is stored as "<first choice>,<second choice
										// converted by getDateCHN2En>"; the row text is then
										// redrawn and the summary rebuilt.
										myDefineDomain.start = first_object+","+PatientUtil.getDateCHN2En(second_object);
										String startString = PatientUtil.getDefineString("start",myDefineDomain.start);
										tv_mydefine_start.setText(startString);
										setDefineDisplay(myDefineDomain);
									}
								}, "开始时间");
							}
						});
						//显示情况
						String durationString = PatientUtil.getDefineString("duration",myDefineDomain.duration);
						tv_mydefine_duration.setText(durationString);
						tv_mydefine_start.setText(PatientUtil.getDefineString("start",myDefineDomain.start));//开始时间
						//持续时间
						ll_mydefine_duration.setOnClickListener(new OnClickListener() {
							public void onClick(View v) {
								new ShipTimePatientDialog(ct, myDefineDomain.duration, new OnSelectCompletedSecondListener() {
									public void selectComplete(String first_object, String second_object, int first,
											int second) {
										// A first selection of 31 stores "-1,week" instead of the
										// picked pair; any other pick is stored in the same form
										// as start.
										if(first == 31){
											myDefineDomain.duration = "-1,week"; 
										}else{
											myDefineDomain.duration = first_object+","+ PatientUtil.getDateCHN2En(second_object);
										}
										String durationString = PatientUtil.getDefineString("duration",myDefineDomain.duration);
										tv_mydefine_duration.setText(durationString);
										setDefineDisplay(myDefineDomain);
									}
									
								});
							}
						});
						//随访间隔
						tv_mydefine_interval.setText(PatientUtil.getDefineString("interval",myDefineDomain.interval));
					}
				}
			}
		}
	}
	/**
	 * Rebuilds the reminder's display text from its fields. A cycle reminder missing start or
	 * duration returns early and keeps its old display.
	 */
	protected void setDefineDisplay(ReminderDomain oldReminder) {
		if(oldReminder != null){
			StringBuilder sb = new StringBuilder();
			if("cycle".equals(oldReminder.type)){
				//反复
				if(TextUtils.isEmpty(oldReminder.start) || TextUtils.isEmpty(oldReminder.duration)){
					return ;
				}else{
					//显示开始 中文
					if(oldReminder.start.contains(",")){
						sb.append("随访开始后"+PatientUtil.getChineseNumDate(oldReminder.start)+",");
					}else if(!TextUtils.isEmpty(oldReminder.start)){
						sb.append(oldReminder.start+"开始,");
					}
					sb.append("每"+PatientUtil.getChineseNumDate(oldReminder.interval)+"1次,持续");
					sb.append(PatientUtil.getChineseNumDate(oldReminder.duration));
				}
			}else {
				//显示info
				//once
				if((oldReminder.day != null && oldReminder.day.size() > 0) || (oldReminder.month != null && oldReminder.month.size() >0 )){
					sb.append("随访开始后");
				}
				if(oldReminder.day != null && oldReminder.day.size() > 0){
					for(int item_day : oldReminder.day){
						sb.append(item_day+",");
					}
					// Drops the trailing comma the loop leaves behind.
					sb = new StringBuilder(sb.substring(0, sb.length()-1));
					sb.append("天");
				}
				if(oldReminder.month != null && oldReminder.month.size() > 0){
					if(oldReminder.day != null && oldReminder.day.size() > 0){
						sb.append(",");
					}
					for(int item_month : oldReminder.month){
						sb.append(item_month+",");
					}
					sb = new StringBuilder(sb.substring(0, sb.length()-1));
					sb.append("月");
				}
			}
			oldReminder.display = sb.toString();
		}
		
	}
	
	/**
	 * 设置随访配置信息
	 * 如果是新建：根据不同的采集项不同处理
	 */
	protected void setClinicFollowSetting() {
		// Existing items get the schedule section only for the five time types listed; new items
		// always get it.
		if(!isAddItem){
			switch(followDomain.type){
				case "time":
				case "time.sign":
				case "time.conditionQuestion":
				case "time.normalQuestion.single":
				case "time.scale": 
					break;
				default : 
					return;
			}
		}
		if(followDomain.time == null){//没有time控件
			ll_mydefine_main.setVisibility(View.GONE);
		}else{//有time控件可配置 
			ll_mydefine_main.setVisibility(View.VISIBLE);
			//随访情况 
			cb_switch_clinic_follow.setChecked(followDomain.time.isReminderChanged);
			tv_time_title.setText(followDomain.time.isReminderChanged?R.string.follow_words_custom_time:R.string.follow_words_default_time);
			cb_switch_clinic_follow.setOnCheckedChangeListener(new OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
					//变化--设置显示
					if(followDomain.time == null){
						showTost("未找到time控件");
					}else{
						followDomain.time.isReminderChanged = isChecked;
						tv_time_title.setText(followDomain.time.isReminderChanged?R.string.follow_words_custom_time:R.string.follow_words_default_time);
						setMydefineVisibleTimeFlag();
					}
				}
			});
			//随访间隔
			ll_mydefine_interval.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					ActionDomain tempAction = new ActionDomain(followDomain.type);
					if(followDomain.time == null){
						showTost("未找到time控件");
					}else if(followDomain.time.reminders == null || followDomain.time.reminders.size() == 0){
						return ;
					} else{
						tempAction.obj = followDomain.time.reminders.get(0);
						IntentTool.startActivity(ct, PatientChangeIntervalActivity.class, tempAction );
					}
				}
			});
			//随访间隔显示
			setMydefineVisibleTimeFlag();
		}
	}

	/**
	 * 判断是否退出
	 */
	private void checkFinishActvitiy(){
		// Unchanged data closes at once. Otherwise a confirm dialog is shown, and the screen
		// closes only if the user confirms.
		if(!checkEditContent()){
			ViewTool.onHideInputSoftKeyboard(PatientChangeBaseActivity.this);
			finish();
		}else{
			DialogHelper.getDialogSureNoSave(ct, new OnClickListener() {
				@Override
				public void onClick(View view) {
					ViewTool.onHideInputSoftKeyboard(PatientChangeBaseActivity.this);
					finish();
				}
			});
		}
	}
	/**
	 * 判断内容编辑后与编辑前数据是否变化
	 * @return 
	 */
	private boolean checkEditContent() {
		boolean result = false;//默认未改变
		if(followDomain != null){
			// Pulls the category's text fields into followDomain first, so both the comparison and
			// a later successEdit see the typed values. Categories with no text field leave the
			// item as it is.
			switch (category) {
			case "time":followDomain.title = et_name.getText().toString();
				break;
			case "time.normalQuestion.single":followDomain.title = et_guides_content.getText().toString();
				break;
			case "time.sign":followDomain.title = et_key_name.getText().toString();
				 followDomain.unit = et_unit.getText().toString();
				break;
			case "time.conditionQuestion":
			case "time.scale":
			default:
			break;
			}
		 	String now_data = GsonUtil.toJson(followDomain);
	    	// The change check compares the whole item serialized to JSON, so any field that
	    	// differs counts.
	    	if(!orig_data.equals(now_data)){//改变
	    		result = true;
	    	}
		}
    	return result;
	}

	
	/**
	 * 进行判断等操作并且
	 */
	protected void successEdit(){
		//时间不能为空
		if(followDomain.time!=null && followDomain.time.isReminderChanged){
			// In custom mode a schedule is required: cycle needs a start and a duration, and once
			// needs a display summary. An empty or "未填写" value fails with a toast and the screen
			// stays open.
			if(followDomain.time.reminders == null || followDomain.time.reminders.size() == 0){
				showTost("请填写随访时间");
				return;
			}else if("cycle".equals(followDomain.time.reminders.get(0).type)){
				if(TextUtils.isEmpty(followDomain.time.reminders.get(0).start) || "未填写".equals(followDomain.time.reminders.get(0).start)){
					showTost("请选择开始时间");
					return;
				}
				if(TextUtils.isEmpty(followDomain.time.reminders.get(0).duration) || "未填写".equals(followDomain.time.reminders.get(0).duration)){
					showTost("请选择持续时间");
					return;
				}
			}else{
				if(TextUtils.isEmpty(followDomain.time.reminders.get(0).display) || "未填写".equals(followDomain.time.reminders.get(0).display)){
					showTost("请设置随访时间节点");
					return;
				}
			}
		}
		// Each category checks its own required fields and rejects duplicates among selectFollows:
		// by title for time, question and sign items, and by id for scales. Any failure shows a
		// toast and returns without closing.
		switch (category) {
		case "time":
			if(TextUtils.isEmpty(followDomain.title)){//问题不能为空
				showTost("标题不能为空");
				return;
			}
			// Catches a title made only of whitespace, which the first check lets through.
			if(TextUtils.isEmpty(followDomain.title.trim())){//问题不能为空
				showTost("标题不能为空");
				return;
			}
			if(selectFollows != null && selectFollows.size() != 0){
				for(FollowItemDomain iterable_element : selectFollows){
					if(iterable_element.title.equals(followDomain.title)){
						showTost("不能输入相同的检查项");
						return ;
					}
				}
			}
			break;
		case "time.normalQuestion.single":
			
			if(TextUtils.isEmpty(followDomain.title)){//问题不能为空
				showTost("问题内容不能为空");
				return;
			}
			if(("radio".equals(followDomain.widget)
					|| "checkbox".equals(followDomain.widget) )
					&& (followDomain.items == null || followDomain.items.size() == 0)){//单选--多选答案不能为空
				showTost("请创建至少一个答案!");
				return;
			}
			if(selectFollows != null){
				for(FollowItemDomain iterable_element : selectFollows){
					if(iterable_element.title.equals(followDomain.title)){
						showTost("不能输入相同问题内容");
						return ;
					}
				}
			}
			
			break;
		case "time.scale":
			if(TextUtils.isEmpty(followDomain.title)){//量表不能为空
				showTost("量表不能为空");
				return;
			}
			if(selectFollows != null && selectFollows.size() != 0){
			for(FollowItemDomain iterable_element: selectFollows){
				if(iterable_element.id.equals(followDomain.id)){
					showTost("不能选择相同的量表");
					return ;
				}
			}
			}
			break;
		case "time.sign":
			if(TextUtils.isEmpty(followDomain.title)){//指标名称不能为空
				showTost("指标名称不能为空");
				return;
			}
			if(selectFollows != null){
				for(FollowItemDomain iterable_element : selectFollows){
					if(iterable_element.title.equals(followDomain.title)){
						showTost("不能输入相同指标名称");
						return ;
					}
				}
			}
			break;
		default:
			break;
		}
		//成功
		ViewTool.onHideInputSoftKeyboard(PatientChangeBaseActivity.this);

		// The item is handed to whichever of the two list screens is open in the activity manager,
		// possibly both, before this screen closes.
		PatientFollowSettingsActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientFollowSettingsActivity.class);
		CreateNewFollowActivity createNewFollowActivity = GoGoActivityManager.getActivityManager().getActivity(CreateNewFollowActivity.class);


		if(activity != null){
			activity.updateDefineItem(followDomain);
		}
		if(createNewFollowActivity!= null){
			createNewFollowActivity.updateDefineItem(followDomain);
		}
		finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event)  {
		// Only the first back event is intercepted for the unsaved-change check; repeated events
		// from a held key go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() ==0)
		{
			checkFinishActvitiy();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void jpushCallBack(Object obj, int tag) {
		
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		
	}

	@Override
	public void refreshData(BaseDomain<FollowItemDomain> data) {
		followDomain = data.data;
		// The loaded answer items are dropped, so the item starts with none.
		followDomain.items = null;//问诊时数据
		// Clearing time as well makes setClinicFollowSetting hide the schedule section and lets
		// successEdit skip the schedule checks.
		if(isFromQuestionHouse){//问题库 ->清空displayHint
			followDomain.displayHint = "";
			followDomain.time = null;
		}
		// The baseline is taken after these resets and setUI's defaults, so they are not reported
		// as changes.
		setUI();
		orig_data= GsonUtil.toJson(followDomain);
	}
}
