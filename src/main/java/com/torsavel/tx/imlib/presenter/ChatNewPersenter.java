package com.torsavel.tx.imlib.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.torsavel.tx.imlib.business.LogBusiness;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.torsavel.tx.imlib.viewfeatures.ChatView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;
import com.tencent.TIMValueCallBack;

import java.util.ArrayList;
import java.util.List;

public class ChatNewPersenter {
    private ChatView view;
    private TIMConversation conversation;
    private final int LAST_MESSAGE_NUM = 20;
    private List<TIMMessage> offlineMessage = null;
    private List<TIMMessage> allTimMessages=null;
    public ChatNewPersenter(ChatView view, String identify, TIMConversationType type) {
        this.view = view;
        conversation = TIMManager.getInstance().getConversation(type, identify);
    }

    public TIMConversation getConversation() {
        return conversation;
    }

    public void gotoDetail(Context context, Object object) {
        view.navToChatDetail(context, object);

    }

    public void setReadMessage() {
        if (null != conversation)
            conversation.setReadMessage();
    }

    public void getMessage(String msgId, String secondMsId) {
        int ramainNum = (int) conversation.getUnreadMessageNum();
        if (offlineMessage != null && offlineMessage.size() != 0) {
            offlineMessage.clear();
        }
        if (ramainNum <= 0) {
            view.changeToTXChatMessage(offlineMessage);
            setReadMessage();
        } else {
            LogBusiness.e("IM3.4", ramainNum + "<-----getMessage");
            allTimMessages = null;
            getOfflineMessage(msgId, secondMsId, null, ramainNum);
        }
    }

    /**
     * 获取离线消息
     *
     * @param msgId  最后一条消息id
     * @param secondMsgId 倒数第二条消息id
     */
    private void getOfflineMessage(String msgId, String secondMsgId, TIMMessage msg, int ramainNum) {
        if (ramainNum <= 0) {
            if (offlineMessage == null) {
                offlineMessage = new ArrayList<>();
            }
            view.changeToTXChatMessage(offlineMessage);
            setReadMessage();
        } else {
            final int getMessageNum = (ramainNum < LAST_MESSAGE_NUM) ? ramainNum : LAST_MESSAGE_NUM;
            LogBusiness.e("IM3.4", getMessageNum + "<-----getMessageNum");
            conversation.getMessage(getMessageNum, msg, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    LogBusiness.e("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  send message error" + code + "    " + desc);

                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    if (allTimMessages == null) {
                        allTimMessages= new ArrayList<>();
                    }
                    allTimMessages.addAll(timMessages);
                    int tempRemainNum=ramainNum-getMessageNum;
                    if(tempRemainNum>0&&timMessages.size()>0){
                        getOfflineMessage(msgId,secondMsgId,timMessages.get(timMessages.size()-1),tempRemainNum);
                    }else {
                        int ramainNum = (int) conversation.getUnreadMessageNum();
                        view.compareLocalDBMessages(allTimMessages, ramainNum);
                        if (offlineMessage == null) {
                            offlineMessage = new ArrayList<>();
                        }
                        if (allTimMessages.size() != 0) {
                            for (TIMMessage msg : allTimMessages) {
                                if (msg.status() == TIMMessageStatus.HasDeleted) {
                                    view.changeToTXChatMessage(offlineMessage);
                                    setReadMessage();
                                    return;
                                }
                                offlineMessage.add(msg);
                            }
                            view.changeToTXChatMessage(offlineMessage);
                            setReadMessage();
                        } else {
                            view.changeToTXChatMessage(offlineMessage);
                            setReadMessage();
                        }
                    }

                }
            });
        }
    }


    /**
     * 获取离线消息不判断本地消息是否和离线消息有无交集
     */
    private void getOfflineMessageWithoutLocalMsg() {
        int ramainNum = (int) conversation.getUnreadMessageNum() - 1;
        if (ramainNum < 0) {
            view.changeToTXChatMessage(offlineMessage);
            offlineMessage.clear();
            setReadMessage();
        } else {
            conversation.getMessage(ramainNum, null, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int i, String s) {
                    LogBusiness.e("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  send message error" + i + "    " + s);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    if (offlineMessage == null)
                        offlineMessage = new ArrayList<>();
                    if (timMessages.size() != 0) {
                        for (TIMMessage msg : timMessages) {
                            if (msg.status() == TIMMessageStatus.HasDeleted) {
                                view.changeToTXChatMessage(offlineMessage);
                                offlineMessage.clear();
                                setReadMessage();
                                return;
                            }
                            offlineMessage.add(msg);
                        }
                        view.changeToTXChatMessage(offlineMessage);
                        offlineMessage.clear();
                        setReadMessage();
                    } else {
                        view.changeToTXChatMessage(offlineMessage);
                        offlineMessage.clear();
                        setReadMessage();
                    }

                }
            });
        }
    }

    /**
     * 获取最后两条消息在腾讯云中离线消息中第几条
     */
    private void getOfflineMessageCompareLastTwoMsg(final String lastId, TIMMessage msg) {
        int ramainNum = (int) conversation.getUnreadMessageNum() - 1;
        if (ramainNum <= 0) {
            view.changeToTXChatMessage(offlineMessage);
            offlineMessage.clear();
            setReadMessage();
        } else {
            conversation.getMessage(ramainNum, msg, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    LogBusiness.e("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  send message error" + code + "    " + desc);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    if (offlineMessage == null) {
                        offlineMessage = new ArrayList<>();
                    }
                    if (timMessages.size() != 0) {
                        TIMMessage temp = null;
                        for (TIMMessage msg : timMessages) {
                            temp = msg;
                            if (lastId.equals(msg.getMsgId())) {
                                view.changeToTXChatMessage(offlineMessage);
                                offlineMessage.clear();
                                setReadMessage();
                                return;
                            }
                            if (msg.status() == TIMMessageStatus.HasDeleted) {
                                view.changeToTXChatMessage(offlineMessage);
                                offlineMessage.clear();
                                setReadMessage();
                                return;
                            }
                            offlineMessage.add(msg);
                        }
                        getOfflineMessageCompareLastTwoMsg(lastId, temp);
                    } else {
                        view.changeToTXChatMessage(offlineMessage);
                        offlineMessage.clear();
                        setReadMessage();
                    }

                }
            });
        }
    }

    /**
     * 只有一条数据库数据，获取在线离线消息集合
     */
    private void getOfflineMessageWhenOnlyOneDB(final TIMMessage msgSource) {
        int ramainNum = (int) conversation.getUnreadMessageNum() - 1;
        if (ramainNum <= 0) {
            view.changeToTXChatMessage(offlineMessage);
            offlineMessage.clear();
            setReadMessage();
        } else {
            conversation.getMessage(ramainNum, msgSource, new TIMValueCallBack<List<TIMMessage>>() {
                @Override
                public void onError(int code, String desc) {
                    LogBusiness.e("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  send message error" + code + "    " + desc);
                }

                @Override
                public void onSuccess(List<TIMMessage> timMessages) {
                    if (offlineMessage == null) {
                        offlineMessage = new ArrayList<>();
                    }
                    if (timMessages.size() != 0) {
                        for (TIMMessage msg : timMessages) {
                            if (msgSource.getMsgId().equals(msg.getMsgId())) {
                                view.changeToTXChatMessage(offlineMessage);
                                offlineMessage.clear();
                                setReadMessage();
                                return;
                            }
                            if (msg.status() == TIMMessageStatus.HasDeleted) {
                                view.changeToTXChatMessage(offlineMessage);
                                offlineMessage.clear();
                                setReadMessage();
                                return;
                            }
                            offlineMessage.add(msg);
                        }
                        view.changeToTXChatMessage(offlineMessage);
                        offlineMessage.clear();
                        setReadMessage();
                    } else {
                        view.changeToTXChatMessage(offlineMessage);
                        offlineMessage.clear();
                        setReadMessage();
                    }
                }
            });
        }
    }

    public void sendMessage(final TIMMessage message) {
        if (TextUtils.isEmpty(TIMManager.getInstance().getLoginUser())) {
            view.reConnectTXIM();
            return;
        }
        LogBusiness.d("sendMessage");
        LogBusiness.d("IM3.4", "msgid-pre---->" + message.getMsgId());
        LogBusiness.d("IM3.4", "uniqueMsgid-pre---->" + message.getMsgUniqueId());
        conversation.sendMessage(message, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int i, String s) {
                LogBusiness.e("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  send message error" + i + "    " + s);
                view.onSendMessageFail(i, s, message);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                LogBusiness.d("IM3.4", "msgid-after---->" + timMessage.getMsgId());
                LogBusiness.d("IM3.4", "uniqueMsgid-after---->" + timMessage.getMsgUniqueId());
                StringBuilder builder = new StringBuilder("");
                for (int i = 0; i < timMessage.getElementCount(); ++i) {
                    if (timMessage.getElement(i) instanceof TIMTextElem) {
                        TIMTextElem e = (TIMTextElem) timMessage.getElement(i);
                        builder.append(e.getText());
                    } else if (timMessage.getElement(i) instanceof TIMImageElem) {
                        builder.append("[图片]");
                    } else if (timMessage.getElement(i) instanceof TIMSoundElem) {
                        builder.append("[语音]");
                    }
                }
                LogBusiness.d("identify==" + conversation.getIdentifer() + "__type==" + conversation.getType() + "  send message success:  " + builder);
                view.onSendMessageSuccess(timMessage);
            }
        });
        LogBusiness.d("IM3.4", "msgid-pre---->" + message.getMsgId());
        LogBusiness.d("IM3.4", "uniqueMsgid-pre---->" + message.getMsgUniqueId());
        MessageEvent.getInstance().onNewMessage(message);
    }

    public void removeSendFaildMessage(String msId) {
        view.removeSendFaildMessage(msId);
    }

    public String getMemberData(String indentity) {
        return view.getMemberData(indentity);
    }

    public List<Object> getMessageList() {
        return view.getMessageList();
    }

}
