/*
 * Changes the signed-in user's password: the old, new and confirm fields are checked locally, then
 * oldPwd and pwd are posted to the set-new-password action, and a successful reply closes the
 * screen. initUI wires the submit button and then calls setUI, which wires the show-password
 * toggles. The second toggle is hidden but still controls both new-password fields. The params map
 * is created once in intentData, and the inherited isHttpLoading flag blocks a second request
 * until handleHttpResult clears it.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.login;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;

import java.util.HashMap;
import java.util.Map;

public class UpdatePasswdResetActivity extends BaseFragmentActivity{

	@ViewInject(R.id.et_passwd_first)
	EditText et_passwd_first;
	@ViewInject(R.id.et_passwd_second)
	EditText et_passwd_second;
	@ViewInject(R.id.et_passwd_third)
	EditText et_passwd_third;
	@ViewInject(R.id.btn_submit)
	Button btn_submit;

	@ViewInject(R.id.cb_passwd_first)
	CheckBox cb_passwd_first;
	@ViewInject(R.id.cb_passwd_second)
	CheckBox cb_passwd_second;
	
	/**
	 * Created in intentData and reused for each request; the same two keys are overwritten every
	 * time.
	 */
	Map<String, String> params;
	HttpResultDomain resultDomain;

	/**
	 * Filled by resetPasswd and read by loadInitData, so validation must run before the request is
	 * built.
	 */
	String newPwd = null;
	String oldPwd = null;
	@Override
	protected boolean intentData() {
		params = new HashMap<String, String>();
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_update_passwd);
	}

	@Override
	protected void setUI() {
		cb_passwd_first.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					et_passwd_first.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);   
				} else {
					et_passwd_first.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);   
				}
				int length = et_passwd_first.getText().toString().length();
				et_passwd_first.setSelection(length);
			}
		});
		// Hidden, but its listener is still set, so checking it from code would switch both the
		// new and confirm fields.
		cb_passwd_second.setVisibility(View.GONE);
		cb_passwd_second.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					et_passwd_second.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);   
					et_passwd_third.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);   
				} else {
					et_passwd_second.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);   
					et_passwd_third.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);   
				}
				// Setting the input type can move the cursor, so each field's cursor is put back
				// at the end of its text.
				int length = et_passwd_second.getText().toString().length();
				et_passwd_second.setSelection(length);
				length = et_passwd_third.getText().toString().length();
				et_passwd_third.setSelection(length);
			}
		});
	}

	/**
	 * 设置标题
	 */

	private void initTitle() {
		MyViewTool.setTitileInfo(this,"修改密码", null);
		
	}

	@Override
	protected void initUI() {
		initTitle();
		btn_submit.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resetPasswd();// 修改密码
			}
		});
		et_passwd_first.requestFocus();
		et_passwd_first.setSelection(0);
		setUI();
	}

	protected void resetPasswd() {
		 oldPwd = et_passwd_first.getText().toString();
		 newPwd = et_passwd_second.getText().toString();
		 String confirmPwd = et_passwd_third.getText().toString();
		 // Only the first failed rule is shown. For example, old "abc123", new "abc12" and confirm
		 // "abc12" pass the empty, match and difference checks but fail the length rule with
		 // 新密码最少设置6位.
		 if(TextUtils.isEmpty(oldPwd)||TextUtils.isEmpty(newPwd)||TextUtils.isEmpty(confirmPwd)){
			 showTost("密码不能为空");//密码不能为空
		 }else if(!newPwd.equals(confirmPwd)){
			 showTost("输入的两次新密码不相同");//输入的两次新密码不相同
		 }else if(newPwd.equals(oldPwd)){
			 showTost("新密码和老密码不能相同");//新密码和老密码不能相同
		 }else if(newPwd.length()<6){
			 showTost("新密码最少设置6位");//新密码最少6位
		 }else{
			loadInitData();
		 }
	}

	
	@Override
	protected void loadInitData() {
		
		if (!isHttpLoading) {
			isHttpLoading = true;
			showDialog();
			params.put("oldPwd", oldPwd);
			params.put("pwd", newPwd);
			// The action is looked up on every submit, and the reply returns to handleHttpResult
			// with request code 100.
			ActionDomain changePwdAct = CommDBDAO.getInstance().getActionDomainByRel(RelUtil.SYS_U_SETNEWPWD);
			Http2Service.doNewHttp(UserDomain.class,changePwdAct,params, this,100);
		}
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {
			switch (what) {
			case 100:
				resultDomain = (HttpResultDomain) data;
				// The screen closes only on apiStatus 0, but the server's info text is shown in
				// both cases.
				if (resultDomain.apiStatus == 0) {
					finish();
				}
				showTost(resultDomain.info);
				break;
			default:
				break;
			}
		} else {
			MyViewTool.checkCentreError(ct, errCode, data);// 显示错误
		}
		// Cleared after success, rejection or transport error alike, so the user can submit again.
		isHttpLoading = false;
		//关闭进度显示
		DismissDialog();
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	
}
