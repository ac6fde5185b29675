/*
 * Conversation entry for a group or one-to-one chat, built around an SDK conversation whose peer
 * id serves as groupId. Each constructor takes the display name from GroupInfo, falling back to
 * the peer id for groups and to a fixed label for one-to-one chats. The last-message summary and
 * time come from the local message table through CommDBDAO, while the unread count and read
 * marking go to the SDK conversation. A long press opens a pin-and-delete dialog from a
 * ConversationFragment, or a delete-only dialog from a WorkGroupConversationsActivity.
 */
package com.torsavel.postop.doctor.android.txim.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.ChatActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.WorkGroupConversationsActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment.ConversationFragment;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import java.util.List;

/**
 * 群聊及单聊会话
 */
public class NomalConversation extends ConversationDomain implements
		java.io.Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Left null when the int-typed constructor gets a value matching neither Group nor C2C;
	 * getUnreadNum and readAllMessage check for that.
	 */
	public  TIMConversation conversation;

	public NomalConversation(TIMConversation conversation) {
		this.conversation = conversation;
		type = conversation.getType();
		groupId = conversation.getPeer();
		if (type == TIMConversationType.Group) {
			name = GroupInfo.getInstance().getGroupName(groupId);
			if (name.equals(""))
				name = groupId;
		} else if (type == TIMConversationType.C2C) {
			name = GroupInfo.getInstance().getGroupName(groupId);
			if (name.equals(""))
				name = "示例客服";
		}
	}

	public NomalConversation(String id, TIMConversationType type) {
		this.conversation = TIMManager.getInstance().getConversation(type, id);
		this.type = conversation.getType();
		groupId = conversation.getPeer();
		if (this.type == TIMConversationType.Group) {
			name = GroupInfo.getInstance().getGroupName(groupId);
			if (name.equals(""))
				name = groupId;
		} else if (this.type == TIMConversationType.C2C) {
			name = GroupInfo.getInstance().getGroupName(groupId);
			if (name.equals(""))
				name = "示例客服";
		}
	}

	/**
	 * Takes the type as a TIMConversationType ordinal; any other number leaves conversation, type,
	 * groupId and name unset.
	 */
	public NomalConversation(String id, int type) {
		if (type == TIMConversationType.Group.ordinal()) {
			this.conversation = TIMManager.getInstance().getConversation(
					TIMConversationType.Group, id);
			this.type = conversation.getType();
			groupId = conversation.getPeer();
			name = GroupInfo.getInstance().getGroupName(groupId);
			if (name.equals(""))
				name = groupId;
		} else if (type == TIMConversationType.C2C.ordinal()) {
			this.conversation = TIMManager.getInstance().getConversation(
					TIMConversationType.C2C, id);
			this.type = conversation.getType();
			groupId = conversation.getPeer();
			name = GroupInfo.getInstance().getGroupName(groupId);
			if (name.equals(""))
				name = "示例客服";
		}
	}

	/**
	 * Both chat kinds use the same bundled doctor icon; other types give 0.
	 */
	@Override
	public int getAvatar() {
		int result = 0;
		switch (type) {
		case C2C:
		case Group:
			result = R.drawable.icon_doctor_head;
			break;
		default:
			result = 0;
			break;
		}
		return result;
	}

	/**
	 * Only groups get a remote avatar, looked up in the "Public" group profile; an empty URL
	 * becomes null, the same result as the one-to-one case.
	 */
	@Override
	public String getAvatarURL() {
		String avatarUrl = null;
		GroupProfile groupProfile = null;
		switch (type) {
		case C2C:
			avatarUrl = null;
			break;
		case Group:
			groupProfile = GroupInfo.getInstance().getGroupProfile("Public",
					groupId);
			avatarUrl = groupProfile.getAvatarUrl();
			if(TextUtils.isEmpty(avatarUrl))
				avatarUrl = null;
			break;
		default:
			avatarUrl = null;
		}
		return avatarUrl;
	}

	@Override
	public List<String> getAvatarList() {
		return headerList;
	}

	@Override
	public void navToDetail(Context context,Object homeDomain) {
		ChatActivity.navToChat(context, groupId, type, (ActionDomain)homeDomain);
	}

	@Override
	public void longClickTo(final Activity context, Object model) {
		final View.OnClickListener topOnclick;
		ConversationFragment dialogFragment = null;
		final WorkGroupConversationsActivity dialogActivity;
		if (model instanceof ConversationFragment) {
			dialogFragment = (ConversationFragment) model;
			dialogActivity = null;
		}else if (model instanceof WorkGroupConversationsActivity) {
			dialogActivity =  (WorkGroupConversationsActivity) model;
		}else {
			return;
		}
		if (dialogFragment == null && dialogActivity == null) {
			return;
		}
		final ConversationFragment finalFragment = dialogFragment;
		if(finalFragment!=null){
			String stringTop = "置顶聊天";
			// A positive order marks the chat as pinned. Unpinning sets order to 0 and stores 0.
			// Pinning stores the current time as the order value.
			if (order > 0) {
				stringTop = "取消置顶";
				topOnclick = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						order = 0;
						CommUtil.setConversationOrder(context, groupId, false);
						// 取消置顶后更新DB
						CommDBDAO.getInstance().updateConversationOrderDate(
								groupId, 0);
						// Called after the DB write, so the fragment refresh follows the stored
						// order change.
						finalFragment.updateConversationOrder();
					}
				};
			} else {
				topOnclick = new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CommUtil.setConversationOrder(context, groupId, true);
						// 置顶后更新DB
						CommDBDAO.getInstance().updateConversationOrderDate(
								groupId,
								TimerTool.getCurrentTime());
						finalFragment.updateConversationOrder();
					}
				};
			}
			DialogHelper.getCenterTwoButtonDialog(context, stringTop,
					"删除该聊天", topOnclick,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// Deleting first clears the pin setting, then removes the stored
							// conversation and finally the list entry.
							CommUtil.setConversationOrder(context, groupId, false);
							// 从DB删除该会话
							CommDBDAO.getInstance().deleteConversationFromDB(
									groupId);
							finalFragment.deleteConversation(groupId);
						}
					});
		}else if (dialogActivity!=null) {
			DialogHelper.getCenterOneButtonDialog(context, "删除该聊天", new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Same deletion steps as the fragment case, followed by a refresh of the
					// activity.
					CommUtil.setConversationOrder(context, groupId, false);
					// 从DB删除该会话
					CommDBDAO.getInstance().deleteConversationFromDB(
							groupId);
					dialogActivity.refresh();
				}
			});
		}
		
	}

	@Override
	public String getLastMessageSummary() {
		// Summarises the newest stored message of this conversation through the message factory;
		// gives an empty string when there is none.
		TXChatMessageDomain message = CommDBDAO.getInstance().getLastTXMsg(
				getIdentify());
		return message != null ? MessageFactory.getMessage(message).getSummary() : "";
	}

	@Override
	public long getUnreadNum() {
		return conversation == null ? 0 : conversation
				.getUnreadMessageNum();
	}

	@Override
	public void readAllMessage() {
		if (conversation != null)
			conversation.setReadMessage();
	}

	@Override
	public long getLastMessageTime() {
		// An empty last message id gives 0; an id whose record is missing from the DB falls back
		// to the conversation's own date field.
		long lastTime = 0;
		if (TextUtils.isEmpty(lastMessageId)) {
			lastTime = 0;
		} else {
			TXChatMessageDomain lastMessage = CommDBDAO.getInstance()
					.getTXMsgById(lastMessageId);
			lastTime = lastMessage == null ? date : lastMessage.date;
		}
		return lastTime;
	}

	/**
	 * Reads from the SDK conversation, so conversation must be set.
	 */
	public TIMConversationType getType() {
		return conversation.getType();
	}
}
