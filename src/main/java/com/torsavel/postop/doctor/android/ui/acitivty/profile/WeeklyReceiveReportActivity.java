/*
 * Shows a weekly admissions report with two pages, this week and last week, both taken from the
 * result of one HTTP request. initUI sets the title from the intent's action and calls
 * loadInitData, which sends request 100. handleHttpResult keeps the payload and calls setUI only
 * when apiStatus is 0 and data is non-null. setUI picks both weeks out of dataMap and shows this
 * week first. The two arrow views swap weeks, and each swap refills the four counters, the
 * add-patient buttons and the ranking button through setReportData.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.profile.ReceiveReportDomain;
import com.torsavel.postop.doctor.android.domain.profile.ResultReceiveReportDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.WebDetailActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.List;

/**
 * 接诊周报
 * 
 */
public class WeeklyReceiveReportActivity extends BaseFragmentActivity
{
	/**
	 * Read from the intent; its text overrides the title and it is the request sent to
	 * Http2Service, so null means nothing is requested.
	 */
	ActionDomain action;
	@ViewInject(R.id.bt_add_patient_1)
	Button bt_add_patient_1;
	@ViewInject(R.id.bt_add_patient_2)
	Button bt_add_patient_2;
	@ViewInject(R.id.bt_add_patient_3)
	Button bt_add_patient_3;
	@ViewInject(R.id.bt_add_patient_4)
	Button bt_add_patient_4;

	@ViewInject(R.id.tv_right)
	TextView tv_right;
	@ViewInject(R.id.tv_num_1)
	TextView tv_num_1;
	@ViewInject(R.id.tv_num_2)
	TextView tv_num_2;
	@ViewInject(R.id.tv_num_3)
	TextView tv_num_3;
	@ViewInject(R.id.tv_num_4)
	TextView tv_num_4;
	@ViewInject(R.id.tv_report_title)
	TextView tv_report_title;
	@ViewInject(R.id.iv_turn_left)
	View iv_turn_left;
	@ViewInject(R.id.iv_turn_right)
	View iv_turn_right;

	/**
	 * Used both as keys into dataMap and as the text shown in tv_report_title.
	 */
	private static final String THISWEEK = "本周";
	private static final String LASTWEEK = "上周";
	ResultReceiveReportDomain receiveReportDomain;

	ReceiveReportDomain thisWeekReportDomain;
	ReceiveReportDomain lastWeekReportDomain;

	private BaseDomain<ResultReceiveReportDomain> resultDomain;

	@SuppressWarnings("unchecked")
	@Override
	public void handleHttpResult(int errCode, int what, Object obj) {
		// errCode 0 only means the call returned; apiStatus is checked separately, and setUI is
		// skipped when it is non-zero or data is null.
		if (errCode == 0) {
			switch (what) {
			case 100:
				resultDomain = (BaseDomain<ResultReceiveReportDomain>) obj;
				if(resultDomain.apiStatus==0 && resultDomain.data!=null){
					receiveReportDomain=resultDomain.data;
					setUI();
				}
				break;
			default:
				break;
			}
		} else {// 请求出错
			// Only request 100 turns off the load progress before the error is reported;
			// DismissDialog below runs on both paths.
			if (what == 100) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, obj);
		}
		DismissDialog();
	}

	@Override
	protected boolean intentData() {
		// May leave action null; loadInitData then shows an error toast instead of sending a
		// request.
		action=(ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_weekly_receive_report);
	}

	protected void initTitle() {
		String title="收治周报";
		// Falls back to the fixed title when there is no action or its text is empty.
		if(action != null && !TextUtils.isEmpty(action.text)){
			title=action.text;
		}
		MyViewTool.setTitileInfo(this,title, null);
	}

	@Override
	protected void initUI() {
		initTitle();
		loadInitData();
	}

	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		if (action != null) {
			// Request code 100 must match the case handled in handleHttpResult.
			Http2Service.doNewHttp(ResultReceiveReportDomain.class,action, null, this,100);
		} else {
			setProgerssDismiss();
			showTost("数据出错，请稍后重试！");
		}
		
	}

	@Override
	protected void setUI() {
		// Either week may be null if its key is absent; setReportData turns a null week into a
		// "data error" toast.
		thisWeekReportDomain=receiveReportDomain.dataMap.get(THISWEEK);
		lastWeekReportDomain=receiveReportDomain.dataMap.get(LASTWEEK);
		// The page starts on this week, so only the left arrow, which leads to last week, is
		// visible.
		iv_turn_left.setVisibility(View.VISIBLE);
		iv_turn_right.setVisibility(View.GONE);
		setReportData(thisWeekReportDomain,THISWEEK,View.VISIBLE);
		
		iv_turn_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_turn_left.setVisibility(View.GONE);
				iv_turn_right.setVisibility(View.VISIBLE);
				// Last week passes GONE, so the add-patient buttons are hidden for the past week.
				setReportData(lastWeekReportDomain,LASTWEEK,View.GONE);
			}
		});
		
		iv_turn_right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				iv_turn_left.setVisibility(View.VISIBLE);
				iv_turn_right.setVisibility(View.GONE);
				setReportData(thisWeekReportDomain,THISWEEK,View.VISIBLE);
			}
		});
		setProgerssDismiss();
	}
	
	/**
	 * The listener captures reportDomain, so the ranking page gets the rank action and share data
	 * of the week being shown; for a null week tv_right stays hidden.
	 */
	private void setTitleRightBt(final ReceiveReportDomain reportDomain ) {
		if(reportDomain!=null){
		tv_right.setText("排名");
		tv_right.setVisibility(View.VISIBLE);
		tv_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent in =new Intent(WeeklyReceiveReportActivity.this,WebDetailActivity.class);
					in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, reportDomain.rankAction);
					in.putExtra(CommUtil.EXTRA_SHARE_DOMAIN, reportDomain.share);
					IntentTool.startActivity(WeeklyReceiveReportActivity.this, in);
						
				}
			});
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}
	


	private void setReportData(ReceiveReportDomain reportDomain,String title,int is_Visiable) {
		// Hides the ranking button and clears all counters first, so values from the other week do
		// not linger when this week's list is shorter or null.
		tv_right.setVisibility(View.GONE);
		List<ReceiveReportDomain.ReceiveTreatDataDetailDomain> dataDetailDomains= reportDomain == null ? null : reportDomain.data;
		tv_report_title.setText(""+title);
		tv_num_1.setText("");
		tv_num_2.setText("");
		tv_num_3.setText("");
		tv_num_4.setText("");
		if (dataDetailDomains == null) {
			showTost("数据出错");
		} else {
			// Each row is filled only when the list is long enough; with two entries, counters 3
			// and 4 stay empty and buttons 3 and 4 keep whatever state they had before.
			if (dataDetailDomains.size() >= 1) {
				tv_num_1.setText(""+dataDetailDomains.get(0).count );
				ActionDomain domain = dataDetailDomains.get(0).addPatientAction;
				if (domain != null) {
					// Tags the action with its row's category before it is bound; this changes the
					// shared domain object on every refill.
					domain.obj = new String("MENZHENG");
				}
				setAddBtStatus(is_Visiable,domain, bt_add_patient_1);
			}
			if (dataDetailDomains.size() >= 2) {
				tv_num_2.setText(""+dataDetailDomains.get(1).count );
				ActionDomain domain = dataDetailDomains.get(1).addPatientAction;
				if (domain != null) {
					domain.obj = new String("ZAIYUAN");
				}
				setAddBtStatus(is_Visiable,domain, bt_add_patient_2);
			}
			if (dataDetailDomains.size() >= 3) {
				tv_num_3.setText(""+dataDetailDomains.get(2).count );
				ActionDomain	domain = dataDetailDomains.get(2).addPatientAction;
				if (domain != null) {
					domain.obj = new String("CHUYUAN");
				}
				setAddBtStatus(is_Visiable,domain, bt_add_patient_3);
			}
			if (dataDetailDomains.size() >= 4) {
				tv_num_4.setText(""+dataDetailDomains.get(3).count );
				ActionDomain	domain = dataDetailDomains.get(3).addPatientAction;
				if (domain != null) {
					domain.obj = new String("SUIFANG");
				}
				// The fourth button always gets GONE, whichever week is shown, though its counter
				// is still filled.
				setAddBtStatus(View.GONE,domain, bt_add_patient_4);
			}
			setTitleRightBt( reportDomain );
		}
	}

	/**
	 * Shows the add-patient button with the given visibility when an action exists;
	 * the click opens the action, or the profile page if the profile is incomplete.
	 * @param is_Visiable
	 * @param actionDomain
	 * @param view
	 */
	private void setAddBtStatus(int is_Visiable,final ActionDomain actionDomain, View view) {
		// Hidden first, so a null action leaves the button hidden; otherwise the click listener is
		// replaced on each call.
		view.setVisibility(View.GONE);
		if (actionDomain != null) {
			view.setVisibility(is_Visiable);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If the profile is incomplete, the user gets a toast and is sent to the
					// profile page instead of the action.
					if (!MyViewTool.unFinishedInfo()) {
						RelUtil.goActivityByAction(ct, actionDomain);
					} else {
						showTost("请完善资料");
						Intent in =new Intent(ct,ProfileDetailActivity.class);
						IntentTool.startActivity(WeeklyReceiveReportActivity.this, in);
					}

				}
			});
		}
	}
	
	@Override
	public void refresh() {
		// Repeats the request; when it succeeds, setUI reinstalls the listeners and the page
		// returns to this week.
		super.refresh();
		loadInitData();

	}
}
