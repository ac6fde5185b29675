/*
 * Registers a new account in two steps: a valid phone number gets a verification code, then the
 * phone, password and code are posted to the register action looked up from the local action
 * table. A Handler runs a 60-second countdown on the get-code button, keeping the seconds left in
 * the button's tag. On a successful register reply (request code 100) the user is stored locally,
 * the account and login globals are set, a push alias is set, and IM login starts. The SplashView
 * callbacks navToHome and navToLogin then open PerfectInfoActivity and finish. The inherited
 * isHttpLoading flag stops a second request from starting until the current callback clears it.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.login;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.doctor.android.txim.utils.ErrorUtil;
import com.torsavel.postop.doctor.android.txim.utils.SelfDBEvent;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.StringTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.torsavel.tx.imlib.model.TXUserDomain;
import com.torsavel.tx.imlib.presenter.TxImLoginPersenter;
import com.torsavel.tx.imlib.viewfeatures.SplashView;

import java.util.HashMap;
import java.util.Map;

public class RegistActivity extends BaseFragmentActivity implements
		SplashView {
	public static final String EXTRA_USERDOMAIN = "extra_userdomain";
	/**
	 * Read only by setPwdMode to pick a layout: null shows the password field, non-null shows the
	 * code field and the get-code button.
	 */
	UserDomain userDomain;
	/**
	 * Set by the get-code click and sent by loadInitData; registUser reads its own local copy from
	 * the text field instead.
	 */
	String phoneNumber = null;
	String pwd = null;
	HttpResultDomain resultDomain = null;
	/**
	 * Kept after the register reply so navToLogin can retry IM login with the same user data.
	 */
	BaseDomain<UserDomain> registDomain = null;
	/**
	 * Request codes; mHandler acts only on HANDLER_UPDATE_TIME, while the register request uses
	 * the literal 100.
	 */
	public static final int HANDLER_HTTP_VERIFY_CODE = 16;
	public static final int HANDLER_UPDATE_TIME = 17;
	public static final int HANDLER_HTTP_REGIST = 18;
	@ViewInject(R.id.tv_intro)
	TextView tv_intro;
	@ViewInject(R.id.ll_agreement)
	LinearLayout ll_agreement;
	@ViewInject(R.id.btn_get_code)
	Button btn_get_code;
	@ViewInject(R.id.et_code)
	EditText et_code;
	@ViewInject(R.id.et_phonenumber)
	EditText et_phonenumber;
	@ViewInject(R.id.et_passwd)
	EditText et_passwd;
	@ViewInject(R.id.ll_agree)
	View ll_agree;
	@ViewInject(R.id.cb_agree)
	ImageView cb_agree;
	@ViewInject(R.id.btn_submit)
	Button btn_submit;
	@ViewInject(R.id.iv_del)
	View iv_del;
	@ViewInject(R.id.cb_passwd)
	CheckBox cb_passwd;

	String str_title = null;
	boolean REGIST_MODE = false;
	/**
	 * When true, setPwdMode shows the registration layouts; when false, it locks the phone field
	 * and shows the code login layout.
	 */
	boolean SET_PWD_MODE = true;// 设置密码模式

	/**
	 * Writes the numeric user id as a string into the IM user object held inside the reply, then
	 * starts IM login with this activity as the SplashView, so the result comes back through
	 * navToHome or navToLogin.
	 */
	private void loginTXIM(UserDomain user) {
		TXUserDomain txUserDomain = user.user.tencentIMDto;
		txUserDomain.id = user.user.id + "";
		TxImLoginPersenter.getInstance().start(getApplicationContext(),
				Constants.TX_IM_LOG_LEVEL, txUserDomain, this);
	}

	@Override
	protected boolean intentData() {
		return true;
	}

	// 切换模式
	private void setPwdMode() {
		if (SET_PWD_MODE) {
			if (userDomain == null) {
				et_code.setVisibility(View.GONE);
				et_passwd.setVisibility(View.VISIBLE);
				btn_get_code.setVisibility(View.GONE);
				et_phonenumber.setEnabled(true);
				et_phonenumber.setText(phoneNumber);
				et_passwd.setText("");

				btn_submit.setText("注册");
				btn_get_code.setEnabled(true);
				btn_get_code.setText("获取验证码");// 发送验证码
			} else {
				et_code.setVisibility(View.VISIBLE);
				btn_get_code.setVisibility(View.VISIBLE);
				et_passwd.setVisibility(View.GONE);
				btn_get_code.setText("获取验证码");
				et_code.setText("");
			}
			btn_submit.setText("下一步");
			et_phonenumber.setEnabled(true);
			ll_agreement.setVisibility(View.VISIBLE);
		} else {
			et_code.setVisibility(View.VISIBLE);
			et_passwd.setVisibility(View.GONE);
			btn_get_code.setVisibility(View.VISIBLE);
			et_code.setText("");
			et_phonenumber.setText(phoneNumber);
			et_phonenumber.setEnabled(false);
			btn_submit.setText("登录");
			ll_agreement.setVisibility(View.GONE);

		}
	}

	/**
	 * One countdown tick: the tag is read, decremented and written back, e.g. 60 becomes 59,
	 * "59(s)" is shown and the next tick is posted one second later; when it reaches 0 the button
	 * is enabled again.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_UPDATE_TIME: {
				// The tag holds an Integer, so it is turned into text and parsed back; if parsing
				// fails int_time stays 0, drops to -1 and the countdown ends at once.
				String str = btn_get_code.getTag().toString();
				int int_time = 0;
				try {
					int_time = Integer.valueOf(str);
				} catch (Exception e) {
				}
				int_time--;
				if (int_time > 0) {
					btn_get_code.setText(int_time + "(s)");
					btn_get_code.setTag(int_time);
					mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000);
				} else {
					btn_get_code.setEnabled(true);
					btn_get_code.setText("获取验证码");
				}
			}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_regist_activate_user);
	}

	@Override
	protected void setUI() {

	}

	// 开始倒计时,60秒
	protected void startCodeTime() {
		// 正在等待验证码
		btn_get_code.setText("60(s)");
		// The tag is the only store for the seconds left that each tick reads, so it must be set
		// before the first message is posted.
		btn_get_code.setTag(60);// 设置标签
		mHandler.sendEmptyMessageDelayed(HANDLER_UPDATE_TIME, 1000);// 1000毫秒之后开始
	}

	/**
	 * 设置标题
	 */

	private void initTitle() {
		MyViewTool.setTitileInfo(this,
				"免费注册", null);
	}

	@Override
	protected void initUI() {
		initTitle();
		tv_intro.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
		tv_intro.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionDomain temp = CommDBDAO.getInstance()
						.getActionDomainByRel(RelUtil.DR_REGISTER_PROTOCOL);
				RelUtil.goActivityByAction(RegistActivity.this, temp);
			}
		});
		ll_agree.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The enabled state of cb_agree serves as the agreement flag; each tap on the row
				// flips it, and registUser refuses to submit while it is disabled.
				cb_agree.setEnabled(!cb_agree.isEnabled());
			}
		});
		btn_submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Taps that come too soon after the previous one are dropped, so one press does
				// not start two registrations.
				if (ViewTool.isFastDoubleClick()) {
					return;
				}
				UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_REGISTER);
				registUser();// 注册步骤,调用注册函数
			}
		});
		btn_get_code.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Saved into the field because loadInitData sends phoneNumber rather than reading
				// the text box itself.
				phoneNumber = et_phonenumber.getText().toString();
				if (TextUtils.isEmpty(phoneNumber)) {
					showTost("请输入手机号");
				} else if(StringTool.matePhoneNumber(phoneNumber)){
					loadInitData();
				}else{
					showTost("您输入的手机号码有误，请确认");
				}
			}
		});
		et_phonenumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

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
		et_phonenumber.requestFocus();
		// Puts the cursor at the start of the empty phone field once it has focus.
		et_phonenumber.setSelection(0);
		iv_del.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				et_phonenumber.setText("");
			}
		});
		cb_passwd.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					et_passwd
							.setInputType(InputType.TYPE_CLASS_TEXT
									| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				} else {
					et_passwd.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				// Changing the input type can move the cursor, so it is put back at the end of the
				// typed password.
				int length = et_passwd.getText().toString().length();
				et_passwd.setSelection(length);
			}
		});
	}

	/**
	 * 注册用户
	 */

	protected void registUser() {
		// Checks run in a fixed order and only the first failure is shown: agreement, empty phone,
		// empty code, code length, phone format, then password length. For example, code "123"
		// with a good phone stops at 验证码必须4位, and password "abc12" stops at 密码至少6位.
		if (!cb_agree.isEnabled()) {
			showTost("请先阅读并同意用户使用协议");// 请先阅读并同意用户使用协议
		} else {
			String phoneNumber = et_phonenumber.getText().toString();
			String password = et_passwd.getText().toString();
			String code = et_code.getText().toString();
			if (TextUtils.isEmpty(phoneNumber)) {
				showTost("请输入手机号");
			} else if (TextUtils.isEmpty(code)) {
				showTost("请输入验证码");
			} else if (code.length() != 4) {
				showTost("验证码必须4位");
			}else if(!StringTool.matePhoneNumber(phoneNumber)) {
				showTost("您输入的手机号码有误，请确认");
			} else if (TextUtils.isEmpty(password) || password.length() < 6) {
				showTost("密码至少6位");
			} else {
				ActionDomain act = CommDBDAO.getInstance()
						.getActionDomainByRel(RelUtil.SYS_U_REGISTER);
				if (act == null) {
					showTost("服务器未返回action");
				} else {
					// The reply arrives in this activity's handleHttpResult with request code 100,
					// which clears isHttpLoading and closes the dialog.
					if (!isHttpLoading) {
						isHttpLoading = true;
						Map<String, String> params = new HashMap<String, String>();
						params.put("mobile", phoneNumber);// 电话号码
						params.put("pwd", password);// 密码
						params.put("randCode", code);// 验证码
						showDialog();
						Http2Service.doNewHttp(UserDomain.class, act, params,
								this, 100);
					}
				}
			}
		}
	}

	@Override
	protected void loadInitData() {
		// The code request goes to its own anonymous callback with request code 0, not to
		// handleHttpResult; "type" 1 marks the code as being for registration.
		baseAction = CommDBDAO.getInstance().getActionDomainByRel(
				RelUtil.SYS_U_GETRANDCODE);
		if (baseAction == null) {
			showTost("没有找到该接口");
		} else {
			if (!isHttpLoading) {
				isHttpLoading = true;
				showDialog();
				Map<String, String> params = new HashMap<String, String>();
				params.put("mobile", phoneNumber);// 电话号码
				params.put("type", "1");//注册
				Http2Service.doNewHttp(Object.class, baseAction, params,
						new IDataCallBack() {
							@Override
							public void handleHttpResult(int errCode, int what,
									Object data) {
								if (errCode == 0) {
									// errCode 0 means the transport succeeded; apiStatus 0 means
									// the server accepted the request, and only then is the button
									// disabled and the countdown started.
									HttpResultDomain resultDomain = (HttpResultDomain) data;
									if(resultDomain.apiStatus == 0){
										//仅在成功时开始倒数计时
										btn_get_code.setEnabled(false);// 对象不可用
										startCodeTime();// 开始计时
									}
									
									showTost(resultDomain);// 显示返回的描述
								} else {
									MyViewTool
											.checkCentreError(ct, errCode, data);// 显示错误
								}
								// Cleared on both success and error so another code request can be
								// made.
								isHttpLoading = false;
								DismissDialog();
							}
						}, 0);
			}
		}
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Cleared first, so that every outcome below leaves the screen free for another request.
		isHttpLoading = false;
		DismissDialog();
		if (errCode == 0) {
			switch (what) {
			case 100:
				registDomain = (BaseDomain<UserDomain>) data;
				// Both a zero apiStatus and non-null data are needed, because the steps below read
				// registDomain.data.user.
				if (registDomain.apiStatus == 0
						&& registDomain.data != null) {
					
					// The order matters: the user row is stored, an account is built with the new
					// user id and saved, the mobile is stored as the username preference, and the
					// login flag is set before push and IM setup.
					commDBDAO.insertUser(registDomain.data);
					CommUtil.ACCOUNTDOMAIN = MyViewTool.getAccount();
					CommUtil.ACCOUNTDOMAIN.userId = registDomain.data.user.id;
					commDBDAO.setAccount(CommUtil.ACCOUNTDOMAIN);
					// 全当是这次登录成功
					SharedPreferencesTool.setEditor(ct, PathUtil.SP_USERNAME,
							registDomain.data.user.mobile);
					CommUtil.IS_LOGIN = true;
					MyViewTool.saveUserMsgUnReadNum(registDomain.data.notJoinTeamCount, registDomain.data.patientApplyCount);
					// 设置极光推送
					MyViewTool.jPushSetAlias(ct, ""+ registDomain.data.user.id);
					
					loginTXIM(registDomain.data);// 不管腾讯聊天服务启动成功还是失败,都启动首页
				} else {
					showTostError(registDomain.info);
				}

				break;
			}
		} else {
			MyViewTool.checkCentreError(ct, errCode, data);// 显示错误
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so the handler does not update the button after the
		// activity is gone.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public void navToHome() {
		DismissDialog();
		// Called only for its side effect of creating the shared instance before the next screen
		// opens.
		SelfDBEvent.getInstance();
		// 状态更新机制
		jump();
	}

	/**
	 * 注册成功,跳转到完善页面
	 */
	private void jump() {
		Intent in = new Intent(ct, PerfectInfoActivity.class);
		IntentTool.startActivity(ct, in);
		finish();
	}

	@Override
	public void navToLogin(int code, String data) {
		// 6208 retries IM login and stays on this screen; 6012 and every other code show a toast
		// and go on to PerfectInfoActivity anyway. Every code is also reported through ErrorUtil.
		switch (code) {
		case 6012:
			showTost("无法登录聊天帐号,可能暂时无法聊天");
			navToHome();
			break;
		case 6208:
			loginTXIM(registDomain.data);// 启动腾讯聊天服务
			break;
		default:
			showTost("无法获取聊天信息,可能暂时无法聊天");
			navToHome();
			break;
		}
		ErrorUtil.sendImLoginError(this, code, "");
	}

	@Override
	public boolean isUserLogin() {
		// Tells the base activity that this screen does not need a signed-in user.
		return false;
	}
}
