/* Stand-in for Yuntongxun IM (com.yuntongxun.ecsdk), written from this app's calls: a body backed by a local file; sending
 * sets its remote URL to that file. */
package com.yuntongxun.ecsdk.im;

import android.net.Uri;

import com.yuntongxun.ecsdk.ECMessageBody;

import java.io.File;

public abstract class ECFileMessageBody extends ECMessageBody {
    private String localUrl;
    private String remoteUrl;

    public void setLocalUrl(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getRemoteUrl() {
        return remoteUrl;
    }

    /** Called by ECChatManager when the message is sent. */
    public void upload() {
        if (localUrl != null) {
            remoteUrl = Uri.fromFile(new File(localUrl)).toString();
        }
    }
}
