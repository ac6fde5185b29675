/*
 * Implements the IM library's SplashView callbacks to react to the outcome of the chat login.
 * Login state is read from CommUtil.IS_LOGIN, and navToLogin picks its action from the result
 * code. Code 6208 starts the login again through loginTXIM, which passes this same object to
 * TxImLoginPersenter as the view, so the presenter can call these callbacks again. Any other code
 * shows a toast and, if the user is logged in, calls navToHome. Every code is then reported
 * through ErrorUtil.
 */
package com.torsavel.postop.doctor.android.txim;

import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.txim.utils.ErrorUtil;
import com.torsavel.postop.doctor.android.txim.utils.SelfDBEvent;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.view.MyToast;
import com.torsavel.tx.imlib.model.TXUserDomain;
import com.torsavel.tx.imlib.presenter.TxImLoginPersenter;
import com.torsavel.tx.imlib.viewfeatures.SplashView;

public class DealResultView implements SplashView {

	@Override
	public void navToHome() {
		// Only calls SelfDBEvent.getInstance(); the returned instance is not kept.
		SelfDBEvent.getInstance();
	}

	@Override
	public boolean isUserLogin() {
		return CommUtil.IS_LOGIN;
	}

	@Override
	public void navToLogin(int code, String errorInfo) {
		switch (code) {
		case 6208:
			LogHelper.i("logoSpeed","imLogin--->成功");
			loginTXIM();
			break;
		case 6012:
			MyToast.showTost(GoGoApp.getContext(),
					"无法获取聊天信息,可能暂时无法聊天");
			if (CommUtil.IS_LOGIN) {
				navToHome();
			}
			break;
		default:
			MyToast.showTost(GoGoApp.getContext(),
					"无法获取聊天信息,可能暂时无法聊天");
			if (CommUtil.IS_LOGIN) {
				navToHome();
			}
			break;
		}
		// Runs after the switch for every code, 6208 included, with an empty extra message.
		ErrorUtil.sendImLoginError(GoGoApp.getContext(), code, "");
	}

	/**
	 * 腾讯会话登陆和 监听
	 */
	public void loginTXIM() {
		// Takes the IM credentials held by the current user and sets their id to the user's id as
		// a string, changing that object before it is handed to the presenter.
		TXUserDomain txUserDomain = MyViewTool.getUser().user.tencentIMDto;
		txUserDomain.id = "" + MyViewTool.getUser().user.id;
		TxImLoginPersenter.getInstance().start(GoGoApp.getContext(),
				Constants.TX_IM_LOG_LEVEL, txUserDomain, this);
	}

}
