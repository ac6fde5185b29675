/*
 * Application entry point that sets up SDKs and global state for the main process.
 * attachBaseContext installs MultiDex before onCreate. onCreate stores the static instance and
 * context, stops early in any other named process, then synchronously initializes networking,
 * restores the login flag from the saved user and creates cache folders. Share, push, crash
 * handling, analytics and log levels are set up on a background thread. When LogHelper.isDebug is
 * set, it also starts an observer service and may switch the server address from saved
 * preferences.
 */
package com.torsavel.postop.doctor.android.android.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.support.multidex.MultiDex;
import android.text.TextUtils;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.torsavel.postop.doctor.android.BuildConfig;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.service.ObserveActivityService;
import com.torsavel.postop.doctor.android.business.exception.AppExcepiton;
import com.torsavel.postop.doctor.android.business.html.HttpPath;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.IpSwitchUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.FileTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.tx.imlib.business.LogBusiness;
import com.tendcloud.tenddata.TCAgent;
import com.yolanda.nohttp.Logger;
import com.yolanda.nohttp.NoHttp;

import java.util.List;

/**
 * Application class responsible for accessing and instantiating some
 * application scope objects.
 *
 */
public class GoGoApp extends Application {

	/**
	 * Set in onCreate, so getInstance and getContext return null before the application is
	 * created.
	 */
	private static GoGoApp instance;
	private static Context mContext;
	private MediaPlayer mMediaPlayer;

	public static GoGoApp getInstance() {
		return instance;
	}

	public static Context getContext() {
		return mContext;
	}

	public MediaPlayer getMediaPlayer() {
		// A playing player is stopped and handed back, so callers must prepare it again before
		// starting it; otherwise any old player is released and a fresh one is returned.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
		}else {
			if (mMediaPlayer != null) {
				mMediaPlayer.release();
			}
			mMediaPlayer = new MediaPlayer();
		}
		return mMediaPlayer;
	}

	public boolean isOnline() {
		// Becomes true in onCreate when a saved user exists; this class never sets it back to
		// false.
		return CommUtil.IS_LOGIN;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Installed here so that secondary dex files are loaded before onCreate runs any code from
		// them.
		MultiDex.install(this);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		mContext = getApplicationContext();
		// 仅在主进程中初始化
		String processName = getProcessName(this);

		// A null name, which comes back when the process list is unavailable or has no match, is
		// treated as the main process and setup continues.
		if (processName != null) {
			if (!processName.equals("com.torsavel.postop.doctor.android")) {
				return;
			}
		}

		initNoHttp();
		// 根据已保存的用户设置登录状态
		UserDomain user = CommDBDAO.getInstance().getUserDomain();
		// Any saved user marks the app as logged in; the user is not checked further here.
		if(user != null){
			CommUtil.IS_LOGIN = true;
		}

		// 开启缓存文件夹
		FileTool.mkdirFile(PathUtil.PHOTOCACHEPIC);
		FileTool.mkdirFile(PathUtil.CACHEAPK);
		FileTool.mkdirFile(PathUtil.CACHEVOICE);
		FileTool.mkdirFile(PathUtil.CACHEVIDEO);

		// The thread is neither named nor joined, so onCreate returns before these SDKs are ready
		// and other code must not assume they are initialized.
		new Thread(new Runnable() {
			@Override
			public void run() {
				initShareSDK();
				initJPush();
				initException();
				initTalkingData();
				// 日志框架
				LogHelper.setLogLevel(BuildConfig.isDebug);
				LogBusiness.setLogLevel(BuildConfig.isDebug);
			}
		}).start();


		if (LogHelper.isDebug) {
			// 开启observe服务
			Intent i = new Intent(mContext, ObserveActivityService.class);
			mContext.startService(i);
			// Each saved value falls back to the HttpPath constant or a fixed tag when nothing was
			// stored.
			String basemain = SharedPreferencesTool.getSharedPreferences(mContext, "basemain", HttpPath.MAIN);
			LogHelper.i("MainTabActivity", basemain);
			String basehost = SharedPreferencesTool.getSharedPreferences(mContext, "basehost", HttpPath.HOST);
			String basemaintag = SharedPreferencesTool.getSharedPreferences(mContext, "basemaintag", "(开发)");
			String basehttptag = SharedPreferencesTool.getSharedPreferences(mContext, "basehttptag", "dev");
			String basejpushtag = SharedPreferencesTool.getSharedPreferences(mContext, "basejpushtag", "d");
			// Switches only when a saved main address exists and differs from HttpPath.MAIN, so an
			// unchanged setup keeps the built-in addresses.
			if(!TextUtils.isEmpty(basemain) && !HttpPath.MAIN.equals(basemain)){
				IpSwitchUtil.SwitchIp(basemain,basehost, basemaintag, basehttptag, basejpushtag);
			}
		}
	}

	/**
	 * 初始化分享平台
	 */
	private void initShareSDK() {
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);
	}

	/**
	 * 异常处理
	 */
	private void initException() {
		AppExcepiton appException = AppExcepiton.getInstance();
		appException.init(getApplicationContext());
	}

	/**
	 * 推送啊
	 */
	private void initJPush() {
		JPushInterface.setDebugMode(BuildConfig.isDebug);
		JPushInterface.init(this);
		// Clears notifications left over from earlier runs at each start.
		JPushInterface.clearAllNotifications(this);
		// 状态栏
		BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
				mContext);
		builder.statusBarDrawable = R.drawable.aboutus_logo;
		builder.notificationFlags = Notification.FLAG_AUTO_CANCEL;
		builder.notificationDefaults = Notification.DEFAULT_SOUND;
		// Registers the builder under id 1, so tapped notifications dismiss themselves and play
		// the default sound.
		JPushInterface.setPushNotificationBuilder(1, builder);
	}

	/**
	 * talkingdata
	 */
	private void initTalkingData() {
		TCAgent.LOG_ON = true; // true输出日志，false不输出日志
		TCAgent.init(this);
		TCAgent.setReportUncaughtExceptions(true);// 自动捕获异常
	}

	/**
	 * 网络框架
	 */
	private void initNoHttp() {
		NoHttp.initialize(this);
		Logger.setTag("NoHttp");
		// NoHttp debug logging follows BuildConfig.isDebug, which is false in this release build.
		Logger.setDebug(BuildConfig.isDebug);
	}

	/**
	 * A single activity reference kept for callers through setActivity; nothing in this class sets
	 * it.
	 */
	private Activity activity = null;

	public Activity getActivity() {
		return activity;
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	/**
	 * Finds this process's name by matching its pid in the running-process list, and returns null
	 * if the list is null or no entry matches.
	 */
	private String getProcessName(Context cxt) {
		int pid = android.os.Process.myPid();
		ActivityManager am = (ActivityManager) cxt
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> runningApps = am
				.getRunningAppProcesses();
		if (runningApps == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo procInfo : runningApps) {
			if (procInfo.pid == pid && procInfo.processName != null) {
				return procInfo.processName;
			}
		}
		return null;
	}

}
