/*
 * Shows the doctor's list of follow-up templates. refreshData takes the server's PlanListDomain,
 * keeps its template list as baselist and uses the response's action for the plus button. It also
 * switches the empty view and slide-to-delete on or off. getViewCallBack draws each row; for a row
 * with a delete action it asks for confirmation, then sends a request tagged
 * TEMPLATE_LIST_PLAN_Delete. handleHttpResult removes the remembered row when that request
 * succeeds. The list has no paging: pull-up refresh is closed and both load-more hooks do nothing.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.TemplateDomain;
import com.torsavel.postop.doctor.android.domain.profile.PlanListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataSlideList;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;

/**
 * @ClassName: MyTemplateListActivity
 * @Description: 我的模板
 */
public class MyTemplateListActivity extends
        BaseHttpToDataSlideList<PlanListDomain, TemplateDomain> {
    @ViewInject(R.id.empty)
    TextView empty;
    @ViewInject(R.id.ll_empty)
    LinearLayout ll_empty;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    /**
     * Last non-null response. Only initRight wires the plus-button click that reads it, and
     * refreshData calls initRight after setting this field, so it is set by the time the button
     * can be tapped.
     */
    private PlanListDomain httpResultDomain;
    // 删除模板请求的标识
    public static final int TEMPLATE_LIST_PLAN_Delete = 1;
    /**
     * Set when a delete is confirmed and read when the reply arrives. Only one index is kept, so a
     * second confirmation before the first reply replaces it.
     */
    private int deletePosition;
    private ActionDomain addNewTemplateAction;

    @Override
    public View getViewCallBack(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view without a tag was not built by this method, so it is inflated again and not
        // reused.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_profile_template, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_template_name.setVisibility(View.VISIBLE);
        RelativeLayout rl_deletor = holder.rl_delete;
        final TemplateDomain domain = baselist.get(position);
        // The position is copied into a final local so the nested click listeners can capture it.
        final int postitionTmp = position;
        rl_deletor.setVisibility(View.VISIBLE);
        // The delete area is shown on every row, but only rows whose template carries delAction
        // get a click handler.
        if (domain.delAction != null) {
            final MyTemplateListActivity activity = this;
            holder.rl_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DialogHelper.getDialogWithBtnDialog(ct, "", "确认删除该随访模板？", null, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog();
                            deletePosition=postitionTmp;
                            ActionDomain delAction = domain.delAction;
                            // The reply comes back to this activity's handleHttpResult with type
                            // TEMPLATE_LIST_PLAN_Delete; no parameters are sent beyond the action
                            // itself.
                            Http2Service.doNewHttp(Object.class, delAction,
                                    null,activity, TEMPLATE_LIST_PLAN_Delete);
                        }
                    });
                }
            });
        }
        holder.tv_name.setText(domain.templateName);
        // The divider is hidden under the last row. With three templates, position 2 hides it.
        // Other rows set it visible again because a recycled view may have been hidden before.
        if (position == baselist.size() - 1) {
            holder.line_bottom.setVisibility(View.GONE);
        }else{
            holder.line_bottom.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    protected void loadMoreData() {
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_template_list);
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Pull-up refresh is closed because the list is loaded in one piece and loadMoreData is
        // empty.
        closePullUpRefresh();
        initTitle();
        this.loadInitData();
    }

    private void initTitle() {
        String name = "我的随访模板库";
        // The default title is used unless the launching action supplies its own text.
        if (!TextUtils.isEmpty(action.text)) {
            name = action.text;
        }
        MyViewTool.setTitileInfo(this, name, null);
    }
    
    private void initRight(){
        // Hidden first; shown only when the response carries an add action, as a 35dp square
        // converted to pixels.
        iv_right.setVisibility(View.GONE);
        if(addNewTemplateAction != null){
            iv_right.setImageResource(R.drawable.base_btn_plus_xml);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_right.getLayoutParams();
            params.height=ViewTool.dip2px(ct, 35);
            params.width=ViewTool.dip2px(ct, 35);
            iv_right.setLayoutParams(params);
            iv_right.setVisibility(View.VISIBLE);
            iv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // httpResultDomain.action and addNewTemplateAction are the same object after
                    // refreshData, so both assignments set the same text2. The bundle marks single
                    // choice and the header text for the next screen.
                    httpResultDomain.action.text2 = "按诊断查询系统随访模板";
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("ISRADIO", new Boolean(true));
                    bundle.putString("HEARDEDTEXT", "已选择的诊断");
                    addNewTemplateAction.text2="按诊断查询系统随访模板";
                    RelUtil.goActivityByActionWithBundle(
                            MyTemplateListActivity.this, addNewTemplateAction,
                           bundle);
                }
            });
        }
    }

    @Override
    protected void refreshData(BaseDomain<PlanListDomain> data) {
        // A null payload only stops the progress indicator and leaves the current list as it is.
        if (data.data == null) {
            this.setLoadProgerss(false);
        } else {
            httpResultDomain = data.data;
            baselist = httpResultDomain.templateList;
            addNewTemplateAction=httpResultDomain.action;
            initRight();
            // A missing list becomes empty so the size check and the adapter below never see null.
            if (baselist == null) {
                baselist = new ArrayList<TemplateDomain>();
            }
            if (baselist.size() == 0) {
                ll_empty.setVisibility(View.VISIBLE);
            } else {
                // Slide-to-delete is decided by the first template only, on the assumption that
                // all rows share the same delete permission.
                if (baselist.get(0).delAction == null) {
                    actualListView.setSideslipAble(false);
                } else {
                    actualListView.setSideslipAble(true);
                }
                ll_empty.setVisibility(View.GONE);
                mPullRefreshListView.setVisibility(View.VISIBLE);
            }
            this.setDataChanged();
            // The item listener is set again on every refresh. Before navigating it writes the
            // template name into the action's text.
            actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                        int position, long id) {
                    if (baselist != null && baselist.get(position) != null
                            && baselist.get(position).action != null) {
                        ActionDomain action = baselist.get(position).action;
                        action.text = baselist.get(position).templateName;
                        RelUtil.goActivityByAction(ct, baselist.get(position).action);
                    }
                }
            });
        }

    }

    @Override
    protected void loadMoreData(BaseDomain<PlanListDomain> data) {
    }

    @Override
    public void refresh() {
        super.refresh();
        // Runs after the base refresh, so pulling down reloads the whole list from the server.
        this.loadInitData();
    }

    @Override
    public void handleHttpResult(int errCode, int type, Object data) {
        super.handleHttpResult(errCode, type, data);
        // The progress dialog is closed for every reply, not only delete replies.
        this.DismissDialog();
        if (errCode == 0) {
            switch (type) {
            case (TEMPLATE_LIST_PLAN_Delete):
                BaseDomain<String> domain = (BaseDomain<String>) data;
                // An apiStatus of 0 removes the row at deletePosition, closes the slid-open item
                // and redraws the list. The server's message is shown as a toast either way.
                if (domain.apiStatus == 0) {
                    baselist.remove(deletePosition);
                    actualListView.ItemViewRestore();
                    this.setDataChanged();
                }
                this.showTost(domain);
                break;
            default:
                break;
            }
        } else {
            // A non-zero transport error is handed to the shared error check instead of the
            // switch.
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int msgId) {
    }

    /**
     * Fields are filled by ViewUtils.inject from item_profile_template ids; tv_delete is injected
     * but not used in this class.
     */
    class ViewHolder {
        @ViewInject(R.id.tv_template_name)
        TextView tv_template_name;
        @ViewInject(R.id.line_bottom)
        View line_bottom;
        @ViewInject(R.id.delete)
        RelativeLayout rl_delete;
        @ViewInject(R.id.tv_delete)
        TextView tv_delete;
        @ViewInject(R.id.tv_name)
        TextView tv_name;
    }

}
