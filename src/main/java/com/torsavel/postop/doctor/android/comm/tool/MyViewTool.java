/*
 * Static helpers shared by the doctor app's screens: lazily cached session data, title-bar setup,
 * patient label and picker data, and one place that handles server and network error codes. Cached
 * values sit in static fields of CommUtil and are filled on first read from SharedPreferences or
 * the CommDBDAO store, so repeated calls return the same object while the field stays set.
 * checkCentreError turns an error code into a toast, an update dialog or one of two logout paths.
 * Both logout paths drop the login flag, clear the push alias, the customer-service user and the
 * IM session, then open a start screen and finish the other activities. initQiYuKefu starts the
 * image loader and registers the customer-service SDK with it; goSupportChat then pushes the
 * current user's details and opens the chat.
 */
package com.torsavel.postop.doctor.android.comm.tool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.SavePowerConfig;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.UnicornImageLoader;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.business.akpupdate.ApkUpdate;
import com.torsavel.postop.doctor.android.business.html.HttpSignHeader;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.dao.Address;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.dao.CommOrmDBDAO;
import com.torsavel.postop.doctor.android.dao.MsgNumTable;
import com.torsavel.postop.doctor.android.domain.base.FullDateDomain;
import com.torsavel.postop.doctor.android.domain.base.SelectWheelDomain;
import com.torsavel.postop.doctor.android.domain.base.WindowDomain;
import com.torsavel.postop.doctor.android.domain.logo.AccountDomain;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.doctor.android.domain.msg.qiyu.SukangAssistantDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.DiagnosisDisplayDomain;
import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.doctor.android.txim.utils.ChatConstant;
import com.torsavel.postop.doctor.android.ui.acitivty.login.LoginActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.logo.LogoActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.msg.ChatMainActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.ComingsoonActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.WebDetailActivity;
import com.torsavel.postop.sdk.android.business.html.HttpResultTool;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.view.MyToast;
import com.tencent.TIMCallBack;
import com.tencent.TIMManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 *
 * 这里页面变换可能引起的视图变换的工具类 错误统一处理
 */
public class MyViewTool {
    /**
     * Status codes read by checkCentreError. Codes 1 to 5 all take the logout path that keeps the
     * stored account, and only 5 also shows a toast. Code 6 takes the path that also deletes the
     * account.
     */
    public static final int SYS_STATUS_SUCCESS = 0;//成功
    public static final int SYS_STATUS_TokenExpired = 1;//过期
    public static final int SYS_STATUS_TokenBlackList = 2;//黑名单
    public static final int SYS_STATUS_TokenNotBind = 3;//不存在的用户
    public static final int SYS_STATUS_Logout = 4;//您已经退出登录
    public static final int SYS_STATUS_Relogin = 5;//用户单点登录登出
    public static final int SYS_STATUS_TokenNotExsit = 6;//token不存在

    /**
     * ########################################################
     * ###################缓存#################################
     * ########################################################
     **/

    /**
     * 得到窗口信息
     */
    public static WindowDomain getWindow() {
        // The cache is filled only from a non-empty stored JSON string. If nothing was saved, the
        // field stays null, so every call reads SharedPreferences again and returns null.
        if (CommUtil.WINDOWDOMAIN == null) {
            String infoStr = SharedPreferencesTool.getSharedPreferences(GoGoApp.getContext(), PathUtil.SP_WINDOW_INFO, "");
            if (!TextUtils.isEmpty(infoStr)) {
                CommUtil.WINDOWDOMAIN = GsonUtil.toDomain(infoStr, WindowDomain.class);
            }
        }
        return CommUtil.WINDOWDOMAIN;
    }

    /**
     * 保存未读消息数量
     */
    public static void saveUserMsgUnReadNum(int receiveCount, int notifyCount) {
        // Each call saves a new row: receiveCount goes into notJoinTeamCount, notifyCount into
        // patientApplyCount, and workGroupNum is always reset to 0.
        MsgNumTable msg = new MsgNumTable();
        msg.notJoinTeamCount = receiveCount;
        msg.patientApplyCount = notifyCount;
        msg.workGroupNum = 0;
        CommOrmDBDAO.getInstance().saveOne(msg);
    }

    /**
     * Returns the first action of the cached user whose rel equals the argument. It returns null
     * when there is no user, the user has no action list, or nothing matches; actions with a null
     * rel are skipped.
     */
    public static ActionDomain getUserActionDomainByReal(String rel) {
        UserDomain userDO = MyViewTool.getUser();
        ActionDomain tmpAct = null;
        if (userDO != null && userDO.actions != null) {
            for (ActionDomain tmp : userDO.actions) {
                if (tmp.rel != null && tmp.rel.equals(rel)) {
                    tmpAct = tmp;
                    break;
                }
            }
        }
        return tmpAct;
    }

    /**
     * qiyu
     *
     * @return
     */
    private static com.qiyukf.unicorn.api.YSFOptions initOptions() {
        // Base SDK options used at init: the keyboard is hidden on entering a consultation and the
        // notification and power-saving configs are left at their defaults. options() later builds
        // the same set plus avatars.
        com.qiyukf.unicorn.api.YSFOptions options = new com.qiyukf.unicorn.api.YSFOptions();
        options.statusBarNotificationConfig = new com.qiyukf.unicorn.api.StatusBarNotificationConfig();
        options.uiCustomization = new com.qiyukf.unicorn.api.UICustomization();
        options.uiCustomization.hideKeyboardOnEnterConsult = true;
        options.savePowerConfig = new SavePowerConfig();
        return options;
    }

    public static void initQiYuKefu(Context ct, String AppId) {
        // The image loader is initialised here if needed, because both callbacks below call
        // ImageLoader.getInstance() and need a configured instance.
        ImageLoader loader = ImageLoader.getInstance();
        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(ct));
        }

        Unicorn.init(ct, AppId, initOptions(), new UnicornImageLoader() {
            @Nullable
            @Override
            public Bitmap loadImageSync(String uri, int width, int height) {
                Bitmap resource = null;
                // 加载图片
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        // 取消文件缓存
                        .cacheOnDisk(false)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();

                // The synchronous path loads only images already held in the memory or disk cache,
                // so the SDK's synchronous call never waits on a download. When nothing is cached
                // it returns null at once.
                boolean cached = MemoryCacheUtils.findCachedBitmapsForImageUri(uri, ImageLoader.getInstance().getMemoryCache()).size() > 0 || DiskCacheUtils.findInCache(uri, ImageLoader.getInstance().getDiskCache()) != null;
                if (cached) {
                    // Decoding is limited to the requested width and height in RGB_565, which
                    // halves memory per pixel compared with ARGB_8888.
                    resource = ImageLoader.getInstance().loadImageSync(uri, new ImageSize(width, height), options);
                    if (resource == null) {
                        Log.e("qiyu", "load cached image failed, uri =" + uri);
                    }
                }

                return resource;
            }

            // Completion, failure and cancellation are all forwarded to the listener.
            @Override
            public void loadImage(String uri, int width, int height, final com.qiyukf.unicorn.api.ImageLoaderListener listener) {
                // 加载图片
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .cacheInMemory(true)
                        // 取消文件缓存
                        .cacheOnDisk(false)
                        .bitmapConfig(Bitmap.Config.RGB_565).build();

                // Loads asynchronously with the same memory-only options and passes the outcome to
                // the SDK listener, checking first that the listener is non-null.
                ImageLoader.getInstance().loadImage(uri, new ImageSize(width, height), options, new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        super.onLoadingComplete(imageUri, view, loadedImage);

                        if (listener != null) {
                            listener.onLoadComplete(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        super.onLoadingFailed(imageUri, view, failReason);

                        if (listener != null) {
                            // A failure reports its cause when one exists; a cancellation below
                            // becomes onLoadFailed(null), so the SDK sees no separate cancel
                            // event.
                            listener.onLoadFailed(failReason != null ? failReason.getCause() : null);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        super.onLoadingCancelled(imageUri, view);

                        if (listener != null) {
                            listener.onLoadFailed(null);
                        }
                    }
                });
            }
        });
    }


    /**
     * 跳转到客服
     *
     * @param ct
     */

    public static void goSupportChat(Context ct) {
        // getUser() is called several times here and its user field is read directly, so a cached
        // or stored user must exist before this runs.
        YSFUserInfo userInfo = new YSFUserInfo();
        // data is a JSON array of key/value pairs built by string concatenation, for example name
        // Li and mobile 139... gives [{"key":"real_name","value":"Li"},{"key":"mobile_phone",
        // "value":"139..."}].
        userInfo.userId = "" + getUser().user.id;

        // 详细介绍、备注、标签等，请放入userInfo中的data字段中，建议可以是JSON格式
        userInfo.data = "[{\"key\":\"real_name\",\"value\":\""+ getUser().user.name+"\"}," +
                "{\"key\":\"mobile_phone\", \"value\":\""+getUser().user.mobile+"\"}]";


        // The user info is set before the options and the chat activity, so the consultation opens
        // under this user's identity.
        Unicorn.setUserInfo(userInfo);
        /**添加机器人标识**/
        SukangAssistantDomain suKang = ChatConstant.suKang;

        //自定义聊天窗口标题(可选)
        Unicorn.updateOptions(options(ChatConstant.suKang));
        //设定访客来源(可选)
        if(suKang.action != null) {
            // The chat opens only when the assistant has an action and the SDK reports the service
            // as available; otherwise the method returns without any message.
            String title = suKang.action.text;
            // The action's href becomes the source URI, and the doctor's name is used for both the
            // source title and its custom field.
            ConsultSource source = new ConsultSource(suKang.action.href, getUser().user.name, getUser().user.name);
            if (Unicorn.isServiceAvailable()) {
                Unicorn.openServiceActivity(ct, title, source);
            }
        }
    }


    /**
     * Builds the same options as initOptions, and in addition sets the doctor's photo as the right
     * avatar and the assistant's head image as the left avatar, each only when present.
     */
    private static com.qiyukf.unicorn.api.YSFOptions options(SukangAssistantDomain sukangAssistantDomain) {
        com.qiyukf.unicorn.api.YSFOptions options = new com.qiyukf.unicorn.api.YSFOptions();
        options.statusBarNotificationConfig = new com.qiyukf.unicorn.api.StatusBarNotificationConfig();
        options.uiCustomization = new com.qiyukf.unicorn.api.UICustomization();
        options.uiCustomization.hideKeyboardOnEnterConsult = true;
        // headImg is checked for null, but getUser().user itself is read without a check.
        if (getUser().user.headImg != null)
            options.uiCustomization.rightAvatar = getUser().user.headImg.src;
        // An empty head image string is skipped, so the SDK keeps its default left avatar.
        if (sukangAssistantDomain != null && !TextUtils.isEmpty(sukangAssistantDomain.headImage)) {
            options.uiCustomization.leftAvatar = sukangAssistantDomain.headImage;
        }

        options.savePowerConfig = new SavePowerConfig();
        return options;
    }

    /**
     * 得到channelName
     *
     * @param ct
     * @return
     */
    public static String getChannelName(Activity ct) {
        // Looks in three places in turn: the memory cache, then SharedPreferences, then the
        // device's channel value. A value read from the device is saved to preferences so the next
        // launch skips that lookup.
        if (TextUtils.isEmpty(CommUtil.CHANNEL_NAME)) {
            CommUtil.CHANNEL_NAME = SharedPreferencesTool.getSharedPreferences(GoGoApp.getContext(), "BaiduMobAd_CHANNEL", "");
            if (TextUtils.isEmpty(CommUtil.CHANNEL_NAME)) {
                CommUtil.CHANNEL_NAME = DeviceInfoTool.getChannelName(ct);
                SharedPreferencesTool.setEditor(ct, "BaiduMobAd_CHANNEL", "" + CommUtil.CHANNEL_NAME);
            }
        }
        return CommUtil.CHANNEL_NAME;
    }

    /**
     * Unlike the Activity overload, this one never asks the device; it can return an empty string
     * if the channel was never saved.
     */
    public static String getChannelName() {
        if (TextUtils.isEmpty(CommUtil.CHANNEL_NAME)) {
            CommUtil.CHANNEL_NAME = SharedPreferencesTool.getSharedPreferences(GoGoApp.getContext(), "BaiduMobAd_CHANNEL", "");
        }
        return CommUtil.CHANNEL_NAME;
    }

    /**
     * 在缓存中得到用户信息
     *
     * @return
     */
    public static AccountDomain getAccount() {
        // removeLoginData sets this field back to null, so the next call after a full logout reads
        // the account from the database again.
        if (CommUtil.ACCOUNTDOMAIN == null) {
            LogHelper.i("token", "重新去取出来的token");
            CommUtil.ACCOUNTDOMAIN = CommDBDAO.getInstance().getAccount();
        }
        return CommUtil.ACCOUNTDOMAIN;
    }

    /**
     * 在缓存中得到用户信息
     *
     * @return
     */
    public static UserDomain getUser() {
        // Filled from the database only while the static field is null; neither logout path here
        // sets it to null.
        if (CommUtil.USERDOMAIN == null) {
            CommUtil.USERDOMAIN = CommDBDAO.getInstance().getUserDomain();
        }


        return CommUtil.USERDOMAIN;
    }


    /**
     * 分享域
     *
     * @return
     */
    public static ShareDomain getShareDomain() {
        // A new ShareDomain with the same fixed title, description, page link and icon is built on
        // every call.
        ShareDomain domain = new ShareDomain("一款医生量身打造康复计划的软件",
                "术康——主治医生量身打造专业康复计划，专业术后康复软件",
                "http://www.share.example/hzd.html",
                "http://www.share.example/images/patientAppIcon120.png");
        return domain;
    }

    /**
     * ########################################################
     * ###################页面变换#############################
     * ########################################################
     **/
    /**
     * 设置头部title
     * @param context
     * @param info
     */
    public static void setTitileInfo(final Activity context, String info) {
        // Needs a layout containing tv_title_info and iv_left; this variant hides the back arrow
        // and sets no click handler.
        TextView setTitileInfo = (TextView) (context.findViewById(R.id.tv_title_info));
        context.findViewById(R.id.iv_left).setVisibility(View.GONE);
        setTitileInfo.setText(info);
    }
    /**
     * 设置头部title 设置患者信息
     * @param context
     * @param info
     */
    public static void setTitlePatientOtherInf(final Activity context, String info ,
                                               String diagnose,String treatment,
                                               int sex,String age,View.OnClickListener onClickListener,Boolean is_appear) {
        // A null info leaves the title text as it was; the back arrow hidden here is made visible
        // again at the end of the method.
        if(info !=null){
            TextView setTitileInfo = (TextView) (context.findViewById(R.id.tv_title_info));
            context.findViewById(R.id.iv_left).setVisibility(View.GONE);
            setTitileInfo.setText(info);
        }
        // The diagnosis line is hidden first, so it shows only when diagnose is non-empty.
        // treatment on its own changes the text but not the visibility.
        context.findViewById(R.id.tv_title_patient_diagnose).setVisibility(View.GONE);

        if (!TextUtils.isEmpty(diagnose)) {
            context.findViewById(R.id.tv_title_patient_diagnose).setVisibility(View.VISIBLE);
            ((TextView) (context.findViewById(R.id.tv_title_patient_diagnose))).setText("" + diagnose);
        }
        // With both present, the text becomes the diagnosis, a space and the treatment, replacing
        // the text set just above.
        if (!TextUtils.isEmpty(treatment)) {
            ((TextView) (context.findViewById(R.id.tv_title_patient_diagnose))).setText("" + diagnose+" "+treatment);
        }

        TextView tv_sex = (TextView) (context.findViewById(R.id.tv_title_sex));
        TextView tv_age = (TextView) (context.findViewById(R.id.tv_title_age));
        // Sex code 0 and 1 choose the male and female colours for both labels; any other code,
        // including 2 from getSexType, uses grey.
        switch (sex) {
            case 0:
                tv_sex.setTextColor(GoGoApp.getContext().getResources().getColor(R.color.color_text_male_patient_name));
                tv_age.setTextColor(GoGoApp.getContext().getResources().getColor(R.color.color_text_male_patient_name));
                break;
            case 1:
                tv_sex.setTextColor(GoGoApp.getContext().getResources().getColor(R.color.color_text_female_patient_name));
                tv_age.setTextColor(GoGoApp.getContext().getResources().getColor(R.color.color_text_female_patient_name));
                break;
            default:
                tv_sex.setTextColor(GoGoApp.getContext().getResources().getColor(R.color.color_text_grey_9));
                tv_age.setTextColor(GoGoApp.getContext().getResources().getColor(R.color.color_text_grey_9));
                break;
        }
        tv_sex.setText(getSex(sex));
        tv_sex.setVisibility(View.VISIBLE);

        // The age label is hidden unless age is non-empty, which clears an age left over from an
        // earlier call.
        tv_age.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(age)) {
            context.findViewById(R.id.tv_title_age).setVisibility(View.VISIBLE);
            tv_age.setText("" + age);
        }

        // is_appear is a boxed Boolean and is unboxed here, so it must not be null.
        if(is_appear){
            context.findViewById(R.id.ll_patient_other_inf).setVisibility(View.VISIBLE);
        }else{
            context.findViewById(R.id.ll_patient_other_inf).setVisibility(View.GONE);
        }

        // Without a listener the back arrow finishes the activity, which matches the system back
        // button.
        View iv_left = context.findViewById(R.id.iv_left);
        iv_left.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            iv_left.setOnClickListener(onClickListener);
        } else {
            iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.finish();
                }
            });
        }
    }
    /**
     * 设置头部title
     * @param context
     * @param info
     */
    public static void setTitileInfo(final Activity context, String info, View.OnClickListener onClickListener) {
        // Unlike the two-argument overload, this one shows the back arrow and installs either the
        // given listener or one that finishes the activity.
        TextView setTitileInfo = (TextView) (context.findViewById(R.id.tv_title_info));
        setTitileInfo.setText(info);

        View iv_left = context.findViewById(R.id.iv_left);
        iv_left.setVisibility(View.VISIBLE);
        if (onClickListener != null) {
            iv_left.setOnClickListener(onClickListener);
        } else {
            iv_left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.finish();
                }
            });
        }
    }

    /**
     * 查看缓存中是否存有当前action的数据
     *
     * @param act
     * @return
     */
    public static Object checkCatchDataExist(ActionDomain act) {
        // Only wraps the ORM lookup, so the caller gets whatever the DAO stores for this action,
        // or its empty result.
        return CommOrmDBDAO.getInstance().getDataByAction(act);
    }


    /**
     * 错误统一处理
     */

    public static void checkCentreError(final Context mContext, int errorCode, Object obj) {
        // info is taken from the result object or a plain string. Only the update case passes it
        // on; every other case overwrites it or ignores it.
        String info = "";
        if (obj instanceof HttpResultDomain) {
            info = ((HttpResultDomain) obj).info;
        } else if (obj instanceof String) {
            info = (String) obj;
        }
        switch (errorCode) {
            case SYS_STATUS_TokenExpired:
            case SYS_STATUS_TokenBlackList:
            case SYS_STATUS_TokenNotBind:
            case SYS_STATUS_Logout:
            case SYS_STATUS_Relogin:
                // This path keeps the stored account and opens LoginActivity so the user can sign
                // in again.
                setLogout(mContext, false);
                if (errorCode == SYS_STATUS_Relogin) {
                    info = "您的帐号已在其他地方登录";
                    MyToast.showTost(mContext, "" + info);
                }
                break;
            case SYS_STATUS_TokenNotExsit:
                // A missing token removes the account as well and opens LogoActivity instead.
                setLogout(mContext, true);
                break;

            case -2://版本过低
                // The update dialog appears only if an update action was stored earlier; otherwise
                // this code does nothing. The click handler finishes the screen only when the
                // context is an Activity.
                if (CommUtil.UPDATE_ACTION_APP != null) {
                    ApkUpdate update = new ApkUpdate(mContext);
                    update.UpdateApkInIm(CommUtil.UPDATE_ACTION_APP, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (mContext instanceof Activity) {
                                ((Activity) mContext).finish();
                            }
                        }
                    }, info);
                }
                break;
            // These labels must be compile-time constants from HttpResultTool and must differ from
            // every other case value for the switch to compile.
            case HttpResultTool.HTTP_JSON_ERROR:
                info = "解析异常";
                MyToast.showTost(mContext, "" + info);
                break;
            case HttpResultTool.HTTP_URL_NULL:
                info = "url为空";
                MyToast.showTost(mContext, "" + info);
                break;
            case HttpResultTool.HTTP_NO_NETWORK:
                info = "当前网络不可用";
                MyToast.showTost(mContext, "" + info);
                break;
            case -3:
                info = "服务器私奔了";
                MyToast.showTost(mContext, "" + info);
                break;
            case -4:
                info = "当前网络慢的像蜗牛";
                MyToast.showTost(mContext, "" + info);
                break;
            case -5://请求超时
                info = "请求超时";
                MyToast.showTost(mContext, "" + info);
                break;
            case 7:
                // This code triggers HttpSignHeader.getSkpt and shows no toast.
                HttpSignHeader.getSkpt(mContext);
                break;

            default:
                //未知错误
                info = "请检查您的网络";
                MyToast.showTost(mContext, "" + info);
                break;
        }
    }

    /**
     * 统一账号被修改
     *
     * @param mContext
     */
    public static void setLogout(Context mContext, boolean isDelAccount) {
        // The two branches differ in what they clear and where they go. true also deletes the
        // account and opens LogoActivity; false keeps the account and opens LoginActivity.
        if (isDelAccount) {
            removeLoginData(mContext);
            Intent in = new Intent(GoGoApp.getContext(), LogoActivity.class);
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context, which has no task of its own.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentTool.startActivity(GoGoApp.getContext(), in);
            // Runs after the new screen has been started, so at least the new screen is still open
            // once the other activities are finished.
            GoGoActivityManager.getActivityManager().finishAllWithOutLoginActivity();
        } else {
            relogin(mContext);
            Intent in = new Intent(mContext, LoginActivity.class);
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            IntentTool.startActivity(GoGoApp.getContext(), in);
            GoGoActivityManager.getActivityManager().finishAllWithOutLoginActivity();
        }

    }

    /**
     * 清除登录数据
     */
    public static void removeLoginData(Context mContext) {
        CommDBDAO commDBDAO = CommDBDAO.getInstance();
        // The login flag is cleared before the stored data is deleted. Only the account cache is
        // nulled here, so getAccount reloads on its next call.
        CommUtil.IS_LOGIN = false;
        commDBDAO.delUserDomain();
        commDBDAO.delAccount();
        CommUtil.ACCOUNTDOMAIN = null;
        Unicorn.setUserInfo(null);

        // An empty id makes jPushSetAlias send an empty alias, so this device stops receiving
        // pushes aimed at the old user.
        jPushSetAlias(mContext, "");
        logoutTXIM(mContext);
    }

    /**
     * Lighter than removeLoginData: the account row and CommUtil.ACCOUNTDOMAIN are kept, and only
     * the user domain is deleted.
     */
    public static void relogin(Context mContext) {
        CommDBDAO commDBDAO = CommDBDAO.getInstance();
        CommUtil.IS_LOGIN = false;
        commDBDAO.delUserDomain();
        jPushSetAlias(mContext, "");
        Unicorn.setUserInfo(null);
        logoutTXIM(mContext);
    }

    /**
     * 退出IM
     *
     * @param mContext
     */
    private static void logoutTXIM(Context mContext) {
        // Logs out only when the IM SDK reports a logged-in user. Both outcomes are only logged,
        // so a failed logout does not stop the caller.
        String TXIMuser = TIMManager.getInstance().getLoginUser();
        if (!TextUtils.isEmpty(TXIMuser)) {
            TIMManager.getInstance().logout(new TIMCallBack() {
                @Override
                public void onError(final int errorCode, final String errorMsg) {
                    LogHelper.d("IM登出失败");
                }

                @Override
                public void onSuccess() {
                    LogHelper.d("IM登出成功");
                }
            });
        }
    }

    /**
     * 到登录页面
     */
    public static void toLogin(Context ct) {
        // Starts the login screen with no extra flags and does not touch any stored login data.
        IntentTool.startActivity(ct, LoginActivity.class);
    }

    /**
     * 手机号脱敏
     *
     * @param mobile
     * @return
     */

    public static String mobileHidePart(String mobile) {
        if (!TextUtils.isEmpty(mobile)) {
            // Keeps the first three characters and everything from index 7. For example,
            // 13812345678 gives 138****5678; input of eight characters or fewer keeps no tail, so
            // 12345678 gives 123****.
            String start = mobile.substring(0, 3);
            String end = "";
            if (mobile.length() > 8) {
                end = mobile.substring(7);
            }
            mobile = start + "****" + end;
        }
        return mobile;
    }

    /**
     * 跳转到客服
     *
     * @param ct
     */

    public static void goSupportChat(Activity ct) {
        // Passes the base context of the activity to the Context overload, which opens the chat
        // from there.
        goSupportChat(ct.getBaseContext());
    }

    /**
     * 进入群聊
     *
     * @param action 群聊的动作
     * @param ct
     */
    public static void goGroupChat(ActionDomain action, Context ct) {
        // The action is passed to ChatMainActivity through IntentTool, which puts it in the
        // intent.
        IntentTool.startActivity(ct, ChatMainActivity.class, action);
    }

    /**
     * 稍后开放界面
     *
     * @param ct
     */
    public static void goComingsoon(Activity ct) {
        IntentTool.startActivity(ct, ComingsoonActivity.class);
    }

    /**
     * 测试H5
     *
     * @param ct
     */
    public static void goHtml5Test(Activity ct) {
        // Builds a fixed test action and opens it in WebDetailActivity, with the action's text as
        // the title extra.
        ActionDomain action = new ActionDomain();

        action.href = "http://192.168.1.207/menu.html";

        action.text = "百度";
        Intent in = new Intent(ct, WebDetailActivity.class);
        in.putExtra(CommUtil.EXTRA_TITLE, action.text);
        in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
        IntentTool.startActivity(ct, in);
    }

    /**
     * 图片拼接前部分
     *
     * @param photoUrl
     * @return
     */
    public static String getImageUrl(String photoUrl) {
        // Empty or null input gives an empty string rather than a bare prefix, so callers can test
        // the result with isEmpty.
        String url = "";
        if (!TextUtils.isEmpty(photoUrl)) {
            url = Constants.IMAGE_URL + photoUrl;
        }
        return url;
    }

    public static ArrayList<DiagnosisDisplayDomain> unicList(ArrayList<DiagnosisDisplayDomain> selectedList) {
        // Removes later duplicates in place and keeps the first occurrence, using
        // DiagnosisDisplayDomain.equals. For example, [A,B,A,C,B] becomes [A,B,C,B] after i=0 and
        // [A,B,C] after i=1.
        for (int i = 0; i < selectedList.size() - 1; i++) {
            // j runs backwards so that removing index j shifts only elements already checked; the
            // bound size()-1 is read again after each removal.
            for (int j = selectedList.size() - 1; j > i; j--) {
                if (selectedList.get(j).equals(selectedList.get(i))) {
                    selectedList.remove(j);
                }
            }
        }
        return selectedList;
    }

    public static List<Address> getAddressInfoFromAssetsV3(Activity context) {
        List<Address> list;
        List<Address> addressList = CommOrmDBDAO.getInstance().getAddressList();
        // The braceless if covers the whole try/catch below, so the asset is parsed only when the
        // database holds no addresses.
        if (addressList == null || addressList.size() == 0)
            try {
                InputStream is = context.getResources().getAssets().open("areajson_v3.v3");
                // The buffer is sized from available() and filled with a single read, so the file
                // must be delivered in one read for the JSON to be complete.
                int size = is.available();
                byte[] buffer = new byte[size];
                BufferedInputStream buIs = new BufferedInputStream(is);
                buIs.read(buffer);
                String json = new String(buffer, "utf-8");
                list = GsonUtil.toList(json, new TypeToken<ArrayList<Address>>() {
                }.getType());
                is.close();
                // Each parsed address is saved, then the list is read back from the database, so
                // the result has the same source as the non-empty path.
                for (Address tmp : list) {
                    CommOrmDBDAO.getInstance().save(tmp);
                }
                addressList = CommOrmDBDAO.getInstance().getAddressList();
                LogHelper.i("debug", "size" + addressList.size());
            } catch (IOException e) {
                e.printStackTrace();
            }
        return addressList;
    }


    /**
     * 返回true 代表未完善
     *
     * @return
     */
    public static boolean unFinishedInfo() {
        boolean result = false;
        // The profile counts as unfinished if any of hospital, department or title name is empty;
        // the checks stop at the first one that is empty.
        if (TextUtils.isEmpty(MyViewTool.getUser().user.hospitalName)) {
            result = true;
        } else if (TextUtils.isEmpty(MyViewTool.getUser().user.departmentName)) {
            result = true;
        } else if (TextUtils.isEmpty(MyViewTool.getUser().user.titleName)) {
            result = true;
        }

        return result;
    }


    /**
     * 为字符串添加颜色
     */
    public static SpannableString resetString(String info, String key, String color) {
        SpannableString msp;
        // A missing key or empty info gives the text "error", as does any exception, such as
        // Color.parseColor rejecting the colour string.
        if (!TextUtils.isEmpty(info) && info.contains(key)) {
            try {
                ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor(color));
                // start is the first marker and end the last one, both measured before the markers
                // are removed. For example, info a#bc#d with key # gives start 1 and end 4.
                int start = info.indexOf(key);
                int end = info.lastIndexOf(key);
                // replaceAll treats key as a regular expression. After removal, a#bc#d becomes
                // abcd and the span [1, 3) colours bc, because end-1 makes up for the
                // one-character marker removed before it.
                info = info.replaceAll(key, "");
                msp = new SpannableString(info);
                msp.setSpan(colorSpan, start, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } catch (Exception e) {
                msp = new SpannableString("error");
            }

        } else {
            msp = new SpannableString("error");
        }
        return msp;
    }




    /**
     * 滚动选择的性别值
     */
    public static List<String> getSexData() {
        // The index matches the sex code used elsewhere: 0 is male and 1 is female.
        List<String> sexData = new ArrayList<>();
        sexData.add("男");
        sexData.add("女");
        return sexData;
    }

    /**
     * 车间滚动日期值
     */
    public static List<FullDateDomain> getYearMonthDayData() {
        List<FullDateDomain> list = new ArrayList<>();
        FullDateDomain date = null;
        // Builds twelve months with their maximum day counts. February allows 29, April and June
        // 30, odd months up to July 31, then August, October and December 31 and September and
        // November 30.
        for (int i = 1; i <= 12; i++) {
            if (i <= 7) {
                if (i % 2 == 0) {
                    if (i == 2) {
                        date = new FullDateDomain("0" + i, 29);
                    } else {
                        date = new FullDateDomain("0" + i, 30);
                    }
                } else {
                    date = new FullDateDomain("0" + i, 31);
                }
            } else if (i > 7) {
                if (i % 2 == 0) {
                    // Only 8 and 9 have a single digit at this point, so they become 08 and 09,
                    // while 10 to 12 stay as they are.
                    date = new FullDateDomain(("" + i).length() == 1 ? "0" + i : "" + i, 31);
                } else {
                    date = new FullDateDomain(("" + i).length() == 1 ? "0" + i : "" + i, 30);
                }
            }
            list.add(date);
        }
        return list;
    }

    /**
     * 性别+文字
     */
    public static void getSex(TextView textView, int sex, String nickName) {
        // Unknown codes show 未知 here, whereas getSex(int) returns 未填写. A non-null nickname is
        // added after a space.
        String text = "未知";
        if (sex == 0) {
            text = "男";
        } else if (sex == 1) {
            text = "女";
        }
        if (nickName != null) {
            text += " " + nickName;
        }
        textView.setText(text);
    }

    /**
     * 获取性别的String
     *
     * @param sex
     * @return
     */
    public static String getSex(int sex) {
        String sex_str = "未填写";
        if (sex == 0) {
            sex_str = "男";
        } else if (sex == 1) {
            sex_str = "女";
        }
        return sex_str;
    }

    public static int getSexType(String sex) {
        // Surrounding spaces are trimmed before comparing. Anything other than the two sex labels
        // gives 2, which getSex and getSexAndAge treat as not filled in.
        int sex_bt = 2;
        String s = sex.trim();
        if ("男".equals(s)) {
            sex_bt = 0;
        } else if ("女".equals(s)) {
            sex_bt = 1;
        }
        return sex_bt;
    }

    /**
     * 车间滚动年龄值
     */
    public static List<SelectWheelDomain> getAgeData(int age) {
        List<SelectWheelDomain> data = new ArrayList<>();
        // Makes one entry per age from 0 to age-1, so age 0 or less gives an empty list.
        for (int i = 0; i < age; i++) {
            SelectWheelDomain domain = new SelectWheelDomain();
            domain.text = i + "岁";
            domain.text_value = i;
            // Ages under 6 get a second column of months 0 to 11, where 0 is labelled as under one
            // month; older ages have no month list.
            if (i < 6) {
                domain.second_list = new ArrayList<>();
                for (int j = 0; j < 12; j++) {
                    SelectWheelDomain second_domain = new SelectWheelDomain();
                    if (j == 0) {
                        second_domain.text = "小于1月";
                        second_domain.text_value = j;
                        domain.second_list.add(second_domain);
                    } else {
                        second_domain.text = j + "月";
                        second_domain.text_value = j;
                        domain.second_list.add(second_domain);
                    }
                }
            }
            data.add(domain);
        }

        return data;
    }

    /**
     * 设置性别列表图标
     *
     * @param ct
     * @param sex
     * @param age
     * @param textView
     */
    public static void getSexAndAge(Context ct, TextView textView, String age, int sex) {
        String text = "";
        // The label is the sex text followed by the age when present; the background and colour
        // follow the same three-way split as the title bar.
        if (sex == 0) {
            text += "男";
            if (!TextUtils.isEmpty(age)) {
                text += " " + age;
            }
            textView.setBackgroundResource(R.drawable.shape_rect_patient_sex_male);
            textView.setTextColor(ct.getResources().getColor(R.color.color_text_male_patient_name));
        } else if (sex == 1) {
            text += "女";
            if (!TextUtils.isEmpty(age)) {
                text += " " + age;
            }
            textView.setBackgroundResource(R.drawable.shape_rect_patient_sex_female);
            textView.setTextColor(ct.getResources().getColor(R.color.color_text_female_patient_name));
        } else {
            text += "未填写";
            if (!TextUtils.isEmpty(age)) {
                text += " " + age;
            }
            textView.setBackgroundResource(R.drawable.shape_rect_patient_operation_date);
            textView.setTextColor(ct.getResources().getColor(R.color.color_text_grey_9));
        }
        textView.setText(text);
    }

    /**
     * 播放声音，开关列表中有全部会话或当前会话时不播放
     */
    public static void msgVoice(String id) {
        // Reads the user straight from the database instead of the static cache, so recent changes
        // to the notice switches take effect.
        UserDomain userDomain = CommDBDAO.getInstance().getUserDomain();
        List<String> switches = userDomain.imNoticeSwitch;
        if (switches != null && switches.size() != 0) {
            for (String string : switches) {
                // Stays silent if the switch list contains the all-conversations key or this
                // conversation's id; otherwise plays the default notification sound.
                if ("sukangAllNotice".equals(string) || string.equals(id)) {
                    return;
                }
            }
        }
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(GoGoApp.getContext(), notification);
        r.play();
    }

    /**
     * 术后康复检查详情Item,设置颜色
     */
    public static void setCheckDetailItemLevel(Context ct, TextView textView, String infoStr, String level) {
        // A null level is replaced with an empty string because a switch on a null String throws
        // NullPointerException; empty then falls to the grey default.
        if (TextUtils.isEmpty(level)) {
            level = "";
        }
        switch (level) {
            case "green":
                textView.setTextColor(ct.getResources().getColor(R.color.color_text_green));
                break;
            case "yellow":
                textView.setTextColor(ct.getResources().getColor(R.color.color_text_yellow));
                break;
            case "red":
                textView.setTextColor(ct.getResources().getColor(R.color.color_text_red));
                break;
            default:
                textView.setTextColor(ct.getResources().getColor(R.color.color_text_grey_6));
                break;
        }
        textView.setText(infoStr);
    }

    /**
     * JPush设置别名
     *
     * @param id
     */
    public static void jPushSetAlias(Context ct, final String id) {
        // The alias is the configured prefix plus the id. An empty id sends an empty alias so that
        // no prefix-only alias is registered.
        String alise = Constants.JPUSH_TAG + id;
        if (TextUtils.isEmpty(id)) {
            alise = "";
        }
        JPushInterface.setAlias(ct, alise, new TagAliasCallback() {
            @Override
            public void gotResult(int i, String s, Set<String> set) {
                // The callback only logs the outcome; result code 0 is treated as success.
                if (i == 0) {
                    LogHelper.i("JPush", "register jpush succeed d" + id);
                } else {
                    LogHelper.i("JPush", "register jpush failed");
                }
            }
        });
    }

    /**
     * 获取状态栏高度
     *
     * @param ct
     * @return
     */
    public static int getStatusBarHight(Activity ct) {
        Rect frame = new Rect();
        ct.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // frame.top of the visible display frame is the status bar height once the window is laid
        // out; a value of 0 falls back to the resource lookup.
        int statusBarHeight = frame.top;
        if (statusBarHeight == 0) {
            statusBarHeight = getStatusBarHightNew(ct);
        }
        return statusBarHeight;
    }

    /**
     * 通过反射的方法获取状态栏高度
     *
     * @param context
     * @return
     */
    public static int getStatusBarHightNew(Context context) {
        // Starts at 38 pixels, which is kept if any step of the reflection lookup throws.
        int statusBarHeight = 38;
        try {
            Class<?> clazz = Class.forName("com.android.internal.R$dimen");
            Object object = clazz.newInstance();
            // Reads the internal status_bar_height resource id through reflection, then converts
            // the dimension to pixels for this context.
            int heightResId = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(heightResId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }

    /**
     * 是否应该隐藏键盘的位置
     *
     * @param v
     * @param event
     * @return
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        // Returns true only when v is an EditText and the touch lies outside it; any other view
        // returns false.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            // The comparisons are strict, so a touch exactly on an edge counts as outside. For
            // example, left 100 and width 200 give right 300, and x=300 returns true.
            return !(event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom);
        }
        // 如果焦点不是EditText则忽略
        return false;
    }
}
