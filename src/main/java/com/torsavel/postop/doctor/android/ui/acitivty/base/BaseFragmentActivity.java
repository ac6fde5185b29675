/*
 * Shared base for the app's fragment activities. onCreate registers the activity with the activity
 * manager and the app and builds shared helpers. It then runs the subclass hooks in a fixed order:
 * initView, view injection, reading the ActionDomain extra from the launching intent, and initUI
 * only when intentData returns true. The class also offers an in-layout loading and failure panel
 * that can retry through loadInitData, and a lazily created loading dialog. It picks toasts by API
 * status, holds an optional push receiver that forwards to jpushCallBack, and hides the keyboard
 * on touch-down.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.base.JPushNotification;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.view.LoadingDialog;
import com.torsavel.postop.sdk.android.view.MyToast;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseFragmentActivity extends FragmentActivity implements IDataCallBack,IRefresh {

protected ActionDomain baseAction;
	
	protected String TAG = getClass().getName();
	
	protected View rl_title;
	
	protected Intent preIntent;
	
	protected Map<String,String> baseParams;

	protected Handler baseHandler;

	public LayoutInflater inflater;
	
	public Context ct;

	protected GoGoApp goGoApp;

	protected BitmapUtils finalBitmap;

	public CommDBDAO commDBDAO;

	protected LoadingDialog mProgressDialog;

	protected boolean isHttpLoading;


	@ViewInject(R.id.progressBar_View)
	protected View progressBar_View;

	@ViewInject(R.id.pb_progress)
	protected View pb_progress;

	@ViewInject(R.id.tv_message)
	protected TextView tv_message;
	
	@ViewInject(R.id.iv_progress)
	protected ImageView iv_progress;
	
	
	/**
	 * Set elsewhere so that the next onResume calls refresh(). It is cleared after that single
	 * call.
	 */
	public boolean needRefresh=false;
	
	/**
	 * onResume sets this to false after the optional refresh, so it reads true only before the
	 * first resume finishes.
	 */
	protected boolean isFirstAppear=true;

	@Override
	protected void onResume() {
		UMStatisticsAgent.UMActivityStatisticsOnResume(this);
		if(needRefresh){
		refresh();
		needRefresh = false;
		}
		isFirstAppear = false;
		super.onResume();
		String s = getClass().getSimpleName();
		UMStatisticsAgent.ActivityStatisticsStart(ct, s);
	}

	
	/**
	 * When true, dispatchTouchEvent skips the keyboard handling and uses the default dispatch for
	 * every event.
	 */
	protected boolean isCoustomDiapatchTouchEvent=false;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (isCoustomDiapatchTouchEvent) {
			return super.dispatchTouchEvent(ev);
		} 
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			// On touch-down, the focused view and the event go to MyViewTool.isShouldHideInput.
			// When it agrees, the soft keyboard is hidden, and the event is then dispatched as
			// usual.
			View v = getCurrentFocus();
			if (MyViewTool.isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// Other actions go straight to the window. They fall back to the activity's onTouchEvent
		// when no view consumes them.
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	protected void setIsCoustomDispatchTouchEvent(
			boolean isCoustomDispatchTouchEvent) {
		isCoustomDiapatchTouchEvent = isCoustomDispatchTouchEvent;
	}
	
	@Override
	protected void onPause() {
		UMStatisticsAgent.UMActivityStatisticsOnPause(this);
		super.onPause();
		String s = getClass().getSimpleName();
		UMStatisticsAgent.ActivityStatisticsEnd(ct, s);
	}
	
	/**
	 * 设置SystemBarTintColor
	 */
	protected int setSystemBarTintColor() {
		// A non-empty tag on the title bar is parsed as a color string such as "#1E88E5";
		// otherwise the main blue resource is used. A tag that Color.parseColor cannot read throws
		// IllegalArgumentException.
		rl_title=findViewById(R.id.rl_title);
		
		if(rl_title != null && rl_title.getTag() != null && !TextUtils.isEmpty(rl_title.getTag().toString())) {
			return Color.parseColor(rl_title.getTag().toString());
		}
		
		return getResources().getColor(R.color.color_doctor_main_blue);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GoGoActivityManager.getActivityManager().addActivity(this);
		ct = this;
		commDBDAO = CommDBDAO.getInstance();
		inflater = LayoutInflater.from(ct);
		baseHandler = new Handler();
		baseParams = new HashMap<String, String>();
		finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
		goGoApp = GoGoApp.getInstance();
		GoGoApp.getInstance().setActivity(this);
		// initView runs before ViewUtils.inject, so it must set the content view. The @ViewInject
		// fields stay null until injection.
		initView(savedInstanceState);
		ViewUtils.inject(this);
		preIntent = getIntent();
		// baseAction is null when the launching intent carries no such extra.
		baseAction = (ActionDomain) preIntent
				.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		// When intentData returns false, initUI is skipped entirely.
		if(intentData()){
			initUI();
		}
	}

	protected abstract void initView(Bundle savedInstanceState);

	protected abstract void initUI();

	protected abstract void setUI();

	protected abstract void loadInitData();

	protected abstract boolean intentData();

	protected void setLoadProgerss(boolean load) {
		setLoadProgerss(load, "轻触重新加载", true);
	}

	protected void setLoadProgerss(boolean load, String text) {
		setLoadProgerss(load, text, true);
	}

	/**
	 * The panel views are looked up directly when injection left them null; the layout must
	 * contain these ids or the visibility calls below fail. With load true, it shows the spinner
	 * and a loading text and removes the click listener, so taps do nothing. With load false, it
	 * hides the spinner and shows the text, or a default failure message when the text is empty.
	 * When reload is true, the panel then works as a retry button that goes back to loading and
	 * calls loadInitData.
	 */
	protected void setLoadProgerss(boolean load, String text, final boolean reload) {
		if(progressBar_View == null){
			progressBar_View = findViewById(R.id.progressBar_View);
			pb_progress = findViewById(R.id.pb_progress);
			tv_message = (TextView) findViewById(R.id.tv_message);
		}
		progressBar_View.setVisibility(View.VISIBLE);
		pb_progress.setVisibility(View.VISIBLE);
		if (load) {
			tv_message.setText("加载中...");

			// 加载失败以后一定有监听，这时候应该去点这个监听只有加载中 view不可用的消费吧
			progressBar_View.setOnClickListener(null);
		} else {
			pb_progress.setVisibility(View.GONE);
			tv_message
					.setText((text == null || text.length() == 0) ? "加载失败" : text);
			progressBar_View.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (reload) {
						setLoadProgerss(true);
						loadInitData();
					}
				}
			});
		}
	}

	protected void setProgerssDismiss() {
		if(progressBar_View != null){
			progressBar_View.setVisibility(View.GONE);
		}
	}

	/**
	 * The dialog is created once and reused. If it is already showing, the new message is not
	 * applied.
	 */
	protected void showDialog(String content) {
		if (mProgressDialog == null) {
			mProgressDialog = new LoadingDialog(ct);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(content);
			mProgressDialog.show();
		}
	}

	/**
	 * The cancelable flag is applied even when the dialog was already showing, unlike the message.
	 */
	protected void showDialog(boolean cancelable) {
		if (mProgressDialog == null) {
			mProgressDialog = new LoadingDialog(ct);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage("请稍候...");
			mProgressDialog.show();
		}
		mProgressDialog.setCancelable(cancelable);
	}

	protected void showDialog(String content, boolean cancelable) {
		if (mProgressDialog == null) {
			mProgressDialog = new LoadingDialog(ct);
		}
		if (!mProgressDialog.isShowing()) {
			mProgressDialog.setMessage(content);
			mProgressDialog.show();
		}
		mProgressDialog.setCancelable(cancelable);
	}

	protected void showDialog() {
		showDialog("请稍候...");
	}

	protected void DismissDialog() {
		if(mProgressDialog!=null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
	}
	
	public void showTost(String content) {
		if(!TextUtils.isEmpty(content)){
			MyToast.showTost(ct, content);
		}
	}
	
	protected void showTostError(String content) {
		if(!TextUtils.isEmpty(content)){
			MyToast.showTost(ct, content, Toast.LENGTH_LONG);
		}
	}

	/**
	 * An apiStatus of 0 shows info as a short toast, and any other status shows it as a long one.
	 * Empty info shows nothing.
	 */
	protected <T> void showTost(BaseDomain<T> data) {
		if(data.apiStatus==0){
			showTost(data.info);
		}else{
			showTostError(data.info);
		}
	}
	
	protected void showTost(HttpResultDomain data) {
		if(data.apiStatus == 0){
			showTost(data.info);
		}else{
			showTostError(data.info);
		}
	}
	
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LogHelper.i("destory", TAG+" destory");
		// The push receiver is unregistered here, so subclasses that called registerJpush do not
		// need to undo it themselves.
		GoGoActivityManager.getActivityManager().removeStack(this);
		unRegisterJpush();
	}
	
	 //注册广播
	 CommBoardCast receiver;
	
	/**
	 * At most one receiver is registered for the push action. Repeated calls do nothing while one
	 * is held, and unRegisterJpush clears it so it can be registered again.
	 */
	protected void registerJpush() {
		if(receiver == null){
			receiver= new CommBoardCast();
			IntentFilter mFilter = new IntentFilter();
			mFilter.addAction("com.torsavel.postop.paitent.GETJPUSH");
			registerReceiver(receiver, mFilter);
		}
	}

	protected void unRegisterJpush() {
		if(receiver != null){
			unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	protected void registerEventBus(){
		EventBusUtil.registerEventBus(this);
	}
	
	protected void unRegisterEventBus(){
		EventBusUtil.unRegisterEventBus(this);
	}
	
	protected abstract void jpushCallBack(Object msg,int flag);
	
	
	/**
	 * 接收 jpush
	 * 
	 */
	class CommBoardCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Parses the push extra JSON into JPushNotification and forwards a non-null mt with
			// flag 0. Any exception, for example from an intent with no extras, is shown as a
			// toast with its message, and nothing is shown when that message is empty.
			try {
				String extrasJson = intent.getExtras().getString(
						JPushInterface.EXTRA_EXTRA);
				JPushNotification jp=GsonUtil.toDomain(extrasJson, JPushNotification.class);
				if(jp!=null && jp.mt!=null) {
					jpushCallBack(jp.mt,0);
				}
			} catch (Exception e) {
				showTost(e.getMessage());
			}
		}

	}

	/**
	 * The default does nothing. Subclasses override it so that needRefresh has an effect in
	 * onResume.
	 */
	@Override
	public void refresh() {
		
	}
}
