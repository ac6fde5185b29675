/*
 * Handles system notifications for IM messages through one eagerly created singleton. Creating
 * that singleton subscribes it to MessageEvent, so the observer is registered as soon as the class
 * is first loaded. update receives those events. PushNotify builds a notification for messages
 * from other users, but only while the app is in the background. reset cancels the notification.
 */
package com.torsavel.postop.doctor.android.txim.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.txim.model.MessageFactory;
import com.torsavel.postop.doctor.android.txim.model.MessageIm;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.tencent.TIMConversationType;
import com.tencent.TIMMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * 消息通知工具类
 */
public class PushUtil implements Observer {

    /**
     * Every notification uses this one ID, so a new notification replaces the previous one instead
     * of stacking.
     */
    private final int pushId = 1;
    private static int pushNum = 0;

    private PushUtil() {
        MessageEvent.getInstance().addObserver(this);
    }

    private static PushUtil instance = new PushUtil();

    public static PushUtil getInstance() {
        return instance;
    }


    private void PushNotify(TIMMessage msg) {
        // Nothing is posted for a null message or while the app is in the foreground.
        if (msg == null || Foreground.get().isForeground()) return;
        // Only group and one-to-one conversations count, and the user's own messages are skipped.
        if ((msg.getConversation().getType() == TIMConversationType.Group || msg.getConversation().getType() == TIMConversationType.C2C) && !msg.isSelf()) {
            MessageIm message = MessageFactory.getMessage(msg);
            if (message != null) {
                String senderStr = message.getSender();
                String contentStr = message.getSummary();
                NotificationManager mNotificationManager = (NotificationManager) GoGoApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
                NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(GoGoApp.getContext());
                Intent notificationIntent = new Intent(GoGoApp.getContext(), MainTabActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                // Request code 0 with no flags means every notification shares one PendingIntent
                // that opens MainTabActivity. CLEAR_TOP and SINGLE_TOP reuse an existing instance
                // instead of stacking a new one.
                PendingIntent pendingIntent = PendingIntent.getActivity(GoGoApp.getContext(), 0,
                        notificationIntent, 0);

                mBuilder.setContentTitle(senderStr)//设置通知栏标题
                        .setContentText(contentStr)
                        .setContentIntent(pendingIntent) //设置通知栏点击意图
                        .setTicker(senderStr + ":" + contentStr) //通知首次出现在通知栏，带上升动画效果的
                        .setWhen(System.currentTimeMillis())
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSmallIcon(R.drawable.aboutus_logo);//设置通知小ICON
                Notification notify = mBuilder.build();
                // FLAG_AUTO_CANCEL removes the notification once the user taps it.
                notify.flags |= Notification.FLAG_AUTO_CANCEL;
                mNotificationManager.notify(pushId, notify);
            }
        }
    }

    public static void resetPushNum() {
        pushNum = 0;
    }

    public void reset() {
        NotificationManager mNotificationManager = (NotificationManager) GoGoApp.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Cancels the single shared ID, which clears whatever notification PushNotify last posted.
        mNotificationManager.cancel(pushId);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Events from other observables are ignored. For MessageEvent the payload is cast to
        // TIMMessage, which throws if another type is delivered.
        if (observable instanceof MessageEvent) {
            TIMMessage msg = (TIMMessage)data;

        }
    }
}
