/*
 * Logs each incoming message and passes it, with its reply callback, to iWebViewCallback; when no
 * callback is set, the message is only logged.
 */
package com.torsavel.postop.doctor.android.ui.widgets.extwebview;

import com.torsavel.postop.sdk.android.business.log.LogHelper;

public class WebViewHandler implements BridgeHandler {

    public IWebViewCallback iWebViewCallback;

    @Override
    public void handler(String data, CallBackFunction function) {
        LogHelper.i("WebViewHandler", data);
        if (iWebViewCallback!=null)iWebViewCallback.getData(data,function);
    }
}
