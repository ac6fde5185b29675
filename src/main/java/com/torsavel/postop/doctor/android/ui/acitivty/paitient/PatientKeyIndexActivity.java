/*
 * Shows a patient's key indicators as a list with one horizontally scrollable line chart per row,
 * under a header with the patient's diagnosis and surgery. When a result arrives, refreshData
 * picks the row list and stores the result, then calls setUI to fill the header before it shows
 * the list or an empty message. getViewCallBack builds each row from the chosen list, reusing row
 * views through ViewHolder tags. Each chart is scrolled to its current point. Pull-up paging is
 * switched off and loadMoreData does nothing, so the screen only ever shows one loaded result.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.ListPointDomain;
import com.torsavel.postop.doctor.android.domain.patient.PointDomain;
import com.torsavel.postop.doctor.android.domain.patient.ResultPatientDynamiStateDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.LinkedList;

import org.xclcharts.ichart.IChartCallBack;
import org.xclcharts.mybusiness.LineChart03View;

public class PatientKeyIndexActivity extends
		BaseHttpToDataList<ResultPatientDynamiStateDomain, ListPointDomain> {
	@ViewInject(R.id.ll_patient_other_inf)private View  ll_patient_other_inf;			
	@ViewInject(R.id.tv_title_patient_diagnose)private  TextView tv_title_patient_diagnose;//诊断
	/**
	 * Last result passed to refreshData; setUI reads its data, so setUI can only run after
	 * refreshData has assigned it.
	 */
	BaseDomain<ResultPatientDynamiStateDomain>  resultData;
	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Paging is closed here because loadMoreData below ignores further pages.
		this.closePullUpRefresh();
		initTitle();
		loadInitData();
	}

	@Override
	protected void loadMoreData(BaseDomain<ResultPatientDynamiStateDomain> result) {
	}

	private void initTitle() {
		// Blank strings still count as non-empty to TextUtils.isEmpty, so the diagnose line
		// becomes visible at once with text " ", then "   " once the surgery step appends.
		setTitlePatientOtherInf(baseAction.text, " ", " ",true);
	}	
	/**
	 * A null titleString leaves the current title as it is. The diagnose line is hidden first and
	 * shown only for a non-empty diagnosis, so a surgery without a diagnosis is never visible.
	 */
	public void  setTitlePatientOtherInf(String titleString,String diagnosis,String surgery,boolean isShow){
		if(titleString!=null)
		{
			MyViewTool.setTitileInfo(PatientKeyIndexActivity.this, titleString, null);
		}
		tv_title_patient_diagnose.setVisibility(View.GONE);
		if(!TextUtils.isEmpty(diagnosis))
		{
			tv_title_patient_diagnose.setVisibility(View.VISIBLE);
			tv_title_patient_diagnose.setText(""+diagnosis);
		}
		if(!TextUtils.isEmpty(surgery))
		{
			// Replaces rather than appends: diagnosis "A" with surgery "B" gives "A B".
			tv_title_patient_diagnose.setText(diagnosis +" "+ surgery);
		}
		if(isShow)
		{
			ll_patient_other_inf.setVisibility(View.VISIBLE);
		}else{
			ll_patient_other_inf.setVisibility(View.GONE);
		}
		
	}
	@Override
	protected void refreshData(BaseDomain<ResultPatientDynamiStateDomain> result) {
		this.resultData=result;
		// The indicator list wins whenever it is non-null, even when empty; the scale list is used
		// only when the indicator list is null.
		this.baselist=result.data.indicatorPointsList;
		if(this.baselist==null){
			this.baselist=result.data.scalePointsList;
		}
		nextAction=result.data.nextAction;
		// setUI runs before the null list is replaced, so the header is filled even when there are
		// no rows.
		this.setUI();
		if(baselist==null){
			// Normalises a missing list so the size check below and later adapter calls never see
			// null.
			baselist=new ArrayList<ListPointDomain>();
		}
		if(baselist.size()==0){
			showEmptyMessage("无数据");
			setDataChanged();
			mPullRefreshListView.setVisibility(View.GONE);
		}else {
			hideEmptyMessage();
			mPullRefreshListView.setVisibility(View.VISIBLE);
			setDataChanged();	
		}
	}

	@Override
	protected void initView(Bundle bundle) {
		setContentView(R.layout.activity_patient_key_index);
	}
	/**
	 * Fills one chart row: it converts the row's points into parallel value and label lists, wires
	 * the optional "more" link, then hands the series to the chart.
	 */
	@Override
	public View getViewCallBack(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A recycled view without a ViewHolder tag is not reused; a fresh row is inflated and
		// tagged instead.
		if(convertView!=null&&convertView.getTag()!=null){
			holder=(ViewHolder) convertView.getTag();
		}else {
			holder= new ViewHolder();
			convertView=inflater.inflate(R.layout.item_layout_web_view, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		}		
		
		ListPointDomain domain=baselist.get(position);
		final LinkedList<Double> dataSeries = new LinkedList<Double>(); 
		final LinkedList<String> labels  = new LinkedList<String>();
		int i=0;
		// Stays -1 when no point is marked current. If several are marked, the last one wins.
		int  tmpPositionIndex=-1;
		for (PointDomain pointDomain : domain.chartPoints) {
			dataSeries.add(ViewTool.getDataDecimal(pointDomain.y, 10));
			labels.add(pointDomain.x);
			if(pointDomain.current)
			{
				tmpPositionIndex=i;
			}
			i++;
		}
		// The chart callback needs a final reference to the holder, so the non-final local is
		// copied here.
		final ViewHolder holderFinal=holder;
		if(holder.ll_bottom_bar!=null)
		{
			holder.ll_bottom_bar.setVisibility(View.VISIBLE);
		}
		// Without a moreAction the link is hidden, so a recycled row never keeps a stale listener
		// visible.
		if(domain.moreAction!=null){
			final ActionDomain action=domain.moreAction;
			holder.tv_more.setVisibility(View.VISIBLE);
			holder.tv_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					RelUtil.goActivityByAction(ct, action);
				}
			});
		}else {
			holder.tv_more.setVisibility(View.GONE);
		}
		holder.tv_name.setText(domain.title);
		// Passes the values, labels, a 50dp size in pixels, the current point index and the window
		// width. The callback then receives the pixel offset to scroll to.
		holder.lineChartView_right.chartDataSet(dataSeries,labels ,ViewTool.dip2px(ct,50),tmpPositionIndex,MyViewTool.getWindow().width,new IChartCallBack() {
			@Override
			public void onCallBack(final int width) {
				// width is already in pixels, so both this scroll and the delayed second one use it as is.
				holderFinal.horizontalScrollView1.scrollTo(width, 0);
				//repeat the scroll after a short delay
				baseHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						holderFinal.horizontalScrollView1.scrollTo(width, 0);
					}
				}, 60);
			}
		});
		return convertView;
	}
	
	
	/**
	 * Fields are filled by ViewUtils.inject from the item layout's ids; the instance is stored as
	 * the row's tag for reuse.
	 */
	class ViewHolder {
		@ViewInject(R.id.tv_name)private TextView tv_name;
		@ViewInject(R.id.tv_more)private TextView tv_more;
		@ViewInject(R.id.ll_bottom_bar)private LinearLayout  ll_bottom_bar;
		@ViewInject(R.id.lineChartView_right)private LineChart03View lineChartView_right;
		@ViewInject(R.id.horizontalScrollView1)HorizontalScrollView   horizontalScrollView1;
	}
	@Override
	protected void setUI() {
		super.setUI();
		// Passes a null title so the title set by initTitle is kept; only diagnosis, surgery and
		// the info block are updated.
		this.setTitlePatientOtherInf(null, resultData.data.firstDiagnosis, resultData.data.operationNames,true);
	}
}
