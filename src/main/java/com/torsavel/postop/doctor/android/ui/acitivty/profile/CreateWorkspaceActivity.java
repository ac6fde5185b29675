/*
 * Lets the user name and create a new work group, posting the trimmed name to the server with the
 * action passed in the intent. intentData takes that action, initUI wires the submit button, the
 * clear icon and a layout listener that tracks whether the soft keyboard is up, and
 * createWorkspace sends the request. handleHttpResult receives the reply under
 * HTTP_RESULT_CREATE_WORKSPACE. On success it shows the server's message, then after a short delay
 * closes ApplyJoinWorkspaceActivity if it is open, flags MyWorkspaceActivity to refresh, and
 * finishes this screen. The isHttpLoading flag links sending and handling so that only one request
 * runs at a time.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.HashMap;
import java.util.Map;

/**
 * 创建工作组。
 */

public class CreateWorkspaceActivity extends BaseFragmentActivity {
    /**
     * Request code passed to doHttp and matched in handleHttpResult, so the reply is tied to the
     * create request.
     */
    public static final int HTTP_RESULT_CREATE_WORKSPACE = 11;
    /**
     * Form parameter key under which the group name is posted.
     */
    public static final String HTTP_PARAMS_NAME_GROUP_NAME = "teamName";
    @ViewInject(R.id.ll_create_workspace_root)
    LinearLayout ll_create_workspace_root;
    @ViewInject(R.id.iv_del)
    ImageView iv_del;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.btn_submit)
    Button btn_submit;

    /**
     * Server action read from the intent extra; doHttp posts to it, so the screen cannot work
     * without it.
     */
    ActionDomain createAction;
    protected HttpResultDomain resultDomain;
    /**
     * Starts as true; the global layout listener sets its real value from the first layout pass.
     */
    protected boolean keybord_visible = true; // 键盘是否在显示。
    /**
     * Set just before doHttp and cleared at the end of handleHttpResult unless the create
     * succeeded, so repeated taps while a request runs or the screen finishes send nothing.
     */
    private boolean isHttpLoading = false; // 判断http请求是否正在进行中。

    @Override
    protected boolean intentData() {
        // With no action there is nothing to post to, so the screen finishes and returns false at
        // once.
        createAction = (ActionDomain)getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if(createAction == null){
            finish();
            return false;
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the first back key event (repeat count 0), so a single press of back does not
        // leave this screen; key events with a repeat count above 0 go on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void loadInitData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_create_workspace);
    }

    private void  initTitle(){
        MyViewTool.setTitileInfo(this,"创建工作组", null);
        // Opens the keyboard on the name field 200 ms after the title is set.
        baseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ViewTool.onShowSoftInput(et_name);
            }
        }, 200);
    }

    /** 提交数据 */
    private void createWorkspace(){
        // Trimming turns a name of only spaces into an empty string, which is rejected below with
        // a toast and no request.
        final String teamName = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(teamName)) {
            showTost("工作组名称不能为空");
            return;
        }
        // While a request is in flight, a tap still runs the empty-name check above but otherwise
        // does nothing.
        if (!isHttpLoading) {
            showDialog(false);
            Map<String, String> params = new HashMap<String, String>();
            params.put(HTTP_PARAMS_NAME_GROUP_NAME, teamName);
            // The flag is set before doHttp, so a second tap cannot send again before the reply
            // arrives.
            isHttpLoading = true;
            Http2Service.doHttp(HttpResultDomain.class,createAction,params,this,HTTP_RESULT_CREATE_WORKSPACE);
        }
    }

    @Override
    protected void initUI() {
        initTitle();
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createWorkspace();
            }
        });
        et_name.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            // The clear icon shows only while the field has text; clearing it at the icon's click
            // empties the field and runs this again, which hides the icon.
            public void afterTextChanged(Editable s) {
                String number = s.toString();
                if (!TextUtils.isEmpty(number)) {
                    iv_del.setVisibility(View.VISIBLE);
                } else {
                    iv_del.setVisibility(View.GONE);
                }
            }
        });
        //以下代码用于决定是否显示小键盘。
        ll_create_workspace_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Smallest height difference seen so far; it is taken as the bars alone, with the
            // keyboard hidden.
            private int baseHeightDiff = Integer.MAX_VALUE;

            @Override
            public void onGlobalLayout() {
                //根视图高度与布局高度差值大于30，则表示软键盘显示中，否则软键盘为隐藏状态。
                int heightDifference = ll_create_workspace_root.getRootView().getHeight() - ll_create_workspace_root.getHeight();
                // Example: root 1920 and layout 1800 give 120, which becomes the base; with the
                // keyboard up the layout is 1000, so 920 − 120 = 800 and the keyboard counts as
                // visible.
                if (heightDifference < baseHeightDiff) {
                    baseHeightDiff = heightDifference;
                }
                // Root height minus layout height more than 30 px above the smallest seen (the bars
                // alone) means the keyboard is up.
                if (heightDifference - baseHeightDiff > 30) {
                    if(!keybord_visible){
                        keybord_visible=true;
                    }
                } else {
                    keybord_visible=false;
                }
            }
        });
        /** 清空输入框，默认弹起小键盘。*/
        iv_del.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                et_name.setText("");
                // After 200 ms the keyboard opens again, but only if the layout listener has
                // marked it hidden, so an open keyboard is left as it is.
                baseHandler.postDelayed(new Runnable() {
                    public void run() {
                        if (!keybord_visible) {
                            ViewTool.onShowSoftInput(et_name);
                        }
                    }
                }, 200);
            }
        });

    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void jpushCallBack(Object obj, int method) {

    }


    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // A reply with errCode 0 can still be a failure when apiStatus is not 0; that case shows
        // the server's info as an error toast and does not close the screen.
        if(errCode==0) {
            switch (what) {
                case HTTP_RESULT_CREATE_WORKSPACE:
                    resultDomain = (HttpResultDomain)data;
                    if(resultDomain.apiStatus == 0){
                        showTost("" + resultDomain.info);
                        // After 300 ms this finishes ApplyJoinWorkspaceActivity if the manager
                        // holds one, sets needRefresh on MyWorkspaceActivity so it reloads, and
                        // then closes this screen.
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //通知上个界面，需要刷新数据。
                                ApplyJoinWorkspaceActivity aja = GoGoActivityManager.getActivityManager().getActivity(ApplyJoinWorkspaceActivity.class);
                                if(aja!=null){
                                    aja.finish();
                                }
                                MyWorkspaceActivity mwa = GoGoActivityManager.getActivityManager().getActivity(MyWorkspaceActivity.class);
                                if(mwa!=null){
                                    mwa.needRefresh=true;
                                }
                                finish();
                            }
                        }, 300);
                    }else{
                        showTostError("" + resultDomain.info);
                    }
                    break;

            }
        }
        else{
            // Network or transport failures go to the shared error handler, with the raw data.
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        // The dialog closes for every outcome. The loading flag clears for server errors and
        // network errors, so the user can submit again, but stays set after a successful create.
        DismissDialog();
        isHttpLoading = errCode == 0 && what == HTTP_RESULT_CREATE_WORKSPACE && resultDomain.apiStatus == 0;
    }



}
