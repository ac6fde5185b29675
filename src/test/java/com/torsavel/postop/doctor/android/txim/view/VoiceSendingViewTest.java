/*
 * Builds the view from the Robolectric application with no attributes, then finds its prompt text
 * and microphone image by id in the inflated layout. It calls showRecording and then showCancel on
 * the same view and checks the prompt text and microphone background after each.
 */
package com.torsavel.postop.doctor.android.txim.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The voice prompt of the chat (job E2), inflated from the app's own resources. */
@RunWith(RobolectricTestRunner.class)
public class VoiceSendingViewTest {

    @Test
    public void recordingAnimatesAndCancelSwitchesThePrompt() {
        Application app = RuntimeEnvironment.getApplication();
        VoiceSendingView view = new VoiceSendingView(app, null);
        TextView state = (TextView) view.findViewById(R.id.tv_chat_state);
        ImageView mic = (ImageView) view.findViewById(R.id.microphone);

        view.showRecording();
        assertEquals(app.getString(R.string.chat_up_finger), state.getText().toString());
        // While recording, the microphone background is an AnimationDrawable that has been
        // started.
        assertTrue(((AnimationDrawable) mic.getBackground()).isRunning());

        view.showCancel();
        assertEquals(app.getString(R.string.chat_release_finger), state.getText().toString());
        // Cancel replaces the animated background with one that is not an AnimationDrawable, so
        // the animation no longer shows.
        assertFalse(mic.getBackground() instanceof AnimationDrawable);
    }
}
