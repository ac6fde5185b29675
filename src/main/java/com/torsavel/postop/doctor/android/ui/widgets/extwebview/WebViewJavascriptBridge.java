/*
 * Sends string data, optionally with a callback that receives the response.
 */
package com.torsavel.postop.doctor.android.ui.widgets.extwebview;

public interface WebViewJavascriptBridge {
        // 发送缺省的handlerName
		void send(String data);
		// 发送指定的handlerName
		void send(String data, CallBackFunction responseCallback);
}
