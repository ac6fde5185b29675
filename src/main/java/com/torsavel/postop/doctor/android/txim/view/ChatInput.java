/*
 * Chat input bar that switches among text entry, hold-to-talk voice and a grid of extra actions,
 * forwarding each user action to the ChatView set through setChatView. The current InputMode
 * decides which of the edit box, voice panel and action grid are visible and whether the keyboard
 * is shown, and focusing the edit box switches to TEXT. Touches on the voice panel drive recording
 * through the ChatView's start, will-cancel, cancel and end voice calls. Until setChatView has
 * been called, clicks, grid taps and voice touches do nothing.
 */
package com.torsavel.postop.doctor.android.txim.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.txim.model.ChatInputMore;
import com.torsavel.tx.imlib.viewfeatures.ChatView;

import java.util.List;

/**
 * 聊天输入栏：文字、按住说话、更多（图片、拍摄、问卷等），操作交给 ChatView
 */
public class ChatInput extends LinearLayout implements View.OnClickListener {

    /**
     * 输入状态
     */
    public enum InputMode {
        /**
         * NONE hides the grid and keyboard but keeps the edit box visible; only VOICE hides the
         * edit box and shows the voice panel.
         */
        TEXT, VOICE, MORE, NONE
    }

    /** 与 ChatView.updateVoiceSendingView 约定的状态：2 录音中，3 松开取消，其他为隐藏 */
    private static final int VOICE_STATE_NONE = 1;
    /**
     * Sent on press and again when the finger slides back onto the voice panel.
     */
    private static final int VOICE_STATE_RECORDING = 2;
    /**
     * Sent once each time the finger crosses above the voice panel's top edge.
     */
    private static final int VOICE_STATE_CANCEL = 3;

    private ChatView chatView;
    private InputMode inputMode = InputMode.NONE;
    private EditText editText;
    private Button btnVoice, btnSend, btnAdd;
    private TextView voicePanel;
    private GridView morePanel;
    /**
     * Remembers which side of the edge the finger was last on, so the ChatView hears only about
     * crossings, not every move event.
     */
    private boolean isCancelVoice;

    public ChatInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.tx_view_chat_input, this);
        editText = (EditText) findViewById(R.id.input);
        btnVoice = (Button) findViewById(R.id.btn_voice);
        btnSend = (Button) findViewById(R.id.btn_send);
        btnAdd = (Button) findViewById(R.id.btn_add);
        voicePanel = (TextView) findViewById(R.id.voice_panel);
        morePanel = (GridView) findViewById(R.id.more_panel);
        btnVoice.setOnClickListener(this);
        btnSend.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // setInputMode assigns inputMode before it requests focus, so the focus change it
                // causes finds TEXT already set and does not call back in.
                if (hasFocus && inputMode != InputMode.TEXT) {
                    setInputMode(InputMode.TEXT);
                }
            }
        });
        // 有文字时显示发送，否则显示更多
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any character counts, including a single space, so typing anything swaps the add
                // button for the send button.
                boolean hasText = !TextUtils.isEmpty(s);
                btnSend.setVisibility(hasText ? VISIBLE : GONE);
                btnAdd.setVisibility(hasText ? GONE : VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        voicePanel.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                onVoiceTouch(event);
                // Returning true consumes the whole gesture, so the panel keeps receiving the MOVE
                // and UP events that end or cancel the recording.
                return true;
            }
        });
    }

    /**
     * 按住说话：按下开始录音，上滑到输入栏之外松开取消，其余松开发送
     */
    private void onVoiceTouch(MotionEvent event) {
        // Without a ChatView the touch is still consumed but nothing records.
        if (chatView == null) {
            return;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                isCancelVoice = false;
                voicePanel.setText(R.string.chat_release_send);
                chatView.startSendVoice();
                chatView.updateVoiceSendingView(VOICE_STATE_RECORDING);
                break;
            case MotionEvent.ACTION_MOVE:
                // Y is relative to the voice panel, so a negative value means the finger is above
                // its top edge; for example y = -5 cancels while y = 0 does not.
                boolean cancel = event.getY() < 0;
                if (cancel != isCancelVoice) {
                    isCancelVoice = cancel;
                    if (cancel) {
                        // willCancelSendVoice fires only when entering the cancel zone, not when
                        // sliding back out of it.
                        chatView.willCancelSendVoice();
                    }
                    chatView.updateVoiceSendingView(cancel ? VOICE_STATE_CANCEL : VOICE_STATE_RECORDING);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                voicePanel.setText(R.string.chat_press_talk);
                chatView.updateVoiceSendingView(VOICE_STATE_NONE);
                // A system ACTION_CANCEL discards the clip even if the finger never left the
                // panel.
                if (isCancelVoice || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    chatView.cancelSendVoice();
                } else {
                    chatView.endSendVoice();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (chatView == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.btn_send) {
            chatView.sendText();
        } else if (id == R.id.btn_voice) {
            // Voice toggles back to TEXT, which also brings the keyboard up again.
            setInputMode(inputMode == InputMode.VOICE ? InputMode.TEXT : InputMode.VOICE);
        } else if (id == R.id.btn_add) {
            // The add button closes the grid into NONE rather than TEXT, so closing it leaves the
            // keyboard hidden.
            setInputMode(inputMode == InputMode.MORE ? InputMode.NONE : InputMode.MORE);
        }
    }

    /**
     * 设置输入栏的操作对象
     */
    public void setChatView(ChatView chatView) {
        this.chatView = chatView;
    }

    /**
     * 更多面板的各项；图片、拍摄以外的项交给 sendCustom
     */
    public void setMoreItem(final List<ChatInputMore> items) {
        morePanel.setAdapter(new ArrayAdapter<ChatInputMore>(getContext(), R.layout.tx_item_chat_input_more, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The item layout's root is cast to TextView, so that layout must have a TextView
                // as its root; a recycled view is reused without inflating.
                TextView view = (TextView) (convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.tx_item_chat_input_more, parent, false));
                ChatInputMore item = getItem(position);
                view.setText(item.title);
                // The icon is drawn above the title; 0 for the other three sides means no drawable
                // there.
                view.setCompoundDrawablesWithIntrinsicBounds(0, item.resIcon, 0, 0);
                return view;
            }
        });
        morePanel.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (chatView == null) {
                    return;
                }
                // Reads the list passed to setMoreItem at tap time, and dispatches by item type:
                // the two image types call their own ChatView methods, every other type passes the
                // whole item.
                ChatInputMore item = items.get(position);
                if (item.type == ChatInputMore.TYPE_IMAGE_STORE) {
                    chatView.sendImage();
                } else if (item.type == ChatInputMore.TYPE_IMAGE_TAKE_PHOTO) {
                    chatView.sendPhoto();
                } else {
                    chatView.sendCustom(item);
                }
            }
        });
    }

    /**
     * 切换输入状态：文字（弹出键盘）、语音、更多、收起
     */
    public void setInputMode(InputMode mode) {
        inputMode = mode;
        // The service lookup may return null, so both keyboard calls below check imm first.
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        editText.setVisibility(mode == InputMode.VOICE ? GONE : VISIBLE);
        voicePanel.setVisibility(mode == InputMode.VOICE ? VISIBLE : GONE);
        btnVoice.setText(mode == InputMode.VOICE ? R.string.chat_keyboard : R.string.chat_voice);
        morePanel.setVisibility(mode == InputMode.MORE ? VISIBLE : GONE);
        if (mode == InputMode.TEXT) {
            // The keyboard is requested only if the edit box actually took focus.
            if (editText.requestFocus() && imm != null) {
                imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
            }
        } else {
            // Clearing focus means a later tap on the edit box is a real focus change, which lets
            // the focus listener switch the bar back to TEXT.
            editText.clearFocus();
            if (imm != null) {
                imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }
    }

    /**
     * 输入的文字
     */
    public Editable getText() {
        // Returns the box's live Editable rather than a string, so changes made to it show up in
        // the box.
        return editText.getText();
    }

    public void setText(String text) {
        editText.setText(text);
    }
}
