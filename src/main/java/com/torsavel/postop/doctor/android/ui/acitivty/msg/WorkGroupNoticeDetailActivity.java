/*
 * Shows one work-group invitation and lets the user respond to it. initUI loads the detail, and
 * refreshData fills the header fields. It then shows either a status text or one button for each
 * action the server sends, built inside rl_setting. A button whose action has no rel just closes
 * the screen. Any other button sends its action through Http2Service tagged HANDLER_HTTP_EVENT and
 * disables every action button until handleHttpResult re-enables them. On success that handler
 * posts refresh events to other screens and closes.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.msg;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.domain.msg.WorkGroupNoticeDetailDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.List;

public class WorkGroupNoticeDetailActivity extends BaseHttpToDataActivity<WorkGroupNoticeDetailDomain> {

    @ViewInject(R.id.tv_name)
    TextView tv_name;

    @ViewInject(R.id.rl_setting)
    LinearLayout rl_setting;
    @ViewInject(R.id.tv_reject)
    TextView tv_reject;
    @ViewInject(R.id.tv_agree)
    TextView tv_agree;
    @ViewInject(R.id.tv_remain_later)
    TextView tv_remain_later;
    @ViewInject(R.id.tv_status)
    TextView tv_status;
    @ViewInject(R.id.tv_initiator_title)
    TextView tv_initiator_title;
    @ViewInject(R.id.tv_initiator)
    TextView tv_initiator;
    @ViewInject(R.id.tv_hospital)
    TextView tv_hospital;
    @ViewInject(R.id.tv_dept)
    TextView tv_dept;
    @ViewInject(R.id.tv_event_title)
    TextView tv_event_title;
    @ViewInject(R.id.tv_event_time)
    TextView tv_event_time;
    @ViewInject(R.id.iv_round_head)
    ImageView iv_round_head;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_msg_workgroup_notice_detail);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    protected void initUI() {
        super.initUI();
        initTitle();
        loadInitData();
    }

    @Override
    public void refresh() {
        super.refresh();
        loadInitData();
    }

    private void initTitle() {
        String titleContent = "工作组邀请";
        MyViewTool.setTitileInfo(this, titleContent, null);
    }

    @Override
    public void refreshData(BaseDomain<WorkGroupNoticeDetailDomain> baseDomain) {
        resultDomain = baseDomain.data;
        tv_name.setText(resultDomain.teamName);
        tv_hospital.setText(resultDomain.hospitalName);
        tv_dept.setText(resultDomain.departmentName);
        tv_event_time.setText(resultDomain.eventTimeDisplay);
        tv_initiator.setText(resultDomain.inviterName);
        // The head image is loaded only when a URL is present; otherwise the layout's own image
        // stays.
        if (!TextUtils.isEmpty(resultDomain.headImage)) {
            finalBitmap.display(iv_round_head, resultDomain.headImage);
        }
        // The actions check below runs after this one and sets rl_setting's final visibility, so a
        // non-null actions list shows the buttons even when a status text is present.
        if (!TextUtils.isEmpty(resultDomain.statusDisplay)) {
            tv_status.setVisibility(View.VISIBLE);
            rl_setting.setVisibility(View.GONE);
            tv_status.setText(resultDomain.statusDisplay);
        } else {
            tv_status.setVisibility(View.GONE);
            rl_setting.setVisibility(View.VISIBLE);
        }
        if (resultDomain.actions == null) {
            rl_setting.setVisibility(View.GONE);
        } else {
            rl_setting.setVisibility(View.VISIBLE);
            // Old buttons and references are dropped so that a refresh after an action rebuilds
            // the buttons instead of adding duplicates.
            rl_setting.removeAllViews();
            if (actionViews != null) {
                actionViews.clear();
            }
            for (final ActionDomain action : resultDomain.actions) {
                // The list is created on the first action; later refreshes reuse it after clearing
                // it above.
                if (actionViews == null) {
                    actionViews = new ArrayList<View>();
                }
                // The view is inflated without a parent, so its size is set here: full width, 20dp
                // side margins and a 10dp gap below each button.
                View view = inflater.inflate(R.layout.include_button_width_full_blue_stroke, null);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(ViewTool.dip2px(ct, 20), 0, ViewTool.dip2px(ct, 20), ViewTool.dip2px(ct, 10));
                final TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
                tv_text.setPadding(0, ViewTool.dip2px(ct, 10), 0, ViewTool.dip2px(ct, 10));
                view.setLayoutParams(params);
                // The action label is parsed as HTML, so styling tags sent by the server are
                // rendered.
                tv_text.setText(Html.fromHtml(action.text));
                tv_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An action with no rel sends no request and simply closes the screen.
                        if (TextUtils.isEmpty(action.rel)) {
                            finish();
                        } else {
                            showDialog();
                            // Every button is disabled while the request is pending, so the user
                            // cannot send a second action before the reply arrives.
                            setActionViewsEnable(false);
                            Http2Service.doHttp(HttpResultDomain.class, action, null, WorkGroupNoticeDetailActivity.this, HANDLER_HTTP_EVENT);
                        }
                    }
                });
                actionViews.add(view);
                rl_setting.addView(view);
            }
        }
    }

    /**
     * This walks actionViews, which refreshData fills, so it should only run after the buttons
     * have been built.
     */
    private void setActionViewsEnable(boolean isEnable) {
        for (View tempView : actionViews) {
            tempView.setEnabled(isEnable);
        }
    }

    private List<View> actionViews;

    WorkGroupNoticeDetailDomain resultDomain;
    /**
     * This what code marks action requests, so handleHttpResult can tell them apart from the
     * detail load.
     */
    public static final int HANDLER_HTTP_EVENT = 11;

    @Override
    protected void setUI() {
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        if (errCode == 0) {
            switch (what) {
                case HANDLER_HTTP_EVENT:
                    setActionViewsEnable(true);
                    HttpResultDomain tempResultDomain = (HttpResultDomain) data;
                    // An apiStatus of 0 means the server accepted the action. The two events let
                    // other screens update the invitation and the count, and the screen then
                    // closes.
                    if (tempResultDomain.apiStatus == 0) {
                        EventBusUtil.postBaseRefreshEvent("eventbus_update_workgroupnotice");
                        EventBusUtil.postBaseRefreshEvent("eventbus_refresh_conversationfragment_workgroupnoticecount");
                        showTost("" + tempResultDomain.info);
                        finish();
                    } else {
                        showTostError("" + tempResultDomain.info);
                    }
                    // The detail reload runs on both branches, including after finish has been
                    // called on success.
                    refresh();
                    break;
            }
        } else {
            // The buttons are re-enabled only when the failed request was an action; a failed
            // detail load leaves them as they are.
            if (what == HANDLER_HTTP_EVENT) {
                setActionViewsEnable(true);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        // The base handling runs after both branches, whatever the error code.
        super.handleHttpResult(errCode, what, data);
    }

}
