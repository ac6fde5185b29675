/*
 * Receives the data and reply callback that WebViewHandler forwards.
 */
package com.torsavel.postop.doctor.android.ui.widgets.extwebview;

public interface IWebViewCallback {
	void getData(String data, CallBackFunction function);
}
