/*
 * Shows the doctors that can be invited to a team and sends the invitations. The ActionDomain from
 * the launching intent drives the first request (what code 100). Its reply fills teamId, the
 * doctor list and two follow-on actions, after which setAdapter builds the list under a one-time
 * header of entry points. Tapping an invite calls doInviting, while a QR code picked from the
 * gallery goes through handleResult, a doctor-id lookup and doInviteDoctor. Every request reports
 * back to handleHttpResult, which dispatches on the what code and keeps invitedPosition, doctorId,
 * resultText and tempProgressDialog between steps.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.Result;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.http.service.profile.HttpResultInviteMemberDomain;
import com.torsavel.postop.doctor.android.domain.http.service.profile.ResultQRCodeDoctorIdDomain;
import com.torsavel.postop.doctor.android.domain.logo.DoctorDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.qr.QRActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.qr.QRResultActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.qr.zxing.CaptureActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.ChatActivity;
import com.torsavel.postop.doctor.android.ui.adapter.DoctorListAdapter;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.business.photo.BitmapUtil;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.view.LoadingDialog;
import com.torsavel.postop.sdk.android.view.MyToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddMemberActivity extends BaseListFragmentActivity {

	/**
	 * What codes passed to Http2Service and matched in handleHttpResult; the page load uses 100
	 * and the invite-by-id call uses 103 as literals alongside these.
	 */
	public static final int HANDLER_HTTP_INVITING = 11;
	public static final int HANDLER_HTTP_GET_DOCTORID = 12;
	ActionDomain actionDomain;
	/**
	 * Doctors shown in the list; replaced wholesale by setUI and shortened by one entry after each
	 * successful invite.
	 */
	private List<DoctorDomain> doctor_list;
	DoctorListAdapter adapter;
	/**
	 * 团队ID，邀请扫一扫时，需要把该ID传回接口
	 */
	private long teamId;
	/**
	 * Pull-down and pull-up refresh are both turned off, so the list only changes through
	 * loadInitData and the invite handlers.
	 */
	@Override
	protected void initUI() {
		super.initUI();
		closePullDownRefresh();
		closePullUpRefresh();
		initTitle();
		loadInitData();
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "邀请成员", null);
	}

	/**
	 * Builds or updates the list. initHeader must run before showEmptyMessage, because the empty
	 * text lives in the header and is skipped while headerHolder is null. The first call creates
	 * the adapter; later calls hand it the current list and notify it.
	 */
	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
		if (doctor_list == null) {
			doctor_list = new ArrayList<>();
		}
		initHeader();
		if (doctor_list.size() == 0) {
			showEmptyMessage("暂无列表信息");
		}
		if (adapter == null) {
			adapter = new DoctorListAdapter(ct, doctor_list);
			actualListView.setAdapter(adapter);
		} else {
			adapter.setList(doctor_list);
			adapter.notifyDataSetChanged();
		}
		actualListView.setDivider(null);
	}

	/**
	 * Copies the page reply into fields; it runs only after handleHttpResult has seen apiStatus 0
	 * and non-null data. The invite and search actions kept here are what the header buttons open
	 * later.
	 */
	@Override
	protected void setUI() {
		teamId = resultDomain.data.teamId;
		doctor_list = resultDomain.data.doctors;
		inviteDoctorByMobileAction = resultDomain.data.inviteAction;
		searchAction = resultDomain.data.searchAction;
		setAdapter(true);
	}

	/**
	 * List index of the doctor whose invite is in flight; reset to 0 after the reply, whether it
	 * succeeded or not.
	 */
	int invitedPosition;

	/**
	 * Sends the invite action carried by the given doctor. The position is remembered so the
	 * success branch of handleHttpResult can remove that row; only one position is held, so a
	 * second tap before the reply overwrites the first.
	 */
	public void doInviting(DoctorDomain domain, int position) {
		showDialog();
		invitedPosition = position;
		Http2Service.doHttp(HttpResultDomain.class, domain.action, null,
				this, HANDLER_HTTP_INVITING);

	}

	/**
	 * Reloads the whole page from the initial action after the base class refresh.
	 */
	@Override
	public void refresh() {
		super.refresh();
		loadInitData();
	}

	/**
	 * The empty text is shown inside the list header rather than in a separate view.
	 */
	@Override
	public void showEmptyMessage(String text) {
		if (headerHolder != null) {
			headerHolder.empty.setText("" + text);
			headerHolder.ll_empty.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * View slots filled by ViewUtils.inject from the header layout through the ViewInject ids.
	 */
	class HeaderHolder {
		@ViewInject(R.id.tv_zxing)
		TextView tv_zxing;
		@ViewInject(R.id.ll_empty)
		View ll_empty;
		@ViewInject(R.id.empty)
		TextView empty;
		@ViewInject(R.id.tv_search_by_phonenum)
		TextView tv_search_by_phonenum;
		@ViewInject(R.id.tv_search_by_addresslist)
		TextView tv_search_by_addresslist;

		@ViewInject(R.id.tv_search_doctor)
		TextView tv_search_doctor;
	
	}

	private HeaderHolder headerHolder;
	ActionDomain searchAction;

	/**
	 * Inflates and wires the header once; the null check keeps repeated setAdapter calls from
	 * adding a second header. The click handlers read searchAction, inviteDoctorByMobileAction and
	 * teamId at tap time, so they use whatever setUI stored last.
	 */
	private void initHeader() {
		if (headerHolder == null) {
			headerHolder = new HeaderHolder();
			View headerView = inflater.inflate(
					R.layout.header_profile_add_member, null);
			ViewUtils.inject(headerHolder, headerView);
			headerHolder.tv_search_doctor.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RelUtil.goActivityByAction(ct, searchAction);
				}
			});
			headerHolder.tv_zxing.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Bottom sheet with scan, gallery and cancel. Scan opens QRActivity with
					// teamId as the id extra, gallery goes to clickGallery, and cancel has no
					// listener.
					DialogHelper.getThreeButtonBottomDialog(AddMemberActivity.this,
							"扫一扫", "相册选择", "取消", new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent in = new Intent(ct, QRActivity.class);
									in.putExtra(CommUtil.EXTRA_ID, teamId);
									IntentTool.startActivity(ct, in);
									
								}
							}, new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
								clickGallery();
									
								}
							}, null).show();
				}
			});
			headerHolder.tv_search_by_phonenum.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					RelUtil.goActivityByAction(ct, inviteDoctorByMobileAction);
					
				}
			});
			headerHolder.tv_search_by_addresslist.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// The address-book invite reuses the mobile-invite action, passed as the
						// action extra to ContentResolverActivity.
						Intent in = new Intent(ct, ContentResolverActivity.class);
						in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN,
								inviteDoctorByMobileAction);
						IntentTool.startActivity(ct, in);
				}
			});
			actualListView.addHeaderView(headerView);
		}
	}

	ActionDomain inviteDoctorByMobileAction;
	HttpResultInviteMemberDomain resultDomain;

	/**
	 * Without an action in the intent there is nothing to load, so the activity finishes and
	 * reports false.
	 */
	@Override
	protected boolean intentData() {
			actionDomain = (ActionDomain) getIntent().getSerializableExtra(
					CommUtil.EXTRA_ACTIONDOMAIN);
			if (actionDomain == null) {
				finish();
				return false;
			}
		return true;
	}

	/**
	 * Requests the page with what code 100; the reply arrives in handleHttpResult.
	 */
	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		Http2Service.doHttp(HttpResultInviteMemberDomain.class, actionDomain,
				null, this, 100);
	}

	@Override
	protected void loadMoreData() {
		

	}

	@Override
	protected void loadNewData() {
		

	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base_list_second_title);
	}

	/**
	 * Dispatches every reply by what code. errCode 0 means the call returned, after which
	 * apiStatus 0 marks success; any other errCode runs the per-code cleanup and
	 * MyViewTool.checkCentreError. DismissDialog runs at the end for every reply.
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {
			switch (what) {
			case 100:
				resultDomain = (HttpResultInviteMemberDomain)data;
				if (resultDomain.apiStatus == 0 && resultDomain.data!=null) {
					setUI();
					setProgerssDismiss();
				} else {
					setLoadProgerss(false);
				}
				// The server info text is toasted in both the success and failure cases.
				showTost(resultDomain.info);
				break;
			case HANDLER_HTTP_INVITING:
				HttpResultDomain invitedResultDomain = (HttpResultDomain) data;
				if(invitedResultDomain.apiStatus==0){
					showTost("邀请成功");
					// Removes the invited doctor by the stored index, then rebuilds the list with
					// hasmore false. WorkspaceDetailActivity is only flagged to refresh, while an
					// open ChatActivity is refreshed immediately.
					doctor_list.remove(invitedPosition);
					setAdapter(false);
					invitedPosition = 0;
					WorkspaceDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(WorkspaceDetailActivity.class);
					if(activity!=null){
						activity.needRefresh = true;
					}
					ChatActivity chatActivity = GoGoActivityManager.getActivityManager().getActivity(ChatActivity.class);
					if(chatActivity!=null){
						chatActivity.refresh();
					}
				}else{
					invitedPosition = 0;
					showTostError(invitedResultDomain.info);
				}
				break;
			case HANDLER_HTTP_GET_DOCTORID:
				@SuppressWarnings("unchecked")
				BaseDomain<ResultQRCodeDoctorIdDomain> tempResultDomain = (BaseDomain<ResultQRCodeDoctorIdDomain>) data;
				if (tempResultDomain.apiStatus == 0
						&& tempResultDomain.data != null) {
					doctorId = tempResultDomain.data.doctorId;
					doInviteDoctor();
				} else {
					MyToast.showTost(this, tempResultDomain.info);
					jumpToResultActivity();
					tempProgressDialog.dismiss();
				}
				break;
			case 103:
				// Team invite from a QR code. On success the other screens are refreshed and the
				// flow ends in QRResultActivity, which finishes this activity; on failure it stays
				// here with the server message.
				qrResultDomain = (HttpResultDomain) data;
				if (qrResultDomain.apiStatus == 0) {
					WorkspaceDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(WorkspaceDetailActivity.class);
					if(activity!=null){
						activity.needRefresh = true;
					}
					ChatActivity chatActivity = GoGoActivityManager.getActivityManager().getActivity(ChatActivity.class);
					if(chatActivity!=null){
						chatActivity.refresh();
					}
					tempProgressDialog.dismiss();
					showTost("邀请成功");
					jumpToResultActivity();
				} else {
					tempProgressDialog.dismiss();
					showTost(qrResultDomain.info);
				}
				break;
			default:
				break;
			}
		} else {
			// Per-code cleanup on a failed call: clear the page progress for 100, close the QR
			// dialog for 103 and the id lookup, and reset the stored row for an invite.
			if(what==100){
				setLoadProgerss(false);
			}else if(what==103){
				tempProgressDialog.dismiss();
				jumpToResultActivity();
			}else if(HANDLER_HTTP_INVITING==what){
				invitedPosition = 0;
			}else if(HANDLER_HTTP_GET_DOCTORID==what){
				tempProgressDialog.dismiss();
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		DismissDialog();
	}

	private LoadingDialog tempProgressDialog;

	/**
	 * Starts the QR invite chain from a decoded code. A non-null result replaces resultText, and
	 * that raw text is sent as the qrCode parameter of the SYS_QRCODE action to look up a doctor
	 * id (HANDLER_HTTP_GET_DOCTORID). A null or empty text only shows a toast. The progress dialog
	 * opened here is closed by the later reply handlers.
	 */
	public void handleResult(Result result) {
		if (result != null) {
			LogHelper.d("result : ", result.toString());
			resultText = result.getText();
		}
		if (resultText != null && !resultText.isEmpty()) {
			if (TextUtils.isEmpty(resultText)) {
				resultText = "并没有找到扫描结果";
			} else {
					tempShowDialog();
					CommDBDAO commDBAO = CommDBDAO.getInstance();
					ActionDomain action = commDBAO
							.getActionDomainByRel(RelUtil.SYS_QRCODE);
					HashMap<String, String> params = new HashMap<>();
					params.put("qrCode", resultText);
					Http2Service.doNewHttp(ResultQRCodeDoctorIdDomain.class,
							action, params, this, HANDLER_HTTP_GET_DOCTORID);
			}
		} else {
			showTost("请选择正确的二维码图片");
		}
	}

	/**
	 * A new LoadingDialog is made on each call, so the field always refers to the most recent one,
	 * which the QR reply handlers dismiss.
	 */
	private void tempShowDialog() {
		tempProgressDialog = new LoadingDialog(this);
		if (!tempProgressDialog.isShowing()) {
			tempProgressDialog.setMessage("请稍候...");
			tempProgressDialog.show();
		}
	}

	private String resultText;
	private HttpResultDomain qrResultDomain;
	/**
	 * Parses the doctor id from the text after the last "?" of the scanned
	 * result and invites that doctor. Not called any more.
	 */
	@SuppressWarnings("unused")
	private boolean oldHandleResult() {
		boolean result = true;
		String[] resultData = null;
		// split takes a regex, so the question mark is escaped. For a text such as a?b?42 the
		// pieces are a, b and 42, and the last one, 42, becomes doctorId.
		if (resultText.contains("?")) {
			resultData = resultText.split("\\?");
		}
		if (resultData != null) {
			try {
				doctorId = Integer.parseInt(resultData[resultData.length - 1]);
			} catch (Exception e) {
				e.printStackTrace();
				jumpToResultActivity();
				return result;
			}
			if (doctorId != -1) {

				showDialog(false);
				doInviteDoctor();
				return result;
			}
		}
		// Reached only when the text has no question mark.
		result = false;
		return result;
	}

	/**
	 * -1 means no id is known; doInviteDoctor sends nothing while the field holds that value.
	 */
	private long doctorId = -1;

	/**
	 * Posts the doctor id as userId, together with teamId, to the DR_TEAM_INVITEDOCTOR action,
	 * both as decimal strings; the reply comes back as what code 103.
	 */
	private void doInviteDoctor() {
		if (doctorId != -1) {
			ActionDomain action = commDBDAO
					.getActionDomainByRel(RelUtil.DR_TEAM_INVITEDOCTOR);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", "" + doctorId);
			params.put("teamId", "" + teamId);
			Http2Service.doHttp(HttpResultDomain.class, action, params, this,
					103);
		}
	}
	/**
	 * Request code 100 comes back through onActivityResult; it is separate from the http what code
	 * 100, which travels through handleHttpResult.
	 */
	private void clickGallery() {
		Intent picture = new Intent(Intent.ACTION_PICK,
				android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(picture, 100);
	}
	/**
	 * Turns a picked gallery image into a QR result. The file path is read from the MediaStore
	 * DATA column, the image is loaded scaled to a 200 by 200 target, copied to a mutable
	 * ARGB_8888 bitmap and decoded. Any exception along the way shows the same wrong-picture
	 * toast.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode==RESULT_OK) {
			if (data != null) {
				try {
					Cursor c;
					Uri selectedImage = data.getData();
					String[] filePathColumns = { MediaStore.Images.Media.DATA };
					c = getContentResolver().query(selectedImage,
							filePathColumns, null, null, null);
					String picturePath;
					try {
						c.moveToFirst();
						int columnIndex = c.getColumnIndex(filePathColumns[0]);
						picturePath = c.getString(columnIndex);
					} finally {
						// The cursor is closed even when reading the path throws.
						c.close();
					}
					Bitmap bmp = BitmapUtil.getScaleBitmap(200, 200, picturePath);
					Bitmap binaryBitmap = bmp.copy(Bitmap.Config.ARGB_8888, true);
					Result result = CaptureActivity.paseBitmap(binaryBitmap, null);
					handleResult(result);
				} catch (Exception e) {
					showTost("请选择正确的二维码图片");
				}
			}
		}
	}
	/**
	 * Shows the scanned text in QRResultActivity under the data extra and finishes this activity,
	 * so after a QR invite the user does not return to this list.
	 */
	private void jumpToResultActivity() {
		Intent intent = new Intent(this, QRResultActivity.class);
		intent.putExtra("data", resultText);
		startActivity(intent);
		finish();
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}
}
