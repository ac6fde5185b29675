/*
 * A single, lazily created observable that registers itself with the IM manager when made. It
 * turns each incoming message into an Observer notification carrying that message. onNewMessage
 * can also be called directly, with null allowed. setChanged must come before notifyObservers,
 * since Observable skips notifying unless it is marked changed.
 */
package com.torsavel.tx.imlib.event;

import com.torsavel.tx.imlib.business.LogBusiness;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;

import java.util.List;
import java.util.Observable;

/**
 * 消息通知事件，上层界面可以订阅此事件
 */
public class MessageEvent extends Observable implements TIMMessageListener {
    /**
     * volatile lets the double-checked creation below publish a fully built instance to other
     * threads.
     */
    private static volatile MessageEvent instance;

    public static MessageEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null)
                    instance = new MessageEvent();
            }
        }
        return instance;
    }

    private MessageEvent() {
        // 注册消息监听器
        TIMManager.getInstance().addMessageListener(this);
    }

    /**
     * Tells the observers of each new message; returns false so other listeners are told too.
     */
    @Override
    public boolean onNewMessages(List<TIMMessage> list) {
        for (TIMMessage item : list) {
            onNewMessage(item);
        }
        return false;
    }

    /**
     * 主动通知新消息；message 可以为 null
     */
    public void onNewMessage(TIMMessage message) {
        LogBusiness.d("MessageEvent onNewMessage");
        setChanged();
        notifyObservers(message);
    }
}
