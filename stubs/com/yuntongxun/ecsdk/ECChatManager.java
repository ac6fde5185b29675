/* Stand-in for Yuntongxun IM (com.yuntongxun.ecsdk), written from this app's calls: sending gives the message an id, marks
 * it sent and reports code 200 on the main thread; voice recording keeps the start time and sets the
 * duration when stopped (no microphone here, so no sound is written). */
package com.yuntongxun.ecsdk;

import android.os.Handler;
import android.os.Looper;

import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.util.UUID;

public class ECChatManager {
    private ECMessage recording;
    private long recordingStart;

    public interface OnSendMessageListener {
        void onSendMessageComplete(ECError error, ECMessage message);

        void onProgress(String msgId, int totalByte, int progressByte);
    }

    public interface OnRecordTimeoutListener {
        void onRecordingTimeOut(long duration);

        void onRecordingAmplitude(double amplitude);
    }

    public interface OnStopVoiceRecordingListener {
        void onRecordingComplete();
    }

    ECChatManager() {
    }

    public void sendMessage(final ECMessage message, final OnSendMessageListener listener) {
        message.setMsgId(UUID.randomUUID().toString());
        message.setMsgStatus(ECMessage.MessageStatus.SENDING);
        if (message.getBody() instanceof ECFileMessageBody) {
            ((ECFileMessageBody) message.getBody()).upload();
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                message.setMsgStatus(ECMessage.MessageStatus.SUCCESS);
                listener.onSendMessageComplete(new ECError(ECError.SUCCESS, ""), message);
            }
        });
    }

    public void startVoiceRecording(ECMessage message, OnRecordTimeoutListener listener) {
        recording = message;
        recordingStart = System.currentTimeMillis();
    }

    public void stopVoiceRecording(OnStopVoiceRecordingListener listener) {
        if (recording != null && recording.getBody() instanceof ECVoiceMessageBody) {
            ((ECVoiceMessageBody) recording.getBody()).setDuration(
                    (int) ((System.currentTimeMillis() - recordingStart) / 1000));
        }
        recording = null;
        listener.onRecordingComplete();
    }
}
