/*
 * Reports an IM login failure to the server. It looks up the endpoint by rel in the local database
 * and posts the user ID, a fixed group label and the error text through Http2Service.
 */
package com.torsavel.postop.doctor.android.txim.utils;

import android.content.Context;

import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.view.MyToast;

import java.util.HashMap;

public class ErrorUtil {

	public static void sendImLoginError(final Context ct, int code,String desc) {
		// If no action is stored for this rel, nothing is sent and no feedback is shown.
		ActionDomain action = CommDBDAO.getInstance().getActionDomainByRel(RelUtil.APP_IM_ERROR);
		if (action != null) {
			HashMap<String, String> params = new HashMap<String, String>();

			params.put("userId", "" + MyViewTool.getAccount().userId);
			params.put("groupId", "登录错误");

			String errorInfo = "";
			// The labels are joined with no separator: code 6012 with desc "timeout" becomes
			// "错误码:6012错误信息:timeout".
			errorInfo += "错误码:" + code + "错误信息:" + desc;
			params.put("errorCode", errorInfo);
			
			Http2Service.doHttp(HttpResultDomain.class, action, params,
					new IDataCallBack() {

						@Override
						public void handleHttpResult(int errCode, int what,
								Object data) {
							// A confirmation toast is shown only when the request succeeds; other
							// error codes show nothing.
							if (errCode == 0) {
								MyToast.showTost(ct,"错误信息已发送至服务器,请等待后台处理");
							}
						}
					}, 0);
		}
	}
}
