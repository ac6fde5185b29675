/*
 * Holds one process-wide NoHttp request queue and sends each added request through it with an
 * HttpResponseListener. That listener parses the response and reports it to the given
 * IDataCallBack. Cancel and stop calls act on the same shared queue. A separate download queue is
 * created lazily, passing 2 as its thread count.
 */
package com.torsavel.postop.doctor.android.business.nohttp;

import android.app.Activity;

import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.yolanda.nohttp.NoHttp;
import com.yolanda.nohttp.download.DownloadQueue;
import com.yolanda.nohttp.rest.Request;
import com.yolanda.nohttp.rest.RequestQueue;

public class CallServer {
    private static CallServer callServer;

    /**
     * Synchronized so that concurrent first calls create only one instance and one request queue.
     */
    public static synchronized CallServer getRequestInstance() {
        if (callServer == null)
            callServer = new CallServer();
        return callServer;
    }

    private RequestQueue requestQueue;

    private CallServer() {
        requestQueue = NoHttp.newRequestQueue();
    }

    private static DownloadQueue downloadQueue;

    public static DownloadQueue getDownloadInstance() {
        if (downloadQueue == null)
            downloadQueue = NoHttp.newDownloadQueue(2);
        return downloadQueue;
    }

    public <T, E> void add(Activity activity, Class<E> clazz, int what, Request<T> request, IDataCallBack
            httpCallback, boolean canCancel, boolean isLoading) {
        // With an activity, the listener can show a WaitDialog while the request runs.
        requestQueue.add(what, request, new HttpResponseListener<>(activity, clazz, request, httpCallback, canCancel,
                isLoading));
    }

    public <T, E> void add(Class<E> clazz, int what, Request<T> request, IDataCallBack httpCallback,
                           boolean canCancel, boolean isLoading) {
        // Without an activity no wait dialog is created, so canCancel and isLoading change nothing
        // on this path.
        requestQueue.add(what, request, new HttpResponseListener<>(clazz, request, httpCallback, canCancel, isLoading));
    }


    // 取消这个sign标记的所有请求。
    public void cancelBySign(Object sign) {
        requestQueue.cancelBySign(sign);
    }

    /**
     * 取消队列中所有请求。
     */
    public void cancelAll() {
        requestQueue.cancelAll();
    }

    /**
     * 停止所有请求。
     */
    public void stopAll() {
        requestQueue.stop();
    }
}
