/*
 * Plays one voice clip at a time through a single shared MediaPlayer. Starting a clip stops the
 * previous one first, and each stop, whether on completion, on error or on request, releases the
 * player and notifies the one registered listener.
 */
package com.torsavel.postop.doctor.android.txim.utils;

import android.media.MediaPlayer;

import com.torsavel.postop.sdk.android.business.log.LogHelper;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * 播放语音消息，同一时间只播放一条
 */
public class MediaUtil {
    private static final String TAG = "MediaUtil";

    private static MediaUtil instance = new MediaUtil();
    private MediaPlayer player;
    private EventListener eventListener;

    private MediaUtil() {
    }

    public static MediaUtil getInstance() {
        return instance;
    }

    /**
     * 停止正在播放的语音，再播放这一条；播完或失败时通知监听者
     */
    public void play(FileInputStream inputStream) {
        // Stopping first releases the old player and fires onStop for it before the new player
        // exists.
        stop();
        player = new MediaPlayer();
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                stop();
            }
        });
        try {
            // Only the stream's file descriptor is handed to the player; the stream is not closed
            // here, so closing it stays with the caller.
            player.setDataSource(inputStream.getFD());
            player.prepare();
            player.start();
        } catch (IOException | IllegalStateException e) {
            LogHelper.e(TAG, "play voice failed: " + e.getMessage());
            // After a failure stop releases the half-set-up player and still fires onStop, so a
            // listener waiting for playback to end is not left waiting.
            stop();
        }
    }

    /**
     * 停止播放，通知当前的监听者
     */
    public void stop() {
        if (player != null) {
            player.release();
            player = null;
            if (eventListener != null) {
                eventListener.onStop();
            }
        }
    }

    /**
     * Only one listener is held; setting a new one replaces the previous, which then gets no
     * further onStop calls.
     */
    public void setEventListener(EventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * 播放结束
     */
    public interface EventListener {
        void onStop();
    }
}
