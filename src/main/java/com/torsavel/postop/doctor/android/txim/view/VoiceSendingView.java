/*
 * Inflates a voice-recording prompt that holds a microphone image and a state label, and switches
 * it between a playing frame animation and a static cancel image. The animation is read back from
 * the image background each time recording is shown, because showCancel replaces that background.
 * showCancel and release stop the animation only while it is running.
 */
package com.torsavel.postop.doctor.android.txim.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;

/**
 * 发送语音提示框
 * 
 */
public class VoiceSendingView extends RelativeLayout {

	private TextView tv_chat_state;
	private ImageView img;
	private AnimationDrawable frameAnimation;

	public VoiceSendingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.tx_view_voice_sending,
				this);
		img = (ImageView) findViewById(R.id.microphone);
		tv_chat_state = (TextView) findViewById(R.id.tv_chat_state);
		tv_chat_state.setText(R.string.chat_up_finger);
		img.setBackgroundResource(R.drawable.tx_animation_voice);
		// The cast works only because the background resource is a frame animation. It is not
		// started here, so showRecording must be called to play it.
		frameAnimation = (AnimationDrawable) img.getBackground();
	}

	public void showRecording() {
		img.setBackgroundResource(R.drawable.tx_animation_voice);
		tv_chat_state.setText(R.string.chat_up_finger);
		frameAnimation = (AnimationDrawable) img.getBackground();
		frameAnimation.start();
	}

	public void showCancel() {
		if (frameAnimation != null && frameAnimation.isRunning()) {
			frameAnimation.stop();
		}
		img.setBackgroundResource(R.drawable.chat_cancel);
		tv_chat_state.setText(R.string.chat_release_finger);
	}

	public void release() {
		if (frameAnimation != null && frameAnimation.isRunning()) {
			frameAnimation.stop();
		}
	}
}
