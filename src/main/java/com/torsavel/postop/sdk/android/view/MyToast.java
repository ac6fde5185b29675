/*
 * Shows a toast built from the widget_toast layout: the text goes into text0, and the duration
 * defaults to short.
 */
package com.torsavel.postop.sdk.android.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torsavel.postop.sdk.android.R;

/**
 * 类名称：MyToast
 * 类描述：自定义样式的 Toast (layout widget_toast)
 */
public class MyToast {
	public static void showTost(Context context, String text) {
		showTost(context, text, Toast.LENGTH_SHORT);
	}

	/** duration is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
	public static void showTost(Context context, String text, int duration) {
		View view = LayoutInflater.from(context).inflate(R.layout.widget_toast, null);
		((TextView) view.findViewById(R.id.text0)).setText(text);
		// Built on the application context, so the toast is not tied to the calling Activity.
		Toast toast = new Toast(context.getApplicationContext());
		toast.setView(view);
		toast.setDuration(duration);
		toast.show();
	}
}
