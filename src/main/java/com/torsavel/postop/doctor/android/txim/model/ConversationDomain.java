/*
 * Concrete Conversation whose overrides are all placeholders: the numeric getters return 0, the
 * String and list getters return null, and the navigation and read methods do nothing, so an
 * instance carries only the fields inherited from Conversation.
 */
package com.torsavel.postop.doctor.android.txim.model;

import android.app.Activity;
import android.content.Context;

import java.io.Serializable;
import java.util.List;

/**
 * 会话的领域模型 表现层于chatList 控制层conversation collection 持久层用tConversation表存储

需要序列化：方便从bean 转dbBean

 *
 */
public class ConversationDomain extends Conversation implements  Serializable{
    private static final long serialVersionUID = 1L;



    @Override
    public long getUnreadNum() {
        return 0;
    }

    /**
     * Because this always returns 0, two ConversationDomain objects with equal order compare as 0
     * in compareTo.
     */
    @Override
    public long getLastMessageTime() {
        return 0;
    }

    @Override
    public int getAvatar() {
        return 0;
    }

    @Override
    public String getAvatarURL() {
        return null;
    }

    @Override
    public List<String> getAvatarList() {
        return null;
    }

    @Override
    public void navToDetail(Context context, Object obj) {

    }

    @Override
    public void longClickTo(Activity context, Object obj) {

    }

    @Override
    public String getLastMessageSummary() {
        return null;
    }

    @Override
    public void readAllMessage() {

    }
}
