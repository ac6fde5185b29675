/*
 * Message model for notice rows: its summary is empty, and showMessage only runs the base bubble
 * and time-header setup without adding content.
 */
package com.torsavel.postop.doctor.android.txim.model;

import android.content.Context;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.doctor.android.txim.adapter.ChatAdapter;

public class SystemMessageIm extends MessageIm {
	BitmapUtils finalBitmap;

	public SystemMessageIm(TXChatMessageDomain outMessage) {
		this.message=outMessage;
	}

	@Override
	public String getSummary() {
		return "";
	}

	@Override
	public void showMessage(ChatAdapter.ViewHolder viewHolder,Context context) {
		super.showMessage(viewHolder,context);
		getBubbleView(viewHolder);
	}

	 
}
