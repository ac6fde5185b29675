package com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.chat.domain.QuestionJsonDomain;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.PatientDynamicTool;
import com.torsavel.postop.doctor.android.domain.http.base.HttpResultBaseUploadDomain;
import com.torsavel.postop.doctor.android.domain.patient.DoctorRecordDomain;
import com.torsavel.postop.doctor.android.domain.patient.ScaleAnswerDomain;
import com.torsavel.postop.doctor.android.domain.patient.ScaleDetailDomain;
import com.torsavel.postop.doctor.android.domain.patient.ScaleQuestionDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.IAdapterView;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCategoryDynamicListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDynamicListFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.ChatActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment.ChatFragment;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.SwitchButton;
import com.torsavel.postop.doctor.android.ui.widgets.UnScrollListViewWithAdapter;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 填写量表或问卷：保存为工作记录，或发送给病人
 */
public class AddRecordFilloutScaleActivityV2 extends BaseHttpToDataList<DoctorRecordDomain, ScaleQuestionDomain> {

    /**
     * Intent extra key for send-to-patient mode, read with a false default in intentData; the edit
     * key below is read the same way.
     */
    public static final String ISSENDTOPATIENT = "ISSENDTOPATIENT";
    public static final String ISEDIT = "isEdit";

    // 是否发送给病人
    private boolean isSendToPatient;

    /**
     * True when an existing record is being changed: sendScale2Server then adds recordGuid, stops
     * when nothing changed, and picks the success message from it.
     */
    private boolean isEdit;

    // 是否正在请求服务器
    private boolean isHttpService;

    /**
     * Record delivered by refreshData; null until a load succeeds, and the back handlers then
     * finish without asking.
     */
    private DoctorRecordDomain doctorRecord;

    /**
     * JSON of scaleDetail taken when the record loads; the back handlers and sendScale2Server
     * compare a fresh serialization with it to detect edits.
     */
    private String oldData;

    // 修改以前病人是否可见

    private boolean oldIsPatientVisible;

    // 给病人看的开关
    private SwitchButton sb_show_patient;

    /**
     * String form of the record's caseId, sent as the caseId parameter when saving; it stays null,
     * and the parameter is left out, when the record has none.
     */
    private String caseId;

    // 病人可见性开关所在的列表头
    private View header;

    /**
     * Read-only mode from the JUSTSEESEE extra: no action button, no visibility switch, guides
     * appended to titles, and answers neither editable nor shown as checked.
     */
    private boolean justSee = false;

    /**
     * Content of doctorRecord; the answer listeners edit this object in place, so it is the one
     * object serialized for saving, sending and change detection.
     */
    private ScaleDetailDomain scaleDetail;
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    
 
    /**
     * With a non-null record this stores it and its content, sets the title, takes the snapshots
     * used for change detection, then builds the screen; a record without content closes the
     * activity, and a null result only stops the loading indicator.
     */
    @Override
    public void refreshData(BaseDomain<DoctorRecordDomain> data) {

        if (data != null && data.data != null) {

            doctorRecord = data.data;

            scaleDetail = data.data.content;

            if (scaleDetail != null) {
                setTitle(scaleDetail.title);
            }

            try {
                oldData = GsonUtil.toJson(scaleDetail);

                // Visibility lives on the record, not in scaleDetail, so it is snapshotted
                // separately; isChangePatientVisible uses it to catch a visibility-only edit that
                // the JSON comparison would miss.
                oldIsPatientVisible = doctorRecord.isPatientVisible;

            } catch (Exception e) {

                showTost(e.getMessage());
            }

            if (doctorRecord.caseId != null) {
                caseId = doctorRecord.caseId.toString();
            }

            // setUI reads scaleDetail directly, so a record without content cannot be shown.
            if (scaleDetail != null) {
                setUI();

            } else {
                finish();
            }

        } else {
            setLoadProgerss(false);
        }

    }

    /**
     * 是否改变了病人可见性
     * 
     * @return
     */
    private boolean isChangePatientVisible() {

        // The switch is checked when the record is hidden from the patient (initShowPatientHeader
        // sets it to the negation of isPatientVisible), so a change means the checked state now
        // equals the old visibility. Example: old visible true and switch checked gives true; old
        // visible false and switch checked gives false.
        boolean result = false;

        // Without the header (read-only or send mode) there is no switch, so visibility counts as
        // unchanged.
        if (null == sb_show_patient) {
            return result;
        }

        // 如果以前给病人看了给病人看
        if (oldIsPatientVisible) {

            if (sb_show_patient.isChecked()) { // sb_show_patient
                // 选中表示不给病人看

                result = true;

            }
        } else if (!oldIsPatientVisible) {

            if (!sb_show_patient.isChecked()) {
                result = true;
            }
        }

        return result;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_add_record_fillout_scale_v2);
    }

    /**
     * Adds the patient-visibility switch as a list header. Each call removes the header added
     * before and inflates a fresh one bound to the current doctorRecord.
     */
    private void initShowPatientHeader() {

        // 首先清除以前的 不然的话 会加两个一模一样的排在后面
        if (header != null) {
            actualListView.removeHeaderView(header);
        }

        // Inflated without a parent, so the row's AbsListView layout params are set by hand below.
        header = inflater.inflate(R.layout.include_patient_show_to_patient, null);

        // The header row is 45dp high.
        AbsListView.LayoutParams ll = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, ViewTool.dip2px(
                this, 45.0F));

        header.setLayoutParams(ll);

        sb_show_patient = (SwitchButton) header.findViewById(R.id.sb_show_patient);

        // The checked state is set before the listener is attached, so this initial sync does not
        // trigger the toggle below.
        sb_show_patient.setChecked(!doctorRecord.isPatientVisible);
        // 切换开关时翻转病人可见性
        sb_show_patient.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Flips the flag on each change instead of reading isChecked; it stays in step
                // with the switch because the initial state was set before this listener existed.
                doctorRecord.isPatientVisible = !doctorRecord.isPatientVisible;

            }
        });

        actualListView.addHeaderView(header);

    }

    /**
     * Reads the mode flags before the base class handles the rest of the intent; a missing extra
     * means false.
     */
    @Override
    protected boolean intentData() {

        isSendToPatient = getIntent().getBooleanExtra(ISSENDTOPATIENT, false);

        isEdit = getIntent().getBooleanExtra(ISEDIT, false);

        justSee = getIntent().getBooleanExtra("JUSTSEESEE", false);

        return super.intentData();
    }

    /**
     * Sets up the list and keyboard handling, then starts the first load, whose result arrives in
     * refreshData. A null action ends the activity at once, since initTitle and the messages here
     * read action.text.
     */
    @Override
    protected void initUI() {
        super.initUI();

        if (action == null) {
            showTost("服务器异常，请稍后重试");
            finish();
            return;
        }
        // Looks up the root layout by id, so it relies on initView having set the content view; if
        // that view is missing no keyboard tracking is installed.
        monitorKeyBroadVisibility();

        // The whole question list arrives in one record, so paging is turned off and loadMoreData
        // stays empty.
        closePullUpRefresh();
        closePullDownRefresh();

        // The list itself takes no focus so the EditTexts inside its rows can.
        actualListView.setFocusable(false);
        // 让item里面的输入框可以获取焦点
        actualListView.setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);

        im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        // tv_none is where focus is parked: clearFocous requests focus on it so no input field
        // keeps a cursor.
        tv_none.setFocusable(true);
        tv_none.setFocusableInTouchMode(true);

        // 初始化隐藏键盘
        hideKeyBoard();

        // Shows the action text as the title until refreshData replaces it with the scale title.
        initTitle();

        // 默认状态加载一次数据

        loadInitData();
    }

    /**
     * Builds the screen for the loaded record: action button, optional visibility header,
     * previous/next bar, scroll handling for the keyboard, and the question list. It needs
     * doctorRecord and scaleDetail, which refreshData sets just before calling it.
     */
    @Override
    protected void setUI() {

        // 右边
        initRight();

        // 仅浏览或发送给病人时不显示病人可见性开关
        if (!justSee && !isSendToPatient) {

            initShowPatientHeader();
        }

        // 上一页和下一页
        setPreAndNext(doctorRecord);

        // Touching to scroll hides the keyboard; when the list comes to rest, focus returns to the
        // field still recorded in currentInputText.
        actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // 停止滚动时，恢复正在输入的输入框的焦点
                        if (currentInputText != null) {
                            // If hideKeyBoard acted during the touch scroll, clearFocous has
                            // already nulled currentInputText, so this restore happens only when
                            // that hide did nothing, for example when keybord_visible was false.
                            showKeyBoard();
                        }

                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

                        hideKeyBoard();

                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

       
        // An empty or missing question list leaves baselist unchanged and only shows a message
        // naming the action.
        if (scaleDetail.items != null && scaleDetail.items.size() > 0) {
            
            // The adapter works on the same list object as scaleDetail.items, so answers written
            // through the rows end up in scaleDetail.
            baselist = scaleDetail.items;
            
            setDataChanged();
            
        } else {
            showTost(action.text + "为空");
        }

        // 清除输入框的焦点
        clearFocous();

    }

    /**
     * Resets the shared input state: drops focus from the tracked field, forgets it and its row
     * (index -1 means none), and moves focus to tv_none. Called when a record is shown, when
     * hideKeyBoard acts, and when the root layout grows back after the keyboard closes.
     */
    private void clearFocous() {

        if (currentInputText != null) {
            currentInputText.clearFocus(); // 有可能 上一张量表回答没填写完成点击下一张，仍然保持了焦点，造成下一张，还有光标
        }

        currentInputText = null;
        index = -1;
        tv_none.requestFocus();
    }



    /**
     * Left empty because pull-up loading is closed in initUI.
     */
    @Override
    protected void loadMoreData(BaseDomain<DoctorRecordDomain> data) {

    }

    /**
     * Adapter callback for one question row. It reuses the holder kept as the row's tag when there
     * is one, otherwise inflates the row and injects a new holder with ViewUtils, then fills
     * title, guide and answer area from the question at this position.
     */
    @Override
    public View getViewCallBack(int position, View convertView, ViewGroup parent) {   
        QuestionViewHolder viewHolder = null;

        if (convertView == null || convertView.getTag() == null) {
            viewHolder = new QuestionViewHolder();
            convertView = inflater.inflate(R.layout.item_patient_scale_record_first_layout_v2, null);
            ViewUtils.inject(viewHolder, convertView);
        } else {
            viewHolder = (QuestionViewHolder) convertView.getTag();
        }

        ScaleQuestionDomain questionDomain = baselist.get(position);

        if (questionDomain != null) {
            setQuestionLayout(viewHolder, questionDomain, position);
        } else {
            // A null question hides its row; the spacer handling below still runs on the holder.
            convertView.setVisibility(View.GONE);
        }

        // Reset first because a recycled row may have been the last one before. The spacer then
        // shows only at the last position of a list with two or more questions: with 4 questions
        // only position 3 gets it; with 1 question none does.
        viewHolder.v_empty.setVisibility(View.GONE);

        // 多于一题时，只有最后一个显示底部空白

        if (baselist.size() > 1 && (baselist.size() - 1) == position) {
            viewHolder.v_empty.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Views of one question row, filled by ViewUtils.inject from the annotated ids.
     */
    private class QuestionViewHolder {

        /** 问题名字 */
        @ViewInject(R.id.tv_item_name)
        TextView tv_item_name;

        /** 题目只有一个备注 */
        @ViewInject(R.id.et_guide)
        EditText et_guide;

        /** answer Items 所有的选项 */
        @ViewInject(R.id.unscoll_scale_answer)
        UnScrollListViewWithAdapter unscoll_scale_answer;

        /** input控件作为答案 */
        @ViewInject(R.id.et_answer)
        EditText et_answer;

        /** 水平的线 */
        @ViewInject(R.id.ic_hor_line)
        View ic_hor_line;

        @ViewInject(R.id.v_empty)
        View v_empty;

    }

    /**
     * Views of one option row in the nested answer list.
     */
    private class AnswerViewHolder {

        /** 选项 */
        @ViewInject(R.id.cb_answer)
        CheckBox checkBox;

        /** 水平的线，最后一根不显示 */
        @ViewInject(R.id.ic_answer_hor_line)
        View ic_answer_hor_line;

    }

    /** 目标的editText */
    private EditText currentInputText = null;

    /** 键盘管理 **/
    InputMethodManager im = null;

    /** 判定键盘弹出或收起的高度变化阈值 */
    int keyBroadHeight = 0;

    /** 键盘是否可见 */
    private boolean keybord_visible = false;

    /** 正在输入的输入框所在的列表位置，-1表示没有 */
    private int index = -1;

    /** 隐藏键盘 **/
    private void hideKeyBoard() {

        // Acts only while the layout listener reports the keyboard as visible. It makes no
        // InputMethodManager hide call itself: it clears the tracked field and moves focus to
        // tv_none through clearFocous.
        if (im != null && im.isActive() && keybord_visible == true) {

            clearFocous();

            LogHelper.e("EDITTEXT", "显示地调用函数隐藏键盘;CURRENTFOCOUS;index:" + index + "; " + getCurrentFocus());

        }
    }

    /** 显示键盘 */
    private void showKeyBoard() {

        // Gives focus back to the tracked field; with no tracked field it falls through to
        // hideKeyBoard instead.
        if (currentInputText != null) {
            if (im != null && im.isActive()) {

                // tv_none gives up focus first so the request below lands on the input field.
                tv_none.clearFocus();

                // The bind methods leave recycled fields non-focusable, and requestFocus does
                // nothing on a non-focusable view, so focusability is switched back on first.
                currentInputText.setEnabled(true);
                currentInputText.setFocusable(true);
                currentInputText.setFocusableInTouchMode(true);
                currentInputText.requestFocus();
                currentInputText.requestFocusFromTouch();

                LogHelper.e("EDITTEXT", "显示地调用函数显示键盘;CURRENTFOCOUS;index:" + index + "; " + getCurrentFocus());

            }
        } else {

            hideKeyBoard(); // 没有输入框需要焦点，就隐藏键盘
        }

    }

    /**
     * 设置题目区域
     */
    private void setQuestionLayout(QuestionViewHolder viewHolder, ScaleQuestionDomain questionDomain, int position) {

        setQuestionTitle(viewHolder.tv_item_name, questionDomain, position);
        // 参考指导
        setQuestionGuide(viewHolder.et_guide, questionDomain, position);
        // 选择区域
        setAnswerLayout(viewHolder, questionDomain, position);
    }

    /** 题目的标题 */
    private void setQuestionTitle(TextView tv_title, ScaleQuestionDomain questionDomain, int position) {

        if (tv_title != null) {

            // A missing title becomes an empty string so the guide can still be appended. Example
            // in read-only mode: title "Sleep" with guide "last week" shows as "Sleep(last week)".
            String title = "";

            if (!TextUtils.isEmpty(questionDomain.title)) {
                title = questionDomain.title;
            }

            // 仅浏览时把备注显示在标题后面

            if (justSee && questionDomain.guides != null && !TextUtils.isEmpty(questionDomain.guides.content)) {
                title = title + "(" + questionDomain.guides.content + ")";
            }

            tv_title.setText("" + title);

        }
    }

    /**
     * Shows a question's guide as an editable field only in send mode when the question has a
     * guide object; otherwise the field is hidden and disabled. Edits go into
     * questionDomain.guides.content, and the field takes part in the same focus tracking as the
     * answer inputs.
     */
    private void setQuestionGuide(EditText et_guide, final ScaleQuestionDomain questionDomain, final int position) {

        if (et_guide != null) {

            // Hidden, disabled and non-focusable by default because the row may be recycled from a
            // question whose guide was editable.
            et_guide.setVisibility(View.GONE);

            // 默认不能编辑
            et_guide.setEnabled(false);
            et_guide.setFocusable(false);

            // 只有发送给病人且题目有备注时才可编辑备注
            if (!justSee && isSendToPatient && questionDomain.guides != null) {

                et_guide.setVisibility(View.VISIBLE);
                // Cleared before filling so a recycled field does not keep another question's
                // guide when this one's content is empty.
                et_guide.setText("");

                if (!TextUtils.isEmpty(questionDomain.guides.content)) {
                    et_guide.setText(questionDomain.guides.content);
                }
                et_guide.setEnabled(true);

                // The row position is kept as the tag so the touch handler can store it in index.
                et_guide.setTag("" + position);

                et_guide.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        // On finger up the field becomes the tracked input and its row is stored,
                        // so focus can be restored after scrolling or rebinding.
                        if (MotionEvent.ACTION_UP == event.getAction()) {

                            index = Integer.parseInt(v.getTag().toString());

                            currentInputText = (EditText) v; // 必须放在第一个焦点

                            currentInputText.setFocusable(true);
                            currentInputText.setFocusableInTouchMode(true);
                            currentInputText.requestFocus();

                            showKeyBoard();

                        }

                        // Returning false lets the EditText go on handling the touch as usual,
                        // such as placing the cursor.
                        return false;
                    }
                });

                // Saves on each keystroke into the question object, so nothing has to be collected
                // before sending; the text is trimmed, so "  note " is stored as "note".
                et_guide.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // 把输入结果自动保存

                        questionDomain.guides.content = s.toString().trim();

                        LogHelper.e("scaleDetail", scaleDetail.items.toString());

                        LogHelper.e("scaleDetail", scaleDetail.items.get(position).toString());

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                et_guide.setVisibility(View.VISIBLE);

                // When this row is rebound while its field was the tracked one (index equals
                // position), focus is handed to the bound view, which after recycling may be a
                // different EditText.
                if (-1 != index) {

                    if (position == index) {

                        currentInputText = et_guide;

                        showKeyBoard();
                    }

                }

            }

        }
    }

    /**
     * 具体题目的答案
     */
    private void setAnswerLayout(QuestionViewHolder viewHolder, ScaleQuestionDomain questionDomain, int position) {

        // Picks the answer widget from the widget string. Both answer views are hidden first in
        // each case because rows are recycled; "checkbox" and "radio" share one builder that
        // differs only in drawable and exclusivity, "input" uses the EditText, and any other value
        // shows no answer area.
        switch (questionDomain.widget) {

            case "checkbox":
                LogHelper.e("ADDSCALE", position + "");
                // 多选 当前位置
                viewHolder.unscoll_scale_answer.setVisibility(View.GONE);
                viewHolder.et_answer.setVisibility(View.GONE);
                addCheckBoxsView(questionDomain, viewHolder);

                break;

            case "radio":
                LogHelper.e("ADDSCALE", position + "");
                // 单选 当前位置
                viewHolder.unscoll_scale_answer.setVisibility(View.GONE);
                viewHolder.et_answer.setVisibility(View.GONE);
                addCheckBoxsView(questionDomain, viewHolder);

                break;
            case "input":
                LogHelper.e("ADDSCALE", position + "");
                // 输入
                viewHolder.et_answer.setVisibility(View.GONE);
                viewHolder.unscoll_scale_answer.setVisibility(View.GONE);
                addInputView(questionDomain, viewHolder, position);

                break;

            default:
                viewHolder.unscoll_scale_answer.setVisibility(View.GONE);
                viewHolder.et_answer.setVisibility(View.GONE);
                break;
        }

    }


/**
 * 添加选项
 * 
 * @param questionDomain
 * @param viewHolder
 */
private void addCheckBoxsView(final ScaleQuestionDomain questionDomain, QuestionViewHolder viewHolder) {

    // Hidden until the question is known to have options, so a recycled row does not show stale
    // ones.
    viewHolder.unscoll_scale_answer.setVisibility(View.GONE);

    if (questionDomain.items != null && questionDomain.items.size() > 0) {

        viewHolder.unscoll_scale_answer.setVisibility(View.VISIBLE);

        // The nested list gets the question's own option list, so its callback reads and writes
        // the same ScaleAnswerDomain objects that are serialized later.
        UnScrollListViewWithAdapter us_gv = viewHolder.unscoll_scale_answer;

        // 初始数据分发
        us_gv.setList(questionDomain.items);

        // Check boxes of this question by option position, used by setAllCheckBoxUnchecked to make
        // radio choices exclusive; a new list is made each time the question row is bound.
        final List<CheckBox> checkBoxs = new ArrayList<CheckBox>();
        // 集合，便于多选，单选操作，不获取焦点
        us_gv.setFocusable(false);
        us_gv.setEnabled(false);
        us_gv.setCallBackView(new IAdapterView() {
            
            // Builds one option row; position here is the option index, not the question position.
            @Override
            public View getViewCallBack(final int position, View convertView, ViewGroup parent) {
                final ScaleAnswerDomain answerDomain = questionDomain.items.get(position);
                
                AnswerViewHolder answerViewHolder = null;
                
                // A null option still needs a view, so a hidden 1-pixel TextView takes its place.
                if (null == answerDomain) {

                    TextView tv = new TextView(ct);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1));
                    tv.setVisibility(View.GONE);

                    convertView = tv;

                } else {
                    if (convertView == null || convertView.getTag() == null) {
                        answerViewHolder = new AnswerViewHolder();
                        convertView = inflater.inflate(R.layout.item_patient_scale_record_second_layout_v2, null);
                        ViewUtils.inject(answerViewHolder, convertView);
                    } else {
                        answerViewHolder = (AnswerViewHolder) convertView.getTag();
                    }

                    CheckBox cb_answer = answerViewHolder.checkBox;
                    // Hidden until the option has a title; an option with an empty title stays
                    // invisible.
                    cb_answer.setVisibility(View.GONE);
                    if (cb_answer != null && !TextUtils.isEmpty(answerDomain.title)) {
                        if (convertView != null) {
                            convertView.setVisibility(View.VISIBLE);
                        }

                        // Hides the divider under the last option. Example: with 3 options,
                        // position 2 is last since 2 + 1 == 3.
                        if ((position + 1) == questionDomain.items.size()) { // 最后一项不显示分割线
                            answerViewHolder.ic_answer_hor_line.setVisibility(View.GONE);
                        }

                        cb_answer.setText(answerDomain.title);
                        cb_answer.setVisibility(View.VISIBLE);
                        // Shows the stored choice; send and read-only modes override this just
                        // below with unchecked.
                        cb_answer.setChecked(answerDomain.chosen);
                        // Pads with nulls so the box can be stored at its option index. Example:
                        // if option 2 is bound first, the list becomes [null, null] and the box
                        // goes in at index 2.
                        while (checkBoxs.size() < position) {
                            checkBoxs.add(null);
                        }
                        checkBoxs.add(position, cb_answer);

                        // In send and read-only modes the boxes are shown unchecked and disabled,
                        // with the indicator drawables removed.
                        if (isSendToPatient || justSee) {
                            // 发送给病人或者仅浏览的时候,不可编辑
                            cb_answer.setChecked(false);
                            cb_answer.setEnabled(false);
                            cb_answer.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                        } else {
                            // 根据单选还是多选分别处理
                            if ("radio".equals(questionDomain.widget)) {

                                Drawable drawable = getResources().getDrawable(R.drawable.bt_base_sex_type_xml); // 小圆圈
                                // 这一步必须要做
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                // 设置到最右边
                                cb_answer.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                            } else {
                                // 多选
                                Drawable drawable = getResources().getDrawable(R.drawable.cb_send_knowledge_to_patient_xml);
                                // 这一步必须要做
                                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                // 设置到最右边
                                cb_answer.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
                            }
                        }

                        // Mirrors the box state into the option's chosen flag. Only a check
                        // outside send mode sets chosen to true; an uncheck, or any change in send
                        // mode, sets it to false.
                        cb_answer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                            @Override
                            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                                // 不是发送给病人时才记录选中
                                if (!isSendToPatient && isChecked) {

                                    // For radio questions the other boxes are unchecked first, and
                                    // their own listeners clear their flags. Example: A chosen,
                                    // tap C: A is unchecked (A.chosen false), then C.chosen
                                    // becomes true.
                                    if ("radio".equals(questionDomain.widget)) {
                                        // 单选，其他未选中
                                        setAllCheckBoxUnchecked(checkBoxs, position);
                                    }

                                    questionDomain.items.get(position).chosen = true;
                                } else {

                                    // 取消选中
                                    questionDomain.items.get(position).chosen = false;
                                }

                            }
                        });
                    }

                }
                return convertView;
            }
        });
        // Refreshes the nested list so the callback just installed builds its rows.
        us_gv.setDataChanged();
    }
}

    /**
     * 添加输入答案的输入框
     *
     */
    private void addInputView(final ScaleQuestionDomain questionDomain, QuestionViewHolder viewHolder, final int position) {

        // Shows an editable answer field only outside send and read-only modes, and hides it
        // otherwise. The stored answer is written back on each keystroke and the field joins the
        // shared focus tracking.
        if (viewHolder.et_answer != null) {

            EditText editText = viewHolder.et_answer;

            editText.setText("");
            editText.setHint(""); // 因为要复用，所以，先清空以前的
            // Disabled and non-focusable until touched; the touch handler and showKeyBoard make it
            // focusable, so a rebind does not take focus by itself.
            editText.setEnabled(false);
            editText.setFocusable(false);

            // 发送给病人或者仅浏览时就不显示了
            if (isSendToPatient || justSee) {
                editText.setVisibility(View.GONE);
            } else {
                editText.setTag("" + position);

                editText.setHint("请输入您的答案");
                editText.setText(""); // 给默认值
                // Restores a saved answer with the cursor at its end; for "12" the cursor goes to
                // offset 2.
                if (!TextUtils.isEmpty(questionDomain.answer)) {
                    editText.setText(questionDomain.answer);
                    editText.setSelection(questionDomain.answer.length());
                }

                editText.setEnabled(true);
                editText.setVisibility(View.VISIBLE);

                // Same touch handling as the guide field: the position tag becomes index and the
                // field becomes currentInputText before focus is requested.
                editText.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {

                        if (MotionEvent.ACTION_UP == event.getAction()) {

                            index = Integer.parseInt(v.getTag().toString());

                            currentInputText = (EditText) v; // 必须放在第一个焦点
                            currentInputText.setFocusable(true);
                            currentInputText.setFocusableInTouchMode(true);
                            currentInputText.requestFocus();

                            showKeyBoard();

                        }

                        return false;
                    }
                });

                // 每输入文字自动保存
                editText.addTextChangedListener(new TextWatcher() {

                    // Trimmed text is stored, so an answer of only spaces is saved as an empty
                    // string and counts as unanswered in checkScaleIsSendable.
                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                        // 把输入结果自动保存
                        questionDomain.answer = s.toString().trim();
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });

                // 页面滑动的时候index，用来记录打开了键盘的情况，又再一次来到了这个键盘被触发的地方
                if (-1 != index) {

                    // 如果当前滑动的地方正对应着唯一的EditText,那么自动recover

                    if (position == index) {

                        // The bound view may differ from the one touched before scrolling, so the
                        // tracked field is replaced with this row's field.
                        currentInputText = editText;

                        showKeyBoard();
                    }

                }
            }
        }
    }

    /**
     * 监听键盘弹出和收起
     */

    protected void monitorKeyBroadVisibility() {

        // Uses height changes of the root layout as the keyboard signal: the listener keeps
        // keybord_visible, which hideKeyBoard checks, and restores or clears focus on each
        // detected change.
        final View activityRootView = findViewById(R.id.ll_add_scale_record_layout);

        if (activityRootView != null) {

            int screenHeight = MyViewTool.getWindow().hight;
            // A shrink or growth of more than a third of the screen height counts as the keyboard
            // opening or closing. Example: for a screen height of 1920 the threshold is 640, so a
            // bottom moving from 1800 to 1000 (800) marks it open, while a change of 300 is
            // ignored.
            keyBroadHeight = screenHeight / 3; // 位移1/3算软键盘弹出去了

            activityRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight,
                        int oldBottom) {

                    // Zero bottoms come from layouts before the view is measured and are skipped;
                    // otherwise a first layout from 0 would look like a large change.
                    if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyBroadHeight)) {

                        keybord_visible = true;
                        showKeyBoard();

                    } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyBroadHeight)) {

                        keybord_visible = false;
                        clearFocous(); // 当键盘收起来 ，清空焦点
                    }

                }
            });

        }
    }

    /**
     * Adds nothing to the base teardown.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    /**
     * 单选，其他选项不能选中
     * 
     * @param checkBoxs
     * @param position
     */
 
protected void setAllCheckBoxUnchecked(List<CheckBox> checkBoxs, int position) {

    // Unchecks every box except the one at position; null gaps from the padding in
    // addCheckBoxsView are skipped. Each setChecked(false) runs that box's listener, which clears
    // its chosen flag.
    if (checkBoxs != null && checkBoxs.size() > 0) {

        for (int i = 0; i < checkBoxs.size(); i++) {
            if (i != position && checkBoxs.get(i) != null) {
                checkBoxs.get(i).setChecked(false);
            }
        }
    }

}
    /** 右上角发送或保存按钮 */
    private void initRight() {

        // Hidden first and shown only when a mode and action fit. In send mode without a
        // postAction the code falls through to the Save branch when saveAction exists.
        tv_right.setVisibility(View.GONE);

        if (justSee) {
            return;
        }

        // 发送给病人时显示发送按钮
        if (isSendToPatient && doctorRecord.postAction != null) {

            tv_right.setText("发送");
            tv_right.setVisibility(View.VISIBLE);

            tv_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    postScale2Patient();
                }

            });
        } else if (doctorRecord.saveAction != null) {

            // 否则显示保存按钮
            tv_right.setText("保存");
            tv_right.setVisibility(View.VISIBLE);

            tv_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Posts to the record's saveAction; sending to the patient goes through
                    // postScale2Patient instead.
                    sendScale2Server(doctorRecord.saveAction);
                }

            });
        }

    }

    /** 发送给病人 */
    private void postScale2Patient() {

        // Sends the scale to the patient without the fill-in check or change detection used for
        // saving. Content and visibility go into the inherited params field.
        String scale = GsonUtil.toJson(scaleDetail);

        // 这个界面需要传2个字段，isPatientVisible,content
        params = new HashMap<String, String>();

        params.put("isPatientVisible", doctorRecord.isPatientVisible + "");

        if (!TextUtils.isEmpty(scale)) {

            params.put("content", scale);

            if (isHttpService) {
                showTost("正发送给服务器,请稍后");
            } else {
                showDialog();
                // Set before the request starts and cleared at the end of the callback whatever
                // the outcome, so a second tap meanwhile shows a message instead of sending twice.
                isHttpService = true;
                // 发送给病人 QuestionJsonDomain
                Http2Service.doNewHttp(QuestionJsonDomain.class, doctorRecord.postAction, params, new IDataCallBack() {

                    @SuppressWarnings("unchecked")
                    @Override
                    public void handleHttpResult(int errCode, int what, Object data) {

                        DismissDialog();

                        // errCode 0 is treated as a transport success and apiStatus 0 as server
                        // acceptance; other codes go to MyViewTool.checkCentreError.
                        if (errCode == 0) {
                            BaseDomain<QuestionJsonDomain> domain = (BaseDomain<QuestionJsonDomain>) data;
                            if (domain.apiStatus == 0) {
                                // The returned message is pushed into the chat of whichever chat
                                // screens are still open, found through the activity manager; both
                                // may be open at once.
                                ChatActivity chatActivity = GoGoActivityManager.getActivityManager().getActivity(
                                        ChatActivity.class);

                                PatientDetailActivity patientDetailActivity = GoGoActivityManager.getActivityManager()
                                        .getActivity(PatientDetailActivity.class);

                                if (domain.data != null) {

                                    // 在会话中发送消息
                                    if (chatActivity != null) {
                                        chatActivity.sendCustomMessage(domain.data);
                                    }

                                    if (patientDetailActivity != null) {

                                        ChatFragment chatMainFragment = patientDetailActivity.getChatFragment();

                                        chatMainFragment.sendCustomMessage(domain.data);

                                    }

                                    // 关闭选择量表或问卷的页面
                                    AddRecordSelectScaleOrQuestionaireActivity selectScaleOrQuestionaireActivity = GoGoActivityManager
                                            .getActivityManager().getActivity(AddRecordSelectScaleOrQuestionaireActivity.class);

                                    // The selection screen that led here is closed along with this
                                    // one.
                                    if (selectScaleOrQuestionaireActivity != null) {
                                        selectScaleOrQuestionaireActivity.finish();
                                    }

                                    // 发送成功
                                    finish();

                                } else {

                                    // A success response without data is reported like a failure
                                    // and the screen stays open.
                                    showTost(domain);
                                }

                            } else {

                                showTost(domain);

                            }
                        } else {// 网络异常的处理
                            MyViewTool.checkCentreError(ct, errCode, data);
                        }

                        isHttpService = false;

                    }
                }, 0);
            }
        }
    }

    /**
     * 检查量表或问卷是否已填写到可以提交的程度
     */
    private boolean checkScaleIsSendable() {

        // Decides whether the answers may be saved. A question counts as answered when it has
        // non-empty text or a chosen option. Without isFillOutAllQues the first answered question
        // returns true; with it the first unanswered one returns false with a message. Null
        // questions are skipped.
        boolean sendAble = false;

        if (scaleDetail.items == null) {
            showTost(action.text + "为空");
            return false;
        }

        // Example without isFillOutAllQues: questions [empty, answered, empty] return true at the
        // second question. With it, the first question already returns false.
        if ("scale".equals(scaleDetail.category)) {

            for (ScaleQuestionDomain questionDomain : scaleDetail.items) {

                if (questionDomain != null) {

                    // Reset per question so the flag describes only the current one.
                    sendAble = false;

                    if (!TextUtils.isEmpty(questionDomain.answer)) {
                        sendAble = true;
                    }

                    if (questionDomain.items != null && questionDomain.items.size() > 0) {

                        for (ScaleAnswerDomain answerDomain : questionDomain.items) {

                            if (answerDomain != null && answerDomain.chosen) {
                                sendAble = true;
                            }
                        }
                    }

                    if (!scaleDetail.isFillOutAllQues) {

                        if (sendAble) {
                            return sendAble;
                        }
                    } else if (!sendAble) {
                        showTost("您还没有把量表填完");
                        return sendAble;
                    }
                }
            }

            // Reached with false when nothing was answered in optional mode, or when the list
            // holds no non-null question.
            if (!sendAble) {
                showTost("请填写量表");
                return false;
            }
            return sendAble;

        } else if ("questionnaire".equals(scaleDetail.category)) {

            // Same rules as the scale branch; only the messages differ, and options are scanned
            // whenever their list is non-null.
            for (ScaleQuestionDomain questionDomain : scaleDetail.items) {

                if (questionDomain != null) {

                    sendAble = false;

                    if (!TextUtils.isEmpty(questionDomain.answer)) {
                        sendAble = true;
                    }

                    if (questionDomain.items != null) {

                        for (ScaleAnswerDomain answerDomain : questionDomain.items) {

                            if (answerDomain != null && answerDomain.chosen) {
                                sendAble = true;
                            }
                        }
                    }

                    if (!scaleDetail.isFillOutAllQues) {

                        if (sendAble) {
                            return sendAble;
                        }

                    } else if (!sendAble) {
                        showTost("您还没有把问卷填完");
                        return sendAble;
                    }
                }
            }

            if (!sendAble) {
                showTost("请填写问卷");
                return sendAble;
            }
            return sendAble;

        }

        // Categories other than "scale" and "questionnaire" are not sendable and get no message.
        return sendAble;

    }

    /**
     * @param sendAction
     */
    protected void sendScale2Server(ActionDomain sendAction) {

        // Saves the filled scale as a work record through the given action. Steps run in order:
        // serialize, validate with checkScaleIsSendable, stop if an edit changed nothing, then
        // post; a null action does nothing.
        if (sendAction != null) {

            // 双重保证被清除焦点
            View view = getCurrentFocus();
            if (view != null) {
                view.clearFocus();
            }
            // A local map, separate from the inherited params field that postScale2Patient fills.
            Map<String, String> params = new HashMap<String, String>();

            String scale = GsonUtil.toJson(scaleDetail);

            // Visibility is sent with each save, including a visibility-only change, which
            // isChangePatientVisible lets past the unchanged-content check below.
            params.put("isPatientVisible", doctorRecord.isPatientVisible + "");

            if (TextUtils.isEmpty(scale)) {
                showTost("Json转换异常");
            } else {

                // 检查是否可以提交
                if (checkScaleIsSendable()) {

                    // 回答是没有改变的 快速返回
                    if (scale.equals(oldData) && isEdit && !isChangePatientVisible()) {
                        // 如果和以前一样，并且是修改,并且没有单独改变病人可见性,那么，对话框就提示，没有进行任何操作
                        showTost("您未做任何更改");

                    } else {

                        // 如果是修改再传入recordGuid
                        if (isEdit && doctorRecord != null && !TextUtils.isEmpty(doctorRecord.recordGuid)) {
                            params.put("recordGuid", doctorRecord.recordGuid);
                        }

                        if (!TextUtils.isEmpty(caseId)) {
                            params.put("caseId", caseId);
                        }

                        if (!TextUtils.isEmpty(scale)) {

                            params.put("feedbackContent", scale);

                            if (isHttpService) {
                                showTost("正发送给服务器,请稍后");
                            } else {
                                if (params.size() != 0) {

                                    isHttpService = true;
                                    showDialog();
                                    Http2Service.doNewHttp(Object.class, sendAction, params, new IDataCallBack() {

                                        @SuppressWarnings("unchecked")
                                        @Override
                                        public void handleHttpResult(int errCode, int what, Object data) {

                                            DismissDialog();

                                            if (errCode == 0) {
                                                BaseDomain<HttpResultBaseUploadDomain> domain = (BaseDomain<HttpResultBaseUploadDomain>) data;
                                                // On success the open patient lists are refreshed so
                                                // the new or changed record shows up, the selection
                                                // screen is closed, and the message depends on
                                                // isEdit.
                                                if (domain.apiStatus == 0) {
                                                    // 反馈所有列表更新

                                                    // 刷新病人详情的动态列表
                                                    PatientDetailActivity patientDetailActivity = GoGoActivityManager
                                                            .getActivityManager().getActivity(PatientDetailActivity.class);
                                                    if (patientDetailActivity != null) {
                                                        PatientDynamicListFragment dynamicListFragment = patientDetailActivity.getListFragment();
                                                        if (dynamicListFragment != null) {
                                                            dynamicListFragment.refresh();
                                                        }
                                                    }

                                                    // 刷新分类动态列表
                                                    PatientCategoryDynamicListActivity categoryDynamicListActivity = GoGoActivityManager
                                                            .getActivityManager().getActivity(PatientCategoryDynamicListActivity.class);
                                                    if (categoryDynamicListActivity != null) {
                                                        categoryDynamicListActivity.refresh();
                                                    }

                                                    // 关闭选择量表或问卷的页面
                                                    AddRecordSelectScaleOrQuestionaireActivity addRecordSelectScaleOrQuestionaireActivity = GoGoActivityManager
                                                            .getActivityManager().getActivity(AddRecordSelectScaleOrQuestionaireActivity.class);
                                                    if (addRecordSelectScaleOrQuestionaireActivity != null) {
                                                        addRecordSelectScaleOrQuestionaireActivity.finish();
                                                    }

                                                    if (isEdit) {
                                                        showTost("修改工作记录成功");
                                                    } else {
                                                        showTost("添加工作记录成功");
                                                    }

                                                    finish();

                                                } else {

                                                    showTost(domain);
                                                }
                                            } else {
                                                // 网络异常的处理
                                                MyViewTool.checkCentreError(ct, errCode, data);

                                            }

                                            // Cleared for each outcome so a later Save can send
                                            // again.
                                            isHttpService = false;
                                        }
                                    }, 0);

                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    /**
     * Intercepts the first back press, not key repeats. Unsaved content or a changed visibility
     * switch opens a confirmation dialog and consumes the key; with no record loaded the screen
     * closes, and otherwise the default back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

            if (doctorRecord == null) {
                finish();
                return true;
            } else {

                // 内容或病人可见性有改动时，弹窗确认是否退出
                if (!oldData.equals(GsonUtil.toJson(scaleDetail)) || isChangePatientVisible()) {

                    DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });

                    return true;
                }
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Installs the title and back button before data arrives, using the action text; the back
     * logic matches onKeyDown except that an unchanged record calls finish itself instead of
     * default handling.
     */
    private void initTitle() {

        String title = "";

        if (!TextUtils.isEmpty(action.text)) {
            title = action.text;
        }

        MyViewTool.setTitileInfo(this, title, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (doctorRecord == null) {
                    finish();
                } else {

                    // 内容或病人可见性有改动时，弹窗确认是否退出
                    if (!oldData.equals(GsonUtil.toJson(scaleDetail)) || isChangePatientVisible()) {

                        DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    } else {
                        finish();
                    }

                }

            }
        });
    }

    /***
     * 修改 标题
     */
    private void setTitle(String title) {
        // This back handler compares the content with the loaded snapshot and also checks the
        // patient-visibility switch.
        MyViewTool.setTitileInfo(this, title, new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Before a record is loaded there is no snapshot to compare, so the screen closes
                // directly.
                if (doctorRecord == null) {
                    finish();
                    return;
                }

                // 内容或病人可见性有改动时，弹窗确认是否退出
                if (!oldData.equals(GsonUtil.toJson(scaleDetail)) || isChangePatientVisible()) {

                    DialogHelper.getDialogWithBtnDialog(ct, null, "您的资料尚未提交,您确定要退出?", null, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    });
                } else {
                    finish();
                }

            }
        });

    }
    /**
     * Previous/next bar views, annotated for xUtils injection from the activity layout.
     */
    @ViewInject(R.id.image_next)
    ImageView image_next;
    @ViewInject(R.id.text_next)
    TextView text_next;
    @ViewInject(R.id.image_pre)
    ImageView image_pre;
    @ViewInject(R.id.text_pre)
    TextView text_pre;
    @ViewInject(R.id.layout_preview)
    LinearLayout layout_preview;
    @ViewInject(R.id.layout_next)
    LinearLayout layout_next;
    /**
     * Focus holder used by clearFocous and showKeyBoard; made focusable in initUI.
     */
    @ViewInject(R.id.tv_none)
    TextView tv_none;
    @ViewInject(R.id.layout_pre_next)
    LinearLayout layout_pre_next;

    /**
     * 设置上一条和下一条
     * 
     * @param resultRecordDomain
     */
    private void setPreAndNext(final DoctorRecordDomain resultRecordDomain) {

        // Hidden by default and shown when the record links to a previous or next record; each
        // side is styled clickable or grey depending on whether its action exists.
        layout_pre_next.setVisibility(View.GONE);

        if (resultRecordDomain == null) {
            return;
        }

        if (resultRecordDomain.preDataAction == null && resultRecordDomain.nextDataAction == null) {

            return;
        }

        layout_pre_next.setVisibility(View.VISIBLE);

        if (resultRecordDomain.preDataAction != null) {
            image_pre.setBackgroundResource(R.drawable.base_btn_pre_clickable);
            text_pre.setTextColor(getResources().getColor(R.color.black));
            // 点击的跳转到具体哪一些页面
            layout_preview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the linked record's screen, chosen by its category and follow item
                    // type, then closes this one.
                    PatientDynamicTool.gotoDynamicActivity(ct, resultRecordDomain.preDataCategory, resultRecordDomain.preDataFollowItemType,
                            resultRecordDomain.preDataAction);
                    finish();
                }
            });

        } else {
            // Without a previous action no click listener is set in this call, and the side is
            // drawn grey.
            image_pre.setBackgroundResource(R.drawable.base_btn_pre_unclickable);
            text_pre.setTextColor(getResources().getColor(R.color.grey));
        }

        if (resultRecordDomain.nextDataAction != null) {
            image_next.setBackgroundResource(R.drawable.base_btn_next_clickable);
            text_next.setTextColor(getResources().getColor(R.color.black));

            layout_next.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    PatientDynamicTool.gotoDynamicActivity(ct, resultRecordDomain.nextDataCategory, resultRecordDomain.nextDataFollowItemType,
                            resultRecordDomain.nextDataAction);
                    finish();
                }
            });
        } else {
            image_next.setBackgroundResource(R.drawable.base_btn_next_unclickable);
            text_next.setTextColor(getResources().getColor(R.color.grey));
        }
    }

}
