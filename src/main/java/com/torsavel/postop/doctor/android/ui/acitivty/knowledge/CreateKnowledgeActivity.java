/*
 * Shows a static create-patient-education screen whose only interactive element is a button that
 * records a click statistic and then opens the support chat. The layout is set in initView, and
 * initUI relies on the injected button already being bound to it. The data-loading, refresh and
 * callback hooks are left empty because the screen requests nothing.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.knowledge;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;

public class CreateKnowledgeActivity extends BaseFragmentActivity {
	@ViewInject(R.id.btn_connect_qiyu)
	Button btn_connect_qiyu;
	
	@Override
	protected boolean intentData() {
		// No intent extras are needed, so setup always continues.
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_knowledge_create);
	}

	@Override
	protected void initUI() {
		initTitle();
		btn_connect_qiyu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click is logged before navigating, so it is counted even if the chat screen
				// fails to open.
				UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_SUPPORT);
				MyViewTool.goSupportChat(CreateKnowledgeActivity.this);
			}
		});
	}

	@Override
	protected void loadInitData() {

	}

	/**
	 * Passes null as the third argument, as the category list screen does for its title too.
	 */
	private void initTitle() {
		MyViewTool.setTitileInfo(this, "创建患教", null);
	}

	@Override
	protected void setUI() {

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	public void handleHttpResult(int errCode, int requestCode,
			Object data) {

	}
}
