/*
 * Builds a modal dialog for editing an answer: a text field plus four check boxes for the levels
 * gray, green, yellow and red, of which only one can be selected. The check boxes and the chosen
 * level are static fields, so they always belong to the dialog built most recently.
 * setCheckBoxStatus leaves the chosen box checked and disabled, unchecks the other three and
 * records the level name in ANSWER_LEVEL. Each box's change listener calls it when that box
 * becomes checked. The OK button passes the typed text and the level to the caller's listener,
 * which also receives the dialog.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.Timer;
import java.util.TimerTask;

public class PatientDialogHelper {

    /**
     * The level reported to the OK listener. Only setCheckBoxStatus writes it, so it holds
     * whichever box was selected last.
     */
    private static String ANSWER_LEVEL;

    private static CheckBox cb_level_gray;//指向灰色
    private static CheckBox cb_level_green;//指向绿色
    private static CheckBox cb_level_yellow;//指向黄色
    private static CheckBox cb_level_red;//指向红色

    public interface OnAddAnswerListener {
        void onClick(String answer, String level, AlertDialog dialog);
    }

    /**
     * 设置答案
     */
    public static Dialog getAddAnswerDialog(final Context ct, String answer, String level, final OnAddAnswerListener okOnClickListener) {
        final AlertDialog dialog =
                new AlertDialog.Builder(ct).create();
        final EditText et= new EditText(ct);
        dialog.setView(et);
        // The dialog is shown before its window content is replaced by the layout, so the views
        // below come from that layout and not from the placeholder EditText.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_patient_add_answer);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final EditText et_input = (EditText) window.findViewById(R.id.et_input);
        Button bt_cancel = (Button) window.findViewById(R.id.bt_cancel);
        if (!TextUtils.isEmpty(answer)) {
            et_input.setText(answer);
        }
        cb_level_gray = (CheckBox) window.findViewById(R.id.cb_level_gray);
        cb_level_green = (CheckBox) window.findViewById(R.id.cb_level_green);
        cb_level_yellow = (CheckBox) window.findViewById(R.id.cb_level_yellow);
        cb_level_red = (CheckBox) window.findViewById(R.id.cb_level_red);
        // level must not be null, because a switch on a null String throws. Any value not listed
        // falls back to gray.
        switch (level) {
            case "gray":
                cb_level_gray.setChecked(true);
                setCheckBoxStatus(cb_level_gray);
                break;
            case "green":
                cb_level_green.setChecked(true);
                setCheckBoxStatus(cb_level_green);
                break;
            case "yellow":
                cb_level_yellow.setChecked(true);
                setCheckBoxStatus(cb_level_yellow);
                break;
            case "red":
                cb_level_red.setChecked(true);
                setCheckBoxStatus(cb_level_red);
                break;
            default:
                cb_level_gray.setChecked(true);
                setCheckBoxStatus(cb_level_gray);
                break;
        }

        // Listeners are attached after the first selection, so the setChecked calls above do not
        // fire them. That is why setCheckBoxStatus is called directly there.
        setChcekBoxOnClick(cb_level_gray);
        setChcekBoxOnClick(cb_level_green);
        setChcekBoxOnClick(cb_level_yellow);
        setChcekBoxOnClick(cb_level_red);

        bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewTool.onHideInputSoftKeyboard(et_input);
                dialog.dismiss();
            }
        });
        Button bt_ok = (Button) window.findViewById(R.id.bt_ok);
        bt_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewTool.onHideInputSoftKeyboard(et_input);
                // OK does not dismiss the dialog. The listener gets the dialog and decides whether
                // to close it.
                if (okOnClickListener != null) {
                    okOnClickListener.onClick(et_input.getText().toString(), ANSWER_LEVEL, dialog);
                }
            }
        });
        et_input.setFocusable(true);
        et_input.setFocusableInTouchMode(true);
        et_input.requestFocus();
        // The soft keyboard is requested after 300 ms on a Timer thread, giving the dialog time to
        // appear. The timer cancels itself after its one run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                ViewTool.onShowSoftInput(et_input);
                timer.cancel();
            }
        }, 300);
        return dialog;
    }

    private static void setCheckBoxStatus(CheckBox cb) {
        cb_level_gray.setEnabled(true);
        cb_level_green.setEnabled(true);
        cb_level_yellow.setEnabled(true);
        cb_level_red.setEnabled(true);
        // Disabling the chosen box stops the user from unchecking it, so one level always stays
        // selected.
        cb.setEnabled(false);
        // Compared by identity with the static fields, so cb must come from the same dialog build.
        if (cb == cb_level_gray) {
            cb_level_green.setChecked(false);
            cb_level_yellow.setChecked(false);
            cb_level_red.setChecked(false);
            ANSWER_LEVEL = "gray";
        } else if (cb == cb_level_green) {
            cb_level_gray.setChecked(false);
            cb_level_yellow.setChecked(false);
            cb_level_red.setChecked(false);
            ANSWER_LEVEL = "green";
        } else if (cb == cb_level_yellow) {
            cb_level_gray.setChecked(false);
            cb_level_green.setChecked(false);
            cb_level_red.setChecked(false);
            ANSWER_LEVEL = "yellow";
        } else if (cb == cb_level_red) {
            cb_level_gray.setChecked(false);
            cb_level_green.setChecked(false);
            cb_level_yellow.setChecked(false);
            ANSWER_LEVEL = "red";
        }
    }

    private static void setChcekBoxOnClick(final CheckBox cb) {
        cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Uncheck events are ignored. Because of this, the setChecked(false) calls inside
                // setCheckBoxStatus do not call back into it.
                if (isChecked) {
                    setCheckBoxStatus(cb);
                }
            }
        });
    }
}
