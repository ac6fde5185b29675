/*
 * Shows a paged list of a patient's earlier cases, with the title taken from the opening action's
 * text or a default. refreshData replaces the list and loadMoreData appends to it; in both, a null
 * nextAction stops further paging. Each row shows the creator's photo, the date, the creator's
 * name and the first diagnosis, and a tap on a row follows that case's own action.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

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
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.CasesDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.http.HttpHistoryCaseListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

/**
 * 患者 患者历史就诊记录
 */
public class PatientHistoryCaseListActivity extends BaseHttpToDataList<HttpHistoryCaseListDomain, CasesDomain> {

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_list_second_title);
    }

    private void initTitle() {
        String title = "就诊记录";
        if (!TextUtils.isEmpty(baseAction.text)) {
            title = baseAction.text;
        }
        MyViewTool.setTitileInfo(PatientHistoryCaseListActivity.this, title, null);
    }

    /**
     * The base setup runs first, then the title (which needs baseAction), then the first data
     * load.
     */
    @Override
    protected void initUI() {
        super.initUI();
        initTitle();
        loadInitData();
    }

    @Override
    protected void setUI() {

    }

    @Override
    protected void jpushCallBack(Object obj, int m) {

    }

    @Override
    public View getViewCallBack(int position, View convertView, ViewGroup parent) {


        ViewHolder holder;
        // A recycled view without a holder tag is inflated again rather than cast.
        if (convertView == null || convertView.getTag() == null) {
            holder = new ViewHolder();
            convertView = View.inflate(ct, R.layout.item_patient_case, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final CasesDomain domain = baselist.get(position);
        // An empty photo URL falls back to the default doctor icon, so a recycled row never keeps
        // the previous row's image.
        if (!TextUtils.isEmpty(domain.creatorPhoto)) {
            finalBitmap.display(holder.iv_round_head, domain.creatorPhoto);
        } else {
            holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
        }
        holder.tv_date.setText(domain.createTime);
        holder.tv_doctor_name.setText(domain.creatorName);
        holder.tv_item_name.setText(domain.firstDiagnosis);

        // The listener is set again on every bind so that a tap follows the action of the case in
        // this row rather than the one from a recycled row.
        holder.ll_item_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RelUtil.goActivityByAction(ct, domain.action);
            }
        });
        return convertView;
    }

    @Override
    protected void refreshData(BaseDomain<HttpHistoryCaseListDomain> data) {
        // Replaces the whole list with the first page. A null nextAction means there is only one
        // page, so pull-up loading is closed.
        baselist = data.data.items;
        nextAction = data.data.nextAction;
        if (nextAction == null) {
            //没有更多数据
            closePullUpRefresh();
        }
        setDataChanged();
    }

    @Override
    protected void loadMoreData(BaseDomain<HttpHistoryCaseListDomain> data) {
        // Appends to the list built by refreshData, so a refresh must run before any load-more.
        baselist.addAll(data.data.items);
        nextAction = data.data.nextAction;
        if (nextAction == null) {
            hasMoreData(false);
        }
        setDataChanged();
    }


    class ViewHolder {

        @ViewInject(R.id.iv_round_head)
        ImageView iv_round_head;

        @ViewInject(R.id.tv_date)
        TextView tv_date;

        @ViewInject(R.id.v_line)
        View v_line;

        @ViewInject(R.id.tv_doctor_name)
        TextView tv_doctor_name;

        @ViewInject(R.id.tv_item_name)
        TextView tv_item_name;

        @ViewInject(R.id.ll_item_list)
        View ll_item_list;

    }
}
