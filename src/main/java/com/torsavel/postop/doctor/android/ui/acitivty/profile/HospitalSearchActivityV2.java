/*
 * Hospital search screen built on BaseSearchActivity. The base class runs the search and hands
 * each HospitalListDomain page to the two list setters, and getViewCallBack renders each
 * HospitalDomain row. Tapping a row passes a copy of the hospital's id and plain-text name to
 * ProfileDetailActivity and to PerfectInfoActivity, each only if the activity manager returns it.
 * When the incoming action carries obj, a button opens CreateHospitalNameActivity, prefilled with
 * the current search text.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.HtmlUtil;
import com.torsavel.postop.doctor.android.domain.profile.HospitalDomain;
import com.torsavel.postop.doctor.android.domain.profile.HospitalListDomain;
import com.torsavel.postop.doctor.android.domain.profile.RegionAddress;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseSearchActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.login.PerfectInfoActivity;
import com.torsavel.postop.doctor.android.ui.widgets.NumEdit.IEventNotice;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

/**
 * 
 * 开始搜索
 * 
 */
public class HospitalSearchActivityV2 extends  BaseSearchActivity<HospitalListDomain,HospitalDomain> {
	
	Button bt_creat_new;
	
	@Override
	protected void initSearch() {
		super.initSearch();
		bt_creat_new=(Button)findViewById(R.id.bt_creat_new);
		// The layout may lack the button or the search field; without both, the create-button
		// setup is skipped.
		if(bt_creat_new!=null&&et_search!=null){
			// Hidden by default and shown only when the action's obj holds the create-hospital
			// action.
			bt_creat_new.setVisibility(View.GONE);
			if(action.obj!=null){
				bt_creat_new.setVisibility(View.VISIBLE);
				bt_creat_new.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(action!=null){
							Intent data = new Intent(ct, CreateHospitalNameActivity.class);
							// obj is the action to run and obj2 the region of the new hospital;
							// searchKey passes the current search text as the prefilled name.
							data.putExtra("extra_act",(ActionDomain)action.obj);
							data.putExtra(CreateHospitalNameActivity.EXTRA_REGION, (RegionAddress)action.obj2);
							data.putExtra("extra_name",searchKey);
							IntentTool.startActivity(ct, data);
						}
					}
				});
				// From here on the button follows the search text: it is hidden while the text is
				// empty and shown with a new label otherwise.
				et_search.setEventNotice(new IEventNotice(){
					@Override
					public void CallEvent(String value) {
						if(TextUtils.isEmpty(value)){
							bt_creat_new.setVisibility(View.GONE);
						}else{
							bt_creat_new.setVisibility(View.VISIBLE);
							bt_creat_new.setText("新建我的医院");
						}
					}
				});
			}
		}
	}
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_hospital_search);
	}
	
	@Override
	protected String getEmptyMessage() {
		return "没有搜索到结果,您可以直接";
	}
	
	@Override
	protected boolean setInitStatus() {
		// Returns true only when tv_init exists; the image view is hidden in every case.
		tv_init=(TextView)findViewById(R.id.tv_init);
		iv_init=(ImageView)findViewById(R.id.iv_init);
		if(iv_init!=null)
			iv_init.setVisibility(View.GONE);
		boolean needInit=true;
		if(tv_init!=null){
			tv_init.setText("搜索您所在的医院");
		}else{
			needInit=false;
		}
		return needInit;
	}

	@Override
	protected void seLoadNewListAndNextAction(HospitalListDomain domain) {
		// A new search replaces baselist, and nextAction is kept for requesting the following
		// page.
		baselist = domain.hospitalList;
		nextAction = domain.nextAction;
	}

	@Override
	protected void setLoadUpListAndNextAction(HospitalListDomain domain) {
		// Later pages go to baseMoreList instead, with nextAction advanced to the page after them.
		baseMoreList = domain.hospitalList;
		nextAction = domain.nextAction;
	}

	@Override
	public View getViewCallBack(int i, View convertView, ViewGroup arg2) {
		final HospitalDomain domain = baselist.get(i);
		ViewHolder holder;
		// A recycled view is reused only if it carries a holder tag; otherwise a new row is
		// inflated and its views are injected into a fresh holder.
		if (convertView != null && ( convertView.getTag() != null)) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = View.inflate(this.ct, R.layout.item_hospital, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A fresh domain carries only the id and name. The name may contain HTML markup,
				// which is stripped here but rendered in the row by Html.fromHtml.
				HospitalDomain hD = new HospitalDomain();
				hD.hospitalId = domain.hospitalId;
				hD.hospitalName=HtmlUtil.getTextFromHtml(domain.hospitalName);
				// Saved on whichever of the two profile screens is open, as the other hospital pickers do.
				ProfileDetailActivity act = GoGoActivityManager.getActivityManager().goToActivity(ProfileDetailActivity.class);
				if(act!=null){
					act.saveDoctorCity(hD);
				}
				// Both screens are checked independently, so if both are open, both receive the
				// hospital.
				PerfectInfoActivity perfectInfoActivity = GoGoActivityManager.getActivityManager().goToActivity(PerfectInfoActivity.class);
				if(perfectInfoActivity!=null){
					perfectInfoActivity.saveDoctorCity(hD);
				}
			}
		});
		holder.tv_city.setText(Html.fromHtml(domain.hospitalName));
		return convertView;
	}


	class ViewHolder {
		@ViewInject(R.id.tv_city)
		TextView tv_city;
	}

}
