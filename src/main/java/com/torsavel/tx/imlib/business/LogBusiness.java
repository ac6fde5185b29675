package com.torsavel.tx.imlib.business;

import android.util.Log;

public class LogBusiness {

    public static boolean isDebug = true;
    public static final String TAG = "TXIMDEV";

    public static void setLogLevel(boolean debug) {
        isDebug = debug;
    }

    public static int sys(String msg) {
        return (msg == null || !isDebug) ? 0 : Log.i("System.out", msg);
    }

    public static int d(String msg) {
        return (msg == null || !isDebug) ? 0 : Log.d(TAG, msg);
    }

    public static int d(String subTAG, String msg) {
        return (msg == null || !isDebug) ? 0 : Log.d(TAG + "." + subTAG, msg);
    }

    public static int i(String subTAG, String msg) {
        return (msg == null || !isDebug) ? 0 : Log.i(TAG + "." + subTAG, msg);
    }
    public static int i( String msg) {
        return (msg == null || !isDebug) ? 0 : Log.i(TAG, msg);
    }

    public static int e(String subTAG, String msg) {
        return (msg == null || !isDebug) ? 0 : Log.e(TAG + "." + subTAG, msg);
    }
    public static int e(String msg) {
        return (msg == null || !isDebug) ? 0 : Log.e(TAG, msg);
    }

    public static int w(String subTAG, String msg) {
        return (msg == null || !isDebug) ? 0 : Log.w(TAG + "." + subTAG, msg);
    }
    public static int w(String msg) {
        return (msg == null || !isDebug) ? 0 : Log.w(TAG, msg);
    }

    public static int v(String subTAG, String msg) {
        return (msg == null || !isDebug) ? 0 : Log.v(TAG + "." + subTAG, msg);
    }

    public static int w(String subTAG, Exception e) {
        return (e == null || !isDebug) ? 0 : Log.w(TAG + "." + subTAG, String.valueOf(e.getMessage()));
    }

    public static int e(String subTAG, String msg, Exception e) {
        return (msg == null && e == null || !isDebug) ? 0 : Log.e(TAG + "." + subTAG, msg + "." + (e != null ? e.getMessage() : null));
    }

    public static int e(String subTAG, String msg, Throwable e) {
        return (msg == null && e == null || !isDebug) ? 0 : Log.e(TAG + "." + subTAG, msg, e);
    }
}
