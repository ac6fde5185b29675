/*
 * Drives an in-app KeyboardView, found by id in the EditText's Activity, as a numeric keypad for
 * one EditText at a time. getInstance(EditText) builds a new instance whenever the field differs
 * from the last one bound; the constructor loads the signed decimal layout, shows the view and
 * stops the system keyboard from appearing. Key presses reach the listener, which edits the bound
 * field at its cursor: delete, clear, hide, or insert a character only if the resulting text is
 * still an acceptable signed decimal. The bound field and the latest instance are static, so all
 * callers share them.
 */
package com.torsavel.postop.doctor.android.ui.widgets;

import android.app.Activity;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.Editable;
import android.view.WindowManager;
import android.widget.EditText;

import com.torsavel.postop.doctor.android.R;

import java.lang.reflect.Method;
import java.util.regex.Pattern;

public class NumberSignedDemicalKeyBoardUtil {
    private static final int CODE_CLEAR = 4896;
    private static final int HIDE_KEYBOARD = 4897;
    private static EditText et;
    private static NumberSignedDemicalKeyBoardUtil instance = null;
    /**
     * Optional leading minus, one or more digits, optional point, then at most eight decimals:
     * "-12.5" matches, "1.123456789" does not.
     */
    public static final String regEx = "^\\-{0,1}[0-9]+\\.{0,1}[0-9]{0,8}$";
    public boolean keyBoardIsShow = false;
    private Keyboard keyboard;
    private KeyboardView keyboardView;
    private KeyboardView.OnKeyboardActionListener listener = new KeyboardView.OnKeyboardActionListener() {
        public void onKey(int primaryCode, int[] keyCodes) {
            Editable editable = NumberSignedDemicalKeyBoardUtil.et.getText();
            StringBuilder sb = new StringBuilder();
            sb.append(editable.toString());
            int start = NumberSignedDemicalKeyBoardUtil.et.getSelectionStart();
            // Delete removes the character before the cursor and does nothing at position 0.
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (editable != null && editable.length() > 0 && start > 0) {
                    editable.delete(start - 1, start);
                }
            } else if (primaryCode == NumberSignedDemicalKeyBoardUtil.CODE_CLEAR) {
                editable.clear();
            } else if (NumberSignedDemicalKeyBoardUtil.HIDE_KEYBOARD == primaryCode) {
                NumberSignedDemicalKeyBoardUtil.this.hideKeyboard();
            } else {
                // The key is first tried on a copy of the text, so the field changes only when the
                // result passes the checks below.
                sb.insert(start, Character.toString((char) primaryCode));
                // A lone minus is let through as the start of a negative number, and a lone point
                // is dropped, since neither matches regEx.
                if ("-".equals(sb.toString().trim())) {
                    editable.insert(start, Character.toString((char) primaryCode));
                } else if (".".equals(sb.toString().trim())) {
                } else {
                    // Besides matching the pattern, the value must lie between -2.147483647E9 and
                    // 2.147483646E9; for example, typing 5 after "3.1415926" gives nine decimals
                    // and is rejected.
                    if (Pattern.matches(NumberSignedDemicalKeyBoardUtil.regEx, sb.toString().trim())
                            && 2.147483646E9D >= Double.parseDouble(sb.toString().trim())
                            && -2.147483647E9D <= Double.parseDouble(sb.toString().trim())) {
                        editable.insert(start, Character.toString((char) primaryCode));
                    }
                }
            }
        }

        public void onPress(int arg0) {
        }

        public void onRelease(int arg0) {
        }

        public void onText(CharSequence text) {
        }

        public void swipeDown() {
        }

        public void swipeLeft() {
        }

        public void swipeRight() {
        }

        public void swipeUp() {
        }
    };

    private NumberSignedDemicalKeyBoardUtil(EditText et) {
        instance = null;
        NumberSignedDemicalKeyBoardUtil.et = et;
        // The context is cast to Activity, so the field must belong to an Activity whose layout
        // contains R.id.keyboard_view.
        Activity act = (Activity) NumberSignedDemicalKeyBoardUtil.et.getContext();
        this.keyboard = new Keyboard(act, R.xml.signed_demical_number_keyboard_view);
        this.keyboardView = (KeyboardView) act.findViewById(R.id.keyboard_view);
        this.keyboardView.setKeyboard(this.keyboard);
        this.keyboardView.setEnabled(true);
        this.keyboardView.setPreviewEnabled(false);
        this.keyboardView.setVisibility(KeyboardView.VISIBLE);
        keyBoardIsShow = true;
        this.keyboardView.setOnKeyboardActionListener(this.listener);
        instance = this;
        setSoftKeyboradHide(act, et);
    }

    public static NumberSignedDemicalKeyBoardUtil getInstance() {
        return instance;
    }

    /**
     * Returns the cached instance only when the same EditText is passed again; a different field
     * rebuilds the keyboard and rebinds the shared field the listener edits.
     */
    public static NumberSignedDemicalKeyBoardUtil getInstance(EditText et) {
        if (NumberSignedDemicalKeyBoardUtil.et == null) {
            instance = new NumberSignedDemicalKeyBoardUtil(et);
            return instance;
        } else if (NumberSignedDemicalKeyBoardUtil.et != et) {
            instance = new NumberSignedDemicalKeyBoardUtil(et);
            return instance;
        } else {
            return instance;
        }
    }

    private void setSoftKeyboradHide(Activity ctx, EditText et) {
        // Keeps the system keyboard hidden for the window and, through reflection, stops the field
        // from showing it on focus; a failure is only printed.
        ctx.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        try {
            Class<EditText> cls = EditText.class;
            String method_setSoftInputOnFocus = "setShowSoftInputOnFocus";
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                method_setSoftInputOnFocus = "setShowSoftInputOnFocus";
            }
            Method method = cls.getMethod(method_setSoftInputOnFocus, new Class[] {Boolean.TYPE});
            method.setAccessible(false);
            method.invoke(et, new Object[] {Boolean.valueOf(false)});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showKeyboard() {
        int v = this.keyboardView.getVisibility();
        // If the view is already visible, only keyBoardIsShow is synced; if it is invisible or
        // gone, it is made visible.
        if (v == KeyboardView.VISIBLE) {
            keyBoardIsShow = true;
        } else if (v == KeyboardView.INVISIBLE || v == KeyboardView.GONE) {
            this.keyboardView.setVisibility(KeyboardView.VISIBLE);
            keyBoardIsShow = true;
        }
    }

    public void hideKeyboard() {
        int v = this.keyboardView.getVisibility();
        if (v == KeyboardView.VISIBLE) {
            this.keyboardView.setVisibility(KeyboardView.GONE);
            keyBoardIsShow = false;
        }
    }
}
