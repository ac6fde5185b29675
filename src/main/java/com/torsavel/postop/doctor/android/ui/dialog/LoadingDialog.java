/*
 * Progress dialog that, as soon as it is constructed, also shows a separate ProgressDialog with
 * the message ("加载中..." by default). dismiss closes that shown dialog as well as this one.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {
	private String message = null;
	ProgressDialog progressDialog;
	
	public LoadingDialog(Context context) {
		super(context);
		message = "加载中...";
		progressDialog = ProgressDialog.show(context, null, message);	
	
	}
	
	public LoadingDialog(Context context,String message,boolean cancleable) {
		super(context);
		this.message = message;
		this.setCancelable(cancleable);
		progressDialog = ProgressDialog.show(context, null, message, false, cancleable);
	}

	@Override
	public void dismiss() {
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.dismiss();
	}
}
