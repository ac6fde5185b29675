/*
 * Handles one string message and can answer through the supplied CallBackFunction.
 */
package com.torsavel.postop.doctor.android.ui.widgets.extwebview;

public interface BridgeHandler {

	void handler(String data, CallBackFunction function);

}
