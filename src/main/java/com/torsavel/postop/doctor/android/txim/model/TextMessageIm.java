/*
 * Shows one chat message on a chat list row, either as ordinary text or as one of several custom
 * cards: a gift, an error card, a follow-up card or an older feed card. Constructors wrap either a
 * received TIMMessage or a stored message, or they build an outgoing TIMMessage whose last element
 * is a custom element carrying user data. The user data is stored as a name and a type tag joined
 * by "|$|". getUserData splits it, and getCustomType, isCustomMessage, getSummary and showMessage
 * all depend on that split. showMessage picks the bubble background and layout from the tag,
 * parses message.text as JSON for custom cards, and sets click handlers that parse the same text
 * again when tapped.
 */
package com.torsavel.postop.doctor.android.txim.model;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.business.akpupdate.ApkUpdate;
import com.torsavel.postop.doctor.android.business.chat.domain.GiftJsonDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.QuestionJsonDomain;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.txim.adapter.ChatAdapter;
import com.torsavel.postop.doctor.android.txim.utils.EmoticonUtil;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElemType;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.nio.charset.Charset;

public class TextMessageIm extends MessageIm {
	/**
	 * Bitmap loader for gift photos and card icons. It is assigned in showMessage only when the
	 * user data has at least two parts; the custom branch that uses it is only reached in that
	 * case.
	 */
	BitmapUtils finalBitmap;

	public TextMessageIm(TIMMessage msg) {
		this.TXMessage = msg;
		// The superclass converts the SDK message into the stored domain form; only the text is
		// filled in here.
		this.message = super.changeTIMMessageToChatMessage(msg);
		// The text is read only when element 0 is a TIMTextElem (a face element may come first).
		if (msg.getElement(0) instanceof TIMTextElem) {
			message.text = ((TIMTextElem) msg.getElement(0)).getText();
		}
	}

	public TextMessageIm(TXChatMessageDomain message) {
		this.message = message;
	}

	/**
	 * Builds an outgoing message with one text element followed by one custom element. The custom
	 * element holds the userData bytes in the platform default charset.
	 */
	public TextMessageIm(String text, String userData) {
		TXMessage = new TIMMessage();
		TIMTextElem elem = new TIMTextElem();
		elem.setText(text);
		TXMessage.addElement(elem);
		// 自定义消息
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(userData.getBytes());
		TXMessage.addElement(customElem);
	}

	/**
	 * Splits the editable text around its ImageSpans into alternating text and face elements. For
	 * example, "ab", a span over "3", then "c" gives text "ab", face 3 and text "c", followed by
	 * the custom element. index marks where the previous span ended, so text between spans is
	 * never emitted twice.
	 */
	public TextMessageIm(Editable text, String userData) {
		TXMessage = new TIMMessage();
		ImageSpan[] spans = text.getSpans(0, text.length(), ImageSpan.class);

		int index = 0;
		for (ImageSpan span : spans) {
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);

			// Only emits a text element when there is text before this span; adjacent spans
			// produce no empty text elements.
			if (index < start) {
				TIMTextElem elem = new TIMTextElem();
				elem.setText(text.subSequence(index, start).toString());
				TXMessage.addElement(elem);
			}

			TIMFaceElem elem = new TIMFaceElem();
			// The span's covered characters must be a decimal number; anything else makes parseInt
			// throw and the message is not built.
			int faceIndex = Integer.parseInt(text.subSequence(start, end).toString());
			elem.setIndex(faceIndex);
			// Face data is attached only for indices inside the emoticon table; a larger index
			// still sends the face element, but with no data.
			if (faceIndex < EmoticonUtil.emoticonData.length) {
				elem.setData(EmoticonUtil.emoticonData[faceIndex].getBytes(Charset.forName("UTF-8")));
			}
			TXMessage.addElement(elem);

			index = end;
		}
		// Trailing text after the last span, or the whole text when there are no spans, becomes
		// the final text element.
		if (index < text.length()) {
			TIMTextElem elem = new TIMTextElem();
			elem.setText(text.subSequence(index, text.length()).toString());
			TXMessage.addElement(elem);
		}

		// 自定义消息
		TIMCustomElem customElem = new TIMCustomElem();
		customElem.setData(userData.getBytes());
		TXMessage.addElement(customElem);
	}

	@SuppressWarnings("unused")
	@Override
	public void showMessage(ChatAdapter.ViewHolder viewHolder, final Context context) {
		super.showMessage(viewHolder, context);
		clearView(viewHolder);
		boolean status=false;
		boolean isCustomMessage = false;
		// Defaults to the plain-text tag, so a message without user data is drawn as ordinary
		// text.
		String typeStr = "[文本]";
		String[] userData = getUserData();
		if (userData != null && userData.length > 1) {
			typeStr = userData[1];
			// The default icon is kept for tags not listed below, such as the gift or course tags.
			int iconRes = R.drawable.iv_defalut_image;
			switch (userData[1]) {
			case "[量表]":
				iconRes = R.drawable.information_btn_liangbiao_f;
				break;
			case "[关键指标]":
				iconRes = R.drawable.information_btn_zhibaio_f;
				break;
			case "[问卷]":
			iconRes = R.drawable.information_btn_wenjuan_f;
				break;
			case "[患教资料]":
				iconRes = R.drawable.information_huanjiao_f;
				break;
			}
			finalBitmap = BitmapHelp.getBitmapUtils(context, PathUtil.XUTILS_CACHE, iconRes);
		}
		if (message.isSelf == 1) {
			// Treated as plain text when the tag contains "[文本]" or is a substring of the literal
			// "[null]". Every other tag takes the custom-card path with its own bubble background.
			if (typeStr.contains("[文本]") || "[null]".contains(typeStr)) {
				viewHolder.rightMessage.setBackgroundResource(R.drawable.information_bg_bluedialogbox);
			} else {
				isCustomMessage = true;
				viewHolder.rightMessage.setBackgroundResource(R.drawable.information_bg_bluedialogbox_t);
			}
		} else{
			if (typeStr.contains("[文本]") || "[null]".contains(typeStr)) {
				viewHolder.leftMessage.setBackgroundResource(R.drawable.information_bg_whitedialogbox);
			} else {
				isCustomMessage = true;
				viewHolder.leftMessage.setBackgroundResource(R.drawable.information_bg_whitedialogbox);
			}
		}

		if (isCustomMessage) {
			// 礼物
			if (typeStr.contains("[礼物]")) {
				View view = LayoutInflater.from(context).inflate(R.layout.tx_item_im_gift, null);
				TextView tv_msg_gift = (TextView) view.findViewById(R.id.tv_msg_gift);// 礼物内容
				ImageView iv_msg_gift = (ImageView) view.findViewById(R.id.iv_msg_gift);
				GiftJsonDomain domain = null;
				// The gift JSON is read only from text-type messages; otherwise domain stays null
				// and the gift layout is added with nothing filled in.
				if (message.messageType == TIMElemType.Text.ordinal()) {
					String customMessage = message.text;
					domain = GsonUtil.toDomain(customMessage, GiftJsonDomain.class);
				}
				if (domain != null) {
					tv_msg_gift.setText(domain.Summary);
					this.finalBitmap.display(iv_msg_gift, domain.PhotoUrl);
				}
				getBubbleView(viewHolder).addView(view);

			} else {

				QuestionJsonDomain domain = null;
				if (message.messageType == TIMElemType.Text.ordinal()) {
					String customMessage = message.text;
					// A parse failure is caught and leaves domain null, so a malformed payload
					// falls through to the error card instead of throwing.
					try {
						domain = GsonUtil.toDomain(customMessage, QuestionJsonDomain.class);
					} catch (Exception e) {
						domain = null;
						// 异常捕获
						e.printStackTrace();
					}
				}
				// The error card is used when there is no usable payload. Tapping it offers an app
				// update only when an update action has been recorded in
				// CommUtil.UPDATE_ACTION_APP.
				if (domain == null || domain.isNull()) {
					View view = LayoutInflater.from(context).inflate(R.layout.tx_item_im_oneshot_error, null);
					getBubbleView(viewHolder).addView(view);
					getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (CommUtil.UPDATE_ACTION_APP != null) {
								ApkUpdate apkUpdate = new ApkUpdate(context);
								apkUpdate.UpdateApkInIm(CommUtil.UPDATE_ACTION_APP, new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
									}
								}, "");
							}
						}
					});
				} else

				// 新feed流自定义消息;背景框显示弹框样式
				if (!"0".equals(domain.sendAppType) && message.isSelf == 0) {
					View view = LayoutInflater.from(context).inflate(R.layout.tx_item_im_oneshot_follow_response, null);
					TextView tv_see_feedback_text = (TextView) view.findViewById(R.id.tv_see_feedback_text);
					TextView tv_question_display_right = (TextView) view.findViewById(R.id.tv_question_display_right);
					LinearLayout ll_question_right = (LinearLayout) view.findViewById(R.id.ll_question_right);
					// Stretches the card to the bubble width while keeping its height wrapped to
					// the content.
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					ll_question_right.setLayoutParams(params);
					// 患教资料字样
					if (typeStr.contains("[患教资料]")) {
						tv_see_feedback_text.setVisibility(View.GONE);
					}
					tv_question_display_right.setText(domain.content);
					getBubbleView(viewHolder).addView(view);
					getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The payload is parsed again at click time from message.text, not
							// captured from the display pass, so the action reflects the current
							// message.
							String customMessage = message.text;
							QuestionJsonDomain qj = GsonUtil.toDomain(customMessage, QuestionJsonDomain.class);
							// Routes on the type tag. Patient-education and course cards carry the
							// share object inside the action. Key-indicator cards are redirected
							// to the indicator chart. Tags with no route fall back to the update
							// prompt.
							switch (getCustomType()) {
								case "[量表]":
								case "[问卷]":
								RelUtil.goActivityByAction(context, qj.action);
								break;
								case "[患教资料]":
								if (qj.action != null && qj.share != null) {
									qj.action.obj = qj.share;
								}
								RelUtil.goActivityByAction(context, qj.action);
								break;
								case "[关键指标]":
								if (qj != null && qj.action != null) {
									qj.action.rel = RelUtil.DR_HEALTHDATA_INDICATOR_RECORD_CHART;
								}
								RelUtil.goActivityByAction(context, qj.action);
								break;
								case "[课程]":
								if (qj.action != null && qj.share != null) {
									qj.action.obj = qj.share;
								}
								RelUtil.goActivityByAction(context, qj.action);
								break;
							default:
							if (CommUtil.UPDATE_ACTION_APP != null) {
								ApkUpdate apkUpdate = new ApkUpdate(context);
								apkUpdate.UpdateApkInIm(CommUtil.UPDATE_ACTION_APP, new View.OnClickListener() {

									@Override
									public void onClick(View arg0) {
									}
								}, "");
							}
								break;
							}
						}
					});
				} else

				{
					// 新旧 feed 流自定义消息
					View view = LayoutInflater.from(context).inflate(R.layout.tx_item_im_oneshot_follow, null);

					// 自定义 - 旧的 feed 流消息
					TextView tv_msg_question_right = (TextView) view.findViewById(R.id.tv_msg_question_right);
					ImageView iv_question_imageType_thumbil_right = (ImageView) view
							.findViewById(R.id.iv_question_imageType_thumbil_right);
					TextView tv_question_display_right = (TextView) view.findViewById(R.id.tv_question_display_right);

					LinearLayout ll_question_right = (LinearLayout) view.findViewById(R.id.ll_question_right);
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					ll_question_right.setLayoutParams(params);

					tv_msg_question_right.setText(domain.title);
					tv_question_display_right.setText(domain.content);
					this.finalBitmap.display(iv_question_imageType_thumbil_right, domain.icon);

					getBubbleView(viewHolder).addView(view);
					getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							String customMessage = message.text;
							QuestionJsonDomain qj = GsonUtil.toDomain(customMessage, QuestionJsonDomain.class);
							Bundle bundle = new Bundle();
							// The older card opens historyAction instead of action and passes
							// JUSTSEESEE=true in the bundle. Key indicators use the same path as
							// scales and questionnaires here.
							switch (getCustomType()) {
								case "[量表]":
								case "[关键指标]":
								case "[问卷]":
									bundle.putBoolean("JUSTSEESEE", true);
									RelUtil.goActivityByActionWithBundle(context, qj.historyAction, bundle);
									break;
								case "[患教资料]":
								if (qj.historyAction != null && qj.share != null) {
									qj.historyAction.obj = qj.share;
								}
								bundle.putBoolean("JUSTSEESEE", true);
								RelUtil.goActivityByActionWithBundle(context, qj.historyAction, bundle);
								break;
								case "[课程]":
								if (qj.historyAction != null && qj.share != null) {
									qj.historyAction.obj = qj.share;
								}
								bundle.putBoolean("JUSTSEESEE", true);
								RelUtil.goActivityByActionWithBundle(context, qj.historyAction, bundle);
								break;
								default:
								if (CommUtil.UPDATE_ACTION_APP != null) {
									ApkUpdate apkUpdate = new ApkUpdate(context);
									apkUpdate.UpdateApkInIm(CommUtil.UPDATE_ACTION_APP, new View.OnClickListener() {

										@Override
										public void onClick(View arg0) {
										}
									}, "");
								}
								break;
							}

						}
					});
				}
			}
			showStatus(viewHolder);
		} else {
			/* 普通消息 */
			TextView tv = new TextView(GoGoApp.getContext());
			tv.setTextSize(15);
			tv.setTextColor(GoGoApp.getContext().getResources().getColor(isSelf() ? R.color.white : R.color.black));
			SpannableStringBuilder builder = new SpannableStringBuilder();
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lp);

			if (message.messageType == TIMElemType.Text.ordinal()) {
				String text = message.text;
				builder.append(text);
				status = true;
			}
			// Non-text messages show a single space, so the bubble is never empty.
			if (!status) {
				builder.append(" ");
			}
			tv.setText(builder.toString());
			getBubbleView(viewHolder).addView(tv);
			showStatus(viewHolder);
		}
	}

	@Nullable
	private String[] getUserData() {
		String[] userData = null;
		if (!TextUtils.isEmpty(message.userData)) {
			// Splits on the literal "|$|". For example, "name|$|[问卷]" gives ["name", "[问卷]"];
			// element 0 is the sender name and element 1 is the type tag.
			userData = new String(message.userData).split("\\|\\$\\|");
		}
		return userData;
	}

	public String getCustomType() {
		String type = null;
		String[] userData = getUserData();
		if (userData != null && userData.length > 1) {
			type = userData[1];
		}
		return type;
	}
	
	public String getCustomDataUserName() {
		String userName = null;
		String[] userData = getUserData();
		if (userData != null && userData.length > 0) {
			userName = userData[0];
		}
		return userName;
	}

	public boolean isCustomMessage() {
		boolean isCustomMessage = false;
		String[] userData = getUserData();
		if (userData != null && userData.length > 1) {
			// Only an exact "[文本]" or "[null]" tag counts as non-custom here; showMessage uses
			// looser substring checks.
			if("[文本]".equals(userData[1])||"[null]".equals(userData[1])){
				isCustomMessage = false;
			}else{
				isCustomMessage = true;
			}
		}
		return isCustomMessage;
	}

	@Override
	public String getSummary() {
		if (isCustomMessage()) {
			return getCustomType();
		} else {
			String nameStr = "";
			 if(!TextUtils.isEmpty(getCustomDataUserName())){
				 nameStr =  getCustomDataUserName()+":";
			 }
			StringBuilder builder = new StringBuilder(nameStr);
			if (message.messageType == TIMElemType.Text.ordinal()) {
				String text = message.text;
				builder.append(text);
			}
			return builder.toString();
		}
	}

	/**
	 * Counts the characters of the decimal form, so a minus sign counts: 123 gives 3 and -12 gives
	 * 3.
	 */
	private int getNumLength(int num) {
		int length = String.valueOf(num).length();
		return length;
	}

}
