/*
 * Lets the user pick one-time follow-up days and months for a ReminderDomain passed in through
 * baseAction.obj, using two checkbox grids. intentData keeps a JSON snapshot of the incoming
 * reminder. initUI builds the day and month option lists, ticks the entries already in the
 * reminder, and binds each list to an IntervalOnceAdapter, whose clicks flip isSelect and refresh
 * a comma-joined summary line. saveReminders copies the ticked values back into the reminder. It
 * runs on back, where a JSON that differs from the snapshot brings up a discard dialog, and on
 * save, where the changed reminder goes to the updateDefine of the activity returned by
 * getLastSecondActivity.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.LinearLayout;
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
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

/*执行一次*/
public class PatientChangeOnceActivity extends BaseFragmentActivity {
    /**
     * The reminder being edited; saveReminders overwrites its day and month lists, and its JSON is
     * compared with orig_data to detect changes.
     */
    ReminderDomain remindersDomain;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_follow_up_day)
    TextView tv_follow_up_day;// 执行时间
    @ViewInject(R.id.tv_follow_up_month)
    TextView tv_follow_up_month;// 执行时间
    @ViewInject(R.id.gv_day)
    GridView gv_day;// 宫格
    @ViewInject(R.id.gv_month)
    GridView gv_month;// 宫格
    /**
     * Option lists for the two grids; each entry's isSelect flag is the live selection state,
     * shared by the adapters and saveReminders.
     */
    List<RepeatIntervalDomain> repeat_dayDomains;
    List<RepeatIntervalDomain> repeat_monthDomains;
    IntervalOnceAdapter dayAdapter;
    IntervalOnceAdapter monthAdapter;
    /**
     * Recomputed from windowWith each time setFollowUpTime runs, and read afterwards by that
     * method's layout callback.
     */
    private int followUpTextTimerMaxWidth;// 执行时间最大宽度
    private int windowWith;
    /**
     * JSON of the reminder as it arrived; checkReminderIsChanged and successEdit compare against
     * it.
     */
    String orig_data = null;
    /**
     * Whether day or month was null on arrival. When nothing is ticked, saveReminders then
     * restores null instead of an empty list, so the JSON still equals the snapshot.
     */
    boolean orig_day_null, orig_month_null;

    @Override
    protected boolean intentData() {
        // Returning false when no reminder was passed reports the intent as unusable to the base
        // class; otherwise the snapshot is taken before any grid state can modify the object.
        if (baseAction != null && baseAction.obj != null) {
            remindersDomain = (ReminderDomain) baseAction.obj;// 获取数据
            orig_data = GsonUtil.toJson(remindersDomain);
            orig_day_null = remindersDomain.day == null;
            orig_month_null = remindersDomain.month == null;
        } else {
            return false;
        }
        return true;
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "选择执行时间", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkReminderIsChanged();
            }
        });
    }

    private void checkReminderIsChanged() {
        if (remindersDomain == null) {
            finish();
        }
        saveReminders();
        // saveReminders has just written the grid state into remindersDomain, so this compares the
        // current choices with the snapshot. An equal JSON closes the screen at once; otherwise
        // the dialog's first button finishes, and the second, with a null listener, leaves the
        // screen open.
        if (TextUtils.isEmpty(orig_data) || orig_data.equals(GsonUtil.toJson(remindersDomain))) {
            finish();
        } else {
            DialogHelper.getDialogWith2BtnDialog(ct, null, "是否放弃对该项目的修改?", "放弃修改", "继续编辑", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            }, null);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is intercepted; repeats from a held key go to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            checkReminderIsChanged();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    // 将选中的天数和月数保存到提醒对象
    private void saveReminders() {
        if (remindersDomain == null) {
            return;
        }
        if (repeat_dayDomains == null) {
            repeat_dayDomains = new ArrayList<>();
        }
        List<Integer> day = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        boolean hasSelect = false;
        // hasSelect is true when any entry in either grid is ticked; it only decides whether the
        // prefix is put into sb.
        for (RepeatIntervalDomain repeatDomian : repeat_dayDomains) {
            if (repeatDomian.isSelect) {
                hasSelect = true;
                break;
            }
        }
        if (!hasSelect) {
            for (RepeatIntervalDomain repeatDomian : repeat_monthDomains) {
                if (repeatDomian.isSelect) {
                    hasSelect = true;
                    break;
                }
            }
        }
        if (hasSelect) {
            sb.append("随访开始后");
        }
        for (RepeatIntervalDomain repeatDomian : repeat_dayDomains) {
            if (repeatDomian.isSelect) {
                day.add(repeatDomian.value_int);
                sb.append(repeatDomian.value_int + ",");
            }
        }
        if (day.size() > 0) {
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            sb.append("天");
        }
        // The stored list is replaced, not merged. It holds only values ticked in the grid, in
        // grid order. When nothing is ticked it is an empty list, or null if it arrived as null.
        remindersDomain.day = day.isEmpty() && orig_day_null ? null : day;
        List<Integer> month = new ArrayList<>();
        if (repeat_monthDomains == null) {
            repeat_monthDomains = new ArrayList<>();
        }
        if (day.size() > 0) {
            sb.append(",");
        }
        for (RepeatIntervalDomain repeatDomian : repeat_monthDomains) {
            if (repeatDomian.isSelect) {
                month.add(repeatDomian.value_int);
                sb.append(repeatDomian.value_int + ",");
            }
        }
        if (month.size() > 0) {
            sb = new StringBuilder(sb.substring(0, sb.length() - 1));
            sb.append("月");
        }
        // Same rule as for day: a month list that arrived null stays null when nothing is ticked;
        // otherwise it becomes the ticked values in grid order.
        remindersDomain.month = month.isEmpty() && orig_month_null ? null : month;
    }

    // 提交跟新
    protected void successEdit() {
        // Only these three caller types can receive the result. For any other activity,
        // saveReminders is not called and the screen just closes without writing the selection
        // back.
        Activity tempActivity = GoGoActivityManager.getActivityManager().getLastSecondActivity();
        PatientChangeBaseActivity activityChangeBase = null;
        PatientFollowSettingsActivity activityFollowSetting = null;
        PatientScaleDetailActivity activityScaleDetail = null;
        if (tempActivity instanceof PatientChangeBaseActivity) {
            activityChangeBase = (PatientChangeBaseActivity) tempActivity;
        } else if (tempActivity instanceof PatientFollowSettingsActivity) {
            activityFollowSetting = (PatientFollowSettingsActivity) tempActivity;
        } else if (tempActivity instanceof PatientScaleDetailActivity) {
            activityScaleDetail = (PatientScaleDetailActivity) tempActivity;
        }
        if (activityChangeBase != null || activityFollowSetting != null || activityScaleDetail != null) {
            saveReminders();
            // If the selection matches the snapshot, the caller is not notified; otherwise exactly
            // one of the three references is non-null, and its updateDefine receives the modified
            // reminder.
            if (orig_data.equals(GsonUtil.toJson(remindersDomain))) {
                finish();
                return;
            }
            if (activityChangeBase != null) {
                activityChangeBase.updateDefine(remindersDomain);
            } else if (activityFollowSetting != null) {
                activityFollowSetting.updateDefine(remindersDomain);
            } else if (activityScaleDetail != null) {
                activityScaleDetail.updateDefine(remindersDomain);
            }
        }
        finish();
    }

    @Override
    protected void initUI() {
        initTitle();
        if (remindersDomain != null) {
            windowWith = MyViewTool.getWindow().width;// 窗口宽度
            // Each grid entry is ticked when its value_int appears in the stored list. A stored
            // value with no matching entry is not shown. Because saveReminders rebuilds the list
            // from the grid, that value is dropped on the next save and makes the JSON differ from
            // the snapshot.
            repeat_dayDomains = PatientUtil.getIntervalDayMonthDomains(32);
            if (remindersDomain.day != null) {
                for (RepeatIntervalDomain repeatDomian : repeat_dayDomains) {
                    for (int day : remindersDomain.day) {
                        if (day == repeatDomian.value_int) {
                            repeatDomian.isSelect = true;
                            break;
                        }
                    }
                }
            }
            repeat_monthDomains = PatientUtil.getIntervalDayMonthDomains(25);
            if (remindersDomain.month != null) {
                for (RepeatIntervalDomain repeatDomian : repeat_monthDomains) {
                    for (int month : remindersDomain.month) {
                        if (month == repeatDomian.value_int) {
                            repeatDomian.isSelect = true;
                            break;
                        }
                    }
                }
            }
            // The summary TextView is set right after the adapter is attached; getView, which runs
            // at a later layout, hands it to setFollowUpTime on every bind.
            IntervalOnceAdapter adapter = new IntervalOnceAdapter(repeat_dayDomains);
            gv_day.setAdapter(adapter);
            adapter.setTextView(tv_follow_up_day);

            IntervalOnceAdapter adapter_month = new IntervalOnceAdapter(repeat_monthDomains);
            gv_month.setAdapter(adapter_month);
            adapter_month.setTextView(tv_follow_up_month);

            // The column count is derived once the day grid has a width: width divided by 90dp in
            // pixels, e.g. 1080 px over 270 px gives 4. Both grids get heights for that count, and
            // the listener removes itself so this runs only on the first layout.
            gv_day.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                @Override
                public void onGlobalLayout() {
                    int gridWidth = gv_day.getWidth();
                    columnsNum = gridWidth / ViewTool.dip2px(ct, 90);
                    // 设置高度.
                    ViewTool.setGridViewHeight(gv_day, columnsNum);
                    ViewTool.setGridViewHeight(gv_month, columnsNum);
                    gv_day.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            });
            setUI();
        }
    }

    int columnsNum = 4;

    @Override
    protected void loadInitData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_change_interval_once);
    }

    @Override
    protected void setUI() {
        initRight();
    }

    private void initRight() {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                successEdit();
            }
        });
    }

    @Override
    public void handleHttpResult(int errorCode, int what, Object obj) {
    }


    @Override
    protected void jpushCallBack(Object obj, int actionType) {
    }

    /**
     * Skipping unchanged text matters because getView calls this on every cell bind, and each call
     * that gets past the check registers another layout listener. After the next layout, the view
     * switches to wrap-content with a 45dp minimum and middle ellipsis when the computed maximum
     * exceeds its current width; otherwise it is capped at that maximum.
     */
    private void setFollowUpTime(final TextView tv, String time) {// 设置执行时间，考虑长度
        if (time.equals(tv.getText().toString())) return;
        followUpTextTimerMaxWidth = getFollowUpTextMaxWidth();
        tv.setText(time);
        tv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                tv.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                if (followUpTextTimerMaxWidth > tv.getWidth()) {
                    tv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    tv.setMinWidth(ViewTool.dip2px(ct, 45));
                    tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);
                } else {
                    tv.setMaxWidth(followUpTextTimerMaxWidth);
                }
            }
        });
    }

    private int getFollowUpTextMaxWidth() {
        // Window width less 145dp, e.g. 1080 px minus 435 px leaves 645 px when one dp is 3 px.
        followUpTextTimerMaxWidth = windowWith - ViewTool.dip2px(ct, 145);
        return followUpTextTimerMaxWidth;
    }

    /**
     * Joins the names of ticked entries with commas in list order, so ticking A and C out of A, B,
     * C gives "A,C". A null, empty or all-unticked list gives an empty string.
     */
    private String getDisplayTime(List<RepeatIntervalDomain> repeatDomians) {
        if (repeatDomians == null || repeatDomians.size() <= 0) {
            return "";
        }
        String time = "";
        List<RepeatIntervalDomain> repeats = new ArrayList<>();
        for (RepeatIntervalDomain domian : repeatDomians) {
            if (domian.isSelect) {
                repeats.add(domian);
            }
        }
        for (int i = 0; i < repeats.size(); i++) {
            if (i + 1 == repeats.size()) {// 最后一个
                time += repeats.get(i).name;
            } else {
                time += repeats.get(i).name + ",";
            }
        }
        return time;
    }

    /**
     * Grid adapter over one option list. The list objects are shared with the activity, so the
     * isSelect values toggled here are what saveReminders later reads.
     */
    public class IntervalOnceAdapter extends BaseAdapter {
        List<RepeatIntervalDomain> repeatDomains;
        TextView textView;

        public IntervalOnceAdapter(List<RepeatIntervalDomain> repeatDomains) {
            this.repeatDomains = repeatDomains;
        }

        public void setTextView(TextView tv) {
            textView = tv;
        }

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
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled view without a holder tag is inflated afresh; otherwise the holder
            // injected by ViewUtils is reused.
            if (convertView == null || convertView.getTag() == null) {
                holder = new ViewHolder();
                convertView = View.inflate(ct, R.layout.item_patient_follow_once_select, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final RepeatIntervalDomain domain = repeatDomains.get(position);
            final CheckBox checked = holder.cb_select;
            checked.setChecked(domain.isSelect);
            checked.setText(domain.name);
            setFollowUpTime(textView, getDisplayTime(repeatDomains));
            // The listener is replaced on each bind because a recycled checkbox may now show a
            // different entry; it copies the checked state into that entry and refreshes the
            // summary.
            checked.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    domain.isSelect = checked.isChecked();
                    setFollowUpTime(textView, getDisplayTime(repeatDomains));
                }
            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.cb_select)
            CheckBox cb_select;
        }
    }

}
