/*
 * Persists Tencent IM messages into the local database through CommDBDAO and announces them over
 * EventBus. Live messages reach update() because the single instance registers itself with
 * MessageEvent. They are stored one at a time, the conversation row is touched first, and each
 * stored text, face or image message is broadcast straight away. History batches go through
 * changeToTXChatMessage on a new thread: stale rows are deleted, the batch is bulk-inserted, and
 * one peer-less broadcast goes out through the Handler once every voice file has been attempted.
 * Voice audio is saved as PathUtil.voiceMainPath + "/" + uuid, and that path is written back to
 * the message row on success.
 */
package com.torsavel.postop.doctor.android.txim.utils;

import android.os.Handler;
import android.os.Message;

import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.msg.EventGetMsgDomain;
import com.torsavel.postop.doctor.android.txim.model.TXChatMessageDomain;
import com.torsavel.postop.doctor.android.txim.model.TXImageDomain;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.tx.imlib.business.LogBusiness;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.tencent.TIMCallBack;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.concurrent.atomic.AtomicInteger;

public class SelfDBEvent implements Observer {


    /**
     * Created lazily by getInstance(), which uses a double-checked lock on MessageEvent.class
     * rather than on this class.
     */
    private static SelfDBEvent instance = null;
    public static final String MYSELF_SENDBROADCAST = "com.torsavel.txim._sync_message";
    private static ArrayList<Object> dataList;


    /**
     * Registering here means live messages are persisted only after something has called
     * getInstance() at least once.
     */
    private SelfDBEvent() {
        MessageEvent.getInstance().addObserver(this);
        LogHelper.e("SelfDBEvent success");
    }

    public static SelfDBEvent getInstance() {
        if (instance == null) {
            synchronized (MessageEvent.class) {
                if (instance == null) {
                    instance = new SelfDBEvent();
                }
            }
        }
        return instance;
    }

    /**
     * Notifications from any other Observable are ignored; MessageEvent's payload is cast to
     * TIMMessage in onlineDbEvent, so any other payload type throws ClassCastException.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof MessageEvent) {
            onlineDbEvent(o);
        }
    }

    /**
     * Synchronized, so concurrent notifications write the conversation and message tables one
     * message at a time.
     */
    private synchronized void onlineDbEvent(Object o) {
        TIMMessage msg = (TIMMessage) o;
        // There are three branches. An existing conversation is updated, after first marking own
        // successfully sent knowledge/course messages as read. If there is no conversation, such a
        // message is only marked read and no conversation row is created. Any other message
        // inserts a new conversation.
        if (CommDBDAO.getInstance().getConversationByPeer(msg.getConversation().getPeer()) != null) {
            if (msg.isSelf() && msg.status() == TIMMessageStatus.SendSucc && ChatConstant.isKnowledgeOrCourse(msg)) {
                msg.getConversation().setReadMessage(msg);
            }
            CommDBDAO.getInstance().updateConversationFromTXMsg(msg);
        } else if (msg.isSelf() && msg.status() == TIMMessageStatus.SendSucc && ChatConstant.isKnowledgeOrCourse(msg)) {
            msg.getConversation().setReadMessage(msg);
        } else {
            CommDBDAO.getInstance().insertConversation(msg);
        }

        // Only the first element's type decides whether a message row is written. Types outside
        // these five leave just the conversation changes above.
        if (msg.getElement(0).getType().ordinal() == TIMElemType.Image.ordinal() || msg.getElement(0).getType().ordinal() == TIMElemType.Text.ordinal() ||
                msg.getElement(0).getType().ordinal() == TIMElemType.Sound.ordinal() || msg.getElement(0).getType().ordinal() == TIMElemType.Custom.ordinal()
                || msg.getElement(0).getType().ordinal() == TIMElemType.Face.ordinal()) {
            TXChatMessageDomain outMessage = new TXChatMessageDomain();
            outMessage.userId = MyViewTool.getAccount().userId;
            outMessage.conversationPeer = msg.getConversation().getPeer();
            outMessage.messageId = msg.getMsgId();
            outMessage.sender = msg.getSender();
            outMessage.isRead = msg.isRead() ? 1 : 0;
            outMessage.isSelf = msg.isSelf() ? 1 : 0;
            outMessage.date = msg.timestamp();
            outMessage.uniqueMessageId = msg.getMsgUniqueId() + "";
            outMessage.sendStatus = msg.status().ordinal();
            outMessage.messageType = msg.getElement(0).getType().ordinal();
            // User data comes from the last element, not the first. For a one-element custom
            // message both are the same element. The bytes are decoded with the platform default
            // charset.
            if (msg.getElement((int) (msg.getElementCount() - 1)).getType() == TIMElemType.Custom) {
                TIMCustomElem customElem = (TIMCustomElem) msg.getElement((int) (msg.getElementCount() - 1));
                String userDataElems = new String(customElem.getData());
                outMessage.userData = userDataElems;
            }


            // Tells listeners whether a new row was added. A message whose msgId is already stored
            // is updated instead and reported with isInsert false.
            boolean isInsert = false;
            switch (msg.getElement(0).getType()) {
                case Text:
                case Face:
                    // The instanceof guard leaves text null for a Face element that is not a
                    // TIMTextElem, but the row is still written.
                    if (msg.getElement(0) instanceof TIMTextElem) {
                        TIMTextElem text = (TIMTextElem) msg.getElement(0);
                        outMessage.text = text.getText();
                    }
                    if (CommDBDAO.getInstance().isExistMsg(outMessage.messageId)) {
                        CommDBDAO.getInstance().updateTXMsg(outMessage);
                    } else {
                        CommDBDAO.getInstance().insertTXMessage(outMessage);
                        isInsert = true;
                    }
                    sendBroadcast(msg, isInsert);
                    break;
                case Image:
                    TIMImageElem e = (TIMImageElem) msg.getElement(0);
                    // Each size variant of the image becomes one TXImageDomain holding its uuid,
                    // url and type ordinal.
                    ArrayList<TXImageDomain> txImageList = new ArrayList<TXImageDomain>();
                    for (TIMImage image : e.getImageList()
                            ) {
                        LogHelper.d("image type: " + image.getType() + " image size " + image.getSize() + " image height " + image.getHeight() + " image width " + image.getWidth());
                        TXImageDomain txImage = new TXImageDomain(image.getUuid(), image.getUrl(), image.getType().ordinal());
                        txImageList.add(txImage);
                    }
                    outMessage.imageList = txImageList;
                    outMessage.filePath = e.getPath();
                    if (CommDBDAO.getInstance().isExistMsg(outMessage.messageId)) {
                        CommDBDAO.getInstance().updateTXMsg(outMessage);
                    } else {
                        CommDBDAO.getInstance().insertTXMessage(outMessage);
                        isInsert = true;
                    }
                    sendBroadcast(msg, isInsert);
                    break;
                // No broadcast happens here. The row is written first, and the only broadcast
                // comes from downloadVoice after the audio file has been saved. A failed download
                // is just logged.
                case Sound:
                    TIMSoundElem voice = (TIMSoundElem) msg.getElement(0);
                    LogHelper.d("voice path: " + PathUtil.voiceMainPath);
                    outMessage.duration = voice.getDuration();
                    outMessage.voiceSize = voice.getDataSize();
                    outMessage.filePath = voice.getPath();
                    outMessage.voiceUuid = voice.getUuid();
                    CommDBDAO.getInstance().updateOrInsertTXMessage(outMessage);
                    downloadVoice(voice, msg);
                    break;
            }
            // Custom-first messages pass the filter above but match no case, so for them only this
            // log line runs after the conversation update.
            LogHelper.e("SelfDBEvent recieve success: " + " messageId:" + msg.getMsgId() + "   text:" + outMessage.text + "   type:" + outMessage.messageType + "   sendStatus:" + outMessage.sendStatus);
        }
    }

    /**
     * Posts two events: an EventGetMsgDomain tagged get_new_im_message, and the raw message tagged
     * get_new_im_message_for_conversation. A null msg gives null msgId and peer, which is how the
     * batch path signals a refresh with no specific message.
     */
    private static void sendBroadcast(TIMMessage msg, boolean isInsert) {
        String msgId = null, peer = null;
        if (msg != null) {
            msgId = msg.getMsgId();
            peer = msg.getConversation().getPeer();
        }
        EventBusUtil.postExtraObject(new EventGetMsgDomain(msgId, peer, isInsert, msg), "get_new_im_message");
        EventBusUtil.postExtraObject(msg, "get_new_im_message_for_conversation");
    }

    /**
     * On success the row's file path is set to the saved location and the message is re-broadcast
     * with isInsert false, because its row already exists.
     */
    private void downloadVoice(final TIMSoundElem voice, final TIMMessage msg) {
        voice.getSoundToFile(PathUtil.voiceMainPath + "/" + voice.getUuid(), new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogHelper.e("voice download failed id:" + msg.getMsgId() + "   uuid=:" + voice.getUuid() + "  send message error" + i + "    " + s);
            }

            @Override
            public void onSuccess() {
                LogHelper.d("voice getpath: " + voice.getPath());
                CommDBDAO.getInstance().updateTXMsgFilePath(msg.getMsgId(), PathUtil.voiceMainPath + "/" + voice.getUuid());
                sendBroadcast(msg, false);
            }
        });
    }

    // arg1 == 1 marks an update, anything else an insert
    private static Handler sendBroadcastHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 0 is handled. A null obj is still broadcast, while a non-null obj that
            // is not a TIMMessage is dropped.
            if (msg.what == 0) {
                boolean isInsert = true;
                if (msg.arg1 == 1) {
                    isInsert = false;
                } else {
                    isInsert = true;
                }
                if (msg.obj == null) {
                    sendBroadcast(null, isInsert);
                    return;
                }
                if (msg.obj instanceof TIMMessage)
                    sendBroadcast((TIMMessage) msg.obj, isInsert);
            }
            super.handleMessage(msg);
        }
    };
    private static boolean isDoingDB = false;

    /**
     * Each call starts its own thread, and offlineDbEvent reverses the caller's list in place.
     */
    public static void changeToTXChatMessage(final List<TIMMessage> messages) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                LogBusiness.e("IM3.4", "<-----changeToTXChatMessage");
                offlineDbEvent(messages);
            }
        }).start();
    }

    /**
     * Encodes isInsert into arg1 as 1 for false and 2 for true, matching the handler's decoding.
     * The broadcast then runs on the looper the Handler was bound to when this class was
     * initialised.
     */
    private static void sendBroadcastByHandler(TIMMessage msg, boolean isInsert) {
        Message ms = Message.obtain();
        ms.obj = msg;
        if (!isInsert)
            ms.arg1 = 1;
        else
            ms.arg1 = 2;
        ms.what = 0;
        sendBroadcastHandle.sendMessage(ms);
    }

    /**
     * Null or empty input still posts one null broadcast, so a batch request always ends in a
     * broadcast.
     */
    private static void offlineDbEvent(List<TIMMessage> messages) {
        if (messages == null || messages.size() == 0) {
            sendBroadcastByHandler(null, false);
            return;
        }

        // Stored copies are deleted first, so the bulk insert below cannot duplicate a message
        // that was already saved.
        for (TIMMessage temp : messages) {
            if (CommDBDAO.getInstance().isExistMsg(temp.getMsgId())) {
                CommDBDAO.getInstance().deleteTXMsgById(temp.getMsgId());
            }
        }
        // Reverses in place: a batch arriving as [m3, m2, m1] is built and inserted as [m1, m2,
        // m3].
        Collections.reverse(messages);
        List<TXChatMessageDomain> list = new ArrayList<TXChatMessageDomain>();
        List<TIMMessage> voiceList = new ArrayList<TIMMessage>();
        for (TIMMessage msg : messages) {
            TXChatMessageDomain outMessage = new TXChatMessageDomain();
            outMessage.userId = MyViewTool.getAccount().userId;
            outMessage.conversationPeer = msg.getConversation().getPeer();
            outMessage.messageId = msg.getMsgId();
            outMessage.sender = msg.getSender();
            outMessage.isRead = msg.isRead() ? 1 : 0;
            outMessage.uniqueMessageId = msg.getMsgUniqueId() + "";
            outMessage.isSelf = msg.isSelf() ? 1 : 0;
            outMessage.date = msg.timestamp();
            outMessage.sendStatus = msg.status().ordinal();
            outMessage.messageType = msg.getElement(0).getType().ordinal();
            if (msg.getElement((int) (msg.getElementCount() - 1)).getType() == TIMElemType.Custom) {
                TIMCustomElem customElem = (TIMCustomElem) msg.getElement((int) (msg.getElementCount() - 1));
                String userDataElems = new String(customElem.getData());
                outMessage.userData = userDataElems;
            }

            // Unlike the live path there is no exists check, since the rows were deleted above.
            // Custom-first messages match no case and are left out of the insert.
            switch (msg.getElement(0).getType()) {
                case Text:
                case Face:
                    if (msg.getElement(0) instanceof TIMTextElem)
                        outMessage.text = ((TIMTextElem) msg.getElement(0)).getText();
                    list.add(outMessage);
                    break;
                case Image:
                    TIMImageElem e = (TIMImageElem) msg.getElement(0);
                    ArrayList<TXImageDomain> txImageList = new ArrayList<TXImageDomain>();
                    for (TIMImage image : e.getImageList()
                            ) {
                        TXImageDomain txImage = new TXImageDomain(image.getUuid(), image.getUrl(), image.getType().ordinal());
                        txImageList.add(txImage);
                    }
                    outMessage.filePath = e.getPath();
                    outMessage.imageList = txImageList;
                    list.add(outMessage);
                    break;
                case Sound:
                    TIMSoundElem voice = (TIMSoundElem) msg.getElement(0);
                    outMessage.filePath = voice.getPath();
                    outMessage.duration = voice.getDuration();
                    outMessage.voiceSize = voice.getDataSize();
                    outMessage.voiceUuid = voice.getUuid();
                    list.add(outMessage);
                    voiceList.add(msg);
                    break;
            }
        }
        LogBusiness.e("IM3.4", list.size() + "<-----insertTXMessageList");
        // Voice rows are inserted before their audio is fetched, so their file path is filled in
        // later by the download callbacks.
        CommDBDAO.getInstance().insertTXMessageList(list);
        if (voiceList.size() == 0) {
            sendBroadcastByHandler(null, false);
        } else {
            // The counter is shared by all download callbacks, and both success and error
            // increment it. With three voice messages where two succeed and one fails, whichever
            // callback raises it to 3 posts the single broadcast.
            final AtomicInteger finished = new AtomicInteger();
            for (final TIMMessage voiceMsg : voiceList) {
                final int count = voiceList.size();
                final TIMSoundElem voiceElem = (TIMSoundElem) voiceMsg.getElement(0);
                voiceElem.getSoundToFile(PathUtil.voiceMainPath + "/" + voiceElem.getUuid(), new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        LogHelper.e("voice download failed id:" + voiceMsg.getMsgId() + "   uuid=:" + voiceElem.getUuid() + "  send message error" + i + "    " + s);
                        if (finished.incrementAndGet() == count) {
                            sendBroadcastByHandler(null, false);
                        }
                    }

                    @Override
                    public void onSuccess() {
                        CommDBDAO.getInstance().updateTXMsgFilePath(voiceMsg.getMsgId(), PathUtil.voiceMainPath + "/" + voiceElem.getUuid());
                        // broadcast once every voice download of the batch has finished
                        if (finished.incrementAndGet() == count) {
                            sendBroadcastByHandler(null, false);
                        }
                    }
                });
            }
        }
    }
}
