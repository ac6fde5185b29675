/*
 * Stand-in for Tencent IM (com.tencent), written from this app's calls: a C2C or group conversation of the
 * in-process store as the logged-in user sees it; its messages, unread count and paging live in TIMManager.
 */
package com.tencent;

import java.util.List;

public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public String getPeer() {
        return peer;
    }

    public String getIdentifer() {
        return peer;
    }

    /** Messages from others that the logged-in user has not read. */
    public long getUnreadMessageNum() {
        return TIMManager.getInstance().unread(this);
    }

    public void setReadMessage() {
        TIMManager.getInstance().setRead(this, null);
    }

    /** Marks the given message and every older one read. */
    public void setReadMessage(TIMMessage lastRead) {
        TIMManager.getInstance().setRead(this, lastRead);
    }

    /** Up to count messages older than last (newest first; from the newest when last is null). */
    public void getMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
        TIMManager.getInstance().page(this, count, last, callBack, true);
    }

    /** As getMessage, without needing a login. */
    public void getLocalMessage(int count, TIMMessage last, TIMValueCallBack<List<TIMMessage>> callBack) {
        TIMManager.getInstance().page(this, count, last, callBack, false);
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> callBack) {
        TIMManager.getInstance().send(this, msg, callBack);
    }
}
