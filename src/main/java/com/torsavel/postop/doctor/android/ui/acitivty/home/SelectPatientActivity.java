/*
 * Shows a list of patients fetched from the server and lets the user pick one to attach to a
 * record being added. intentData reads the request action from the intent, and initUI then sets
 * the title and asks for the first page with request code 100. handleHttpResult routes each reply
 * by that code: 100 fills the list through setUI, and 102 appends the next page that loadMoreData
 * asked for. nextAction is held between calls to drive paging. Tapping a row hands the patient to
 * a running AddRecordTeletextOrExaminationActivity and closes this screen.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.patient.PatientDomain;
import com.torsavel.postop.doctor.android.domain.patient.ResultPatientSearchDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.TorsaVelBaseListFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientSearchActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddRecordTeletextOrExaminationActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;

/**
 * 选择患者
 * @ClassName: SelectPatientActivity
 */
public class SelectPatientActivity extends TorsaVelBaseListFragmentActivity<PatientDomain> {
	/**
	 * Response wrapper from the latest successful reply, overwritten by both request codes.
	 */
	private BaseDomain<ResultPatientSearchDomain> resultDomain;
	/**
	 * Payload of the latest reply; setUI reads patientList and nextAction from it, so it must be
	 * set before setUI runs.
	 */
	private ResultPatientSearchDomain resultSelectPatientDomain;
	/**
	 * Search row; initTitle hides it and setUI shows it again only when searchAction is set.
	 */
	@ViewInject(R.id.ll_search_patient)
	View ll_search_patient;
	/**
	 * 加载更多Action
	 */
	private ActionDomain nextAction; 
	/**
	 * 搜索查询Action
	 */
	private ActionDomain searchAction; 

	/**
	 * If baseAction is null here the activity finishes without sending any request.
	 */
	@Override
	protected void initUI() {
		super.initUI();
		if(baseAction == null){
			finish();
		}else {
			initTitle();
			loadInitData();
			// loadNewData is empty, so only request codes 100 and 102 ever fetch data.
			closePullDownRefresh();
		}
	}
	/**
	 * Uses the default title unless the action carries non-empty text. The search row stays hidden
	 * until the first page arrives.
	 */
	private void initTitle() {
		String title = "关联患者";
		if(!TextUtils.isEmpty(baseAction.text)){
			title = baseAction.text;
		}
		MyViewTool.setTitileInfo(this, title, null);
		ll_search_patient.setVisibility(View.GONE);
	}
	
	/**
	 * A null nextAction means the last reply offered no further page. Otherwise the next page is
	 * requested with code 102, which handleHttpResult appends.
	 */
	@Override
	protected void loadMoreData() {
		if(nextAction == null){
			hasMoreData(false);
		}else {
			Http2Service.doNewHttp(ResultPatientSearchDomain.class, nextAction, null, SelectPatientActivity.this, 102);
		}
	}
	
	@Override
	protected void loadNewData() {
	}

	@Override
	protected boolean intentData() {
		// Returns true even when the extra is missing; initUI and loadInitData deal with a null
		// action instead.
		baseAction = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		return true;
	}

	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_select_patient);
	}

	/**
	 * Request code 100 marks the first page; handleHttpResult relies on it to replace rather than
	 * append.
	 */
	@Override
	protected void loadInitData() {
		if(baseAction == null){
			showTost("数据出错，请稍后重试");
			finish();
		}else {
			Http2Service.doNewHttp(ResultPatientSearchDomain.class, baseAction, null, SelectPatientActivity.this, 100);
		}
	}
	
	/**
	 * Runs only after a successful code-100 reply. baselist is pointed at the first page's own
	 * list, so later code-102 pages are appended to that same list.
	 */
	@Override
	protected void setUI() {
		// searchAction is just baseAction, so the search row appears whenever the screen has an
		// action at all.
		searchAction = baseAction;
		baselist = resultSelectPatientDomain.patientList;
		nextAction = resultSelectPatientDomain.nextAction;
		if(searchAction != null){
			ll_search_patient.setVisibility(View.VISIBLE);
			ll_search_patient.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(SelectPatientActivity.this,
							PatientSearchActivityV2.class);
					intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, searchAction);
					// Opens the search screen with the same action plus a boolean extra under the
					// key PATIENTSELECT.
					intent.putExtra("PATIENTSELECT", true);
					IntentTool.startActivity(SelectPatientActivity.this, intent);		
				}
			});
		}
		setDataChanged();
	}
	
	/**
	 * Loading indicators and the dialog are cleared first, whatever the outcome. A reply is used
	 * only when errCode and apiStatus are both 0; a non-zero apiStatus changes nothing else.
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		onPullDownUpRefreshComplete();
		DismissDialog();
		if(errCode == 0){
			switch (what) {
			case 100:
				resultDomain = (BaseDomain<ResultPatientSearchDomain>) data;
				if(resultDomain.apiStatus == 0){
					resultSelectPatientDomain = resultDomain.data;
					setUI();
				}
				break;
			// Example: a page of 20 patients is appended, the list is refreshed and nextAction
			// moves on; an empty page calls hasMoreData(false) and keeps the old nextAction.
			case 102:
				resultDomain = (BaseDomain<ResultPatientSearchDomain>) data;
				if(resultDomain.apiStatus == 0){
					resultSelectPatientDomain = resultDomain.data;
					if(resultSelectPatientDomain.patientList.size() > 0){
						baselist.addAll(resultSelectPatientDomain.patientList);
						setDataChanged();
						nextAction = resultSelectPatientDomain.nextAction;
					}else{
						hasMoreData(false);
					}
				}
				break;

			default:
				break;
			}
		}else {
			// On failure the first load stops its progress display and a load-more marks an error;
			// both then pass the error to checkCentreError.
			if(100 == what){
				setLoadProgerss(false);
			}else if(102 == what){
				loadMoreError(true);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}

	/**
	 * Rows are recycled through the ViewHolder stored as the view's tag; a view without a tag is
	 * inflated fresh. Because views are reused, every field below is reset on each bind.
	 */
	@Override
	public View getViewCallBack(int position, View convertView, ViewGroup parent) {
		final PatientDomain domain = baselist.get(position);
		ViewHolder holder;
		if(convertView == null || convertView.getTag() == null){
			holder = new ViewHolder();
			convertView = View.inflate(ct, R.layout.item_patient_adapter, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// 头像
		if(domain.headImg != null){
			// Without a head image the default patient icon is set, so a recycled row never keeps
			// another patient's photo.
			finalBitmap.display(holder.iv_round_head,domain.headImg.src,new MyBitmapCallBack(R.drawable.icon_patient_head));
		}else{
			holder.iv_round_head.setImageResource(R.drawable.icon_patient_head);
		}
		// 不显示 分组条
		holder.rl_sort_menu.setVisibility(View.GONE);
		// 不显示 勾选框
		holder.cb_right_select_icon.setVisibility(View.GONE);
		
		holder.tv_name.setText(domain.userName);
		holder.tv_name.setTextColor(getResources().getColor(R.color.color_doctor_main_blue));
		
		// The placeholder is written first and then replaced when the value is non-empty.
		holder.tv_treatment.setText("未填写治疗方式");
		if(!TextUtils.isEmpty(domain.operation)){
			holder.tv_treatment.setText(domain.operation);
		}
		
		holder.tv_disease.setText("未填写诊断");
		if(!TextUtils.isEmpty(domain.disease)){
			holder.tv_disease.setText(domain.disease);
		}
		
		
		// sex 0 and 1 get their own style and label, and any other value gets the grey "not
		// filled" style. A non-empty age follows after a space, e.g. sex 1 with age "35" shows "女
		// 35".
		if(domain.sex == 0){
			//男
			holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_sex_male);
			holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_male_patient_name));
			holder.tv_sex_and_age.setText("男");
			if(!TextUtils.isEmpty(domain.age)){
				holder.tv_sex_and_age.setText("男 " + domain.age);
			}
		}else if(domain.sex == 1){
			//女
			holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_sex_female);
			holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_female_patient_name));
			holder.tv_sex_and_age.setText("女");
			if(!TextUtils.isEmpty(domain.age)){
				holder.tv_sex_and_age.setText("女 " + domain.age);
			}
		}else{
			//未填写
			holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_operation_date);
			holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_grey_9));
			holder.tv_sex_and_age.setText("未填写");
			if(!TextUtils.isEmpty(domain.age)){
				holder.tv_sex_and_age.setText("未填写 " + domain.age);
			}
		}
		
		// 手术日期
		holder.tv_operation_date.setVisibility(View.GONE);
		// The operation date label is hidden by default and shown only for a non-empty tag.
		if(!TextUtils.isEmpty(domain.operationDateTag)){
			holder.tv_operation_date.setVisibility(View.VISIBLE);
			holder.tv_operation_date.setText(domain.operationDateTag);
		}
		//个人患者 标签
		holder.iv_personal_patient.setVisibility(View.GONE);
		if(!domain.isPublic){
		}
		
		// Both status icons start hidden. Which one is shown depends on whether
		// attendanceStatusAction is null. An unknown status (e.g. 3) makes setPatientStatus return
		// false, and the icon or its row is hidden again.
		holder.ll_patient_status.setVisibility(View.GONE);
		holder.iv_patient_status.setVisibility(View.GONE);
		holder.iv_patient_status_1.setVisibility(View.GONE);
		//患者是否 出院 制度
		if(domain.attendanceStatusAction == null){
			holder.iv_patient_status_1.setVisibility(View.VISIBLE);
			if(!setPatientStatus( domain, holder.iv_patient_status_1)){
				holder.iv_patient_status_1.setVisibility(View.GONE);
			}
		}else{
			holder.ll_patient_status.setVisibility(View.VISIBLE);
			holder.iv_patient_status.setVisibility(View.VISIBLE);
			if(!setPatientStatus( domain, holder.iv_patient_status)){
				holder.ll_patient_status.setVisibility(View.GONE);
			}
		}

		// The row looks up a running AddRecordTeletextOrExaminationActivity. If one exists, the
		// patient is passed to it and this screen closes; if none exists, the tap does nothing.
		holder.ll_patient_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(domain != null){
					AddRecordTeletextOrExaminationActivity activity = GoGoActivityManager.getActivityManager().getActivity(AddRecordTeletextOrExaminationActivity.class);
					if(activity != null){
						activity.savePatient(domain);
						finish();
					}
				}
				
			}
		});
		return convertView;
	}
	/**
	 * 患者是否 出院 制度
	 */
	private boolean setPatientStatus(PatientDomain domain,ImageView iv){
		boolean isHave = true;
		switch (domain.attendanceStatus) {
		case 0:
			iv.setBackgroundResource(R.drawable.huanzhe_bg_menzhen);
			break;
		case 1:
			iv.setBackgroundResource(R.drawable.huanzhe_bg_zaiyuan);
			break;
		case 2:
			iv.setBackgroundResource(R.drawable.huanzhe_bg_chuyuan);
			break;

		default:
			isHave = false;
			break;
		}
		return isHave;
	}
	/**
	 * Fields are bound by ViewUtils.inject from item_patient_adapter, and the holder is kept as
	 * the row view's tag.
	 */
	class ViewHolder{
		@ViewInject(R.id.rl_sort_menu)
		View rl_sort_menu;
		@ViewInject(R.id.cb_right_select_icon)
		CheckBox cb_right_select_icon;	// 选择框
		@ViewInject(R.id.iv_round_head)
		ImageView iv_round_head;		// 头像
		@ViewInject(R.id.ll_name_and_tags)
		LinearLayout ll_name_and_tags;	// 名字和标签
		@ViewInject(R.id.tv_name)
		TextView tv_name;		// 名字
		@ViewInject(R.id.tv_treatment)
		TextView tv_treatment;		// 治疗方式
		@ViewInject(R.id.tv_disease)
		TextView tv_disease;		// 疾病
		@ViewInject(R.id.tv_sex_and_age)
		TextView tv_sex_and_age;		// 性别	年龄
		@ViewInject(R.id.tv_operation_date)
		TextView tv_operation_date;		// 手术天数
		@ViewInject(R.id.iv_personal_patient)
		ImageView iv_personal_patient;	// 个人患者 标签，医康宝患者标签
		@ViewInject(R.id.ll_main_menu)
		View ll_main_menu;
		@ViewInject(R.id.ll_patient_item)
		View ll_patient_item;
		@ViewInject(R.id.ll_patient_status)
		View ll_patient_status;
		@ViewInject(R.id.iv_patient_status)
		ImageView iv_patient_status;	// 患者 出院
		@ViewInject(R.id.iv_patient_status_1)
		ImageView iv_patient_status_1;	// 患者 出院
	}
}
