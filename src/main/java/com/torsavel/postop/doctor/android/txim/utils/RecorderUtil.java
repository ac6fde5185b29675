/*
 * Records voice clips as AMR narrow-band files, each named by its start time in milliseconds under
 * the voice directory. startRecording and stopRecording are meant to alternate; stopRecording
 * stores the length in whole seconds, which callers read through getTimeInterval together with
 * getFilePath.
 */
package com.torsavel.postop.doctor.android.txim.utils;

import android.media.MediaRecorder;

import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.sdk.android.business.log.LogHelper;

import java.io.File;
import java.io.IOException;

/**
 * 录制语音消息，每次录音一个新文件
 */
public class RecorderUtil {
    private static final String TAG = "RecorderUtil";

    private String filePath;
    private MediaRecorder recorder;
    private long startTime;
    private long timeInterval;

    /**
     * 开始录音；上一段录音未停止时先停止它
     */
    public void startRecording() {
        // An unfinished recording is stopped and its length stored before the new file path
        // replaces the old one.
        if (recorder != null) {
            stopRecording();
        }
        filePath = PathUtil.voiceMainPath + File.separator + System.currentTimeMillis() + ".amr";
        recorder = new MediaRecorder();
        try {
            // MediaRecorder expects this order: source, then output format, then file and encoder,
            // then prepare and start; calls made out of order throw IllegalStateException, which
            // the catch below handles.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setOutputFile(filePath);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.prepare();
            recorder.start();
            startTime = System.currentTimeMillis();
        } catch (IOException | RuntimeException e) {
            LogHelper.e(TAG, "start recording failed: " + e.getMessage());
            // On failure the recorder is released and cleared, so a later stopRecording finds no
            // recorder and reports a length of 0.
            recorder.release();
            recorder = null;
            startTime = 0;
        }
    }

    /**
     * 停止录音，记下录音时长
     */
    public void stopRecording() {
        if (recorder == null) {
            timeInterval = 0;
            return;
        }
        try {
            // stop throws when almost nothing was recorded; the recorder is still released after
            // the catch, so the next startRecording begins clean.
            recorder.stop();
        } catch (RuntimeException e) {
            // 刚开始就停止时没有录到声音
            LogHelper.e(TAG, "stop recording failed: " + e.getMessage());
        }
        recorder.release();
        recorder = null;
        // Integer division drops the remainder, so 2.9 seconds of recording counts as 2 and a tap
        // shorter than one second counts as 0.
        timeInterval = (System.currentTimeMillis() - startTime) / 1000;
    }

    /**
     * 最近一次录音的时长，单位秒
     */
    public long getTimeInterval() {
        return timeInterval;
    }

    public String getFilePath() {
        return filePath;
    }
}
