/*
 * Collects feedback text and sends it to the endpoint given by the ActionDomain the caller puts in
 * the intent. intentData must find that extra, or the screen closes. Its obj, read as a
 * TelphoneDomain, decides whether a phone row is shown and prefilled. The submit button joins the
 * phone field and the text into one "content" parameter. handleHttpResult closes the page only
 * after the server reports success.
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
import com.torsavel.postop.doctor.android.domain.base.TelphoneDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.widgets.MaxLengthEdit;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:反馈页面
 *
 */
public class FeedbackActivity extends BaseFragmentActivity {
    public static final int HANDLER_HTTP_RESULT = 10;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.tv_num)
    TextView tv_num;
    @ViewInject(R.id.ml_et_feedback)
    MaxLengthEdit ml_et_feedback;//输入的内容
    @ViewInject(R.id.tv_my_phone_num)
    EditText tv_my_phone_num;
    @ViewInject(R.id.ll_my_phone_num_layout)
    View ll_my_phone_num_layout;
    private String feedBackStr;

    private TelphoneDomain telphoneDomain; //电话
    private String DEFAULTMSG="defaultMsg";

    @Override
    protected boolean intentData() {
        // Without the action extra there is nothing to post to, so the activity finishes and
        // returns false.
        actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (actionDomain == null) {
            finish();
            return false;
        }else {
            // obj may be null, and then the phone row stays hidden in setUI.
            telphoneDomain= (TelphoneDomain) actionDomain.obj;
        }


        return true;
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_feedback);
    }

    @Override
    protected void setUI() {
        ml_et_feedback.setHintText("请输入意见反馈内容(150字以内)");
        // An additional entry under "defaultMsg" replaces the fixed hint only when it is not
        // empty.
        if (actionDomain.additional!=null&& !TextUtils.isEmpty(actionDomain.additional.get(DEFAULTMSG)))
            ml_et_feedback.setHintText(actionDomain.additional.get(DEFAULTMSG));
        ll_my_phone_num_layout.setVisibility(View.GONE);
        if(telphoneDomain!=null) {
            ll_my_phone_num_layout.setVisibility(View.VISIBLE);
            tv_my_phone_num.setText(telphoneDomain.mobile);
            // Puts the cursor after the prefilled number.
            tv_my_phone_num.setSelection(telphoneDomain.mobile.length());
        }

    }

    ActionDomain actionDomain;

    /**
     * Title and button are set up before setUI, which reads the actionDomain set in intentData.
     */
    @Override
    protected void initUI() {
        initTitle();
        initRight();
        setUI();
    }


    private void initTitle() {
        String str_title = "意见反馈";
        if (!TextUtils.isEmpty(actionDomain.text)) str_title = actionDomain.text;
        MyViewTool.setTitileInfo(this, str_title, null);
    }

    private void initRight() {
        tv_right.setText("提交");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone part defaults to "", so a blank field still gives the bracket prefix,
                // for example "【】text".
                String contentPhone="";
                feedBackStr = ml_et_feedback.getText().trim();
                if(!TextUtils.isEmpty(tv_my_phone_num.getText())){
                    contentPhone = tv_my_phone_num.getText().toString().trim();
                }
                if (!TextUtils.isEmpty(feedBackStr)) {
                    Map<String, String> params = new HashMap<String, String>();
                    // The "phone" parameter is the mobile from the intent, not the edited field.
                    // The edited value goes only into the content prefix, for example phone "138"
                    // and text "hi" give "【138】hi".
                    if(telphoneDomain!=null)
                        params.put("phone",telphoneDomain.mobile);
                    params.put("content", "【"+contentPhone+"】"+feedBackStr);
                    feedback(params);
                } else {
                    showTost("请输入您要反馈的内容");
                }

            }
        });

    }

    /**
     * 反馈信息
     */
    protected void feedback(Map<String, String> pamas) {
        // The request is tagged 103, which is the code handleHttpResult switches on.
        showDialog(false);
        Http2Service.doNewHttp(ResultInfoDomain.class, actionDomain, pamas, this, 103);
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
                    // On success the input is cleared, a toast shows the server's result text (or
                    // the fixed thanks when data or result is empty), and the page closes. On
                    // failure the page stays open with the server's info message so the text can
                    // be sent again.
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

            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }



}
