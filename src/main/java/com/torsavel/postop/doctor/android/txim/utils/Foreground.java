/*
 * Reports whether this app's own process currently has foreground importance, by finding its pid
 * in the ActivityManager's list of running processes.
 */
package com.torsavel.postop.doctor.android.txim.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import com.torsavel.postop.doctor.android.android.app.GoGoApp;

import java.util.List;

/**
 * 应用是否在前台
 */
public class Foreground {

    private static Foreground instance = new Foreground();

    private Foreground() {
    }

    public static Foreground get() {
        return instance;
    }

    /**
     * 本进程是否为前台进程
     */
    public boolean isForeground() {
        ActivityManager manager = (ActivityManager) GoGoApp.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        // The system can return null here; that case and a pid missing from the list both count as
        // not foreground.
        if (processes == null) {
            return false;
        }
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == Process.myPid()) {
                // Only IMPORTANCE_FOREGROUND counts, so a process that is merely visible or
                // running a service returns false.
                return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }
        return false;
    }
}
