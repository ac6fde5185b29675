/*
 * Logs the fully qualified class name of each activity as it resumes, for as long as the service
 * runs. It registers for the application's activity lifecycle callbacks when it is created and
 * unregisters when it is destroyed, so lines are written only between those two calls; binding to
 * it returns no interface.
 */
package com.torsavel.postop.doctor.android.android.service;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.torsavel.postop.sdk.android.business.log.LogHelper;

/**
 * 调试用：运行期间在日志里写出每个显示出来的页面。
 */
public class ObserveActivityService extends Service implements Application.ActivityLifecycleCallbacks {

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered on the Application rather than on one activity, so resumes of activities
        // across the whole process are reported.
        getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void onDestroy() {
        // Unregistering before super.onDestroy stops further callbacks from reaching the service
        // once it is torn down.
        getApplication().unregisterActivityLifecycleCallbacks(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        LogHelper.i("ObserveActivityService", activity.getClass().getName());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
