/*
 * Runs a patient's group chat screen. It first loads group details over HTTP with request code
 * 100. A successful response sets the group id, builds the presenter, adapter and list, and maps
 * member ids to member records. Messages reach messageList in three ways: the presenter's
 * showMessage callbacks, the "get_new_im_message" event, and local-database reads that prepend
 * older rows when the list is scrolled to the top. Text, voice, image and custom sends all tag
 * their userData with the sender's name and a "|$|"-separated label before the presenter sends
 * them. A successful send is reported to the server, and any text it returns is appended as a
 * local system notice.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.chat.domain.GroupMemberDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.QuestionJsonDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.service.HttpResultGroupMemberDomain;
import com.torsavel.postop.doctor.android.business.chat.util.FileUtils;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.PhotoTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.http.service.base.HttpResultStringDomain;
import com.torsavel.postop.doctor.android.domain.msg.EventGetMsgDomain;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.events.BaseEvent;
import com.torsavel.postop.doctor.android.txim.adapter.ChatAdapter;
import com.torsavel.postop.doctor.android.txim.model.ChatInputMore;
import com.torsavel.postop.doctor.android.txim.model.ImageMessageIm;
import com.torsavel.postop.doctor.android.txim.model.MessageFactory;
import com.torsavel.postop.doctor.android.txim.model.MessageIm;
import com.torsavel.postop.doctor.android.txim.model.TXChatMessageDomain;
import com.torsavel.postop.doctor.android.txim.model.TextMessageIm;
import com.torsavel.postop.doctor.android.txim.model.VoiceMessageIm;
import com.torsavel.postop.doctor.android.txim.utils.FileUtil;
import com.torsavel.postop.doctor.android.txim.utils.RecorderUtil;
import com.torsavel.postop.doctor.android.txim.utils.SelfDBEvent;
import com.torsavel.postop.doctor.android.txim.view.ChatInput;
import com.torsavel.postop.doctor.android.txim.view.VoiceSendingView;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.msg.GroupDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddRecordTeletextOrExaminationActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.WorkspaceDetailActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.tx.imlib.event.MessageEvent;
import com.torsavel.tx.imlib.model.TXUserDomain;
import com.torsavel.tx.imlib.presenter.ChatNewPersenter;
import com.torsavel.tx.imlib.presenter.TxImLoginPersenter;
import com.torsavel.tx.imlib.viewfeatures.ChatView;
import com.torsavel.tx.imlib.viewfeatures.SplashView;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.simple.eventbus.Subscriber;

/**
 * Implements ChatView so the presenter and the input panel call back into this fragment to add,
 * remove and send messages. Nothing can be sent before the group load succeeds, because
 * currentMember, identify, presenter and adapter are all filled from that response.
 */
public class ChatFragment extends BaseListFragment implements ChatView {
    public static final String EXTRA_CONVERSATION_TYPE = "extra_conversation_type";
    private static final String EXTRA_IDENTIFY = "extra_identify";
    /**
     * Request codes for the camera and gallery intents, matched in onActivityResult.
     */
    private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
    private static final int IMAGE_STORE = 200;
    public final int REQUESTCODE_GROUPSETTINGS = 20;
    /**
     * Values for the "what" field of messages to mHandler (13, 14) and of HTTP requests (12). They
     * are kept apart from 100, which handleHttpResult uses for the group-detail load.
     */
    public final int HANDLER_SAVE_LOCAL_IMAGE = 13;
    public final int HANDLER_JUMP_2_PATIENT = 14;
    public final int HANDLER_SEND_MSG = 12;
    /**
     * Shown when the group response has a nonzero data.status or a nonzero apiStatus, and hidden
     * when a group exists.
     */
    @ViewInject(R.id.layout_patient_without_group)
    LinearLayout layout_patient_without_group;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    @ViewInject(R.id.rl_title)
    android.view.View rl_title;
    /**
     * Assigned only when the host activity is a PatientDetailActivity, which also receives it
     * through setInputAndEditText.
     */
    private EditText editText;
    private ChatInput input;
    private VoiceSendingView voiceSendingView;
    private TIMConversationType type;
    /**
     * Backing list of the adapter, with the oldest message at index 0. Older pages are inserted at
     * the front and new or sent messages are appended at the end, so index 0 is what scroll paging
     * reads.
     */
    private List<MessageIm> messageList = new ArrayList<>();
    private ChatNewPersenter presenter;
    /**
     * Group id taken from the group response. It stays null until handleHttpResult case 100
     * succeeds, and it is used both as the local-database conversation peer and as the IM
     * conversation id.
     */
    private String identify;
    private RecorderUtil recorder = new RecorderUtil();
    private ChatAdapter adapter;
    /**
     * Camera output target set in sendPhoto and read back when the
     * CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE result arrives.
     */
    private Uri fileUri;
    private List<GroupMemberDomain> doctors_list;    // 后台返回 群聊中的 随访专员/主管医生 列表
    private List<GroupMemberDomain> patient_list;    // 后台返回 群聊中的 患者 列表
    private GroupMemberDomain currentMember;        // 后台返回 群聊中的 我
    /**
     * Rebuilt by setGroupUI on each successful load and read by getMemberData. A member can appear
     * under two keys: its userId as a string and its voipAccount when that is non-empty.
     */
    private HashMap<String, GroupMemberDomain> member_maps;   // 后台返回 群聊中的 用户ID 和 用户对象的映射

    private ActionDomain actionDomain = null;
    String title = null;
    /**
     * Private guard against starting a second group load. loadInitData sets it to true, and only
     * refresh sets it back to false, so after the first request loadInitData does nothing until
     * refresh runs.
     */
    private boolean httpLoading = false;

    public static void navToChat(Context context, String identify, TIMConversationType type, ActionDomain action) {
    }

    /**
     * Builds the entries of the input panel's "more" grid. The album and camera entries are always
     * added. The questionnaire, scale, key-indicator and education entries are added only when
     * their action is present in the group response, so before that response arrives only the two
     * image entries exist.
     */
    private List<ChatInputMore> intChatMoreItem() {
        List<ChatInputMore> list = new ArrayList<>();
        list.add(new ChatInputMore(new ActionDomain("image"), R.drawable.information_btn_zhaopian_selector, "图片",
            ChatInputMore.TYPE_IMAGE_STORE));
        list.add(new ChatInputMore(new ActionDomain("image"), R.drawable.information_btn_paizhao_selector, "拍摄",
            ChatInputMore.TYPE_IMAGE_TAKE_PHOTO));
        if (null != resultDomain) {
            ActionDomain ques = RelUtil.getLinkDomian(resultDomain.data.actions, RelUtil.DR_IM_QUES);
            ActionDomain scale = RelUtil.getLinkDomian(resultDomain.data.actions, RelUtil.DR_IM_SCALES);
            ActionDomain key = RelUtil.getLinkDomian(resultDomain.data.actions, RelUtil.DR_HEALTHDATA_ALLINDICATORLIST);
            ActionDomain knowledge = RelUtil.getLinkDomian(resultDomain.data.actions, RelUtil.APP_U_MYGUIDE);
            if (null != ques)
                list.add(new ChatInputMore(ques, R.drawable.information_btn_wenjuan_selector, "随访问卷", ChatInputMore.TYPE_CUSTOM_QUESTION));
            if (null != scale)
                list.add(new ChatInputMore(scale, R.drawable.information_btn_liangbiao_selector, "随访量表", ChatInputMore.TYPE_CUSTOM_SCALE));
            if (null != key)
                list.add(new ChatInputMore(key, R.drawable.information_btn_zhibaio_selector, "关键指标", ChatInputMore.TYPE_CUSTOM_KEY));
            if (knowledge != null) {
                list.add(new ChatInputMore(knowledge, R.drawable.information_btn_huanjiao_selector, "患教资料", ChatInputMore.TYPE_CUSTOM_KNOWLEDGE));
            } else {
                knowledge = RelUtil.getLinkDomian(resultDomain.data.actions, RelUtil.DR_GUIDE_MAIN);
                if (knowledge != null) {
                    list.add(new ChatInputMore(knowledge, R.drawable.information_btn_huanjiao_selector, "患教资料", ChatInputMore.TYPE_CUSTOM_KNOWLEDGE));
                }
            }
        }
        return list;
    }

    @Override
    protected void initUI() {
        super.initUI();
        registerEventBus();
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        closePullDownRefresh();
        closePullUpRefresh();
        initTitle();
    }

    /**
     * Runs from setUI each time the group load succeeds, so a new presenter is created for the
     * current identify. The adapter is created only once, and it keeps the presenter it was first
     * given.
     */
    private void initPresenter() {
        presenter = new ChatNewPersenter(this, identify, type);
        input = (ChatInput) viewRoot.findViewById(R.id.input_panel);
        if (getActivity() instanceof PatientDetailActivity) {
            editText = input.findViewById(R.id.input);
            ((PatientDetailActivity) getActivity()).setInputAndEditText(editText, input);
        }
        voiceSendingView = (VoiceSendingView) viewRoot.findViewById(R.id.voice_sending);
        input.setChatView(ChatFragment.this);
        input.setMoreItem(intChatMoreItem());
        // A finger-down on the message list collapses the input panel. Returning false leaves the
        // touch to the list, so scrolling still works.
        actualListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        input.setInputMode(ChatInput.InputMode.NONE);
                        break;
                }
                return false;
            }
        });
        // Click Entry
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        // Long Click Option
        actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The long-press menu appears only for image messages and only when the group's
                // groupType equals 1. Returning true consumes every long press, so no click
                // follows it.
                MessageIm tempMessage = messageList.get(position);
                if (tempMessage.getMessageType() == TIMElemType.Image.ordinal()
                    && resultDomain.data.groupType == 1) {
                    final ImageMessageIm imageMessage = (ImageMessageIm) tempMessage;
                    // Both options first save the original image through saveImage. The first then
                    // opens the add-record screen and the second only reports the saved path.
                    DialogHelper.getBottomWithThreeDialog(ct, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveImage(imageMessage.getOriginalImageUrl(), HANDLER_JUMP_2_PATIENT);
                        }
                    }, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            saveImage(imageMessage.getOriginalImageUrl(), HANDLER_SAVE_LOCAL_IMAGE);
                        }
                    }, null, "请选择方式", "添加为该患者记录", "保存到本地", "取消");
                }
                return true; // 返回真的时候，点击事件会被拦截
            }
        });

        actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Index of the first visible row, updated by onScroll and read when scrolling stops.
            private int firstItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Scrolling that settles on the top row loads up to 20 older rows whose local _id
                // comes before the current first message. False keeps the view in place rather
                // than jumping to the bottom.
                if (scrollState == SCROLL_STATE_IDLE && firstItem == 0) {
                    MessageIm firstMsg = messageList.get(0);
                    if (firstMsg != null) {
                        getAndShowMessgeFromDB(identify, 20, firstMsg.getMessage()._id, false);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                firstItem = firstVisibleItem;
            }
        });
        actualListView.setDivider(null);
        registerForContextMenu(actualListView);
    }

    /**
     * Saves the image on a background thread and posts the saved file path to mHandler with the
     * caller's what code. If saveImageToDCIM returns null, nothing is posted and neither follow-up
     * action happens.
     */
    private void saveImage(final String url, final int what) {
        dismissDialog();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = FileUtils.saveImageToDCIM(url);  // 保存图片到相册
                if (uri != null) {
                    final Message next = Message.obtain();
                    next.obj = uri.getPath();
                    LogHelper.i("path", uri.getPath());
                    next.what = what;
                    mHandler.sendMessage(next);
                }
            }
        }).start();
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * handleMessage runs there and can touch views.
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // 保存至相册成功  跳转至建档页
            dismissDialog();
            if (msg.what == HANDLER_SAVE_LOCAL_IMAGE) {
                showTost("照片已保存至" + msg.obj.toString() + "文件");
            } else if (msg.what == HANDLER_JUMP_2_PATIENT) {
                // Adds a record only when the group response carries addRecordAction. It passes
                // the saved file as a single PhotoInfo whose absolute and file paths are the same
                // string, and opens the screen in teletext-edit mode.
                if (resultDomain != null && resultDomain.data != null) {
                    if (resultDomain.data.addRecordAction == null) {
                        showTost("服务器打瞌睡了");
                    } else {
                        // 新增一条图文/检验图片记录
                        Intent in = new Intent(ct, AddRecordTeletextOrExaminationActivity.class);
                        in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, resultDomain.data.addRecordAction);
                        ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
                        PhotoInfo photo = new PhotoInfo();
                        photo.path_absolute = (String) msg.obj;// 设置图片路径
                        photo.path_file = (String) msg.obj;
                        photos.add(photo);
                        in.putExtra(AddRecordTeletextOrExaminationActivity.EXTRA_PHOTO_PATH, photos);
                        in.putExtra(AddRecordTeletextOrExaminationActivity.EXTRA_BOOLEAN_EDIT_TELETEXT, true);
                        IntentTool.startActivity(ct, in);
                    }
                }
            }
        }
    };

    @Override
    public void onFragmentVisible(boolean isUpdate) {
        super.onFragmentVisible(isUpdate);
        if (resultDomain == null && !httpLoading) {
            loadInitData();
        }
    }

    @Override
    protected boolean intentData() {
        super.intentData();
        type = TIMConversationType.Group;
        return true;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        viewRoot = inflater.inflate(R.layout.tx_activity_im_chat_main, null);

        return viewRoot;
    }

    @Override
    protected void loadInitData() {
        if (!httpLoading) {
            setLoadProgerss(true);
            if (baseAction == null) {
                PatientDetailActivity activity =
                    GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
                if (activity != null) {
                    baseAction = activity.getMyPageAction(RelUtil.DR_IM_GROUPONE_DETAIL);
                }
            }
            if (baseAction == null) {
                setLoadProgerss(false);
            } else {
                httpLoading = true;
                resetLoadState();
                Http2Service.doHttp(HttpResultGroupMemberDomain.class, baseAction, null, ChatFragment.this, 100);
            }
        }
    }

    @Override
    protected void setUI() {
        initPresenter();
        input.setMoreItem(intChatMoreItem());
        if (adapter == null) {
            adapter = new ChatAdapter(ct, R.layout.tx_item_chat_message1, messageList, presenter);
            actualListView.setAdapter(adapter);
        }
        messageList.clear();
        TXChatMessageDomain secondLastMsg = commDBDAO.getLastSecondTXMsg(identify);
        TXChatMessageDomain lastMsg = commDBDAO.getLastTXMsg(identify);
        String lastMessageId = lastMsg == null ? "" : lastMsg.messageId;
        String secondLastMessageId = secondLastMsg == null ? "" : secondLastMsg.messageId;
        presenter.getMessage(lastMessageId, secondLastMessageId);
        commDBDAO.updateConversationRead(identify);
    }

    /**
     * Runs after setUI in the success path. Patients are put into the map after doctors, so a
     * patient sharing a key with a doctor replaces that entry. For example, userId 7 becomes key
     * "7".
     */
    protected void setGroupUI() {
        doctors_list = resultDomain.data.doctors;
        patient_list = resultDomain.data.patients;
        currentMember = resultDomain.data.currentMember;
        member_maps = new HashMap<>();
        if (doctors_list != null) {
            for (GroupMemberDomain tempMember : doctors_list) {
                member_maps.put("" + tempMember.userId, tempMember);
                if (!TextUtils.isEmpty(tempMember.voipAccount)) {
                    member_maps.put("" + tempMember.voipAccount, tempMember);
                }
            }
        }
        if (patient_list != null) {
            for (GroupMemberDomain tempMember : patient_list) {
                member_maps.put("" + tempMember.userId, tempMember);
                if (!TextUtils.isEmpty(tempMember.voipAccount)) {
                    member_maps.put(tempMember.voipAccount, tempMember);
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (presenter != null) {
            presenter.setReadMessage();
        }
        commDBDAO.updateConversationRead(identify);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
    }

    @Subscriber(tag = "get_new_im_message")
    public void getIMmsg(BaseEvent event) {
        if (event.getMessage() != null && event.getMessage() instanceof EventGetMsgDomain) {
            EventGetMsgDomain domain = (EventGetMsgDomain) event.getMessage();
            LogHelper.i("TXIMDEV", "MyMsgBoardCast");

            String msgId = domain.msgId;
            String peer = domain.peer;
            if (TextUtils.isEmpty(peer) || peer.equals(identify)) {
                // 刷新列表
                if (!TextUtils.isEmpty(msgId) && domain.msg != null) {
                    TXChatMessageDomain msg = commDBDAO.getTXMsgById(msgId);
                    boolean isInsert = domain.isInsert;
                    // When no stored row matches the id, the list is only redrawn, yet the read
                    // marks below are still applied.
                    if (msg == null) {
                        adapter.notifyDataSetChanged();
                    } else {
                        MessageIm mMessage = MessageFactory.getMessage(msg);
                        if (mMessage != null) {
                            boolean isExist = false;
                            // For non-insert events a message with the same messageId is replaced
                            // in place. Insert events skip that search and always append, so the
                            // same id can appear twice.
                            if (!isInsert) {
                                if (messageList.size() == 0) {
                                    // setHasTimeNew receives the current last message, or null
                                    // when the list is empty, because the new message goes to the
                                    // end.
                                    mMessage.setHasTimeNew(null);
                                } else {
                                    mMessage.setHasTimeNew(messageList.get(messageList.size() - 1).getMessage());
                                }
                                for (int i1 = 0; i1 < messageList.size(); i1++) {
                                    MessageIm origMessage = messageList.get(i1);
                                    if ((origMessage.getMessage().messageId).equals(mMessage.getMessage().messageId)) {
                                        messageList.set(i1, mMessage);
                                        isExist = true;
                                        break;
                                    }
                                }
                            }
                            if (!isExist) {
                                messageList.add(mMessage);
                            }
                            adapter.notifyDataSetChanged();
                            actualListView.setSelection(adapter.getCount() - 1);// 滚到最后
                        }
                    }
                    // Marks the row read locally, then marks the IM conversation read up to the
                    // delivered message when one is present, or wholesale otherwise.
                    commDBDAO.setOneTXMessageRead(msgId);// 设置信息已读
                    TIMConversation conversation =
                        TIMManager.getInstance().getConversation(type, identify);
                    if (conversation != null) {
                        if (domain.msg != null) {
                            conversation.setReadMessage(domain.msg);
                        } else {
                            conversation.setReadMessage();
                        }
                    }
                } else {
                    getAndShowMessgeFromDB(identify, 20, 0, true);
                    setProgerssDismiss();
                }
            }
        }
    }

    @Override
    public void showMessage(TIMMessage message) {
        if (message == null) {
            adapter.notifyDataSetChanged();
        } else {
            MessageIm mMessage = MessageFactory.getMessage(message);
            if (mMessage != null) {
                if (messageList.size() == 0) {
                    mMessage.setHasTimeNew(null);
                } else {
                    mMessage.setHasTimeNew(messageList.get(messageList.size() - 1).getMessage());
                }
                messageList.add(mMessage);
                adapter.notifyDataSetChanged();
                actualListView.setSelection(adapter.getCount() - 1);// 滚到最后
            }
        }
    }

    @Override
    public void getAndShowMessgeFromDB(String peer, int limit, int _id, boolean isMoveBottom) {
        List<TXChatMessageDomain> messages = commDBDAO.getTXMsgs(peer, limit, _id);
        int newMsgNum = 0;
        for (int i = 0; i < messages.size(); i++) {
            // A row still marked Sending when it is loaded is shown as SendFail. The change is
            // made only on the loaded object here.
            if (messages.get(i).sendStatus == TIMMessageStatus.Sending.ordinal()) {
                // 未正常发送消息，直接显示信息发送失败
                messages.get(i).sendStatus = TIMMessageStatus.SendFail.ordinal();
            }
            MessageIm mMessage = MessageFactory.getMessage(messages.get(i));
            if (mMessage != null) {
                newMsgNum++;
                if (i != messages.size() - 1) {
                    mMessage.setHasTimeNew(messages.get(i + 1));
                    messageList.add(0, mMessage);
                } else {
                    messageList.add(0, mMessage);
                }
            }
        }
        // When neither the database nor the list has anything, the server's data.message is shown
        // as a synthetic GroupSystem notice. It gets the current time in seconds, a random UUID
        // id, isSelf -1 and isRead 1, and it is kept only in messageList.
        if (messageList.size() == 0 && resultDomain != null && resultDomain.data != null && !TextUtils.isEmpty(resultDomain.data.message)) {
            // 无消息记录时，展示后台返回的提示信息
            TXChatMessageDomain notice = new TXChatMessageDomain();
            long date = System.currentTimeMillis() / 1000;
            notice.messageType = TIMElemType.GroupSystem.ordinal();
            notice.date = date;
            notice.messageId = UUID.randomUUID().toString();
            notice.conversationPeer = identify;
            notice.text = resultDomain.data.message;
            notice.isSelf = -1;
            notice.isRead = 1;

            MessageIm noticeIM = MessageFactory.getMessage(notice);
            if (messageList.size() == 0) {
                noticeIM.setHasTimeNew(null);
            } else {
                noticeIM.setHasTimeNew(messageList.get(messageList.size() - 1).getMessage());
            }
            newMsgNum++;
            messageList.add(noticeIM);
        }

        // After a prepend, setSelection(newMsgNum) keeps the previous top row in view. For
        // example, if 20 rows were added, position 20 is the row that was first before.
        if (newMsgNum != 0) {
            if (newMsgNum > 0) {
                adapter.notifyDataSetChanged();
            }
            if (isMoveBottom) {
                actualListView.setSelection(adapter.getCount() - 1);// 滚到最后
            } else {
                actualListView.setSelection(newMsgNum);// 保持当前位置
            }
        }
    }

    @Override
    public void showMessage(List<TIMMessage> messages) {
        int newMsgNum = 0;

        for (int i = 0; i < messages.size(); i++) {
            MessageIm mMessage = MessageFactory.getMessage(messages.get(i));
            if (mMessage != null) {
                newMsgNum++;
                if (i != messages.size() - 1) {
                    mMessage.setHasTime(messages.get(i + 1));
                    messageList.add(0, mMessage);
                } else {
                    messageList.add(0, mMessage);
                }
            }
        }

        adapter.notifyDataSetChanged();
        actualListView.setSelection(newMsgNum);
    }

    /**
     * 消息发送成功
     */

    @Override
    public void onSendMessageSuccess(TIMMessage message) {
        if (!commDBDAO.isExistMsg(message.getMsgId())) {
            MessageEvent.getInstance().onNewMessage(message);
        } else {
            MessageEvent.getInstance().onNewMessage(message);
            TXChatMessageDomain tempMessageDomain = commDBDAO.getTXMsgById(message.getMsgId());
            if (null != tempMessageDomain) {
                ActionDomain action = commDBDAO.getActionDomainByRel(RelUtil.DR_IM_SEND);
                if (null != action) {
                    String content = tempMessageDomain.text;
                    if (tempMessageDomain.messageType == TIMElemType.Sound.ordinal()) {
                        content = "[语音]";
                    } else if (tempMessageDomain.messageType == TIMElemType.Image.ordinal()) {
                        content = "[图片]";
                    } else if (tempMessageDomain.messageType == TIMElemType.Text.ordinal()) {
                        // Text messages are summarised by the first tag found in userData, so "Dr
                        // A|$|[量表]|$|[customMsg]" becomes "[量表]" before the customMsg branch is
                        // reached.
                        if (tempMessageDomain.userData.contains("[礼物]")) {
                            content = "[礼物]";
                        } else if (tempMessageDomain.userData.contains("[问卷]")) {
                            content = "[问卷]";
                        } else if (tempMessageDomain.userData.contains("[量表]")) {
                            content = "[量表]";
                        } else if (tempMessageDomain.userData.contains("[关键指标]")) {
                            content = "[关键指标]";
                        } else if (tempMessageDomain.userData.contains("[患教资料]")) {
                            content = "[患教资料]";
                        } else if (tempMessageDomain.userData.contains("[customMsg]")) {
                            content = "[新消息]";
                            // The separator is escaped because | and $ are regex metacharacters.
                            // "Dr A|$|Diet|$|[customMsg]" splits into three parts, so "Diet"
                            // becomes the summary. Fewer than three parts, or a middle part equal
                            // to the tag, keeps "[新消息]".
                            String[] split = tempMessageDomain.userData.split("\\|\\$\\|");
                            if (split.length > 2 && !TextUtils.isEmpty(split[1])
                                && !"[customMsg]".equals(split[1])) {
                                content = split[1];
                            }
                        }
                    }
                    Map<String, String> params = new HashMap<>();
                    params.put("groupId", tempMessageDomain.conversationPeer);
                    params.put("content", content);
                    params.put("messageType", "4");
                    Http2Service.doHttp(HttpResultStringDomain.class, action, params, ChatFragment.this, HANDLER_SEND_MSG);
                }
            }
        }
    }

    @Override
    public void reConnectTXIM() {
        showTost("正在连接~");
        // 使用token登录腾讯IM服务器
        TXUserDomain txUserDomain = MyViewTool.getUser().user.tencentIMDto;
        txUserDomain.id = "" + MyViewTool.getUser().user.id;

        TxImLoginPersenter.getInstance().start(ct.getApplicationContext(),
            Constants.TX_IM_LOG_LEVEL,
            txUserDomain,
            new SplashView() {
                @Override
                public boolean isUserLogin() {
                    return CommUtil.IS_LOGIN;
                }

                @Override
                public void navToLogin(int code, String data) {
                    switch (code) {
                        case 6208:
                            MyViewTool.setLogout(ct, false);
                            break;
                        case 6012:
                            showTost("无法登录聊天帐号,正在重连~");
                            reConnectTXIM();
                            break;
                    }
                }

                @Override
                public void navToHome() {
                    SelfDBEvent.getInstance();
                    refresh();
                }
            });
    }

    @Override
    public void compareLocalDBMessages(List<TIMMessage> timMessages, int unReadNum) {
        if (unReadNum > 0 && timMessages.size() != 0) {
            List<TXChatMessageDomain> tempLocalMsgList = commDBDAO.getTXMsgs(identify, unReadNum, 0);
            if (tempLocalMsgList.size() != 0) {
                for (TXChatMessageDomain tempLocalMsg : tempLocalMsgList) {
                    for (TIMMessage remoteMsg : timMessages) {
                        if (tempLocalMsg.equals(remoteMsg)) {
                            commDBDAO.deleteTXMsgById(tempLocalMsg.messageId);
                        }
                    }
                }
            }
        }
    }

    @Override
    public List getMessageList() {
        return messageList;
    }

    /**
     * Reports a failed send only when an APP_IM_ERROR action exists and the message has a
     * conversation. The errorCode field combines the numeric code and the description in one
     * string, and a toast confirms a zero error code.
     */
    private void sendImError(int code, String desc, final TIMMessage message) {
        ActionDomain action = commDBDAO.getActionDomainByRel(RelUtil.APP_IM_ERROR);
        if (null != action) {
            HashMap<String, String> params = new HashMap<>();
            if (null != message && null != message.getConversation()) {
                params.put("userId", "" + MyViewTool.getAccount().userId);
                params.put("groupId", message.getConversation().getPeer());
                String errorInfo = "";
                errorInfo = errorInfo + "错误码:" + code + "错误信息:" + desc;
                params.put("errorCode", errorInfo);
                Http2Service.doNewHttp(BaseDomain.class, action, params, new IDataCallBack() {
                    @Override
                    public void handleHttpResult(int errCode, int what, Object data) {
                        if (errCode == 0) {
                            showTost("错误信息已发送至服务器,请等待后台处理");
                        }
                    }
                }, 0);
            }
        }

    }

    /**
     * 消息发送失败，上报错误信息
     */
    @Override
    public void onSendMessageFail(int code, String desc, TIMMessage message) {

        MessageEvent.getInstance().onNewMessage(message);
        sendImError(code, desc, message);
    }

    @Override
    public void sendImage() {
        Intent intent_album = new Intent("android.intent.action.GET_CONTENT");
        intent_album.setType("image/*");
        startActivityForResult(intent_album, IMAGE_STORE);
    }

    @Override
    public void sendPhoto() {
        Intent intent_photo = new Intent("android.media.action.IMAGE_CAPTURE");
        if (intent_photo.resolveActivity(ct.getPackageManager()) != null) {
            File tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
            if (tempFile != null) {
                fileUri = Uri.fromFile(tempFile);
            }
            intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
            startActivityForResult(intent_photo, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    @Override
    public void sendText() {
        String userData = currentMember.userName + "|$|[文本]";
        MessageIm message = new TextMessageIm(input.getText(), userData);
        presenter.sendMessage(message.getTXMessage());
        input.setText("");
    }

    @Override
    public void startSendVoice() {
        recorder.startRecording();
    }

    @Override
    public void endSendVoice() {
        String userData = currentMember.userName + "|$|[语音]";
        recorder.stopRecording();
        if (recorder.getTimeInterval() < 1) {
            Toast.makeText(ct, "录音过短,请重试", Toast.LENGTH_SHORT).show();
        } else {
            MessageIm message = new VoiceMessageIm(recorder.getTimeInterval(), recorder.getFilePath(), userData);
            presenter.sendMessage(message.getTXMessage());
        }
    }

    @Override
    public void sendVideo(String fileName) {

    }

    /**
     * A null path is ignored without a message. A missing file shows the not-exist toast. Files
     * over 10 * 1024 * 1024 = 10,485,760 bytes show the too-large toast instead of being sent.
     */
    private void sendImage(String path) {
        String userData = currentMember.userName + "|$|[图片]";
        if (null != path) {
            File file = new File(path);
            if (file.exists()) {
                if (file.length() > 10 * 1024 * 1024) {
                    Toast.makeText(ct, getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
                } else {
                    MessageIm message = new ImageMessageIm(path, userData);
                    presenter.sendMessage(message.getTXMessage());
                }
            } else {
                Toast.makeText(ct, getString(R.string.chat_file_not_exist), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void cancelSendVoice() {

    }

    @Override
    public void updateVoiceSendingView(int state) {
        if (state == 2) {
            voiceSendingView.setVisibility(View.VISIBLE);
            voiceSendingView.showRecording();
        } else if (state == 3) {
            voiceSendingView.setVisibility(View.VISIBLE);
            voiceSendingView.showCancel();
        } else {
            voiceSendingView.release();
            voiceSendingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void willCancelSendVoice() {

    }

    @Override
    public void sendCustom(Object item) {
        if (item instanceof ChatInputMore) {
            ChatInputMore tempItem = (ChatInputMore) item;
            if (ChatInputMore.TYPE_CUSTOM_QUESTION == tempItem.type) {
                LogHelper.d("发送问卷");
                UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_CHATDETAILWENJUAN);
                goActivityByAction(RelUtil.DR_IM_QUES);
            } else if (ChatInputMore.TYPE_CUSTOM_SCALE == tempItem.type) {
                LogHelper.d("发送量表");
                UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_CHATDETAILLIANGBIAO);
                goActivityByAction(RelUtil.DR_IM_SCALES);
            } else if (ChatInputMore.TYPE_CUSTOM_KEY == tempItem.type) {
                LogHelper.d("发送指标");
                UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_CHATDETAILZHIBIAO);
                goActivityByAction(RelUtil.DR_HEALTHDATA_ALLINDICATORLIST);
            } else if (ChatInputMore.TYPE_CUSTOM_KNOWLEDGE == tempItem.type) {
                LogHelper.d("发送患教");
                UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_CHATDETAILHUANJIAOZILIAO);
                goActivityByAction(tempItem.action.rel);
            }
        }
    }

    /**
     * Categories 1 to 4 get fixed labels, and any other category uses its categoryName, always
     * followed by the "[customMsg]" tag. For category 5 named "Diet", userData becomes
     * "name|$|Diet|$|[customMsg]". The message body is the domain serialised to JSON.
     */
    public void sendCustomMessage(QuestionJsonDomain questionDomain) {
        String userData = null;
        if (questionDomain.category.intValue() == 1) {
            userData = currentMember.userName + "|$|[问卷]|$|[customMsg]";
        } else if (questionDomain.category.intValue() == 2) {
            userData = currentMember.userName + "|$|[量表]|$|[customMsg]";
        } else if (questionDomain.category.intValue() == 3) {
            userData = currentMember.userName + "|$|[关键指标]|$|[customMsg]";
        } else if (questionDomain.category.intValue() == 4) {
            userData = currentMember.userName + "|$|[患教资料]|$|[customMsg]";
        } else {
            userData = currentMember.userName + "|$|" + questionDomain.categoryName + "|$|[customMsg]";
        }
        MessageIm message = new TextMessageIm(GsonUtil.toJson(questionDomain), userData);
        presenter.sendMessage(message.getTXMessage());
    }

    /**
     * Both actions are looked up in the group response. Without that response only an error toast
     * is shown. The opened screen receives ISSENDTOPATIENT = true in its bundle.
     */
    public void goActivityByAction(String rel) {
        if (resultDomain != null && resultDomain.data != null && resultDomain.data.actions != null) {
            ActionDomain action = RelUtil.getLinkDomian(resultDomain.data.actions, RelUtil.DR_CASE_DETAIL);
            ActionDomain actionRel = RelUtil.getLinkDomian(resultDomain.data.actions, rel);
            if (action != null) { // 存在该action表示患者主要诊断尚未填写
                showTost("请先填写患者的主要诊断");
                if (getActivity() instanceof PatientDetailActivity) {
                    ((PatientDetailActivity) getActivity()).setCurrentPage(0); // 选择到信息页面
                }
            } else {
                // Reached only when DR_CASE_DETAIL is absent from the response.
                Bundle bundle = new Bundle();
                bundle.putBoolean("ISSENDTOPATIENT", true);
                RelUtil.goActivityByActionWithBundle(ct, actionRel, bundle);
            }
        } else {
            showTost("服务器错误");
        }
    }

    @Override
    public void navToChatDetail(Context context, Object obj) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && fileUri != null) {
                String picturePath = fileUri.getPath();
                picturePath = PhotoTool.imageCompressForBytes(picturePath, MyViewTool.getWindow().width);
                sendImage(picturePath);
            }
        } else if (requestCode == IMAGE_STORE) {
            if (resultCode == Activity.RESULT_OK) {
                String picturePath = FileUtil.getImageFilePath(getActivity(), data.getData());
                picturePath = PhotoTool.imageCompressForBytes(picturePath, MyViewTool.getWindow().width);
                sendImage(picturePath);
            }
        }
    }

    @Override
    protected void loadMoreData() {
    }

    @Override
    protected void loadNewData() {
    }

    private HttpResultGroupMemberDomain resultDomain;
    private HttpResultStringDomain resultSuccessDomain;

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        if (errCode == 0) {
            switch (what) {
                case HANDLER_SEND_MSG:
                    resultSuccessDomain = (HttpResultStringDomain) data;
                    if (resultSuccessDomain.apiStatus == 0) {
                        if (resultSuccessDomain.data != null && !TextUtils.isEmpty(resultSuccessDomain.data.result)) {
                            insertDisturbInitMsg(resultSuccessDomain.data.result);
                        }
                    } else {
                        showTostError(resultSuccessDomain.info);
                    }
                    break;
                case 100:
                    resultDomain = (HttpResultGroupMemberDomain) data;
                    if (resultDomain.apiStatus == 0) {
                        // A nonzero data.status shows the no-group hint and returns before
                        // dismissDialog at the end of this method runs.
                        if (resultDomain.data.status != 0) { // 未建组时显示提示
                            layout_patient_without_group.setVisibility(android.view.View.VISIBLE);
                            return;
                        } else {
                            layout_patient_without_group.setVisibility(android.view.View.GONE);
                            // Order matters here. identify must be set before setUI reads local
                            // messages for it, and setGroupUI fills member_maps afterwards.
                            title = resultDomain.data.groupName;
                            identify = resultDomain.data.groupId;
                            commDBDAO.updateConversationRead(identify);
                            initTitle();
                            setUI();
                            setGroupUI();// 初始化数据
                        }
                    } else {
                        setLoadProgerss(false);
                        layout_patient_without_group.setVisibility(android.view.View.VISIBLE);
                    }
                    break;
                default:
                    break;
            }

        } else {
            // Only the group load clears the progress indicator on a transport error. Every error
            // code is passed to checkCentreError.
            if (100 == what) {
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        dismissDialog();
    }

    /**
     * Appends the server's reply text as a GroupSystem notice stamped with the current time in
     * seconds and a random UUID id, then scrolls to the end. The notice exists only in
     * messageList.
     */
    private void insertDisturbInitMsg(String msgInfo) {
        TXChatMessageDomain notice = new TXChatMessageDomain();
        long date = System.currentTimeMillis() / 1000;
        notice.messageType = TIMElemType.GroupSystem.ordinal();
        notice.date = date;
        notice.messageId = UUID.randomUUID().toString();
        notice.conversationPeer = identify;
        notice.text = msgInfo;
        notice.isSelf = -1;
        notice.isRead = 1;

        MessageIm noticeIM = MessageFactory.getMessage(notice);
        if (messageList.size() == 0) {
            noticeIM.setHasTimeNew(null);
        } else {
            noticeIM.setHasTimeNew(messageList.get(messageList.size() - 1).getMessage());
        }
        messageList.add(noticeIM);
        adapter.notifyDataSetChanged();
        actualListView.setSelection(adapter.getCount() - 1);// 滚到最后
    }

    /**
     * Hides this fragment's own title bar when the activity manager returns a
     * PatientDetailActivity and resets that activity's title area. The "more" icon is hidden when
     * a WorkspaceDetailActivity or a GroupDetailActivity instance is found.
     */
    private void initTitle() {
        PatientDetailActivity activity =
            GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
        if (activity != null) {
            rl_title.setVisibility(android.view.View.GONE); // 在患者详情页面设置IM为一个单独的fragment而不是activity
        } else {
            rl_title.setVisibility(android.view.View.VISIBLE);
        }
        if (activity != null) {
            activity.setTitlePatientOtherInf("", null,null,2);
        }

        WorkspaceDetailActivity workspaceActivity =
            GoGoActivityManager.getActivityManager().getActivity(WorkspaceDetailActivity.class);
        GroupDetailActivity groupActivity =
            GoGoActivityManager.getActivityManager().getActivity(GroupDetailActivity.class);
        if (workspaceActivity != null || groupActivity != null) {
            iv_right.setVisibility(android.view.View.GONE);
        } else {
            iv_right.setVisibility(android.view.View.VISIBLE);
            iv_right.setImageResource(R.drawable.information_btn_more_xml);
        }
    }

    @Override
    public void changeToTXChatMessage(List<TIMMessage> messages) {
        SelfDBEvent.changeToTXChatMessage(messages);
    }

    /**
     * 消息发送失败后，将该消息去掉
     * 
     * @param msgId
     */
    @Override
    public void removeSendFaildMessage(String msgId) {
        TXChatMessageDomain temp = commDBDAO.getTXMsgById(msgId);
        if (temp != null) {
            MessageIm tempIM = MessageFactory.getMessage(temp);
            messageList.remove(tempIM);
        }
    }

    @Override
    public String getMemberData(String sender) {
        GroupMemberDomain groupMemberDomain = member_maps.get(sender);
        String json = null;
        if (groupMemberDomain != null) {
            json = GsonUtil.toJson(groupMemberDomain);
        }
        return json;
    }

    @Subscriber(tag = "eventbus_refresh_chat")
    public void refreshChat(BaseEvent event) {
        if (EventBusUtil.NEED_REFRESH == event.getMessage()) {
            refresh();
        }
    }

    @Override
    public void refresh() {
        super.refresh();
        httpLoading = false;
        loadInitData();
    }
}
