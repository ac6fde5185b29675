/*
 * A dialog styled with R.style.Dialog that inflates v_loadingdialog in its constructor. It keeps
 * the message view so setMessage can change the text at any time.
 */
package com.torsavel.postop.sdk.android.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.torsavel.postop.sdk.android.R;

/**
 * 类名称：LoadingDialog
 * 类描述：加载中的对话框 (layout v_loadingdialog): a spinner and a message.
 */
public class LoadingDialog extends Dialog {
	private TextView tv_msg;

	public LoadingDialog(Context context) {
		super(context, R.style.Dialog);
		setContentView(R.layout.v_loadingdialog);
		tv_msg = (TextView) findViewById(R.id.tips_loading_msg);
		// Outside touches do not dismiss it; the back key still cancels, since the dialog stays
		// cancelable.
		setCanceledOnTouchOutside(false);
	}

	public void setMessage(String message) {
		tv_msg.setText(message);
	}
}
