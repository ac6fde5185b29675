/*
 * Shows a patient's activity feed as a pull-to-refresh list, with a header of line charts built
 * from the score series in the same response. loadInitData (request code 100), loadNewData (101)
 * and loadMoreData (102) all send their results to handleHttpResult. Codes 100 and 101 replace the
 * list and rebuild the title, header and adapter through setUI; 102 appends a page. The last
 * response and nextAction are shared state: charts, paging and completePatientInf all read them,
 * so they only work after a successful load.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.DynamicStatusDomain;
import com.torsavel.postop.doctor.android.domain.patient.ListPointDomain;
import com.torsavel.postop.doctor.android.domain.patient.PointDomain;
import com.torsavel.postop.doctor.android.domain.patient.ResultPatientDynamiStateDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDataFragment;
import com.torsavel.postop.doctor.android.ui.adapter.PatientStatusAdapterV2;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.LinkedList;
import java.util.List;

import org.xclcharts.ichart.IChartCallBack;
import org.xclcharts.mybusiness.LineChart03View;

public class PatientCategoryDynamicListActivity extends BaseListFragmentActivity{

	/**
	 * Created once, on the first non-empty result, and refilled in place after that.
	 */
	private PatientStatusAdapterV2 adapter;
	/**
	 * Paging action taken from the latest response; loadMoreData requests it to get the next page.
	 */
	private ActionDomain nextAction;
	private BaseDomain<ResultPatientDynamiStateDomain> resultDomain;
	private ResultPatientDynamiStateDomain resultPatientDynamiStateDomain;

	/**
	 * The feed rows shown so far; load-more pages are appended to it.
	 */
	private List<DynamicStatusDomain> needDisplayDynamicList;
	private List<ListPointDomain> listPoint;	
	@ViewInject(R.id.tv_title_patient_diagnose)
	private TextView tv_title_patient_diagnose;
	@ViewInject(R.id.ll_patient_other_inf)
	private View ll_patient_other_inf;

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Ends the pull-to-refresh indicator first, so it stops whatever the result turns out to
		// be.
		onPullDownUpRefreshComplete();//隐藏刷新布局
		if (errCode ==0) {
			switch (what) {
			// Initial load: a valid body replaces the feed and redraws everything; an empty body
			// or a non-zero apiStatus stops the progress view and shows an error toast.
			case 100:
				resultDomain = (BaseDomain<ResultPatientDynamiStateDomain>)data;
				if(resultDomain.apiStatus==0 && resultDomain.data!=null)
				{
					resultPatientDynamiStateDomain=resultDomain.data;
					nextAction=resultPatientDynamiStateDomain.nextAction;
					needDisplayDynamicList =resultPatientDynamiStateDomain.dynamicList;
					setUI();
					setProgerssDismiss();
				}else {
					setLoadProgerss(false);
					showTost("数据出错请稍后重试");
				}
				break;

			// A non-empty page is appended and moves the paging cursor on; an empty page only
			// calls hasMoreData(false), so nextAction stays on the last page that worked.
			case 102://加载更多
				resultDomain = (BaseDomain<ResultPatientDynamiStateDomain>)data;
				if(resultDomain.apiStatus==0 && resultDomain.data!=null)
				{
					resultPatientDynamiStateDomain=resultDomain.data;
					if (resultPatientDynamiStateDomain.dynamicList!=null && resultPatientDynamiStateDomain.dynamicList.size()>0) {
						nextAction=resultPatientDynamiStateDomain.nextAction;
						if (needDisplayDynamicList==null) {
							needDisplayDynamicList = new LinkedList<DynamicStatusDomain>();
						}
						needDisplayDynamicList.addAll(resultPatientDynamiStateDomain.dynamicList);
						adapter.setList(needDisplayDynamicList);
						adapter.notifyDataSetChanged();
					}else {//没有更多数据的时候
						hasMoreData(false);
					}
				}
				break;
			// Pull-down refresh works like the initial load but has no progress view to dismiss,
			// and it ignores a bad body without telling the user.
			case 101:
				resultDomain = (BaseDomain<ResultPatientDynamiStateDomain>)data;
				if(resultDomain.apiStatus==0 && resultDomain.data!=null)
				{
					resultPatientDynamiStateDomain=resultDomain.data;
					nextAction=resultPatientDynamiStateDomain.nextAction;

					needDisplayDynamicList =resultPatientDynamiStateDomain.dynamicList;
					setUI();
				}
				break;

			default:
				break;
			}
		}else
		{
			// On a transport error each request code gets its own cleanup (progress, load-more
			// error state, refresh), and then the shared error handler runs.
			if (what == 100) {
				setLoadProgerss(false);
			}else if(102 == what)
			{
				loadMoreError(true);
			}else if (101 == what) {
				onPullDownUpRefreshComplete();//隐藏刷新布局
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
		// An empty placeholder stands in before any data has arrived, so the list checks below
		// don't hit null.
		if (resultPatientDynamiStateDomain==null) {
			resultPatientDynamiStateDomain = new ResultPatientDynamiStateDomain();
		}
		// Chart series alone are enough to show the list, because they are drawn in the header
		// even when there are no feed rows.
		if ((resultPatientDynamiStateDomain.dynamicList !=null && resultPatientDynamiStateDomain.dynamicList.size()>=1) || (resultPatientDynamiStateDomain.scalePointsList !=null &&resultPatientDynamiStateDomain.scalePointsList.size()>=1)) {
			hideEmptyMessage();
			if (adapter == null) {
				adapter = new PatientStatusAdapterV2(ct,resultPatientDynamiStateDomain);
				adapter.setActivity(this);
				actualListView.setAdapter(adapter);
			} else{			
				adapter.setList(resultPatientDynamiStateDomain);
			}
			adapter.notifyDataSetChanged();
			// Removes dividers so the rows draw their own spacing.
			actualListView.setDividerHeight(0);
		}else {
			showEmptyMessage("暂无动态");
		}
	}

	@Override
	protected void loadMoreData() {
		Http2Service.doNewHttp(ResultPatientDynamiStateDomain.class, nextAction, null, this,102);
	}

	@Override
	protected void loadNewData() {
		// Clears paging state before refetching the first page from baseAction.
		resetLoadState();
		Http2Service.doNewHttp(ResultPatientDynamiStateDomain.class, baseAction, null, this, 101);
	}

	@Override
	protected boolean intentData() {
		baseAction=(ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		// Always returns true; a missing action is handled later, in loadInitData.
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_patient_ctategory_dynamic_list);
	}

	@Override
	protected void loadInitData() {
		// With no action there is nothing to request, so the screen closes.
		if (baseAction==null) {
			showTost("数据出错请稍后重试");
			finish();
			return;
		}
		setLoadProgerss(true);
		resetLoadState();
		Http2Service.doNewHttp(ResultPatientDynamiStateDomain.class, baseAction, null, this,100);
	}

	@Override
	protected void initUI() {
		super.initUI();
		initTitle();
		// The title first shows the action's text and is replaced once data arrives.
		loadInitData();
	}

	
	public void setTitlePatientOtherInf(String title,String diagnose,String treatment,boolean is_appear){
		if (title!=null) {
			MyViewTool.setTitileInfo(this, title, null);
		}
		// The diagnosis line starts hidden and becomes visible only when diagnose is non-empty; if
		// diagnose is empty, a treatment alone leaves the line hidden.
		tv_title_patient_diagnose.setVisibility(View.GONE);
		if (!TextUtils.isEmpty(diagnose)) {
			tv_title_patient_diagnose.setVisibility(View.VISIBLE);
			tv_title_patient_diagnose.setText(""+diagnose);
		}
		if (!TextUtils.isEmpty(treatment)) {
			// Treatment is appended after a space. For example, diagnose "A" and treatment "B"
			// give "A B".
			tv_title_patient_diagnose.setText(diagnose+" "+treatment);
		}
		if (is_appear) {
			ll_patient_other_inf.setVisibility(View.VISIBLE);
		}else {
			ll_patient_other_inf.setVisibility(View.GONE);
		}
	}

	@Override
	protected void setUI() {
		setTitlePatientOtherInf(null, resultPatientDynamiStateDomain.firstDiagnosis, resultPatientDynamiStateDomain.operationNames, true);
		// Runs after setAdapter below. It removes the previous header first, so repeated loads
		// don't stack one header on another.
		baseHandler.post(new Runnable() {
			@Override
			public void run() {
				if (headerView !=null) {
					actualListView.removeHeaderView(headerView);		
				}
				headerView=addHeadView();
				actualListView.addHeaderView(headerView);
			}
		});
		setAdapter(true);
	}

	/**
	 * The header currently attached to the list, kept so setUI can remove it.
	 */
	View headerView;

	/**
	 * Builds one chart card for each entry in the latest response's score list; an empty or
	 * missing list gives an empty vertical container.
	 */
	View addHeadView(){
		LinearLayout headLayout = new LinearLayout(ct);
		headLayout.setOrientation(LinearLayout.VERTICAL);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
		headLayout.setLayoutParams(params);

		if (resultDomain.data.scalePointsList == null || resultDomain.data.scalePointsList.size() == 0) {
			return headLayout;
		}

		final List<ListPointDomain> listP = resultDomain.data.scalePointsList;
		for (ListPointDomain listPointDomain : listP) {
			View v = inflater.inflate(
					R.layout.item_layout_web_view, null);
			LinkedList<Double> dataSeries = new LinkedList<Double>();
			LinkedList<String> labels = new LinkedList<String>();
			int i=0;
			// Index of the last point flagged current, or -1 if none is flagged. For example,
			// points [a, b(current), c] give 1.
			int tmpPositionIndex = -1 ;
			for (PointDomain pointDomain : listPointDomain.chartPoints) {
				dataSeries.add(Double.valueOf(ViewTool.getDataDecimal(pointDomain.y, 10)));
				labels.add(pointDomain.x);
				if (pointDomain.current) {
					tmpPositionIndex=i;
				}
				i++;
			}
			TextView tv_name = (TextView)v.findViewById(R.id.tv_name);
			tv_name.setText(listPointDomain.title);
			v.findViewById(R.id.ll_bottom_bar).setVisibility(View.VISIBLE);
			TextView tv_more = (TextView)v.findViewById(R.id.tv_more);
			// The "more" link appears only when the series carries an action, and it opens that
			// action.
			if (listPointDomain.moreAction != null) {
				final ActionDomain action = listPointDomain.moreAction;
				tv_more.setVisibility(View.VISIBLE);
				tv_more.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {
						RelUtil.goActivityByAction(ct, action);					
					}
				});
			}else {
				tv_more.setVisibility(View.GONE);
			}
			final HorizontalScrollView sc_view = (HorizontalScrollView)v.findViewById(R.id.horizontalScrollView1);
			LineChart03View chartView = (LineChart03View)v.findViewById(R.id.lineChartView_right);
			// When the chart reports its width, the scroll view is scrolled to that x offset 90 ms
			// later.
			chartView.chartDataSet(dataSeries, labels, ViewTool.dip2px(ct, 50), tmpPositionIndex, MyViewTool.getWindow().width,new IChartCallBack() {				
				@Override
				public void onCallBack(final int width) {				
					baseHandler.postDelayed(new Runnable() {						
						@Override
						public void run() {
							sc_view.scrollTo(width, 0);
						}
					}, 90);
				}
			});
			headLayout.addView(v,params);
		}
		return headLayout;
	}

	private void initTitle() {
		setTitlePatientOtherInf(baseAction == null ? null : baseAction.text, null, null, false);
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	public void showToastString(String toast){
		showTost(toast);
	}
	/**
	 * 完善患者信息
	 */
	public void completePatientInf(){
		Intent intent = new Intent(ct, PatientPersonalInfActivity.class);
		// Uses the case action from the last loaded result, so it needs a successful load first.
		intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, resultPatientDynamiStateDomain.getCaseAction);
		IntentTool.startActivity(ct, intent);
	}

	@Override
	public void refresh(){
		super.refresh();
		// Reloads with the initial request code (100), so the progress view and full redraw are
		// used, not the pull-refresh path.
		loadInitData();
	}

	//跳转到创建随访activity创建随访,逻辑在PatientDataFragment里。
	public void gotoPatientCreatFollow(){
		// Hands off to the data fragment of a running PatientDetailActivity; if none is found,
		// nothing happens.
		PatientDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
		if (activity != null) {
			PatientDataFragment patientDataFragment = activity.getDataFragment();
			if (patientDataFragment != null) {
				patientDataFragment.gotoPatientCreateFollow();
			}
		}
	}
}
