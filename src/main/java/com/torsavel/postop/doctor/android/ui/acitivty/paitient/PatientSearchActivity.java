/*
 * Implements a patient search screen. Each edit in the search box restarts a 500 ms delay on
 * searchHandler, which then goes through updateUI to doSearch. doSearch posts the trimmed key with
 * the ActionDomain taken from the intent, and only the reply matching the latest params key
 * reaches handleHttpResult. That reply fills baselist through addData, while loadMoreData follows
 * nextAction with code 102 and appends through addNewData. getViewCallBack draws each
 * PatientDomain row, lets its attendance status be changed through a dialog and a server call, and
 * either opens the details action or, in select mode, passes the patient to
 * AddPatientRecordActivity.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.IBaseCallBack;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.PatientDomain;
import com.torsavel.postop.doctor.android.domain.patient.ResultPatientSearchDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.TorsaVelBaseListFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.home.SelectPatientActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.HashMap;
import java.util.Map;

public class PatientSearchActivity  extends TorsaVelBaseListFragmentActivity<PatientDomain> {
    /**
     * Intent extra key for a boolean; when it is true, tapping a row hands the patient to
     * AddPatientRecordActivity instead of opening its details.
     */
    public final static String PATIENTSELECT = "PATIENTSELECT";
    private ActionDomain action;
    /**
     * Parameters of the most recent search; its "key" entry is compared with the callback's
     * captured key and with the current box text, so replies for older keys are dropped or
     * replaced by a new search.
     */
    private HashMap<String, String> params;
    private BaseDomain<ResultPatientSearchDomain> resultPatientDomain;
    /**
     * Paging link copied from the last reply; while it is null, loadMoreData reports that no more
     * data exists instead of sending a request.
     */
    private ActionDomain nextAction;
    private ResultPatientSearchDomain patientListDomain;
    private String searchKey;
    private boolean isPatientSelect = false;

    /**
     * 关键字 搜索
     */
    public final static int HANDLER_SEARCH_MESSAGE = 12;

    /** 搜索患者 */
    public final static int HANDLER_HTTP_SEARCHPATIENT = 15;


    @ViewInject(R.id.et_search)
    EditText et_search;
    @ViewInject(R.id.btn_cancel)
    View btn_cancel;
    @ViewInject(R.id.ll_init)
    LinearLayout ll_init;

    /**
     * Filled in setUI from MyViewTool's window height.
     */
    private int screenHeight;//屏幕高度
    /**
     * One third of screenHeight; a shift of the root view's bottom edge larger than this is
     * treated as the soft keyboard opening or closing.
     */
    private int keyHeight;//软件盘弹起后所占高度
    private View activityRootView;

    @OnClick(R.id.iv_left)
    public void iv_leftOnClick(View view){
        finish();
    }

    @OnClick(R.id.ll_search)
    public void ll_searchOnClick(View view){
        // Blank or whitespace-only input is ignored, so tapping search with an empty box sends
        // nothing.
        if (!et_search.getText().toString().trim().isEmpty()) {
            searchKey = et_search.getText().toString().trim();
            doSearch(searchKey);
        }
    }

    @Override
    protected boolean intentData() {
        // Every search request is sent to this action, so without it the screen cannot work.
        action = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        isPatientSelect = getIntent().getBooleanExtra(PATIENTSELECT, false);
        // A missing action finishes the screen and returns false to the base class.
        if (action == null) {
            finish();
            return false;
        }
        return true;
    }

    protected void initTitle() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_search);
    }

    @Override
    protected void jpushCallBack(Object message, int type) {

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object object) {
        // Pull-refresh completion and the progress dialog are cleared on every reply, success or
        // failure, before branching on the request code.
        onPullDownUpRefreshComplete();
        DismissDialog();
        if (errCode == 0) {
            switch (what) {
                // First page of a search: addData replaces the list contents.
                case HANDLER_HTTP_SEARCHPATIENT:
                    resultPatientDomain = (BaseDomain<ResultPatientSearchDomain>) object;
                    // An apiStatus of 0 means success; any other value hides the progress and
                    // shows the server's message.
                    if (resultPatientDomain.apiStatus == 0) {
                        patientListDomain = resultPatientDomain.data;
                        addData();
                    } else {
                        setProgerssDismiss();
                        showTost(resultPatientDomain);
                    }
                    break;
                // 102 is the request code that loadMoreData passes for the next page.
                case 102:
                    resultPatientDomain = (BaseDomain<ResultPatientSearchDomain>) object;
                    if (resultPatientDomain.apiStatus == 0) {
                        patientListDomain = resultPatientDomain.data;
                        // A next page that is null or empty ends paging instead of appending.
                        if (patientListDomain.patientList != null && patientListDomain.patientList.size() > 0) {
                            addNewData();
                        } else {
                            hasMoreData(false);
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // On a transport error, a first-page failure only hides the progress, while a paging
            // failure marks the load-more footer as failed; both cases then show the error.
            if (HANDLER_HTTP_SEARCHPATIENT == what){
                setProgerssDismiss();
            }else if (102 == what){
                loadMoreError(true);
            }

            MyViewTool.checkCentreError(ct, errCode, object);
        }
    }

    @Override
    protected void loadInitData() {
    }

    @Override
    protected void loadNewData() {

    }

    @Override
    protected void loadMoreData() {
        // nextAction comes from the last reply, so paging continues until the server stops sending
        // one.
        if (null != nextAction) {
            Http2Service.doNewHttp(ResultPatientSearchDomain.class, nextAction, null, this, 102);
        }else {
            hasMoreData(false);
        }
    }

    /**
     * Holds the injected child views of one list row so that recycled rows skip the view lookups.
     */
    class ViewHolder {
        @ViewInject(R.id.ll_main_menu)
        View ll_main_menu;
        @ViewInject(R.id.rl_sort_menu)
        View rl_sort_menu;
        @ViewInject(R.id.ll_name_and_tags)
        LinearLayout ll_name_and_tags;
        @ViewInject(R.id.tv_name)
        TextView tv_name;
        @ViewInject(R.id.tv_operation_date)
        TextView tv_operation_date;
        @ViewInject(R.id.iv_personal_patient)
        ImageView iv_personal_patient;
        @ViewInject(R.id.tv_sex_and_age)
        TextView tv_sex_and_age;
        @ViewInject(R.id.tv_treatment)
        TextView tv_treatment;
        @ViewInject(R.id.tv_disease)
        TextView tv_disease;
        @ViewInject(R.id.iv_round_head)
        ImageView iv_round_head;
        @ViewInject(R.id.cb_right_select_icon)
        CheckBox cb_right_select_icon;
        @ViewInject(R.id.iv_patient_status)
        ImageView iv_patient_status;
        @ViewInject(R.id.ll_patient_status)
        View ll_patient_status;
        @ViewInject(R.id.ll_patient_item)
        View ll_patient_item;
        @ViewInject(R.id.iv_patient_status_1)
        ImageView iv_patient_status_1;
    }

    @Override
    public View getViewCallBack(int position, View view, ViewGroup parent) {
        // A recycled view is reused only when it carries a holder tag; otherwise a new row is
        // inflated and injected.
        final PatientDomain domain = baselist.get(position);
        final ViewHolder holder;
        if (view != null && view.getTag() != null) {
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = View.inflate(ct, R.layout.item_patient_adapter, null);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        }

        // Rows without a head image, or whose image fails to load, show the default patient icon.
        if (domain.headImg != null) {
            finalBitmap.display(holder.iv_round_head, domain.headImg.src,  new MyBitmapCallBack(R.drawable.icon_patient_head));
        } else {
            holder.iv_round_head.setImageResource(R.drawable.icon_patient_head);
        }
        //静态字母排序时状态/菜单隐藏
        holder.rl_sort_menu.setVisibility(View.GONE);
        // The selection checkbox is always hidden in search results.
        holder.cb_right_select_icon.setVisibility(View.GONE);
        //赋值患者姓名
        holder.tv_name.setText(domain.userName);
        holder.tv_name.setTextColor(getResources().getColor(R.color.color_doctor_main_blue));
        //赋值治疗方式
        holder.tv_treatment.setText("未填写治疗方式");
        //赋值诊断结果
        holder.tv_disease.setText("未填写诊断");
        // The placeholder texts set just above stay when operation or disease is empty.
        if(!TextUtils.isEmpty(domain.operation)){
            holder.tv_treatment.setText(domain.operation);
        }
        if(!TextUtils.isEmpty(domain.disease)){
            holder.tv_disease.setText(domain.disease);
        }
        //赋值年龄与性别

        if (domain.sex == 0) {

            // Sex 0 uses the male style and 1 uses the female style, while any other value uses a
            // neutral style. The age follows after a space, so sex 1 with age "45" shows "女 45".
            holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_sex_male);
            holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_male_patient_name));
            holder.tv_sex_and_age.setText("男");
            if(!TextUtils.isEmpty(domain.age)){
                holder.tv_sex_and_age.setText("男 "+ domain.age);
            }
        } else if (domain.sex == 1) {
            holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_sex_female);
            holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_female_patient_name));
            holder.tv_sex_and_age.setText("女");
            if(!TextUtils.isEmpty(domain.age)){
                holder.tv_sex_and_age.setText("女 "+ domain.age);
            }
        } else {
            holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_operation_date);
            holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_grey_9));
            holder.tv_sex_and_age.setText("未填写");
            if(!TextUtils.isEmpty(domain.age)){
                holder.tv_sex_and_age.setText("未填写 "+ domain.age);
            }
        }
        //赋值手术日期
        holder.tv_operation_date.setVisibility(View.GONE);
        // The operation date tag appears only when it is not empty; otherwise it stays hidden
        // because recycled rows may have shown it.
        if (!TextUtils.isEmpty(domain.operationDateTag)) {
            holder.tv_operation_date.setVisibility(View.VISIBLE);
            holder.tv_operation_date.setText(domain.operationDateTag);
        }
        // 是否允许修改标记
        holder.iv_personal_patient.setVisibility(View.GONE);
        // Final copies so that the asynchronous status callback below can refresh this row's icon.
        final View ll_patient_status = holder.ll_patient_status;
        final ImageView iv_patient_status = holder.iv_patient_status;
        holder.ll_patient_status.setVisibility(View.GONE);
        holder.iv_patient_status.setVisibility(View.GONE);
        holder.iv_patient_status_1.setVisibility(View.GONE);
        // Without a status action, the status appears only as a plain icon. With one, it appears
        // inside the clickable ll_patient_status container. Either is hidden when setPatientStatus
        // rejects the status value.
        if (domain.attendanceStatusAction == null){
            holder.iv_patient_status_1.setVisibility(View.VISIBLE);
            if (! setPatientStatus(domain,holder.iv_patient_status_1)){
                holder.iv_patient_status_1.setVisibility(View.GONE);
            }

        }else{
            holder.ll_patient_status.setVisibility(View.VISIBLE);
            holder.iv_patient_status.setVisibility(View.VISIBLE);
            if (! setPatientStatus(domain,holder.iv_patient_status)){
                holder.ll_patient_status.setVisibility(View.GONE);
            }
        }

        holder.ll_patient_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getPatientStatusDialog(ct, new IBaseCallBack() {
                    @Override
                    public void result(Object obj) {
                        // The dialog returns the chosen status as an int; picking the current
                        // status sends no request.
                        final int patientStatus = (int) obj;
                        if (patientStatus != domain.attendanceStatus) {
                            showDialog();
                            Map<String, String> params = new HashMap<>();
                            params.put("attendanceStatus", "" + patientStatus);
                            Http2Service.doNewHttp(HttpResultDomain.class, domain.attendanceStatusAction, params, new IDataCallBack() {
                                @Override
                                public void handleHttpResult(int errCode, int what, Object object) {
                                    DismissDialog();
                                    if (errCode == 0) {
                                        BaseDomain<HttpResultDomain> result = (BaseDomain<HttpResultDomain>) object;
                                        if (result.apiStatus == 0) {
                                            // The local status changes only after the server
                                            // accepts it, then the captured icon is redrawn from
                                            // the new value.
                                            domain.attendanceStatus = patientStatus;
                                            ll_patient_status.setVisibility(View.VISIBLE);
                                            if (! setPatientStatus(domain,iv_patient_status)){
                                                ll_patient_status.setVisibility(View.GONE);
                                            }
                                        }
                                        showTost(result);
                                    } else {
                                        MyViewTool.checkCentreError(ct, errCode, null);
                                    }
                                }
                            }, 0);
                        }
                    }
                });
            }
        });

        //设置文件详情跳转事件
        holder.ll_patient_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select mode: the select-patient screen is closed if it is open. This screen
                // closes only when AddPatientRecordActivity exists to receive the patient.
                if (isPatientSelect && domain != null){
                    //如果是从选择病案界面来的，想要在此界面选择一个患者
                    //此时需要finish掉选择病案的界面
                    SelectPatientActivity selectPatientActivity = GoGoActivityManager.getActivityManager().getActivity(SelectPatientActivity.class);
                    AddPatientRecordActivity addPatientRecordActivity = GoGoActivityManager.getActivityManager().getActivity(AddPatientRecordActivity.class);
                    if (null != selectPatientActivity)
                        selectPatientActivity.finish();
                    if (null != addPatientRecordActivity) {
                        addPatientRecordActivity.savePatient(domain);
                        finish();
                    }
                }else {
                    // Normal mode opens whatever screen the patient's detailsAction points to.
                    RelUtil.goActivityByAction(ct, domain.detailsAction);
                }
            }
        });
        return view;
    }

    /**
     * Maps attendanceStatus 0, 1 and 2 to three background images. For any other value it leaves
     * the view untouched and returns false so that the caller hides it.
     */
    private boolean setPatientStatus(PatientDomain domain, ImageView view) {
        boolean res = true;
        switch (domain.attendanceStatus){
            case 0:
                view.setBackgroundResource(R.drawable.huanzhe_bg_menzhen);
                break;
            case 1:
                view.setBackgroundResource(R.drawable.huanzhe_bg_zaiyuan);
                break;
            case 2:
                view.setBackgroundResource(R.drawable.huanzhe_bg_chuyuan);
                break;
            default:
                res = false;
                break;
        }
        return res;
    }

    /**
     * Appends a page of results to baselist, unlike addData, which replaces the list.
     */
    private void addNewData() {
        setProgerssDismiss();
        searchKey = et_search.getText().toString().trim();
        // If the box text changed after the request was sent, a fresh search is started and this
        // page is discarded. For example, a page for "li" that arrives while the box reads "lin"
        // triggers doSearch("lin").
        if (!params.get("key").equals(searchKey.toString().trim())){
            doSearch(searchKey);
        }else{
            if (null != patientListDomain.patientList){
                baselist.addAll(patientListDomain.patientList);
            }
            changeInitStatus(View.GONE);

            // Stores the link for the following page; a null value stops further paging.
            nextAction = patientListDomain.nextAction;
            if (baselist.size() == 0) {
                showEmptyMessage("未搜索出对应患者");
            }
            setDataChanged();
            setProgerssDismiss();
        }
    }

    /**
     * Handles a first-page reply by pointing baselist at the reply's list.
     */
    private void addData(){
        setProgerssDismiss();
        searchKey = et_search.getText().toString().trim();
        // Same stale-key check as in addNewData: the reply is used only if the box still holds the
        // key that was sent.
        if (!params.get("key").equals(searchKey.toString().trim())){
            doSearch(searchKey);
        }else{
            if (null != patientListDomain.patientList){
                baselist = patientListDomain.patientList;
            }
            changeInitStatus(View.GONE);

            nextAction = patientListDomain.nextAction;
            // The empty message appears only when the search found nothing at all.
            if (baselist.size() == 0) {
                showEmptyMessage("未搜索出对应患者");
            }
            setDataChanged();
            setProgerssDismiss();
        }
    }

    /**
     * Called from the delayed search message. Whitespace-only or empty text shows the initial
     * panel again, and isRequestRelation blocks a second search from starting while it is set.
     */
    private void updateUI(CharSequence s) {
        if (s.length() > 0) {
            if (TextUtils.isEmpty(s.toString().trim())) {
                changeInitStatus(View.VISIBLE);
            } else if (!isRequestRelation) {
                isRequestRelation = true;
                searchKey =  s.toString();
                doSearch(searchKey);
            }
        } else {
            changeInitStatus(View.VISIBLE);
        }
    }

    /**
     * Starts a first-page search. It clears the current rows, shows the loading state, and builds
     * a new params map whose "key" identifies this request for the callback check.
     */
    protected void doSearch(String search_txt) {
        String s = search_txt.trim();
        if (!TextUtils.isEmpty(s)) {
            baselist.clear();
            setLoadProgerss(true);
            params = new HashMap<>();
            params.put("key",s.toString());
            // The key is captured so that the callback can compare it with params, which a later
            // search replaces.
            final String key = s;
            Http2Service.doNewHttp(ResultPatientSearchDomain.class, action, params, new IDataCallBack() {
                @Override
                public void handleHttpResult(int errCode, int what, Object object) {
                    // Only the answer to the latest search is handled.
                    if (key.equals(params.get("key"))) {
                        PatientSearchActivity.this.handleHttpResult(errCode, what, object);
                    }
                }
            }, HANDLER_HTTP_SEARCHPATIENT);
            // The guard is released right after sending rather than on reply, so a new key can
            // start a new search while an older one is still pending.
            isRequestRelation = false;
        }
    }

    /**
     * Set by updateUI and cleared by doSearch.
     */
    boolean isRequestRelation = false;

    /**
     * 软键盘是否显示
     */
    protected boolean keybord_visible = false;

    @Override
    protected void setUI() {
        activityRootView = findViewById(R.id.ll_patient_search_layout);
        // Needs the window height from MyViewTool before the layout listener can compare bottom
        // shifts against keyHeight.
        screenHeight = MyViewTool.getWindow().hight;
        keyHeight = screenHeight / 3;
        activityRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //old>new键盘显示
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    keybord_visible = true;
                }
                //old<new键盘隐藏
                else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    keybord_visible = false;
                }
            }
        });
        et_search.setHint("请输入患者的姓名或手机号码");
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel clears the paging state, the text and the rows, then shows the initial
                // panel again.
                resetLoadState();
                et_search.setText("");
                if(baselist.size() > 0){
                    baselist.clear();
                    setDataChanged();
                }
                changeInitStatus(View.VISIBLE);

                // Reopens the keyboard after 200 ms only when the layout listener believes it is
                // hidden.
                if (!keybord_visible) {
                    baseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewTool.onShowSoftInput(et_search);
                        }
                    }, 200);
                }
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean flag = false;
                // Handles the keyboard's search key. Non-blank text searches at once without
                // waiting for the debounce, and blank text shows the initial panel. Returning true
                // consumes the key.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        if (!et_search.getText().toString().trim().isEmpty()) {
                            searchKey = et_search.getText().toString();
                            changeInitStatus(View.GONE);
                            doSearch(searchKey);
                        } else {
                            changeInitStatus(View.VISIBLE);
                        }
                    }
                    flag = true;
                }
                return flag;
            }
        });
        et_search.addTextChangedListener(new EditChangedListener());
        // Makes the keyboard show a search action, which the editor listener above handles.
        et_search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        changeInitStatus(View.VISIBLE);
    }

    /**
     * Any status change also hides the empty-results message, so it never stays shown beside the
     * initial panel.
     */
    private void changeInitStatus(int viewStatus) {
        hideEmptyMessage();
        ll_init.setVisibility(viewStatus);
    }

    class EditChangedListener implements TextWatcher {

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        /**
         * Debounces typing: each change removes the pending message and posts a new one 500 ms
         * later. Typing "a", "ab" and "abc" within 500 ms therefore produces a single search for
         * "abc".
         */
        public void afterTextChanged(Editable s) {
            String str = s.toString().trim();
            if (!TextUtils.isEmpty(str)) {
                btn_cancel.setVisibility(View.VISIBLE);
                searchHandler.removeMessages(HANDLER_SEARCH_MESSAGE);
                Message msg = Message.obtain();
                msg.what = HANDLER_SEARCH_MESSAGE;
                msg.obj = str;
                searchHandler.sendMessageDelayed(msg, 500);
            } else {
                // Clearing the box empties the list immediately and reopens the keyboard the same
                // way as the cancel button.
                btn_cancel.setVisibility(View.GONE);
                baselist.clear();
                setDataChanged();
                changeInitStatus(View.VISIBLE);

                if (!keybord_visible) {
                    baseHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ViewTool.onShowSoftInput(et_search);
                        }
                    }, 200);
                }
            }
        }
    }

    /**
     * Pull-down refresh is switched off after the base setup, and the listeners are wired up
     * afterwards; loadNewData is empty, so only paging forward is used.
     */
    @Override
    protected void initUI() {
        super.initUI();
        closePullDownRefresh();
        setUI();
    }

    /**
     * 关键字
     */
    Handler searchHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only HANDLER_SEARCH_MESSAGE is handled; its obj is the trimmed text posted by the
            // text watcher.
            switch (msg.what) {
                case HANDLER_SEARCH_MESSAGE:
                    updateUI((CharSequence) msg.obj);
                    break;
            }
            super.handleMessage(msg);
        }

    };
}
