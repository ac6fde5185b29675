/*
 * Runs the launch screen: it fetches startup configuration, a device token, an optional launch
 * advertisement and the user profile through a shared request queue, then sends the user to login,
 * profile completion or the main tabs. Each request is queued with a HANDLE code, and its result
 * comes back through handleHttpResult under that code. The startup result rewrites the stored
 * action table that later requests look up by rel, so the token and ad requests are queued only
 * after it is handled. When the queue reports success, checkIsUpdateApp runs a chain: at most one
 * update prompt, then one-time chat-database migrations on background threads that report to
 * dbHandler, then checkIsLogin, which jumps once the user request has succeeded. A failed core
 * request shows a tappable network-error panel that restarts loading, and much of the state is
 * kept in CommUtil static fields and shared preferences.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.logo;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;
import com.lidroid.xutils.bitmap.callback.DefaultBitmapLoadCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.business.akpupdate.ApkUpdate;
import com.torsavel.postop.doctor.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.doctor.android.business.html.HttpPath;
import com.torsavel.postop.doctor.android.business.logo.HttpQueueDomain;
import com.torsavel.postop.doctor.android.business.logo.IHttpQueueFinishCallBack;
import com.torsavel.postop.doctor.android.business.logo.LogoHttpQuee;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.DeviceInfoTool;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommOrmDBDAO;
import com.torsavel.postop.doctor.android.domain.base.WindowDomain;
import com.torsavel.postop.doctor.android.domain.http.service.login.HttpResultLoginDomain;
import com.torsavel.postop.doctor.android.domain.http.service.logo.HttpResultLogoAdvDomain;
import com.torsavel.postop.doctor.android.domain.http.service.logo.HttpResultStartDomain;
import com.torsavel.postop.doctor.android.domain.http.service.logo.HttpResultStartTokenDomain;
import com.torsavel.postop.doctor.android.domain.http.service.logo.HttpResultUpdateSessionDomain;
import com.torsavel.postop.doctor.android.domain.http.service.logo.JPushExchangeDomain;
import com.torsavel.postop.doctor.android.domain.logo.AccountDomain;
import com.torsavel.postop.doctor.android.domain.logo.LogoAdvDomain;
import com.torsavel.postop.doctor.android.domain.logo.ThirdPlatDomain;
import com.torsavel.postop.doctor.android.txim.DealResultView;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.login.PerfectInfoActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.torsavel.tx.imlib.model.TXUserDomain;
import com.torsavel.tx.imlib.presenter.TxImLoginPersenter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the queue's result callback, so every queued request ends up in handleHttpResult
 * on this instance.
 */
public class LogoActivity extends BaseFragmentActivity implements IHttpQueueFinishCallBack {

	@ViewInject(R.id.iv_logo)
	ImageView iv_logo;

	@ViewInject(R.id.iv_logo_for_22)
	ImageView iv_logo_for_22;
	@ViewInject(R.id.iv_jump)
	ImageView iv_jump;

	@ViewInject(R.id.rl_logo)
	View rl_logo;

	@ViewInject(R.id.rl_logo_adv)
	View rl_logo_adv;

	@ViewInject(R.id.rl_network_error)
	View rl_network_error;

	@ViewInject(R.id.pb_init_db)
	ProgressBar pb_init_db;

	@ViewInject(R.id.tv_init_db)
	TextView tv_init_db;

	@ViewInject(R.id.iv_adv)
	ImageView iv_adv;

	/**
	 * Action domains for queued requests; the get-token and get-user ones are kept so that their
	 * responses can be cached under the same action in CommOrmDBDAO.
	 */
	private ActionDomain actionDomainGetToken;
	private ActionDomain actionDomainUpdateGroupId;

	private ActionDomain actionDomainGetUser;
	private ActionDomain actionMain;

	/**
	 * The last parsed response of each request type; doJump and enterMainTab read
	 * resultUserInfoDomain after loadUserInfo has filled it.
	 */
	private HttpResultStartTokenDomain resultLogoTokenDomain;
	private HttpResultLoginDomain resultUserInfoDomain;
	private HttpResultStartDomain resultStartDomain;
	private HttpResultUpdateSessionDomain sessionIdResultDomain;
	private LogoAdvDomain advertisement;

	boolean lxhflag = false;

	AccountDomain accountDomain = null;
	int http_count = 0;
	/**
	 * While false, onKeyDown swallows every key so the launch sequence cannot be left; only the
	 * error panel sets it to true.
	 */
	boolean enable_close_app = false;
	private AnimatorSet animatorSet;

	/**
	 * Shared queue singleton; clean() is called before every reload or hand-off so that stale
	 * requests do not run again.
	 */
	private LogoHttpQuee httpInstance;

	/**
	 * Request codes passed with each queued request and echoed back as the "what" argument of
	 * handleHttpResult; HANDLE_HTTP_ADV also serves as the request code for the ad target
	 * activity.
	 */
	public static final int HANDLER_HTTP_GET_TOKEN_RESULT = 17;
	public static final int HANDLER_HTTP_GET_USER_INFO = 12;
	public static final int HANDLER_HTTP_STATR_RESULT = 18;
	public static final int HANDLE_HTTP_UPDATE_SESSION_ID = 19;
	public static final int HANDLE_HTTP_ADV = 20;
	public static final int HANDLE_PERFECT_USERDATA = 21;

	private long getUser;
	private long getAdv;
	private long getmain;

	/**
	 * Set while the ad's target activity is open; doJump does nothing until onActivityResult
	 * clears it.
	 */
	private boolean enterAdv = false;

	/**
	 * Makes doJump run only once, although the ad timer, the skip button, a failed ad load and the
	 * return from the ad can each call it.
	 */
	private boolean isJump = false;

	/**
	 * Common path for a failed or non-zero-status core request: reload the stored account, drop
	 * the pending requests and show the retry panel.
	 */
	private void startApiError() {
		CommUtil.ACCOUNTDOMAIN = commDBDAO.getAccount();
		httpInstance.clean();
		aginInit();
	}

	/**
	 * Swaps the logo for the error panel and lets back/close keys through; tapping the panel hides
	 * it, clears the queue again and rebuilds it from the startup request.
	 */
	private void aginInit() {
		enable_close_app = true;
		rl_network_error.setVisibility(View.VISIBLE);
		rl_logo.setVisibility(View.GONE);
		rl_network_error.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_network_error.setVisibility(View.GONE);
				rl_logo.setVisibility(View.VISIBLE);
				enable_close_app = false;
				httpInstance.clean();
				loadInitData();
			}
		});
	}

	/**
	 * On message 0, takes the queue singleton again and restarts the whole load.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				httpInstance = LogoHttpQuee.getInstance();
				loadInitData();
			}
		}

	};

	/**
	 * Device info is fetched only if getDeviceInfo has not already filled it; the queue always
	 * starts with the startup request alone, and the others are added from its result.
	 */
	private void initHttpQueue() {
		if (CommUtil.DEVICEINFODOMAIN == null) {
			CommUtil.DEVICEINFODOMAIN = DeviceInfoTool.getDeviceInfo(this);
		}
		addGetMainService(false);
	}

	/**
	 * @param isError
	 *            是否需要放在第一条执行
	 */
	private void addGetMainService(boolean isError) {
		// actionMain is kept only as the cache key for the startup response in loadStartResult; a
		// separate instance with the same values is queued.
		actionMain = new ActionDomain("main", HttpPath.MAIN, "GET");
		ActionDomain mainAction = new ActionDomain("main", HttpPath.MAIN, "GET");
		HttpQueueDomain httpMainDomain = new HttpQueueDomain(mainAction, HANDLER_HTTP_STATR_RESULT,
				HttpResultStartDomain.class, null);
		if (isError) {
			httpInstance.addToFirst(httpMainDomain);
		} else {
			httpInstance.add(httpMainDomain);
		}
	}

	private void addGetTokenService() {
		// A token is requested only when no stored account or no stored token exists, and only if
		// the startup result carried an action list to find the get-token action in.
		if ((accountDomain == null || TextUtils.isEmpty(accountDomain.token)) && resultStartDomain.data != null
				&& resultStartDomain.data.actions != null) {
			actionDomainGetToken = RelUtil.getLinkDomian(resultStartDomain.data.actions, RelUtil.SYS_GETTOKEN);
			if (actionDomainGetToken != null) {
				String body = "";
				if (CommUtil.DEVICEINFODOMAIN != null) {
					body = GsonUtil.toJson(CommUtil.DEVICEINFODOMAIN);
				}
				Map<String, String> params = new HashMap<String, String>();
				// The device info is sent as JSON under this key; if no device info is present,
				// the body is an empty string.
				params.put("BodyEntit", body);
				HttpQueueDomain httpTokenDomain = new HttpQueueDomain(actionDomainGetToken, HANDLER_HTTP_GET_TOKEN_RESULT,
						HttpResultStartTokenDomain.class, params);
				httpInstance.add(httpTokenDomain);
			}
		}
	}

	private void addGetAdvService() {
		// Looks the action up in the table that setUI has just rewritten from the startup result;
		// if it is absent, no ad request is made and advertisement stays null.
		ActionDomain advAction = commDBDAO.getActionDomainByRel("app.html5.advertisement");
		if (advAction != null) {
			HttpQueueDomain httpAdvDomain = new HttpQueueDomain(advAction, HANDLE_HTTP_ADV,
					HttpResultLogoAdvDomain.class, null);
			httpInstance.add(httpAdvDomain);
		}
	}

	private void addGetUserInfo() {
		// If the stored action table has no get-user action, the user cannot be loaded, so the
		// retry panel is shown instead of queuing anything.
		actionDomainGetUser = commDBDAO.getActionDomainByRel(RelUtil.APP_U_GETUSER);
		if (actionDomainGetUser != null) {
			HttpQueueDomain httpInfoDomain = new HttpQueueDomain(actionDomainGetUser, HANDLER_HTTP_GET_USER_INFO,
					HttpResultLoginDomain.class, null);
			httpInstance.add(httpInfoDomain);
		} else {
			aginInit();
		}

	}

	protected void setAccount() {
		commDBDAO.setAccount(accountDomain);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
	}

	protected void setAPPData() {
		if (resultStartDomain.data != null) {
			// Read later by checkIsUpdateApp; a null value means no update prompt.
			CommUtil.UPDATE_ACTION_APP = resultStartDomain.data.updateInfo;
			if (resultStartDomain.data.appSwitch != null) {
				// Starts from 273 and subtracts the Constants flag of each platform the server has
				// switched off; for example, with qq off and the others on, the result is 273
				// minus SWITCH_FLAG_QQ. The value is then saved to preferences.
				CommUtil.FLAG_THIRD_PLAT = 273;
				if (!resultStartDomain.data.appSwitch.qq) {
					CommUtil.FLAG_THIRD_PLAT -= Constants.SWITCH_FLAG_QQ;
				}
				if (!resultStartDomain.data.appSwitch.sina) {
					CommUtil.FLAG_THIRD_PLAT -= Constants.SWITCH_FLAG_SINA;
				}
				if (!resultStartDomain.data.appSwitch.wechat) {
					CommUtil.FLAG_THIRD_PLAT -= Constants.SWITCH_FLAG_WECHATSESSION;
				}

				// Initialises the support widget with the appId of the first profile whose key
				// matches KEY_QIYUKEFU and stops there; each item before it triggers an
				// initialisation with the fixed key instead.
				if (resultStartDomain.data.doctorCurrentAppProfile != null) {
					for (ThirdPlatDomain itemdomain : resultStartDomain.data.doctorCurrentAppProfile) {
						if (Constants.KEY_QIYUKEFU.equals(itemdomain.key)) {
							MyViewTool.initQiYuKefu(GoGoApp.getContext(), itemdomain.appId);
							break;
						} else {
							MyViewTool.initQiYuKefu(GoGoApp.getContext(), "YOUR_QIYU_APP_KEY");
						}

					}
				}
				SharedPreferencesTool.setEditor(ct, PathUtil.SP_SHARE_SWITCH, CommUtil.FLAG_THIRD_PLAT);
			}
		}

	}

	@Override
	protected void setUI() {
		http_count = 0;
		// The stored action table is fully replaced by the server's list, so every later
		// getActionDomainByRel lookup sees only actions from this startup response.
		commDBDAO.delActionDomain();
		commDBDAO.setActionDomainList(resultStartDomain.data.actions);
		if (resultStartDomain.data.appSwitch != null) {
			String android_switch_str = GsonUtil.toJson(resultStartDomain.data.appSwitch);
			SharedPreferencesTool.setEditor(ct, PathUtil.SP_SWITCH_FUNCATION, android_switch_str);
		}
		CommUtil.SHUKANGMOBILE = resultStartDomain.data.shuKangMobile;
		SharedPreferencesTool.setEditor(GoGoApp.getContext(), "sp_root_key", resultStartDomain.data.skpt);
		if (resultStartDomain.data.pushCategoryMap != null) {
			JPushExchangeDomain pushExchangeDomain = new JPushExchangeDomain(resultStartDomain.data.pushCategoryMap);
			String pushCategory = GsonUtil.toJson(pushExchangeDomain);
			SharedPreferencesTool.setEditor(ct, PathUtil.SP_PUST_CATEGORY_MAP, pushCategory);
		}
		setAPPData();
	}

	private void getDeviceInfo() {
		String json = SharedPreferencesTool.getSharedPreferences(GoGoApp.getContext(), PathUtil.SP_WINDOW_INFO,
				"");
		// Window size is measured and saved only on the first run; after that, it is read back
		// through MyViewTool.getWindow().
		if (!TextUtils.isEmpty(json)) {
			CommUtil.WINDOWDOMAIN = MyViewTool.getWindow();
		} else {
			CommUtil.WINDOWDOMAIN = new WindowDomain(ViewTool.getWidth(this), ViewTool.getHeight(this));
			SharedPreferencesTool.setEditor(ct, PathUtil.SP_WINDOW_INFO, GsonUtil.toJson(CommUtil.WINDOWDOMAIN));
		}

		CommUtil.DEVICEINFODOMAIN = DeviceInfoTool.getDeviceInfo(this);
		LogHelper.i(GsonUtil.toJson(CommUtil.DEVICEINFODOMAIN));
		CommUtil.CHANNEL_NAME = DeviceInfoTool.getChannelName(this);
		SharedPreferencesTool.setEditor(ct, "BaiduMobAd_CHANNEL", CommUtil.CHANNEL_NAME + "");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false consumes the key, so back presses are ignored until the error panel is
		// shown.
		return (enable_close_app) ? super.onKeyDown(keyCode, event) : false;
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	protected void loadInitData() {
		initHttpQueue();
		// The activity passes itself both as context and as the result callback.
		httpInstance.start(this, this);
	}

	// 更新提示只弹出一次
	boolean update_app = false;

	long startMills = 0L;
	long endMills = 0L;

	private void checkIsUpdateApp() {

		// update_app keeps the prompt to one showing; afterwards the else branch continues the
		// launch chain.
		if (null != CommUtil.UPDATE_ACTION_APP && !update_app) {
			ApkUpdate update = new ApkUpdate(ct);
			update.UpdateApk(CommUtil.UPDATE_ACTION_APP, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A forced update closes every activity and ends the process; otherwise this
					// method is re-entered, and because update_app is now true it moves on to the
					// migrations and login check.
					if (CommUtil.UPDATE_ACTION_APP.forceUpdate) {
						GoGoActivityManager.getActivityManager().finishAllActivity();
						System.exit(0);
					} else {
						checkIsUpdateApp();
					}
				}
			});
			update_app = true;
		} else {
			// The session-id response has arrived with data, so the chat tables are rewritten off
			// the main thread; dbHandler receives 0 on success or 3 on any exception.
			if (needToUpdateIMDB) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							LogHelper.e("TXIMDEV", "--------------开始转移数据---------");
							commDBDAO.updateSessionIds(sessionIdResultDomain.data);
							commDBDAO.updateSessionIdsForMsg(sessionIdResultDomain.data);
							long sumSession = commDBDAO.sessionECToTIM();
							long sumMessage = commDBDAO.messageECToTIM();
							LogHelper.e("TXIMDEV", "--------------转移数据完毕---------");
							LogHelper.e("TXIMDEV", "--------------sumSession:" + sumSession + "---------------");
							LogHelper.e("TXIMDEV", "--------------sumSession:" + sumMessage + "---------------");
							dbHandler.sendEmptyMessage(0);
						} catch (Exception e) {
							e.printStackTrace();
							dbHandler.sendEmptyMessage(3);
						}
					}
				}).start();
			} else if (checkIsNeedUpdateIMDBData()) {
				// Only queues the group-id transfer request; its result sets needToUpdateIMDB, and
				// the next success callback runs the migration above.
				addUpdateGroupIdAction(false);
			} else if (checkIsNeedMoveMessages()) {

				// Progress views are shown before the thread starts; dbHandler receives 1 on
				// success or 4 on any exception.
				tv_init_db.setVisibility(View.VISIBLE);
				pb_init_db.setVisibility(View.VISIBLE);

				new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							LogHelper.e("TXIMDEV", "--------------开始转移Message表数据---------");
							long sumMessage = commDBDAO.oldMessageToNewMessageTable();

							LogHelper.e("TXIMDEV", "--------------转移数据转移Message表数据完毕---------");
							LogHelper.e("TXIMDEV", "--------------sumMove:" + sumMessage + "---------------");

							dbHandler.sendEmptyMessage(1);
						} catch (Exception e) {
							e.printStackTrace();
							dbHandler.sendEmptyMessage(4);

						}
					}
				}).start();

			} else {
				// No update prompt or migration is pending, so the login state decides the next
				// step.
				checkIsLogin();
			}
		}
	}

	// 标识转移聊天数据是否执行
	private boolean needToUpdateIMDB = false;

	/**
	 * Created as a field of the activity, so it handles messages on the main thread, which lets
	 * the worker threads hand their results back to UI code.
	 */
	private Handler dbHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				needToUpdateIMDB = false;
				SharedPreferencesTool.setEditor(ct, PathUtil.SP_UPDATE_SESSION_ID, true);
				tv_init_db.setText("数据初始化成功");
				pb_init_db.setVisibility(View.INVISIBLE);
				// Re-enters checkIsUpdateApp through success(); the session flag and preference
				// are now set, so the chain moves on to the message-move check.
				success();
			} else if (msg.what == 1) {
				SharedPreferencesTool.setEditor(ct, PathUtil.SP_MOVE_MESSAGES, true);
				tv_init_db.setText("数据初始化成功");
				pb_init_db.setVisibility(View.INVISIBLE);

				// The message move is the last migration step, so control goes straight to the
				// login check.
				checkIsLogin();
			} else if (msg.what == 3) {
				exceptionForDB();
			} else if (msg.what == 4) {
				exceptionForMoveMessageTable();
			}

			super.handleMessage(msg);
		}
	};

	private void exceptionForDB() {

		// Deletes the partly migrated tables before the dialog; either the button or dismissing
		// the dialog then ends the process.
		commDBDAO.deleteTXTable();

		AlertDialog dialog = DialogHelper.getDialogWithBtnDialog(ct, "术康提示", "抱歉!数据初始化失败,请重新进入术康",
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoGoActivityManager.getActivityManager().finishAllActivity();
				System.exit(0);
			}
		}, false);

		// Dismissing the dialog by any means also exits, so the user cannot continue past a failed
		// initialisation.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				GoGoActivityManager.getActivityManager().finishAllActivity();
				System.exit(0);
			}
		});
	}

	private void exceptionForMoveMessageTable() {

		commDBDAO.deleteNewTXMessageTable();

		AlertDialog dialog = DialogHelper.getDialogWithBtnDialog(ct, "术康提示", "抱歉!数据初始化失败,请重新进入术康",
				new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GoGoActivityManager.getActivityManager().finishAllActivity();
				System.exit(0);
			}
		}, false);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				GoGoActivityManager.getActivityManager().finishAllActivity();
				System.exit(0);
			}
		});
	}

	/**
	 * 判断是否登录
	 */
	private boolean isGetUser = false;

	private void checkIsLogin() {
		// isGetUser becomes true only in loadUserInfo, so the first call queues the user request
		// and a later call, after it has succeeded, proceeds to alreadyLogin.
		if (!isGetUser) {
			if (CommUtil.IS_LOGIN) {
				addGetUserInfo();
				// The queue may already be idle at this point, so it is restarted so that the new
				// request runs.
				if (!httpInstance.isStart()) {
					httpInstance.start(this, this);
				}
			} else {
				notLogin();
			}
		} else {
			alreadyLogin();
		}
	}

	private void alreadyLogin() {
		loginTXIM();
		// With an ad, it appears at 1000 ms and the jump fires at 3500 ms, giving about 2.5 s of
		// display unless the user skips, opens the ad or the image fails to load.
		if (advertisement != null) {
			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					showLogoAdv();
				}
			}, 1000L);

			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					doJump();
				}
			}, 3500L);
		} else {
			doJump();
		}
	}

	private void notLogin() {
		// Pending requests are dropped before leaving for the login screen, and this activity
		// finishes.
		httpInstance.clean();
		MyViewTool.toLogin(ct);
		finish();
	}

	private void showLogoAdv() {
		// An ad with an empty src shows nothing, but the delayed jump scheduled in alreadyLogin
		// still fires.
		if (!TextUtils.isEmpty(advertisement.src)) {
			BitmapUtils finalBitmapLogo = BitmapHelp.getLogoBitmapUtils(ct, PathUtil.XUTILS_CACHE,
					R.drawable.bitmap_transparent);
			rl_logo_adv.setVisibility(View.VISIBLE);
			finalBitmapLogo.display(iv_adv, advertisement.src, new DefaultBitmapLoadCallBack<ImageView>() {
				@Override
				public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
						BitmapLoadFrom from) {
					super.onLoadCompleted(container, uri, bitmap, config, from);
					// The ad becomes clickable, and the skip button appears, only after the image
					// has loaded.
					iv_adv.setClickable(true);
					if (iv_jump == null) {

					} else {
						iv_jump.setVisibility(View.VISIBLE);

						final AnimationDrawable animationDrawable = (AnimationDrawable) iv_jump.getDrawable();
						animationDrawable.start();

						// Skipping stops the skip button's frame animation, jumps at once and
						// disables the ad click.
						iv_jump.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								animationDrawable.stop();
								doJump();
								iv_adv.setClickable(false);

							}
						});
					}

					iv_adv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_LAUNCHAD);
							// An ad with no action only logs the click; with one, enterAdv blocks
							// the scheduled jump until onActivityResult.
							if (advertisement.action != null) {
								enterAdv = true;
								RelUtil.goActivityByAction(LogoActivity.this, advertisement.action, HANDLE_HTTP_ADV);
							}
						}
					});

				}

				@Override
				public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
					doJump();
				}
			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The advertisement flag is cleared and the pending jump made whatever the result.
		if (HANDLE_HTTP_ADV == requestCode) {
			enterAdv = false;
			doJump();
		}
		// Only results with RESULT_OK are passed on to the base class.
		if (RESULT_OK == resultCode) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected boolean intentData() {

		// The stored account is loaded before any request, and addGetTokenService uses it to
		// decide whether a token is needed; returning true lets setup continue.
		accountDomain = commDBDAO.getAccount();
		if (accountDomain != null) {
			CommUtil.ACCOUNTDOMAIN = accountDomain;
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_logo);
	}

	@Override
	protected void initUI() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			iv_logo_for_22.setVisibility(View.VISIBLE);
		} else {
			iv_logo_for_22.setVisibility(View.GONE);

		}
		getDeviceInfo();
		// The queue is taken after device info is ready, because initHttpQueue and the token body
		// read CommUtil.DEVICEINFODOMAIN.
		httpInstance = LogoHttpQuee.getInstance();
		loadInitData();
	}

	private void initShareSDK() {
		ShareSDK.initSDK(this);
		ShareSDK.setConnTimeout(20000);
		ShareSDK.setReadTimeout(20000);
	}

	void loadUserInfo(Object data) {
		resultUserInfoDomain = (HttpResultLoginDomain) data;
		// Success needs apiStatus 0 and non-null data; anything else takes the retry path and
		// leaves isGetUser false.
		if (resultUserInfoDomain.apiStatus == 0 && resultUserInfoDomain.data != null) {
			commDBDAO.setUser(resultUserInfoDomain.data);
			CommUtil.USERDOMAIN = resultUserInfoDomain.data;
			isGetUser = true;
			// The raw response is cached under the get-user action.
			CommOrmDBDAO.getInstance().save(actionDomainGetUser, data);
			MyViewTool.saveUserMsgUnReadNum(resultUserInfoDomain.data.notJoinTeamCount, resultUserInfoDomain.data.patientApplyCount);

		} else {
			startApiError();
		}
	}

	void loadUserToken(Object data) {
		resultLogoTokenDomain = (HttpResultStartTokenDomain) data;
		// The response is cached before its status is checked, so a failed token response is
		// stored as well.
		CommOrmDBDAO.getInstance().save(actionDomainGetToken, resultLogoTokenDomain);
		if (resultLogoTokenDomain.apiStatus == 0 && resultLogoTokenDomain.data != null) {
			accountDomain = resultLogoTokenDomain.data;
			CommUtil.ACCOUNTDOMAIN = accountDomain;
			setAccount();
		} else {
			startApiError();
		}
	}

	void loadStartResult(Object data) {
		resultStartDomain = (HttpResultStartDomain) data;
		if (resultStartDomain.apiStatus == 0 && resultStartDomain.data != null) {
			// Only a successful startup response is cached and applied; setUI then rewrites the
			// action table and the switches.
			CommOrmDBDAO.getInstance().save(actionMain, resultStartDomain);
			setUI();
		} else {
			startApiError();
		}

		// Stores the server timestamp minus the device uptime; for example, a timestamp of
		// 1,000,000 ms and an uptime of 200,000 ms give an offset of 800,000.
		SharedPreferencesTool.setEditor(ct, PathUtil.SP_DIFFERENCE_TIME,
				(resultStartDomain.timestamp - SystemClock.uptimeMillis()));
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

		if (errCode == 0) {
			switch (what) {
			case HANDLER_HTTP_GET_TOKEN_RESULT:
				loadUserToken(data);
				break;
			case HANDLER_HTTP_STATR_RESULT:
				loadStartResult(data);
				// The order matters: the startup result must be applied first, because both
				// follow-up requests depend on what it stores (the action list and the rewritten
				// action table).
				addGetTokenService();
				addGetAdvService();
				break;
			case HANDLER_HTTP_GET_USER_INFO:
				loadUserInfo(data);
				break;
			case HANDLE_HTTP_UPDATE_SESSION_ID:
				HttpResultUpdateSessionDomain tempSessionIdResultDomain = (HttpResultUpdateSessionDomain) data;
				if (tempSessionIdResultDomain.apiStatus == 0
						&& tempSessionIdResultDomain.data != null) {
					// A non-empty list flags the migration for the next success callback; an empty
					// list marks the session-id step as done so that it is not asked for again.
					if (tempSessionIdResultDomain.data != null && !tempSessionIdResultDomain.data.isEmpty()) {
						needToUpdateIMDB = true;
						sessionIdResultDomain = tempSessionIdResultDomain;
						tv_init_db.setVisibility(View.VISIBLE);
						pb_init_db.setVisibility(View.VISIBLE);
					} else {
						SharedPreferencesTool.setEditor(ct, PathUtil.SP_UPDATE_SESSION_ID, true);
					}
				} else {
					exceptionForDB();
					httpInstance.clean();
				}
				break;

			case HANDLE_HTTP_ADV:
				HttpResultLogoAdvDomain advResultDomain = (HttpResultLogoAdvDomain) data;
				advertisement = advResultDomain.data;
				break;
			}
		} else {

			if (HANDLER_HTTP_STATR_RESULT == what) {
				startApiError();
			} else if (HANDLER_HTTP_GET_TOKEN_RESULT == what) {
				startApiError();
			} else if (HANDLER_HTTP_GET_USER_INFO == what) {
				startApiError();
				MyViewTool.checkCentreError(ct, errCode, data);
			} else if (HANDLE_HTTP_UPDATE_SESSION_ID == what) {
				// For these three error codes, the stored login data is also removed before the
				// failure dialog.
				if (6 == errCode || 4 == errCode || 5 == errCode) {
					MyViewTool.removeLoginData(ct);
				}
				exceptionForDB();
				httpInstance.clean();

			} else if (HANDLE_HTTP_ADV == what) {
				// 广告加载失败不提示
			} else {
				MyViewTool.checkCentreError(ct, errCode, data);
			}

		}
	}

	private void doJump() {

		// Both guards must pass: an open ad activity defers the jump, and isJump blocks any
		// repeat.
		if (!enterAdv && !isJump) {
			isJump = true;
			// Users flagged for incomplete information go to the profile screen with their data;
			// the others go through enterMainTab, and this activity finishes in both cases.
			if (resultUserInfoDomain.data.user.needCompleteUserInfo) {
				Intent in = new Intent(ct, PerfectInfoActivity.class);
				in.putExtra("extra_userdomain", resultUserInfoDomain.data);
				IntentTool.startActivityForResult(this, in, HANDLE_PERFECT_USERDATA);
			} else {
				enterMainTab();
			}
			// Stops the logo animation, if it is running, and drops the reference before
			// finishing.
			if (animatorSet != null && animatorSet.isRunning()) {
				animatorSet.cancel();
				animatorSet = null;
			}

			finish();
		}
	}

	private void enterMainTab() {
		// Saves the user, stamps the user id onto the account read back through MyViewTool, saves
		// that account and marks the session logged in before opening the main tabs.
		commDBDAO.setUser(resultUserInfoDomain.data);
		CommUtil.ACCOUNTDOMAIN = MyViewTool.getAccount();
		CommUtil.ACCOUNTDOMAIN.userId = resultUserInfoDomain.data.user.id;
		commDBDAO.setAccount(CommUtil.ACCOUNTDOMAIN);
		SharedPreferencesTool.setEditor(ct, PathUtil.SP_USERNAME, resultUserInfoDomain.data.user.mobile);
		commDBDAO.setUserCound(resultUserInfoDomain.data.user.yuntongxun);
		CommUtil.CLIENTUSER = resultUserInfoDomain.data.user.yuntongxun;
		CommUtil.IS_LOGIN = true;
		IntentTool.startActivity(ct, MainTabActivity.class);
	}

	public void loginTXIM() {
		// The IM login uses the stored user's IM profile, with its id replaced by the user id as a
		// string.
		TXUserDomain txUserDomain = MyViewTool.getUser().user.tencentIMDto;
		txUserDomain.id=MyViewTool.getUser().user.id+"";
		TxImLoginPersenter.getInstance().start(getApplicationContext(), Constants.TX_IM_LOG_LEVEL,
				txUserDomain, new DealResultView());

	}

	@Override
	public void error() {

	}

	@Override
	public void success() {
		// Each success callback re-runs the launch chain from the update check; the flags set
		// along the way decide which step runs next.
		checkIsUpdateApp();
	}

	private void animation() {
		PropertyValuesHolder alphaGo = PropertyValuesHolder.ofFloat("alpha", 0.7f, 1.0f);
		PropertyValuesHolder alphaBack = PropertyValuesHolder.ofFloat("alpha", 1.0f, 0.7f);

		PropertyValuesHolder scaleXGo = PropertyValuesHolder.ofFloat("scaleX", 0.9f, 1.0f);
		PropertyValuesHolder scaleYGo = PropertyValuesHolder.ofFloat("scaleY", 0.9f, 1.0f);

		PropertyValuesHolder scaleXBack = PropertyValuesHolder.ofFloat("scaleX", 1.0f, 0.9f);
		PropertyValuesHolder scaleYBack = PropertyValuesHolder.ofFloat("scaleY", 1.0f, 0.9f);

		ObjectAnimator objectAnimator1 = ObjectAnimator.ofPropertyValuesHolder(iv_logo, alphaGo, scaleXGo, scaleYGo);
		ObjectAnimator objectAnimator2 = ObjectAnimator.ofPropertyValuesHolder(iv_logo, alphaBack, scaleXBack,
				scaleYBack);
		animatorSet = new AnimatorSet();
		// Each half lasts 650 ms: the first shrinks the logo to 0.9 scale and 0.7 alpha, and the
		// second brings it back with an overshoot.
		animatorSet.setDuration(650);
		animatorSet.playSequentially(objectAnimator2, objectAnimator1);
		animatorSet.setInterpolator(new OvershootInterpolator());
		animatorSet.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				LogHelper.d("animation", "onAnimationStart-->" + animation.toString());
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				LogHelper.d("animation", "onAnimationEnd-->" + animation.toString());
				// Restarts the set 50 ms after each end, so the pulse repeats while the set is
				// referenced.
				animatorSet.setStartDelay(50L);
				animatorSet.start();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				LogHelper.d("animation", "onAnimationCancel-->" + animation.toString());
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
				LogHelper.d("animation", "onAnimationRepeat-->" + animation.toString());
			}
		});
		animatorSet.start();

	}

	private boolean checkIsNeedUpdateIMDBData() {
		// Runs only while the session-id preference is unset; ThreadIds other than "workspace" and
		// "sys_info" are joined with trailing commas, so "a", "workspace", "b" gives "a,b,".
		if (!SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_UPDATE_SESSION_ID, false)) {

			List<ChatSessionDomain> sessions = commDBDAO.getSessionsWithoutUserId();
			StringBuffer bu = new StringBuffer();

			for (ChatSessionDomain chatSessionDomain : sessions) {
				if (!"workspace".equals(chatSessionDomain.ThreadId) && !"sys_info".equals(chatSessionDomain.ThreadId)) {
					bu.append(chatSessionDomain.ThreadId);
					bu.append(",");
				}
			}
			String sessionIds = bu.toString();
			if (!TextUtils.isEmpty(sessionIds)) {
				return true;
			} else {
				// With no session to transfer, the step is marked done so that later launches skip
				// the database scan.
				SharedPreferencesTool.setEditor(ct, PathUtil.SP_UPDATE_SESSION_ID, true);
				return false;
			}
		} else {
			return false;
		}

	}

	private boolean checkIsNeedMoveMessages() {
		// True until dbHandler has recorded a successful message move.
		return !SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_MOVE_MESSAGES, false);
	}

	private void addUpdateGroupIdAction(boolean isAddToFirst) {

		List<ChatSessionDomain> sessions = commDBDAO.getSessionsWithoutUserId();
		StringBuffer bu = new StringBuffer();

		for (ChatSessionDomain chatSessionDomain : sessions) {
			if (!"workspace".equals(chatSessionDomain.ThreadId) && !"sys_info".equals(chatSessionDomain.ThreadId)) {
				bu.append(chatSessionDomain.ThreadId);
				bu.append(",");
			}
		}
		String sessionIds = bu.toString();
		Map<String, String> params = new HashMap<String, String>();
		// Sends the same comma list that checkIsNeedUpdateIMDBData builds, trailing comma
		// included.
		params.put("groupIds", sessionIds);
		actionDomainUpdateGroupId = commDBDAO.getActionDomainByRel("dr.im.groupId.transfer");
		HttpQueueDomain httpInfoDomain = new HttpQueueDomain(actionDomainUpdateGroupId, HANDLE_HTTP_UPDATE_SESSION_ID,
				HttpResultUpdateSessionDomain.class, params);

		// Passing true puts the request at the front of the queue; the only call shown passes
		// false.
		if (isAddToFirst) {
			httpInstance.addToFirst(httpInfoDomain);
		} else {
			httpInstance.add(httpInfoDomain);
		}
	}
}
