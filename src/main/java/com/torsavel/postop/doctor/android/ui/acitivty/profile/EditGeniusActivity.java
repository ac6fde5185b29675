/*
 * Lets the user edit one piece of text and returns it to the caller as the EXTRA_EDIT_TEXT extra
 * with RESULT_OK. intentData reads the starting text, setUI puts it in the editor, and the
 * keyboard is raised shortly afterwards. The submit button returns the edited text. The back key
 * and the title's back action both go through checkFinishActivity, which asks before discarding a
 * change.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.MaxLengthEdit;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.Timer;
import java.util.TimerTask;

public class EditGeniusActivity extends BaseFragmentActivity {

    /**
     * Key used both for the incoming starting text and for the returned edited text.
     */
    public static String EXTRA_EDIT_TEXT = "EXTRA_EDIT_TEXT";
    @ViewInject(R.id.tv_num)
    TextView tv_num;
    /**
     * Starting text, kept so the screen can tell whether the user changed anything.
     */
    String editText = "";
    @ViewInject(R.id.me_edit_text)
    MaxLengthEdit me_edit_text;

    @OnClick(R.id.btn_submit)
    public void btn_submitOnClick(View view) {
        if (editText != null) {
            Intent in = new Intent();
            in.putExtra(EXTRA_EDIT_TEXT, me_edit_text.Text);
            setResult(Activity.RESULT_OK, in);
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Only the first back-key event is intercepted; auto-repeat events go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            checkFinishActivity();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    private void checkFinishActivity() {
        // The prompt appears only for a non-empty edit that differs from the starting text. An
        // unchanged or emptied field closes without a result, so the caller keeps its old value.
        // The first listener closes without a result; the second returns the edited text.
        if (me_edit_text != null && !TextUtils.isEmpty(me_edit_text.Text)&&!editText.equals(me_edit_text.Text)) {
            DialogHelper.getDialogWithBtnDialog(ct, null, "是否修改擅长信息?", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            }, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent in = new Intent();
                    in.putExtra(EXTRA_EDIT_TEXT, me_edit_text.Text);
                    setResult(Activity.RESULT_OK, in);
                    finish();
                }
            });
        } else {
            finish();
        }
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }


    public void initTitle() {
        MyViewTool.setTitileInfo(this, "我的擅长", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                 checkFinishActivity();
            }
        });
    }

    @Override
    protected boolean intentData() {
          editText = getIntent().getStringExtra(EXTRA_EDIT_TEXT);
        // A missing extra becomes an empty string, so the later equals comparison always has a
        // non-null receiver.
        if (TextUtils.isEmpty(editText)) {
            editText = "";
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_genius_activity);
    }

    @Override
    protected void initUI() {
        initTitle();
        setUI();
        // Shows the soft keyboard 500 ms after setup, then cancels the one-shot timer so its
        // thread ends.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if(me_edit_text!=null) {
                    ViewTool.onShowSoftInput(me_edit_text);
                }
                timer.cancel();
            }
        }, 500);
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void setUI() {
        if(me_edit_text!=null){
            me_edit_text.setText(editText);
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }
}
