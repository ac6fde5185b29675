/*
 * Shows a course detail page in the base web view. For an action with rel "dr.course.detail", it
 * fetches detail data (request 120232), then loads that data's webAction, sets the share button
 * and shows the bottom bar if a sendedAction exists. Any other rel loads the action's HTML
 * directly.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.course;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.http.service.course.HttpResultCourseDetailDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseWebActivity;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

/**
 * 课程详情
 */
public class CourseWebDetailActivity extends BaseWebActivity{
	private HttpResultCourseDetailDomain resultCourseDetailDomain;	
	private static final int HTTP_LOAD_COURSE_DETAIL = 120232;
	/**
	 * Blocks duplicate detail requests; cleared only when a detail result arrives.
	 */
	protected boolean isHttpLoading = false;
	
	@Override
	protected void markWebDetailModel() {
		switch(baseAction.rel){
		case "dr.course.detail":
			loadInitData();
			break;
		default:
			loadHtml5Content(baseAction);
			break;
		}
	}
	
	@Override
	protected void initUI() {
		initTitle();
		// Base initialization, and with it loading, runs only when an action exists; otherwise the
		// failed-progress state is shown.
		if (baseAction == null) {
			setLoadProgerss(false);
		} else {
			// The bottom bar starts hidden until detail data says otherwise.
			setBottomView(null);
			super.initUI();
		}
	}
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_course_web_detail);
	}
		
	@Override
	protected void loadInitData() {
		if(baseAction == null){
			showTost("服务器异常请稍后重试");
		}else{
			if (!isHttpLoading) {
				isHttpLoading = true;
				Http2Service.doNewHttp(HttpResultCourseDetailDomain.class, baseAction, null, this, HTTP_LOAD_COURSE_DETAIL);
			}
		}
	}
	
	private void initTitle(){
		String str_title = "详情";
		if(baseAction != null && !TextUtils.isEmpty(baseAction.text)){
			str_title = baseAction.text;
		}
		MyViewTool.setTitileInfo(this, str_title,null);
	}
	
	@Override
	protected void setUI() {
		if(resultCourseDetailDomain == null){
			setLoadProgerss(false);
		}else{
			// A missing webAction leaves the page unloaded, but the share button and bottom bar
			// are still applied.
			if(resultCourseDetailDomain.webAction != null){
				loadHtml5Content(resultCourseDetailDomain.webAction);
			}
			setTitleRightButton(resultCourseDetailDomain.share);
			setBottomView(resultCourseDetailDomain);
		}
	}
	private void setBottomView(final HttpResultCourseDetailDomain result) {
		View ll_bottom_view = findViewById(R.id.ll_web_bottom_view_container);
		if(ll_bottom_view != null){
			ll_bottom_view.setVisibility(View.GONE);
			// Hidden first so a later result without sendedAction hides a previously shown bar.
			if(result != null && result.sendedAction != null){
				ll_bottom_view.setVisibility(View.VISIBLE);
				ll_bottom_view.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						RelUtil.goActivityByAction(CourseWebDetailActivity.this, result.sendedAction);
					}
				});
			}
		}
	}
	
	@Override
	protected void jpushCallBack(Object obj, int type) {
		
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Cleared before the error check, so a failed request still allows a retry.
		if(HTTP_LOAD_COURSE_DETAIL == what){
			isHttpLoading = false;
		}
		if(errCode == 0){
			switch(what){
			case HTTP_LOAD_COURSE_DETAIL:
				BaseDomain<HttpResultCourseDetailDomain> resultDomain = (BaseDomain<HttpResultCourseDetailDomain>) data;
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					resultCourseDetailDomain = resultDomain.data;
					setUI();
				}else{
					setLoadProgerss(false);
					showTostError(resultDomain.info);
				}
				break;
			}
			
		} else {
			// 如果是第一次加载
			if(HTTP_LOAD_COURSE_DETAIL == what ){
				setLoadProgerss(false);
			}
			// Receives null rather than the failure data.
			MyViewTool.checkCentreError(this, errCode, null);
		}
	}

	@Override
	public void onJavascriptExecute(String... datas) {
		
	}
}
