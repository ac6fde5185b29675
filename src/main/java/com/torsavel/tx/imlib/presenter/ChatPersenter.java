/*
 * Drives one chat screen: it binds to an SDK conversation chosen by type and peer, loads history
 * pages into a ChatView, sends messages and forwards new-message notifications for the same
 * conversation to the view. start registers with the MessageEvent singleton and loads the newest
 * page, and stop must follow to unregister. Every SDK result arrives through callbacks. Fetched
 * lists and single messages both end up in ChatView.showMessage, while fetch errors are only
 * logged.
 */
package com.torsavel.tx.imlib.presenter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.format.DateUtils;

import com.torsavel.tx.imlib.business.LogBusiness;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.torsavel.tx.imlib.viewfeatures.ChatView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * 聊天界面逻辑实现
 *
 */
public class ChatPersenter implements Observer {

    //会话对象
    private TIMConversation conversation;
    /**
     * Receives every page, notification and send outcome for as long as the presenter lives.
     */
    private ChatView view;
    //每次拉取的消息数目
    private final int LAST_MESSAGE_NUM = 20;

    /**
     * @param chatView     用于显示聊天消息列表
     * @param identify     用于消息接收者的聊天室ID
     * @param conversationType  用于消息接收者的聊天类型
     */
    public ChatPersenter(ChatView chatView,String identify,TIMConversationType conversationType){
        view = chatView;
        // Fetched once here and reused by every fetch, send, read report and peer comparison
        // below.
        conversation = TIMManager.getInstance().getConversation(conversationType,identify);
    }

    /*************************************************************************************
     * 新消息通知相关
     ************************************************************************************/

    public void start(){
        // Registering before the first load lets messages that arrive during the load reach update
        // as well; null always takes the local-store branch in getMessage.
        MessageEvent.getInstance().addObserver(this);
        getMessage(null);
    }

    public void stop(){
        // Without this the MessageEvent singleton keeps a reference to this presenter and its view
        // and keeps calling update after the screen is gone.
        MessageEvent.getInstance().deleteObserver(this);
    }

    /*************************************************************************************
     * 会话相关
     ************************************************************************************/

    /**
     * 获取会话
     */
    public TIMConversation getConversation() {
        return conversation;
    }

    /**
     * 获取消息
     */
    public void getMessage(@Nullable TIMMessage last) {
        //用本地时间加上与服务器的时间差得到服务器的当前时间（毫秒）
        //一周以内的消息从本地获取，更早的消息从服务器拉取
        long serverCurTime = TIMManager.getInstance().getServerTimeDiff() * 1000 + System.currentTimeMillis();
        // The timestamp is in seconds. For example, a timestamp of
        // 1,000,000 s gives 1,000,000,000 + 604,800,000 = 1,604,800,000 ms, so the local store is
        // read while server time is below that.
        if (last == null || (last.timestamp() * 1000 + DateUtils.WEEK_IN_MILLIS) > serverCurTime){
            //获取本地的当前的消息
            conversation.getLocalMessage(LAST_MESSAGE_NUM, last, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    // Fetch failures are only logged and the view gets no call, so it keeps
                    // whatever it already shows.
                    LogBusiness.e("getLocalMessage Error----Code:" + code + "----Desc:" + desc + "----identify:" + conversation.getIdentifer() + "----type:" + conversation.getType());
                }
                @Override
                public void onSuccess(List<TIMMessage> result) {
                    LogBusiness.d("getLocalMessage Success----MessageNum:" + result.size() + "----identify:" + conversation.getIdentifer() + "----type:" + conversation.getType());
                    // The whole batch, at most LAST_MESSAGE_NUM messages, goes to the list
                    // overload of showMessage.
                    view.showMessage(result);
                }
            });
        }else {
            //获取从服务器拉取的消息
            conversation.getMessage(LAST_MESSAGE_NUM, last, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    LogBusiness.e("getMessage Error----Code:" + code + "----Desc:" + desc + "----identify:" + conversation.getIdentifer() + "----type:" + conversation.getType());
                }
                @Override
                public void onSuccess(List<TIMMessage> result) {
                    LogBusiness.d("getMessage Success----MessageNum:" + result.size() + "----identify:" + conversation.getIdentifer() + "----type:" + conversation.getType());
                    // Messages more than a week older than server time come through this branch,
                    // with the same page size and the same view call.
                    view.showMessage(result);
                }
            });
        }
    }

    public void gotoDetail(Context context,Object group) {
        view.navToChatDetail(context,group);
    }

    /*************************************************************************************
     * 发送消息通知相关
     ************************************************************************************/
    /**
     * 发送消息
     */
    public void sendMessage(final TIMMessage message) {
        LogBusiness.d("sendMessage");
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {//发送消息回调
            @Override
            public void onError(int code, String desc) {
                LogBusiness.e("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  send message error" + code + "    " + desc);
                // The view receives the caller's original message object together with the SDK
                // error code and description.
                view.onSendMessageFail(code, desc, message);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                // Builds a summary that is only logged: text elements add their text, image and
                // sound elements add bracketed tags, and other element types add nothing. For the
                // text hi followed by an image, the summary is hi plus the image tag.
                StringBuilder MessageSummary = new StringBuilder("");
                for(int i=0;i < timMessage.getElementCount();++i){
                    if(timMessage.getElement(i) instanceof TIMTextElem){
                        TIMTextElem textElem = (TIMTextElem)(timMessage.getElement(i));
                        MessageSummary.append(textElem.getText());
                    }else if(timMessage.getElement(i) instanceof TIMImageElem){
                        MessageSummary.append("[图片]");
                    }else if(timMessage.getElement(i) instanceof TIMSoundElem){
                        MessageSummary.append("[语音]");
                    }
                }
                LogBusiness.d("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  send message success:  " + MessageSummary);
                view.onSendMessageSuccess(timMessage);
                // A null notification follows each success, and update below treats null as
                // relevant and passes it to showMessage.
                MessageEvent.getInstance().onNewMessage(null);
            }
        });
        // This runs right after the send starts and before either callback, so MessageEvent is
        // handed the outgoing message while it is still in flight.
        MessageEvent.getInstance().onNewMessage(message);
    }


    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {//消息的观察者
            // The cast throws ClassCastException if a MessageEvent ever carries data that is not a
            // TIMMessage.
            TIMMessage message = (TIMMessage) data;
            // Because && binds tighter than ||, a null message short-circuits to true. Otherwise
            // both the peer and the conversation type must match, so a group chat and a private
            // chat that share a peer ID stay apart.
            if(message == null || message.getConversation().getPeer().equals(conversation.getPeer()) && (message.getConversation().getType()==conversation.getType())){
                view.showMessage(message);
            }
        }
    }

    /**
     * 会话全部消息已读上报
     */
    public void readMessages() {
        // No callback is passed, so the outcome of the read report is not observed here.
        conversation.setReadMessage();
    }
}
