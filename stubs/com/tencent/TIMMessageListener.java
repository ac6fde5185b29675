/* Stand-in for Tencent IM (com.tencent), written from this app's calls: gets each message the store has sent. */
package com.tencent;

import java.util.List;

public interface TIMMessageListener {
    /**
     * @return true when the listener has handled the messages, so later listeners are not told
     */
    boolean onNewMessages(List<TIMMessage> messages);
}
