/*
 * Shows the same invitation-resend screen, but the patient and case arrive already loaded in the
 * launching action's obj rather than through a request. intentData unpacks them, and initUI fills
 * the fields straight away, so loadInitData does nothing. The resend button posts the launching
 * action and closes the screen when the server returns apiStatus 0.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.patient.CasesDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientDataCaseDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

public class PatientRetryInviteActivity extends BaseFragmentActivity{
	@ViewInject(R.id.btn_retry_invate)View btn_retry_invate;
	@ViewInject(R.id.iv_round_head)ImageView iv_round_head;
	@ViewInject(R.id.tv_name)TextView tv_name;
	@ViewInject(R.id.tv_info)TextView tv_info;
	@ViewInject(R.id.tv_content)TextView tv_content;
	@ViewInject(R.id.tv_mobile)TextView tv_mobile;
	PatientDataCaseDomain httpResultDomain;
	CasesDomain caseDomain;
	PatientDomain patientInfo;
	@Override
	protected boolean intentData() {
		boolean isIntent=true;
		if(baseAction==null){
			isIntent=false;
			this.finish();
		}else{
			httpResultDomain=(PatientDataCaseDomain) baseAction.obj;
			caseDomain=httpResultDomain.currentCase;
			patientInfo=httpResultDomain.patientInfo;
		}
		return isIntent;
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}

	private void initTitle() {
		String titleString="重发邀请";
		MyViewTool.setTitileInfo(PatientRetryInviteActivity.this, titleString, null);
	}

	@Override
	protected void initUI() {
		this.initTitle();
		// setUI is called directly because the data came with the launching action; no progress
		// indicator is involved.
		this.setUI();
	}

	/**
	 * Left empty because there is nothing to fetch.
	 */
	@Override
	protected void loadInitData() {
	
	}
	@Override
	protected void initView(Bundle bundle) {
		setContentView(R.layout.activity_patient_retry_invate);
	}


	@Override
	protected void setUI() {
		this.tv_name.setText(patientInfo.patientName);
		this.tv_info.setText(caseDomain.inviteInfo);
		this.tv_content.setText(caseDomain.teamName);
		this.tv_mobile.setText(patientInfo.mobile);
		this.finalBitmap.display(iv_round_head, patientInfo.patientPhoto);
		this.btn_retry_invate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PatientRetryInviteActivity.this.showDialog();
				// Resends using the same action that opened the screen.
				Http2Service.doNewHttp(Object.class,baseAction, null, new IDataCallBack() {
					@SuppressWarnings("unchecked")
					@Override
					public void handleHttpResult(int errCode, int what, Object data) {
						if(errCode==0){
							BaseDomain<String> result=(BaseDomain<String>) data;
							// Closes the screen only when the server accepts; the toast is shown
							// either way.
							if(result.apiStatus==0){
								PatientRetryInviteActivity.this.finish();
							}
							PatientRetryInviteActivity.this.showTost(result);
						}else {
							MyViewTool.checkCentreError(ct, errCode, null);
						}
						// Dismissed on both the success and error paths.
						PatientRetryInviteActivity.this.DismissDialog();
					}
				}, 0);
				
			}
		});
	}
	
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Dismisses the dialog and reports only non-zero error codes, passing the received data
		// along.
		DismissDialog();
		if(errCode!=0){
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}
	
}
