/*
 * Connects the conversation list to new-message notifications. update saves each MessageEvent
 * payload through the view and then refreshes the list entry. Loading conversations goes to the
 * view, and deleting them goes to the SDK.
 */
package com.torsavel.tx.imlib.presenter;

import com.torsavel.tx.imlib.business.LogBusiness;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.torsavel.tx.imlib.viewfeatures.ConversationView;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import java.util.Observable;
import java.util.Observer;

/**
 * 会话列表逻辑实现
 *
 */
public class ConversationPresenter implements Observer {

    private ConversationView view;

    public ConversationPresenter(ConversationView view){
        this.view = view;
    }

    /*************************************************************************************
     * 新消息通知相关
     ************************************************************************************/

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof MessageEvent) {//新消息通知
            LogBusiness.d("ConversationPresenter update_MessageEvent");
            // Data may be null, because ChatPersenter hands null to MessageEvent after a
            // successful send; it is passed on unchanged to both view calls.
            TIMMessage message = (TIMMessage) data;
            //保存到db
            view.saveToDB(message);
            view.updateMsg(message);
        }else {//其他被观察者
            LogBusiness.d("ConversationPresenter update_other");
        }
    }

    public void getConversation(){
        view.getLocalConversation();
    }

    public boolean delConversation(TIMConversationType type, String Identify){
        LogBusiness.d("ConversationPresenter delConversation");
        // Returns the SDK's boolean straight to the caller, and no notification is raised here.
        return TIMManager.getInstance().deleteConversation(type,Identify);
    }
}
