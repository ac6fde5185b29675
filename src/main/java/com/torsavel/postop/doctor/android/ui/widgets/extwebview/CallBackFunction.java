/*
 * Receives a string response, such as the reply a BridgeHandler sends back.
 */
package com.torsavel.postop.doctor.android.ui.widgets.extwebview;

public interface CallBackFunction {
	void onCallBack(String data);
}
