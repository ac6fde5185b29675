/*
 * Lets a doctor create or edit one follow-up item, whose kind comes from the category string in
 * the launching action: "outPatient", "examination", "scale", "questionnaire" or "medical".
 * intentData takes the item and the already selected items from that action, builds a blank item
 * when none was passed, and saves a JSON snapshot of it. Each set-up method shows only the
 * sections for its category and wires their editors straight onto the shared followDomain.
 * Reminder edits go into the first entry of followDomain.reminders, and child screens send changes
 * back through updateDefine. On "完成" or back, checkEditContent copies the text fields into the
 * title and compares the JSON with the snapshot; a changed item is validated and handed to the
 * open PatientFollowSettingsActivity.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PatientUtil;
import com.torsavel.postop.doctor.android.domain.patient.BaseEditDomain;
import com.torsavel.postop.doctor.android.domain.patient.FollowDetailDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.ScaleDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.http.HttpPaitentListDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.ReminderDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.dialog.OnSelectCompletedSecondListener;
import com.torsavel.postop.doctor.android.ui.dialog.OnSelectCompletedSingleLineListener;
import com.torsavel.postop.doctor.android.ui.dialog.PatientDialogHelper;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimePatientDialog;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimePatientScaleDialog;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimeYMDDialog;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 随访项目新建/编辑
 */
public class PatientChangeDefineActivity extends BaseHttpToDataActivity<FollowDetailDomain> {
    /**
     * The item being edited, passed in obj for an edit or built in intentData for a new item.
     * Every editor on this screen writes into this object directly, so it is the object handed
     * back on success.
     */
    FollowItemDomain followDomain = null;
    /**
     * Items already chosen, from obj3, used to refuse a scale or question title that is already
     * taken. When this is null the duplicate checks are skipped.
     */
    List<FollowItemDomain> selectFollows = null;//已选中的list
    /**
     * True when no item was passed in; initTitle then shows "新建项目" instead of the item's title.
     */
    boolean isAddItem = false;
    /**
     * Scale list parsed from shared preferences on first use in setScaleLayout. It stays null when
     * nothing is stored, and the scale section is then not shown.
     */
    HttpPaitentListDomain httpScaleData = null;
    /**
     * Reminder being edited: the first entry of followDomain.reminders, or a new one that
     * setMydefineVisibleFlag creates and appends. The start, duration and once-execution handlers
     * change it in place.
     */
    ReminderDomain myDefineDomain = null;
    /**
     * Set only by updateDefine, to the first reminder after it has been reset from a child
     * screen's values.
     */
    ReminderDomain oldReminder = null;
    /**
     * Item kind from the action's rel, chosen on by every switch here. It must not be null,
     * because a Java switch on a null String throws NullPointerException.
     */
    String category;

    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.ll_et_name)
    View ll_et_name;
    @ViewInject(R.id.ll_answer_select_question)
    View ll_answer_select_question;
    @ViewInject(R.id.ll_diseasen_feedback)
    View ll_diseasen_feedback;
    @ViewInject(R.id.ll_answer_group)
    LinearLayout ll_answer_group;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.ll_has_default)
    View ll_has_default;//院方默认提醒开关区域
    @ViewInject(R.id.ll_scale)
    View ll_scale;//量表设置区域
    @ViewInject(R.id.ll_scale_select)
    View ll_scale_select;//选择量表点击事件
    @ViewInject(R.id.btn_check_scale)
    View btn_check_scale;//查阅量表
    @ViewInject(R.id.cb_select_single)
    CheckBox cb_select_single;//答案单选
    @ViewInject(R.id.cb_select_more)
    CheckBox cb_select_more;//答案多选
    @ViewInject(R.id.cb_select_answer)
    CheckBox cb_select_answer;//填空
    @ViewInject(R.id.ll_mydefine_main)
    View ll_mydefine_main;//提醒规则设置浏览
    @ViewInject(R.id.cb_switch_clinic_follow)
    CheckBox cb_switch_clinic_follow;//是否使用自定义提醒
    @ViewInject(R.id.tv_clinic_follow_content)
    TextView tv_clinic_follow_content;//院方默认提醒显示值
    @ViewInject(R.id.ll_mydefine_mydefine)
    View ll_mydefine_mydefine;//自定义提醒设置浏览
    @ViewInject(R.id.ll_mydefine_interval)
    View ll_mydefine_interval;//提醒间隔设置
    @ViewInject(R.id.tv_mydefine_interval)
    TextView tv_mydefine_interval;//提醒间隔显示值
    @ViewInject(R.id.ll_mydefine_start)
    View ll_mydefine_start;//开始时间段
    @ViewInject(R.id.tv_mydefine_start)
    TextView tv_mydefine_start;//开始时间显示值
    @ViewInject(R.id.ll_mydefine_duration)
    View ll_mydefine_duration;//持续时间设置
    @ViewInject(R.id.tv_mydefine_duration)
    TextView tv_mydefine_duration;//持续时间显示值
    @ViewInject(R.id.ll_mydefine_execute)
    View ll_mydefine_execute;//执行时间设置
    @ViewInject(R.id.ll_mydefine_repeat)
    View ll_mydefine_repeat;//重复ll
    @ViewInject(R.id.tv_mydefine_execute_info)
    TextView tv_mydefine_execute_info;//执行时间显示值
    @ViewInject(R.id.et_guides_content)
    EditText et_guides_content;//问卷guides
    @ViewInject(R.id.btn_add_answer)
    View btn_add_answer;//答案 问卷
    FollowDomain allFollowDomain;
    @ViewInject(R.id.tv_scale_select)
    TextView tv_scale_select;//量表选择
    /**
     * Scale whose name matches followDomain.title. While it is null, the view-scale button does
     * nothing.
     */
    ScaleDomain now_scaleDomain;//当前所选择量表
    Map<String,String> existTitle;
    /**
     * JSON of followDomain taken at the end of intentData. checkEditContent compares against it to
     * decide whether anything changed.
     */
    String orig_data=null;
    @ViewInject(R.id.iv_del)
    ImageView iv_del;//清除编辑
    /**
     * JSON template for a new non-medical item: radio answers, empty title and items, and one
     * "once" reminder on days 1,3,5,7,9,11 with "-1,week" duration and interval. isReminderChanged
     * and chosen are true. intentData parses it with GsonUtil and then clears the title.
     */
    String defaultQuestionStr="{\n" +
            "  \"widget\": \"radio\",\n" +
            "  \"title\": \"\",\n" +
            "  \"id\": \"1\",\n" +
            "  \"items\": [],\n" +
            "  \"reminders\": [\n" +
            "    {\n" +
            "      \"day\": [\n" +
            "        1,\n" +
            "        3,\n" +
            "        5,\n" +
            "        7,\n" +
            "        9,\n" +
            "        11\n" +
            "      ],\n" +
            "      \"display\": \"术后1,3,5,7,9,11天\",\n" +
            "      \"duration\": \"-1,week\",\n" +
            "      \"interval\": \"-1,week\",\n" +
            "      \"month\": [],\n" +
            "      \"start\": \"2016-02-22\",\n" +
            "      \"type\": \"once\"\n" +
            "    }\n" +
            "  ],\n" +
            "  \"sysId\": \"-1\",\n" +
            "  \"isReminderChanged\": true,\n" +
            "  \"hasMedicine\": false,\n" +
            "  \"delFindChosen\": false,\n" +
            "  \"chosen\": true\n" +
            "}";
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_change_define);
    }

    /**
     * Returns false when the activity was started without an action. Otherwise it reads the item
     * from obj, the whole follow set from obj2, the selected items from obj3 and the category from
     * rel.
     */
    @Override
    protected boolean intentData() {
        if(baseAction==null){
            return false;
        }
        followDomain = (FollowItemDomain)baseAction.obj;
        allFollowDomain = (FollowDomain)baseAction.obj2;
        selectFollows = (List<FollowItemDomain>) baseAction.obj3;
        existTitle= new HashMap<>();
        category = baseAction.rel;
        if(followDomain==null){//判断是新增还是修改
            isAddItem=true;
            // A new "medical" item starts with an empty reminder list and hasMedicine set. Every
            // other category, including an unknown one, gets the parsed template.
            if("medical".equals(category)){
                followDomain = new FollowItemDomain();
                followDomain.hasMedicine=true;
                followDomain.isReminderChanged=true;
                followDomain.reminders=new ArrayList<ReminderDomain>();
                followDomain.title="";
            }else{
                followDomain = GsonUtil.toDomain(defaultQuestionStr,FollowItemDomain.class);
                followDomain.title="";
            }
        }
        // The snapshot is taken after these defaults, so a new item opened and closed without
        // edits compares equal and is not saved. Defaults that setMydefineVisibleFlag fills in
        // later, such as an empty start or interval, happen after the snapshot and so count as a
        // change.
        orig_data = GsonUtil.toJson(followDomain);
        return true;
    }

    /**
     * 初始化title
     */
    private void initTitle(){
        String title ;
        if(!isAddItem) {
            title = followDomain.title;
        }else{
            title =  "新建项目";
        }
        MyViewTool.setTitileInfo(this, title, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkFinishActvitiy();
            }
        });
    }

    @Override
    protected void initUI() {
        initTitle();
        setUI();
    }

    /**
     * "完成" saves only when checkEditContent finds a change; with nothing changed it hides the
     * keyboard and closes without validating. Each of the four section setters checks category
     * itself and does nothing for kinds it does not handle, apart from hiding the name row.
     */
    @Override
    protected void setUI() {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("完成");
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(checkEditContent()){
                    successEdit();
                }else{
                    ViewTool.onHideInputSoftKeyboard(PatientChangeDefineActivity.this);
                    finish();
                }

            }
        });
        setEditNameItem();
        setDiseasenFeedbackLayout();
        setScaleLayout();
        setClinicFollowSetting();
    }

    /**
     * 量表设置布局
     */
    private void setScaleLayout() {
        if ("scale".equals(category)) {
            if (httpScaleData == null) {
                String json = SharedPreferencesTool.getSharedPreferences(ct,PathUtil.SP_HTTP_SCALE_DATA, "");
                if (!TextUtils.isEmpty(json)) {
                    httpScaleData = GsonUtil.toDomain(json, HttpPaitentListDomain.class);
                }
                if(httpScaleData==null){
                    return;
                }
            }

            ll_scale.setVisibility(View.VISIBLE);//设置量表视图可见
            // An existing title selects now_scaleDomain by exact name match. If no scale matches,
            // the title is still shown but the view button has nothing to open.
            if(!TextUtils.isEmpty(followDomain.title)){
                tv_scale_select.setText(followDomain.title);
                btn_check_scale.setVisibility(View.VISIBLE);
                for(ScaleDomain temp:httpScaleData.scaleList){
                    if(followDomain.title.equals(temp.name)){
                        now_scaleDomain = temp;
                        break;
                    }
                }
            }else{
                btn_check_scale.setVisibility(View.GONE);
            }
            // Opens the picker with the current title and the full list. Picking a scale that a
            // selected item already uses as its title is refused with a toast. Otherwise the
            // title, label and view button are updated together; both branches do the same update,
            // and the null branch only skips the duplicate scan.
            ll_scale_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new ShipTimePatientScaleDialog(ct, "选择量表", new OnSelectCompletedSingleLineListener() {
                        @Override
                        public void selectComplete(String selectedName, int first) {
                            // first is an index into httpScaleData.scaleList. now_scaleDomain is
                            // replaced before the duplicate check and put back if the pick is
                            // rejected, so it keeps matching the title.
                            ScaleDomain previous = now_scaleDomain;
                            now_scaleDomain = httpScaleData.scaleList.get(first);
                           if(selectFollows!=null){
                               for(FollowItemDomain temp:selectFollows){
                                   if(temp.title.equals(now_scaleDomain.name)){
                                       showTost("不能选择已有的量表");
                                       now_scaleDomain = previous;
                                       return;
                                   }
                               }
                               followDomain.title = now_scaleDomain.name;
                               tv_scale_select.setText(now_scaleDomain.name);
                               btn_check_scale.setVisibility(View.VISIBLE);
                           }else{
                               followDomain.title = now_scaleDomain.name;
                               tv_scale_select.setText(now_scaleDomain.name);
                               btn_check_scale.setVisibility(View.VISIBLE);
                           }
                        }
                    }, followDomain.title, httpScaleData.scaleList);
                }
            });
            btn_check_scale.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(now_scaleDomain==null){
                        return;
                    }
                    // Copies the scale's name into its action's text before launching
                    // PatientScaleDetailActivity with that action.
                    now_scaleDomain.action.text = now_scaleDomain.name;
                    IntentTool.startActivity(ct, PatientScaleDetailActivity.class,now_scaleDomain.action);
                }
            });
        }
    }

    /**
     * 疾病提问设置布局
     */
    private void setDiseasenFeedbackLayout(){
        if ("questionnaire".equals(category)) {
            ll_diseasen_feedback.setVisibility(View.VISIBLE);
            setAnswerCheckBox(followDomain.widget);
            // Each listener reacts only to becoming checked. The unchecking done inside
            // setAnswerCheckBox therefore triggers nothing, and checking an already checked box
            // changes nothing, so the calls do not loop.
            cb_select_single.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        setAnswerCheckBox("radio");
                    }
                }
            });
            cb_select_more.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        setAnswerCheckBox("checkbox");
                    }
                }
            });
            cb_select_answer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        setAnswerCheckBox("input");
                    }
                }
            });
            btn_add_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PatientDialogHelper.getAddAnswerDialog(ct, null, "gray", new PatientDialogHelper.OnAddAnswerListener() {
                        @Override
                        public void onClick(String inputText, String level,AlertDialog dialog) {
                            if (TextUtils.isEmpty(inputText)) {
                                showTost("答案内容不能为空");
                            } else if(!checkAnswerRepeat(inputText)){
                                showTost("已经存在该答案,请输入不同的答案");
                            }else {
                                if(followDomain.items==null){
                                    followDomain.items = new ArrayList<FollowItemDomain>();
                                }
                                followDomain.items.add(new FollowItemDomain("",inputText,level));
                                setAnswerListLayout();
                                dialog.dismiss();
                            }
                        }
                    });
                }
            });
            setAnswerListLayout();
           // The question text lives in et_guides_content; checkEditContent copies it back into
           // followDomain.title.
           et_guides_content.setText(followDomain.title);
        }
    }

    /**
     * 检查答案是否重复
     */
    private boolean checkAnswerRepeat(String inputText) {
        if(followDomain.items!=null&&followDomain.items.size()>0){
            for(FollowItemDomain temp:followDomain.items){
                if(inputText.equals(temp.title)){
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * 显示答案
     */
    private void setAnswerListLayout() {
        ll_answer_group.removeAllViews();
        if (followDomain.items != null ) {
            for (final FollowItemDomain followItemDomain : followDomain.items) {
                View groupView = View.inflate(ct,R.layout.item_patient_follow_answer,null);
                TextView tv_name =(TextView) groupView.findViewById(R.id.tv_name);
                View iv_del = groupView.findViewById(R.id.iv_del);
                tv_name.setText(followItemDomain.title);
                PatientUtil.setFollowAnswerColor(tv_name, followItemDomain.level);
                iv_del.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        followDomain.items.remove(followItemDomain);
                        setAnswerListLayout();
                    }
                });
                ll_answer_group.addView(groupView);
            }
        }
    }

    /**
     * Stores the widget in followDomain first, then re-enables all boxes and disables and checks
     * the matching one, so the chosen mode cannot be cleared by tapping it again. "radio" and
     * "checkbox" show the answer list area and "input" hides it. Any other value leaves all boxes
     * enabled and their checks as they were.
     */
    protected void setAnswerCheckBox(String widget) {
        cb_select_single.setEnabled(true);
        cb_select_more.setEnabled(true);
        cb_select_answer.setEnabled(true);
        followDomain.widget = widget;
        if ("radio".equals(widget)) {
            cb_select_single.setEnabled(false);
            cb_select_single.setChecked(true);
            cb_select_more.setChecked(false);
            cb_select_answer.setChecked(false);
            ll_answer_select_question.setVisibility(View.VISIBLE);
        }
        if ("checkbox".equals(widget)) {
            cb_select_more.setEnabled(false);
            cb_select_more.setChecked(true);
            cb_select_single.setChecked(false);
            cb_select_answer.setChecked(false);
            ll_answer_select_question.setVisibility(View.VISIBLE);
        }
        if ("input".equals(widget)) {
            cb_select_answer.setEnabled(false);
            cb_select_answer.setChecked(true);
            cb_select_more.setChecked(false);
            cb_select_single.setChecked(false);
            ll_answer_select_question.setVisibility(View.GONE);
        }
    }

    /**
     * 设置名字header
     */
    private void setEditNameItem() {
        switch (category){
            case "outPatient":{//门诊就诊
                ll_et_name.setVisibility(View.GONE);
                et_name.setText(followDomain.title);
            }break;
            case "examination":{//检验采集
                ll_et_name.setVisibility(View.VISIBLE);
                et_name.setText(followDomain.title);
                // For "examination" the hint comes from the action's text.
                et_name.setHint(baseAction.text);
                // Puts the cursor after the existing title, e.g. at 3 for a 3-character title, so
                // typing appends.
                int length = et_name.getText().toString().length();
                et_name.setSelection(length);
                if(!TextUtils.isEmpty(followDomain.title)){
                    iv_del.setVisibility(View.VISIBLE);
                }else{
                    iv_del.setVisibility(View.GONE);
                }
                et_name.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Keeps the clear button shown only while there is text. Clearing through
                        // iv_del sets empty text, which fires this and hides the button.
                        if(s.toString().length()>0){
                            if(iv_del.getVisibility()==View.GONE){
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
                    }
                });
            }break;
           default:ll_et_name.setVisibility(View.GONE);
        break;
        }
    }

    /**
     * 提醒方式设置
     */
    private void setClinicFollowSetting() {
        switch (category){
            case "questionnaire":
            case "scale":
            case "examination":{
                ll_mydefine_main.setVisibility(View.VISIBLE);
                cb_switch_clinic_follow.setChecked(followDomain.isReminderChanged);
                cb_switch_clinic_follow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        followDomain.isReminderChanged=isChecked;
                        setMydefineVisibleFlag();
                    }
                });
                ll_mydefine_interval.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionDomain tempAction = new ActionDomain();
                        tempAction.obj = followDomain.reminders.get(0);
                        IntentTool.startActivity(ct,PatientChangeIntervalActivity.class,tempAction);
                    }
                });
                setMydefineVisibleFlag();
            }break;
        }
    }

    /**
     * With no hospital defaults (sysReminders null), custom reminders are forced on and the switch
     * area is hidden. When custom reminders are off, only the default reminder text is shown. When
     * they are on, the first reminder gets defaults: empty start becomes today, empty duration
     * becomes "-1,week", and empty interval becomes "-1,week" for "once" or "1,week" for "cycle".
     * This runs again after every change, so the click handlers below are reassigned on each call.
     */
    protected void setMydefineVisibleFlag() {
        if(followDomain.sysReminders==null){
            followDomain.isReminderChanged=true;
            ll_has_default.setVisibility(View.GONE);
        }
        if(!followDomain.isReminderChanged){
            tv_clinic_follow_content.setVisibility(View.VISIBLE);
            ll_mydefine_mydefine.setVisibility(View.GONE);
            tv_clinic_follow_content.setText(PatientUtil.getRemindersText(followDomain.sysReminders));
        }else{
            tv_clinic_follow_content.setVisibility(View.GONE);
            ll_mydefine_mydefine.setVisibility(View.VISIBLE);
            if(followDomain.reminders.size()>0){
                myDefineDomain = followDomain.reminders.get(0);
                if(TextUtils.isEmpty(myDefineDomain.start)){
                    myDefineDomain.start = TimerTool.getStandardYMD(TimerTool.getCurrentTime());
                }
                if(TextUtils.isEmpty(myDefineDomain.duration)){
                    myDefineDomain.duration = "-1,week";
                }
                if("once".equals(myDefineDomain.type)){//一次
                    if(TextUtils.isEmpty(myDefineDomain.interval)){
                        myDefineDomain.interval="-1,week";
                    }
                }else if("cycle".equals(myDefineDomain.type)){//周期
                    if(TextUtils.isEmpty(myDefineDomain.interval)){
                        myDefineDomain.interval = "1,week";
                    }
                    // A cycle start holding a comma, the post-surgery offset form that
                    // setDefineDisplay recognises, is replaced with today's plain date for the
                    // date picker.
                    if(TextUtils.isEmpty(myDefineDomain.start)||myDefineDomain.start.contains(",")){
                        myDefineDomain.start = TimerTool.getStandardYMD(TimerTool.getCurrentTime());
                    }
                }
            }else{
                // With an empty list, a new "cycle" reminder is created: every "1,week", duration
                // "-1,week", starting today. Its display text is built and it is appended, so
                // reminders must not be null here.
                myDefineDomain = new ReminderDomain();
                myDefineDomain.initMyReminder("cycle","1,week","-1,week",TimerTool.getStandardYMD(TimerTool.getCurrentTime()));
                myDefineDomain.display =  PatientUtil.getDispayString(myDefineDomain);
                followDomain.reminders.add(myDefineDomain);
            }
            // A "once" reminder hides the repeat rows and shows its execution days. The interval
            // shows "从不", and tapping execution opens PatientChangeOnceActivity with this
            // reminder.
            if("once".equals(myDefineDomain.type)){
                ll_mydefine_repeat.setVisibility(View.GONE);
                ll_mydefine_execute.setVisibility(View.VISIBLE);
                tv_mydefine_execute_info.setText(PatientUtil.getOnceExcuteString(myDefineDomain));
                tv_mydefine_interval.setText("从不");
                ll_mydefine_execute.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ActionDomain tempAction = new ActionDomain();
                        tempAction.obj = myDefineDomain;
                        IntentTool.startActivity(ct,PatientChangeOnceActivity.class,tempAction);
                    }
                });
            }else if("cycle".equals(myDefineDomain.type)){
                String intervalString = PatientUtil.getDefineString("interval",myDefineDomain.interval);
                tv_mydefine_interval.setText(intervalString);
                ll_mydefine_repeat.setVisibility(View.VISIBLE);
                ll_mydefine_execute.setVisibility(View.GONE);
                ll_mydefine_start.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShipTimeYMDDialog.showDateDialog(ct,tv_mydefine_start, "开始时间", new OnSelectCompletedSingleLineListener() {
                            @Override
                            public void selectComplete(String selectedName,int first) {
                                // Only the model and its display string change here; the start
                                // label is the view passed to the date dialog.
                                myDefineDomain.start=selectedName;
                                setDefineDisplay(myDefineDomain);
                            }
                        }, false);
                    }
                });
                String durationString = PatientUtil.getDefineString("duration",myDefineDomain.duration);
                tv_mydefine_duration.setText(durationString);
                tv_mydefine_start.setText(myDefineDomain.start);
                ll_mydefine_duration.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        new ShipTimePatientDialog(ct,myDefineDomain.duration, new OnSelectCompletedSecondListener() {
                            @Override
                            public void selectComplete(String first_object, String second_object, int first, int second) {
                                // When the dialog reports first index 31, duration falls back to
                                // "-1,week". Otherwise it is the first value and the converted
                                // unit joined by a comma, e.g. "2" and a unit that getDateCHN2En
                                // maps to "week" give "2,week".
                                if(first==31){
                                    myDefineDomain.duration="-1,week";
                                }else{
                                    myDefineDomain.duration= first_object+","+PatientUtil.getDateCHN2En(second_object);
                                }
                                String durationString = PatientUtil.getDefineString("duration",myDefineDomain.duration);
                                tv_mydefine_duration.setText(durationString);
                                setDefineDisplay(myDefineDomain);
                            }
                        });
                    }
                });
                tv_mydefine_interval.setText( PatientUtil.getDefineString("interval",myDefineDomain.interval));
            }
        }
    }

    /**
     * 更新define
     */
    public void updateDefine(ReminderDomain reminderDomain) {
        if(followDomain.reminders!=null&&followDomain.reminders.size()>0){
            oldReminder = followDomain.reminders.get(0);
            oldReminder.resetDomain(reminderDomain);
            setDefineDisplay(oldReminder);
            setMydefineVisibleFlag();
        }
    }

    /**
     * Builds the summary text in the reminder's display field. For "cycle" the text is the start,
     * written "术后…开始," when the start holds a comma, then "每<interval>1次,持续<duration>". Any other
     * type gives "术后" plus days and months; e.g. day [1,3,5] gives "术后1,3,5天", and day [1] with
     * month [2] gives "术后1天,2月".
     */
    private void setDefineDisplay(ReminderDomain oldReminder) {
        if(oldReminder!=null){
            StringBuilder sb = new StringBuilder();
            if("cycle".equals(oldReminder.type)){
                if(oldReminder.start.contains(",")){
                    sb.append("术后"+PatientUtil.getChineseNumDate(oldReminder.start)+"开始,");
                }else{
                    sb.append(oldReminder.start+"开始,");
                }
                sb.append("每"+PatientUtil.getChineseNumDate(oldReminder.interval)+"1次,持续");
                sb.append(PatientUtil.getChineseNumDate(oldReminder.duration));
            }else{
                sb.append("术后");
                if(oldReminder.day!=null&&oldReminder.day.size()>0){
                    for(int item_day:oldReminder.day){
                        sb.append(item_day+",");
                    }
                    // Drops the trailing comma left by the loop: "术后1,3,5," becomes "术后1,3,5".
                    // With no days and no months the text stays just "术后".
                    sb = new StringBuilder(sb.substring(0,sb.length()-1));
                    sb.append("天");
                }
                if(oldReminder.month!=null&&oldReminder.month.size()>0){
                    if(oldReminder.day!=null&&oldReminder.day.size()>0) {
                        sb.append(",");
                    }
                    for(int item_month:oldReminder.month){
                        sb.append(item_month+",");
                    }
                    sb = new StringBuilder(sb.substring(0,sb.length()-1));
                    sb.append("月");
                }
            }
            oldReminder.display = sb.toString();
        }
    }

    @Override
    public void refreshData(BaseDomain<FollowDetailDomain> data) {

    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    /**
     * With nothing changed it hides the keyboard and closes. With changes it shows the no-save
     * dialog, whose click closes the screen without passing the item back. checkEditContent also
     * copies the text fields into the title as a side effect.
     */
    private void checkFinishActvitiy() {
        if(!checkEditContent()){
            ViewTool.onHideInputSoftKeyboard(this);
            finish();
            return;
        }
        DialogHelper.getDialogSureNoSave(ct,new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ViewTool.onHideInputSoftKeyboard(PatientChangeDefineActivity.this);
                finish();
            }
        });
    }

    /**
     * 编辑完成返回
     */
    protected void successEdit() {
        switch (category){
            case "outPatient":{
                if(TextUtils.isEmpty(followDomain.title)){
                    showTost("标题不能为空");
                    return;
                }
            }break;
            case "examination":{ //检验采集
                if(TextUtils.isEmpty(followDomain.title)){
                    showTost("标题不能为空");
                    return;
                }
            }break;
            case "scale":{
                if(TextUtils.isEmpty(followDomain.title)){
                    showTost("量表不能为空");
                    return;
                }
            }break;
            case "questionnaire":{
                if(TextUtils.isEmpty(followDomain.title)){
                    showTost("问题内容不能为空");
                    return;
                }
                if(selectFollows!=null){
                    for(FollowItemDomain temp:selectFollows){
                        if(temp.title.equals(followDomain.title)){
                            showTost("不能输入相同问题内容");
                            return;
                        }
                    }
                }
            }break;
        }
        ViewTool.onHideInputSoftKeyboard(this);
        // Looks up the settings screen among running activities and passes it followDomain. If
        // that screen is not open, the edit is dropped but this screen still closes.
        PatientFollowSettingsActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientFollowSettingsActivity.class);
        if (activity != null) {
            activity.updateDefineItem(followDomain);
        }
        this.finish();

    }

    /**
     * Only the first back press, with repeat count 0, goes through checkFinishActvitiy and is
     * consumed. Auto-repeats of a held key and all other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            checkFinishActvitiy();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Copies the text field into the title for the three text-edited categories; the scale title
     * is set by its picker and "medical" is not touched. It then compares the item's JSON with
     * orig_data. For example, retyping the same title "A" gives equal JSON and returns false.
     */
    private boolean checkEditContent() {
        switch (category){

            case "outPatient":{
                followDomain.title = et_name.getText().toString();
            }break;
            case "questionnaire":{
                followDomain.title = et_guides_content.getText().toString();
            }break;
            case "examination":{ //检验采集
                followDomain.title = et_name.getText().toString();
            }break;
        }
        String now_data = GsonUtil.toJson(followDomain);
        return !orig_data.equals(now_data);
    }

    public void updateEditItem(BaseEditDomain baseEditDomain) {
        // An existing item gets its title display updated from the edit's name and guides content.
        if(followDomain!=null){//修改
            followDomain.setEditTitleDisplay(baseEditDomain.name,baseEditDomain.guides_content);
        }else{
            followDomain.items.add(new FollowItemDomain(true,baseEditDomain.guides_content,baseEditDomain.name));
        }
    }
}
