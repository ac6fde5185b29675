package com.torsavel.postop.sdk.android.tool;

import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类名称：StringTool
 * 类描述：输入字符串的工具类
 */
public class StringTool {
	public static boolean matePhoneNumber(String number) {
		if (TextUtils.isEmpty(number))
			return false;
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		// Anchored at both ends, so "13800000000" passes, but no longer string
		// beginning with it does.
		p = Pattern.compile("^(1[0-9]{10})$");
		m = p.matcher(number);
		b = m.find();
		return b;
	}

	public static boolean mateEmail(String email) {
		if (TextUtils.isEmpty(email))
			return false;
		Pattern p = null;
		Matcher m = null;
		boolean b = false;
		p = Pattern.compile("\\w+@(\\w+.)+[a-z]{2,3}");
		m = p.matcher(email);
		// find() accepts a match anywhere in the input.
		b = m.find();
		return b;
	}
}
