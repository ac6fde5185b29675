/*
 * Edits a follow-up question item through the screen and state of PatientChangeBaseActivity. When
 * category is "time.normalQuestion.single", it adds an answer-type choice and an editable answer
 * list. setUI runs the parent's setup, then setDiseasenFeedbackLayout and setClinicFollowSetting.
 * The three type checkboxes act as one exclusive choice, which setAnswerCheckBox writes to
 * followDomain.widget. Answers are added, edited or deleted directly in followDomain.items, and
 * setAnswerListLayout rebuilds the rows after each change; an answer may not be blank or repeat
 * another answer's title.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.PatientUtil;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.ui.dialog.PatientDialogHelper;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题详情
 */
public class PatientChangeQuestionsActivity extends PatientChangeBaseActivity {
    public static final String EXTRA_FROM_TYPE = "extra_from_type";
    @ViewInject(R.id.ll_scale_select)
    View ll_scale_select;// 选择量表
    @ViewInject(R.id.ll_scale)
    View ll_scale;// 量表
    @ViewInject(R.id.ll_key_figures)
    View ll_key_figures;// 关键指标
    @ViewInject(R.id.ll_et_name)
    View ll_et_name;// 请输入问题的名称
    @ViewInject(R.id.ll_diseasen_feedback)
    View ll_diseasen_feedback;// 病症反馈
    @ViewInject(R.id.tv_scale_select)
    TextView tv_scale_select;//量表描述
    @ViewInject(R.id.cb_select_single)
    CheckBox cb_select_single;// 单选
    @ViewInject(R.id.cb_select_more)
    CheckBox cb_select_more;// 多选
    @ViewInject(R.id.cb_select_answer)
    CheckBox cb_select_answer;// 作答
    @ViewInject(R.id.ll_answer_select_question)
    View ll_answer_select_question;// 选择题的答案组

    @ViewInject(R.id.btn_add_answer)
    View btn_add_answer;// 添加答案
    @ViewInject(R.id.ll_answer_group)
    LinearLayout ll_answer_group;// 答案列表
    @ViewInject(R.id.iv_del)
    ImageView iv_del;// 删除答案按钮
    @ViewInject(R.id.btn_check_scale)
    View btn_check_scale;// 查看量表
    /**
     * Answer row currently being edited, taken from the tapped row's tag so the edit dialog's
     * callback changes that exact object.
     */
    FollowItemDomain answerFollowItemDomain = null;

    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    protected boolean intentData() {
        // The parent's result is ignored; this screen always reports its intent data as usable.
        super.intentData();
        return true;
    }

    @Override
    protected void setUI() {
        super.setUI();
        setDiseasenFeedbackLayout();
        setClinicFollowSetting();
    }

    private void setDiseasenFeedbackLayout() {// 问题反馈
        // For any other category the feedback section is not made visible here, and none of the
        // listeners below are attached.
        if ("time.normalQuestion.single".equals(category)) {
            ll_diseasen_feedback.setVisibility(View.VISIBLE);
            // The initial type is applied before the listeners are attached, so the setChecked
            // calls inside setAnswerCheckBox do not re-enter it through them.
            setAnswerCheckBox(followDomain.widget);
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
            // 增加答案
            btn_add_answer.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The dialog opens blank with level "gray". Whitespace-only input is rejected,
                    // while the duplicate check compares the untrimmed input with existing titles
                    // exactly, and the accepted text is stored untrimmed.
                    PatientDialogHelper.getAddAnswerDialog(ct, null, "gray", new PatientDialogHelper.OnAddAnswerListener() {

                        @Override
                        public void onClick(String str_input, String level, AlertDialog dialog) {
                            if (TextUtils.isEmpty(str_input.trim())) {
                                showTost("答案内容不能为空");
                            } else if (!checkAnswerRepeat(str_input, followDomain.items)) {
                                showTost("已经存在该答案,请输入不同的答案");
                            } else {
                                if (followDomain.items == null) {
                                    followDomain.items = new ArrayList<>();
                                }
                                // A new answer is appended at the end, and the whole list is
                                // redrawn before the dialog closes.
                                followDomain.items.add(new FollowItemDomain("", "", str_input, level));
                                setAnswerListLayout();
                                dialog.dismiss();
                            }
                        }
                    });
                }
            });
            setAnswerListLayout();// 选择题初始化
            et_guides_content.setText(followDomain.title);
            // Places the cursor after the existing title, then drops focus from the field.
            et_guides_content.setSelection(followDomain.title.length());
            et_guides_content.clearFocus();
        }
    }

    /**
     * Returns true when str_input equals no existing title, and also for a null or empty list; it
     * returns false on the first exact, case-sensitive match.
     */
    private boolean checkAnswerRepeat(String str_input, List<FollowItemDomain> items) {
        if (items == null || items.size() <= 0) {
            return true;
        }
        for (FollowItemDomain iterable_element : items) {
            if (str_input.equals(iterable_element.title)) {
                return false;
            }
        }
        return true;
    }

    private void setAnswerListLayout() {
        // Rows are rebuilt from followDomain.items on every call, so it must run after any change
        // to the list for the screen to match it.
        ll_answer_group.removeAllViews();
        if (followDomain.items != null) {
            for (final FollowItemDomain followItemDomain : followDomain.items) {
                View groupView = View.inflate(ct, R.layout.item_patient_follow_answer, null);
                TextView tv_name = (TextView) groupView.findViewById(R.id.tv_name);
                View iv_del = groupView.findViewById(R.id.iv_del);
                MyViewTool.setCheckDetailItemLevel(ct, tv_name, followItemDomain.title, followItemDomain.level);
                PatientUtil.setFollowAnswerColor(tv_name, followItemDomain.level);
                iv_del.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Removes the first list element equal to this answer, then redraws all
                        // rows.
                        followDomain.items.remove(followItemDomain);
                        setAnswerListLayout();// 重置
                    }
                });
                final String answerTitle = followItemDomain.title;
                final String answerLevel = followItemDomain.level;
                groupView.setTag(followItemDomain);
                groupView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        answerFollowItemDomain = (FollowItemDomain) v.getTag();
                        PatientDialogHelper.getAddAnswerDialog(ct, answerTitle, answerLevel, new PatientDialogHelper.OnAddAnswerListener() {

                            @Override
                            public void onClick(String str_input, String level, AlertDialog dialog) {
                                if (TextUtils.isEmpty(str_input.trim())) {
                                    showTost("答案内容不能为空");
                                } else {
                                    // The duplicate check runs on a copy without the edited
                                    // answer, so saving it again with its own title is allowed,
                                    // and only a clash with another answer is refused. The edit
                                    // then changes the existing object in place.
                                    ArrayList<FollowItemDomain> follows = new ArrayList<>(followDomain.items);
                                    follows.remove(answerFollowItemDomain);
                                    if (!checkAnswerRepeat(str_input, follows)) {
                                        showTost("已经存在该答案,请输入不同的答案");
                                        return;
                                    }
                                    answerFollowItemDomain.level = level;
                                    answerFollowItemDomain.title = str_input;
                                    setAnswerListLayout();
                                    dialog.dismiss();
                                }
                            }
                        });
                    }
                });
                ll_answer_group.addView(groupView);
            }
        }
    }

    /**
     * All three boxes are enabled first, then the chosen one is disabled so tapping it cannot
     * uncheck it and leave no type selected; the other two are unchecked, and their listeners
     * ignore the false state. radio and checkbox show the answer group, and input hides it. Any
     * other widget value only stores the string and leaves all boxes enabled.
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

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_change_time_control);
    }

    @Override
    protected void jpushCallBack(Object obj, int actionType) {
    }

    @Override
    public void refreshData(BaseDomain<FollowItemDomain> data) {
        super.refreshData(data);
    }
}
