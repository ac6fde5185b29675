/*
 * Base model for one chat message row. It wraps a stored message record, and when one is set, the
 * IM SDK message too. It binds the record into a ChatAdapter.ViewHolder and can rebuild and resend
 * a failed outgoing message. The record's userData string carries fields joined by "|$|";
 * setPresenter rewrites it so the fourth field holds the sender's member data, which
 * getSenderProfile parses into the member used for avatar, name and title. Callers set the record,
 * call setPresenter and setHasTime, then showMessage before getBubbleView and showStatus, because
 * those read the member, hasTime and bitmap fields.
 */
package com.torsavel.postop.doctor.android.txim.model;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.doctor.android.business.chat.domain.GroupMemberDomain;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.txim.adapter.ChatAdapter;
import com.torsavel.postop.doctor.android.txim.utils.TimeUtil;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.tx.imlib.presenter.ChatNewPersenter;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageStatus;
import com.tencent.TIMSoundElem;
import com.tencent.TIMTextElem;

public abstract class MessageIm {
	protected final String TAG = "MessageIm";
	/**
	 * Stored record the row is built from; subclasses assign it, and most methods here dereference
	 * it without a null check.
	 */
	TXChatMessageDomain message;
	/**
	 * SDK message sent on resend; each resend helper replaces it with a freshly built one.
	 */
	TIMMessage TXMessage;
	/**
	 * Whether a time header is shown above this message; set by setHasTime or setHasTimeNew.
	 */
	private boolean hasTime;
	/**
	 * Sender profile parsed from userData in setPresenter; while null, avatar and sender name are
	 * not shown.
	 */
	private GroupMemberDomain member;
	protected ChatNewPersenter presenter;
	/**
	 * Assigned in showMessage; avatars are skipped while it is null.
	 */
	protected BitmapUtils finalBitmap;

	/**
	 * Copies the SDK message into a new record for the current account. The type comes from the
	 * first element, and userData from the last element when that is a custom element, so the
	 * message needs at least one element. Status is stored as the enum ordinal, which showStatus
	 * and isSendFail compare against.
	 */
	protected TXChatMessageDomain changeTIMMessageToChatMessage(
			TIMMessage message) {
		TXChatMessageDomain msg = new TXChatMessageDomain();
		msg.userId = MyViewTool.getAccount().userId;
		msg.conversationPeer = message.getConversation().getPeer();
		msg.messageId = message.getMsgId();
		msg.sender = message.getSender();
		msg.isRead = (message.isRead() ? 1 : 0);
		msg.isSelf = (message.isSelf() ? 1 : 0);
		msg.date = message.timestamp();
		msg.sendStatus = message.status().ordinal();
		msg.messageType = message.getElement(0).getType().ordinal();
		if (message.getElement((int) (message.getElementCount() - 1)).getType() == TIMElemType.Custom) {
			TIMCustomElem cusEle = (TIMCustomElem) message
					.getElement((int) (message.getElementCount() - 1));
			// Decodes the custom payload with the platform default charset; the resend helpers
			// encode it back with getBytes() in the same charset.
			String cusEleStr = new String(cusEle.getData());
			msg.userData = cusEleStr;
		}
		return msg;
	}

	public TXChatMessageDomain getMessage() {
		return message;
	}

	public TIMMessage getTXMessage() {
		return TXMessage;
	}

	/**
	 * Subclasses call this first so finalBitmap is ready before getBubbleView draws avatars.
	 */
	public void showMessage(ChatAdapter.ViewHolder viewHolder,Context context) {
		finalBitmap=BitmapHelp.getBitmapUtils(context);
	}

	/**
	 * Normalises userData to four "|$|" fields, filling gaps with "[null]" and putting the
	 * presenter's member data for the sender in the fourth. Example: "a|$|b" becomes
	 * "a|$|b|$|[null]|$|M", and "a|$|b|$|c|$|old|$|x" becomes "a|$|b|$|c|$|M", dropping everything
	 * after the third field.
	 */
	public void setPresenter(ChatNewPersenter presenter) {
		this.presenter = presenter;
		if (message != null && !TextUtils.isEmpty(message.userData)) {
			String[] dataStr = message.userData.split("\\|\\$\\|");
			if (dataStr.length > 2) {
				message.userData = dataStr[0] + "|$|" + dataStr[1] + "|$|"
						+ dataStr[2] + "|$|"
						+ presenter.getMemberData(message.sender);
			} else if (dataStr.length == 2) {
				message.userData = dataStr[0] + "|$|" + dataStr[1] + "|$|"
						+ "[null]|$|" + presenter.getMemberData(message.sender);	
			} else if (dataStr.length == 1) {
				message.userData = dataStr[0] + "|$|" +  "[null]|$|"
						+ "[null]|$|" + presenter.getMemberData(message.sender);
			} else {
				// Reached when userData holds only separators: split drops trailing empty strings
				// and returns an empty array, so the new fields are appended to the existing text.
				message.userData += "[null]|$|" +  "[null]|$|"
						+ "[null]|$|" + presenter.getMemberData(message.sender);
			}
			// Parsed after the rewrite so the profile comes from the member data just inserted.
			member = message.getSenderProfile();
		}
	}

	/**
	 * Sets the time header, then picks the layout by isSelf. A value of 1 uses the right panel and
	 * puts a resend handler on the error icon. A value of 0 uses the left panel, with the sender
	 * name and a title tag for userType 1 members. Any other value shows the message text as a
	 * notice. Returns the container that content goes into.
	 */
	public RelativeLayout getBubbleView(final ChatAdapter.ViewHolder viewHolder) {
		RelativeLayout bubbleLayout = null;
		viewHolder.systemMessage.setVisibility(hasTime ? View.VISIBLE
				: View.GONE);
		viewHolder.systemMessage.setText(TimeUtil
				.getChatTimeStr(message.date));
		if (message.isSelf == 1) {
			viewHolder.leftPanel.setVisibility(View.GONE);
			viewHolder.rightPanel.setVisibility(View.VISIBLE);
			viewHolder.tv_notice.setVisibility(View.GONE);
			if (finalBitmap != null && member != null) {
				finalBitmap.display(viewHolder.rightAvatar, member.userPhoto);
			}
			// The failed copy is removed from the presenter and the DB before the new send. For
			// types other than text, image or sound, the existing TXMessage is sent unchanged.
			viewHolder.error.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (presenter != null) {
						// 先移除发送失败的消息,然后重发。
						presenter.removeSendFaildMessage(message.messageId);
						CommDBDAO.getInstance().deleteTXMsgById(
								message.messageId);
						
						if (message.messageType == TIMElemType.Text.ordinal()) {
							resendText();
						} else if (message.messageType == TIMElemType.Image
								.ordinal()) {
							resendImage();
						} else if (message.messageType == TIMElemType.Sound
								.ordinal()) {
							resendSound();
						}
						presenter.sendMessage(TXMessage);
					}
				}
			});
			bubbleLayout = viewHolder.rightMessage;
		} else if (message.isSelf == 0) {
			viewHolder.leftPanel.setVisibility(View.VISIBLE);
			viewHolder.rightPanel.setVisibility(View.GONE);
			viewHolder.tv_notice.setVisibility(View.GONE);
			if (finalBitmap != null && member != null) {
				finalBitmap.display(viewHolder.leftAvatar, member.userPhoto);
			}
			if (member != null) {
				viewHolder.sender.setVisibility(View.VISIBLE);
				String name = member.userName;

				viewHolder.sender.setText(name);
				if (member.userType == 1
						&& !TextUtils.isEmpty(member.userTitle)) {
					viewHolder.tv_tag.setText(member.userTitle);
					viewHolder.tv_tag.setVisibility(View.VISIBLE);
				} else
					viewHolder.tv_tag.setVisibility(View.GONE);
			} else {
				viewHolder.sender.setVisibility(View.GONE);
			}
			bubbleLayout = viewHolder.leftMessage;
		} else {
			viewHolder.leftPanel.setVisibility(View.GONE);
			viewHolder.rightPanel.setVisibility(View.GONE);
			viewHolder.tv_notice.setVisibility(View.VISIBLE);
			if (TextUtils.isEmpty(message.text))
				viewHolder.tv_notice.setVisibility(View.GONE);
			else
				viewHolder.tv_notice.setText(message.text);
			// The notice case returns rightPanel, which was hidden just above.
			bubbleLayout = viewHolder.rightPanel;
		}
		return bubbleLayout;
	}

	/**
	 * Each resend helper puts the content element first and userData as a trailing custom element,
	 * the layout changeTIMMessageToChatMessage reads back.
	 */
	private void resendSound() {
		TXMessage = new TIMMessage();
		TIMSoundElem elem = new TIMSoundElem();
		elem.setPath(message.filePath);
		elem.setDuration(message.duration);
		TXMessage.addElement(elem);

		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(message.userData.getBytes());
		TXMessage.addElement(customElem);
	}

	private void resendImage() {
		TXMessage = new TIMMessage();
		TIMImageElem elem = new TIMImageElem();
		elem.setPath(message.filePath);
		TXMessage.addElement(elem);

		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(message.userData.getBytes());
		TXMessage.addElement(customElem);
	}

	private void resendText() {
		TXMessage = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText(message.text);
		TXMessage.addElement(elem);

		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(message.userData.getBytes());
		TXMessage.addElement(customElem);
	}

	/**
	 * Maps the stored status ordinal: 1 shows the sending indicator, 2 hides both indicators, and
	 * 3 shows the error icon. Any other value leaves visibility as it was.
	 */
	public void showStatus(ChatAdapter.ViewHolder viewHolder) {
		switch (message.sendStatus) {
		case 1:
			viewHolder.error.setVisibility(View.GONE);
			viewHolder.sending.setVisibility(View.VISIBLE);
			break;
		case 2:
			viewHolder.error.setVisibility(View.GONE);
			viewHolder.sending.setVisibility(View.GONE);
			break;
		case 3:
			viewHolder.error.setVisibility(View.VISIBLE);
			viewHolder.sending.setVisibility(View.GONE);
			viewHolder.leftPanel.setVisibility(View.GONE);
			break;
		}
	}

	public boolean isSelf() {
		return message.isSelf == 1;
	}

	public boolean getHasTime() {
		return hasTime;
	}

	/**
	 * Shows a header for the first message, or when this message is more than 300 timestamp units
	 * after the previous one; dates 1000 and 1301 give true, while 1000 and 1300 give false.
	 */
	public void setHasTime(TIMMessage preMsg) {
		if (preMsg == null)
			hasTime = true;
		else
			hasTime = (message.date - preMsg.timestamp()) > 300;
	}

	/**
	 * Same rule as setHasTime, compared against a stored record's date instead of an SDK message.
	 */
	public void setHasTimeNew(@Nullable TXChatMessageDomain preMsg) {
		if (preMsg == null)
			hasTime = true;
		else
			hasTime = (message.date - preMsg.date) > 300;
	}

	public boolean isSendFail() {
		return message.sendStatus == TIMMessageStatus.SendFail.ordinal();
	}

	/**
	 * Each getBubbleView call here re-runs the visibility and listener setup before the container
	 * is emptied and its click handler cleared.
	 */
	protected void clearView(ChatAdapter.ViewHolder viewHolder) {
		getBubbleView(viewHolder).removeAllViews();
		getBubbleView(viewHolder).setOnClickListener(null);
	}

	public abstract String getSummary();

	public String getSender() {
		return message.sender == null ? "" : message.sender;
	}

	public int getMessageType() {
		return message.messageType;
	}

	/**
	 * Two rows are equal when their records are, and records match on messageId.
	 */
	@Override
	public boolean equals(Object obj) {
		MessageIm other = (MessageIm) obj;
		return message.equals(other.message);
	}
}
