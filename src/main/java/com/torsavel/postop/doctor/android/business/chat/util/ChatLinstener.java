/*
 * Groups two callback interfaces with no behaviour of their own. The first reports a tap on a
 * ChatDomain item along with its View. The second reports chat input events: choosing a file or
 * video, sending text, and the recording stages init, start, cancel and over.
 */
package com.torsavel.postop.doctor.android.business.chat.util;

import android.view.View;

import com.torsavel.postop.doctor.android.business.chat.domain.ChatDomain;

public class ChatLinstener {

    public interface OnMyChatLinstener {

        public void onMyChatClick(ChatDomain mData, View v);
    }

    public interface OnChattingLinstener {

        public void onSelectFile();

        public void onSelectVideo();

        public void onSendTextMesage(String text);

        public void onRecordInit();

        public void onRecordStart();

        public void onRecordCancle();

        public void onRecordOver();
    }

}
