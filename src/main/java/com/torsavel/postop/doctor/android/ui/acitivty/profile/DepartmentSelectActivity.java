/*
 * Lists the top-level departments for the doctor to choose from, loaded through the base list
 * class, with pull-up loading closed. refreshData copies the response's deptList into the base
 * list and shows an empty message when it is null or empty. Each row shows an arrow when the
 * department has sub-departments. Tapping a leaf passes it to ProfileDetailActivity and
 * PerfectInfoActivity through saveDoctorDepartement. Tapping one with children opens
 * DepartmentDetailListActivity for the next level.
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
import com.torsavel.postop.doctor.android.domain.profile.DepartmentListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.doctor.android.ui.acitivty.login.PerfectInfoActivity;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;

/**
 * 科室选择。
 */

public class DepartmentSelectActivity extends BaseHttpToDataList<DepartmentListDomain, DepartmentDomain> {
	
	@Override
	protected void initUI() {
		super.initUI();
		initTitle();
		// loadInitData comes from the base class; this screen only handles the result, in
		// refreshData.
		loadInitData();
		actualListView.setDividerHeight(1);//设置分割线 高1px
		//关闭加载更多。
		closePullUpRefresh();
	}

	/** 初始化title */
	protected void initTitle() {
		MyViewTool.setTitileInfo(this, "选择科室", null);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_department_list);
	}

	@Override
	protected void jpushCallBack(Object obj, int method) {}

	@Override
	public View getViewCallBack(int position, View convertView, ViewGroup parent) {
		final DepartmentDomain domain = baselist.get(position);
		ViewHolder holder ;
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_hospital, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		holder.tv_city.setText(domain.departmentName);
		// The arrow marks exactly the rows that open another level when tapped; leaves show none.
		if(domain.deptList != null && domain.deptList.size() != 0){
			holder.iv_arrow.setVisibility(View.VISIBLE);
		}else{
			holder.iv_arrow.setVisibility(View.GONE);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same choice as in the detail list: a leaf is handed to the profile screens, a
				// parent opens the sub-list.
				if(domain.deptList == null || domain.deptList.size()==0){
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
					in.putExtra(DepartmentDetailListActivity.DepartmentDetaiList, domain);
					IntentTool.startActivity(DepartmentSelectActivity.this,in);
				}
			}
		});
		return convertView;
	}

	@Override
	protected void refreshData(BaseDomain<DepartmentListDomain> data) {
		// Each response replaces the whole list; a null list becomes empty so the size check and
		// the adapter always get a list.
		baselist = data.data.deptList;
		if(baselist==null){
			baselist = new ArrayList<DepartmentDomain>();
		}
		if (baselist.size() == 0) {
			// Shows the empty message for both a null list and an empty one.
			showEmptyMessage("空");
		} else {
			hideEmptyMessage();
		}

		setDataChanged();
	}
	/**
	 * Left empty because pull-up loading is closed in initUI.
	 */
	@Override
	protected void loadMoreData(BaseDomain<DepartmentListDomain> data) {}
	
	class ViewHolder {
		@ViewInject(R.id.tv_city)
		TextView tv_city;
		@ViewInject(R.id.iv_arrow)
		ImageView iv_arrow;
	}
}
