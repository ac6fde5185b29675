/*
 * Doctor search screen on BaseSearchActivity. It supplies the prompt and empty texts and copies
 * each reply's doctors and nextAction into the base fields for the first page and for further
 * pages. Each row shows one doctor from baselist with an invite button. A successful invite resets
 * the adapter, flags WorkspaceDetailActivity for refresh and refreshes ChatActivity when either is
 * found.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Intent;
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
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.logo.DoctorDomain;
import com.torsavel.postop.doctor.android.domain.profile.ResultInviteMemberDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseSearchActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.ChatActivity;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.view.CircleImageView;

public class SearchDoctorActivityV2 extends BaseSearchActivity<ResultInviteMemberDomain, DoctorDomain>{

	private boolean reset = false;
	
	/**
	 * Hides the initial image and sets the prompt; returns true only when the prompt text view
	 * exists in the layout.
	 */
	@Override
	protected boolean setInitStatus() {
		tv_init=(TextView) findViewById(R.id.tv_init);
		iv_init=(ImageView) findViewById(R.id.iv_init);
		if(iv_init!=null){
			iv_init.setVisibility(View.GONE);
		}
		if(tv_init!=null){
			tv_init.setText("请输入关键词搜索");
			return  true;
		}
		return false;
	}

	@Override
	protected String getEmptyMessage() {
		return "很遗憾\n未搜索到符合条件的医生";
	}

	/**
	 * Each new search replaces baselist with the reply's doctors and stores its nextAction for
	 * loading more.
	 */
	@Override
	protected void seLoadNewListAndNextAction(ResultInviteMemberDomain result) {
		baselist = result.doctors;
		nextAction=result.nextAction;
	}

	/**
	 * Clears the search box when the activity is brought back with a new intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (et_search != null) {
			et_search.setText("");
		}
	}
	
	/**
	 * Consumes the global clear flag only when results are showing: drops them, marks reset and
	 * clears the flag so the clearing happens once.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(CommUtil.IS_CLEAR_SEARCH_DOCTOR&&baselist!=null){
			baselist=null;
			reset = true;
			CommUtil.IS_CLEAR_SEARCH_DOCTOR = false;
			setAdapter(true);
		}
	}
	
	/**
	 * Loading more fills baseMoreList rather than baselist and moves nextAction on to the reply's
	 * next page.
	 */
	@Override
	protected void setLoadUpListAndNextAction(ResultInviteMemberDomain result) {
		baseMoreList = result.doctors;
		nextAction = result.nextAction;
	}

	class ViewHolder{
		@ViewInject(R.id.iv_round_head)
		CircleImageView iv_round_head;
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.tv_post)
		TextView tv_post;
		@ViewInject(R.id.tv_hospital)
		TextView tv_hospital;
		@ViewInject(R.id.tv_dept)
		TextView tv_dept;
		@ViewInject(R.id.btn_join)
		Button btn_join;
	}
	
	/**
	 * Rows read from baselist directly. A null entry becomes a blank View with no tag, so that
	 * view is not reused as a holder and the next call inflates a fresh row.
	 */
	@Override
	public View getViewCallBack(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null||convertView.getTag()==null){
			holder  = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_profile_search_doctor, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final DoctorDomain domain = baselist.get(position);

		if (domain==null) {
			 convertView = new View(ct);
		}else{
			// Shows a default head image when the doctor has no header URL; otherwise the image
			// loads asynchronously with R.drawable.head passed to the callback.
			if(!TextUtils.isEmpty(domain.header)){
				finalBitmap.display(holder.iv_round_head, domain.header, new MyBitmapCallBack(
						R.drawable.head));
			}else{
				holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
			}
			// The title row is hidden when titleName is empty, and shown again on a reused row
			// that has one.
			if(TextUtils.isEmpty(domain.titleName)){
				holder.tv_post.setVisibility(View.GONE);			
			}else{
				holder.tv_post.setVisibility(View.VISIBLE);			
				holder.tv_post.setText(domain.titleName);
			}
			holder.tv_name.setText(domain.name);
			holder.tv_hospital.setText(domain.hospitalName);
			holder.tv_dept.setText(domain.department);
			holder.btn_join.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					doInviting(domain.action);
				}
			});
		}
		return convertView;
	}

	/**
	 * A null action does nothing. The request has no parameters, and the reply is read as a
	 * BaseDomain of String. The dialog opened here is dismissed at the end of the callback on
	 * every path.
	 */
	public void doInviting(ActionDomain action){
		if(action!=null){
			showDialog();
			Http2Service.doNewHttp(Object.class, action, null, new IDataCallBack() {
				@SuppressWarnings("unchecked")
				@Override
				public void handleHttpResult(int errcode, int requestCode,
						Object data) {
					BaseDomain<String> result=(BaseDomain<String>) data;
					// Success needs both a zero transport code and apiStatus 0; a nonzero
					// apiStatus shows the server reply, and a transport error goes to
					// checkCentreError.
					if(errcode==0){
						if(result.apiStatus==0){
							showTost("邀请成功");
							setAdapter(false);
							WorkspaceDetailActivity wsd=GoGoActivityManager.getActivityManager().getActivity(WorkspaceDetailActivity.class);
							if(wsd!=null){
								wsd.needRefresh=true;
							}
							ChatActivity ca=GoGoActivityManager.getActivityManager().getActivity(ChatActivity.class);
							if(ca!=null){
								ca.refresh();
							}
						}else{
							showTost(result);
						}
					}else{
						MyViewTool.checkCentreError(ct, errcode, null);
					}
					DismissDialog();
				}
			}, 0);
		}
	}
	
}
