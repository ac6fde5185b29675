/*
 * Shows a pick list of doctor titles that arrives in the intent instead of over the network.
 * loadInitData only points baselist at that list and refreshes the adapter, so the HTTP callbacks
 * stay empty. Tapping a title passes it to ProfileDetailActivity and PerfectInfoActivity,
 * whichever GoGoActivityManager returns.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.logo.DoctorTitleDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.doctor.android.ui.acitivty.login.PerfectInfoActivity;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;

public class TitleSelectActivity extends BaseHttpToDataList<BaseDomain, DoctorTitleDomain> {

    class ViewHolder {
        @ViewInject(R.id.tv_city)
        TextView tv_city;

        @ViewInject(R.id.iv_arrow)
        ImageView iv_arrow;
    }

    /**
     * Intent extra key under which the caller passes the ArrayList of titles.
     */
    public static String TITLESELECTACTIVITY_DATA = "TITLESELECTACTIVITY_DATA";
    ArrayList<DoctorTitleDomain> tmpList;

    @Override
    protected void initUI() {
        super.initUI();
        initTitle();
        loadInitData();
        // Rows are separated by 1-pixel dividers.
        actualListView.setDividerHeight(1);
        closePullDownRefresh();
        closePullUpRefresh();
    }

    @Override
    protected void loadInitData() {
        // baselist shares the list object from the intent; no request is made.
        baselist = tmpList;
        setDataChanged();
    }

    @Override
    protected void setUI() {
        setDataChanged();
    }

    protected void initTitle() {

        MyViewTool.setTitileInfo(this, "选择职称", null);

    }

    @Override
    protected boolean intentData() {
        // Reads the list that loadInitData later shows; it is null when the extra is absent.
        tmpList = (ArrayList<DoctorTitleDomain>) getIntent().getSerializableExtra(TITLESELECTACTIVITY_DATA);
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        setContentView(R.layout.activity_department_list);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {
    }

    @Override
    public View getViewCallBack(int position, View convertView, ViewGroup parent) {
        final DoctorTitleDomain domain = baselist.get(position);
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            // Reuses the hospital row layout: the city text view shows the title name and the
            // arrow is hidden.
            convertView = View.inflate(ct, R.layout.item_hospital, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }

        holder.tv_city.setText(domain.titleName);
        holder.iv_arrow.setVisibility(View.GONE);
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                viewOnClickToDetail(domain);
            }
        });

        return convertView;
    }

    void viewOnClickToDetail(DoctorTitleDomain domain) {
        // Both screens are tried in turn, and each lookup may return null, in which case that
        // screen is skipped. The title therefore reaches whichever of the two is returned.
        ProfileDetailActivity act = GoGoActivityManager.getActivityManager()
                .goToActivity(ProfileDetailActivity.class);
        if (act != null) {
            act.saveDoctorTitle(domain);
        }
        PerfectInfoActivity perfectInfoActivity = GoGoActivityManager.getActivityManager()
                .goToActivity(PerfectInfoActivity.class);
        if (perfectInfoActivity != null) {
            perfectInfoActivity.saveDoctorTitle(domain);
        }
    }

    /**
     * Empty because the list comes from the intent, not from a response.
     */
    @Override
    protected void refreshData(BaseDomain<BaseDomain> data) {

    }

    @Override
    protected void loadMoreData(BaseDomain<BaseDomain> data) {

    }

}
