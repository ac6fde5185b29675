/*
 * Lists questionnaires using BaseHttpToDataList, which supplies action, baselist, loadInitData and
 * the refreshData callback. refreshData keeps the response, replaces baselist (using an empty list
 * in place of null), shows or hides the empty message, and then reveals a right-hand button. That
 * button opens a two-choice dialog: phone a hotline, or open a feedback action found among the
 * response's links. A row tap is routed by the item's type string, either through the generic
 * action router or to PatientScaleDetailActivity. Pull-up and pull-down refresh are both turned
 * off, so the list comes from one full load.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.base.TelphoneDomain;
import com.torsavel.postop.doctor.android.domain.profile.ResultScaleListDomain;
import com.torsavel.postop.doctor.android.domain.profile.ScaleItemDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow.PatientScaleDetailActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;

public class SystemFollowupQuestionareListActivity extends BaseHttpToDataList<ResultScaleListDomain, ScaleItemDomain> {

    /**
     * Holds a row's injected views so a recycled row skips the lookups; it is stored as the row's
     * tag.
     */
    class ViewHolder {

        @ViewInject(R.id.tv_name)
        TextView tv_name;

        @ViewInject(R.id.tv_create_name)
        TextView tv_create_name;

        @ViewInject(R.id.tv_less_name)
        TextView tv_less_name;

        @ViewInject(R.id.tv_template_name)
        TextView tv_template_name;

        @ViewInject(R.id.tv_delete)
        TextView tv_delete;
    }

    public static final int TEMPLATE_LIST_PLAN = 0;
    public static final int TEMPLATE_LIST_PLAN_Delete = 1;
    ResultScaleListDomain httpResultDomain;
    @ViewInject(R.id.iv_right)
    private ImageView iv_right;
    private ActionDomain feedBackAction;

    @Override
    public View getViewCallBack(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        // A recycled row is reused only when it carries a holder; otherwise a new row is inflated
        // and tagged.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_profile_template_list, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }
        final ScaleItemDomain domain = baselist.get(position);
        // The listener is set again on every bind, so a recycled row opens its current item and
        // not the one it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // List-type items go through the generic action router; condition-type items open
                // the scale detail screen with the item's action; any other type does nothing.
                if (domain.type.equals("time.normalQuestion.list")) {
                    RelUtil.goActivityByAction(ct, domain.action);
                } else if ("time.conditionQuestion".equals(domain.type)) {
                    Intent in = new Intent(ct, PatientScaleDetailActivity.class);
                    in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, domain.action);
                    IntentTool.startActivity(ct, in);
                }
            }
        });
        holder.tv_name.setText(domain.name);
        holder.tv_create_name.setText(domain.createName);
        holder.tv_less_name.setText(domain.usedCount);
        holder.tv_template_name.setText("问卷名称");

        return convertView;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_custome_template_list);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    protected void initUI() {
        super.initUI();

        initTitle();
        loadInitData();
        // Both refresh gestures are off, so the list reloads only through refresh().
        closePullUpRefresh();
        closePullDownRefresh();
    }

    private void initTitle() {
        String title = "";
        // The title stays empty when no action was passed in.
        if (action != null) {
            title = action.text;
        }

        MyViewTool.setTitileInfo(this, title, null);

    }

    /**
     * Called from refreshData each time data arrives, and does nothing if the view was not
     * injected. httpResultDomain is read at tap time, so the links of the latest response are
     * used.
     */
    private void initRight() {
        if (iv_right != null) {
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setImageResource(R.drawable.gzt_btn_ask_selector);
            iv_right.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    DialogHelper.getDialogWith2BtnDialog(
                            ct, "还是没有您想要的科研随访问卷？",
                            "为您免费量身定制最专业的科研问卷！猛戳这里，2分钟工作人员极速响应！", "电话告知", "留言告知",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    createCallDialog();
                                }
                            },
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Looks for the feedback link among the response's actions; if
                                    // it is missing, the tap does nothing.
                                    feedBackAction = RelUtil.getLinkDomian(httpResultDomain.action,
                                            RelUtil.DR_QUE_FEEDBACK);
                                    if (feedBackAction != null) {
                                        // The feedback action carries the signed-in user's mobile
                                        // number in a TelphoneDomain with an empty second field.
                                        String phone = CommDBDAO.getInstance().getUserDomain().user.mobile;
                                        feedBackAction.obj = new TelphoneDomain(phone, "");
                                        RelUtil.goActivityByAction(SystemFollowupQuestionareListActivity.this,
                                                feedBackAction);
                                    }
                                }
                            });
                }
            });
        }
    }

    private void createCallDialog() {
        String shuKangMobile = CommUtil.SHUKANGMOBILE;
        final TelphoneDomain telphoneDomain = new TelphoneDomain(shuKangMobile, "工作时间： 9:00-21:00");
        if (telphoneDomain != null) {
            // The first listener opens the support chat; the second dials the hotline and skips an
            // empty number.
            DialogHelper.createCustomDialog("免费定制热线", telphoneDomain, this, "",
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyViewTool.goSupportChat(SystemFollowupQuestionareListActivity.this);
                        }
                    },
                    new TextView.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(telphoneDomain.mobile)) {
                                IntentTool.callDialPhone(ct, telphoneDomain.mobile);
                            }
                        }
                    }, null);
        }

    }

    @Override
    protected void refreshData(BaseDomain<ResultScaleListDomain> data) {
        // A null response or payload only resets the loading state, and the current list is left
        // as it was.
        if (data != null && data.data != null) {
            this.httpResultDomain = data.data;
            this.baselist = data.data.list;
            if (baselist == null) {
                baselist = new ArrayList<ScaleItemDomain>();
            }
            if (baselist.size() == 0) {
                showEmptyMessage("暂无信息");
            } else {
                hideEmptyMessage();
            }
            initRight();
            // Notifies the adapter after baselist has been replaced and the empty message updated.
            setDataChanged();

        } else {
            setLoadProgerss(false);
        }

    }

    @Override
    public void refresh() {
        super.refresh();
        // Reloads the full list after the base refresh, since there is no paging.
        loadInitData();

    }

    /**
     * Stays empty because pull-up loading is closed in initUI.
     */
    @Override
    protected void loadMoreData(BaseDomain<ResultScaleListDomain> data) {

    }

}
