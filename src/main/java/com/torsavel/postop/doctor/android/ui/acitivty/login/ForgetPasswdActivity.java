/*
 * Resets a forgotten password: the user enters a mobile number, requests an SMS code, then submits
 * that code with a new password. The code request looks up its action by rel and posts through an
 * inline callback; on success it starts a 60-second countdown that is kept in btn_get_code's text
 * and driven by mHandler. The reset posts to actForgetPwd, read in intentData, with this activity
 * as callback, and finishes the activity on success. Both requests share isHttpLoading, so only
 * one runs at a time, and each callback clears the flag again.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.StringTool;

import java.util.HashMap;
import java.util.Map;

/**
 * 找回密码界面
 */
public class ForgetPasswdActivity extends BaseFragmentActivity {
  @ViewInject(R.id.btn_submit)
  Button btn_submit;
  @ViewInject(R.id.et_phonenumber)
  EditText et_phonenumber;
  @ViewInject(R.id.iv_del)
  View iv_del;
  @ViewInject(R.id.ll_verify)
  View ll_verify;

  @ViewInject(R.id.et_code)
  EditText et_code;
  @ViewInject(R.id.btn_get_code)
  Button btn_get_code;
  @ViewInject(R.id.et_passwd_first)
  EditText et_passwd_first;
  @ViewInject(R.id.cb_passwd)
  CheckBox cb_passwd;
  /**
   * What code of the reset request; handleHttpResult handles only this value.
   */
  private static final int HTTP_FORGET_PASSWORD = 0;
  public static final int HANDLER_HTTP_GET_CODE = 0x0f;
  public static final int HANDLER_HTTP_VERIFY_OLD_CODE = 0x10;
  public static final int HANDLER_UPDATE_TIME = 0x11;

  private String phoneNumber = null;
  private String str_code = null;
  private String newpasswd = null;
  public static final String EXTRA_OLD_PHONENUM = "old_phonenum";
  private ActionDomain actForgetPwd;
  boolean setNewPasswdMode = false;
  HttpResultDomain resultDomain = null;
  HttpResultDomain resultResetDomain = null;
  /**
   * Countdown for the code button: each tick parses the button's own text, subtracts one and
   * reposts itself after 1000 ms. From "60" it shows 59 down to 1, and the tick that reaches 0
   * re-enables the button with its label. Unparsable text counts as 0, which ends the countdown at
   * once.
   */
  Handler mHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case HANDLER_UPDATE_TIME:
          String remind_time = btn_get_code.getText().toString();
          int int_time = 0;
          try {
            int_time = Integer.valueOf(remind_time);
          } catch (Exception e) {
          }
          int_time--;
          if (int_time > 0) {
            btn_get_code.setText("" + int_time);
            mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000);
          } else {
            btn_get_code.setEnabled(true);
            btn_get_code.setText("获取验证码");
          }
          break;
      }
    };
  };
  ActionDomain actionDomain;

  @Override
  protected boolean intentData() {
    // Looked up from CommDBDAO by rel SYS_U_SETPWD; loadInitData(params) posts the reset to this
    // action.
    actForgetPwd = CommDBDAO.getInstance().getActionDomainByRel(RelUtil.SYS_U_SETPWD);
    return true;
  };


  protected void startCodeTime() {
    // Seeds the countdown in the button text, which the handler then decrements once per second.
    btn_get_code.setText("60");
    mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000);
  }

  @Override
  protected void jpushCallBack(Object arg0, int arg1) {
  }

  /** 初始化标题栏 */
  private void initTitle() {
    MyViewTool.setTitileInfo(this, "找回密码", null);
  }

  @Override
  protected void initUI() {
    initTitle();
    btn_get_code.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        phoneNumber = et_phonenumber.getText().toString();
        if (TextUtils.isEmpty(phoneNumber)) {
          showTost("请输入手机号");
        } else {
          // Empty input and an invalid format get separate messages; only a number accepted by
          // StringTool.matePhoneNumber triggers a code request.
          if (StringTool.matePhoneNumber(phoneNumber)) {
            getCode(phoneNumber);
          } else {
            showTost("您输入的手机号码有误，请确认");
          }
        }
      }
    });
    btn_submit.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        phoneNumber = et_phonenumber.getText().toString();
        str_code = et_code.getText().toString();
        newpasswd = et_passwd_first.getText().toString();

        // Checks run in the order phone, code, password and stop at the first failure. The code
        // must be exactly 4 characters and the password at least 6, so "12345" is rejected; only
        // then are mobile, pwd and randCode sent.
        if (TextUtils.isEmpty(phoneNumber)) {
          showTost("请输入手机号");
        } else {
          if (StringTool.matePhoneNumber(phoneNumber)) {
            if (TextUtils.isEmpty(str_code)) {
              showTost("请输入验证码");
            } else {
              if (str_code.length() != 4) {
                showTost("验证码必须4位");
              } else {
                if (TextUtils.isEmpty(newpasswd) || newpasswd.length() < 6) {
                  showTost("密码至少6位");
                } else {
                  Map<String, String> params = new HashMap<String, String>();
                  params.put("mobile", phoneNumber);
                  params.put("pwd", newpasswd);
                  params.put("randCode", str_code);
                  loadInitData(params);
                }
              }
            }
          } else {
            showTost("您输入的手机号码有误，请确认");
          }
        }
      }
    });
    et_phonenumber.addTextChangedListener(new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // 这里的s输入框中改变后的字符串
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
        // 这里的s输入框中改变后的Editeable类型，和onTextChanged方法中的s对象指向的是同一个对象

        String number = s.toString();
        // The clear icon shows only while the number field has text.
        if (!TextUtils.isEmpty(number)) {
          iv_del.setVisibility(View.VISIBLE);
        } else {
          iv_del.setVisibility(View.GONE);
        }
      }
    });
    et_phonenumber.requestFocus();
    // 设置焦点的起始位置
    et_phonenumber.setSelection(0);
    iv_del.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        // 清除输入的手机号
        et_phonenumber.setText("");
      }
    });
    cb_passwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Switches between visible and masked password input, then moves the cursor back to the
        // end of the text.
        if (isChecked) {
          et_passwd_first.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
              | InputType.TYPE_CLASS_TEXT);
        } else {
          et_passwd_first.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
              | InputType.TYPE_CLASS_TEXT);
        }
        int length = et_passwd_first.getText().toString().length();
        et_passwd_first.setSelection(length);
      }
    });
  }

  /** 重置密码请求回调 */
  @Override
  public void handleHttpResult(int errCode, int what, Object data) {
    // Only HTTP_FORGET_PASSWORD replies are handled: apiStatus 0 shows the server message and
    // closes the screen, and any other status shows it as an error. isHttpLoading is cleared and
    // the dialog dismissed in every case, so a new request can start.
    if (errCode == 0) {
      switch (what) {
        case HTTP_FORGET_PASSWORD:
          BaseDomain<Object> resultDomainPASSWORD = (BaseDomain<Object>) data;
          if (resultDomainPASSWORD.apiStatus == 0) {
            showTost(resultDomainPASSWORD.info);
            finish();
          } else {
            showTostError(resultDomainPASSWORD.info);
          }
          DismissDialog();
          break;
      }
    } else {
      MyViewTool.checkCentreError(ct, errCode, data);
    }
    isHttpLoading = false;
    DismissDialog();
  }

  @Override
  protected void initView(Bundle arg0) {
    setContentView(R.layout.activity_login_regist);
  }

  @Override
  protected void loadInitData() {
  }

  protected void loadInitData(Map<String, String> params) {
    // A tap while a request is running is dropped, not queued.
    if (!isHttpLoading) {
      isHttpLoading = true;
      showDialog();
      Http2Service.doNewHttp(Object.class, actForgetPwd, params, this, HTTP_FORGET_PASSWORD);
    }
  }

  /** 获取验证码 */
  private void getCode(String mobile) {
    // The code action is looked up on each tap and stored in the inherited baseAction; without it,
    // the user is told the interface was not found.
    baseAction = CommDBDAO.getInstance().getActionDomainByRel(RelUtil.SYS_U_GETRANDCODE);
    if (baseAction == null) {
      showTost("没有找到该接口");
    } else {
      Map<String, String> params = new HashMap<String, String>();
      params.put("mobile", mobile);
      params.put("type", "2");
      if (!isHttpLoading) {
        isHttpLoading = true;
        showDialog();
        Http2Service.doNewHttp(HttpResultDomain.class, baseAction, params, new IDataCallBack() {

          @Override
          public void handleHttpResult(int errCode, int what, Object data) {
            if (errCode == 0) {
              HttpResultDomain resultDomain = (HttpResultDomain) data;
              // Only a success status disables the button and starts the countdown, but the
              // server's result is toasted either way.
              if (resultDomain.apiStatus == 0) {
                btn_get_code.setEnabled(false);
                startCodeTime();
              }
              showTost(resultDomain);
            } else {
              MyViewTool.checkCentreError(ct, errCode, data);
            }
            isHttpLoading = false;
            DismissDialog();
          }
        }, 0);
      }
    }
  }

  @Override
  protected void setUI() {
  }

  @Override
  protected void onDestroy() {
    // Removes pending countdown ticks so the handler stops updating the button once the activity
    // is destroyed.
    mHandler.removeCallbacksAndMessages(null);
    super.onDestroy();
  }


}
