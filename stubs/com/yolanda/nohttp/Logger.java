/* Stand-in for NoHttp (com.yolanda.nohttp), written from this app's calls: a tagged log switched by debug. */
package com.yolanda.nohttp;

import android.util.Log;

public class Logger {

    private static String tag = "NoHttp";
    private static boolean debug = false;

    public static void setTag(String tag) {
        Logger.tag = tag;
    }

    public static void setDebug(boolean debug) {
        Logger.debug = debug;
    }

    public static void i(Object msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void e(Object msg) {
        if (debug) Log.e(tag, String.valueOf(msg));
    }
}
