/*
 * Scans a QR code through the capture base class and sends the decoded text to a lookup request
 * that returns a doctor id. It then sends a team-invite request for that doctor and the team id
 * passed in the launching intent. Both requests answer through handleHttpResult: request code 103
 * is the lookup and 100 is the invite. A successful invite refreshes any open workspace detail and
 * chat screens and closes this screen; empty scan text, or a lookup with nonzero status or no
 * data, shows the raw text on the result screen instead.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.qr;

import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.http.service.profile.ResultQRCodeDoctorIdDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.WorkspaceDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.qr.zxing.CaptureActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.ChatActivity;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.business.photo.BitmapUtil;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.view.LoadingDialog;
import com.torsavel.postop.sdk.android.view.MyToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Description:主界面，展示相机，处理扫描结果
 */
public class QRActivity extends CaptureActivity implements IDataCallBack {

    /**
     * Request code for the gallery pick, matched in onActivityResult.
     */
    public static final int REQUEST_CODE_PICTURE = 100;
    /**
     * Last decoded text, read later by jumpToResultActivity; it is replaced by a placeholder
     * message when the scan yields nothing.
     */
    String resultText = null;
    LoadingDialog mProgressDialog;
    /**
     * Team the scanned doctor is invited into, sent as the teamId parameter.
     */
    long teamId;
    private TextView tv_light;
    private TextView tv_cancel;
    /**
     * -1 means no doctor is known yet, and doInviteDoctor sends nothing while it holds that value.
     */
    long doctorId = -1;
    private HttpResultDomain resultDomain;
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_light = (TextView) findViewById(R.id.tv_light);
        tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        // Defaults to -1 when the launching intent carries no id.
        teamId = getIntent().getLongExtra(CommUtil.EXTRA_ID,-1);
        initTitle();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this,"扫一扫",null);
        tv_light.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOrCloseLight();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Acts only if the system lists the flash feature. The camera is taken from the camera manager
     * once and cached; if none is available the screen closes. A flash mode of OFF switches to
     * torch, and any other mode, torch included, switches to OFF.
     */
    private void openOrCloseLight() {
        PackageManager pm = getPackageManager();
        FeatureInfo[] features = pm.getSystemAvailableFeatures();
        for (FeatureInfo f : features) {
            if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                if (camera == null) {
                    camera = getCameraManager().getCamera();
                }
                if (camera == null) {
                    finish();
                    return;
                }
                Camera.Parameters parameter = camera.getParameters();
                if (Camera.Parameters.FLASH_MODE_OFF.equals(parameter.getFlashMode())) {
                    parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    camera.setParameters(parameter);
                } else {
                    parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    camera.setParameters(parameter);
                }
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_zxing_rq;
    }

    @Override
    public int getViewfinderViewId() {
        return R.id.qr_viewfinder_view;
    }

    @Override
    public int getSufaceViewId() {
        return R.id.qr_preview_view;
    }

    @Override
    public String getCharset() {
        return "utf-8";
    }

    @Override
    public Map<DecodeHintType, ?> getDecodeHintType() {
        // No extra decode hints are supplied here.
        return null;
    }

    @Override
    public String getDecodeMode() {
        return "QR_CODE_MODE";
    }


    /**
     * A null result leaves resultText at its previous value, so an empty or null scan falls into
     * the placeholder branch below.
     */
    @Override
    public void handleResult(Result obj) {
        if (obj != null) {
            LogHelper.d("result : ", obj.toString());
            resultText = obj.getText();
        }
        if (TextUtils.isEmpty(resultText)) {
            resultText = "并没有找到扫描结果";
            jumpToResultActivity();
        } else {
            mProgressDialog = new LoadingDialog(this);
            if (!mProgressDialog.isShowing()) {
                mProgressDialog.setMessage("请稍候...");
                mProgressDialog.show();
            }
            // The lookup endpoint is read from the locally stored actions by its rel; the reply
            // arrives as request 103.
            CommDBDAO commDBAO = CommDBDAO.getInstance();
            ActionDomain action = commDBAO.getActionDomainByRel(RelUtil.SYS_QRCODE);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("qrCode", resultText);
            Http2Service.doNewHttp(ResultQRCodeDoctorIdDomain.class,action, params, this, 103);
        }
    }

    /**
     * Takes the part after the last "?" as an integer doctor id: "a?b?7" splits into a, b and 7,
     * giving 7. Text without "?" returns false. "abc?" drops the trailing empty piece, so "abc"
     * fails to parse and the result screen opens. Returns true once the result screen opens or an
     * invite starts.
     */
    private boolean oldHandleResult() {
        String[] resultData = null;
        if (resultText.contains("?")) {
            resultData = resultText.split("\\?");
        }
        if (resultData != null) {
            try {
                doctorId = Integer.parseInt(resultData[resultData.length - 1]);
            } catch (Exception e) {
                e.printStackTrace();
                jumpToResultActivity();
                return true;
            }
            if (doctorId != -1) {
                mProgressDialog = new LoadingDialog(this);
                if (!mProgressDialog.isShowing()) {
                    mProgressDialog.setMessage("请稍候...");
                    mProgressDialog.show();
                }
                doInviteDoctor();
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the doctor id and team id as strings; the reply arrives as request 100.
     */
    private void doInviteDoctor() {
        if (doctorId != -1) {
            CommDBDAO commDBAO = CommDBDAO.getInstance();
            ActionDomain action = commDBAO.getActionDomainByRel(RelUtil.DR_TEAM_INVITEDOCTOR);
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("userId", doctorId + "");
            params.put("teamId", teamId + "");
            Http2Service.doHttp(HttpResultDomain.class,action, params, this, 100);
        }
    }


    /**
     * Opens the system image picker; the chosen image comes back under REQUEST_CODE_PICTURE.
     */
    private void clickGallery() {
        Intent picture = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(picture, REQUEST_CODE_PICTURE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful pick that carries data is decoded.
        if (requestCode == REQUEST_CODE_PICTURE && resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            // Reads the picked image's file path from the media DATA column.
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            c.moveToFirst();
            int columnIndex = c.getColumnIndex(filePathColumns[0]);
            String picturePath = c.getString(columnIndex);
            c.close();

            // Loads the file through BitmapUtil with 200 by 200 bounds, then makes a mutable
            // ARGB_8888 copy.
            Bitmap bitmap = BitmapUtil.getScaleBitmap(200, 200, picturePath).copy(Bitmap.Config.ARGB_8888, true);
            // Decodes the copy with no hints and passes the result, bitmap and a factor of 1.0 to
            // handleDecode.
            Result result = paseBitmap(bitmap, null);
            handleDecode(result, bitmap, 1.0f);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     *功能描述: 跳转到结果展示界面
     */
    private void jumpToResultActivity() {
        // Finishing after the launch means Back from the result screen skips this scanner.
        Intent intent = new Intent(this,QRResultActivity.class);
        intent.putExtra(QRResultActivity.KEY_URL, resultText);
        startActivity(intent);
        finish();
    }


    /**
     * A nonzero errCode shows the error and dismisses the dialog but keeps this screen open. Both
     * requests are sent only after handleResult has created the dialog, so it is set when these
     * callbacks dismiss it.
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        if (errCode == 0) {
            switch (what) {
                case 100:
                    resultDomain = (HttpResultDomain) data;
                    if (resultDomain.apiStatus == 0) {
                        // The workspace screen, if it is open, is only flagged for a later
                        // refresh, while the chat screen is refreshed at once.
                        WorkspaceDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(WorkspaceDetailActivity.class);
                        if (activity != null) {
                            activity.needRefresh = true;
                        }
                        ChatActivity chatActivity = GoGoActivityManager.getActivityManager().getActivity(ChatActivity.class);
                        if (chatActivity != null) {
                            chatActivity.refresh();
                        }
                        MyToast.showTost(this, "邀请成功");
                    } else {
                        MyToast.showTost(this, resultDomain.info);
                    }
                    // Dismisses the dialog and closes the screen whether or not the invite
                    // succeeded.
                    mProgressDialog.dismiss();
                    finish();
                    break;
                case 103:
                    BaseDomain<ResultQRCodeDoctorIdDomain> tempResultDomain = (BaseDomain<ResultQRCodeDoctorIdDomain>) data;
                    // Needs both status 0 and data; the dialog stays up through the chained invite
                    // until request 100 answers.
                    if (tempResultDomain.apiStatus == 0&&tempResultDomain.data!=null) {
                        doctorId = tempResultDomain.data.doctorId;
                        doInviteDoctor();
                    } else {
                        MyToast.showTost(this, tempResultDomain.info);
                        // Shows the scanned text on the result screen after the server message.
                        jumpToResultActivity();
                        mProgressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        } else {
            MyViewTool.checkCentreError(this, errCode, data);
            mProgressDialog.dismiss();
        }

    }
}
