/*
 * Wraps screen navigation. Most methods build an Intent for the target class, optionally carrying
 * an ActionDomain under the ACTIONDOMAIN extra. Plain starts route through startActivity(Context,
 * Intent), which adds FLAG_ACTIVITY_NEW_TASK only when the context is not an Activity. The
 * for-result variants call the Activity directly, and startActivityByFlag always adds the new-task
 * flag.
 */
package com.torsavel.postop.sdk.android.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torsavel.postop.sdk.android.domain.ActionDomain;

/**
 * 类名称：IntentTool
 * 类描述：页面跳转。The action goes along as the Serializable extra "ACTIONDOMAIN".
 */
public class IntentTool {
	/**
	 * Receiving screens must read the action under this same key.
	 */
	private static final String EXTRA_ACTIONDOMAIN = "ACTIONDOMAIN";

	public static void startActivity(Context context, Class<?> clazz) {
		startActivity(context, new Intent(context, clazz));
	}

	/** A context that is not an Activity starts the page in a new task. */
	public static void startActivity(Context context, Intent intent) {
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	public static void startActivity(Context context, Class<?> clazz, ActionDomain action) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(EXTRA_ACTIONDOMAIN, action);
		startActivity(context, intent);
	}

	public static void startActivity(Activity activity, Class<?> clazz, ActionDomain action, int requestCode) {
		Intent intent = new Intent(activity, clazz);
		intent.putExtra(EXTRA_ACTIONDOMAIN, action);
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}

	public static void startActivityByFlag(Context context, Class<?> clazz, ActionDomain action) {
		Intent intent = new Intent(context, clazz);
		intent.putExtra(EXTRA_ACTIONDOMAIN, action);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens the dialer with the number filled in. */
	public static void callDialPhone(Context context, String phone) {
		// The number is appended after tel: without encoding; ACTION_DIAL only opens the dialer
		// and needs no call permission.
		startActivity(context, new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}
}
