/*
 * Shows one pending patient application to a doctor and lets the doctor accept it into a team,
 * ignore it, preview its photos or call the patient. The ActionDomain passed in the starting
 * Intent drives a request whose result fills the screen through setUI and setData. That result
 * also carries the accept and refuse actions and the team list used later. Accepting goes through
 * a team-picker dialog whose row click posts the chosen team id, while ignoring posts straight
 * away. On either success the stored pending-application count is lowered and any open patient
 * lists and home tabs are refreshed before the screen closes.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PatientUtil;
import com.torsavel.postop.doctor.android.dao.CommOrmDBDAO;
import com.torsavel.postop.doctor.android.dao.MsgNumTable;
import com.torsavel.postop.doctor.android.domain.base.TelphoneDomain;
import com.torsavel.postop.doctor.android.domain.patient.ResultPatientAcceptionDomain;
import com.torsavel.postop.doctor.android.domain.patient.TeamDomain;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.base.photo.PreviewNormalActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.home.WorkGroupFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.ProfileDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.UnscrollGridView;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.torsavel.postop.sdk.android.view.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 接收患者
 * 
 */
public class AcceptPatientActivity extends BaseFragmentActivity {
	@ViewInject(R.id.gv_gridView)
	private UnscrollGridView gv_gridView;
	@ViewInject(R.id.rl_title)
	private View rl_title;
	// 标题的图标
	@ViewInject(R.id.iv_round_head)
	CircleImageView iv_round_head;
	// 标题的信息
	@ViewInject(R.id.tv_title_info)
	private TextView tv_title_info;
	// 患者身份
	@ViewInject(R.id.tv_patient_status)
	TextView tv_patient_status;
	// 年龄
	@ViewInject(R.id.tv_sex_age)
	TextView tv_sex_age;
	// 申请时间
	@ViewInject(R.id.tv_apply_date)
	TextView tv_apply_date;

	@ViewInject(R.id.tv_patient_message)
	private TextView tv_patient_message;
	@ViewInject(R.id.tv_status_inf)
	private TextView tv_status_infate;
	// 电话号码
	@ViewInject(R.id.tv_phone_num)
	TextView tv_phone_num;
	@ViewInject(R.id.tv_date)
	private TextView tv_date;
	// 申请时间
	@ViewInject(R.id.ll_apply_date)
	private View ll_apply_date;
	// 患者留言
	@ViewInject(R.id.ll_patient_message)
	private View ll_patient_message;

	@ViewInject(R.id.rl_user_info)
	private View rl_user_info;
	/**
	 * Team picker built on each accept tap; a row click in GroupAdapter dismisses it, so it must
	 * be assigned before any row can be tapped.
	 */
	private AlertDialog patientGroupsDialog;
	// 接收
	@ViewInject(R.id.bt_accept)
	private Button bt_accept;
	// 忽略
	@ViewInject(R.id.bt_refuse)
	private Button bt_refuse;
	@ViewInject(R.id.rl_patient_status_date)
	private View rl_patient_status_date;

	/**
	 * Filled only when the load request succeeds; setData, the button listeners and both adapters
	 * read it, so none of them should run before that.
	 */
	private ResultPatientAcceptionDomain resultPatientAcceptionDomain;
	private PhotoAdapter photoAdapter;
	private List<ImageDomain> imageDomains;
	/**
	 * Reused request parameter map; acceptPatient clears it each time so only the current teamId
	 * is sent.
	 */
	private Map<String, String> params;

	/**
	 * Left empty because every request made by this screen passes its own IDataCallBack.
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

	@Override
	protected boolean intentData() {
		// Reads the action that describes which application to load; loadInitData closes the
		// screen if it is missing.
		baseAction = (ActionDomain) getIntent().getSerializableExtra(
				CommUtil.EXTRA_ACTIONDOMAIN);
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_accept_patient);
	}

	@Override
	protected void initUI() {
		initTitle();
		// The title is set before the request starts so it is visible while the data loads.
		loadInitData();
	}

	/**
	 * 设置title
	 */
	private void initTitle() {
		String title = "接收患者";
		MyViewTool.setTitileInfo(this, title, null);
	}

	/**
	 * 请求数据
	 */
	@Override
	protected void loadInitData() {
		// Without an action there is nothing to request, so the screen closes at once.
		if (baseAction == null) {
			finish();
		} else {
			// 这里要根据action的进行请求。
			setLoadProgerss(true);
			Http2Service.doNewHttp(ResultPatientAcceptionDomain.class, baseAction, null,
					new IDataCallBack() {
						@SuppressWarnings("unchecked")
						@Override
						public void handleHttpResult(int errCode, int what,
								Object data) {
							if (errCode == 0) {
								BaseDomain<ResultPatientAcceptionDomain> resultDomain = (BaseDomain<ResultPatientAcceptionDomain>) data;
								if (resultDomain.apiStatus == 0) {
									// The result must be stored before setUI, since setData and
									// every listener it installs read this field.
									resultPatientAcceptionDomain = resultDomain.data;
									setUI();
									setProgerssDismiss();
								} else {
									setLoadProgerss(false);
									showTostError(resultDomain.info);
								}
							} else {
								// Transport-level failure, meaning errCode is not 0;
								// MyViewTool.checkCentreError decides what to show.
								setLoadProgerss(false);
								//信息处理
								MyViewTool.checkCentreError(ct, errCode, null);
							}

						}
					}, 0);
		}
	}

	/**
	 * 设置数据
	 */
	private void setData() {
		// 设置头像
		if (resultPatientAcceptionDomain.headImg != null) {
			finalBitmap.display(iv_round_head, resultPatientAcceptionDomain.headImg.src);
		}
		//标题
		if(TextUtils.isEmpty(resultPatientAcceptionDomain.patientName)){
			// The fallback name is written back into the domain, so the call dialog text built
			// later also uses it.
			resultPatientAcceptionDomain.patientName = "该患者";
		}
		tv_title_info.setText(resultPatientAcceptionDomain.patientName);
		// Each optional row is hidden first and shown only when its text is non-empty, so a
		// missing value leaves no blank row behind.
		ll_apply_date.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(resultPatientAcceptionDomain.joinDateDescription)){
			ll_apply_date.setVisibility(View.VISIBLE);
			//申请时间
			tv_apply_date.setText(""+resultPatientAcceptionDomain.joinDateDescription);
		}
		//门诊，出院，在院
		tv_patient_status.setVisibility(View.VISIBLE);
		// setPatientStatus returns false for a null status or any value other than 0, 1 or 2, and
		// then the tag is hidden; on a match it also sets the caption of the date row.
		if (!setPatientStatus(resultPatientAcceptionDomain.attendanceStatus,
				tv_patient_status)) {
			tv_patient_status.setVisibility(View.GONE);
		}
		ll_patient_message.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(resultPatientAcceptionDomain.message)){
			ll_patient_message.setVisibility(View.VISIBLE);
			tv_patient_message.setText(""+resultPatientAcceptionDomain.message);
		}
		//设置电话
		tv_phone_num.setText("未填写");
		if(!TextUtils.isEmpty(resultPatientAcceptionDomain.phone)){
			tv_phone_num.setText(""+resultPatientAcceptionDomain.phone);
		}
		rl_patient_status_date.setVisibility(View.GONE);
		// The date row appears only when TimerTool yields non-empty text for dateDisplay.
		if(!TextUtils.isEmpty(TimerTool.getStandardYMD(resultPatientAcceptionDomain.dateDisplay))){
			rl_patient_status_date.setVisibility(View.VISIBLE);
			tv_date.setText(TimerTool.getStandardYMD(Long.valueOf(resultPatientAcceptionDomain.dateDisplay)));
		}
		//设置性别和年龄
		setPatientSexAndAge(resultPatientAcceptionDomain);
		// A null file list is turned into an empty one by setPhotoAdapter, which then sets no
		// adapter.
		imageDomains = 	resultPatientAcceptionDomain.files;
		setPhotoAdapter();
	}

	/**
	 * 设置患者状态 0:门诊 1:在院 2:出院
	 * 
	 * @param status
	 */
	private boolean setPatientStatus(Integer status, TextView tv_patient_status) {
		// Stays false unless one of the three known codes matches; the caller uses it to decide
		// whether the tag is visible.
		boolean result = false;
		if (status != null) {
			switch (status) {
			case 0:
				tv_patient_status.setText("门诊");
				// 设置初诊时间的状态
				tv_status_infate.setText("门诊时间");
				tv_patient_status.setTextColor(getResources().getColor(
						R.color.color_main_orange));
				tv_patient_status
						.setBackgroundResource(R.drawable.shape_rect_patient_tag_menzheng);
				result = true;
				break;
			case 1:
				tv_patient_status.setText("在院");
				tv_status_infate.setText("在院时间");
				tv_patient_status.setTextColor(getResources().getColor(
						R.color.color_doctor_main_blue));
				tv_patient_status
						.setBackgroundResource(R.drawable.shape_rect_patient_tag_zaiyuan);
				result = true;
				break;
			case 2:
				tv_patient_status.setText("出院");
				tv_status_infate.setText("出院时间");
				tv_patient_status.setTextColor(getResources().getColor(
						R.color.color_text_hint_grey9));
				tv_patient_status
						.setBackgroundResource(R.drawable.shape_rect_patient_tag_chuyuan);
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 设置患者性别和年龄 性别0代表男，1代表女
	 * 
	 * @param resultPatientAcceptionDomain
	 */
	private void setPatientSexAndAge(
			ResultPatientAcceptionDomain resultPatientAcceptionDomain) {
		// The text is PatientUtil's sex label, followed by a space and the age when age is
		// non-empty; with age "35" it reads as the label, a space, then 35.
		String sex = PatientUtil
				.getSexString(resultPatientAcceptionDomain.sex);
		if (!TextUtils.isEmpty(resultPatientAcceptionDomain.age)) {
			sex += " "+resultPatientAcceptionDomain.age;
		}
		// The style follows sex: 0 gets the male colors, 1 the female colors, and any other value
		// the neutral grey style.
		tv_sex_age.setText(sex);
		// 设置背景
		if (resultPatientAcceptionDomain.sex == 0) {
			tv_sex_age.setBackgroundResource(R.drawable.shape_rect_patient_sex_male);
			tv_sex_age.setTextColor(getResources().getColor(
					R.color.color_text_male_patient_name));
		} else if (resultPatientAcceptionDomain.sex == 1) {
			tv_sex_age.setBackgroundResource(R.drawable.shape_rect_patient_sex_female);
			tv_sex_age.setTextColor(getResources().getColor(
					R.color.color_text_female_patient_name));
		} else {
			tv_sex_age
					.setBackgroundResource(R.drawable.shape_rect_patient_operation_date);
			tv_sex_age.setTextColor(getResources().getColor(
					R.color.color_text_grey_9));

		}
	}

	private void setPhotoAdapter() {
		if (imageDomains == null) {
			imageDomains = new ArrayList<ImageDomain>();
		}
		// An empty list leaves the grid without an adapter; the first non-empty list creates one,
		// and later calls only swap the list and notify.
		if (imageDomains.size() != 0) {
			if (photoAdapter == null) {
				photoAdapter = new PhotoAdapter(imageDomains);
				gv_gridView.setAdapter(photoAdapter);
			} else {
				photoAdapter.setList(imageDomains);
				photoAdapter.notifyDataSetChanged();
			}

		}
	}

	@Override
	protected void setUI() {
		setData();
		// Accept opens the team picker only when MyViewTool.unFinishedInfo() is false; otherwise
		// the doctor is sent to complete their profile first.
		bt_accept.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!MyViewTool.unFinishedInfo()){
					//1.选择小组
					patientGroupsDialog = DialogHelper.getPatientGroupsDialog(ct,
							new GroupAdapter(resultPatientAcceptionDomain.teamList));
				}else{
					showTost("请完善资料");
					Intent in = new Intent(ct,ProfileDetailActivity.class);
					IntentTool.startActivity(AcceptPatientActivity.this, in);
				}
								
			}
		});

		// Ignore posts refuseAction with no parameters and no blocking dialog; on success it runs
		// the same refresh as accepting and closes the screen.
		bt_refuse.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//请求接口，忽略
				Http2Service.doNewHttp(Object.class, resultPatientAcceptionDomain.refuseAction, null,
						new IDataCallBack() {
					@SuppressWarnings("unchecked")
					@Override
					public void handleHttpResult(int errCode, int what,
							Object data) {
						if (errCode == 0) {
								BaseDomain<String> resultDomain =  (BaseDomain<String>)data;
							if (resultDomain.apiStatus == 0) {
								showTost("操作成功");
								//刷新界面
								freshFormerPage();
								finish();
							}else{
								showTostError(resultDomain.info);
							}
						} else {
							//信息处理
							MyViewTool.checkCentreError(ct, errCode, null);
						}

					}
				}, 0);
			}
		});

		/**
		 * 监听患者信息，以便直接拨打电话
		 */
		rl_user_info.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Calling needs a phone number; an empty one only shows a toast.
				if (TextUtils.isEmpty(resultPatientAcceptionDomain.phone)) {
					showTost("号码为空");
				} else {
					final TelphoneDomain telphoneDomain = new TelphoneDomain(resultPatientAcceptionDomain.phone,
							"将使用您的手机给" + resultPatientAcceptionDomain.patientName+ "拨打电话");
					if (telphoneDomain != null) {
						DialogHelper
								.getOrderCustomerServiceDialog(telphoneDomain,
										AcceptPatientActivity.this, "", null,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												// The confirm button dials only when the number is
												// non-empty.
												if (!TextUtils.isEmpty(telphoneDomain.mobile)) {
													//跳转到拨号
													IntentTool.callDialPhone(
																			ct,
																			telphoneDomain.mobile);
												}
											}
										}, null);
					}
				}

			}
		});

	}

	/**
	 * Push notifications are not handled on this screen.
	 */
	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}
	
	/**
	 * 接收
	 */
	private void acceptPatient(String teamId) {
		if(params==null){
			params = new HashMap<String, String>();
		}else{
			params.clear();
		}
		params.put("teamId", teamId);
		// A blocking dialog is shown here, and DismissDialog runs at the end of the callback on
		// every branch.
		showDialog(false);
		Http2Service.doNewHttp(Object.class, resultPatientAcceptionDomain.acceptAction, params,
				new IDataCallBack() {
					@SuppressWarnings("unchecked")
					@Override
					public void handleHttpResult(int errCode, int what,
							Object data) {
						if (errCode == 0) {
							BaseDomain<String> resultDomain =  (BaseDomain<String>)data;
							// Only apiStatus 0 counts as success; otherwise the server's info text
							// is shown and the screen stays open.
							if (resultDomain.apiStatus == 0) {
								showTost("接收成功");
								//刷新界面
								freshFormerPage();
								finish();
							}else{
								showTostError(resultDomain.info);
							}
						} else {
							//信息处理
							MyViewTool.checkCentreError(ct, errCode, null);
						}
						DismissDialog();
					}
				}, 0);
		
	}

	/**
	 * 刷新之前的界面
	 */
	private void freshFormerPage() {
		// Lowers the stored count of pending applications by one, only when it is above zero, so 3
		// becomes 2 and 0 stays 0.
		MsgNumTable node = CommOrmDBDAO.getInstance().getMsgNum();
		if (node != null && node.patientApplyCount >0) {
			CommOrmDBDAO.getInstance().saveMsgPatientNum(
					--node.patientApplyCount);
		}
		// 是否有返回上一个界面。
		PatientCategoryListActivity c_patientCategoryListActivity = GoGoActivityManager
				.getActivityManager().getActivity(
						PatientCategoryListActivity.class);
		// 如果有， 就刷新
		if (c_patientCategoryListActivity != null) {
			// Each screen is refreshed only if the activity manager still holds it, so a list that
			// is already closed is skipped.
			c_patientCategoryListActivity.refresh();
		}
		MainTabActivity mainTabActivity = GoGoActivityManager
				.getActivityManager().getActivity(MainTabActivity.class);
		if (mainTabActivity != null) {
			// 首页
			PatientHomeFragment c_patientHomeFragment = mainTabActivity.getPatientHomeFragment();
			if (c_patientHomeFragment != null) {
				c_patientHomeFragment.refresh();
			}
			WorkGroupFragment workGroupFragment = mainTabActivity.getWorkGroupFragment();
			if(workGroupFragment!=null){
				workGroupFragment.refresh();
			}
		}
	}

	/**
	 * Lists the teams from teamList in the picker; tapping a row accepts the patient into that
	 * team.
	 */
	public class GroupAdapter extends BaseAdapter {

		private List<TeamDomain> list;

		public GroupAdapter(List<TeamDomain> list) {
			this.list = list;
		}
		
		@Override
		public int getCount() {
			// getCount reads list.size() directly, so the list passed in must not be null.
			return list.size();
		}

		public void setList(List<TeamDomain> list) {
			this.list = list;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final TeamDomain domain = list.get(position);
			final ViewHolder viewHodler;
			// A recycled view is reused only when its tag holds a ViewHolder; otherwise the row is
			// inflated and injected again.
			if (convertView == null || convertView.getTag() == null) {
				viewHodler = new ViewHolder();
				convertView = View.inflate(ct,
						R.layout.item_patient_name, null);
				ViewUtils.inject(viewHodler, convertView);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHolder) convertView.getTag();
			}
			//设置点击变色
			final TextView tv_name = viewHodler.tv_name;
			viewHodler.tv_name.setText(domain.teamName);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The name flashes blue and is reset to grey 200 ms later through baseHandler.
					tv_name.setTextColor(getResources().getColor(R.color.color_doctor_main_blue));
					baseHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							tv_name.setTextColor(getResources().getColor(R.color.color_text_grey_3));
						}
					}, 200);
					// The accept request is started before the picker is dismissed.
					acceptPatient(domain.teamId);
					patientGroupsDialog.dismiss();
				}
			});
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.tv_name)
			TextView tv_name;
		}
	}

	/**
	 * 照片的适配器
	 */
	private class PhotoAdapter extends BaseAdapter {
		// 获取Gridview 的宽度
		final int gv_ViewWidth = gv_gridView.getWidth();
		// 用于赋值前，设置
		final int gridWidth = gv_ViewWidth / 4
				- ViewTool.dip2px(ct, 10);
		/**
		 * gridWidth above is computed once, when the adapter is built: a quarter of the grid's
		 * width minus 10dp in pixels. For example, a 1080 px grid with 10dp as 30 px gives 270 -
		 * 30 = 240 px per cell.
		 */
		List<ImageDomain> domains;

		public PhotoAdapter(List<ImageDomain> domains) {
			this.domains = domains;
		}

		@Override
		public int getCount() {
			return domains.size();
		}

		public void setList(List<ImageDomain> domains) {
			this.domains = domains;
		}

		@Override
		public ImageDomain getItem(int position) {
			return domains.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// New cells are square ImageViews of gridWidth, center-cropped with 4 px padding;
			// recycled cells keep those settings and only get a new image.
			if (convertView == null) {
				convertView = new ImageView(ct);
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(
						gridWidth, gridWidth, Gravity.CENTER);
				convertView.setLayoutParams(params);
				((ImageView) convertView).setScaleType(ImageView.ScaleType.CENTER_CROP);
				convertView.setPadding(4, 4, 4, 4);
			}
			finalBitmap.display(convertView, domains.get(position).src);
			// The full photo list is rebuilt on each getView call and the grid's item click
			// listener is replaced, so the listener in place reflects the list as of the last
			// getView.
			final ArrayList<PhotoInfo> photoList = new ArrayList<PhotoInfo>();
			for (ImageDomain photo : domains) {
				photoList.add(new PhotoInfo(photo.src));
			}

			gv_gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(ct,
							PreviewNormalActivity.class);
					intent.putExtra("photos", photoList);
					// The tapped position tells the preview which photo to open first.
					intent.putExtra("extra_current_position", position);

					IntentTool.startActivity(ct, intent);
				}
			});
			return convertView;
		}
	}
}
