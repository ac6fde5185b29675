/*
 * Builds the settings screen: rows open the about, password-change and chat-settings screens, and
 * a logout button signs the user out. Logout shows a confirmation dialog, looks up the logout
 * action stored locally by its rel, and sends it with its own callback. On success it clears the
 * login state through MyViewTool.setLogout and closes this screen. The activity-level
 * handleHttpResult only dismisses the dialog and reports errors.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.login.UpdatePasswdResetActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.settings.ChatSettingActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

/**
 * 描述:设置
 */
public class SettingActivity extends BaseFragmentActivity {
    @ViewInject(R.id.ll_about)
    View ll_about;
    @ViewInject(R.id.ll_change_pwd)
    View ll_change_pwd;
    @ViewInject(R.id.ll_chat_setting)
    View ll_chat_setting;
    @ViewInject(R.id.tv_logout)
    TextView tv_logout;

    @Override
    protected boolean intentData() {
        // The screen needs no launch data, so startup always continues.
        return true;
    }

    private void initTitle(){
        MyViewTool.setTitileInfo(this, "设置", null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_setting);
    }

    @Override
    protected void initUI() {
        initTitle();
        initListener();

        // Each row starts its screen with no extras, so the target screens load everything they
        // need themselves.
        ll_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(ct,  AboutActivity.class);
            }
        });

        ll_change_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(ct,  UpdatePasswdResetActivity.class);
            }
        });

        ll_chat_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(ct,  ChatSettingActivity.class);
            }
        });
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void loadInitData() {

    }

    private void initListener (){
        tv_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logout action is read when the button is tapped. If none is stored,
                // confirming only logs the analytics event and sends nothing.
                ActionDomain act=CommDBDAO.getInstance().getActionDomainByRel(RelUtil.SYS_U_LOGOUT);

                DialogHelper.getDialogWithBtnDialog(ct, "退出", "是否退出当前帐号?",null, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The click event is recorded before the request and whether or not a
                        // logout action exists.
                        UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_LOGOUT);
                        if(act!=null) {
                            showDialog("正在退出...");
                            // An inline callback with request code 0 handles this response instead
                            // of the activity's handleHttpResult, so the outcome of logout is
                            // decided here.
                            Http2Service.doNewHttp(Object.class, act, null, new IDataCallBack() {
                                @Override
                                public void handleHttpResult(int errCode, int what, Object data) {
                                    DismissDialog();
                                    if (errCode == 0) {
                                        // The login state is cleared and the screen closed only on
                                        // errCode 0; on failure, the error is reported and the
                                        // user stays signed in on this screen.
                                        MyViewTool.setLogout(ct,false);
                                        finish();
                                    } else {
                                        MyViewTool.checkCentreError(ct, errCode, data);
                                    }
                                }
                            }, 0);

                        }
                    }
                });


            }
        });

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Any progress dialog is dismissed first, and only non-zero error codes are passed to
        // checkCentreError.
        DismissDialog();
        if(errCode!=0){
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

}
