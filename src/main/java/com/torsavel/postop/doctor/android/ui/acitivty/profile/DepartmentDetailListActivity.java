/*
 * Shows the sub-departments of one department handed in through the intent, with no network
 * request. intentData reads the parent, loadInitData puts its deptList straight into the base
 * list, and both pull-down and pull-up refresh are closed. Tapping a department that has no
 * children passes it to ProfileDetailActivity and PerfectInfoActivity through
 * saveDoctorDepartement. Tapping one that has children opens another instance of this screen for
 * it, so nested departments are browsed one level per screen.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Intent;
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
import com.torsavel.postop.doctor.android.domain.profile.DepartmentDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.doctor.android.ui.acitivty.login.PerfectInfoActivity;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.List;

/**
 * 科室下级列表。
 */
public class DepartmentDetailListActivity extends BaseHttpToDataList<DepartmentDomain, DepartmentDomain> {
    /**
     * Intent extra key under which the parent department travels; DepartmentSelectActivity and
     * this screen both use it to open the next level.
     */
    public static final String DepartmentDetaiList ="DepartmentDetaiList";

    DepartmentDomain domain; //上级科室。
    /**
     * Holds the same list object as the parent's deptList, with no copy and no null check.
     */
    List<DepartmentDomain> listTmp;

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {}

    @Override
    protected boolean intentData() {
        domain = (DepartmentDomain) getIntent().getSerializableExtra(DepartmentDetaiList);
        // Without a parent department there is no list or title to show, so the screen warns and
        // finishes.
        if(domain==null){
            showTost("传入数据为空，错误");
            finish();
            return false;
        }
        listTmp = domain.deptList;
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        initTitle();
        // initTitle and loadInitData both read the parent set in intentData.
        loadInitData();
        actualListView.setDividerHeight(1);//设置分割线 高1px
        // The rows come from the intent, so neither refresh gesture has anything to load.
        closePullDownRefresh();
        closePullUpRefresh();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_department_list);
    }

    @Override
    protected void loadInitData() {
        // Replaces the base list with the parent's children and redraws.
        baselist = listTmp;
        setDataChanged();
    }

    @Override
    public View getViewCallBack(int position, View convertView, ViewGroup parent) {
        // This local domain is the row's department and hides the parent field of the same name;
        // the click handler below uses the row's department.
        final DepartmentDomain domain = baselist.get(position);
        ViewHolder holder ;
        // Rows are reused: a recycled view keeps its holder in the tag, and only new views are
        // inflated and injected.
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(ct, R.layout.item_hospital, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }
        // The listener is set again on every bind, so a recycled row always acts on the department
        // now in that position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(domain.deptList == null || domain.deptList.size()==0){
                    // goToActivity returns the screen instance or null; each non-null one is given
                    // the chosen leaf department.
                    ProfileDetailActivity act = GoGoActivityManager.getActivityManager().goToActivity(ProfileDetailActivity.class);
                    if (act != null) {
                        act.saveDoctorDepartement(domain);
                    }
                    PerfectInfoActivity perfectInfoActivity=GoGoActivityManager.getActivityManager().goToActivity(PerfectInfoActivity.class);
                    if(perfectInfoActivity!=null){
                        perfectInfoActivity.saveDoctorDepartement(domain);
                    }
                }else{
                    Intent in = new Intent(ct,DepartmentDetailListActivity.class);
                    in.putExtra(DepartmentDetaiList, domain);
                    IntentTool.startActivity(ct,in);
                }
            }
        });
        holder.tv_city.setText(domain.departmentName);
        // The arrow is always hidden at this level, even for rows that have children.
        holder.iv_arrow.setVisibility(View.GONE);
        return convertView;
    }

    /** 初始化title */
    protected void initTitle() {
        MyViewTool.setTitileInfo(this, domain.departmentName, null);
    }

    @Override
    protected void refreshData(BaseDomain<DepartmentDomain> data) { }
    @Override
    protected void loadMoreData(BaseDomain<DepartmentDomain> data) { }

    class ViewHolder {
        @ViewInject(R.id.tv_city)
        TextView tv_city;
        @ViewInject(R.id.iv_arrow)
        ImageView iv_arrow;
    }

    @Override
    protected void jpushCallBack(Object obj, int method) {
    }
}
