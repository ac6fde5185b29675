/*
 * Callbacks for the conversation list screen. ConversationPresenter calls saveToDB before
 * updateMsg for each new message, and either call may receive null.
 */
package com.torsavel.tx.imlib.viewfeatures;

import com.tencent.TIMGroupCacheInfo;
import com.tencent.TIMMessage;

/**
 * ConversationFragment视图接口
 */

public interface ConversationView extends MvpView {
    void updateFriendshipMessage();
    void updateGroupInfo(TIMGroupCacheInfo tim);
    void updateMsg(TIMMessage msg);

    void removeConversation(String peer);

    void saveToDB(TIMMessage msg);
    void getLocalConversation();
}
