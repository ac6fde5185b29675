/*
 * Callbacks a chat screen implements for its presenter and UI. They cover showing single messages
 * or batches, reporting send results, input actions such as photo, video, text and voice
 * recording, and syncing with a local message store.
 */
package com.torsavel.tx.imlib.viewfeatures;

import android.content.Context;

import com.tencent.TIMMessage;

import java.util.List;

/**
 * ChatPersenter calls both showMessage overloads, onSendMessageSuccess, onSendMessageFail and
 * navToChatDetail.
 */
public interface ChatView extends MvpView {

    void onSendMessageSuccess(TIMMessage message);
    /**
     * ChatPersenter and ChatNewPersenter call this when a send fails.
     */
    void onSendMessageFail(int code, String desc,TIMMessage message);

    /**
     * 拍照
     */
    void sendPhoto();

    /**
     * 拍摄视频
     */
    void sendVideo(String videoAin);

    /**
     * 图片选择
     */
    void sendImage();

    /**
     * 自定义
     */
    void sendCustom(Object custom);

    /**
     * 文字
     */
    void sendText();

    void getAndShowMessgeFromDB(String identify, int type, int numDB, boolean scrollToEnd);

    void reConnectTXIM();

    /**
     * May receive null, which ChatPersenter.update forwards after a successful send.
     */
    void showMessage(TIMMessage message);

    /**
     * Receives whole pages of up to 20 messages from ChatPersenter.getMessage.
     */
    void showMessage(List<TIMMessage> message);

    void cancelSendVoice();

    void endSendVoice();

    void startSendVoice();

    void willCancelSendVoice();

    void updateVoiceSendingView(int power);

    void compareLocalDBMessages(List<TIMMessage> timMessages, int num);

    String getMemberData(String identify);

    void changeToTXChatMessage(List<TIMMessage> timMessages);

    List<Object> getMessageList();

    void navToChatDetail(Context context, Object group);

    void removeSendFaildMessage(String s);
}
