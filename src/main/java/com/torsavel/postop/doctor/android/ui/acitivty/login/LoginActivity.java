/*
 * Runs the doctor login screen: it checks the phone number and password, sends them to the login
 * endpoint looked up by rel, and on success stores the returned user data and starts an IM login.
 * The IM presenter reports back through navToHome or navToLogin, which either continue to profile
 * completion or the main tabs, or retry the IM login. The HTTP result is kept in resultDomain and
 * read later by jump, loginNotChangePwd and loginTXIM, so the IM callbacks only work after
 * handleHttpResult has stored a successful response. The username field is pre-filled from
 * preferences that loginNotChangePwd writes.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.comm.uitl.SoftKeyBoardUtil;
import com.torsavel.postop.doctor.android.dao.CommOrmDBDAO;
import com.torsavel.postop.doctor.android.domain.http.service.login.HttpResultLoginDomain;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.doctor.android.txim.utils.ErrorUtil;
import com.torsavel.postop.doctor.android.txim.utils.SelfDBEvent;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.torsavel.tx.imlib.model.TXUserDomain;
import com.torsavel.tx.imlib.presenter.TxImLoginPersenter;
import com.torsavel.tx.imlib.viewfeatures.SplashView;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements SplashView so that TxImLoginPersenter can call navToHome and navToLogin on it, and
 * the keyboard listener so that onSoftKeyBoardChange can scroll the form.
 */
public class LoginActivity extends BaseFragmentActivity implements SplashView, SoftKeyBoardUtil.OnSoftKeyboardChangeListener {
    @ViewInject(R.id.et_username)
    EditText et_username;
    @ViewInject(R.id.et_passwd)
    EditText et_passwd;
    @ViewInject(R.id.iv_del)
    View iv_del;
    @ViewInject(R.id.cb_passwd)
    CheckBox cb_passwd;
    @ViewInject(R.id.btn_login)
    Button btn_login;
    @ViewInject(R.id.tv_forget)
    View tv_forget;
    @ViewInject(R.id.tv_regist)
    View tv_regist;
    @ViewInject(R.id.ll_login_root)
    RelativeLayout ll_login_root;
    @ViewInject(R.id.scrollView)
    ScrollView scrollView;

    /**
     * 登录接口返回的结果
     */
    HttpResultLoginDomain resultDomain;
    /**
     * 账号数据获取
     */
    String str_username = null;
    /**
     * Set from the trimmed field text on each login click and read by login() when it builds the
     * request parameters.
     */
    String str_passwd = null;

    /**
     * Passed to Http2Service.doHttp as the request code and matched in handleHttpResult to tell
     * which response arrived.
     */
    public static final int HANDLER_HTTP_LOGIN = 15;//登录
    public static final int HANDLER_PERFECT_USERDATA = 16;//完善用户信息

    @Override
    protected void onResume() {
        super.onResume();
        // Closes any loading dialog that login() opened, so it is not left showing when the screen
        // returns to the foreground.
        DismissDialog();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_login);
    }

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void initUI() {

        initTitle();
        // Both values are trimmed before the empty checks, so input made only of spaces is
        // rejected with the same prompt as an empty field.
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMStatisticsAgent.UMClickEvent(ct, com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent.CLICK_LOGIN);
                str_username = et_username.getText().toString().trim();
                str_passwd = et_passwd.getText().toString().trim();
                if (TextUtils.isEmpty(str_username)) {
                    showTost("请输入手机号");
                    return;
                }
                if (TextUtils.isEmpty(str_passwd)) {
                    showTost("请输入密码");
                    return;
                }
                login();
            }
        });

        // Registers this activity so that keyboard show and hide events reach
        // onSoftKeyBoardChange.
        SoftKeyBoardUtil.observeSoftKeyboard(this, this);
        ll_login_root.getViewTreeObserver().addOnGlobalLayoutListener(new
                                                                              ViewTreeObserver.OnGlobalLayoutListener() {
                                                                                  @Override
                                                                                  public void onGlobalLayout() {

                                                                              }
                                                                          }
        );

        // The clear icon is visible only while the username field holds at least one character.
        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = s.toString();
                if (!TextUtils.isEmpty(number)) {
                    iv_del.setVisibility(View.VISIBLE);
                } else {
                    iv_del.setVisibility(View.GONE);
                }
            }
        });

        // The show-password toggle is visible only while the password field is non-empty.
        et_passwd.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = s.toString();
                if (!TextUtils.isEmpty(number)) {
                    cb_passwd.setVisibility(View.VISIBLE);
                } else {
                    cb_passwd.setVisibility(View.GONE);
                }
            }
        });

        iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the username watcher, which hides this clear icon.
                et_username.setText("");
                et_username.requestFocus();
                et_username.setSelection(0);
            }
        });

        cb_passwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The class bits are kept in both branches, so only the password variation
                    // switches between masked and visible.
                    et_passwd.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
                } else {
                    et_passwd.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                }
                // Puts the caret after the last character once the input type has changed; for a
                // 6-character password the selection becomes 6.
                int length = et_passwd.getText().toString().length();
                et_passwd.setSelection(length);

            }
        });
        // Uses the username saved by a previous successful login. If one exists, focus moves to
        // the password; otherwise the caret goes to the end of the username text.
        str_username = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_USERNAME, "");
        if (!TextUtils.isEmpty(str_username)) {
            et_username.setText(str_username);
            et_passwd.requestFocus();
            et_passwd.setSelection(0);
        } else {
            Selection.setSelection(et_username.getText(), et_username.getText().length());
        }

        tv_forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the recovery screen on top of this one; this activity is not finished.
                IntentTool.startActivity(LoginActivity.this, ForgetPasswdActivity.class);
            }
        });

        tv_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentTool.startActivity(LoginActivity.this, RegistActivity.class);
            }
        });

    }

    /**
     * 初始化标题
     */
    private void initTitle() {
    }

    @Override
    protected void loadInitData() {
    }

    /**
     * 登陆
     */
    private void login() {
        // The dialog is shown before the endpoint check. When no action is stored for the login
        // rel, the activity finishes instead of sending a request.
        showDialog("正在登录...");
        ActionDomain actionDomain = commDBDAO.getActionDomainByRel(RelUtil.SYS_U_LOGIN);//请求地址
        if (actionDomain == null) {
            showTost("没有找到服务器接口");
            finish();
            return;
        }
        // isHttpLoading blocks a second request while one is pending. It is cleared in
        // handleHttpResult, or in the catch below if starting the request throws.
        if (!isHttpLoading) {
            isHttpLoading = true;
            try {
                Map<String, String> params = new HashMap<String, String>();
                params.put("mobile", str_username);
                params.put("pwd", str_passwd);
                // The response comes back through handleHttpResult with what equal to
                // HANDLER_HTTP_LOGIN.
                Http2Service.doHttp(HttpResultLoginDomain.class, actionDomain, params, this, HANDLER_HTTP_LOGIN);
            } catch (Exception e) {
                e.printStackTrace();
                DismissDialog();
                isHttpLoading = false;
            }
        }
    }

    /**
     * Time of the last back press that showed the exit prompt; it starts at 0, so the first press
     * always prompts.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While CommUtil.IS_FIRST_START is set, back presses skip the double-press exit and get
        // the default handling.
        if (CommUtil.IS_FIRST_START) {
            return super.onKeyDown(keyCode, event);
        }
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Exit needs two presses within 2000 ms: a press at 10000 stores that time, a press at
            // 11500 (1500 apart) exits, and a press at 12500 (2500 apart) only prompts again.
            // Held-key repeats are ignored.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                showTost("再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                // Finishes every activity tracked by the manager, then ends the process.
                GoGoActivityManager.getActivityManager().finishAllActivity();
                super.onKeyDown(keyCode, event);
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are forwarded to the base class; any other result is dropped
        // here.
        if (Activity.RESULT_OK == resultCode) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * defaultHttpHandler
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Cleared before the result is checked, so another login attempt is allowed whatever the
        // outcome.
        isHttpLoading = false;
        if (errCode == 0) {
            switch (what) {
                case HANDLER_HTTP_LOGIN:
                    resultDomain = (HttpResultLoginDomain) data;
                    //如果登录成功
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {

                        // Success needs apiStatus 0 and non-null data. The keyboard is hidden
                        // after a 100 ms delay on baseHandler.
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                ViewTool.onHideInputSoftKeyboard(LoginActivity.this);
                            }
                        }, 100);

                        ActionDomain action = commDBDAO.getActionDomainByRel(RelUtil.APP_U_GETUSER);//请求地址
                        // Stores the login response data under the get-user action, so it is kept
                        // as that action's result.
                        CommOrmDBDAO.getInstance().save(action, data);
                        MyViewTool.saveUserMsgUnReadNum(resultDomain.data.notJoinTeamCount, resultDomain.data.patientApplyCount);
                        // The push alias is the user id converted to a string.
                        MyViewTool.jPushSetAlias(ct, resultDomain.data.user.id + "");
                        // The loading dialog stays open here; navToHome closes it once the IM
                        // login reports back.
                        loginTXIM(resultDomain.data);
                    } else {
                        // A server-side failure shows the server's info text and closes the
                        // dialog; the user stays on this screen.
                        showTostError(resultDomain.info);
                        DismissDialog();
                    }
                    break;


            }
        } else {
            // A non-zero errCode means the request itself failed; it is passed to the shared error
            // checker.
            MyViewTool.checkCentreError(ct, errCode, data);
            DismissDialog();
        }
    }

    /**
     * 跳转
     */
    private void jump() {
        // A user with an empty name is stored and sent to PerfectInfoActivity, which skips saving
        // the username and setting IS_LOGIN. Otherwise loginNotChangePwd finishes the login.
        if (TextUtils.isEmpty(resultDomain.data.user.name)) {
            Intent in = new Intent(ct, PerfectInfoActivity.class);
            commDBDAO.insertUser(resultDomain.data);
            IntentTool.startActivity(this, in);
        } else {
            loginNotChangePwd();
        }
        // Both branches finish this activity, so back does not return to the login form.
        finish();
    }

    /**
     * 保存登录信息并进入首页
     */
    private void loginNotChangePwd() {
        commDBDAO.insertUser(resultDomain.data);
        // The stored account is reloaded, given the new user id and written back, so it points at
        // the user who just logged in.
        CommUtil.ACCOUNTDOMAIN = MyViewTool.getAccount();
        CommUtil.ACCOUNTDOMAIN.userId = resultDomain.data.user.id;
        commDBDAO.setAccount(CommUtil.ACCOUNTDOMAIN);

        // Saves the username that initUI pre-fills on the next launch.
        SharedPreferencesTool.setEditor(ct, PathUtil.SP_USERNAME, str_username);
        commDBDAO.setUserCound(resultDomain.data.user.yuntongxun);//存帐号登录的数据
        CommUtil.CLIENTUSER = resultDomain.data.user.yuntongxun;
        // The global login flag is set only on this path, just before the main tabs open.
        CommUtil.IS_LOGIN = true;//标记登录
        IntentTool.startActivity(ct, MainTabActivity.class);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    public void navToHome() {
        // Reached after the IM login succeeds, and also from navToLogin when chat is treated as
        // unavailable.
        DismissDialog();
        SelfDBEvent.getInstance();
        jump();
    }

    @Override
    public void navToLogin(int code, String data) {
        // Code 6208 retries the IM login with the same user data. Code 6012 and all other codes
        // show the chat-unavailable toast and continue as on success.
        switch (code) {
            case 6012:
                //直接跳转 显示直接登陆
                showTost("无法获取聊天信息,可能暂时无法聊天");
                navToHome();
                break;
            case 6208:
                loginTXIM(resultDomain.data);
                break;
            default:
                showTost("无法获取聊天信息,可能暂时无法聊天");
                navToHome();
                break;
        }
        // The error is reported for every code, including the retry case.
        ErrorUtil.sendImLoginError(this, code, "");
    }

    @Override
    public boolean isUserLogin() {
        return false;
    }

    protected boolean keybord_visible;//键盘是否显示

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        // Scrolls the form by the keyboard height that the listener passes in, and records whether
        // the keyboard is now visible.
        scrollView.smoothScrollBy(0, softKeybardHeight);
        keybord_visible = visible;
    }
    /**
     * 登录IM
     */
    private void loginTXIM(UserDomain user) {
        // Requires tencentIMDto in the login response. Its id is overwritten with the app user id
        // as a string, which changes the object held in resultDomain.
        TXUserDomain txUserDomain = user.user.tencentIMDto;//返回用户信息
        txUserDomain.id = user.user.id + "";

        // Passes this activity as the SplashView, so the presenter's result arrives in navToHome
        // or navToLogin.
        TxImLoginPersenter.getInstance().start(getApplicationContext(), Constants.TX_IM_LOG_LEVEL, txUserDomain, this);
    }
}
