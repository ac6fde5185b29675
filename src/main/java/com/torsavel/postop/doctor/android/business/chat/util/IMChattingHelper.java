/*
 * Turns each incoming chat SDK message into stored data and a UI refresh. Each message, live or
 * offline, goes through postReceiveMessage, which logs body details and then calls insertMsg2DB.
 * insertMsg2DB writes a message row and inserts or updates a session row through the shared
 * CommDBDAO. A live message then triggers a voice-download pass and a sync broadcast carrying its
 * session id. An offline batch is stored message by message, and one broadcast without a session
 * id is sent after the loop. postReceiveMessage is synchronized, so concurrent callbacks cannot
 * interleave the message insert with the session upsert.
 */
package com.torsavel.postop.doctor.android.business.chat.util;

import android.content.Intent;
import android.text.TextUtils;

import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.business.chat.domain.ChatMessageDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.GiftJsonDomain;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECMessage;
import com.yuntongxun.ecsdk.ECMessageBody;
import com.yuntongxun.ecsdk.OnChatReceiveListener;
import com.yuntongxun.ecsdk.im.ECFileMessageBody;
import com.yuntongxun.ecsdk.im.ECImageMessageBody;
import com.yuntongxun.ecsdk.im.ECTextMessageBody;
import com.yuntongxun.ecsdk.im.ECVoiceMessageBody;
import com.yuntongxun.ecsdk.im.group.ECGroupNoticeMessage;

import java.util.List;

/**
 * Singleton listener that SDKCoreHelper attaches to the login params; most callbacks only log, and
 * only the live and offline message callbacks reach storage.
 */
public class IMChattingHelper implements OnChatReceiveListener {
	private IMChattingHelper() {
		commDBDAO = CommDBDAO.getInstance();
	}

	public static final String SUPPORT = "support";// 官方消息分组名称
	public static final String SUKANGALLNOTICE = "sukangAllNotice";// 全体通知分组
	public static final String WORKSPACE = "workspace";// 工作区
	public static final String SYS_INFO = "sys_info";// 系统消息判断
	public static final String MSGTYPEGIFTKEY = "[礼物]";
	/**
	 * Same key with the brackets escaped, for use where a regular expression is expected.
	 */
	public static final String MSGTYPEGIFTKEY_REGULAR = "\\[礼物\\]";
	public static final String INTENT_ACTION_SYNC_MESSAGE = "com.yuntongxun.ecdemo_sync_message";
	public static final String GROUP_PRIVATE_TAG = "@priategroup.com";
	public static final int GROUP_TYPE_GROUP_CHAT = 0;// 群组聊天
	public static final int GROUP_TYPE_ONE_CHAT = 1;// 单聊
	public static final int GROUP_TYPE_WORKSPACE_CHAT = 4;// 工作区聊天
	public static final int GROUP_TYPE_SUPPORT = 2;
	public static final int GROUP_TYPE_ONETOMORE = 1; // 一对多
	public static final int GROUP_TYPE_MORETOMORE = 0; // 多对多

	public static final int MESSAGE_TYPE_GIFT = 8;
	private static final String TAG = "SDKCoreHelper";
	private static IMChattingHelper sInstance;

	/**
	 * Lazily created on first call; the constructor also fetches the DAO instance used by every
	 * insert.
	 */
	public static IMChattingHelper getInstance() {
		if (sInstance == null) {
			sInstance = new IMChattingHelper();
		}
		return sInstance;
	}

	private CommDBDAO commDBDAO = null;

	/**
	 * Captured once, when the singleton is constructed, so it holds whatever the SDK returned at
	 * that moment.
	 */
	private ECChatManager mChatManager = SDKCoreHelper.getECChatManager();

	@Override
	public void OnReceiveGroupNoticeMessage(ECGroupNoticeMessage groupMsg) {
		LogHelper.sys("OnReceiveGroupNoticeMessage");
	}

	@Override
	public void OnReceivedMessage(ECMessage msg) {
		LogHelper.i(TAG, "OnReceivedMessage" + msg.toString());
		// Passing false makes postReceiveMessage broadcast right after this single message is
		// stored.
		postReceiveMessage(msg, false);
	}

	@Override
	public int onGetOfflineMessage() {
		LogHelper.i(TAG, "onGetOfflineMessage");
		return -1;
	}

	@Override
	public void onOfflineMessageCount(int count) {
		LogHelper.i(TAG, "onOfflineMessageCount:" + count);
	}

	@Override
	public void onReceiveDeskMessage(ECMessage msg) {
		LogHelper.i(TAG, "onReceiveDeskMessage");
	}

	@Override
	public void onReceiveOfflineMessage(List<ECMessage> msgs) {
		LogHelper.i(TAG, "onReceiveOfflineMessage");
		for (ECMessage msg : msgs) {
			LogHelper.i(TAG, "onReceiveOfflineMessage list: " + msg.toString());
			// Passing true suppresses the per-message broadcast, so a large batch does not send
			// one intent per message.
			postReceiveMessage(msg, true);
		}
		// For an empty list nothing is sent; otherwise one voice-download pass and one broadcast
		// cover the whole batch.
		if (msgs.size() > 0) {
			DownloadManager.getInstance(GoGoApp.getContext())
					.startUnLoadVoice();
			Intent intent = new Intent(INTENT_ACTION_SYNC_MESSAGE);
			GoGoApp.getContext().sendBroadcast(intent);
		}
	}

	@Override
	public void onReceiveOfflineMessageCompletion() {
		LogHelper.i(TAG, "onReceiveOfflineMessageCompletion");
	}

	@Override
	public void onServicePersonVersion(int version) {
		LogHelper.i(TAG, "onServicePersonVersion");
	}

	@Override
	public void onSoftVersion(String url, int size) {
		LogHelper.i(TAG, "onSoftVersion");
	}

	/**
	 * 解析IM消息内容并存储数据库
	 */
	private synchronized void postReceiveMessage(ECMessage msg, boolean offline) {
		// The non-text branch only logs; a body that is not a file body becomes null, so neither
		// cast below is reached for it.
		if (msg.getType() != ECMessage.Type.TXT) {
			ECMessageBody rawBody = msg.getBody();
			ECFileMessageBody body = rawBody instanceof ECFileMessageBody ? (ECFileMessageBody) rawBody : null;
			FileAccessor.initFileAccess();
			// Type-specific details are logged only when the file body carries a remote URL.
			if (body != null && !TextUtils.isEmpty(body.getRemoteUrl())) {
				if (msg.getType() == ECMessage.Type.VOICE) {
					ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) body;
					LogHelper
							.i(TAG, "ECMessage.Type.VOICE" + voiceBody.getDuration());
				} else if (msg.getType() == ECMessage.Type.IMAGE) {
					ECImageMessageBody imageBody = (ECImageMessageBody) body;
					LogHelper.i(TAG,
							"ECMessage.Type.IMAGE" + imageBody.getThumbnailFileUrl());
				}
			}
		} else {
			ECTextMessageBody body = (ECTextMessageBody) msg.getBody();
			LogHelper.i(TAG, "ECMessage.Type.TXT" + body.getMessage());
			LogHelper.i(TAG, "ECMessage.Type.UserData" + msg.getUserData());
		}

		// 存储数据库信息...
		insertMsg2DB(msg);

		// 通知界面刷新 ...
		if (!offline) {
			DownloadManager.getInstance(GoGoApp.getContext())
					.startUnLoadVoice();
			Intent intent = new Intent(INTENT_ACTION_SYNC_MESSAGE);
			intent.putExtra(CommUtil.EXTRA_ID, msg.getSessionId());
			GoGoApp.getContext().sendBroadcast(intent);
		}
	}

	private void insertMsg2DB(ECMessage msg) {
		ECMessageBody body = msg.getBody();
		ChatMessageDomain msgDomain = new ChatMessageDomain();
		// Type, direction and status are stored as enum ordinals, so the stored numbers follow the
		// SDK enum order.
		msgDomain.MessageType = msg.getType().ordinal();
		// Every incoming message is stored as unread.
		msgDomain.IsRead = 0;
		msgDomain.BoxType = msg.getDirection().ordinal();
		msgDomain.Sender = msg.getForm();
		msgDomain.Receiver = msg.getTo();
		msgDomain.CreateDate = msg.getMsgTime();
		msgDomain.ReceiveDate = msg.getMsgTime();
		msgDomain.MessageId = msg.getMsgId();
		msgDomain.SessionId = msg.getSessionId();
		msgDomain.UserData = msg.getUserData();// 绑定对话方昵称
		msgDomain.SendStatus = msg.getMsgStatus().ordinal();
		// This placeholder stays as the snippet for any type other than voice, image or text.
		String msg_content = "[暂无消息]";
		// 语音消息
		if (msg.getType() == ECMessage.Type.VOICE) {
			ECVoiceMessageBody voiceBody = (ECVoiceMessageBody) msg.getBody();
			msg_content = "[语音]";
			msgDomain.FileUrl = voiceBody.getRemoteUrl();
			msgDomain.Duration = voiceBody.getDuration();
		}
		// 图片消息
		else if (msg.getType() == ECMessage.Type.IMAGE) {
			ECImageMessageBody imageBody = (ECImageMessageBody) body;
			msg_content = "[图片]";
			msgDomain.FileUrl = imageBody.getRemoteUrl();
		}
		// 文本型消息
		else if (msg.getType() == ECMessage.Type.TXT) {
			ECTextMessageBody textBody = (ECTextMessageBody) body;
			msgDomain.Text = textBody.getMessage();
			// A text message counts as a gift only when its user data contains the gift key; the
			// text is then parsed as gift JSON, its photo URL goes into FileUrl, and the snippet
			// becomes the gift key.
			if (msgDomain.UserData != null
					&& msgDomain.UserData.contains(MSGTYPEGIFTKEY)) {
				msg_content = MSGTYPEGIFTKEY;
				GiftJsonDomain giftDomain = GsonUtil.toDomain(
						textBody.getMessage(), GiftJsonDomain.class);
				msgDomain.FileUrl = giftDomain.PhotoUrl;
			} else {
				msg_content = msgDomain.Text;
			}

		}
		// The message row is written first, ahead of the unread-count and session lookups for the
		// same session below.
		commDBDAO.insertChatMsgDomain(msgDomain);
		// 同时向会话表添加一条
		ChatSessionDomain chatSessionDomain = new ChatSessionDomain();
		chatSessionDomain.ThreadId = msgDomain.SessionId;
		chatSessionDomain.Date = msg.getMsgTime();
		// The snippet prefix depends only on user data that exactly equals SUPPORT.
		if (SUPPORT.equals(msg.getUserData())) {
			chatSessionDomain.Snippet = "示例客户" + ":" + msg_content;
		} else {

			String userName = msg.getUserData();
			if (!TextUtils.isEmpty(userName)) {
				// The name is the part before the literal "|$|" separator, e.g. "nick|$|42" splits
				// into ["nick","42"], giving the snippet "nick:" plus the content; user data
				// without the separator gives no prefix.
				if (userName.contains("|$|")) {
					String[] split = userName.split("\\|\\$\\|");
					if (split.length > 0) {
						userName = split[0];
						userName += ":";
					}
				} else {
					userName = "";
				}
			} else {
				userName = "";
			}
			chatSessionDomain.Snippet = userName + msg_content;
		}
		chatSessionDomain.BoxType = msg.getDirection().ordinal();
		chatSessionDomain.UnreadCount = commDBDAO
				.getMsgUnRead(msgDomain.SessionId);
		// 存在数据库
		if (commDBDAO.getSessionById(msgDomain.SessionId) != null) {
			ChatSessionDomain cs = commDBDAO.getSessionById(msgDomain.SessionId);
			chatSessionDomain.OrderDate = cs.OrderDate;
			commDBDAO.updateSessionDomain(chatSessionDomain);
		}// 不存在数据库,新增数据库
		else {
			commDBDAO.insertSessionDomain(chatSessionDomain);
			// These flags are only raised when a new session row is created.
			CommUtil.IS_REFRESH_MSG_FRAGMENT = true;
			CommUtil.IS_REFRESH_MSG_FRAGMENT_HTTP = true;
		}

	}

}
