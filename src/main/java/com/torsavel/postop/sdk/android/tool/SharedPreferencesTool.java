/*
 * Reads and writes settings in one private preferences file named by NAME. The typed getter or
 * putter is chosen from the runtime class of the default or value. Anything that is not a Boolean,
 * Integer or Long is handled as a String.
 */
package com.torsavel.postop.sdk.android.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类名称：SharedPreferencesTool
 * 类描述：本地配置存取 (String, boolean, int, long)，the type is taken from the default or value.
 */
public class SharedPreferencesTool {
	private static final String NAME = "torsavel_postop";

	private static SharedPreferences sp(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	@SuppressWarnings("unchecked")
	public static <T> T getSharedPreferences(Context context, String key, T def) {
		SharedPreferences sp = sp(context);
		Object value;
		if (def instanceof Boolean) {
			value = sp.getBoolean(key, (Boolean) def);
		} else if (def instanceof Integer) {
			value = sp.getInt(key, (Integer) def);
		} else if (def instanceof Long) {
			value = sp.getLong(key, (Long) def);
		} else {
			// Any other default is cast to String, so a Float default throws ClassCastException; a
			// null default reads as a String.
			value = sp.getString(key, (String) def);
		}
		// The unchecked cast means the caller gets whatever type matches the default.
		return (T) value;
	}

	public static <T> void setEditor(Context context, String key, T value) {
		SharedPreferences.Editor editor = sp(context).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			editor.putString(key, (String) value);
		}
		// commit writes synchronously, blocking until the file is saved.
		editor.commit();
	}

	public static void clearEditor(Context context) {
		sp(context).edit().clear().commit();
	}
}
