/*
 * Plays voice files through one MediaPlayer held in static state, so starting a new file always
 * releases the previous player first. pause and resume toggle isPause, which lets resume restart
 * only a player that pause stopped, and release clears both the player and the flag.
 */
package com.torsavel.postop.doctor.android.business.chat.voice;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.torsavel.postop.sdk.android.business.log.LogHelper;

import java.io.IOException;

/**
 * 播放语音，同一时间只播放一条
 */
public class MediaManager {
    private static final String TAG = "MediaManager";

    private static MediaPlayer mMediaPlayer;
    private static boolean isPause;

    /**
     * 播放一个语音文件，播完回调 onCompletionListener
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        release();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnCompletionListener(onCompletionListener);
        try {
            mMediaPlayer.setDataSource(filePath);
            // prepare runs synchronously; if the path cannot be read or the player is in a wrong
            // state, the player is released and the completion listener is not called for that
            // file.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (IOException | RuntimeException e) {
            LogHelper.e(TAG, "play sound failed: " + e.getMessage());
            release();
        }
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
            isPause = true;
        }
    }

    public static void resume() {
        if (mMediaPlayer != null && isPause) {
            mMediaPlayer.start();
            isPause = false;
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        isPause = false;
    }
}
