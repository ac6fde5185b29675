/*
 * Shows the signed-in doctor's profile from the locally stored user and lets the doctor edit the
 * name, title, department, hospital and head photo. Each save method skips a value that has not
 * changed, keeps the chosen value in a pending field and posts it through the edit-user action
 * under its own request code. handleHttpResult switches on that code, and on success it applies
 * the pending value to the view and the UserDomain, saves the user through commDBDAO, and flags
 * the main tab's profile and work-group fragments for refresh. A new photo goes through a picker
 * dialog, then the camera or gallery, then a crop step, and finally an upload.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.PhotoTool;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.logo.DoctorTitleDomain;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.doctor.android.domain.photo.PhotoInfo;
import com.torsavel.postop.doctor.android.domain.profile.DepartmentDomain;
import com.torsavel.postop.doctor.android.domain.profile.DepartmentListDomain;
import com.torsavel.postop.doctor.android.domain.profile.HospitalDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.ImageDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.torsavel.postop.sdk.android.view.CircleImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 个人信息
 */
public class ProfileDetailActivity extends BaseHttpToDataActivity<DepartmentListDomain> {
    @ViewInject(R.id.iv_round_head)
    CircleImageView iv_round_head;
    @ViewInject(R.id.tv_name)
    TextView tv_name;

    @ViewInject(R.id.tv_title)
    TextView tv_title;

    @ViewInject(R.id.tv_department)
    TextView tv_department;

    @ViewInject(R.id.tv_hospital)
    TextView tv_hospital;


    @ViewInject(R.id.tv_phone_number)
    TextView tv_phone_number;


    /**
     * Edit-user action found by rel in intentData; every field save posts its parameters to it.
     */
    private ActionDomain actedit;
    private UserDomain userDomain;
    /**
     * Codes 20 to 23 are passed as the request code of each field save and come back as the what
     * value that handleHttpResult switches on.
     */
    public static final int REQUEST_CODE_CITY_SELECT = 20;
    public static final int REQUEST_CODE_TITLE_SELECT = 21;
    public static final int REQUEST_CODE_DEPART_SELECT = 22;
    public static final int  REQUEST_CODE_NAME = 23;
    /**
     * Pending values written by the save methods and read back by handleHttpResult on success;
     * each one must be set before its request is sent, or the handler would apply a stale value.
     */
    DepartmentDomain departmentDomainTmp;
    HospitalDomain hospitalDomainTmp;
    private int width;
    /**
     * Request code of the head image upload, handled in handleHttpResult.
     */
    public static final int HANDLER_HTTP_UPLOAD_IMAGE = 13;
    public static final int HANDLER_HTTP_LOGIN_OUT = 19;


    /**********头像********/
    private PhotoInfo photoInfo;
    @OnClick(R.id.ll_head)
    public void ll_headOnclick(View v){
        addPicture();
    }

    /**
     * 点击姓名
     * @param v
     */
    @OnClick(R.id.ll_name)
    public void ll_nameOnclick(View v){
        Intent in = new Intent(ct,ChangeNameActivity.class);
        // The name currently on screen is handed to the editor under the key extra_name.
        in.putExtra("extra_name", tv_name.getText().toString());
        IntentTool.startActivity(ct, in);
    }

    DoctorTitleDomain titleDomainTmp;
    public void saveDoctorTitle(DoctorTitleDomain title) {
        // A title with the same id as the stored one sends no request; when the stored titleId is
        // empty, a request is always sent.
        if(!TextUtils.isEmpty(userDomain.user.titleId) && userDomain.user.titleId.equals(title.titleId)){
            return;
        }
        params = new HashMap<String, String>();
        params.put("titleId",title.titleId);
        // Kept so that the success branch can show the name of the new title and store its id.
        this.titleDomainTmp = title;
        Http2Service.doNewHttp(Object.class, actedit, params, this, REQUEST_CODE_TITLE_SELECT);
    }

    public void saveDoctorDepartement(DepartmentDomain department) {
        // Department follows the same rule: a matching stored departmentId means nothing is sent.
        if(!TextUtils.isEmpty(userDomain.user.departmentId) && userDomain.user.departmentId.equals(department.departmentId)){
            return;
        }

        params = new HashMap<String, String>();
        params.put("departmentId",""+department.departmentId);
        this.departmentDomainTmp = department;
        Http2Service.doNewHttp(Object.class, actedit, params, this, REQUEST_CODE_DEPART_SELECT);

    }

    public void saveDoctorCity(HospitalDomain hospital){
        // For the hospital, ids are compared only when the stored hospitalId is non-null;
        // otherwise the request always goes out.
        if(userDomain.user.hospitalId != null && userDomain.user.hospitalId.equals(hospital.hospitalId))
            return;
        params = new HashMap<String, String>();
        params.put("hospitalId",""+hospital.hospitalId);
        this.hospitalDomainTmp = hospital;
        Http2Service.doNewHttp(Object.class, actedit, params, this, REQUEST_CODE_CITY_SELECT);
    }

    String DoctorName;
    public void saveDoctorName(String name){
        // This checks the new name, which must not be blank. The new name is only compared after
        // trimming and limited to 10 characters after trimming.
        if(name == null || TextUtils.isEmpty(name.trim())){
            showTost("名字不能为空!!!");
            return;
        }
        if(userDomain.user.name != null && userDomain.user.name.trim().equals(name.trim()))
            return;
        if(name.trim().length() > 10){
            showTost("名字不能超过10个字符");
            return;
        }
        params = new HashMap<String, String>();
        params.put("name",name.trim());
        // The input as typed is kept as the pending name, while the trimmed form is what the
        // request sends.
        this.DoctorName = name;
        Http2Service.doNewHttp(Object.class, actedit, params, this, REQUEST_CODE_NAME);
    }
    /**
     * No reply of this type is handled here; the screen is filled from the stored user instead.
     */
    @Override
    public void refreshData(BaseDomain<DepartmentListDomain> data) {

    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // The base class sees every reply first, and the dialog is dismissed at the end whichever
        // branch ran.
        super.handleHttpResult(errCode, what, data);
        if(errCode == 0){
            switch (what){
                case REQUEST_CODE_NAME: {
                    BaseDomain<String> nameResult = (BaseDomain<String>)data;
                    // Success needs a non-null reply with apiStatus 0; the reply is passed to
                    // showTost in both cases, so the user always gets feedback.
                    if(null!=nameResult&&nameResult.apiStatus == 0){
                        tv_name.setText(DoctorName);
                        userDomain.user.name = DoctorName;
                        commDBDAO.setUser(userDomain);
                        // The main tab activity may not be alive; when it is, its profile and
                        // work-group fragments are marked needRefresh so that they pick up the
                        // changed user.
                        MainTabActivity mainActivity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
                        if(null != mainActivity){
                            mainActivity.getProfileFragment().needRefresh = true;
                            mainActivity.getWorkGroupFragment().needRefresh = true;
                        }
                    }
                    showTost(nameResult);
                    break;
                }
                case REQUEST_CODE_DEPART_SELECT: {
                    BaseDomain<String> departmentResult = (BaseDomain<String>)data;
                    if(null!=departmentResult&&departmentResult.apiStatus == 0){
                        // Both the id and the name of the pending department are copied into the
                        // stored user, then the user is saved again.
                        tv_department.setText(departmentDomainTmp.departmentName);
                        userDomain.user.departmentId = departmentDomainTmp.departmentId;
                        userDomain.user.departmentName = departmentDomainTmp.departmentName;
                        commDBDAO.setUser(userDomain);
                        MainTabActivity mainActivity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
                        if(null != mainActivity){
                            mainActivity.getProfileFragment().needRefresh = true;
                            mainActivity.getWorkGroupFragment().needRefresh = true;
                        }
                    }
                    showTost(departmentResult);

                    break;
                }
                case REQUEST_CODE_TITLE_SELECT: {
                    BaseDomain<String> titleResult = (BaseDomain<String>)data;
                    if(null!=titleResult&&titleResult.apiStatus == 0){
                        // The title's name goes to the view and the user, its id to the user only,
                        // then the user is saved.
                        tv_title.setText(titleDomainTmp.titleName);
                        userDomain.user.titleName = titleDomainTmp.titleName;
                        userDomain.user.titleId = titleDomainTmp.titleId;
                        commDBDAO.setUser(userDomain);
                        MainTabActivity mainActivity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
                        if(null != mainActivity){
                            mainActivity.getProfileFragment().needRefresh = true;
                            mainActivity.getWorkGroupFragment().needRefresh = true;
                        }

                    }
                    showTost(titleResult);
                    break;
                }
                case REQUEST_CODE_CITY_SELECT: {
                    BaseDomain<String> hospitalResult = (BaseDomain<String>)data;
                    if(null!=hospitalResult&&hospitalResult.apiStatus == 0){
                        // The hospital name and id are applied the same way as the other fields
                        // before the user is saved.
                        tv_hospital.setText(hospitalDomainTmp.hospitalName);
                        userDomain.user.hospitalName=hospitalDomainTmp.hospitalName;
                        userDomain.user.hospitalId=hospitalDomainTmp.hospitalId;
                        commDBDAO.setUser(userDomain);
                        MainTabActivity mainActivity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
                        if(null != mainActivity){
                            mainActivity.getProfileFragment().needRefresh = true;
                            mainActivity.getWorkGroupFragment().needRefresh = true;
                        }
                    }
                    showTost(hospitalResult);
                    break;
                }
                case HANDLER_HTTP_UPLOAD_IMAGE: {
                    BaseDomain<String> uploadResultDomain = (BaseDomain<String>)data;
                    DismissDialog();
                    // Upload success also needs returned data, which becomes the new image src; a
                    // missing headImg object is created first so the src can be set.
                    if(uploadResultDomain.apiStatus == 0 && null != uploadResultDomain.data){
                        if(null == userDomain.user.headImg){
                            userDomain.user.headImg = new ImageDomain();
                        }
                        userDomain.user.headImg.src = uploadResultDomain.data;
                        commDBDAO.setUser(userDomain);
                        finalBitmap.display(iv_round_head, userDomain.user.headImg.src);
                        MainTabActivity mainActivity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
                        if(null != mainActivity){
                            mainActivity.getProfileFragment().needRefresh = true;
                            mainActivity.getWorkGroupFragment().needRefresh = true;
                        }
                    }
                    showTost(uploadResultDomain.info);
                    break;
                }

            }
        }else{
            // A non-zero errCode goes to the shared error check with the raw data.
            MyViewTool.checkCentreError(ct,errCode, data);
        }
        DismissDialog();
    }


    private ActionDomain actGetDeptarte;
    /**
     * 点击医院
     * @param v
     */
    @OnClick(R.id.ll_hospital)
    public void ll_hospitalOnclick(View v){
        Intent in = new Intent(this,ProfileHospitalSelect.class);
        IntentTool.startActivity(ct, in);
    }

    @OnClick(R.id.ll_department)
    public void ll_departmentOnclick(View v){
        // The department picker is opened through an action supplied by the server; when the
        // user's actions lack it, only a toast appears.
        if(null == actGetDeptarte){
            showTost("服务器返回Action错误");
        }else{
            RelUtil.goActivityByAction(ct, actGetDeptarte);
        }
    }
    /**
     * 点击职称
     * @param v
     */
    @OnClick(R.id.ll_title)
    public void ll_titleOnclick(View v){
        Intent in = new Intent(this,TitleSelectActivity.class);
        // The title picker needs a non-empty title list from the stored user; a null user, a null
        // list and an empty list each stop with a toast.
        if(null == userDomain){
            showTost("userDomain is empty");
            return;
        }
        if(null == userDomain.titleList){
            showTost("title list is empty");
            return;
        }
        if(userDomain.titleList.size() == 0){
            showTost("title list is empty");
            return;
        }
        in.putExtra(TitleSelectActivity.TITLESELECTACTIVITY_DATA,
                userDomain.titleList);
        IntentTool.startActivity(this, in);
    }


    private void addPicture() {
        // The first listener picks from the gallery and the second takes a camera photo; both
        // start from this activity, so their results return to onActivityResult.
        DialogHelper.getPhotoDialog(ct, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PhotoTool.doPickPhotoFromGallery(ProfileDetailActivity.this);
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PhotoTool.doCameraPhoto(ProfileDetailActivity.this);
            }
        }, "上传头像");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored entirely.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case PhotoTool.REQUEST_CODE_HEAD_CAMERA: {
                    // After a camera shot, the capture at imageUri is cropped to the window width
                    // under request 14; without a capture file the method returns before
                    // super.onActivityResult runs.
                    if (PhotoTool.mAvatarFile != null) {
                        Intent intent = PhotoTool.getCropImageIntent(PhotoTool.imageUri, MyViewTool.getWindow().width);
                        startActivityForResult(intent, 14);
                        break;
                    }
                    return;
                }
                case PhotoTool.REQUEST_CODE_HEAD_GALLERY: {
                    // 相册中直接裁切
                    if (data != null) {
                        Uri uri = data.getData();
                        // The gallery image is cropped from its own uri, while imageUri is pointed
                        // at a new timestamped file in the photo cache (for example head_temp_
                        // followed by the current milliseconds and .jpg), which request 14 then
                        // reads.
                        PhotoTool.mAvatarFile = new File(PathUtil.PHOTOCACHEPIC, "head_temp_" + System.currentTimeMillis() + ".jpg");
                        PhotoTool.imageUri = Uri.fromFile(PhotoTool.mAvatarFile);
                        Intent intent = PhotoTool.getCropImageIntent(uri, MyViewTool.getWindow().width);
                        startActivityForResult(intent, 14);
                    }
                    break;
                }
                case 14:
                    // Crop result: the absolute path behind imageUri is resolved, imageUri is
                    // cleared so that a later result cannot reuse it, and the path is uploaded.
                    if (PhotoTool.imageUri != null) {
                        String picturePath = PhotoTool.getImageAbsolutePath(this, PhotoTool.imageUri);
                        photoInfo = new PhotoInfo();
                        photoInfo.path_absolute = picturePath;
                        photoInfo.path_file = picturePath;
                        PhotoTool.imageUri = null;
                        uploadImage(photoInfo.path_absolute);
                    }
                    break;
                default:
                    break;
            }
            // super is reached for OK results only, and not for a camera result that has no
            // capture file.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected boolean intentData() {
        // When no user is stored, the activity is finished; the action lookups still run and true
        // is returned.
        userDomain = MyViewTool.getUser();
        if (null == userDomain) {
            showTost("userDomain 不能为空");
            this.finish();
        }
        // The edit action comes from the database by rel, while the department action comes from
        // the user's own actions.
        actedit = CommDBDAO.getInstance().getActionDomainByRel(RelUtil.APP_U_EDITUSER);
        actGetDeptarte = MyViewTool.getUserActionDomainByReal(RelUtil.APP_U_DEPT);
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_detail);
    }

    @Override
    protected void initUI() {
        width = ViewTool.getWidth(this);
        initTitle();
        setUI();
    }

    /**
     * 设置title
     */
    private void initTitle() {
        MyViewTool.setTitileInfo(this, "个人资料", null);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void setUI() {
        // Every text field is filled from the stored user; without a user or its user record, only
        // a toast is shown.
        if (null != userDomain && null != userDomain.user) {
            tv_hospital.setText(userDomain.user.hospitalName);
            tv_title.setText(userDomain.user.titleName);
            tv_name.setText(userDomain.user.name);
            tv_department.setText(userDomain.user.departmentName);
            tv_phone_number.setText(userDomain.user.mobile);
            finalBitmap.display(iv_round_head, userDomain.user.headImg.src);
        } else {
            showTost("data error");
        }
    }


    private void uploadImage(String path) {
        // An empty path uploads nothing and shows no dialog.
        if (TextUtils.isEmpty(path))
            return;
        // The dialog is shown before the action lookup, so the branch for a missing action has to
        // dismiss it itself.
        showDialog();
        ActionDomain act = MyViewTool.getUserActionDomainByReal(RelUtil.APP_U_EDITUSER_HEAD);
        if (act == null) {
            showTost("act空数据");
            DismissDialog();
            return;
        }
        // The upload call takes a list of paths; here it holds exactly one.
        List<String> paths = new ArrayList<>();
        paths.add(path);
        LogHelper.i(path);
        Http2Service.uploadImage(BaseDomain.class, act.href,
                paths, this, HANDLER_HTTP_UPLOAD_IMAGE);
    }
}
