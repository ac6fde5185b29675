/*
 * Screen where a logged-in doctor completes a profile (avatar, name, hospital, department, title)
 * before entering the main tabs. Each edit is sent to the server through the `actedit` action. The
 * request code doubles as the HTTP `what` value, so `handleHttpResult` knows which field to apply.
 * A chosen value waits in a `*Tmp` field or `DoctorName` until the server answers with apiStatus
 * 0; only then is it copied into `userDomain`, the views and `commDBDAO`. The submit button checks
 * the name and then calls `enterMainTab`, which persists the user and account and starts
 * `MainTabActivity`.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.login;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.PhotoTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.base.SelectWheelDomain;
import com.torsavel.postop.doctor.android.domain.http.service.login.HttpResultLoginDomain;
import com.torsavel.postop.doctor.android.domain.logo.DoctorTitleDomain;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.domain.profile.DepartmentDomain;
import com.torsavel.postop.doctor.android.domain.profile.HospitalDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.ChangeNameActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.ProfileHospitalSelect;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.TitleSelectActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PerfectInfoActivity extends BaseFragmentActivity {

	public static final String EXTRA_USERDOMAIN = "extra_userdomain";
	UserDomain userDomain;
	ActionDomain actGetDeptarte;
	/**
	 * Time of the last back press in milliseconds. Starting at 0 makes the first press always
	 * exceed the 2000 ms window, so it only shows the exit prompt.
	 */
	private long exitTime = 0;
	public static final int HANDLER_HTTP_REGIST=15;
	public static final int HANDLER_HTTP_UPLOAD_IMAGE = 13;
	public static final int HANDLER_HTTP_LOGIN_OUT=19;
	/**
	 * These request codes are passed as the `what` argument to `Http2Service.doNewHttp`, and
	 * `handleHttpResult` switches on the same values.
	 */
	public static final int REQUEST_CODE_CITY_SELECT = 20;
	public static final int REQUEST_CODE_TITLE_SELECT = 21;
	public static final int REQUEST_CODE_DEPART_SELECT = 22;
	public static final int REQUEST_CODE_NAME = 23;
	private List<SelectWheelDomain> ageData;
	@ViewInject(R.id.ll_head) View ll_head;
	@ViewInject(R.id.ll_name) View ll_name;

	@ViewInject(R.id.ll_birthday) View ll_birthday;

	@ViewInject(R.id.btn_submit) Button btn_submit;
	@ViewInject(R.id.tv_hospital) TextView tv_hospital;//所在医院

	@ViewInject(R.id.iv_round_head) CircleImageView iv_round_head;
	HospitalDomain hospitalDomainTmp;//用于存储修改的医院


	@ViewInject(R.id.tv_department) TextView tv_department;
	DepartmentDomain departmentDomainTmp;//用于存储修改的科室
	PhotoInfo photoInfo;//上传照片
	HttpResultLoginDomain resultDomain;
	/**
	 * Name sent by `saveDoctorName`; applied to the view and user only when the
	 * `REQUEST_CODE_NAME` response succeeds.
	 */
	private String DoctorName;


	@ViewInject(R.id.iv_left) ImageView iv_left;
	@ViewInject(R.id.tv_name)     TextView tv_name;
	@ViewInject(R.id.tv_title_info) TextView tv_title_info;
	/**
	 * Title sent by `saveDoctorTitle`, read back in the `REQUEST_CODE_TITLE_SELECT` branch once
	 * the server accepts it.
	 */
	DoctorTitleDomain titleDomainTmp;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_sex)
	TextView tv_sex;
	@ViewInject(R.id.ll_sex)
	View ll_sex;
	@ViewInject(R.id.tv_birthday)
	TextView tv_birthday;
	private ActionDomain actedit;
	/**
	 * Rebuilt for every edit request, so each request carries only the one field being changed.
	 */
	private HashMap<String, String> params;

	private int width;

	@Override
	protected boolean intentData() {
		userDomain = MyViewTool.getUser();
		if(userDomain==null){
			showTost("userDomian 为空");
			finish();
			return false;
		}
		actedit = CommDBDAO.getInstance().getActionDomainByRel(RelUtil.APP_U_EDITUSER);
		actGetDeptarte = MyViewTool.getUserActionDomainByReal(RelUtil.APP_U_DEPT);
		return true;
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_login_perfect_info);
	}

	@Override
	protected void loadInitData() {
		if(TextUtils.isEmpty(tv_name.getText().toString())){
			showTost("请填写您的姓名");
		}else
		enterMainTab();
	}

	private void initTitle() {
		iv_left.setVisibility(View.GONE);
		tv_title_info.setText("完善资料");
	}

	@Override
	protected void setUI() {

	}

	@Override
	protected void onStart() {
		super.onStart();


	}

	/**
	 * Does nothing for an empty path. If the head-image action is missing, the progress dialog is
	 * closed again. Otherwise the result arrives in `handleHttpResult` under
	 * `HANDLER_HTTP_UPLOAD_IMAGE`.
	 */
	private void uploadImage(String path) {
		if (!TextUtils.isEmpty(path)) {
			showDialog();
			ActionDomain act = MyViewTool.getUserActionDomainByReal(RelUtil.APP_U_EDITUSER_HEAD);
			if (act == null){
				DismissDialog();
				showTost("act空数据");
			}else{
				List<String> paths = new ArrayList<>();
				paths.add(path);
				Http2Service.uploadImage(BaseDomain.class, act.href, paths, PerfectInfoActivity.this, HANDLER_HTTP_UPLOAD_IMAGE);
			}
		}
	}
	//初始化监听事件
	@Override
	protected void initUI() {
		initTitle();
		btn_submit.setText("完成");
		btn_submit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				loadInitData();
			}
		});
		ll_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				addPicture();
			}
		});
		// The avatar is loaded only when `headImg` exists with a non-empty `src`; otherwise the
		// layout's default image stays.
		if(userDomain.user.headImg!=null&&!TextUtils.isEmpty(userDomain.user.headImg.src)){
			finalBitmap.display(iv_round_head, userDomain.user.headImg.src, new MyBitmapCallBack(R.drawable.head));
		}
		/**
		 * 名字修改
		 */
		ll_name.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent data = new Intent(ct,ChangeNameActivity.class);
				// The current name goes along under "extra_name" so the name screen can show it.
				data.putExtra("extra_name", tv_name.getText().toString());
				IntentTool.startActivity(ct, data);
			}
		});
	}
	/**
	 * `DoctorName` is set before the request because the response branch reads it, not the request
	 * parameters.
	 */
	public void saveDoctorName(String name){
		params = new HashMap<>();
		params.put("name", name);
		DoctorName=name;
		Http2Service.doNewHttp(Object.class, actedit, params, this, REQUEST_CODE_NAME);
	}
	//选择头像来源
	private void addPicture() {
		// The first listener picks from the gallery and the second uses the camera. Both results
		// return to `onActivityResult` with PhotoTool's request codes.
		DialogHelper.getPhotoDialog(ct, new View.OnClickListener() {
			public void onClick(View v) {
				PhotoTool.doPickPhotoFromGallery(PerfectInfoActivity.this);
			}
		}, new View.OnClickListener() {
			public void onClick(View v) {
				PhotoTool.doCameraPhoto(PerfectInfoActivity.this);
			}
		}, "上传头像");
	}

	@Override
	protected void jpushCallBack(Object obj, int actionCode) {

	}

	@Override
	protected void onActivityResult(int reqCode, int resCode, Intent data) {

		if (resCode == RESULT_OK) {
			switch (reqCode) {
				case PhotoTool.REQUEST_CODE_HEAD_CAMERA:// 拍照
					if (PhotoTool.mAvatarFile != null) {
						// 开始裁切

						Intent intent = PhotoTool.getCropImageIntent(PhotoTool.imageUri, MyViewTool.getWindow().width);
						startActivityForResult(intent, 14);
					} else {
						// No avatar file to crop, so it leaves without calling super.
						return;
					}
					break;
				case PhotoTool.REQUEST_CODE_HEAD_GALLERY:// 相册
					if (data != null) {
						Uri u = data.getData();
						String filePath = PathUtil.PHOTOCACHEPIC;
						// The crop output target is a new file such as "head_temp_<millis>.jpg" in
						// `PHOTOCACHEPIC`. `imageUri` then points at it, while the gallery URI is
						// the crop source.
						String fileName = "head_temp_"+ System.currentTimeMillis() + ".jpg";
						PhotoTool.mAvatarFile = new File(
								filePath, fileName);
						PhotoTool.imageUri = Uri.fromFile(PhotoTool.mAvatarFile);
						Intent intent = PhotoTool.getCropImageIntent(u, MyViewTool.getWindow().width);
						startActivityForResult(intent, 14);
					}
					break;
				case 14:// 裁切完成
					if (PhotoTool.imageUri != null) {
						String file = PhotoTool.getImageAbsolutePath(this, PhotoTool.imageUri);

						photoInfo = new PhotoInfo();
						photoInfo.path_absolute = file;
						photoInfo.path_file = file;
						// Cleared so a later code-14 result without a fresh crop setup skips the
						// upload.
						PhotoTool.imageUri = null;
						uploadImage(photoInfo.path_absolute);
					}
					break;
			}
			super.onActivityResult(reqCode, resCode, data);
		}
	}
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {//服务器无错误返回
			switch (what) {
				case HANDLER_HTTP_UPLOAD_IMAGE: {
					BaseDomain<String> uploadResultDomain = (BaseDomain<String>) data;
					DismissDialog();
					// On apiStatus 0, `data` is the new image source. A missing `headImg` is
					// created first, then the user is persisted and the avatar redrawn. The toast
					// is shown whatever the status.
					if (uploadResultDomain.apiStatus == 0) {
						if (uploadResultDomain.data != null) {
							if (userDomain.user.headImg == null) {
								userDomain.user.headImg = new ImageDomain();
							}
							userDomain.user.headImg.src=uploadResultDomain.data;
							commDBDAO.setUser(userDomain);
							finalBitmap.display(iv_round_head, userDomain.user.headImg.src);
						}
					}
					showTost(uploadResultDomain);
					break;
				}
				case REQUEST_CODE_CITY_SELECT: {//医院
					BaseDomain<String> hospitalResult = (BaseDomain)data;
					// `hospitalDomainTmp` was set by `saveDoctorCity` just before this request, so
					// it holds the hospital the server just accepted.
					if(hospitalResult!=null&&hospitalResult.apiStatus==0){
						tv_hospital.setText(hospitalDomainTmp.hospitalName);
						userDomain.user.hospitalName= hospitalDomainTmp.hospitalName;
						userDomain.user.hospitalId= hospitalDomainTmp.hospitalId;
						commDBDAO.setUser(userDomain);

						// If the main tab activity is alive, its profile and work-group fragments
						// are flagged to reload the changed data.
						MainTabActivity mainActivity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
						if(mainActivity!=null){
							mainActivity.getProfileFragment().needRefresh =true;
							mainActivity.getWorkGroupFragment().needRefresh =true;

						}
					}
					showTost(hospitalResult);
					break;
				}
				case REQUEST_CODE_TITLE_SELECT: {//职称
					BaseDomain<String> titleResult = (BaseDomain)data;
					if(titleResult!=null&&titleResult.apiStatus==0){
						tv_title.setText(titleDomainTmp.titleName);
						userDomain.user.titleName=titleDomainTmp.titleName;
						userDomain.user.titleId=titleDomainTmp.titleId;
						commDBDAO.setUser(userDomain);

						MainTabActivity mainActivity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
						if(mainActivity!=null){
							mainActivity.getProfileFragment().needRefresh =true;
							mainActivity.getWorkGroupFragment().needRefresh =true;

						}
					}
					showTost(titleResult);
					break;
				}
				case REQUEST_CODE_DEPART_SELECT: {//科室
					BaseDomain<String> departmentResult = (BaseDomain)data;
					if(departmentResult!=null&&departmentResult.apiStatus==0){
						tv_department.setText(departmentDomainTmp.departmentName);
						userDomain.user.departmentId = departmentDomainTmp.departmentId;
						userDomain.user.departmentName = departmentDomainTmp.departmentName;
						commDBDAO.setUser(userDomain);

						MainTabActivity mainActivity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
						if(mainActivity!=null){
							mainActivity.getProfileFragment().needRefresh =true;
							mainActivity.getWorkGroupFragment().needRefresh =true;

						}
					}
					showTost(departmentResult);
					break;
				}
				case REQUEST_CODE_NAME: {//姓名
					BaseDomain<String> nameResult = (BaseDomain)data;
					if(nameResult!=null&&nameResult.apiStatus==0){
						tv_name.setText(DoctorName);
						userDomain.user.name = DoctorName;
						commDBDAO.setUser(userDomain);
					}
					showTost(nameResult);
					break;
				}
				default:
					break;
			}
		} else {//有错误信息返回
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		DismissDialog();
	}

	@OnClick(R.id.ll_hospital)
	public void ll_hospitalOnclick(View v){
		Intent in =new Intent(this,ProfileHospitalSelect.class);
		IntentTool.startActivity(ct,in);
	}
	@OnClick(R.id.ll_department)
	public void ll_departmentOnclick(View v){
		// The department screen is opened through the server-provided action rather than a fixed
		// class.
		if(actGetDeptarte==null){
			showTost("服务器返回Action错误");
		}else {
			RelUtil.goActivityByAction(ct,actGetDeptarte);
		}
	}
	@OnClick(R.id.ll_title)
	public void ll_titleOnclick(View v){
		Intent in =new Intent(this,TitleSelectActivity.class);
		// The title picker opens only with a non-empty `titleList` from the user, passed as an
		// extra; otherwise a toast explains why.
		if(userDomain==null){
			showTost("userDomain is empty");
		}else if(userDomain.titleList==null){
			showTost("title list is empty");
		}else if(userDomain.titleList.size()==0){
			showTost("title list is empty");
		}else {
			in.putExtra(TitleSelectActivity.TITLESELECTACTIVITY_DATA, userDomain.titleList);
			IntentTool.startActivity(this, in);
		}
	}
	/**保存选中的职称*/
	public void saveDoctorTitle(DoctorTitleDomain title){
		// Sends a request only when the title differs from the stored one. An empty stored
		// `titleId` always sends, so re-picking the current title makes no call and shows no
		// toast.
		if(TextUtils.isEmpty(userDomain.user.titleId)||!userDomain.user.titleId.equals(title.titleId)){
			params = new HashMap<>();
			params.put("titleId", title.titleId);
			titleDomainTmp =title;
			Http2Service.doNewHttp(Object.class, actedit, params, this, REQUEST_CODE_TITLE_SELECT);
		}
	}
	/**保存选中的科室*/
	public void saveDoctorDepartement(DepartmentDomain department){
		if(TextUtils.isEmpty(userDomain.user.departmentId)||!userDomain.user.departmentId.equals(department.departmentId)){
			params = new HashMap<>();
			// Concatenating with "" turns the id into the string form the params map needs.
			params.put("departmentId", ""+department.departmentId);
			departmentDomainTmp=department;
			Http2Service.doNewHttp(Object.class, actedit, params, this, REQUEST_CODE_DEPART_SELECT);
		}
	}
	/**保存选中的医院*/
	public void saveDoctorCity(HospitalDomain hospital){
		// Unlike title and department, the stored hospital id is checked only against null, and
		// any differing id triggers a request.
		if(userDomain.user.hospitalId==null||!userDomain.user.hospitalId.equals(hospital.hospitalId)){
			params = new HashMap<>();
			params.put("hospitalId", ""+hospital.hospitalId);
			hospitalDomainTmp=hospital;
			Http2Service.doNewHttp(Object.class, actedit, params, this, REQUEST_CODE_CITY_SELECT);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only a fresh press counts, since a repeat count of 0 excludes auto-repeat. Example: a
		// press at t shows the prompt. A second press at t+1500 is within 2000 ms and exits the
		// app; one at t+2500 prompts again and resets `exitTime`.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showTost("再按一次退出程序");
				exitTime = System.currentTimeMillis();
			} else {
				GoGoActivityManager.getActivityManager()
						.finishAllActivity();
				super.onKeyDown(keyCode, event);
				// All activities tracked by the manager are finished before the process is ended.
				System.exit(0);
			}
			// The back press is consumed here, so this activity is not closed by the default
			// handling.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private void enterMainTab(){
		// Closes a `LoginActivity` still on the stack, so going back from the main tabs cannot
		// return to login.
		LoginActivity login = GoGoActivityManager.getActivityManager().getActivity(LoginActivity.class);
		if(login!=null){
			login.finish();
		}

		commDBDAO.setUser(userDomain);
		// The account from `MyViewTool` is linked to this user's id and saved, and the global
		// `ACCOUNTDOMAIN` then refers to it.
		CommUtil.ACCOUNTDOMAIN = MyViewTool.getAccount();
		CommUtil.ACCOUNTDOMAIN.userId=userDomain.user.id;
		commDBDAO.setAccount(CommUtil.ACCOUNTDOMAIN);
		//保存登陆信息
		SharedPreferencesTool.setEditor(ct, PathUtil.SP_USERNAME,userDomain.user.mobile);
		//保存云通讯用户名
		commDBDAO.setUserCound(userDomain.user.yuntongxun);
		//保存大的单例
		CommUtil.CLIENTUSER = userDomain.user.yuntongxun;
		// Marks the session as logged in only after user, account, stored mobile and
		// cloud-messaging id are saved, then replaces this screen with the main tabs.
		CommUtil.IS_LOGIN = true;

		IntentTool.startActivity(ct, MainTabActivity.class);
		finish();
	}

}
