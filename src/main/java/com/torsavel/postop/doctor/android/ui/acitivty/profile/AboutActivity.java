/*
 * Shows the about screen: a version label, protocol pages and feedback opened through actions
 * looked up by rel in CommDBDAO, an update button that uses a pending update when one is known,
 * and a customer-service dialog. It also has a hidden debug path. Four quick taps on the version
 * text set LogHelper.isDebug, and three quick taps on the center image open the options menu. That
 * menu has entries only while isDebug is true; they open the server list and reset the app to its
 * first-start guide.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.business.akpupdate.ApkUpdate;
import com.torsavel.postop.doctor.android.business.html.HttpPath;
import com.torsavel.postop.doctor.android.comm.tool.DeviceInfoTool;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.base.TelphoneDomain;
import com.torsavel.postop.doctor.android.domain.base.UpdateAPPDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.ServerListActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

/**
 * 关于我们
 */
public class AboutActivity extends
		BaseFragmentActivity {

	@ViewInject(R.id.ll_regist_rule)
	View ll_regist_rule;
	
	@ViewInject(R.id.ll_private_rule)
	View ll_private_rule;
	
	@ViewInject(R.id.ll_update)
	View ll_update;
	
	@ViewInject(R.id.ll_call_me)
	View ll_call_me;

	@ViewInject(R.id.ll_feedback)
	View ll_feedback;
	
	@ViewInject(R.id.tv_version_num)
	TextView tv_version_num;
	
	@ViewInject(R.id.im_parent_center)
	ImageView im_parent_center;

    /**文件删除消息**/
	public static final int HANDLER_DEL_FILE= 11;
	
	public static final int REQUESTCODE_MSG_PUSH= 0x15;
	ActionDomain actionDomain;
	long fileSize;
	@Override
	protected boolean intentData() {
		return true;
	}
	
	private void initTitle() {
		MyViewTool.setTitileInfo(this , "关于我们", null);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_setting_about);
	}
	
	/**
	 * 判断是否显示调试选项,
	 * 只有调试模式下才显示
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
        // Returning false while isDebug is off keeps the options menu from being displayed at all.
        boolean showMenu = LogHelper.isDebug;
        if(showMenu){
        	menu.add(Menu.FIRST, 1, 1, "选择服务器");
        	menu.add(Menu.FIRST, 3, 3, "设为首次启动");
        }
		return showMenu;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware MENU key press is consumed here instead of going to the default handling,
		// which leaves the hidden taps as the way to reach the menu.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
	    case 1:{
			Intent intent = new Intent(ct, ServerListActivity.class);
			String http_host = HttpPath.HOST;
			String http_main = HttpPath.MAIN;
			intent.putExtra(ServerListActivity.HTTP_MAIN, http_main);
			intent.putExtra(ServerListActivity.HTTP_HOST, http_host);
			startActivity(intent);
			break;
	      }
	    case 3:{
	    	// Preferences are cleared before SP_GUIDE_FIRST_START is set, because clearing
	    	// afterwards would wipe the flag; the stored user and account rows are deleted and the
	    	// login flag is cleared before the relaunch.
	    	SharedPreferencesTool.clearEditor(ct);
	    	commDBDAO.delUserDomain();
	    	commDBDAO.delAccount();

			CommUtil.IS_LOGIN = false;
			SharedPreferencesTool.setEditor(ct,
					PathUtil.SP_GUIDE_FIRST_START, true);
			// Every tracked activity is closed and the package's launch intent is started, so the
			// app reopens from its entry screen.
			GoGoActivityManager.getActivityManager().finishAllActivity();
			android.content.Intent itent=GoGoApp.getContext().getPackageManager().getLaunchIntentForPackage(this.getPackageName());
			startActivity(itent);
			finish();
			break;
	      }
	    case 4:{
	    	Boolean is_test = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_IS_TEST, false);
	    	SharedPreferencesTool.setEditor(ct,PathUtil.SP_IS_TEST, !is_test);
			android.content.Intent itent=GoGoApp.getContext().getPackageManager().getLaunchIntentForPackage(this.getPackageName());
			startActivity(itent);
			finish();
			break;
	      }
	    default:
	    	break;
	    }
		return true;
	}
	
	@Override
	protected void initUI() {
		initTitle();
		ll_private_rule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionDomain temp = CommDBDAO.getInstance().getActionDomainByRel(RelUtil.DR_PRIVACY_PROTOCOL);
				RelUtil.goActivityByAction(AboutActivity.this, temp);
			}
		});

		ll_regist_rule.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionDomain temp = CommDBDAO.getInstance().getActionDomainByRel(RelUtil.DR_REGISTER_PROTOCOL);
				RelUtil.goActivityByAction(AboutActivity.this, temp);
			}
		});
		
		im_parent_center.setOnClickListener(new OnClickListener() {
			// Keeps the last three tap times: each tap shifts them left and appends the current
			// time, and the menu opens when the oldest is within 500 ms. For example, taps at
			// 1000, 1150 and 1300 ms leave a gap of about 300 ms. Because the array starts as
			// zeros, fewer than three taps never trigger it.
			long[] mHints = new long[3];
			@Override
			public void onClick(View v) {
				System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
		    	mHints[mHints.length - 1] = SystemClock.uptimeMillis();
		    	if (SystemClock.uptimeMillis() - mHints[0] <= 500) {   
		    		openOptionsMenu();
			    }
			}
		});
		
		tv_version_num.setOnClickListener(new OnClickListener() {
			// Same sliding window, but with four taps inside 350 ms; setting isDebug also unlocks
			// the menu entries above.
			long[] mHints = new long[4];
			@Override
			public void onClick(View v) {
				System.arraycopy(mHints, 1, mHints, 0, mHints.length - 1);
		    	mHints[mHints.length - 1] = SystemClock.uptimeMillis();
		    	if (SystemClock.uptimeMillis() - mHints[0] <= 350) {   
		    		//who's ur daddy模式
		    		showTost("who's ur daddy模式开启");
		    		LogHelper.isDebug = true;
		    		LogHelper.d("DEBUG" , "打开");
			    }
			}
		});
		
		
		ll_call_me.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				String shuKangMobile = CommUtil.SHUKANGMOBILE;
				// The number comes from CommUtil.SHUKANGMOBILE with fixed working-hours text. The
				// first listener passed to the dialog opens the support chat, and the second dials
				// only when the number is non-empty.
				final TelphoneDomain telphoneDomain = new TelphoneDomain(shuKangMobile,"工作时间： 9:00-21:00");
				if(telphoneDomain != null){
					DialogHelper.getOrderCustomerServiceDialog(telphoneDomain, AboutActivity.this,"",new OnClickListener() {
						@Override
						public void onClick(View v) {
							MyViewTool.goSupportChat(AboutActivity.this);
						}
					},new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(!TextUtils.isEmpty(telphoneDomain.mobile)){
								IntentTool.callDialPhone(ct , telphoneDomain.mobile);
							}
						}
					},null);
				}
			}
		});
		

		tv_version_num.setText("当前版本:" + DeviceInfoTool.getVersionName(ct));
		ll_update.setOnClickListener(new OnClickListener() {// 版本更新
					@Override
					public void onClick(View v) {
						// A non-null CommUtil.UPDATE_ACTION_APP describes a build to install; when
						// it is null, the user is told the app is current and no update starts.
						if (CommUtil.UPDATE_ACTION_APP != null) {
							UpdateAPPDomain mDomain = CommUtil.UPDATE_ACTION_APP;
							new ApkUpdate(ct).UpdateApk(
									mDomain, null);
						} else {
							showTost("已是最新版本");
						}
					}
		});
		
		final ActionDomain feedBackAction = CommDBDAO.getInstance().getActionDomainByRel("sys.u.feedback");
		// The feedback row starts hidden and is shown and wired only when an action with rel
		// "sys.u.feedback" exists.
		ll_feedback.setVisibility(View.GONE);
		if(feedBackAction!=null){
			ll_feedback.setVisibility(View.VISIBLE);
			ll_feedback.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					RelUtil.goActivityByAction(AboutActivity.this,feedBackAction);
				}
			});
		}
	}

	@Override
	protected void setUI() {
		
	}

	@Override
	protected void loadInitData() {
	
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		
	}

	@Override
	protected void jpushCallBack(Object obj, int cnt) {
		
	}
	
	/**
	 * Dismisses the dialog for every message, whatever its what value.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			DismissDialog();
		}
	};

}
