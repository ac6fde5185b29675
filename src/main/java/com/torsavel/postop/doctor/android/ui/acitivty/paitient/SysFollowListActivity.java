/*
 * Lists system-recommended follow-up templates from the server and opens the chosen template's
 * action, closing this screen. When exactly one template comes back, it opens that one at once
 * without showing the list. Pull-up paging is turned off, and loadMoreData does nothing.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.profile.DepartmentDomain;
import com.torsavel.postop.doctor.android.domain.profile.DepartmentListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;

/***
 * 系统推荐模版
 * 
 */
public class SysFollowListActivity extends
		BaseHttpToDataList<DepartmentListDomain, DepartmentDomain> {
	@Override
	protected void initUI() {
		super.initUI();
		initTitle();
		loadInitData();
		// The divider height and the paging switch are set after loadInitData starts. They apply
		// to the list view, not to the request.
		actualListView.setDividerHeight(1);
		closePullUpRefresh();
	}

	/**
	 * 初始化标题
	 * 
	 */
	protected void initTitle() {
		MyViewTool.setTitileInfo(this, "系统推荐模版", null);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_department_list);
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

	@Override
	public View getViewCallBack(int position, View convertView,
			final ViewGroup parent) {
		final DepartmentDomain domain = baselist.get(position);
		ViewHolder holder;
		// A recycled row is reused only if it carries a holder. Otherwise a new row is inflated
		// and its fields are injected into a fresh holder.
		if (convertView != null && convertView.getTag() != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_hospital, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}

		holder.tv_city.setText(domain.templateName);
		// The arrow is hidden on every row, including recycled ones.
		holder.iv_arrow.setVisibility(View.GONE);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelUtil.goActivityByAction(ct, domain.action);
				// The list closes after navigation, so pressing back skips it.
				finish();
			}
		});
		return convertView;
	}

	class ViewHolder {
		@ViewInject(R.id.tv_city)
		TextView tv_city;
		@ViewInject(R.id.iv_arrow)
		ImageView iv_arrow;
	}

	@Override
	protected void refreshData(BaseDomain<DepartmentListDomain> data) {
		// Assumes data and data.data are non-null; only a missing template list is tolerated, and
		// it becomes empty.
		baselist = data.data.templateList;
		if (baselist == null) {
			baselist = new ArrayList<DepartmentDomain>();
		}
		// With one template there is no choice to make, so it is opened directly and
		// setDataChanged is never called.
		if (baselist.size() == 1) {
			final DepartmentDomain departmentDomain = baselist.get(0);
			RelUtil.goActivityByAction(ct, departmentDomain.action);
			finish();
		} else {
			if (baselist.size() == 0) {
				showEmptyMessage("空");
			} else {
				hideEmptyMessage();
			}
			setDataChanged();
		}
	}

	@Override
	protected void loadMoreData(BaseDomain<DepartmentListDomain> tdomain) {

	}
}
