/*
 * Shows a follow-up questionnaire item as a list of questions, each with its answer options and an
 * editable remark. When the item has a time setting, a footer lets the user switch between the
 * default reminder schedule and a custom one. There are two entry paths. If the launching action
 * carries a FollowItemDomain, initUI uses it directly and snapshots its JSON. Otherwise
 * loadInitData fetches the item, and refreshData routes by rel either to scale selection
 * (setScale) or to questionnaire editing (editConditionQue). Edits are detected by comparing the
 * snapshot orig_data with the current JSON of followDomain, and the right-hand title button
 * returns, selects or posts the result depending on the path taken.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.PatientUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.ScaleDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.ReminderDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.MyFollowFactoryActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.dialog.OnSelectCompletedSecondListener;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimePatientDialog;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimePatientIntervalDialog;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;

public class PatientScaleDetailActivity extends BaseHttpToDataList<FollowItemDomain, FollowItemDomain> {
    /**
     * Action used to post the renamed questionnaire. editConditionQue fills it from
     * data.data.editAction, or from the first entry of data.data.actions; when both are absent it
     * stays null and the save button is hidden.
     */
    ActionDomain editAction;
    private String category;

    @ViewInject(R.id.tv_right)
    TextView tv_right;

    /**
     * The item being viewed and edited. It comes from baseAction.obj or, on the
     * questionnaire-editing path, from the server response. It stays null on the scale-selection
     * path, so the footer and the finish logic, which dereference it, are only reached when it is
     * set.
     */
    FollowItemDomain followDomain;

    // 自定义随访
    View ll_mydefine_main;
    View ll_has_default;
    View ll_mydefine_mydefine, ll_mydefine_interval, ll_mydefine_repeat,
            ll_mydefine_duration, ll_mydefine_start, ll_mydefine_execute;
    CheckBox cb_switch_clinic_follow;
    TextView tv_clinic_follow_content;
    TextView tv_mydefine_interval;
    TextView tv_mydefine_duration;
    TextView tv_mydefine_start;
    TextView tv_mydefine_execute_info;
    TextView tv_time_title;

    /**
     * JSON snapshot of followDomain taken at load time. checkEditContent dereferences it, so every
     * path that can reach that check must set it first: initUI does so for a passed-in item, and
     * editConditionQue does so for a fetched one.
     */
    private String orig_data;


    /**
     * Title text falls back in order: info when non-empty, else baseAction.text, else an empty
     * string. The title click runs the unsaved-changes check only when followDomain exists;
     * otherwise null is passed as the click listener, because there would be nothing to compare.
     */
    private void initTitle(String info) {
        String text = "";
        View.OnClickListener click = null;
        if (!TextUtils.isEmpty(baseAction.text)) {
            text = baseAction.text;
        }
        if (!TextUtils.isEmpty(info)) {
            text = info;
        }
        if (followDomain != null) {
            click = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkFinishActvitiy();
                }
            };
        }
        MyViewTool.setTitileInfo(this,
                text, click);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // A passed-in item supplies the list directly through its items, so no request is made on
        // this path.
        followDomain = (FollowItemDomain) baseAction.obj;
        if (followDomain != null) {
            baselist = followDomain.items;
            category = baseAction.rel;
        }

        closePullDownRefresh();
        closePullUpRefresh();

        initTitle(null);

        // On the fetch path the right button is hidden unless rel is DR_QUE_MY_DETAIL; in that
        // case editConditionQue decides later whether to show it as a save button.
        if (followDomain == null) {// 没有网络数据
            if (!RelUtil.DR_QUE_MY_DETAIL.equals(baseAction.rel)) {
                tv_right.setVisibility(View.GONE);
            }
            loadInitData();
        } else {
            setUI();
            // Taken after setUI runs, so normalisations done in setMydefineVisibleTimeFlag do
            // not count as differences in checkEditContent.
            orig_data = GsonUtil.toJson(followDomain);
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_list_second_title);
    }


    @Override
    protected void setUI() {
        if (followDomain.time != null) {
            View followTimeView = inflater.inflate(
                    R.layout.item_follow_time_widget, null);
            initFooterView(followTimeView);
            setClinicFollowSetting();
            actualListView.addFooterView(followTimeView);
        }

        setDataChanged();


        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");
        // "完成" either validates and hands back the edited item when the JSON differs from the
        // snapshot, or simply closes when nothing changed.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkEditContent()) {
                    successEdit();
                } else {
                    ViewTool.onHideInputSoftKeyboard(PatientScaleDetailActivity.this);
                    // 取消操作
                    PatientScaleDetailActivity.this.finish();
                }

            }
        });
    }

    /**
     * Looks up and caches every footer view. These fields stay null until this runs, and
     * setMydefineVisibleTimeFlag and updateDefine touch them, so those methods only work after the
     * footer has been built.
     */
    private void initFooterView(View footerView) {
        ll_mydefine_main = footerView.findViewById(R.id.ll_mydefine_main);
        ll_has_default = footerView.findViewById(R.id.ll_has_default);

        ll_mydefine_mydefine = footerView.findViewById(R.id.ll_mydefine_mydefine);
        ll_mydefine_interval = footerView.findViewById(R.id.ll_mydefine_interval);
        ll_mydefine_repeat = footerView.findViewById(R.id.ll_mydefine_repeat);
        ll_mydefine_duration = footerView.findViewById(R.id.ll_mydefine_duration);
        ll_mydefine_start = footerView.findViewById(R.id.ll_mydefine_start);
        ll_mydefine_execute = footerView.findViewById(R.id.ll_mydefine_execute);

        cb_switch_clinic_follow = (CheckBox) footerView.findViewById(R.id.cb_switch_clinic_follow);
        tv_clinic_follow_content = (TextView) footerView.findViewById(R.id.tv_clinic_follow_content);

        tv_mydefine_interval = (TextView) footerView.findViewById(R.id.tv_mydefine_interval);
        tv_mydefine_duration = (TextView) footerView.findViewById(R.id.tv_mydefine_duration);
        tv_mydefine_start = (TextView) footerView.findViewById(R.id.tv_mydefine_start);
        tv_mydefine_execute_info = (TextView) footerView.findViewById(R.id.tv_mydefine_execute_info);
        tv_time_title = (TextView) footerView.findViewById(R.id.tv_time_title);

    }

    /**
     * Closes at once when nothing changed. When something changed, it asks for confirmation first,
     * and confirming closes the screen without passing the edits anywhere.
     */
    private void checkFinishActvitiy() {

        if (!checkEditContent()) {
            ViewTool.onHideInputSoftKeyboard(PatientScaleDetailActivity.this);
            // 取消操作
            PatientScaleDetailActivity.this.finish();
        } else {
            DialogHelper.getDialogSureNoSave(ct,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ViewTool.onHideInputSoftKeyboard(PatientScaleDetailActivity.this);
                            PatientScaleDetailActivity.this.finish();
                        }
                    });
        }

    }

    /**
     * Any field change counts, including the remark text written back by the TextWatcher in
     * getViewCallBack and the reminder fields changed by the footer dialogs. For example, typing
     * one character into a remark makes the two JSON strings differ, so this returns true.
     */
    private boolean checkEditContent() {
        String now_data = GsonUtil.toJson(followDomain);
        return !orig_data.equals(now_data);
    }

    /**
     * Validates only the first reminder, and only when the custom schedule is on. A "cycle"
     * reminder needs both start and duration to be non-empty and not "未填写"; any other type needs a
     * non-empty display. For example, a cycle reminder with start "2,week" and an empty duration
     * stops here with "请选择持续时间". When validation passes, the whole followDomain is handed to
     * PatientFollowSettingsActivity if that screen is still open.
     */
    protected void successEdit() {
        if (followDomain.time == null) {
            showTost("服务器打瞌睡了");
        } else {
            if (followDomain.time.isReminderChanged) {
                if (followDomain.time.reminders == null
                        || followDomain.time.reminders.size() == 0) {
                    showTost("请填写随访时间");
                    return;
                } else if ("cycle".equals(followDomain.time.reminders.get(0).type)) {
                    if (TextUtils.isEmpty(followDomain.time.reminders.get(0).start)
                            || "未填写".equals(followDomain.time.reminders.get(0).start)) {
                        showTost("请选择开始时间");
                        return;
                    } else if (TextUtils.isEmpty(followDomain.time.reminders.get(0).duration)
                            || "未填写".equals(followDomain.time.reminders.get(0).duration)) {
                        showTost("请选择持续时间");
                        return;
                    }
                } else if (TextUtils.isEmpty(followDomain.time.reminders.get(0).display)
                        || "未填写".equals(followDomain.time.reminders.get(0).display)) {
                    showTost("请设置随访时间节点");
                    return;
                }
            }
            ViewTool.onHideInputSoftKeyboard(PatientScaleDetailActivity.this);
            PatientFollowSettingsActivity am = GoGoActivityManager.getActivityManager().getActivity(PatientFollowSettingsActivity.class);
            if (am != null) {
                am.updateDefineItem(followDomain);
            }
            this.finish();
        }
    }

    /**
     * Applies an externally supplied ReminderDomain to the first reminder through resetDomain. It
     * then rebuilds that reminder's display text and redraws the footer. It needs both time and
     * sysReminders to be present, and when the reminders list is null or empty it does nothing.
     */
    public void updateDefine(ReminderDomain reminderDomain) {
        if (followDomain.time == null) {
            showTost("未找到time控件");
        } else if (followDomain.time.sysReminders == null) {
            showTost("未找到time控件");
        } else if (followDomain.time.reminders != null && followDomain.time.reminders.size() > 0) {
            oldReminder = followDomain.time.reminders.get(0);
            oldReminder.resetDomain(reminderDomain);
            setDefineDisplay(oldReminder);
            setMydefineVisibleTimeFlag();

        }
    }

    /**
     * The reminder that the footer's click listeners read and change. It is reassigned on every
     * redraw, so the listeners act on the reminder currently at the head of the list.
     */
    ReminderDomain myDefineDomain = null;

    /**
     * When sysReminders is null there is no default schedule to fall back on, so custom mode is
     * forced on and the toggle row is hidden. Because this runs before orig_data is taken in
     * initUI, that forced change does not count as an edit.
     */
    protected void setMydefineVisibleTimeFlag() {
        if (followDomain.time != null) {
            if (followDomain.time.sysReminders == null) {
                followDomain.time.isReminderChanged = true;
                ll_has_default.setVisibility(View.GONE);
            }
            // Default mode shows the server-provided sysDisplay text in place of the custom rows.
            if (!followDomain.time.isReminderChanged) {
                ll_mydefine_mydefine.setVisibility(View.GONE);
                tv_clinic_follow_content.setVisibility(View.VISIBLE);
                tv_clinic_follow_content.setText(followDomain.time.sysDisplay);
            } else {
                if (followDomain.time.reminders == null) {
                    followDomain.time.reminders = new ArrayList<ReminderDomain>();
                }
                if (followDomain.time.isReminderChanged) {
                    tv_clinic_follow_content.setVisibility(View.GONE);
                    ll_mydefine_mydefine.setVisibility(View.VISIBLE);
                    // Custom mode keeps only the first reminder and fills in defaults for fields
                    // that are missing.
                    if (followDomain.time.reminders.size() > 0) {
                        myDefineDomain = followDomain.time.reminders.get(0);
                        // Clearing and re-adding trims the list to that single reminder, since the
                        // footer and successEdit only ever read index 0.
                        followDomain.time.reminders.clear();
                        followDomain.time.reminders.add(myDefineDomain);
                        if (TextUtils.isEmpty(myDefineDomain.start)) {
                            myDefineDomain.start = "";
                        }
                        if (TextUtils.isEmpty(myDefineDomain.duration)) {
                            myDefineDomain.duration = "";
                        }
                        if ("once".equals(myDefineDomain.type)) {
                            if (TextUtils.isEmpty(myDefineDomain.interval)) {
                                // A one-off reminder defaults its interval to "-1,week", and the
                                // interval row then shows "从不".
                                myDefineDomain.interval = "-1,week";
                            }
                        } else if ("cycle".equals(myDefineDomain.type)) {
                            if (TextUtils.isEmpty(myDefineDomain.interval)) {
                                // A repeating reminder defaults its interval to "1,week".
                                myDefineDomain.interval = "1,week";
                            }
                            if (TextUtils.isEmpty(myDefineDomain.start)) {
                                myDefineDomain.start = "";
                            }
                        }
                    } else {
                        // With no reminders at all, a blank one-off reminder is created and added,
                        // so later code can always read index 0.
                        myDefineDomain = new ReminderDomain();
                        myDefineDomain.initMyReminder("once", "", "-1,week", "");
                        myDefineDomain.display = "";
                        followDomain.time.reminders.add(myDefineDomain);
                    }
                    if ("once".equals(myDefineDomain.type)) {//单次随访
                        ll_mydefine_repeat.setVisibility(View.GONE);
                        ll_mydefine_execute.setVisibility(View.VISIBLE);
                        tv_mydefine_execute_info.setText(PatientUtil.getOnceExcuteString(myDefineDomain));
                        tv_mydefine_interval.setText("从不");
                        // One-off reminders are edited on a separate screen, which receives the
                        // reminder object itself through the action's obj.
                        ll_mydefine_execute.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActionDomain tempAction = new ActionDomain();
                                tempAction.obj = myDefineDomain;
                                IntentTool.startActivity(ct, PatientChangeOnceActivity.class, tempAction);
                            }

                        });
                    } else if ("cycle".equals(myDefineDomain.type)) {//重复随访
                        String intervalString = PatientUtil.getDefineString("interval", myDefineDomain.interval);
                        tv_mydefine_interval.setText(intervalString);
                        ll_mydefine_repeat.setVisibility(View.VISIBLE);
                        ll_mydefine_execute.setVisibility(View.GONE);
                        ll_mydefine_start.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new ShipTimePatientIntervalDialog(ct,
                                        myDefineDomain.start,
                                        new OnSelectCompletedSecondListener() {

                                            @Override
                                            public void selectComplete(
                                                    String first_object,
                                                    String second_object,
                                                    int first, int second) {
                                                // The chosen start is stored as "<value>,<unit>",
                                                // with the second selection converted by
                                                // getDateCHN2En. The display text is rebuilt right
                                                // away so that successEdit validates current data.
                                                myDefineDomain.start = first_object + "," + PatientUtil.getDateCHN2En(second_object);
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
                        ll_mydefine_duration.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new ShipTimePatientDialog(ct,
                                        myDefineDomain.duration,
                                        new OnSelectCompletedSecondListener() {

                                            @Override
                                            public void selectComplete(
                                                    String first_object,
                                                    String second_object,
                                                    int first, int second) {
                                                // When the first selection index is 31, the duration
                                                // is stored as "-1,week" instead of a value and unit
                                                // pair.
                                                if (first == 31) {
                                                    myDefineDomain.duration = "-1,week";
                                                } else {
                                                    myDefineDomain.duration = first_object + "," + PatientUtil.getDateCHN2En(second_object);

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
        }
    }

    /**
     * Builds the human-readable display text stored on the reminder. For a "cycle" reminder, an
     * empty start or duration returns early and leaves the previous display untouched. A start
     * containing a comma is rendered as a relative offset; otherwise the raw start text is
     * followed by "开始". Then come the interval and the duration.
     */
    protected void setDefineDisplay(ReminderDomain oldReminder) {
        if (oldReminder != null) {
            StringBuilder sb = new StringBuilder();
            if ("cycle".equals(oldReminder.type)) {
                if (TextUtils.isEmpty(oldReminder.start) || TextUtils.isEmpty(oldReminder.duration)) {
                    return;
                }
                if (oldReminder.start.contains(",")) {
                    sb.append("随访开始后" + PatientUtil.getChineseNumDate(oldReminder.start) + ",");
                } else if (!TextUtils.isEmpty(oldReminder.start)) {
                    sb.append(oldReminder.start + "开始,");
                }

                sb.append("每" + PatientUtil.getChineseNumDate(oldReminder.interval) + "1次,持续");
                sb.append(PatientUtil.getChineseNumDate(oldReminder.duration));

            } else {
                // For other types the text lists the days and then the months. For example, day
                // [1,3] with month [2] gives "随访开始后" + "1,3" + "天" + "," + "2" + "月", that is
                // "随访开始后1,3天,2月". With both lists empty the display becomes an empty string.
                if ((oldReminder.day != null && oldReminder.day.size() > 0) || (oldReminder.month != null && oldReminder.month.size() > 0)) {
                    sb.append("随访开始后");
                }
                if (oldReminder.day != null && oldReminder.day.size() > 0) {
                    for (int item_day : oldReminder.day) {
                        sb.append(item_day + ",");
                    }

                    // Drops the trailing comma left by the loop before the unit is appended.
                    sb = new StringBuilder(sb.substring(0, sb.length() - 1));
                    sb.append("天");
                }
                if (oldReminder.month != null && oldReminder.month.size() > 0) {
                    if (oldReminder.day != null && oldReminder.day.size() > 0) {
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

    /**
     * The reminder most recently updated through updateDefine.
     */
    ReminderDomain oldReminder = null;

    /**
     * Only items of type "time.conditionQuestion" get the time section wired up. For other types
     * the footer views keep their layout defaults.
     */
    protected void setClinicFollowSetting() {
        switch (followDomain.type) {
            case "time.conditionQuestion":
                if (followDomain.time == null) {
                    ll_mydefine_main.setVisibility(View.GONE);
                } else {
                    ll_mydefine_main.setVisibility(View.VISIBLE);
                    // The checked state is set before the listener is attached, so the initial
                    // state does not fire onCheckedChanged or redraw the footer twice.
                    cb_switch_clinic_follow.setChecked(followDomain.time.isReminderChanged);
                    tv_time_title.setText(followDomain.time.isReminderChanged ? R.string.follow_words_custom_time : R.string.follow_words_default_time);

                    cb_switch_clinic_follow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (followDomain.time == null) {
                                showTost("未找到time控件");
                            } else {
                                // Flipping the switch only changes the flag and redraws. Switching
                                // back to default mode leaves the custom reminder in the list.
                                followDomain.time.isReminderChanged = isChecked;
                                tv_time_title.setText(followDomain.time.isReminderChanged ? R.string.follow_words_custom_time : R.string.follow_words_default_time);
                                setMydefineVisibleTimeFlag();
                            }
                        }
                    });
                    // Opens the interval editor on the first reminder. It does nothing when there
                    // are no reminders yet.
                    ll_mydefine_interval.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ActionDomain tempAction = new ActionDomain(followDomain.type);
                            if (followDomain.time == null) {
                                showTost("未找到time控件");
                            } else if (followDomain.time.reminders != null && followDomain.time.reminders.size() != 0) {
                                tempAction.obj = followDomain.time.reminders.get(0);
                                IntentTool.startActivity(ct,
                                        PatientChangeIntervalActivity.class, tempAction);
                            }
                        }

                    });
                    // Draws the footer for the initial toggle state.
                    setMydefineVisibleTimeFlag();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {
    }

    @Override
    public View getViewCallBack(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(ct,
                    R.layout.item_patient_scale_detail_layout, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }

        final FollowItemDomain domain = baselist.get(position);
        holder.tv_item_name.setText(domain.title);
        if (domain.items != null && domain.items.size() > 0) {
            holder.ll_answer.setVisibility(View.VISIBLE);
            holder.ll_answer.removeAllViews();
            for (FollowItemDomain item : domain.items) {
                View view = inflater.inflate(R.layout.item_patient_follow_question_item, null);
                TextView tv_item_name = (TextView) view.findViewById(R.id.tv_item_name);
                View v_line = view.findViewById(R.id.v_line);
                tv_item_name.setText(item.title);
                // The divider is hidden under the last answer of each question.
                if (domain.items.indexOf(item) == domain.items.size() - 1) {
                    v_line.setVisibility(View.GONE);
                }
                holder.ll_answer.addView(view);
            }
        } else {
            holder.ll_answer.setVisibility(View.GONE);
            holder.ll_answer.removeAllViews();
        }

        // The remark editor is appended after the answers. Even when there are no answers it is
        // added to the container that was just emptied and made visible.
        if (domain.guides != null) {
            holder.ll_answer.setVisibility(View.VISIBLE);
            View view = inflater.inflate(R.layout.item_patient_follow_question_guide, null);
            EditText et_guide = (EditText) view.findViewById(R.id.et_guide);
            et_guide.setText(domain.guides.content);
            et_guide.setHint("备注");
            et_guide.setSelection(et_guide.getText().toString().length());
            // A fresh EditText is inflated on every bind, so watchers never pile up on one view.
            // Each keystroke is written straight into domain.guides.content, which is what
            // checkEditContent later sees.
            et_guide.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    domain.guides.content = s.toString();
                }
            });
            holder.ll_answer.addView(view);
        }

        return convertView;
    }


    /**
     * Fields are filled by ViewUtils.inject from item_patient_scale_detail_layout; tv_info is
     * injected but not set in getViewCallBack.
     */
    class ViewHolder {
        @ViewInject(R.id.tv_item_name)
        TextView tv_item_name;
        @ViewInject(R.id.tv_info)
        TextView tv_info;
        @ViewInject(R.id.ll_answer)
        LinearLayout ll_answer;
    }

    /**
     * Replaces the list with the fetched items and then routes by rel. The title is taken from the
     * response, which overrides baseAction.text.
     */
    @Override
    protected void refreshData(final BaseDomain<FollowItemDomain> data) {
        if (data != null) {
            baselist = data.data.items;
            setDataChanged();
            if (RelUtil.DR_QUE_MY_DETAIL.equals(baseAction.rel)) {
                editConditionQue(data);
            } else if (RelUtil.DR_TPL_SACLE_DETAIL.equals(baseAction.rel)) {
                setScale(data);
            }
            initTitle(data.data.title);

        }
    }

    /**
     * The "确定" button appears only while PatientFollowSettings' scale list screen
     * (PatientFollowScaleListActivity) is open. On click it builds a ScaleDomain from the fetched
     * item and passes it to PatientChangeScaleActivity, then closes both the list screen and this
     * one. If PatientChangeScaleActivity is not open, the click does nothing.
     */
    private void setScale(final BaseDomain<FollowItemDomain> data) {
        PatientFollowScaleListActivity tempActivity = GoGoActivityManager.getActivityManager().getActivity(PatientFollowScaleListActivity.class);
        if (tempActivity != null) {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("确定");
            tv_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PatientChangeScaleActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientChangeScaleActivity.class);
                    PatientFollowScaleListActivity scaleListActivity = GoGoActivityManager.getActivityManager().getActivity(PatientFollowScaleListActivity.class);
                    if (activity != null) {
                        ScaleDomain new_scale = new ScaleDomain(data.data.id, data.data.title, baseAction, data.data.sysId);

                        activity.updateData(new_scale);
                        if (scaleListActivity != null) {
                            scaleListActivity.finish();
                        }
                        PatientScaleDetailActivity.this.finish();
                    }
                }
            });
        }
    }

    /**
     * The snapshot is taken here because followDomain only exists once the response arrives. setUI
     * is not called on this path, so no time footer is built.
     */
    private void editConditionQue(final BaseDomain<FollowItemDomain> data) {

        followDomain = data.data;
        orig_data = GsonUtil.toJson(followDomain);

        editAction = data.data.editAction;
        if (editAction == null && data.data.actions != null
                && data.data.actions.size() != 0) {
            editAction = data.data.actions.get(0);
        }

        if (editAction == null) {
            tv_right.setVisibility(View.GONE);
        } else {
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setText("保存");
            tv_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    reNameDialog(editAction);
                }
            });
        }
    }

    /**
     * The entered name is trimmed. A blank name is rejected with a toast and the dialog result is
     * ignored.
     */
    private void reNameDialog(final ActionDomain actionDomain) {
        DialogHelper.getEditDialog(ct,
                "重命名", "", "输入问卷名称", null, new DialogHelper.OnEditListener() {

                    @Override
                    public void onClick(String str_input, AlertDialog dialog) {
                        // The name is written onto the action before submitting, because
                        // submitFollow reads it from actionDomain.text.
                        if (!TextUtils.isEmpty(str_input.toString().trim())) {
                            actionDomain.text = str_input.toString().trim();
                            submitFollow(actionDomain);
                        } else {
                            showTost("问卷名称不能为空");
                        }
                    }
                });
    }

    /**
     * Posts the questionnaire under the new name, with the whole followDomain serialised as JSON
     * in "content". The request goes through the editAction field; the argument only supplies the
     * name, and reNameDialog passes that same editAction.
     */
    private void submitFollow(final ActionDomain actionDomain) {
        if (actionDomain != null) {
            HashMap<String, String> params = new HashMap<>();
            params.put("name", actionDomain.text);

            params.put("content", GsonUtil.toJson(followDomain));
            showDialog();
            if (editAction != null) {
                showDialog(false);
                Http2Service.doNewHttp(Object.class,
                        editAction, params, new IDataCallBack() {
                            @SuppressWarnings("unchecked")
                            @Override
                            public void handleHttpResult(int errCode, int what,
                                                         Object data) {
                                // On apiStatus 0 the factory screen is flagged to refresh and this
                                // screen closes. The server message is shown in either case, and
                                // the progress dialog is dismissed for every callback outcome.
                                if (errCode == 0) {
                                    BaseDomain<String> httpDomain = (BaseDomain<String>) data;
                                    if (httpDomain != null && httpDomain.apiStatus == 0) {
                                        MyFollowFactoryActivity activity = GoGoActivityManager.getActivityManager().getActivity(MyFollowFactoryActivity.class);
                                        if (activity != null) {
                                            activity.needRefresh = true;
                                        }
                                        ViewTool.onHideInputSoftKeyboard(PatientScaleDetailActivity.this);
                                        PatientScaleDetailActivity.this.finish();
                                    }
                                    showTost(httpDomain);
                                } else {
                                    MyViewTool.checkCentreError(ct, errCode, data);
                                }
                                DismissDialog();
                            }
                        }, 103);
            }
        }
    }

    /**
     * Left empty because pull-up loading is closed in initUI.
     */
    @Override
    protected void loadMoreData(BaseDomain<FollowItemDomain> data) {

    }

}
