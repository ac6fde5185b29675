/*
 * Models a voice chat message and draws it as a chat bubble. The constructor taking a TIMMessage
 * copies the sound element's duration, size, path and UUID into the shared chat-message domain
 * object. The constructor taking the domain object wraps an existing record. The two remaining
 * constructors build an outgoing TIMMessage from audio bytes or a file path, plus user data.
 * showMessage lays out a duration label and an animated speaker icon, then hooks a click on the
 * bubble to playAudio, which streams the local file through the MediaUtil singleton and animates
 * the icon until playback stops.
 */
package com.torsavel.postop.doctor.android.txim.model;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.txim.adapter.ChatAdapter;
import com.torsavel.postop.doctor.android.txim.utils.MediaUtil;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.view.MyToast;
import com.tencent.TIMCustomElem;
import com.tencent.TIMMessage;
import com.tencent.TIMSoundElem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * 语音消息
 */
public class VoiceMessageIm extends MessageIm{
    private static final String TAG = "VoiceMessageIm";
    public VoiceMessageIm(TIMMessage msg) {
        super.TXMessage = msg;
        message = super.changeTIMMessageToChatMessage(msg);
        // The first element is cast to a sound element, so a message whose element 0 is of another
        // type throws ClassCastException here.
        TIMSoundElem voice = (TIMSoundElem) msg.getElement(0);
        LogHelper.d("voice path: " + PathUtil.voiceMainPath);
        message.duration = voice.getDuration();
        message.voiceSize = voice.getDataSize();
        message.filePath = voice.getPath();
        message.voiceUuid = voice.getUuid();
    }

    public VoiceMessageIm(TXChatMessageDomain message) {
        this.message = message;
    }

    /**
     * The sound element is added first and the custom element carrying userData second, so checks
     * that read the last element, such as ChatConstant.isKnowledgeOrCourse, see the user data.
     */
    public VoiceMessageIm(long duration, byte[] body, String userData) {
        TXMessage = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setData(body);
        elem.setDuration(duration);
        TXMessage.addElement(elem);
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(userData.getBytes());
        TXMessage.addElement(customElem);
    }


    /**
     * Same element order as the byte-array constructor, but the sound element points at a file
     * path instead of holding the audio bytes.
     */
    public VoiceMessageIm(long duration, String filePath, String userData) {
        TXMessage = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        TXMessage.addElement(elem);
        TIMCustomElem customElem = new TIMCustomElem();
        customElem.setData(userData.getBytes());
        TXMessage.addElement(customElem);
    }

    /**
     * 显示消息内容
     * @param viewHolder
     * @param context
     */
    @Override
    public void showMessage(ChatAdapter.ViewHolder viewHolder, Context context) {
        super.showMessage(viewHolder, context);

        LinearLayout linearLayout = new LinearLayout(GoGoApp.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER);
        if (message.isSelf == 1) {
            viewHolder.rightMessage.setBackgroundResource(R.drawable.information_bg_bluedialogbox);
        } else {
            viewHolder.leftMessage.setBackgroundResource(R.drawable.information_bg_whitedialogbox);
        }
        final ImageView voiceIcon = new ImageView(GoGoApp.getContext());
        // The cast on the next line needs these drawables to be frame animations, or it throws
        // ClassCastException.
        voiceIcon.setBackgroundResource(message.isSelf == 1 ? R.drawable.information_btn_yuyin_right_xml : R.drawable.information_btn_yuyin_left_xml);
        final AnimationDrawable frameAnimatio = (AnimationDrawable) voiceIcon.getBackground();

        TextView tv = new TextView(GoGoApp.getContext());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        tv.setTextColor(GoGoApp.getContext().getResources().getColor(isSelf() ? R.color.white : R.color.black));
        // The fractional part of the duration is dropped by the cast.
        int duration = (int) message.duration;
        String durationString = "  ";
        // Padding is two spaces plus one per second, capped at 30, so the bubble widens with
        // length: 5 seconds gives 7 spaces and 45 seconds gives 32.
        for (int i = 0; i < (duration > 30 ? 30 : duration); i++) {
            durationString += " ";
        }
        // For the user's own messages the number comes first and the padding trails toward the
        // icon on the right; for others the padding leads so the number sits beside the icon on
        // the left.
        if (isSelf()) {
            tv.setText(String.valueOf(duration + "’" + durationString));
        } else {
            tv.setText(durationString + duration + "’");
        }


        // The 14 x 18 dp icon size is converted to pixels for this screen's density.
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18, context.getResources().getDisplayMetrics());
        int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());


        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);


        LinearLayout.LayoutParams imageLp = new LinearLayout.LayoutParams(width, height);

        if (message.isSelf == 1) {
            linearLayout.addView(tv);
            // setMargins takes raw pixels, so this 10-pixel gap between label and icon does not
            // scale with density.
            imageLp.setMargins(10, 0, 0, 0);
            voiceIcon.setLayoutParams(imageLp);
            linearLayout.addView(voiceIcon);
        } else {
            voiceIcon.setLayoutParams(imageLp);
            linearLayout.addView(voiceIcon);
            lp.setMargins(10, 0, 0, 0);
            tv.setLayoutParams(lp);
            linearLayout.addView(tv);
        }
        clearView(viewHolder);
        getBubbleView(viewHolder).addView(linearLayout);

        // The same AnimationDrawable instance is passed to playAudio, so the bubble's icon is the
        // one that animates.
        getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playAudio(frameAnimatio);
            }
        });
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        return GoGoApp.getContext().getString(R.string.summary_voice);
    }

    /**
     * 播放音频
     *
     * @param frameAnimatio
     */
    private void playAudio(final AnimationDrawable frameAnimatio) {

        try {
            LogHelper.i("Voice FilePath>>"+message.filePath);
            // A missing or unreadable file raises FileNotFoundException, an IOException, so it
            // lands in the catch block and shows the failure toast.
            FileInputStream fis = new FileInputStream(new File(message.filePath));
            MediaUtil.getInstance().play(fis);
            // The animation starts only after play returns without throwing.
            frameAnimatio.start();
            // The listener is registered on the shared MediaUtil instance, so it replaces any
            // listener an earlier bubble set. onStop returns the icon to frame 0, its resting
            // image.
            MediaUtil.getInstance().setEventListener(new MediaUtil.EventListener() {
                @Override
                public void onStop() {
                    frameAnimatio.stop();
                    frameAnimatio.selectDrawable(0);
                }
            });
        } catch (IOException e) {
            LogHelper.i("Voice play failed>>" + message.filePath + " " + e);
            MyToast.showTost(GoGoApp.getContext(), "语音播放失败");
        }

    }
}
