/*
 * Edits a follow-up item through the shared PatientChangeBaseActivity flow. When category is
 * "time.sign", it adds editable name and unit fields. setUI first runs the base setup, then fills
 * those fields from followDomain and applies the clinic follow settings. intentData returns true
 * regardless of what the base check returns.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.os.Bundle;
import android.text.InputFilter;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

/**
 * 这个是自定义体征的界面 如果类别是体征，可以手动设置名称和单位
 */
public class PatientChangeKeyFiguresActivity extends
		PatientChangeBaseActivity {

	@ViewInject(R.id.ll_key_figures)
	View ll_key_figures;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_patient_change_time_control);
	}

	@Override
	protected void initUI() {
		super.initUI();
		
	}

	@Override
	protected boolean intentData() {
		// The base still loads its data, but its boolean result is not used.
		super.intentData();
		return true;
	}

	@Override
	protected void setUI() {
		super.setUI();
		setKeyFiguresLayout();
		setClinicFollowSetting();
	}

	@Override
	protected void jpushCallBack(Object obj, int error) {

	}

	// 主要用于自定义体征的编辑
	private void setKeyFiguresLayout() {
		if ("time.sign".equals(category)) {

			ll_key_figures.setVisibility(View.VISIBLE);
			// Both the name and unit fields are limited to 50 characters.
			et_key_name.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(50)});
			et_unit.setFilters(new InputFilter[] {
					new InputFilter.LengthFilter(50)});
			et_key_name.setText(followDomain.title);
			et_unit.setText(followDomain.unit);
			// The lengths are read back from the fields after setText, and the cursor is placed at
			// the end of the prefilled text.
			final int et_key_name_length = et_key_name.getText().toString()
					.length();
			final int et_unit_length = et_unit.getText().toString().length();
			et_key_name.setSelection(et_key_name_length);
			et_unit.setSelection(et_unit_length);
		}

	}

	@Override
	public void refreshData(BaseDomain<FollowItemDomain> baseDomain) {
		// Only delegates to the base refresh, with no extra handling.
		super.refreshData( baseDomain);
	}

}
