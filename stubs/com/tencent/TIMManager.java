/*
 * Stand-in for Tencent IM (com.tencent), written from this app's calls: an in-process message store. One user
 * at a time logs in; conversations are found by type and peer (a C2C one is shared by its two users, so a
 * message one user sends is unread for the other until read); sending stores the message, marks it sent and
 * calls back and then the message listeners on the main thread.
 */
package com.tencent;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores messages in memory in this process and delivers them only to listeners here, unlike
 * Tencent IM, which passes login and messages through its server. A message sent while someone is
 * logged in is always marked as sent, since no network step can fail.
 */
public class TIMManager {
    private static final int ERR_INVALID_USER = 6001;
    private static final int ERR_NOT_LOGGED_IN = 6002;

    private static final TIMManager instance = new TIMManager();

    private String loginUser = "";
    private TIMConnListener connectionListener;
    private final List<TIMMessageListener> messageListeners = new ArrayList<TIMMessageListener>();
    /** Messages of each conversation, oldest first, by the key from key(). */
    private final Map<String, List<TIMMessage>> store = new HashMap<String, List<TIMMessage>>();

    public static TIMManager getInstance() {
        return instance;
    }

    /**
     * The sdkAppId is ignored and the user sig is only checked for being non-empty, unlike Tencent
     * IM, which has its server verify the signature for that app.
     */
    public void login(int sdkAppId, TIMUser user, String userSig, final TIMCallBack callBack) {
        if (TextUtils.isEmpty(user.getIdentifier()) || TextUtils.isEmpty(userSig)) {
            post(callBack, ERR_INVALID_USER, "identifier and user sig are required");
            return;
        }
        synchronized (this) {
            loginUser = user.getIdentifier();
        }
        final TIMConnListener listener = connectionListener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onConnected();
                }
                callBack.onSuccess();
            }
        });
    }

    public void logout(TIMCallBack callBack) {
        synchronized (this) {
            loginUser = "";
        }
        post(callBack, 0, null);
    }

    /** The logged-in identifier, or "" when nobody is logged in. */
    public synchronized String getLoginUser() {
        return loginUser;
    }

    public void setConnectionListener(TIMConnListener listener) {
        connectionListener = listener;
    }

    public TIMConnListener getConnectionListener() {
        return connectionListener;
    }

    public synchronized void addMessageListener(TIMMessageListener listener) {
        messageListeners.add(listener);
    }

    public synchronized void removeMessageListener(TIMMessageListener listener) {
        messageListeners.remove(listener);
    }

    /** The store runs in this process, so its clock is the device's. */
    public long getServerTimeDiff() {
        return 0;
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** Drops the conversation and its messages; false when it held none. */
    public synchronized boolean deleteConversation(TIMConversationType type, String peer) {
        return store.remove(key(type, peer)) != null;
    }

    private String key(TIMConversationType type, String peer) {
        if (type == TIMConversationType.Group) {
            return "group:" + peer;
        }
        String user = loginUser;
        return user.compareTo(peer) < 0 ? "c2c:" + user + ":" + peer : "c2c:" + peer + ":" + user;
    }

    private List<TIMMessage> messages(TIMConversation conversation) {
        String key = key(conversation.getType(), conversation.getPeer());
        List<TIMMessage> list = store.get(key);
        if (list == null) {
            list = new ArrayList<TIMMessage>();
            store.put(key, list);
        }
        return list;
    }

    synchronized long unread(TIMConversation conversation) {
        long count = 0;
        for (TIMMessage msg : messages(conversation)) {
            if (!msg.isRead()) {
                count++;
            }
        }
        return count;
    }

    /** Marks read every message up to and including lastRead, or all of them when it is null. */
    synchronized void setRead(TIMConversation conversation, TIMMessage lastRead) {
        List<TIMMessage> list = messages(conversation);
        int end = lastRead == null ? list.size() - 1 : list.indexOf(lastRead);
        for (int i = 0; i <= end; i++) {
            list.get(i).readers.add(loginUser);
        }
    }

    void page(TIMConversation conversation, int count, TIMMessage last,
              final TIMValueCallBack<List<TIMMessage>> callBack, boolean needLogin) {
        final List<TIMMessage> result = new ArrayList<TIMMessage>();
        synchronized (this) {
            if (needLogin && loginUser.isEmpty()) {
                post(callBack, ERR_NOT_LOGGED_IN, "not logged in", null);
                return;
            }
            List<TIMMessage> list = new ArrayList<TIMMessage>(messages(conversation));
            Collections.reverse(list);
            int start = last == null ? 0 : list.indexOf(last) + 1;
            for (int i = start; i < list.size() && result.size() < count; i++) {
                result.add(list.get(i));
            }
        }
        post(callBack, 0, null, result);
    }

    void send(TIMConversation conversation, final TIMMessage msg, final TIMValueCallBack<TIMMessage> callBack) {
        final List<TIMMessageListener> listeners;
        synchronized (this) {
            msg.conversation = conversation;
            msg.timestamp = System.currentTimeMillis() / 1000;
            if (loginUser.isEmpty()) {
                msg.status = TIMMessageStatus.SendFail;
                post(callBack, ERR_NOT_LOGGED_IN, "not logged in", msg);
                return;
            }
            msg.sender = loginUser;
            msg.status = TIMMessageStatus.Sending;
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem instanceof TIMImageElem) {
                    ((TIMImageElem) elem).upload(msg.getMsgId());
                } else if (elem instanceof TIMSoundElem) {
                    ((TIMSoundElem) elem).upload(msg.getMsgId());
                }
            }
            List<TIMMessage> list = messages(conversation);
            if (!list.contains(msg)) {
                list.add(msg);
            }
            listeners = new ArrayList<TIMMessageListener>(messageListeners);
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                msg.status = TIMMessageStatus.SendSucc;
                callBack.onSuccess(msg);
                for (TIMMessageListener listener : listeners) {
                    if (listener.onNewMessages(Collections.singletonList(msg))) {
                        break;
                    }
                }
            }
        });
    }

    void post(final TIMCallBack callBack, final int code, final String desc) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callBack.onSuccess();
                } else {
                    callBack.onError(code, desc);
                }
            }
        });
    }

    private <T> void post(final TIMValueCallBack<T> callBack, final int code, final String desc, final T value) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (code == 0) {
                    callBack.onSuccess(value);
                } else {
                    callBack.onError(code, desc);
                }
            }
        });
    }
}
