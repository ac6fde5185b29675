/*
 * Modal spinner dialog with no title bar whose message is the app name string; touching outside it
 * does not dismiss it.
 */
package com.torsavel.postop.doctor.android.business.nohttp.dialog;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.Window;

import com.torsavel.postop.doctor.android.R;

public class WaitDialog extends ProgressDialog {

    public WaitDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        setCanceledOnTouchOutside(false);
        setProgressStyle(STYLE_SPINNER);
        setMessage(context.getText(R.string.app_name));
    }
}
