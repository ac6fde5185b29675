/*
 * Lets the user mark several other diagnoses in the list from BaseSelectList and pass them on with
 * the confirm button. Item taps do nothing here, so only the list base class changes selectedList.
 * Confirm hands selectedList to one open screen: the follow-up creator first, then the case
 * detail, then the patient detail's data fragment. The title's back button returns selectedList
 * with RESULT_OK and closes.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.DiagnosisDisplayDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDataFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.select.BaseSelectList;

public class MyOtherDiagnosisSelectActivity extends BaseSelectList {
	
	@ViewInject(R.id.tv_right)     TextView tv_right;
	
	@Override
	protected void itemClicked(DiagnosisDisplayDomain t) {
		
	}

	@Override
	protected void llitemClicked(DiagnosisDisplayDomain t) {
	}

	@Override
	protected void initUI() {
		super.initUI();
		initTitle();
		initRight();
	}
	
	private void initTitle(){
		MyViewTool.setTitileInfo(this, action.text2, new View.OnClickListener() {
		
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				// The same selectedList goes back as the activity result, whether or not confirm
				// was pressed first.
				in.putExtra(BaseSelectList.BASE_SELECTED_LIST_DATA, selectedList);
				setResult(Activity.RESULT_OK, in);
				finish();
			}
		});
	}
	
	private void initRight(){
		tv_right.setText("确认");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) { 
				// The order is the reverse of the first-diagnosis screen: the follow-up creator is
				// checked before the case detail.
				PatientCreateFollowActivity createFollowActivity = GoGoActivityManager.getActivityManager().goToActivity(PatientCreateFollowActivity.class);
				if(createFollowActivity!=null){
					createFollowActivity.saveOtherDiagnosis(selectedList);
				}else{
					PatientCaseDetailActivity caseActivity = GoGoActivityManager.getActivityManager().goToActivity(PatientCaseDetailActivity.class);
					if(caseActivity!=null){
						caseActivity.saveOtherDiagnosis(selectedList);			
					}else{
						// If the patient detail or its data fragment is missing as well, confirm
						// saves nothing.
						PatientDetailActivity patientDetailActivity = GoGoActivityManager.getActivityManager().goToActivity(PatientDetailActivity.class);
						if(patientDetailActivity!=null){
							PatientDataFragment fragment = patientDetailActivity.getDataFragment();
							if(fragment!=null){
								fragment.saveOtherDiagnosis(selectedList);
							}
						}
					}
				}
			}
		});
	}
	
	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}

}
