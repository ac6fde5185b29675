/*
 * Shows an invitation-resend screen for a patient, loading the patient and case first. intentData
 * requires the launching action to carry a second action in its obj; without it the screen
 * finishes. initUI sets the title and calls loadInitData, which requests the data with that inner
 * action. On success, setUI fills the patient fields and wires the resend button. That button
 * posts the outer launching action and closes the screen when the server accepts it.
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
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

public class PatientReInviteActivity extends BaseFragmentActivity{
	@ViewInject(R.id.btn_retry_invate)private View btn_retry_invate;
	@ViewInject(R.id.iv_round_head)private ImageView iv_round_head;
	@ViewInject(R.id.tv_name)private TextView tv_name;
	@ViewInject(R.id.tv_info)TextView tv_info;
	@ViewInject(R.id.tv_content)private TextView tv_content;
	@ViewInject(R.id.tv_mobile)private TextView tv_mobile;
	/**
	 * Filled only by a successful load; caseDomain and patientInfo come from it, and setUI needs
	 * both non-null.
	 */
	PatientDataCaseDomain httpResultDomain;
	/**
	 * Used only to load the display data; the resend button sends baseAction itself.
	 */
	private ActionDomain  initAction;
	private CasesDomain caseDomain;
	private PatientDomain patientInfo;
	@Override
	protected boolean intentData() {
		// Returns false and finishes when either the launching action or its inner action is
		// missing.
		boolean isIntent=true;
		if(baseAction==null){
			isIntent=false;
			this.finish();
		}else{
			// The obj must be an ActionDomain, otherwise this cast throws.
			initAction=(ActionDomain) baseAction.obj;
			if(initAction==null){
				isIntent=false;
				this.finish();
			}
		}
		return isIntent;
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}

	private void initTitle() {
		String titleString="重发邀请";
		MyViewTool.setTitileInfo(PatientReInviteActivity.this, titleString, null);
	}

	@Override
	protected void initUI() {
		this.initTitle();
		this.loadInitData();
	}

	@Override
	protected void loadInitData() {
		if(initAction==null){
			this.finish();
			return;
		}
		// The progress indicator is cleared by setUI on success or by either failure branch below.
		this.setLoadProgerss(true);
		Http2Service.doNewHttp(PatientDataCaseDomain.class, initAction,null, new IDataCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleHttpResult(int errCode, int what, Object data) {
				if(errCode==0){
					BaseDomain<PatientDataCaseDomain> result=(BaseDomain<PatientDataCaseDomain>) data;
					if(result.apiStatus==0){
						httpResultDomain=result.data;
						caseDomain=httpResultDomain.currentCase;
						patientInfo=httpResultDomain.patientInfo;
						PatientReInviteActivity.this.setUI();
					}else {
						// A non-zero apiStatus only stops the progress; no message is shown and
						// the screen stays empty.
						PatientReInviteActivity.this.setLoadProgerss(false);
					}
				}else {
					PatientReInviteActivity.this.setLoadProgerss(false);
					MyViewTool.checkCentreError(ct, errCode, null);
				}
			}
		}, 0);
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
		// The photo is loaded into the round head view through the base class's bitmap loader.
		this.finalBitmap.display(iv_round_head, patientInfo.patientPhoto);
		this.btn_retry_invate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PatientReInviteActivity.this.showDialog();
				// The response type is Object.class, and the result is read only as a BaseDomain
				// for its status and toast.
				Http2Service.doNewHttp(Object.class,baseAction, null, new IDataCallBack() {
					@SuppressWarnings("unchecked")
					@Override
					public void handleHttpResult(int errCode, int what, Object data) {
						if(errCode==0){
							BaseDomain<String> result=(BaseDomain<String>) data;
							// Closes the screen only on apiStatus 0, but the server message is
							// shown in both cases.
							if(result.apiStatus==0){
								PatientReInviteActivity.this.finish();
							}
							PatientReInviteActivity.this.showTost(result);
						}else {
							MyViewTool.checkCentreError(ct, errCode, null);
						}
						// Reached on every path, so the dialog opened on click is always
						// dismissed.
						PatientReInviteActivity.this.DismissDialog();
					}
				}, 0);
				
			}
		});
		// Ends the loading state started in loadInitData once the fields are filled.
		setProgerssDismiss();
	}
	
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Dismisses the dialog, then reports a non-zero error code together with the received
		// data.
		DismissDialog();
		if(errCode!=0){
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}
	
}
