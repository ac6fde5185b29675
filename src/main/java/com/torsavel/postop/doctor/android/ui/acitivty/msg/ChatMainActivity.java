/*
 * Displays one group chat. It loads the group and its members from the server using the
 * ActionDomain passed in the intent, reads cached messages from the local database, and sends
 * text, image and voice messages through the ECChatManager SDK. Sending and receiving both feed
 * msg_list, the in-memory list that ChatAdapter renders. Each successful send call adds a row to
 * the database and to the list, and onSendMessageListener later marks it SUCCESS or FAILED and
 * reports delivered messages to the server. A broadcast receiver reloads the newest page from the
 * database when messages are synced, and updateSessionContent keeps the session list snippet
 * current. Most send and render paths need chatSessionDomain, currentMember and member_maps, which
 * are set only after the first successful group load in handleHttpResult case 100.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.msg;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.chat.domain.ChatMessageDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.GiftDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.GroupDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.GroupMemberDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.service.HttpResultGroupMemberDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.service.HttpResultSupporInfoDomain;
import com.torsavel.postop.doctor.android.business.chat.util.FileUtils;
import com.torsavel.postop.doctor.android.business.chat.util.SDKCoreHelper;
import com.torsavel.postop.doctor.android.business.chat.view.AudioRecordButton;
import com.torsavel.postop.doctor.android.business.chat.voice.MediaManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.PhotoTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.http.service.base.HttpResultStringDomain;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.base.photo.PreviewNormalActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.AddPatientRecordActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.WorkspaceDetailActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.business.photo.CheckImageLoaderConfiguration;
import com.torsavel.postop.sdk.android.business.photo.RotateImageViewAware;
import com.torsavel.postop.sdk.android.business.photo.UniversalImageLoadTool;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.NetworkTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.TimeTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 聊天主界面
 */
public class ChatMainActivity extends BaseListFragmentActivity<Object>{
	/*UI*/
	@ViewInject(R.id.btn_attachment)
	Button btn_attachment;

	
	/**
	 * Root layout. Its height is compared with the window's root view height to tell whether the
	 * soft keyboard is showing.
	 */
	@ViewInject(R.id.im_root)
	View im_root;
	
	/**
	 * Hold-to-record button. In voice mode it also receives the activity's raw touch events
	 * through onTouchEvent.
	 */
	@ViewInject(R.id.ab_hold_voice)
	AudioRecordButton tv_hold_voice;
	
	/**
	 * Text input row. It is shown while msg_text_mode is true, and setChatInputTextMode swaps it
	 * with ll_voice_mode.
	 */
	@ViewInject(R.id.ll_text_mode)
	View ll_text_mode;
	@ViewInject(R.id.ll_voice_mode)
	View ll_voice_mode;
	@ViewInject(R.id.et_im_content)
	EditText et_im_content;
	@ViewInject(R.id.btn_change_text_mode)
	View btn_change_text_mode;
	@ViewInject(R.id.btn_change_voice_mode)
	View btn_change_voice_mode;
	@ViewInject(R.id.btn_im_send_btn)
	View btn_im_send_btn;
	@ViewInject(R.id.btn_send_gift)
	Button btn_send_gift;
	/**
	 * Container of the bottom panels. closeBottomUI hides it together with the gift and attachment
	 * panels, and the back key closes it first while the keyboard is hidden.
	 */
	@ViewInject(R.id.ll_bottom)
	View ll_bottom;
	@ViewInject(R.id.ll_bottom_gift)
	View ll_bottom_gift;
	@ViewInject(R.id.ll_bottom_attachment)
	View ll_bottom_attachment;
	@ViewInject(R.id.ll_send_camera)
	View ll_send_camera;
	@ViewInject(R.id.ll_send_image)
	View ll_send_image;
	
	
	/**
	 * Title-bar button that opens the group settings action. initTitle hides it when a
	 * WorkspaceDetailActivity or a GroupDetailActivity is already alive.
	 */
	@ViewInject(R.id.iv_right)
	ImageView iv_right;
	@ViewInject(R.id.tv_dxw_num)
	TextView tv_dxw_num;
	@ViewInject(R.id.ll_gift_group)
	LinearLayout ll_gift_group;
	/**
	 * Voice-bubble animation view of the message now playing, tagged with that message's
	 * ChatMessageDomain. It is null when nothing is playing, and onVoiceClick, the recording
	 * listener and the playback completion all reset it.
	 */
	private View viewanim;
	/**
	 * what codes used for Http2Service replies and for mHandler messages. The group-member load
	 * uses the literal 100 instead.
	 */
	public final int HANDLER_GET_SUKANG_INFO = 10;
	public final int HANDLER_SEND_GIFT = 11;
	public final int HANDLER_SEND_MSG = 12;
	public final int HANDLER_SAVE_LOCAL_IMAGE = 13;
	public final int HANDLER_JUMP_2_PATIENT = 14;
	/**
	 * Request code for the group settings screen. Its result may replace currentMember or close
	 * this chat.
	 */
	public final int REQUESTCODE_GROUPSETTINGS = 20;
	/**
	 * Page size for database reads. The initial load, the settings reload, the broadcast reload
	 * and each pull-down page each fetch at most 30 messages.
	 */
	public final int MAX_MSG_NUMBER = 30;
	
	/*数据*/
	String title = null;
	/** true:输入模式>>文字模式   false:输入模式>>语音模式*/
	boolean msg_text_mode = true;
	/** true:键盘显示  false:键盘隐藏  */
	boolean keybord_visible = false;
	/**当前用户的群成员数据*/
	GroupMemberDomain currentMember = null;
	/**聊天的ID*/
	GroupDomain chatGroupDto = null;
	/*广播接收器*/
	MyMsgBoardCast receiver;
	
	/**
	 * Built once, from the first successful group load. Its groupId is the session id for every
	 * database query, the receiver of every sent message and the key for snippet updates.
	 */
	ChatSessionDomain chatSessionDomain;
	
	/**
	 * Messages on screen, oldest first. ChatAdapter reads this list directly, so a change shows
	 * only after setAdapter or notifyDataSetChanged runs. Reloads replace the whole list with the
	 * newest page.
	 */
	List<ChatMessageDomain> msg_list;
	
	private List<GroupMemberDomain> doctors_list;
	private List<GroupMemberDomain> patient_list;
	/**
	 * Maps a sender string to its member. Each member is stored under its userId and, when
	 * present, under its voipAccount, so a message whose Sender uses either form resolves to the
	 * same member.
	 */
	Map<String, GroupMemberDomain> member_maps;
	
	/**
	 * Reply of the group load. Later code reads currentMember, groupType, groupId and
	 * addRecordAction from its data.
	 */
	private HttpResultGroupMemberDomain resultDomain;
	
	private HttpResultStringDomain resultStringDomain;
	private HttpResultStringDomain resultSuccessDomain;


	private HttpResultSupporInfoDomain resultSupporDomain;
	List<GiftDomain>  gift_list;
	/**礼物对象*/
	GiftDomain sendedGift = new GiftDomain();
	/**
	 * Point balance parsed from the gift-send reply and shown in tv_dxw_num.
	 */
	int totalPoints = 0;
	/**[加入群成员后会包含的字段] 支持的成员数据*/
	GroupMemberDomain supporMember = null;
	/**[加入群成员后会包含的字段] 服务器返回的支持的消息*/
	String support_notice = null;
	/**[加入群成员后会包含的字段] 服务器返回的支持的消息*/
	String support_msg = null;
	/**点击群会话界面跳转需要的动作对象*/
	ActionDomain actionDomain=null;
	boolean mode_more2more = false;
	@Override
	protected boolean intentData() {
		Intent intent = getIntent();
		actionDomain = (ActionDomain)intent.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		if(actionDomain == null){
			finish();
			return false;
		}
		return true;
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_im_chat_main);
	}

	@Override
	protected void initUI() {
		super.initUI();
		ll_bottom_gift.setVisibility(View.GONE);
		
		try {
			if(receiver!=null){
				unregisterReceiver(receiver);
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		receiver=new MyMsgBoardCast();
		IntentFilter filter=new IntentFilter();
		// Broadcast action for synced messages. MyMsgBoardCast reloads the newest page from the
		// database when it arrives.
		filter.addAction("com.yuntongxun.ecdemo_sync_message");
		registerReceiver(receiver, filter);
		
		actualListView.setDividerHeight(0);
		initTitle();
		// The list stays empty until handleHttpResult case 100 fills msg_list and calls
		// setGroupUI.
		loadInitData();
	}
	
	
	@Override
	protected void onStart() {
		super.onStart();
		// Checked on every start, before list rows load images through the image loader.
		CheckImageLoaderConfiguration.checkImageLoaderConfiguration(this);
	}


	/*刷新*/
	@Override
	public void refresh() {
		super.refresh();
		//初始化数据
		loadInitData();
	}		
	/**
	 * The title falls back to a default until the group name arrives, and initTitle runs again
	 * after the first load to show that name. The back action hides the keyboard and finishes 100
	 * ms later.
	 */
	private void initTitle(){
		if(TextUtils.isEmpty(title)){
			title="聊天";
		}
		MyViewTool.setTitileInfo(this, title, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				/*隐藏输入法*/
				ViewTool.onHideInputSoftKeyboard(ChatMainActivity.this);
				baseHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();//回退	
					}
				}, 100);
			}
		});
		WorkspaceDetailActivity workspaceActivity=GoGoActivityManager.getActivityManager().getActivity(WorkspaceDetailActivity.class);
		GroupDetailActivity groupActivity=GoGoActivityManager.getActivityManager().getActivity(GroupDetailActivity.class);
		// The more button shows only when neither a WorkspaceDetailActivity nor a
		// GroupDetailActivity is found by the activity manager.
		boolean showMoreButton= (workspaceActivity==null&&groupActivity==null)?true:false;
		if(showMoreButton){
			iv_right.setVisibility(View.VISIBLE);				
			iv_right.setImageResource(R.drawable.information_btn_more_xml);
		}else{
			iv_right.setVisibility(View.GONE);	
		}
	}
	/*语音模式下把触摸事件交给录音按钮*/
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The event goes to the record button only in voice mode, when msg_text_mode is false. The
		// base handler runs afterwards in both modes.
		if(tv_hold_voice!=null&&!msg_text_mode){
			tv_hold_voice.onMyTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}
	
	
	/**
	 * Adds a local notice row: type NONE, already read, holding the text the server returned for a
	 * sent message. It gets a random UUID id because it never passes through the SDK. It is saved,
	 * appended and shown at the end of the list.
	 */
	private void insertDisturbInitMsg(String msgInfo){
		ChatMessageDomain notice= new ChatMessageDomain();
		long date = System.currentTimeMillis();
		notice.MessageType=ECMessage.Type.NONE.ordinal();
		notice.CreateDate=date;
		notice.ReceiveDate=date;
		notice.MessageId = UUID.randomUUID().toString();
		notice.SessionId=chatSessionDomain.groupId;
		notice.Text=msgInfo;
		notice.IsRead=1;
		commDBDAO.insertChatMsgDomain(notice);
		msg_list.add(notice);
		setAdapter(false);					
	}

	/**
	 * Needs resultDomain from a successful load. Without a currentMember it shows an error toast
	 * and attaches no listeners. Otherwise it rebuilds member_maps, may add a greeting notice,
	 * updates the title and wires the UI through setUI.
	 */
	protected void setGroupUI(){	
		currentMember = resultDomain.data.currentMember;
		doctors_list = resultDomain.data.doctors;
		patient_list = resultDomain.data.patients;

		if(currentMember==null){
			showTost("服务器打瞌睡了");
		}else{
			member_maps = new HashMap<String, GroupMemberDomain>();
			
			if(doctors_list!=null){
				for(GroupMemberDomain tempMember:doctors_list){
					// Patients are added after doctors, so a patient whose key equals a doctor's
					// key overwrites that doctor's entry.
					member_maps.put(tempMember.userId+"", tempMember);
					if(!TextUtils.isEmpty(tempMember.voipAccount)){
						member_maps.put(tempMember.voipAccount+"", tempMember);
					}
				}
			}
			if(patient_list!=null){
				for(GroupMemberDomain tempMember:patient_list){
					member_maps.put(tempMember.userId+"", tempMember);
					if(!TextUtils.isEmpty(tempMember.voipAccount)){
						member_maps.put(tempMember.voipAccount, tempMember);
					}
				}
			}
			
			// The server greeting is stored only when the conversation is empty, so it appears
			// once as the first row. Unlike insertDisturbInitMsg, this path sets no ReceiveDate.
			if(msg_list.size()==0&&!TextUtils.isEmpty(resultDomain.data.message)){
				
				//生成会话初始消息
				ChatMessageDomain notice= new ChatMessageDomain();
				long date = System.currentTimeMillis();
				notice.MessageType=ECMessage.Type.NONE.ordinal();
				notice.CreateDate=date;
				
				notice.MessageId = UUID.randomUUID().toString();
				notice.SessionId=chatSessionDomain.groupId;
				notice.Text=resultDomain.data.message;
				notice.IsRead=1;
				
				
				commDBDAO.insertChatMsgDomain(notice);
				msg_list.add(notice);
			}
			// The member count goes into the title only when there is more than one patient. For
			// example, 2 doctors and 3 patients give the title plus "(5)".
			if(patient_list!=null&&patient_list.size()>1){
				int gourp_num=0;
				if(doctors_list!=null){
					gourp_num += doctors_list.size();
				}
				if(patient_list!=null){
					gourp_num += patient_list.size();
				}
				MyViewTool.setTitileInfo(this, title+"("+gourp_num+")",null);
			}
				setUI();

		}
	}
	
	
	
	@Override
	protected void setUI() {
		
		rightTitleBtnClick();
		
		btn_change_voice_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChatInputTextMode(false);
			}
		});
		btn_change_text_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setChatInputTextMode(true);
			}
		});
		setAdapter(false);
		
		btn_im_send_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Text is trimmed first, so input made only of spaces is refused with a toast.
				String content = et_im_content.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					showTost("消息不为空");
				}else{
					
					ChatMessageDomain msg = new ChatMessageDomain();
					msg.SessionId=chatSessionDomain.groupId;
					
					// The sender is the member's userId as a string, which matches the userId keys
					// in member_maps used to resolve names and to build snippets.
					msg.Sender=currentMember.userId+"";
					msg.Receiver=chatSessionDomain.groupId;
					msg.Text=content;
					// UserData carries the sender's userName followed by "|$|". Gift rows are
					// recognised elsewhere by "[礼物]" inside this same field.
					msg.UserData=currentMember.userName+"|$|";
					msg.BoxType=ECMessage.Direction.SEND.ordinal();
					msg.SendStatus = ECMessage.MessageStatus.SENDING.ordinal();
					msg.MessageType = ECMessage.Type.TXT.ordinal();
					msg.IsRead = 1;

					// A new message, not a resend, and not support_init, so sendTextMsg updates
					// the snippet and saves the row itself.
					sendTextMsg(msg,false,false);
					et_im_content.setText("");
					setAdapter(false);
				}
			}
		});
		
		im_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {  
            @Override  
            public void onGlobalLayout() {  
            	//根布局与当前布局高度差大于100视为键盘弹出
                if (im_root.getRootView().getHeight() - im_root.getHeight()  > 100) {  
                	// Acts only on the hidden-to-shown change. After 200 ms it closes the bottom
                	// panels and scrolls to the last row, so the newest message stays visible
                	// above the keyboard.
                	if(!keybord_visible){
                		keybord_visible = true;
                		
                		baseHandler.postDelayed(new Runnable() {
                			@Override
                			public void run() {
                				closeBottomUI();
                				actualListView.setSelection(Integer.MAX_VALUE);
							}
						},200);
                	}
                } else {
                	keybord_visible=false;
                }  
            }  
        });  
		
		//语音录制完成回调
		tv_hold_voice.setAudioFinishRecorderListener(new AudioRecordButton.AudioFinishRecorderListener() {
			
			@Override
			public void onFinished(float seconds, String filePath) {
				System.out.println("----onFinished--seconds:"+seconds+"--filePath--"+filePath);
				// Recordings under one second are dropped; 0.8 s, for example, sends nothing. The
				// (int) cast truncates the length, so a 3.7 s recording is sent as 3.
				if(seconds<1){
					//<1秒不处理
					return;
				}
				sendVoiceMsg(filePath,(int)seconds,null);
				setAdapter(false);
			}

			@Override
			public void onRecording(boolean isRecording) {
				System.out.println("----onRecording---"+isRecording);
				// When recording starts or stops, a playing voice bubble is reset to its static
				// frame by direction and its playback released.
				if(viewanim!=null){
					ChatMessageDomain domain = (ChatMessageDomain) viewanim.getTag();
					if(domain!=null){
						if(domain.BoxType==ECMessage.Direction.SEND.ordinal()){
							viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_right04);
						}else{
							viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_left04);
						}
						if(viewanim.getTag()==domain){
	    	    				MediaManager.release();
	    	    				viewanim=null;
						}else{
							viewanim=null;
						}
					}
				}
			}
		});
		
		et_im_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				// An empty field shows the attachment button in place of the send button; any text
				// reverses the swap.
				if(TextUtils.isEmpty(s.toString())){
					btn_attachment.setVisibility(View.VISIBLE);
					btn_im_send_btn.setVisibility(View.GONE);					
				}else{
					btn_attachment.setVisibility(View.GONE);
					btn_im_send_btn.setVisibility(View.VISIBLE);					
				}
			}
		});
		et_im_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus closes the bottom panels, so they do not remain open alongside the
				// keyboard.
				if(hasFocus){
					closeBottomUI();
				}
			}
		});
		btn_attachment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				updateAttachmentUI();
			}
		});
		
		ll_send_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The picked image comes back through onActivityResult with
				// PhotoTool.REQUEST_CODE_ALBUM.
				PhotoTool.doPickPhoto(ChatMainActivity.this);
			}
		});
		ll_send_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The captured file is read back from PhotoTool.mAvatarFile in onActivityResult
				// under REQUEST_CODE_CAPTURE.
				PhotoTool.doTakePhoto(ct);
			}
		});
		
		
	}
	
	private void rightTitleBtnClick() {
		iv_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the group's action for a result with REQUESTCODE_GROUPSETTINGS, which
				// onActivityResult handles.
				RelUtil.goActivityByAction(ChatMainActivity.this, actionDomain, REQUESTCODE_GROUPSETTINGS);
			}

		});
		
	}
	/**
	 * Toggles the attachment panel. Opening it hides the keyboard and the gift panel, then scrolls
	 * to the last row 200 ms later.
	 */
	protected void updateAttachmentUI(){
		if(ll_bottom_attachment.getVisibility()==View.VISIBLE){
			closeBottomUI();
		}else{
			//向上托 键盘 需要隐藏
			ViewTool.onHideInputSoftKeyboard(this);
			ll_bottom_attachment.setVisibility(View.VISIBLE);
			ll_bottom.setVisibility(View.VISIBLE);
			ll_bottom_gift.setVisibility(View.GONE);
			
			//强制显示最后一个条目 防止隐藏自部条目  但是没有刷新
			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					actualListView.setSelection(Integer.MAX_VALUE);
				}
			},200);
		}
	}
	/**
	 * Hides each bottom panel that is visible. When all are already hidden it does nothing.
	 */
	protected void closeBottomUI(){
		if(ll_bottom_gift.getVisibility()==View.VISIBLE){
			ll_bottom_gift.setVisibility(View.GONE);
		}
		if(ll_bottom.getVisibility()==View.VISIBLE){
			ll_bottom.setVisibility(View.GONE);
		}
		if(ll_bottom_attachment.getVisibility()==View.VISIBLE){
			ll_bottom_attachment.setVisibility(View.GONE);
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK results are handled; a cancelled pick or settings screen changes nothing.
		if(RESULT_OK == resultCode){
			if(requestCode == REQUESTCODE_GROUPSETTINGS){
				if(data!=null){
					// A returned member replaces currentMember both in resultDomain and in
					// member_maps (only if its userId was already a key), so later sends and name
					// lookups use it. With no member, EXTRA_FLAG true closes the chat.
					GroupMemberDomain tempResult = (GroupMemberDomain) data.getSerializableExtra(CommUtil.EXTRA_DOMAIN);
					if(tempResult!=null){
						resultDomain.data.currentMember=tempResult;
						currentMember=tempResult;
						if(member_maps!=null&&member_maps.containsKey(tempResult.userId+"")){
							member_maps.put(tempResult.userId+"", tempResult);//更新会话内的成员数据
						}
					}else{
						boolean close=data.getBooleanExtra(CommUtil.EXTRA_FLAG, false);
						if(close){
							finish();
						}
					}
				}

				// After settings, the newest page is re-read, the session is marked read and the
				// last row refreshes the snippet.
				if(currentMember!=null){

					//重新查询数据库
					msg_list=commDBDAO.getMsgs(chatSessionDomain.groupId, MAX_MSG_NUMBER,0);
					//更新 未读 树脂
					commDBDAO.updateSessionRead(chatSessionDomain.groupId);
					//更新
					if(msg_list!=null&&msg_list.size()>0){
						ChatMessageDomain tempMsg = msg_list.get(msg_list.size()-1);
						updateSessionContent(tempMsg,""+tempMsg.ReceiveDate);
					}
					setAdapter(false);
				}
			}else if(requestCode == PhotoTool.REQUEST_CODE_ALBUM){
				if(data!=null){
					Uri selectedImage = data.getData();
					String picturePath=PhotoTool.getImageAbsolutePath(this,selectedImage);
					// The image is compressed against the window width, and the path returned by
					// the compression is the one that gets sent.
					picturePath = PhotoTool.imageCompressForBytes( picturePath, MyViewTool.getWindow().width);
					sendImageMsg(picturePath,null);
					closeBottomUI();
				}
				
			}else if(requestCode == PhotoTool.REQUEST_CODE_CAPTURE){
				// The camera result is not read from the data intent; the file PhotoTool prepared
				// before the capture is used.
				if(PhotoTool.mAvatarFile!=null){
					String picturePath = PhotoTool.mAvatarFile.getAbsolutePath();
					picturePath = PhotoTool.imageCompressForBytes( picturePath, MyViewTool.getWindow().width);
					sendImageMsg(picturePath,null);
					closeBottomUI();
				}
			}
		} 
		
	}
		
	/**发送文本消息*/
	protected void  sendTextMsg(ChatMessageDomain msgDomain,boolean resend,boolean support_init){
		final long now_date = System.currentTimeMillis();
		msgDomain.CreateDate = now_date;
		msgDomain.ReceiveDate = now_date;
		if(!support_init){
			updateSessionContent(msgDomain, ""+now_date);
		}
		try {
			// The SDK creates the message id here. It becomes MessageId, which updateMsgData and
			// sendSuccessMsg2Service use to find the row again.
			ECMessage msg = ECMessage.createECMessage(ECMessage.Type.TXT);
			msg.setForm(msgDomain.Sender);//发送者账号(VoIP)
			msg.setMsgTime(now_date);//发送时间
			msg.setUserData(msgDomain.UserData);//自定义消息数据
			msg.setTo(msgDomain.Receiver);//接收者账号(voip 或者是 群ID)
			// The session id equals the receiver, that is, the group id.
			msg.setSessionId(msgDomain.Receiver);
			msg.setDirection(ECMessage.Direction.SEND);
			ECTextMessageBody msgBody = new ECTextMessageBody(msgDomain.Text);
			msg.setBody(msgBody);
			if(resend){
				msgDomain.SendStatus = ECMessage.MessageStatus.SENDING.ordinal();//更新为发送中
			}
			//调用发送消息接口 发送消息
			ECChatManager manager = ECDevice.getECChatManager();
			manager.sendMessage(msg, onSendMessageListener);
			LogHelper.i("SDKCoreHelper", "message id:" + msg.getMsgId());
			if(resend){
				// On resend the old row is deleted once the send call returns. It is inserted again
				// below under the new SDK id, so the same message is not stored twice.
				commDBDAO.delMsgById(msgDomain.MessageId);
			}
			msgDomain.MessageId=msg.getMsgId();//设置
			
			if(!support_init){
				//写入数据库
				commDBDAO.insertChatMsgDomain(msgDomain);

			}else{
				msgDomain.Text = support_notice;
			}
			// Added only after sendMessage returns. If building or sending throws, a new message is
			// neither stored nor listed; a resent one keeps its old row and is listed again as failed.
			msg_list.add(msgDomain);			
		} catch (Exception e) {
			LogHelper.i("SDKCoreHelper","send message fail , e="+e.getMessage());
			if(resend){
				msgDomain.SendStatus = ECMessage.MessageStatus.FAILED.ordinal();
				msg_list.add(msgDomain);
			}
		}
	}
	/**发送成功之后向服务器发送消息*/
	protected void sendSuccessMsg2Service(String msgId){
		ChatMessageDomain tempMessageDomain = commDBDAO.getMsgById(msgId);
		if(tempMessageDomain!=null){
			if(tempMessageDomain.UserData.contains("[礼物]")){
				// Type 8 is set only on this loaded copy; the stored row keeps its type.
				tempMessageDomain.MessageType=8;
			}
			ActionDomain action = commDBDAO.getActionDomainByRel(RelUtil.DR_IM_SEND);
			if(action!=null){
				String content=tempMessageDomain.Text;
				if (tempMessageDomain.MessageType == ECMessage.Type.IMAGE.ordinal()) {
					content = "[图片]";
				} else if(tempMessageDomain.MessageType == ECMessage.Type.VOICE.ordinal()){
					content = "[媒体]";
				}
				if(tempMessageDomain.MessageType==8){
					content = "[礼物]";
				}
				
				Map<String,String> params =new HashMap<String, String>();
				params.put("groupId", tempMessageDomain.SessionId);
				params.put("content", content);
				// For example, an image row sends content "[图片]" and the IMAGE ordinal as
				// messageType.
				params.put("messageType", tempMessageDomain.MessageType+"");
				Http2Service.doHttp(HttpResultStringDomain.class, action, params, this, HANDLER_SEND_MSG);
			}
		}
	}

	/**
	 * 发送图片消息
	 * @param picturePath
	 * @param resendId
	 */
	protected void sendImageMsg(String picturePath,final String resendId) {
		if(FileTool.getFileSize(picturePath)==0){
			showTost("无效的文件");
		}else{
			//构造消息数据
			final	long now_date = System.currentTimeMillis();
			final	ChatMessageDomain msgDomain = new ChatMessageDomain();
			msgDomain.SessionId=chatSessionDomain.groupId;
			
			msgDomain.CreateDate = now_date;
			msgDomain.ReceiveDate = now_date;
			
			msgDomain.Sender=currentMember.userId+"";//发送者账号(VoIP)
			msgDomain.Receiver=chatSessionDomain.groupId;//接收者账号(voip 或者是 群ID)
			// Text holds a marker plus the path, while the snippet and the server report use only
			// "[图片]".
			msgDomain.Text="[图片]" + picturePath;
			msgDomain.FilePath = picturePath;
			msgDomain.UserData=currentMember.userName+"|$|";
			msgDomain.BoxType=ECMessage.Direction.SEND.ordinal();
			
			msgDomain.SendStatus = ECMessage.MessageStatus.SENDING.ordinal();
			msgDomain.MessageType = ECMessage.Type.IMAGE.ordinal();
			msgDomain.IsRead = 1;

			updateSessionContent(msgDomain,""+now_date);
			
			try {
				ECMessage msg = ECMessage.createECMessage(ECMessage.Type.IMAGE);
				msg.setForm(msgDomain.Sender);//发送者账号(VoIP)
				msg.setMsgTime(msgDomain.CreateDate);//发送时间
				msg.setTo(msgDomain.Receiver);//接收者账号(voip 或者是 群ID)
				msg.setSessionId(msgDomain.Receiver);
				msg.setDirection(ECMessage.Direction.SEND);
				msg.setUserData(msgDomain.UserData);//自定义消息数据
				ECImageMessageBody msgBody = new ECImageMessageBody();
				String fileName="";
				// The file name is the part after the last slash; "/sdcard/a/b.jpg", for example,
				// gives "b.jpg". A path without a slash is used whole.
				String[] split = msgDomain.FilePath.split("/");
				if(split.length>0){
					fileName=split[split.length-1];
				}
				msgBody.setFileName(fileName);//文件名
				// The extension is set to jpg whatever the file name ends with.
				msgBody.setFileExt("jpg");//文件拓展名
				msgBody.setLocalUrl(msgDomain.FilePath);//文件地址
				msg.setBody(msgBody);
				//调用发送消息接口 发送消息
				ECChatManager manager = ECDevice.getECChatManager();
				manager.sendMessage(msg, onSendMessageListener);
				LogHelper.i("SDKCoreHelper", "message id:" + msg.getMsgId());
				// The old row is deleted once the send call returns, so a send that throws keeps it.
				if(!TextUtils.isEmpty(resendId)){
					commDBDAO.delMsgById(resendId);
				}
				msgDomain.MessageId=msg.getMsgId();//设置

				commDBDAO.insertChatMsgDomain(msgDomain);
				msg_list.add(msgDomain);
			} catch (Exception e) {
				LogHelper.i("SDKCoreHelper","send message fail , e="+e.getMessage());
			}
			
			
		}
	}
	/**
	 * 发送语音消息
	 * @param filePath
	 * @param seconds
	 * @param resendId
	 */
	protected void sendVoiceMsg(String filePath,int seconds,final String resendId) {
		if(FileTool.getFileSize(filePath)==0){
			showTost("无效的文件");
		}else{
			//构造消息数据
			final	long now_date = System.currentTimeMillis();
			final	ChatMessageDomain msgDomain = new ChatMessageDomain();
			msgDomain.SessionId=chatSessionDomain.groupId;
			
			msgDomain.CreateDate = now_date;
			msgDomain.ReceiveDate = now_date;
			
			msgDomain.Sender=currentMember.userId+"";//发送者账号(VoIP)
			msgDomain.Receiver=chatSessionDomain.groupId;//接收者账号(voip 或者是 群ID)
			msgDomain.Text = "[语音]" + filePath;
			msgDomain.FilePath = filePath;
			msgDomain.UserData = currentMember.userName+"|$|";
			msgDomain.BoxType=ECMessage.Direction.SEND.ordinal();
			
			msgDomain.SendStatus = ECMessage.MessageStatus.SENDING.ordinal();
			msgDomain.MessageType = ECMessage.Type.VOICE.ordinal();
			msgDomain.IsRead = 1;
			msgDomain.Duration=seconds;
			
			//更新会话列表
			updateSessionContent(msgDomain,""+now_date);
			try {
				ECMessage msg = ECMessage.createECMessage(ECMessage.Type.VOICE);
				msg.setForm(msgDomain.Sender);//发送者账号(VoIP)
				msg.setMsgTime(msgDomain.CreateDate);//发送时间
				msg.setTo(msgDomain.Receiver);//接收者账号(voip 或者是 群ID)
				msg.setSessionId(msgDomain.Receiver);
				msg.setDirection(ECMessage.Direction.SEND);
				msg.setUserData(msgDomain.UserData);//自定义消息数据
				ECVoiceMessageBody msgBody = new ECVoiceMessageBody(new File(filePath), 0);
				msgBody.setDuration(seconds);
				msg.setBody(msgBody);
				//调用发送消息接口 发送消息
				ECChatManager manager = ECDevice.getECChatManager();
				manager.sendMessage(msg, onSendMessageListener);
				LogHelper.i("SDKCoreHelper", "message id:" + msg.getMsgId());
				// The old row is deleted once the send call returns, so a send that throws keeps it.
				if(!TextUtils.isEmpty(resendId)){
					commDBDAO.delMsgById(resendId);
				}
				msgDomain.MessageId=msg.getMsgId();//设置

				commDBDAO.insertChatMsgDomain(msgDomain);
				msg_list.add(msgDomain);
			} catch (Exception e) {
				LogHelper.i("SDKCoreHelper","send message fail , e="+e.getMessage());
			}
			
			
		}
	}
	
	
	/**发送消息回调*/
	ECChatManager.OnSendMessageListener onSendMessageListener = new ECChatManager.OnSendMessageListener() {
		@Override
		public void onSendMessageComplete(ECError error, ECMessage message) {
			if(message!=null){
				LogHelper.i("SDKCoreHelper","onSendMessageComplete  id:"+message.getMsgId()+" error:"+error.errorCode+" error msg:"+error.errorMsg);
				
				
				if(error.errorCode==200){
					updateMsgData(message.getMsgId(),ECMessage.MessageStatus.SUCCESS.ordinal());
					sendSuccessMsg2Service(message.getMsgId());
				}else{
					updateMsgData(message.getMsgId(),ECMessage.MessageStatus.FAILED.ordinal());
				}
				
				setAdapter(false);
			}
			
		}
		
		@Override
		public void onProgress(String msgId, int totalByte, int progressByte) {
			
		}
	};
	

	/**
	 * Only rows still in msg_list are updated. The first row whose MessageId matches gets the new
	 * status in memory and in the database, so a message no longer listed keeps its stored status.
	 */
	protected void updateMsgData(String msgId,int messageStatus) {
		if(msg_list!=null){
			for(ChatMessageDomain chatMessageDomain:msg_list){
				if(msgId.equals(chatMessageDomain.MessageId)){
					chatMessageDomain.SendStatus=messageStatus;
					commDBDAO.updateMsgStatus(msgId, ""+messageStatus);
					break;
				}
			}
		}
	}


	
/**
 * 更新输入区 语音模式和文字模式切换
 */
	protected void setChatInputTextMode(boolean textMode){
		this.msg_text_mode=textMode;
		if(textMode){
			ll_text_mode.setVisibility(View.VISIBLE);
			ll_voice_mode.setVisibility(View.GONE);
			
			et_im_content.setFocusable(true);
			et_im_content.setFocusableInTouchMode(true);
			et_im_content.requestFocus();
			ViewTool.onShowSoftInput(this);
		}else{
			ll_text_mode.setVisibility(View.GONE);
			ll_voice_mode.setVisibility(View.VISIBLE);
			
			closeBottomUI();
			ViewTool.onHideInputSoftKeyboard(this);
		}
	}
	

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first closes the panels, but only while they are open and the keyboard is hidden.
		// Otherwise the default back handling runs.
		if(keyCode == KeyEvent.KEYCODE_BACK&&!keybord_visible&&ll_bottom.getVisibility()==View.VISIBLE){//键盘隐藏才需要关闭更多
			closeBottomUI();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(false);
		if (msg_list == null) {
			msg_list = new ArrayList<ChatMessageDomain>();
		}
		if (adapter == null) {
			adapter = new ChatAdapter(ct);
			actualListView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		if(hasmore){
			actualListView.setSelection(2);
		}else{
			actualListView.setSelection(Integer.MAX_VALUE);
		}
	}
	private ChatAdapter adapter;
	
	
	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		resetLoadState();//重置数据
		Http2Service.doHttp(HttpResultGroupMemberDomain.class, actionDomain, null, this, 100);
	}

	@Override
	protected void loadMoreData() {
	}

	@Override
	protected void loadNewData() {
		baseHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				
				// With an empty list there is nothing older to ask for, and only the refresh
				// indicator completes.
				if( msg_list.size()>0){
					ChatMessageDomain firstChatMessage = msg_list.get(0);
					//重新查询数据库
					List<ChatMessageDomain> tempList=commDBDAO.getMsgs(chatSessionDomain.groupId, MAX_MSG_NUMBER,firstChatMessage._id);
					if(tempList.size()>0){
						msg_list.addAll(0, tempList);
						setAdapter(true);
					}
					if(tempList.size()<MAX_MSG_NUMBER){
						closePullDownRefresh();
					}
					
				}
				
				onPullDownUpRefreshComplete();
			}
		}, 500);
	}

	/**服务器请求结果*/
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if(errCode==0){
			switch (what) {
			case 100:
				resultDomain = (HttpResultGroupMemberDomain)data;
				if(resultDomain.apiStatus==0){
					// The session and the first page are set up only on the first successful load.
					// Later refreshes skip this block and only rerun setGroupUI.
					if(chatSessionDomain==null){
						chatSessionDomain = new ChatSessionDomain(resultDomain.data.groupId,resultDomain.data.groupType,resultDomain.data.groupName);
						title =chatSessionDomain.groupName;
						//初次数据库加载 此时商议 都更新为失败
						commDBDAO.updateMsgsStatusFailed(chatSessionDomain.groupId);
						msg_list=commDBDAO.getMsgs(chatSessionDomain.groupId, MAX_MSG_NUMBER,0);
						// Pull-up stays off. Pull-down stays on only when a full page came back;
						// 30 rows, for example, means older rows may exist.
						closePullUpRefresh();
						if(msg_list.size()<MAX_MSG_NUMBER){
							closePullDownRefresh();
						}
						//更新 未读 树脂
						commDBDAO.updateSessionRead(chatSessionDomain.groupId);
						//刷新标题
						initTitle();
					}
					setGroupUI();
					setProgerssDismiss();
				}else{
					// A failed group load closes the chat and shows the server's info text.
					finish();
					setLoadProgerss(false);
					showTostError(resultDomain.info);
				}
				break;
			case HANDLER_SEND_GIFT:
				resultStringDomain = (HttpResultStringDomain)data;
				if(resultStringDomain.apiStatus==0){
					if(!TextUtils.isEmpty(resultStringDomain.data.result)){
						// The result is parsed as an integer balance, and a non-numeric value
						// throws NumberFormatException from Integer.parseInt.
						totalPoints = Integer.parseInt(resultStringDomain.data.result);
						tv_dxw_num.setText("我的定心丸:"+totalPoints);
						commDBDAO.setUserPoint(totalPoints);//重新更新信息

					}
					// The success dialog appears while the SP_GIFT_REMIND preference is true,
					// which is also its default. The listener given to the dialog writes false, so
					// the dialog stops appearing.
					boolean popup = SharedPreferencesTool.getSharedPreferences(ct,PathUtil.SP_GIFT_REMIND,true);
					if(popup){
						DialogHelper.getDialogSendGiftSuccessDialog(ct, sendedGift, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								SharedPreferencesTool.setEditor(ct, PathUtil.SP_GIFT_REMIND, false);
							}
						},null);
					}
				}else{
					showTostError(resultStringDomain.info);
				}	   
				break;
			case HANDLER_SEND_MSG:
				resultSuccessDomain = (HttpResultStringDomain)data;
				if(resultSuccessDomain.apiStatus==0){
					if(!TextUtils.isEmpty(resultSuccessDomain.data.result)){
						// A non-empty result becomes a local notice row at the end of the chat.
						insertDisturbInitMsg(resultSuccessDomain.data.result);
					}
				}else{
					showTostError(resultSuccessDomain.info);
				}	   
				break;
			case HANDLER_GET_SUKANG_INFO:
				resultSupporDomain = (HttpResultSupporInfoDomain)data;
				if(resultSupporDomain.apiStatus==0){
					
					setProgerssDismiss();
				}else{
					setLoadProgerss(false);
					showTostError(resultSupporDomain.info);
				}
				break;
				default:
			}
		}else{
			
			// On transport errors, only the group load and the support load clear the loading
			// state.
			if(100==what){
				setLoadProgerss(false);
			}else if(HANDLER_GET_SUKANG_INFO==what){
				setLoadProgerss(false);
			}
			
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		onPullDownUpRefreshComplete();

		DismissDialog();
	}
	/** 进入后台时暂停播放 */
	@Override
	protected void onPause() {
		// Playback pauses when the screen leaves the foreground and resumes in onResume.
		super.onPause();
		MediaManager.pause();
		LogHelper.sys("-onPause--");
	}
	/** 挂起状态恢复时 */
	@Override
	protected void onResume() {
		super.onResume();
		MediaManager.resume();
		// The SDK is initialised again on resume when it is not connected and the network is
		// available.
		if(ECDevice.ECConnectState.CONNECT_SUCCESS != SDKCoreHelper.getConnectState() && NetworkTool.NetworkAvailable(ct)){
			SDKCoreHelper.init(ct);
		}
		LogHelper.sys("-onResume--");
	}

	/** Activity 完全退出 */
	@Override
	protected void onDestroy() {
		// Releases the player and unregisters the receiver, then sets receiver to null.
		super.onDestroy();
		
		MediaManager.release();
		if(receiver!=null){
			unregisterReceiver(receiver);
			receiver=null;
		}
		
	}
	
	

	/**点击消息 语音则播放 图片则预览*/
	public void onVoiceClick(final ChatMessageDomain domain,View view) {
		int msg_type = domain.MessageType;
		if(ECMessage.Type.VOICE.ordinal()==msg_type){
			/*语音播放*/
			if(viewanim!=null){
				// The reset picks the right or left static frame from the view's id.
				if(viewanim.getId()==R.id.id_recorder_anim_right){
					viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_right04);
				}else{
					viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_left04);
				}
	    			if(viewanim.getTag()==domain){
	    				MediaManager.release();
	    				viewanim = null;
	    				return;
	    			}else{
	    				viewanim = null;
	    			}
			}
			if(domain.BoxType==ECMessage.Direction.SEND.ordinal()){
				viewanim = view.findViewById(R.id.id_recorder_anim_right);
				viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_right_xml);
	    	}else{
	    		if(domain.FileIsDownload==0){
	    			showTost("加载中,请稍后");
	    			return ;
	    		}
	    		viewanim = view.findViewById(R.id.id_recorder_anim_left);
	    		viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_left_xml);
	    	}
	    	viewanim.setTag(domain);
	    	// The _xml background is cast to AnimationDrawable and started. The completion
	    	// listener puts the static frame back and clears viewanim.
	    	AnimationDrawable drawable = (AnimationDrawable)viewanim.getBackground();
	    	drawable.start();
	    		
	    	MediaManager.playSound(domain.FilePath, new MediaPlayer.OnCompletionListener() {
	    	    public void onCompletion(MediaPlayer mp) {
	    	    		if(domain.BoxType==ECMessage.Direction.SEND.ordinal()){
	    	    			viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_right04);
	    	    		}else{
	    	    			viewanim.setBackgroundResource(R.drawable.information_btn_yuyin_left04);
	    	    		}
	    	    	viewanim = null;
	    	    }
		      });
		}else if(ECMessage.Type.IMAGE.ordinal()==msg_type){
			// The preview opens at the tapped image's index among all images of the group. If its
			// MessageId is not found, index 0 is used.
			ArrayList<PhotoInfo> photos = commDBDAO.getImagesByGroup(chatSessionDomain.groupId);
			int position = 0 ;
			for (int i = 0; i < photos.size(); i++) {
				PhotoInfo photoInfo = photos.get(i);
				if(domain.MessageId.equals(photoInfo.MessageId)){
					 position = i ;
					 break;
				}
			}
			Intent intent = new Intent(ct, PreviewNormalActivity.class);
			intent.putExtra("photos", photos);
			intent.putExtra("extra_current_position", position);
			IntentTool.startActivity(ct,intent);
				
		}
	}
	
	/**
	 * A long press on an image offers actions only when groupType is 1. Both options save the
	 * image first, then continue in mHandler with the matching what code.
	 */
	public  void onImageLongClick(final ChatMessageDomain domain,View view) {
		int msg_type = domain.MessageType; 
		if(ECMessage.Type.IMAGE.ordinal()==msg_type&&resultDomain.data.groupType==1){
			DialogHelper.getBottomWithThreeDialog(ct, new View.OnClickListener() {
				/*进入档案*/
				public void onClick(View v) { 
					saveImage(domain, HANDLER_JUMP_2_PATIENT);
				}

			}, new View.OnClickListener() {
				/*保存到本地*/
				public void onClick(View v) {
					saveImage(domain, HANDLER_SAVE_LOCAL_IMAGE);
				}
			}, null, "请选择方式", "添加为该患者记录", "保存到本地", "取消");
			
		}
		
	}

	/**
	 * Saves FileUrl to the gallery on a new thread and posts the saved path to mHandler, which
	 * dismisses the progress dialog on the main thread.
	 */
	private void saveImage(final ChatMessageDomain domain, final int what) {
		showDialog(false);
		new Thread(new Runnable() {
			@Override
			public void run() {
				Uri uri = FileUtils.saveImageToDCIM(domain.FileUrl);
				Message handleMessage = Message.obtain();
				handleMessage.obj = uri.getPath();
				LogHelper.i("path", uri.getPath());
				handleMessage.what = what;
				mHandler.sendMessage(handleMessage);
			}
		}).start();
	}

	/**
	 * Returns the group id once a group load has succeeded, else null.
	 */
	public String getSessionId(){
		if(resultDomain!=null&&resultDomain.data!=null){
			return resultDomain.data.groupId;
		}
		return null;
	}
	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}
	
	/**
	 * Receives saveImage results. HANDLER_SAVE_LOCAL_IMAGE shows the saved path.
	 * HANDLER_JUMP_2_PATIENT opens AddPatientRecordActivity with that path as its single photo,
	 * provided addRecordAction exists.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DismissDialog();
			if (msg.what == HANDLER_SAVE_LOCAL_IMAGE) {
				showTost("照片已保存至"+msg.obj.toString()+"文件");
			} else if (msg.what == HANDLER_JUMP_2_PATIENT) {
				if (resultDomain != null && resultDomain.data!=null) {
					if(resultDomain.data.addRecordAction == null){
						showTost("服务器打瞌睡了");
						return;
					}
					Intent in = new Intent(ct, AddPatientRecordActivity.class);
					in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, resultDomain.data.addRecordAction);
					ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();
					PhotoInfo photo = new PhotoInfo();
					photo.path_absolute = (String) msg.obj;
					photo.path_file = (String) msg.obj;
					photos.add(photo);
					in.putExtra(AddPatientRecordActivity.EXTRA_PHOTO_PATH,photos);
					IntentTool.startActivity(ct, in);
				}
			}
		}
	};
	
	
	/**
	 * Builds the session snippet from the sender name plus a type marker or the text, and writes
	 * it with date. Needs member_maps to be built. When no session row is updated (count <= 0), a
	 * new one is inserted and the message fragment is flagged to reload from the server. For
	 * example, a voice row from a known member gives "name:[语音]", while a NONE notice gives
	 * "[暂无消息]" with no name.
	 */
	private void updateSessionContent(ChatMessageDomain tempMsg,String date){
		String content="";
		GroupMemberDomain groupMemberDomain = member_maps.get(tempMsg.Sender);
		if( groupMemberDomain!=null){
			content=groupMemberDomain.userName+":";
		}
		if (tempMsg.MessageType == ECMessage.Type.VOICE.ordinal()) {
			content+="[语音]";
		} else if(tempMsg.MessageType == ECMessage.Type.IMAGE.ordinal()){
			content +="[图片]";
		}else if(tempMsg.MessageType == ECMessage.Type.TXT.ordinal()){
			if(tempMsg.UserData.contains("[礼物]")){
				content +="[礼物]";
			}else{
				content += tempMsg.Text;
			}
		}else if(tempMsg.MessageType == ECMessage.Type.NONE.ordinal()){
			content = "[暂无消息]";
		}
		if(commDBDAO.updateSessionTxt(chatSessionDomain.groupId,content,date)<=0){
			ChatSessionDomain chatSessionDomain = new ChatSessionDomain();
			chatSessionDomain.ThreadId = tempMsg.SessionId;
			chatSessionDomain.Date = tempMsg.ReceiveDate;
			chatSessionDomain.Snippet = content;
			chatSessionDomain.BoxType = tempMsg.BoxType;
			chatSessionDomain.UnreadCount = 0;
			commDBDAO.insertSessionDomain(chatSessionDomain);
			CommUtil.IS_REFRESH_MSG_FRAGMENT_HTTP = true;
		}
		
		// An open WorkspaceListActivity receives the new snippet directly, and the CommUtil flag
		// also marks the message fragment for refresh.
		WorkspaceListActivity activity = GoGoActivityManager.getActivityManager().getActivity(WorkspaceListActivity.class);
		if(activity!=null){
			activity.updateSessionSnippet(content,chatSessionDomain.groupId);
		}
		CommUtil.IS_REFRESH_MSG_FRAGMENT = true;
	}
	/**
	 * On each sync broadcast it reloads the newest 30 messages, replacing any older pages already
	 * shown. It then turns pull-down on for a full page, marks the session read, clears the list
	 * badge and updates the snippet from the last row. Nothing happens before currentMember is
	 * set.
	 */
	class MyMsgBoardCast extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {

			LogHelper.i("SDKCoreHelper","MyMsgBoardCast");
			
			if(currentMember!=null){
				msg_list=commDBDAO.getMsgs(chatSessionDomain.groupId, MAX_MSG_NUMBER,0);
				if(msg_list.size()>=MAX_MSG_NUMBER){
					openPullDownRefresh();
				}
					
				//更新 未读 状态
				commDBDAO.updateSessionRead(chatSessionDomain.groupId);
				WorkspaceListActivity activity = GoGoActivityManager.getActivityManager().getActivity(WorkspaceListActivity.class);
				if(activity!=null){
					activity.clearUnreadNum(chatSessionDomain);
				}
				//更新
				if(msg_list!=null&&msg_list.size()>0){
					ChatMessageDomain tempMsg = msg_list.get(msg_list.size()-1);
					updateSessionContent(tempMsg,""+tempMsg.ReceiveDate);
				}
				setAdapter(false);
			}
		}
	}

	
	/**聊天消息列表适配器*/
	public  class ChatAdapter extends BaseAdapter  {

		private Context ct;

		public ChatAdapter(Context ct) {
			this.ct = ct;
			// Bounds of 40 and 300 dp, converted to pixels for this screen.
			mMinItemWith = ViewTool.dip2px(ct, 40);
			mMaxItemWith = ViewTool.dip2px(ct, 300);
			finalBitmap	 = BitmapHelp.getBitmapUtils(ct,PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
		}

		@Override
		public int getCount() {
			return msg_list.size();
		}

		@Override
		public ChatMessageDomain getItem(int position) {
			return msg_list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = null;
			ViewHolder holder = null;
			final	 ChatMessageDomain domain = msg_list.get(position);
			// A recycled view without a holder tag is inflated again.
			if (convertView != null && convertView.getTag() != null) {
				view = convertView;
				holder = (ViewHolder) (view.getTag());
			} else {
				holder = new ViewHolder();
				view = View.inflate(ct, R.layout.item_chat_msg, null);
				ViewUtils.inject(holder, view);
				view.setTag(holder);
			}
			/*先置空*/
			holder.tv_date.setVisibility(View.GONE);
			holder.ll_chat_left.setVisibility(View.GONE);
			holder.rl_chat_right.setVisibility(View.GONE);
			holder.tv_notice.setVisibility(View.GONE);
			
			holder.id_recorder_anim_right.setVisibility(View.GONE);
			holder.id_recorder_anim_left.setVisibility(View.GONE);
			holder.ll_image_right.setVisibility(View.GONE);
			holder.ll_image_left.setVisibility(View.GONE);
			holder.ll_bubble_right.setVisibility(View.GONE);
			holder.ll_bubble_left.setVisibility(View.GONE);
			/*数据*/
			holder.tv_voice_duration_right.setText("");
			holder.tv_voice_duration_left.setText("");
			holder.tv_content_text_left.setText("");
			holder.tv_content_text_right.setText("");
			
			GroupMemberDomain groupMemberDomain = member_maps.get(domain.Sender);
			long createTime =domain.CreateDate;
			// A time header shows on the first row and whenever a message is more than 10 minutes
			// after the one before. For example, 10:00 followed by 10:11 shows a header, while
			// 10:00 followed by 10:09 does not.
			if(position==0){
				holder.tv_date.setVisibility(View.VISIBLE);
				holder.tv_date.setText(TimeTool.getSukangTime(createTime));
			}else{
				/*时间提示*/
				if((createTime-msg_list.get(position-1).CreateDate)>10*60*1000){
					holder.tv_date.setVisibility(View.VISIBLE);
					holder.tv_date.setText(TimeTool.getSukangTime(createTime));
				}
			}
			
			int msg_type = domain.MessageType;
			
			
			holder.iv_status_right.setVisibility(View.GONE);
			
			if(domain.BoxType==ECMessage.Direction.SEND.ordinal()){
				
				// Sent rows use currentMember's photo, whatever member the Sender field names.
				String self_head = currentMember.userPhoto;
				if(!TextUtils.isEmpty(self_head)){
					finalBitmap.display(holder.iv_head_right, self_head);
				}
				//个人消息加载
				if(domain.SendStatus == ECMessage.MessageStatus.SENDING.ordinal()){
					holder.iv_status_right.setVisibility(View.VISIBLE);
					holder.iv_status_right.setBackgroundResource(R.drawable.spinner_16_outer_holo);
				}else if(domain.SendStatus == ECMessage.MessageStatus.FAILED.ordinal()){
					holder.iv_status_right.setVisibility(View.VISIBLE);
					holder.iv_status_right.setBackgroundResource(R.drawable.information_icon_tishi);
				}else  if(domain.SendStatus == ECMessage.MessageStatus.SUCCESS.ordinal()){
					holder.iv_status_right.setVisibility(View.GONE);
				}
				
				// Tapping the status icon offers a resend only for a FAILED row. The old domain is
				// then removed from the list, because each send path appends its own entry; for
				// text, that is the same object appended at the end.
				holder.iv_status_right.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(domain.SendStatus == ECMessage.MessageStatus.FAILED.ordinal()){
							DialogHelper.getDialogWithBtnDialog(ct, null, "是否重发消息?", null, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									if(domain.MessageType==ECMessage.Type.TXT.ordinal()){
										sendTextMsg(domain,true,false);
									}else if(domain.MessageType==ECMessage.Type.IMAGE.ordinal()){
										sendImageMsg(domain.FilePath,domain.MessageId);
									}else if(domain.MessageType==ECMessage.Type.VOICE.ordinal()){
										sendVoiceMsg(domain.FilePath,domain.Duration,domain.MessageId);
									}
									msg_list.remove(domain);
									notifyDataSetChanged();
								}
							});
						}
					}
				});
			}else{
				//群成员加载
				if(groupMemberDomain!=null){
					//显示成员名字
					if(groupMemberDomain.trueName||TextUtils.isEmpty(groupMemberDomain.nickName)){
						holder.tv_name_left.setText(groupMemberDomain.userName);
					}else{
						holder.tv_name_left.setText(groupMemberDomain.nickName);
					}
					
					if(!TextUtils.isEmpty( groupMemberDomain.userPhoto)){
						String head_uri=groupMemberDomain.userPhoto;
						finalBitmap.display(holder.iv_head_left, head_uri);
					}else{
						holder.iv_head_left.setImageResource(R.drawable.icon_doctor_head);
					}
					
					// The title line appears only for members with userType 1 and a non-empty
					// userTitle.
					if(groupMemberDomain.userType==1&&!TextUtils.isEmpty(groupMemberDomain.userTitle)){
						holder.tv_post_left.setText(groupMemberDomain.userTitle);
						holder.tv_post_left.setVisibility(View.VISIBLE);
					}else{
						holder.tv_post_left.setVisibility(View.GONE);
					}
				}
				
			}
			if( ECMessage.Type.TXT.ordinal()==msg_type){
				
				if(domain.BoxType==ECMessage.Direction.SEND.ordinal()){
					holder.rl_chat_right.setVisibility(View.VISIBLE);
					// The caption is the text after the "[礼物]" marker. For example, "x[礼物]y"
					// splits into two parts and shows y. With nothing after the marker, split
					// drops the trailing empty part, returns one part, and the caption stays
					// empty.
					if(domain.UserData.contains("[礼物]")){
						String desc = "";
						String [] split = domain.UserData.split("\\[礼物\\]");	
						if(split.length==2){
							desc = split[1];
						}
						
						finalBitmap.display(holder.iv_msg_gift_left, domain.FileUrl);
						holder.ll_image_right.setVisibility(View.VISIBLE);
						holder.ll_gift_left.setVisibility(View.VISIBLE);
						holder.ll_imageType_right.setVisibility(View.GONE);
						holder.tv_msg_gift_left.setText(desc);
						holder.tv_content_text_right.setText("");
					}else{
						holder.ll_bubble_right.setVisibility(View.VISIBLE);
						holder.ll_image_right.setVisibility(View.GONE);
						holder.tv_content_text_right.setText(domain.Text);
					}
				}else{
					holder.ll_chat_left.setVisibility(View.VISIBLE);
					if(domain.UserData.contains("[礼物]")){
						String desc = "";
						String [] split = domain.UserData.split("\\[礼物\\]");	
						if(split.length==2){
							desc = split[1];
						}
						finalBitmap.display(holder.iv_msg_gift_left, domain.FileUrl);
						holder.ll_image_left.setVisibility(View.VISIBLE);
						holder.ll_gift_left.setVisibility(View.VISIBLE);
						holder.ll_imageType_left.setVisibility(View.GONE);
						holder.tv_msg_gift_left.setText(desc);
						holder.tv_content_text_left.setText("");
					}else{
						holder.ll_bubble_left.setVisibility(View.VISIBLE);
						holder.ll_image_left.setVisibility(View.GONE);
						holder.tv_content_text_left.setText(domain.Text);
					}
				}
			}else if(ECMessage.Type.VOICE.ordinal()==msg_type){
				
				int length = domain.Duration;
				String lengStr = "     ";
				StringBuilder sb = new StringBuilder();
				// Bubble width grows with duration: one padding block per two seconds, capped at
				// 15. For example, 5 s gives 3 blocks (i = 0, 2, 4), and 20 s gives 8.
				if(length>15){
					length=15;
				}
				for (int i = 0; i < length; i += 2) {
					sb.append(lengStr);
				}
				if(domain.BoxType==ECMessage.Direction.SEND.ordinal()){
					holder.rl_chat_right.setVisibility(View.VISIBLE);
					holder.ll_bubble_right.setVisibility(View.VISIBLE);
					holder.id_recorder_anim_right.setVisibility(View.VISIBLE);
					holder.tv_voice_duration_right.setVisibility(View.VISIBLE);
					// The label shows Duration + 1. A stored 3, from a truncated 3.7 s recording,
					// displays as 4".
					holder.tv_voice_duration_right.setText((domain.Duration+1)+"\"");
					holder.tv_content_text_right.setText(sb.toString());
					holder.ll_image_right.setVisibility(View.GONE);
				}else{
					holder.ll_chat_left.setVisibility(View.VISIBLE);
					
					holder.ll_bubble_left.setVisibility(View.VISIBLE);
					holder.id_recorder_anim_left.setVisibility(View.VISIBLE);
					holder.tv_voice_duration_left.setVisibility(View.VISIBLE);
					holder.tv_voice_duration_left.setText((domain.Duration+1)+"\"");
					holder.tv_content_text_left.setText(sb.toString());
					holder.ll_image_left.setVisibility(View.GONE);
				}
			}else if(ECMessage.Type.IMAGE.ordinal()==msg_type){
				if(domain.BoxType==ECMessage.Direction.SEND.ordinal()){
					// Sent images load from the local FilePath. Received ones load from the remote
					// FileUrl through RotateImageViewAware, with a placeholder when the source is
					// empty.
					if(!TextUtils.isEmpty(domain.FilePath)){
						finalBitmap.display(holder.iv_msg_imageType_right, domain.FilePath);
					}else{
						holder.iv_msg_imageType_right.setImageResource(com.torsavel.postop.doctor.android.R.drawable.friends_sends_pictures_no);
					}
					holder.rl_chat_right.setVisibility(View.VISIBLE);
					holder.ll_image_right.setVisibility(View.VISIBLE);
					holder.ll_imageType_right.setVisibility(View.VISIBLE);
					holder.tv_content_text_right.setText("");
				}else{
					holder.ll_chat_left.setVisibility(View.VISIBLE);
					holder.ll_image_left.setVisibility(View.VISIBLE);
					holder.ll_imageType_left.setVisibility(View.VISIBLE);
					holder.ll_gift_left.setVisibility(View.GONE);
					if(!TextUtils.isEmpty(domain.FileUrl)){
						UniversalImageLoadTool.disPlay(domain.FileUrl, new RotateImageViewAware(holder.iv_msg_imageType_left, domain.FileUrl), R.drawable.friends_sends_pictures_no);
					}else{
						holder.iv_msg_imageType_left.setImageResource(com.torsavel.postop.doctor.android.R.drawable.friends_sends_pictures_no);
					}
					holder.tv_content_text_left.setText("");
				}
				
			}else if(msg_type==ECMessage.Type.NONE.ordinal()){
				//显示提示
				holder.tv_notice.setVisibility(View.VISIBLE);
				holder.tv_notice.setText(domain.Text);
			}
			
			// Taps on either side go to onVoiceClick, which acts only on voice and image rows.
			// Only the left side gets a long-press handler, so only received images offer the save
			// options.
			holder.rl_chat_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onVoiceClick(domain,v);
				}
			});
			holder.ll_chat_left.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onVoiceClick(domain, v);
					
				}
			});
			
			
			holder.ll_chat_left.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					onImageLongClick(domain, v);
					return false;
				}
			});
			
			return view;
		}

		/**
		 * 最大宽度 xml中的container预留了上宽
		 */
		int mMaxItemWith;
		/**
		 * 最小宽度
		 */
		int mMinItemWith;

		/**
		 * Views of one row, injected by ViewUtils from item_chat_msg and kept as the row's tag so
		 * a recycled row skips the lookups.
		 */
		class ViewHolder {
			/**时间*/
			@ViewInject(R.id.tv_date)
			TextView tv_date;
			/** 左边的头像 */
			@ViewInject(R.id.iv_head_left)
			ImageView iv_head_left;
			@ViewInject(R.id.iv_head_right)
			ImageView iv_head_right;

			/**左边的名字*/	
			@ViewInject(R.id.tv_name_left)
			TextView tv_name_left;
			/**左边的职位名称*/	
			@ViewInject(R.id.tv_post_left)
			TextView tv_post_left;

			@ViewInject(R.id.ll_chat_left)
			View ll_chat_left;

			@ViewInject(R.id.rl_chat_right)
			View rl_chat_right;
			
			/**文字内容*/
			@ViewInject(R.id.tv_content_text_left)
			TextView tv_content_text_left;
			@ViewInject(R.id.tv_content_text_right)
			TextView tv_content_text_right;
			
			/**语音长度*/
			@ViewInject(R.id.tv_voice_duration_leftleft)
			TextView tv_voice_duration_left;
			@ViewInject(R.id.tv_voice_duration_right)
			TextView tv_voice_duration_right;
			/**红色小提示 刷新*/
			@ViewInject(R.id.iv_status_right)
			ImageView iv_status_right;
			/**图片类型的区域*/
			@ViewInject(R.id.ll_image_left)
			View ll_image_left;
			@ViewInject(R.id.ll_image_right)
			View ll_image_right;
			/**语音播放动画*/
			@ViewInject(R.id.id_recorder_anim_left)
			View id_recorder_anim_left;
			@ViewInject(R.id.id_recorder_anim_right)
			View id_recorder_anim_right;
			/**文字 语音气泡*/
			@ViewInject(R.id.ll_bubble_left)
			View ll_bubble_left;
			@ViewInject(R.id.ll_bubble_right)
			View ll_bubble_right;

			@ViewInject(R.id.ll_imageType_left)
			View ll_imageType_left;
			
			@ViewInject(R.id.ll_imageType_right)
			LinearLayout ll_imageType_right;
			
			@ViewInject(R.id.iv_msg_imageType_left)
			ImageView iv_msg_imageType_left;
			
			@ViewInject(R.id.iv_msg_imageType_right)
			ImageView iv_msg_imageType_right;
			
			@ViewInject(R.id.tv_notice)
			TextView tv_notice;
			
			@ViewInject(R.id.ll_gift_left)
			LinearLayout ll_gift_left;
			
			@ViewInject(R.id.tv_msg_gift_left)
			TextView tv_msg_gift_left;
			
			@ViewInject(R.id.iv_msg_gift_left)
			ImageView iv_msg_gift_left;
			
		}
		
	}
	
}
