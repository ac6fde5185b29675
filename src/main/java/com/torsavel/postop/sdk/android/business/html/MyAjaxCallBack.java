/*
 * Base callback for HttpResultTool requests. By default it only logs the response body on success
 * or the message on failure, and subclasses override these methods to act on the results.
 */
package com.torsavel.postop.sdk.android.business.html;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;

/**
 * @des: callback处理
 * @package com.torsavel.postop.sdk.android.business.html
 */
public abstract class MyAjaxCallBack extends RequestCallBack<String>{
	
	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		// The result is the response body as a String, because this callback is typed on String.
		LogHelper.i(STR_TAG, responseInfo.result);
	}
	
	@Override
	public void onFailure(HttpException error, String msg) {
		LogHelper.i(STR_TAG, msg);
	}
	// 调试标签
	private static final String STR_TAG = "Http2Service";


}
