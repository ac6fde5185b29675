package com.torsavel.postop.sdk.android.tool;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

/**
 * 类名称：NetworkTool
 * 类描述：网络状态
 */
public class NetworkTool {
	/** The ConnectivityManager type of the connected network (wifi 1, mobile 0), or -1 when offline. */
	public static int NetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return -1;
		}
		return info.getType();
	}

	public static boolean NetworkAvailable(Context context) {
		return NetworkType(context) >= 0;
	}

	/** The wifi MAC address, or "" when it cannot be read. */
	public static String getMac(Context context) {
		WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wm == null ? null : wm.getConnectionInfo();
		String mac = info == null ? null : info.getMacAddress();
		return mac == null ? "" : mac;
	}
}
