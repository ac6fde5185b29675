/*
 * Static wrappers over android.util.Log that write only while the shared public flag isDebug is
 * true; setLogLevel or a direct assignment switches it for every caller at once. Each method
 * returns Log's result, or 0 when logging is off or there is nothing to log. Tags are TAG alone or
 * TAG plus a subTAG, except in sys.
 */
package com.torsavel.postop.sdk.android.business.log;

import android.util.Log;

/**
 * 类名称：LogHelper
 * 类描述：日志
 */
public class LogHelper {
	/**
	 * Every tag starts with this. Overloads taking subTAG append "." and the subTAG, so "net"
	 * gives "com.torsavel.postop.sdk.net".
	 */
	private static final String TAG = "com.torsavel.postop.sdk";
	//false 正式版，true测试版
	public static boolean isDebug=true;
	public static String JPUSH_TAG = "d";
	public static String HTTP_TAG = "dev";
	public static String PUBLISHNAME = "(开发)";
	public static void setLogLevel(boolean isdebug) {
		LogHelper.isDebug = isdebug;
	}

	/**
	 * Logs at info level under the fixed tag "System.out" rather than TAG, so these lines sit
	 * apart from the SDK tags in logcat.
	 */
	public static int sys(String msg) {
		if (msg == null)
			return 0;
		if (isDebug)
			return Log.i("System.out", msg);
		return 0;
	}
	public static int d(String msg) {
		if (msg == null)
			return 0;
		if (isDebug)
			return Log.d(TAG, msg);
		return 0;
	}
	public static int d(String subTAG, String msg) {
		if (msg == null)
			return 0;
		if (isDebug)
			return Log.d(TAG + "." + subTAG, msg);
		return 0;
	}
	public static int i(String subTAG, String msg) {
		if (msg == null)
			return 0;
		if (isDebug)
			return Log.i(TAG + "." + subTAG, msg);
		return 0;
	}
	
	public static int i(String msg) {
		if (msg == null)
			return 0;
		if (isDebug)
			return Log.i(TAG, msg);
		return 0;
	}

	public static int e(String subTAG, String msg) {
		if (msg == null)
			return 0;
		if (isDebug)
			return Log.e(TAG + "." + subTAG, msg);
		return 0;
	}
	public static int e(String msg) {
		if (msg == null)
			return 0;
		if (isDebug)
			return Log.e(TAG, msg);
		return 0;
	}

	public static int w(String subTAG, String msg) {
		if (msg == null)
			return 0;
		if (isDebug)
			return Log.w(TAG + "." + subTAG, msg);
		return 0;
	}

	public static int w(String msg) {
		if (msg == null)
			return 0;
		if (isDebug)
			return Log.w(TAG, msg);
		return 0;
	}

	public static int v(String subTAG, String msg) {
		if (msg == null)
			return 0;
		if (isDebug)
			return Log.v(TAG + "." + subTAG, msg);
		return 0;
	}
	
	/**
	 * Logs only the exception's message, with no stack trace; String.valueOf turns a null message
	 * into the text "null".
	 */
	public static int w(String subTAG, Exception tr) {
		if (tr == null)
			return 0;
		if (isDebug)
			return Log.w(TAG + "." + subTAG, String.valueOf(tr.getMessage()));
		return 0;
	}

	/**
	 * Joins msg and the exception message with a dot, so msg "save" with no exception logs
	 * "save.null". A literal null third argument resolves to this overload, because Exception is
	 * more specific than Throwable.
	 */
	public static int e(String subTAG, String msg, Exception tr) {
		if (msg == null && tr == null)
			return 0;
		if (isDebug)
			return Log.e(TAG + "." + subTAG, msg + "." + (tr != null ? tr.getMessage() : null));
		return 0;
	}

	/**
	 * Passes the Throwable itself to Log.e, which adds its stack trace, unlike the Exception
	 * overload that keeps only the message.
	 */
	public static int e(String subTAG, String msg, Throwable tr) {
		if (msg == null && tr == null)
			return 0;
		if (isDebug)
			return Log.e(TAG + "." + subTAG, msg, tr);
		return 0;
	}

}
