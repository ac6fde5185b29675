/*
 * Lists diagnoses for picking one as the first diagnosis, on top of the list logic in
 * BaseSelectList. Tapping an item hands it to one open screen: the case detail first, then the
 * follow-up creator, then the patient detail's data fragment. The title's back button returns
 * selectedList with RESULT_OK and closes.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.DiagnosisDisplayDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDataFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.select.BaseSelectList;

public class MyFirstDiagnosisSelectActivity extends BaseSelectList {
	
	@ViewInject(R.id.iv_right)     ImageView iv_right;
	
	
	@Override
	public void itemClicked(DiagnosisDisplayDomain t) {
		// Both lookups run before any branch, and the case detail screen wins over the follow-up
		// creator when both are found.
		PatientCreateFollowActivity createFollowActivity = GoGoActivityManager.getActivityManager().goToActivity(PatientCreateFollowActivity.class);
		PatientCaseDetailActivity caseActivity = GoGoActivityManager.getActivityManager().goToActivity(PatientCaseDetailActivity.class);
		if(caseActivity!=null){
			caseActivity.saveFirstDiagnosis(t);			
		}else if(createFollowActivity!=null){
			createFollowActivity.saveFirstDiagnosis(t);
		}else{
			// Used only when neither screen above is found; if the patient detail or its fragment
			// is missing, the choice is dropped.
			PatientDetailActivity patientDetailActivity = GoGoActivityManager.getActivityManager().goToActivity(PatientDetailActivity.class);
			if(patientDetailActivity!=null){
				PatientDataFragment fragment = patientDetailActivity.getDataFragment();
				if(fragment!=null){
					fragment.saveFirstDiagnosis(t);
				}
			}
		}
	}

	@Override
	protected void llitemClicked(DiagnosisDisplayDomain t) {
		
	}

	public void goToPlanDetail() {
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		initTitle();
	}
	
	private void initTitle(){
		MyViewTool.setTitileInfo(this, action.text2, new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in = new Intent();
				// Sends back whatever selectedList holds; tapping an item above does not close the
				// screen.
				in.putExtra(BaseSelectList.BASE_SELECTED_LIST_DATA, selectedList);
				setResult(Activity.RESULT_OK, in);
				finish();
			}
		});
	}
	
	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}

}
