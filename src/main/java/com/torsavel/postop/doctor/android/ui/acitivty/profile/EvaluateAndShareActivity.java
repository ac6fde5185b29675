/*
 * Shows three rows (feedback, app-store rating and sharing) whose labels and targets come from a
 * server response requested with the ActionDomain passed in the intent. intentData reads that
 * action. initUI sets the title and calls loadInitData, which sends the request with what code
 * 100. handleHttpResult stores the reply and calls setUI, which shows the rows and attaches their
 * click listeners. Share outcomes come back through shareHandler, and a successful share is
 * reported to the server with what code 101.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.business.share.ShareDialog;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.profile.EvaluateAndShareDomain;
import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.HashMap;
import java.util.Map;

/**
 * 评价&分享
 * 
 */
public class EvaluateAndShareActivity extends BaseFragmentActivity{
	@ViewInject(R.id.layout_feedback) LinearLayout layout_feedback;			//意见反馈 layout
	@ViewInject(R.id.layout_evaluate) LinearLayout layout_evaluate;			//评价 layout
	@ViewInject(R.id.layout_share) LinearLayout layout_share;				//分享 layout
	@ViewInject(R.id.tv_feedback) TextView tv_feedback;						//意见反馈 textview
	@ViewInject(R.id.tv_evaluate) TextView tv_evaluate;						//评价  textview
	@ViewInject(R.id.tv_share) TextView tv_share;							//分享 textview
	
	private EvaluateAndShareDomain resultDomain;							//请求数据			
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_evaluate_share);
	}
	
	@Override
	protected boolean intentData() {
		// The caller's action sets the title and is also the request that loadInitData sends.
		baseAction = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		return true;
	}
	
	@Override
	protected void initUI() {
		initTitle();
		loadInitData();
	}
	
	private void initTitle(){
		// Default title, used when the action is missing or its text is empty.
		String title = "评价分享软件";
		if(baseAction != null && !TextUtils.isEmpty(baseAction.text)){
			title = baseAction.text;
		}
		MyViewTool.setTitileInfo(this, title, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}
	
	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		// Without an action there is nothing to request, so all three rows are hidden and the
		// spinner is stopped here rather than in handleHttpResult.
		if(baseAction == null){
			layout_feedback.setVisibility(View.GONE);
			layout_evaluate.setVisibility(View.GONE);
			layout_share.setVisibility(View.GONE);
			showTost("action为空");
			setLoadProgerss(false);
		}else{
			Http2Service.doNewHttp(EvaluateAndShareDomain.class, baseAction, null, this, 100);
		}
	}
	
	@Override
	public void handleHttpResult(int errorCode, int what, Object data) {
		if (errorCode == 0) {
			switch (what) {
				case 100:
					BaseDomain<EvaluateAndShareDomain> handleDomain = (BaseDomain<EvaluateAndShareDomain>) data;
					// apiStatus 0 with data present counts as success; any other reply only stops
					// the spinner and leaves the rows unchanged.
					if (handleDomain.apiStatus == 0 && handleDomain.data != null) {
						resultDomain = handleDomain.data;
						setUI();
					} else {
						setLoadProgerss(false);
					}
					break;
				default:
					
					break;
			}
		} else {
			// Only the initial load (100) stops the spinner; a failed share report (101) just
			// shows the error.
			if(100 == what){
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(this, errorCode, data);
		}
	}
	
	@Override
	protected void setUI() {
		setProgerssDismiss();
		if(resultDomain != null){
			layout_feedback.setVisibility(View.VISIBLE);
			layout_evaluate.setVisibility(View.VISIBLE);
			layout_share.setVisibility(View.VISIBLE);
			// The rows are made visible before this check, so with no actions they appear with
			// their layout text and no click listeners.
			if(resultDomain.actions == null || resultDomain.actions.size() == 0){
				return;
			}
			// Actions are read by position: 0 is feedback, 1 is evaluate and 2 is share. The share
			// row gets a listener only when share data is present.
			tv_feedback.setText(resultDomain.actions.get(0).text);
			layout_feedback.setOnClickListener(feedbackClick);
			
			tv_evaluate.setText(resultDomain.actions.get(1).text);
			layout_evaluate.setOnClickListener(evaluateClick);
			
			if(resultDomain.share != null){
				tv_share.setText(resultDomain.actions.get(2).text);
				layout_share.setOnClickListener(shareClick);
			}
		}
	}

	
	/**
	 * 点击评价
	 */
	private View.OnClickListener evaluateClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			gotoAppStore();
		}
	};
	
	
	/**
	 * 点击分享
	 */
	private View.OnClickListener shareClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			showShareDialog(resultDomain.share);
		}
	};
	
	/**
	 * 点击意见反馈
	 */
	private View.OnClickListener feedbackClick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// Opens the screen described by the first action, the same one whose text labels the
			// feedback row.
			RelUtil.goActivityByAction(ct, resultDomain.actions.get(0));
		}
	};
	
	
	@Override
	protected void jpushCallBack(Object schemeObj, int schemeType) {
	}
	
	
	
	/**
	 * 去下载应用商店
	 */
	private void gotoAppStore(){
		Uri uri = Uri.parse("market://details?id="+getPackageName());
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			startActivity(it);
		} catch (ActivityNotFoundException e) {
			showTost("未找到应用商店");
		}
	}
	
	
	/**
	 * 第三方分享
	 */
	private void showShareDialog(ShareDomain shareData){
		// The dialog takes the share content and reports the outcome through shareHandler; its
		// click listener does nothing.
		new ShareDialog(shareData, ct, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		}, shareHandler);
	}
	
	
	Handler shareHandler = new Handler(){
		public void handleMessage(Message msg) {
		// what 1 means success, -1 cancel and 0 failure; on success obj may carry a platform tag
		// string.
		switch (msg.what) {
		case 1:
			 showTost("分享成功");
			 if(msg.obj != null){
				String tag = (String) msg.obj;
				// The tag overwrites the text of the server's share-record action, so
				// feedbackShare can read the platform from it.
				ActionDomain actionDomain = resultDomain.share.shareRecrodAction;
				if(actionDomain != null){
					actionDomain.text =tag;
					feedbackShare(actionDomain);
				}
			}
			break;
			
		case -1:
			showTost("分享取消");
			break;
			
		case 0:
			showTost("分享失败");
			break;
	   }
     }
	};
	
	/**
	 *  分享后反馈
	 */
	private void feedbackShare(ActionDomain actionDomain){
		Map<String,String> params=new HashMap<String,String>();
		// convertPlatform maps the tag, now held in text, to an int sent as "platform". The reply
		// arrives with what = 101 and falls to the default branch of handleHttpResult.
		int platform=ShareDialog.convertPlatform(actionDomain.text);
		params.put("platform",platform+"");
		Http2Service.doNewHttp(Object.class, actionDomain, params, this, 101);
	}
	

}
