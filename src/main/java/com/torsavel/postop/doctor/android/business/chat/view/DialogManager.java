/*
 * Builds and updates the hold-to-talk dialog in code: showRecordingDialog creates a fresh dialog
 * with an icon above a label, and recording, wantToCancel and tooShort swap the icon and text on
 * it. Every update method first checks that the current dialog is showing, so calls made before
 * showRecordingDialog or after dimissDialog do nothing. tooShort leaves its warning up for one
 * second and then closes it through the caller's Handler.
 */
package com.torsavel.postop.doctor.android.business.chat.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;

/**
 * 按住说话时的提示框：录音中、松开取消、录音过短
 */
public class DialogManager {

    private static final long TOO_SHORT_SHOW_TIME = 1000;

    private Context mContext;
    private Dialog mDialog;
    private ImageView mIcon;
    private TextView mLabel;

    public DialogManager(Context context) {
        mContext = context;
    }

    public void showRecordingDialog() {
        mDialog = new Dialog(mContext);
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // 16 dp converted to pixels, for example 32 px on a screen of density 2.0.
        int padding = (int) (16 * mContext.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);
        mIcon = new ImageView(mContext);
        mLabel = new TextView(mContext);
        mLabel.setTextColor(mContext.getResources().getColor(android.R.color.black));
        layout.addView(mIcon);
        layout.addView(mLabel);
        mDialog.setContentView(layout);
        mDialog.show();
        recording();
    }

    public void recording() {
        if (isShowing()) {
            mIcon.setImageResource(R.drawable.tx_animation_voice);
            mLabel.setText(R.string.chat_up_finger);
        }
    }

    public void wantToCancel() {
        if (isShowing()) {
            mIcon.setImageResource(R.drawable.chat_cancel);
            mLabel.setText(R.string.chat_release_finger);
        }
    }

    /**
     * 提示录音过短，过一会儿自动关闭
     */
    public void tooShort(Handler handler) {
        if (isShowing()) {
            mIcon.setImageResource(R.drawable.chat_cancel);
            mLabel.setText(R.string.chat_voice_too_short);
            // The dialog is captured because a new recording may have replaced mDialog before the
            // delayed run fires; in that case the current dialog is left alone and only the one
            // that showed the warning is dismissed.
            final Dialog shown = mDialog;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mDialog == shown) {
                        dimissDialog();
                    } else {
                        shown.dismiss();
                    }
                }
            }, TOO_SHORT_SHOW_TIME);
        }
    }

    public void dimissDialog() {
        if (isShowing()) {
            mDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so isShowing returns false afterwards.
        mDialog = null;
    }

    /**
     * 按音量显示话筒动画的一帧
     */
    public void updateVoiceLevel(int level) {
        if (isShowing() && mIcon.getDrawable() instanceof AnimationDrawable) {
            AnimationDrawable frames = (AnimationDrawable) mIcon.getDrawable();
            // The level wraps around the frame count, for example level 9 with 7 frames selects
            // frame 2; an icon that is not an AnimationDrawable is left unchanged.
            frames.selectDrawable(level % frames.getNumberOfFrames());
        }
    }

    private boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }
}
