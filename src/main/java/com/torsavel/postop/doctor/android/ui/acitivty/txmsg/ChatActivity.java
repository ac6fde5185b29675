/*
 * Runs one group chat screen. The ActionDomain from the intent fetches the group data (request tag
 * 100). When that request succeeds, the result sets the title, the "more" panel items and the
 * member lookup map, then asks the presenter for messages. Messages live in a local database
 * (commDBDAO) and are copied into messageList, which backs ChatAdapter. New or updated messages
 * arrive on the event bus tag "get_new_im_message" and are fetched from the database by id.
 * Outgoing messages carry userData of the form "userName|$|[tag]", and each confirmed send is
 * summarised to the server. identify and type come from intentData and must be set before initUI
 * builds the presenter.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.txmsg;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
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
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.msg.GroupDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddRecordTeletextOrExaminationActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.WorkspaceDetailActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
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

public class ChatActivity extends BaseListFragmentActivity<Object> implements
		ChatView {
	/**
	 * Intent extra keys shared by navToChat and intentData; all three extras must be present or
	 * the screen closes.
	 */
	private static final String EXTRA_CONVERSATION_TYPE = "extra_conversation_type";
	private static final String EXTRA_IDENTIFY = "extra_identify";
	/**
	 * Request code for the group-settings screen opened from the right title icon;
	 * onActivityResult reads its returned member or close flag.
	 */
	public final int REQUESTCODE_GROUPSETTINGS = 20;
	/**
	 * Codes 13 and 14 tell mHandler what to do with an image saved by saveImage; code 12 tags the
	 * HTTP request that posts a send summary.
	 */
	public final int HANDLER_SAVE_LOCAL_IMAGE = 13;
	public final int HANDLER_SEND_MSG = 12;
	public final int HANDLER_JUMP_2_PATIENT = 14;

	/**
	 * Ordered oldest at index 0 to newest at the end. Database pages are inserted at the front,
	 * live messages are appended, and the same list object is handed to the adapter and to
	 * getMessageList.
	 */
	private List<MessageIm> messageList = new ArrayList<MessageIm>();
	private ChatAdapter adapter;
	private ChatInput input;
	private EditText editText;

	private RecorderUtil recorder = new RecorderUtil();
	private VoiceSendingView voiceSendingView;
	private ActionDomain actionDomain = null;
	private ChatNewPersenter presenter;
	private static final int CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE = 100;
	private static final int IMAGE_STORE = 200;
	private List<GroupMemberDomain> doctors_list;
	private List<GroupMemberDomain> patient_list;
	/**
	 * Keyed by the userId as a string and also by voipAccount when present, so getMemberData can
	 * resolve a sender by either id; patients are added after doctors and overwrite equal keys.
	 */
	private HashMap<String, GroupMemberDomain> member_maps;
	/**
	 * Its userName starts every outgoing userData string; it is set by setGroupUI and replaced
	 * when group settings returns an edited member.
	 */
	private GroupMemberDomain currentMember;
	/**
	 * Target file for the camera capture; it is kept in the saved instance state so it survives
	 * recreation of the activity while the camera app is in front.
	 */
	private Uri fileUri;
	@ViewInject(R.id.iv_right)
	ImageView iv_right;
	private String identify;
	private TIMConversationType type;
	/**
	 * Group data from request 100; it is the source for the title, the more-panel actions, the
	 * member lists, the empty-chat notice and the long-press group type check.
	 */
	private HttpResultGroupMemberDomain resultDomain;
	private HttpResultStringDomain resultSuccessDomain;

	String title = null;

	/**
	 * Created on the main thread, so saveImage's worker thread can post here to show toasts and
	 * start activities safely; msg.obj is the saved file path.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Any dialog is dismissed before every message, whichever case follows.
			DismissDialog();
			if (msg.what == HANDLER_SAVE_LOCAL_IMAGE) {
				ChatActivity.this.showTost("照片已保存至" + msg.obj.toString() + "文件");
			} else if (msg.what == HANDLER_JUMP_2_PATIENT) {
				if (resultDomain != null && resultDomain.data != null) {
					if (resultDomain.data.addRecordAction == null) {
						showTost("服务器打瞌睡了");
					} else {
						Intent in = new Intent(ct,
								AddRecordTeletextOrExaminationActivity.class);
						in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN,
								resultDomain.data.addRecordAction);
						ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
						PhotoInfo photo = new PhotoInfo();
						// Both path fields get the same saved path string.
						photo.path_absolute = (String) msg.obj;
						photo.path_file = (String) msg.obj;
						photos.add(photo);
						in.putExtra(
								AddRecordTeletextOrExaminationActivity.EXTRA_PHOTO_PATH,
								photos);
						in.putExtra(
								AddRecordTeletextOrExaminationActivity.EXTRA_BOOLEAN_EDIT_TELETEXT,
								true);
						IntentTool.startActivity(ct, in);
					}
				}

			}
		};
	};

	/**
	 * On ACTION_DOWN it hides the soft keyboard when the touch lands outside the focused edit
	 * field, then dispatches normally. Other actions go straight to the window and fall back to
	 * onTouchEvent, as the default Activity dispatch does.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();

			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * For the chat edit text, the bounds checked are those of the whole input panel, so taps on
	 * the panel's buttons keep the keyboard up; any other EditText is checked against its own
	 * bounds. Example: a panel at window (0,1200) sized 1080x150 keeps the keyboard for a touch at
	 * y=1250 and hides it for y=800. The comparisons are strict, so a touch exactly on an edge
	 * counts as outside.
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		if ((editText != null) && (v != null) && (v.equals(editText))) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			input.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + input.getHeight();
			int right = left + input.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		} else if ((v != null) && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			// 获取输入框当前的location位置
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				// 点击的是输入框区域，保留点击EditText的事件
				return false;
			} else {
				return true;
			}
		}

		// With no focus, or focus on a non-EditText view, the keyboard is left alone.
		return false;
	}

	@Override
	public void refresh() {
		// Refreshing re-requests the group data; the success path in handleHttpResult then
		// rebuilds the panel items, the message list and the member map.
		loadInitData();
	}


	/**
	 * Starts the chat with the extras that intentData requires; a blank identify or a null type or
	 * action makes the new screen finish immediately.
	 */
	public static void navToChat(Context context, String identify,TIMConversationType type,ActionDomain action){
		Intent in = new Intent(context,ChatActivity.class);
		in.putExtra(EXTRA_IDENTIFY,identify);
		in.putExtra(EXTRA_CONVERSATION_TYPE,type);
		in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
		context.startActivity(in);
	}



	/**
	 * Album and camera items are always first. The other four items appear only when group data
	 * has loaded and the matching action link exists. Patient education uses APP_U_MYGUIDE and
	 * falls back to DR_GUIDE_MAIN, and the action chosen is what sendCustom later opens through
	 * the item's rel. resultDomain.data is read without a null check once resultDomain is set.
	 */
	private List<ChatInputMore> intChatMoreItem() {
		List<ChatInputMore> list = new ArrayList<ChatInputMore>();
		list.add(new ChatInputMore(new ActionDomain("image"),
				R.drawable.information_btn_zhaopian_selector, "图片", ChatInputMore.TYPE_IMAGE_STORE));
		list.add(new ChatInputMore(new ActionDomain("image"),
				R.drawable.information_btn_paizhao_selector, "拍摄", ChatInputMore.TYPE_IMAGE_TAKE_PHOTO));
		if (resultDomain != null) {
			ActionDomain ques = RelUtil.getLinkDomian(
					resultDomain.data.actions, RelUtil.DR_IM_QUES);
			ActionDomain scale = RelUtil.getLinkDomian(
					resultDomain.data.actions, RelUtil.DR_IM_SCALES);
			ActionDomain key = RelUtil.getLinkDomian(resultDomain.data.actions,
					RelUtil.DR_HEALTHDATA_ALLINDICATORLIST);
			ActionDomain knowledge = RelUtil.getLinkDomian(
					resultDomain.data.actions,RelUtil.APP_U_MYGUIDE);
			if (ques != null)
				list.add(new ChatInputMore(ques,
						R.drawable.information_btn_wenjuan_selector, "随访问卷", ChatInputMore.TYPE_CUSTOM_QUESTION));
			if (scale != null)
				list.add(new ChatInputMore(scale,
						R.drawable.information_btn_liangbiao_selector, "随访量表",
						ChatInputMore.TYPE_CUSTOM_SCALE));
			if (key != null){
				list.add(new ChatInputMore(key,
						R.drawable.information_btn_zhibaio_selector, "关键指标", ChatInputMore.TYPE_CUSTOM_KEY));
			}
			if (knowledge != null){
				list.add(new ChatInputMore(knowledge,
						R.drawable.information_btn_huanjiao_selector, "患教资料", ChatInputMore.TYPE_CUSTOM_KNOWLEDGE));
			}else{
				knowledge = RelUtil.getLinkDomian(
						resultDomain.data.actions, RelUtil.DR_GUIDE_MAIN);
				if(knowledge != null){
					list.add(new ChatInputMore(knowledge,
							R.drawable.information_btn_huanjiao_selector, "患教资料", ChatInputMore.TYPE_CUSTOM_KNOWLEDGE));
				}
			}

		}
		return list;

	}

	@Override
	protected void initUI() {
		super.initUI();
		registerEventBus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		closePullDownRefresh();
		closePullUpRefresh();
		initTitle();

		// The presenter is bound to the conversation peer and type read by intentData.
		presenter = new ChatNewPersenter(this, identify, type);
		input = (ChatInput) findViewById(R.id.input_panel);
		editText = (EditText) input.findViewById(R.id.input);
		voiceSendingView = (VoiceSendingView) findViewById(R.id.voice_sending);
		input.setChatView(this);
		// On first setup resultDomain is still null, so only the album and camera items show;
		// setUI replaces the list once group data arrives.
		input.setMoreItem(intChatMoreItem());
		// 按下列表时收起输入面板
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
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				}
			});
		// The save/add-record dialog is offered only for image messages in groups whose groupType
		// is 1; the listener returns true for every item, so the long press is always consumed.
		actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,int position, long id) {
				final MessageIm tempMessage = messageList.get(position);
				if (tempMessage.getMessageType() == TIMElemType.Image.ordinal()&& resultDomain.data.groupType==1) {
					final ImageMessageIm imageMessage = (ImageMessageIm) tempMessage;
					DialogHelper.getBottomWithThreeDialog(ct,new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//添加为该患者记录
							saveImage(imageMessage.getOriginalImageUrl(), HANDLER_JUMP_2_PATIENT);
						}
					},new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									saveImage(imageMessage.getOriginalImageUrl(), HANDLER_SAVE_LOCAL_IMAGE);
								}
							},null,"请选择方式", "添加为该患者记录", "保存到本地", "取消");
				}
				return true;
			}
		});
		// Pages older history. When scrolling stops with item 0 at the top, up to 20 messages
		// older than the current first message (by its database _id) are prepended without jumping
		// to the bottom.
		actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			private int firstItem;// 当前第一个可见的item的position

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
					if(firstItem == 0){
						final MessageIm firstMsg = messageList.get(0);
						if(firstMsg != null){
							getAndShowMessgeFromDB(identify,20,firstMsg.getMessage()._id,false);
						}
					}

				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

				firstItem = firstVisibleItem;


			}
		});
		actualListView.setDivider(null);
		// 注册上下文菜单
		registerForContextMenu(actualListView);

		loadInitData();
		setIsCoustomDispatchTouchEvent(true);

	}




	/**
	 * Saving to the DCIM folder runs off the main thread. On success the path goes to mHandler
	 * under the given what code. A null uri posts nothing, so no toast or navigation follows.
	 */
	private void saveImage(final String url , final int what){

		DismissDialog();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri uri = FileUtils.saveImageToDCIM(url);
				if(uri != null){
					Message msg = Message.obtain();
					msg.obj = uri.getPath();
					LogHelper.i("path",uri.getPath());
					msg.what = what;
					mHandler.sendMessage(msg);
				}
			}
		}).start();

	}



	@Override
	protected boolean intentData() {
		Intent intent = getIntent();
		actionDomain = (ActionDomain) intent.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);

		identify = getIntent().getStringExtra(EXTRA_IDENTIFY);
		type = (TIMConversationType) getIntent().getSerializableExtra(EXTRA_CONVERSATION_TYPE);
		if (actionDomain == null || TextUtils.isEmpty(identify) || type==null){
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.tx_activity_im_chat_main);
		if (savedInstanceState != null) {
			fileUri = savedInstanceState.getParcelable("state_file_uri");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (fileUri != null) {
			outState.putParcelable("state_file_uri", fileUri);
		}
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		resetLoadState();
		Http2Service.doHttp(HttpResultGroupMemberDomain.class, actionDomain, null, this, 100);
	}

	@Override
	protected void setUI() {
		/*重置输入更多 */
		input.setMoreItem(intChatMoreItem());
		if (adapter == null) {
			adapter = new ChatAdapter(this, R.layout.tx_item_chat_message1,messageList, presenter);
			actualListView.setAdapter(adapter);
		}

		messageList.clear();
		TXChatMessageDomain secondLastMsg = commDBDAO.getLastSecondTXMsg(identify);
		TXChatMessageDomain lastMsg = commDBDAO.getLastTXMsg(identify);
		String lastMessageId;
		String secondLastMessageId;
		if (lastMsg == null) {
			lastMessageId = "";
		} else {
			lastMessageId = lastMsg.messageId;
		}
		if (secondLastMsg == null) {
			secondLastMessageId = "";
		} else {
			secondLastMessageId = secondLastMsg.messageId;
		}
		presenter.getMessage(lastMessageId, secondLastMessageId);
		commDBDAO.updateConversationRead(identify);
		rightTitleBtnClick();
	}

	/**
	 * Rebuilds the member lookup from the latest group data; it runs after setUI on each
	 * successful load.
	 */
	protected void setGroupUI(){
		doctors_list = resultDomain.data.doctors;
		patient_list = resultDomain.data.patients;
		currentMember = resultDomain.data.currentMember;
		member_maps = new HashMap<>();
		if(doctors_list != null){
			for(GroupMemberDomain tempMember :doctors_list){
				member_maps.put(""+tempMember.userId,tempMember);
				if(!TextUtils.isEmpty(tempMember.voipAccount)){
					member_maps.put(""+tempMember.voipAccount,tempMember);
				}
			}
		}
		if(patient_list != null){
			for(GroupMemberDomain tempMember :patient_list){
				member_maps.put(""+tempMember.userId,tempMember);
				if(!TextUtils.isEmpty(tempMember.voipAccount)){
					member_maps.put(tempMember.voipAccount,tempMember);
				}
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (presenter != null)
			presenter.setReadMessage();
		commDBDAO.updateConversationRead(identify);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterEventBus();
	}

	/**
	 * Handles only events whose peer is empty or equals this chat's identify. When a message id
	 * and SDK message are given, the stored row is converted and either replaces the entry with
	 * the same messageId (a status update) or is appended, unless isInsert is set, in which case
	 * it is always appended. The message is then marked read locally and in the conversation.
	 * Without an id or message, the latest 20 rows are reloaded instead.
	 */
	@Subscriber(tag = "get_new_im_message")
	public void getIMmsg(BaseEvent event) {
		if (event.getMessage() != null && event.getMessage() instanceof EventGetMsgDomain) {
			EventGetMsgDomain domain =(EventGetMsgDomain) event.getMessage();
			LogHelper.i("TXIMDEV", "MyMsgBoardCast");
			String msgId = domain.msgId;
			String peer = domain.peer;
			if(TextUtils.isEmpty(peer) || identify.equals(peer)){
				if (!TextUtils.isEmpty(msgId) && domain.msg != null) {
					// 根据当前消息Id ,在本地数据库中查出唯一消息, 交由方法判断
					TXChatMessageDomain msg = commDBDAO.getTXMsgById(msgId);
					boolean isInsert = domain.isInsert;
					if (msg == null) {
						// The id is not in the database yet, so only the adapter is refreshed.
						adapter.notifyDataSetChanged();
					} else {
						final MessageIm mMessage = MessageFactory.getMessage(msg);
						if (mMessage != null) {
							boolean isExist = false;
							if(!isInsert){
								if (messageList.size() == 0) {
									// The time-divider reference is the current last message, or
									// none when the list is empty.
									mMessage.setHasTimeNew(null);
								} else {
									mMessage.setHasTimeNew(messageList.get(messageList.size() - 1).getMessage());
								}
								for (int i1 = 0; i1 < this.messageList.size(); i1++) {
									final MessageIm origMessage = messageList.get(i1);
									if (origMessage.getMessage().messageId.equals(mMessage.getMessage().messageId)) {
										this.messageList.set(i1, mMessage);
										isExist = true;
										break;
									}
								}
							}

							if (!isExist)
								messageList.add(mMessage);
							adapter.notifyDataSetChanged();
							actualListView.setSelection(adapter.getCount() - 1);
						}
						commDBDAO.setOneTXMessageRead(msgId);
						TIMConversation conversation = TIMManager.getInstance()
								.getConversation(type, identify);
						if (conversation != null) {
							if (domain.msg != null)
								conversation.setReadMessage(domain.msg);
							else
								conversation.setReadMessage();

						}
					}
				} else {
					// Reloads from the database with _id 0 and scrolls to the bottom, then stops
					// the progress indicator.
					getAndShowMessgeFromDB(identify, 20, 0, true);
					this.setProgerssDismiss();
				}
			}
		}
	}


	@Subscriber(tag = "eventbus_refresh_chat")
	public void refreshUI(BaseEvent event) {
		if (EventBusUtil.NEED_REFRESH == event.getMessage()) {
			refresh();
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	public void showMessage(TIMMessage message) {

	}

	/**
	 * The DAO result is walked in order, and each message is inserted at index 0, which reverses
	 * it. A message still marked Sending is shown as SendFail. Each message's time divider
	 * compares it with the next DAO entry, the one inserted just above it. Example: DAO rows
	 * [m3,m2,m1] become [m1,m2,m3,…existing], with m3 compared to m2, m2 to m1, and m1 to nothing.
	 */
	@Override
	public void getAndShowMessgeFromDB(String peer, int limit, int _id,
			boolean isMoveBottom) {
		int newMsgNum = 0;// 读出消息存入messageList
		List<TXChatMessageDomain> messages = commDBDAO.getTXMsgs(peer, limit,
				_id);
		for (int i = 0; i < messages.size(); i++) {
			if( messages.get(i).sendStatus == TIMMessageStatus.Sending.ordinal()){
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

		// An empty chat gets the group's notice text as a system message built only in memory,
		// with a random id and the current time in seconds.
		if(messageList.size() ==0 && resultDomain != null && resultDomain.data != null && !TextUtils.isEmpty(resultDomain.data.message)){
			TXChatMessageDomain notice = new TXChatMessageDomain();
			long date = System.currentTimeMillis()/1000;
			notice.messageType = TIMElemType.GroupSystem.ordinal();
			notice.date =date;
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

		// newMsgNum counts the entries added. Selecting index newMsgNum keeps the previously first
		// message at the top after a prepend; for example, after 20 older rows it moves to index
		// 20, where the old index 0 now sits.
		if (newMsgNum != 0) {
			if (newMsgNum > 0) {
				this.adapter.notifyDataSetChanged(); // 全部刷新

			}
			if (isMoveBottom)
				actualListView.setSelection(adapter.getCount() - 1);
			else
				actualListView.setSelection(newMsgNum);// 跳到指定的位置
		}

	}

	@Override
	public void showMessage(List<TIMMessage> messages) {

	}

	@Override
	public void onSendMessageSuccess(TIMMessage message) {
		if (!commDBDAO.isExistMsg(message.getMsgId())) {
			MessageEvent.getInstance().onNewMessage(message);
		} else {
			MessageEvent.getInstance().onNewMessage(message); // 将发送的消息刷出去,不做更改// 根据最新的本地数据库中的消息数据对list进行状态确认
			TXChatMessageDomain tempMessageDomain = commDBDAO
					.getTXMsgById(message.getMsgId());
			if (tempMessageDomain != null) {
				ActionDomain action = commDBDAO
						.getActionDomainByRel(RelUtil.DR_IM_SEND);
				if (action != null) {
					String content = tempMessageDomain.text;
					if (tempMessageDomain.messageType == TIMElemType.Sound
							.ordinal()) {
						content = "[语音]";
					} else if (tempMessageDomain.messageType == TIMElemType.Image
							.ordinal()) {
						content = "[图片]";
					} else if (tempMessageDomain.messageType == TIMElemType.Text
							.ordinal()) {
						if(tempMessageDomain.userData.contains("[礼物]")){
							content = "[礼物]";
						}else if(tempMessageDomain.userData.contains("[问卷]")){
							content = "[问卷]";
						}else if(tempMessageDomain.userData.contains("[量表]")){
							content = "[量表]";
						}else if(tempMessageDomain.userData.contains("[关键指标]")){
							content = "[关键指标]";
						}else if(tempMessageDomain.userData.contains("[患教资料]")){
							content = "[患教资料]";
						}else if(tempMessageDomain.userData.contains("[customMsg]")){
							content = "[新消息]";
							String[] split = tempMessageDomain.userData.split("\\|\\$\\|");
							if(split.length >2 && !TextUtils.isEmpty(split[1]) && !  "[customMsg]".equals(split[1]))
							content = split[1];
						}
					}
					Map<String, String> params = new HashMap<String, String>();
					params.put("groupId", tempMessageDomain.conversationPeer);
					params.put("content", content);
					params.put("messageType", "4");

					Http2Service.doHttp(HttpResultStringDomain.class, action, params, this, HANDLER_SEND_MSG);
				}
			}
		}
	}

	/**
	 * Reports a failed send through the APP_IM_ERROR action, sending nothing when that action or
	 * the message's conversation is missing. Code and description are joined into the single
	 * errorCode field, and a toast confirms a successful upload.
	 */
	private void sendImError(int code, String desc, TIMMessage message) {
		ActionDomain action = commDBDAO.getActionDomainByRel(RelUtil.APP_IM_ERROR);
		if (action != null) {
			HashMap<String, String> params = new HashMap<String, String>();
			if (message == null || message.getConversation() == null)
				return;
			params.put("userId", MyViewTool.getAccount().userId + "");// 错误发送者
			params.put("groupId", message.getConversation().getPeer());// 出错的群ID
			String errorInfo = "";
			errorInfo += "错误码:" + code + "错误信息:" + desc;
			params.put("errorCode", errorInfo);
			Http2Service.doNewHttp( BaseDomain.class, action, params,new IDataCallBack() {

				@Override
				public void handleHttpResult(int errCode, int what,Object obj) {
					if (errCode == 0) {
						showTost("错误信息已发送至服务器,请等待后台处理");
					}

				}

			},0);

		}

	}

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
		Intent intent_photo = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		if (intent_photo.resolveActivity(getPackageManager()) != null) {
			// Create a file to save the image
			File tempFile = FileUtil.getTempFile(FileUtil.FileType.IMG);
			if (tempFile != null)
				fileUri = Uri.fromFile(tempFile);
			intent_photo.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
			startActivityForResult(intent_photo, CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE);
		}
	}

	@Override
	public void reConnectTXIM() {
		showTost("正在连接~");
		TXUserDomain txUserDomain = MyViewTool.getUser().user.tencentIMDto;

		txUserDomain.id = MyViewTool.getUser().user.id + "";
		TxImLoginPersenter.getInstance().start(
				ct.getApplicationContext(),
				Constants.TX_IM_LOG_LEVEL,txUserDomain, new SplashView() {

					@Override
					public void navToHome() {
						SelfDBEvent.getInstance();
						ChatActivity.this.refresh();
					}

					@Override
					public void navToLogin(int status, String desc) {

						switch (status) {
						case 6012:
							showTost("无法登录聊天帐号,正在重连~");
							reConnectTXIM();
							break;
						case 6208:
							MyViewTool.setLogout(ct, false);
							break;
						default:
							break;
						}

					}

					@Override
					public boolean isUserLogin() {
						return CommUtil.IS_LOGIN;
					}
				});
	}

	@Override
	public void compareLocalDBMessages(List<TIMMessage> timMessages, int unReadNum) {
		if (unReadNum <= 0 || timMessages.size() == 0)
			return;
		List<TXChatMessageDomain> tempLocalMsgList = commDBDAO.getTXMsgs(
				identify, unReadNum, 0);
		if (tempLocalMsgList.size() == 0)
			return;
		for (TXChatMessageDomain tempLocalMsg : tempLocalMsgList) {
			for (TIMMessage remoteMsg : timMessages) {
				if (tempLocalMsg.equals(remoteMsg)) {
					commDBDAO.deleteTXMsgById(tempLocalMsg.messageId);
				}
			}
		}

	}

	@Override
	public List getMessageList() {
		return messageList;
	}

	@Override
	public void sendText() {
		String userData = currentMember.userName+"|$|[文本]";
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
		String userData = currentMember.userName+"|$|[语音]";
		recorder.stopRecording();
		if (recorder.getTimeInterval() < 1) {
			Toast.makeText(this, "录音过短,请重试", Toast.LENGTH_SHORT).show();

		} else {
			MessageIm message = new VoiceMessageIm(recorder.getTimeInterval(),
					recorder.getFilePath(), userData);
			presenter.sendMessage(message.getTXMessage());
		}

	}

	@Override
	public void sendVideo(String fileName) {

	}

	/**
	 * Files over 10 * 1024 * 1024 = 10,485,760 bytes are refused, as are missing files; a null
	 * path is ignored silently.
	 */
	private void sendImage(String path) {
		String userData = currentMember.userName+"|$|[图片]";
		if (path != null) {
			File file = new File(path);
			if (file.exists()) {
				if (file.length() > 10 * 1024 * 1024) {
					Toast.makeText(
							this,
							getString(R.string.chat_file_too_large), Toast.LENGTH_SHORT).show();
				} else {
					MessageIm message = new ImageMessageIm(path, userData);
					presenter.sendMessage(message.getTXMessage());
				}
			} else {
				Toast.makeText(this,getString(R.string.chat_file_not_exist),Toast.LENGTH_SHORT).show();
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
				UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_CHATDETAILWENJUAN);
				goActivityByAction(RelUtil.DR_IM_QUES);

			} else if (ChatInputMore.TYPE_CUSTOM_SCALE == tempItem.type) {
				LogHelper.d("发送量表");
				UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_CHATDETAILLIANGBIAO);
				goActivityByAction(RelUtil.DR_IM_SCALES);
			} else if (ChatInputMore.TYPE_CUSTOM_KEY == tempItem.type) {
				LogHelper.d("发送指标");
				UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_CHATDETAILZHIBIAO);
				goActivityByAction(RelUtil.DR_HEALTHDATA_ALLINDICATORLIST);
			}else if (ChatInputMore.TYPE_CUSTOM_KNOWLEDGE == tempItem.type) {
				LogHelper.d("发送患教");
				UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_CHATDETAILHUANJIAOZILIAO);
				goActivityByAction(tempItem.action.rel);
			}
		}

	}


	/**
	 * The body is the item as JSON. userData has three segments: name, a category tag (fixed for
	 * categories 1–4, otherwise categoryName) and "[customMsg]", which onSendMessageSuccess later
	 * uses to build its summary.
	 */
	public void sendCustomMessage(QuestionJsonDomain questionDomain){
		String userData = "";
		if (questionDomain.category == 1) {
			userData =  currentMember.userName +"|$|[问卷]"+"|$|[customMsg]";
		} else if (questionDomain.category== 2) {
			userData =  currentMember.userName +"|$|[量表]"+"|$|[customMsg]";
		}else if (questionDomain.category== 3) {
			userData =  currentMember.userName +"|$|[关键指标]"+"|$|[customMsg]";
		}else if (questionDomain.category== 4) {
			userData =  currentMember.userName +"|$|[患教资料]"+"|$|[customMsg]";
		}else{
			userData =  currentMember.userName +"|$|"+questionDomain.categoryName+"|$|[customMsg]";
		}
		MessageIm message = new TextMessageIm(GsonUtil.toJson(questionDomain),userData);
		presenter.sendMessage(message.getTXMessage());
	}

	/**
	 * If the group data carries a DR_CASE_DETAIL link, the user is sent to fill in the diagnosis
	 * instead of the requested screen. Otherwise the rel's screen opens with ISSENDTOPATIENT set
	 * to true.
	 */
	public void goActivityByAction(String rel) {
		if (resultDomain == null || resultDomain.data == null || resultDomain.data.actions == null) {
			showTost("服务器错误");
		} else {
			ActionDomain action = RelUtil.getLinkDomian(resultDomain.data.actions, RelUtil.DR_CASE_DETAIL);
			ActionDomain actionRel = RelUtil.getLinkDomian(resultDomain.data.actions, rel);
			if (action != null) {
				showTost("请先填写患者的主要诊断");
				RelUtil.goActivityByAction(ct, action);
			} else {
				Bundle bundle = new Bundle();
				bundle.putBoolean("ISSENDTOPATIENT", true);
				RelUtil.goActivityByActionWithBundle(ct, actionRel,bundle);
			}
		}
	}

	@Override
	public void navToChatDetail(Context context, Object obj) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == CAPTURE_IMAGE_ACTIVITY_REQUEST_CODE) {
			if (resultCode == RESULT_OK && fileUri != null) {
				String picturePath = fileUri.getPath();
				picturePath = PhotoTool.imageCompressForBytes(picturePath,MyViewTool.getWindow().width);
				sendImage(picturePath);
			}
		} else if (requestCode == IMAGE_STORE) {
			if (resultCode == RESULT_OK) {
				//得到图片的全路径
				String picturePath = FileUtil.getImageFilePath(this, data.getData());
				picturePath = PhotoTool.imageCompressForBytes(picturePath,
						MyViewTool.getWindow().width);
				sendImage(picturePath);
			}
		} else {
			if (requestCode == REQUESTCODE_GROUPSETTINGS && data != null) {
				boolean close = false;
				GroupMemberDomain tempResult = (GroupMemberDomain) data.getSerializableExtra(CommUtil.EXTRA_DOMAIN);
				if(tempResult != null){
					resultDomain.data.currentMember = tempResult;
					currentMember = tempResult;
					if(member_maps != null && member_maps.containsKey(""+tempResult.userId)){
						member_maps.put(""+tempResult.userId,tempResult);
					}
				}else{
					close = data.getBooleanExtra(CommUtil.EXTRA_FLAG, false);
					if (close) {
						finish();
					}
				}
				adapter.notifyDataSetChanged();
				actualListView.setSelection(adapter.getCount() - 1);
			}
		}
	}

	@Override
	protected void loadMoreData() {

	}

	@Override
	protected void loadNewData() {

	}

	/**
	 * Counts doctors plus patients, treating a null list as zero. Example: groupName "A" with 2
	 * doctors and 3 patients gives "A(5人)".
	 */
	private String assembleTitleName() {
		int doctorsSize = 0, patientSize = 0;
		if (resultDomain.data.doctors != null)
			doctorsSize = resultDomain.data.doctors.size();
		if (resultDomain.data.patients != null)
			patientSize = resultDomain.data.patients.size();
		return resultDomain.data.groupName + "(" + (patientSize + doctorsSize)
				+ "人)";
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object obj) {
		if (errCode == 0) {
			switch (what) {
			case HANDLER_SEND_MSG:
				resultSuccessDomain = (HttpResultStringDomain)obj;
				if (resultSuccessDomain.apiStatus == 0) {
					if (resultSuccessDomain.data!=null && !TextUtils.isEmpty(resultSuccessDomain.data.result)) {
						insertDisturbInitMsg(resultSuccessDomain.data.result);
					}
				}else {
					showTostError(resultSuccessDomain.info);
				}
				break;

			case 100:
				resultDomain = (HttpResultGroupMemberDomain) obj;
				if(resultDomain.apiStatus == 0){
					commDBDAO.updateConversationRead(identify);
					title = assembleTitleName();
					initTitle(); //初始标题的会话标题设置
					setUI();
					setGroupUI();
				}else{
					this.finish();
					setLoadProgerss(false);
					showTostError(resultDomain.info);
				}
			break;
			default:
				break;
			}
		} else {
			if(100 == what){
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, obj);
		}
		DismissDialog();

	}
	/**
	 * Builds an in-memory system notice with a random id and the current time in seconds, appends
	 * it after the last message, and scrolls to the bottom.
	 */
	private void insertDisturbInitMsg(String msgInfo){
		TXChatMessageDomain notice = new TXChatMessageDomain();
		long date = System.currentTimeMillis()/1000;
		notice.messageType = TIMElemType.GroupSystem.ordinal();
		notice.date =date;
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
		actualListView.setSelection(adapter.getCount() - 1);
	}

	/**
	 * Falls back to "聊天" until group data supplies a title. Back hides the keyboard, then finishes
	 * after a 100 ms delay. The more icon is hidden whenever a WorkspaceDetailActivity or
	 * GroupDetailActivity instance is held by the activity manager.
	 */
	private void initTitle() {
		if (TextUtils.isEmpty(title)) {
			title = "聊天";
		}
		MyViewTool.setTitileInfo(this, title, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewTool.onHideInputSoftKeyboard(ChatActivity.this);
				baseHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						finish();
					}
				}, 100);
			}
		});
		WorkspaceDetailActivity workspaceActivity = GoGoActivityManager.getActivityManager().getActivity(WorkspaceDetailActivity.class);
		GroupDetailActivity groupActivity = GoGoActivityManager.getActivityManager().getActivity(GroupDetailActivity.class);

		if (workspaceActivity == null && groupActivity ==null){
			iv_right.setVisibility(View.VISIBLE);
			iv_right.setImageResource(R.drawable.information_btn_more_xml);
		}else{
			iv_right.setVisibility(View.GONE);
		}
	}


	/**
	 * 点击右边的图标需要的操作
	 * */
	private void rightTitleBtnClick() {
		// Opens the intent's action with request code 20, so onActivityResult can take the edited
		// member or the close flag.
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelUtil.goActivityByAction(ChatActivity.this, actionDomain, REQUESTCODE_GROUPSETTINGS);
			}
		});
	}

@Override
	public void changeToTXChatMessage(List<TIMMessage> messages) {
		SelfDBEvent.changeToTXChatMessage(messages);
	}

	@Override
	public void removeSendFaildMessage(String msgId) {
		TXChatMessageDomain temp  = commDBDAO.getTXMsgById(msgId);
		if(temp!=null) {
			messageList.remove(MessageFactory.getMessage(temp));
		}
	}

	@Override
	public String getMemberData(String sender) {
		GroupMemberDomain groupMemberDomain = member_maps.get(sender);
		String json = null;
		if(groupMemberDomain != null){
			json =  GsonUtil.toJson(groupMemberDomain);
		}
		return json;
	}


}
