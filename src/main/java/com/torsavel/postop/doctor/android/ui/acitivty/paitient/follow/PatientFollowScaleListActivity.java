/*
 * Lists the scales returned by the server so the user can pick one. The base class performs the
 * request and calls refreshData. refreshData fills baselist from the response's scaleList and
 * toggles the empty panel. getViewCallBack renders each row as a fixed label plus the scale name.
 * Tapping a row opens that scale's action through RelUtil. Pull-to-refresh reloads through
 * loadInitData.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.follow.ScaleDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.http.HttpPaitentListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataSlideList;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;

public class PatientFollowScaleListActivity extends BaseHttpToDataSlideList<HttpPaitentListDomain, ScaleDomain> {
    /**
     * Keeps the most recent response that had data.
     */
    BaseDomain<HttpPaitentListDomain> httpResultDomain;

    @ViewInject(R.id.empty)
    TextView empty;

    @ViewInject(R.id.ll_empty)
    LinearLayout ll_empty;

    @Override
    public View getViewCallBack(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_patient_add_record_scale_item, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }

        final ScaleDomain domain = baselist.get(position);
        holder.tv_former_name.setText("量表名称:");
        holder.tv_name.setText(domain.name);

        return convertView;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_template_list);
    }

    class ViewHolder {
        @ViewInject(R.id.tv_former_name)
        TextView tv_former_name;

        @ViewInject(R.id.tv_name)
        TextView tv_name;
    }

    @Override
    protected void initUI() {
        super.initUI();

        initTitle();
        loadInitData();

        // Turns off swipe-to-reveal on the list, since rows have no side actions here.
        actualListView.setSideslipAble(false);
    }

    private void initTitle() {
        String title = "选择量表";
        MyViewTool.setTitileInfo(this, title, null);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    protected void refreshData(BaseDomain<HttpPaitentListDomain> data) {
        // A missing scaleList becomes an empty list so the size check and the adapter work. The
        // empty panel is hidden first and shown again only for zero scales. A null response shows
        // a toast and stops the loading state.
        if (data != null && data.data != null) {
            httpResultDomain= data;
            baselist = data.data.scaleList;
            if (baselist == null) {
                baselist = new ArrayList<>();
            }
            hideEmptyMessage();
            if (baselist.size() == 0) {
                showEmptyMessage("暂无列表");
            }
            setDataChanged();

            // Sets the click listener again on every refresh.
            actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    // Null entries are ignored. An entry without an action shows a toast instead
                    // of navigating.
                    if(baselist.get(position)!=null){
                        if(baselist.get(position).action!=null){
                            RelUtil.goActivityByAction(ct, baselist.get(position).action);
                        }else{
                            showTost("服务器异常,请退出重试");
                        }
                    }
                }
            });
        } else {
            showTost("服务器异常请稍后重试");
            setLoadProgerss(false);
        }
    }

    @Override
    protected void loadMoreData(BaseDomain<HttpPaitentListDomain> data) {

    }

    @Override
    public void refresh() {
        // Runs the base refresh and then requests the first load again.
        super.refresh();
        loadInitData();
    }

    @Override
    public void showEmptyMessage(String text) {
        empty.setText(text);
        if (ll_empty.getVisibility() != View.VISIBLE) {
            ll_empty.setVisibility(View.VISIBLE);
        }
        mPullRefreshListView.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyMessage() {
        if (ll_empty.getVisibility() == View.VISIBLE) {
            ll_empty.setVisibility(View.GONE);
        }
        mPullRefreshListView.setVisibility(View.VISIBLE);
    }
}
