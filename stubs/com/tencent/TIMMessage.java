/*
 * Stand-in for Tencent IM (com.tencent), written from this app's calls: a message of the in-process store,
 * its elements, sender, time, send state and who has read it.
 */
package com.tencent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public class TIMMessage {
    private static final AtomicLong nextUniqueId = new AtomicLong(System.currentTimeMillis());

    private final List<TIMElem> elements = new ArrayList<TIMElem>();
    private final String msgId = UUID.randomUUID().toString();
    private final long uniqueId = nextUniqueId.incrementAndGet();
    /** Identifiers of the users who have read this message. */
    final Set<String> readers = new HashSet<String>();
    TIMConversation conversation;
    String sender = "";
    long timestamp = System.currentTimeMillis() / 1000;
    TIMMessageStatus status = TIMMessageStatus.Sending;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public long getElementCount() {
        return elements.size();
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgUniqueId() {
        return uniqueId;
    }

    public String getSender() {
        return sender;
    }

    public boolean isSelf() {
        return sender.equals(TIMManager.getInstance().getLoginUser());
    }

    public boolean isRead() {
        return isSelf() || readers.contains(TIMManager.getInstance().getLoginUser());
    }

    /** Seconds since the epoch at which the message was sent. */
    public long timestamp() {
        return timestamp;
    }

    public TIMMessageStatus status() {
        return status;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
