/* Stand-in for Yuntongxun IM (com.yuntongxun.ecsdk), written from this app's calls: a voice body: its file and length in
 * seconds. */
package com.yuntongxun.ecsdk.im;

import java.io.File;

public class ECVoiceMessageBody extends ECFileMessageBody {
    private int duration;

    public ECVoiceMessageBody(File file, int duration) {
        setLocalUrl(file.getAbsolutePath());
        this.duration = duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getDuration() {
        return duration;
    }
}
