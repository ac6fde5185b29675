/*
 * Android instrumentation tests that print results instead of asserting anything. One test prints
 * the active network's type and subtype and the telephony network type to standard output; the
 * other prints the MD5 digest of a fixed string.
 */
package com.torsavel.postop.doctor.android.test;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.test.AndroidTestCase;

import com.torsavel.postop.sdk.android.tool.MD5Tool;
import com.torsavel.postop.sdk.android.tool.NetworkTool;

import java.security.NoSuchAlgorithmException;

public class TestNet extends AndroidTestCase {

	public void testNet() {

		// The value returned by NetworkType is discarded, so this line only exercises the call
		// itself.
		NetworkTool.NetworkType(getContext());
		ConnectivityManager cm = (ConnectivityManager) getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo newworkinfo = cm.getActiveNetworkInfo();

		// The telephony type is printed next to the connectivity values so the two sources can be
		// compared in the same output.
		TelephonyManager tm = (TelephonyManager) getContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		System.out.println("网络类型:" + newworkinfo.getType());
		System.out.println("网络类型:" + newworkinfo.getSubtype());
		System.out.println("网络类型:" + tm.getNetworkType());

	}
	
	public void testMD5() throws NoSuchAlgorithmException{
		String key = "1419149711046examplecorp";
		
		System.out.println(MD5Tool.getMD5(key));
	}

}
