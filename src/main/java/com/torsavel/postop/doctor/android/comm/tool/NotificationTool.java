/*
 * Posts and removes status bar notifications through the NotificationManager of the GoGoApp
 * instance, so callers need no context. The int id links the two calls: show with an id already
 * posted replaces that notification, and cancel with the same id removes it.
 */
package com.torsavel.postop.doctor.android.comm.tool;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.torsavel.postop.doctor.android.android.app.GoGoApp;

/**
 * 推送的了一些控制
 *
 */
public class NotificationTool {
	/**
	 * Private so the class is only used through its static methods.
	 */
	private NotificationTool() {
	}

	/**
	 * 发布状态栏通知
	 * 
	 * @param notification
	 * @param id
	 */
	public static void show(Notification notification, int id) {
		NotificationManager mNotificationMgr = (NotificationManager) GoGoApp.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationMgr.notify(id, notification);
	}

	/**
	 * 取消状态栏通知
	 * 
	 * @param id
	 */
	public static void cancel(int id) {
		NotificationManager mNotificationMgr = (NotificationManager) GoGoApp.getInstance()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationMgr.cancel(id);
	}
}
