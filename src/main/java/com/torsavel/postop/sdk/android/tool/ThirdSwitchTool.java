/*
 * Reports which of three sharing apps are installed: it probes the package manager for each
 * package name and ORs its flag into one int.
 */
package com.torsavel.postop.sdk.android.tool;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 类名称：ThirdSwitchTool
 * 类描述：Which sharing apps are installed, as bit flags.
 */
public class ThirdSwitchTool {
	public static final int FLAG_WX = 1;
	public static final int FLAG_QQ = 2;
	public static final int FLAG_SINA = 4;

	/**
	 * For example, with only the FLAG_WX and FLAG_SINA apps installed, the result is 1|4 = 5.
	 */
	public static int isAvilibleThird(Context context) {
		int flag = 0;
		if (isInstalled(context, "com.tencent.mm")) {
			flag |= FLAG_WX;
		}
		if (isInstalled(context, "com.tencent.mobileqq")) {
			flag |= FLAG_QQ;
		}
		if (isInstalled(context, "com.sina.weibo")) {
			flag |= FLAG_SINA;
		}
		return flag;
	}

	private static boolean isInstalled(Context context, String packageName) {
		try {
			// A package that is not installed throws NameNotFoundException, which maps to false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
