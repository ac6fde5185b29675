/*
 * Broadcast receiver that finishes the activity passed to its constructor when a broadcast with
 * action RelUtil.BROADCAST_ACTION_WXPAY arrives. Any other action is ignored.
 */
package com.torsavel.postop.doctor.android.ui.broadcast;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.util.List;

public class WXPayBroadcast extends BroadcastReceiver {
	// =========================变量
	private Activity ct;
	private List<ActionDomain> actions;

	// =========================方法
	public WXPayBroadcast(Activity ct) {
		this.ct = ct;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// The constant is on the left, so an intent with a null action just fails the test.
		if (RelUtil.BROADCAST_ACTION_WXPAY.equals(action)) {
			ct.finish();
		}
	}
}
