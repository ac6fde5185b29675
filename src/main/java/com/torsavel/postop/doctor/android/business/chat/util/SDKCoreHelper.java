/*
 * Runs the chat SDK lifecycle from initialization through login, connection tracking, retry and
 * logout. init starts ECDevice initialization, or goes straight to onInitialized if the SDK is
 * already initialized. onInitialized builds login params from the current user and any saved
 * appKey/appToken, attaches IMChattingHelper as the message listener, and logs in. onConnectState
 * records the connection state and the kick-off flag, and on other failures starts mHandler, which
 * calls init again with growing delays. The singleton's fields are shared through static
 * accessors; onLogout and onError reset them so the next init starts fresh.
 */
package com.torsavel.postop.doctor.android.business.chat.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.domain.logo.YuntongxunDomain;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.NetworkTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.yuntongxun.ecsdk.ECChatManager;
import com.yuntongxun.ecsdk.ECDeskManager;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECGroupManager;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.meeting.video.ECVideoMeetingMsg;

/**
 * 初始化 SDK 鉴权 获取 {@link ECDevice} 类的实例; 提供基础接口 {@link ECDevice#isInitialized()}
 * 判断 SDK是否已经初始化完成
 * 初始化方式
 * {@link ECDevice#initial(Context, ECDevice.InitListener)}
 * 初始化完成以后, 会回调 {@link ECDevice.InitListener#onInitialized()}
 */
public class SDKCoreHelper implements ECDevice.InitListener,
		ECDevice.OnECDeviceConnectListener, ECDevice.OnLogoutListener {

	public static final String TAG = "SDKCoreHelper";

	public static final String ACTION_LOGOUT = "com.yuntongxun.ECDemo_logout";

	public static final String ACTION_KICK_OFF = "com.yuntongxun.Intent_ACTION_KICK_OFF";

	public static final int WHAT_SHOW_PROGRESS = 4122;

	public static final int WHAT_CLOSE_PROGRESS = 4123;

	/**
	 * Number of init retries in the current retry chain; reset by a successful connection or when
	 * the network/login check fails.
	 */
	int count = 0;

	/**
	 * Time of the last retry-handler run; a new retry chain starts only more than 50 000 ms after
	 * it.
	 */
	long time = 0l;

	public static final int ERROR_CODE_INIT = -3;

	private static SDKCoreHelper sInstance;

	public static SDKCoreHelper getInstance() {
		if (sInstance == null) {
			sInstance = new SDKCoreHelper();
		}
		return sInstance;
	}

	private Handler handler;

	public synchronized void setHandler(Handler handler) {
		this.handler = handler;
	}

	private SDKCoreHelper() {

	}

	/**
	 * Starts as CONNECT_FAILED, so the first init passes the CONNECTING guard.
	 */
	public ECDevice.ECConnectState mConnect = ECDevice.ECConnectState.CONNECT_FAILED;

	private Context mContext;

	private ECInitParams mInitParams;

	private ECInitParams.LoginMode mMode = ECInitParams.LoginMode.FORCE_LOGIN;

	private boolean mKickOff = false;

	public static boolean isKickOff() {
		return getInstance().mKickOff;
	}

	/**
	 * 完成 ECSDK 初始化
	 */
	public static void init(Context ctx) {
		LogHelper.i(TAG, "SDKCoreHelper init()");
		getInstance().mKickOff = false;
		Context context = GoGoApp.getInstance().getApplicationContext();
		getInstance().mContext = context;
		// The CONNECTING guard blocks a second ECDevice.initial while one is pending; if the SDK
		// is already initialized (or initializing), onInitialized runs directly and logs in again.
		if (!ECDevice.isInitialized()
				&& getInstance().mConnect != ECDevice.ECConnectState.CONNECTING) {
			getInstance().mConnect = ECDevice.ECConnectState.CONNECTING;
			LogHelper.i(TAG, "ECDevice.initial()");
			ECDevice.initial(context, getInstance());

		} else {
			getInstance().onInitialized();
		}
	}

	// 监听设备初始化完成
	@Override
	public void onInitialized() {
		LogHelper.i(TAG, "ECSDK is ready");
		// Account fields come from the current user, and a saved account JSON in shared
		// preferences overrides only appKey and appToken.
		CommUtil.CLIENTUSER = MyViewTool.getUser().user.yuntongxun;
		if (CommUtil.CLIENTUSER == null) {
			CommUtil.CLIENTUSER = new YuntongxunDomain();
		}
		String json = SharedPreferencesTool.getSharedPreferences(mContext,
				PathUtil.SP_CURRENT_RONGLIANYUN_ACCOUNT, "");
		if (!TextUtils.isEmpty(json)) {

			YuntongxunDomain tempDomain = GsonUtil.toDomain(json,
					YuntongxunDomain.class);
			CommUtil.CLIENTUSER.appKey = tempDomain.appKey;
			CommUtil.CLIENTUSER.appToken = tempDomain.appToken;

		}
		YuntongxunDomain clientUser = CommUtil.CLIENTUSER;

		// Params are rebuilt when missing or emptied by onLogout; reset then drops old values
		// before they are refilled.
		if (mInitParams == null || mInitParams.getInitParams() == null
				|| mInitParams.getInitParams().isEmpty()) {
			mInitParams = ECInitParams.createParams();
		}
		mInitParams.reset();
		mInitParams.setUserid(MyViewTool.getUser().user.id + "");
		mInitParams.setAppKey(clientUser.appKey);
		mInitParams.setToken(clientUser.appToken);
		mInitParams.setMode(getInstance().mMode);
		mInitParams.setAuthType(ECInitParams.LoginAuthType.NORMAL_AUTH);// 设置认证类型
		// On invalid params it returns before any listener is attached or login is attempted.
		if (!mInitParams.validate()) {
			LogHelper.i(TAG, " login 参数错误...");
			return;
		}
		mInitParams.setOnChatReceiveListener(IMChattingHelper.getInstance());
		mInitParams.setOnDeviceConnectListener(this);

		if (mInitParams.validate()) {
			LogHelper.i(TAG, " login 参数正确 login ...");
			// 登录接口
			ECDevice.login(mInitParams);
		}
	}

	@Override
	public void onConnect() {

	}

	@Override
	public void onDisconnect(ECError error) {
	}

	@Override
	public void onConnectState(ECDevice.ECConnectState state, ECError error) {
		LogHelper.i(TAG, "登录状态:" + error.errorCode + " 错误:" + error.errorMsg);
		if (state == ECDevice.ECConnectState.CONNECT_FAILED) {
			LogHelper.i(TAG, "登录失败:" + error.errorCode + " 错误:" + error.errorMsg);
			// 被踢下线
			if (error.errorCode == 175004) {
				mKickOff = true;
			} else {
				// Retry gate: network up, logged in, and more than 50 s since the handler last
				// ran; with time still 0 the first failure always passes the time check.
				long nowDate = System.currentTimeMillis();
				if (NetworkTool.NetworkAvailable(mContext)
						&& CommUtil.IS_LOGIN == true
						&& (nowDate - time) > 50000) {
					count = 0;
					mHandler.sendEmptyMessage(0);
				}

			}
		} else if (state == ECDevice.ECConnectState.CONNECT_SUCCESS) {
			count = 0;
			// A successful connection resets the retry counter.
			getInstance().mConnect = state;
		} else {
			getInstance().mConnect = state;
		}
	}

	// 登录失败后重试初始化，最多重试 3 次，间隔逐次增加
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			time = System.currentTimeMillis();
			// Dropping pending retries keeps a single chain running.
			mHandler.removeMessages(0);
			if (NetworkTool.NetworkAvailable(mContext)
					&& CommUtil.IS_LOGIN == true) {
				// Trace from the start: count 0 runs init and waits 10 s; count 1 runs init and
				// waits 20 s; count 2 runs init and waits 30 s; then count 3 stops, so init runs
				// three times, at 0, 10 and 30 s.
				if (count <= 2) {
					init(mContext);
					count++;
					mHandler.sendEmptyMessageDelayed(0, count * 10 * 1000);
				}
			} else {
				// Lost network or logout ends the chain and resets the counter.
				count = 0;
			}

		}
	};

	/**
	 * 返回 {@link ECDevice.ECConnectState}
	 */
	public static ECDevice.ECConnectState getConnectState() {
		return getInstance().mConnect;
	}

	/**
	 * 注销 {@link ECDevice#logout(ECDevice.OnLogoutListener)}
	 * 接口的 OnLogoutListener 回调
	 */
	@Override
	public void onLogout() {
		getInstance().mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
		if (mInitParams != null && mInitParams.getInitParams() != null) {
			mInitParams.getInitParams().clear();
		}
		// Nulling the params makes the next onInitialized create new ones.
		mInitParams = null;
		mContext.sendBroadcast(new Intent(ACTION_LOGOUT));
	}

	// 监听初始化错误
	@Override
	public void onError(Exception exception) {
		LogHelper.i(TAG, "初始化错误:onError"
				+ exception.getLocalizedMessage());
		// Uninitializing lets the next init call ECDevice.initial again, since isInitialized no
		// longer holds.
		ECDevice.unInitial();
		getInstance().mConnect = ECDevice.ECConnectState.CONNECT_FAILED;
	}

	/**
	 * 退出 ECSDK 接口
	 */
	public static void logout() {
		ECDevice.logout(getInstance());
		// Clears the kick-off flag right after asking the SDK to log out.
		release();
	}

	public static void release() {
		getInstance().mKickOff = false;
	}

	/**
	 * 根据 {@link ECDevice#getECChatManager()} 的单例实现, 获取
	 * {@link ECChatManager} 的实例, 方便调用 Chat相关接口
	 */
	public static ECChatManager getECChatManager() {
		ECChatManager ecChatManager = ECDevice.getECChatManager();
		LogHelper.d(TAG, "ecChatManager :" + ecChatManager);
		return ecChatManager;
	}

	/**
	 * 根据 {@link ECDevice#getECGroupManager()} 的单例实现, 获取
	 * {@link ECGroupManager} 的实例, 方便调用 Group 相关接口
	 */
	public static ECGroupManager getECGroupManager() {
		ECGroupManager ecGroupManager = ECDevice.getECGroupManager();
		return ecGroupManager;
	}

	/**
	 * 根据ECDevice#getECDeskManager()的单例实现， 获取ECDeskManager的实例，
	 * 方便调用 Desk 相关接口
	 */
	public static ECDeskManager getECDeskManager() {
		ECDeskManager ecDeskManager = ECDevice.getECDeskManager();
		return ecDeskManager;
	}

	public boolean isSupportMedia() {
		return ECDevice.isSupportMedia();
	}

	/**
	 * 字符串中是否含有多字节字符
	 */
	public static boolean hasFullSize(String inStr) {
		// Compares the byte count in the platform default charset with the char count; "abc" gives
		// 3 and 3 and returns false, while "中" in UTF-8 gives 3 bytes for 1 char and returns true.
		if (inStr.getBytes().length == inStr.length()) {
			return false;
		}
		return true;
	}

	/**
	 * 收到视频会议消息
	 */
	public void onReceiveVideoMeetingMsg(ECVideoMeetingMsg msg) {
		LogHelper.e(TAG,
				"[onReceivevideomsg ] Receive video phone message  , id :"
						+ msg.getMeetingNo() + ",type=" + msg.getMsgType());

		Bundle bundle = new Bundle();
		bundle.putParcelable("VideoConferenceMsg", msg);
	}

	/**
	 * Blocks the calling thread, sleeping 80 ms at a time, until setHandler supplies a handler; if
	 * none arrives the message is dropped with a warning, otherwise a Message bound to that
	 * handler is sent with what and obj.
	 */
	public void sendTarget(int what, Object obj) {

		// 等待 handler 就绪，最多约 3.5 秒
		t = System.currentTimeMillis();

		while (handler == null && System.currentTimeMillis() - t < 3500) {
			try {
				Thread.sleep(80);
			} catch (InterruptedException e) {
			}
		}

		if (handler == null) {
			LogHelper.w(TAG,
					"[RLVoiceHelper] handler is null, activity maybe destory, wait...");
		} else {
			Message msg = Message.obtain(handler);
			msg.what = what;
			msg.obj = obj;
			msg.sendToTarget();
		}

	}

	/**
	 * Start time of the current sendTarget wait.
	 */
	long t = 0l;
}
