/*
 * Shows a non-cancelable update dialog built from an UpdateAPPDomain: the title is releaseTitle
 * or, when that is empty, "发现新版本 " plus versionName, and the body is the release note or a
 * caller's message. Both public methods go through show. The positive button opens href in a
 * browser when it is set, and the negative button is added only when forceUpdate is false. Either
 * button then calls the given listener with a null View.
 */
package com.torsavel.postop.doctor.android.business.akpupdate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.torsavel.postop.doctor.android.domain.base.UpdateAPPDomain;

/**
 * 新版本提示：“立即更新”在浏览器里打开下载地址；不强制更新时可以“以后再说”。
 * 两个按钮之后都会调用传入的监听（强制更新时由它结束应用）。
 */
public class ApkUpdate {

    private final Context context;

    public ApkUpdate(Context context) {
        this.context = context;
    }

    public void UpdateApk(UpdateAPPDomain info, View.OnClickListener listener) {
        show(info, info.releaseNote, listener);
    }

    /**
     * @param message 提示的内容，为空时显示版本说明
     */
    public void UpdateApkInIm(UpdateAPPDomain info, View.OnClickListener listener, String message) {
        // A null or empty message falls back to releaseNote, so passing "" gives the same dialog
        // as UpdateApk.
        show(info, TextUtils.isEmpty(message) ? info.releaseNote : message, listener);
    }

    private void show(final UpdateAPPDomain info, String message, final View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(info.releaseTitle) ? "发现新版本 " + info.versionName : info.releaseTitle)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!TextUtils.isEmpty(info.href)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(info.href));
                            // NEW_TASK lets startActivity work when context is not an Activity,
                            // for example an application context.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(intent);
                        }
                        if (listener != null) listener.onClick(null);
                    }
                });
        if (!info.forceUpdate) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) listener.onClick(null);
                }
            });
        }
        builder.show();
    }
}
