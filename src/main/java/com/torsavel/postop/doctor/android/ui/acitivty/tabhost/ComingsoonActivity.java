/*
 * Shows a placeholder screen from the activity_main_coming_soon layout, and a tap anywhere on
 * ll_content closes it. intentData always returns true, so the screen accepts any intent. The
 * other lifecycle hooks are empty, and only handleHttpResult does work.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.tabhost;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;

public class ComingsoonActivity extends BaseFragmentActivity {
	@ViewInject(R.id.ll_content)
	View ll_content;

	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initTitle() {

	}

	@Override
	protected boolean intentData() {
		return true;
	}

	@Override
	protected void initUI() {
		// Closing on tap is the only way out besides back, since the screen offers no other
		// controls.
		ll_content.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main_coming_soon);
	}

	@Override
	protected void setUI() {

	}
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Progress and dialog are dismissed for every result, success or error, before the error
		// code is checked.
		setProgerssDismiss();
		DismissDialog();
		// Zero means success and is ignored. Any other code is passed to
		// MyViewTool.checkCentreError, and request code 100 also gets setLoadProgerss(false)
		// first.
		if (errCode != 0) {

			if (what == 100) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}
}
