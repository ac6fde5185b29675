/*
 * Collects a free-text request for a follow-up template, together with a contact number, and posts
 * it. It follows the same flow as the feedback screen but never refuses to open: a missing
 * ActionDomain extra is replaced by an empty one, so the default title and hint are used. The
 * contact number is prefilled from the logged-in user, and the request goes through baseAction.
 * handleHttpResult closes the page on success.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.base.ResultInfoDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.widgets.MaxLengthEdit;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:设置科研随访模板
 *
 */
public class TemplateFeedbackActivity extends BaseFragmentActivity {
    public static final int HANDLER_HTTP_RESULT = 10;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_num)
    TextView tv_num;
    @ViewInject(R.id.ml_et_feedback)
    MaxLengthEdit ml_et_feedback;//输入的内容
    @ViewInject(R.id.tv_phone_num)
    EditText tv_phone_num;
    private String feedBackStr;

    private String DEFAULTMSG="defaultMsg";

    @Override
    protected boolean intentData() {
        actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (actionDomain == null) {
            // An empty ActionDomain keeps later reads of text and additional from failing and
            // leaves the built-in title and hint in place.
            actionDomain =new ActionDomain();
        }
        return true;
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_template_feedback);
    }

    @Override
    protected void setUI() {
        // The phone field starts with the stored user's mobile, with the cursor placed at its end.
        tv_phone_num.setText(MyViewTool.getUser().user.mobile);
        tv_phone_num.setSelection(MyViewTool.getUser().user.mobile.length());
        ml_et_feedback.setHintText("你可以在这里大概描述下您的科研随访模板要求(150字以内)");
        if (actionDomain.additional!=null&& !TextUtils.isEmpty(actionDomain.additional.get(DEFAULTMSG)))
            ml_et_feedback.setHintText(actionDomain.additional.get(DEFAULTMSG));
    }

    ActionDomain actionDomain;

    @Override
    protected void initUI() {
        initTitle();
        // The listener is attached before setUI fills the fields, and both only run inside initUI.
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentPhone="";
                if(!TextUtils.isEmpty(tv_phone_num.getText())){
                    contentPhone = tv_phone_num.getText().toString().trim();
                }
                feedBackStr = ml_et_feedback.getText().trim();
                if (!TextUtils.isEmpty(feedBackStr)) {
                    Map<String, String> params = new HashMap<String, String>();
                    // "mobile" always carries the stored account number, while the possibly edited
                    // field is sent only inside the content prefix. For example, "139" and "need
                    // X" give "【139】need X".
                    params.put("mobile", MyViewTool.getUser().user.mobile);
                    params.put("content", "【"+contentPhone+"】"+feedBackStr);
                    feedback(params);
                } else {
                    showTost("请输入您要留言的内容的内容");
                }

            }
        });
        setUI();
    }


    private void initTitle() {
        String str_title = "留言告知";
        if (!TextUtils.isEmpty(actionDomain.text)) str_title = actionDomain.text;
        MyViewTool.setTitileInfo(this, str_title, null);
        // The submit button is set up here with the title, not in a separate method.
        tv_right.setText("提交");
        tv_right.setVisibility(View.VISIBLE);

    }

    /**
     * 反馈信息
     */
    protected void feedback(Map<String, String> pamas) {
        showDialog(false);
        // The request is posted with baseAction, not with the actionDomain read from the intent,
        // and is tagged 103 for handleHttpResult.
        Http2Service.doNewHttp(ResultInfoDomain.class, baseAction, pamas, this, 103);
    }

    BaseDomain<ResultInfoDomain> resultDomain;

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        DismissDialog();
        setProgerssDismiss();
        if (errCode == 0) {
            switch (what) {
                case 103:
                    resultDomain = (BaseDomain<ResultInfoDomain>) data;
                    // A server apiStatus of 0 clears the text, shows the server's result (or the
                    // default thanks) and finishes. Any other status only shows info and keeps the
                    // input.
                    if (resultDomain.apiStatus == 0) {
                        ml_et_feedback.setText("");
                        String result = "感谢您的反馈，我们会及时跟进您的反馈内容";
                        if (resultDomain.data == null) {
                            showTost(result);
                        } else if (!TextUtils.isEmpty(resultDomain.data.result)) {
                            showTost(resultDomain.data.result);
                        } else {
                            showTost(result);
                        }
                        finish();
                    } else {
                        showTostError(resultDomain.info);
                    }
                    break;
                default:
                    break;
            }
        } else {

            // Transport errors go to the shared handler and the page stays open.
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }



    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

}
