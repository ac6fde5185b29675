/*
 * Shows a share sheet offering QQ, Sina Weibo, WeChat and WeChat Moments, either as a full-width
 * bottom dialog or as a centered popup with a title, and hides entries whose bits are off in the
 * stored platform switch flags. A tap dismisses the dialog and runs the caller's click listener.
 * It then checks that the chosen app is installed, and either copies the link or builds ShareSDK
 * web-page parameters from ShareDomain and shares them. Outcomes go to the caller's Handler: what
 * 1 with the platform name in obj, 0 for failure or a missing app, -1 for cancel. The handler
 * field is cleared after the first message, so each dialog reports at most once.
 */
package com.torsavel.postop.doctor.android.business.share;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.business.html.HttpPath;
import com.torsavel.postop.doctor.android.comm.thirdparty.Constants;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.doctor.android.ui.dialog.BaseBottomDailog;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;
import com.torsavel.postop.sdk.android.tool.ThirdSwitchTool;
import com.torsavel.postop.sdk.android.view.MyToast;

import java.util.HashMap;

/**
 * 分享对话框，分享结果通过shareHandler回调（成功what=1，失败what=0，取消what=-1）
 */
public class ShareDialog {

    /**
     * These numbers equal what convertPlatform returns for the matching platform names.
     */
    public static int SHARE_PLAT_WEIXIN = 1;// 微信
    public static int SHARE_PLAT_WEIXINMOMENTS = 2;// 朋友圈
    public static int SHARE_PLAT_QQ = 3;// QQ
    public static int SHARE_PLAT_QZONE = 4;// QQ空间
    public static int SHARE_PLAT_SINA = 5;// 微博
    public static int SHARE_PLAT_TENCENT = 6;// 腾讯微博

    /**
     * Platform names serve as the view tags set in initDialog and as the keys passed to
     * ShareSDK.getPlatform.
     */
    public static final String NAME_SINAWEIBO = "SinaWeibo";

    public static final String NAME_WECHAT = "Wechat";
    public static final String NAME_WECHATMOMENTS = "WechatMoments";
    public static final String NAME_QQ = "QQ";
    public static final String NAME_QZONE = "QZone";
    public static final String NAME_TENCENT = "Tencent";

    public static final String NAME_EMAIL = "Email";
    public static final String NAME_SHORTMESSAGE = "ShortMessage";
    /**
     * A view tagged with NAME_COPY makes a tap copy share.url to the clipboard instead of calling
     * ShareSDK.
     */
    public static final String NAME_COPY = "copylink";

    /**
     * Numeric codes pair by name with description strings, for example DailyCheckInType 1 with
     * DailyCheckInDescription. Among the int fields, only ShareSuKang (8) is final.
     */
    public static int DailyCheckInType = 1;// 每日签到
    public static String DailyCheckInDescription = "每日签到";
    public static int ImproveProfile = 2;
    public static String UploadHeadPictureDescription = "上传头像";
    public static String FollowupFeedbackDescription = "完成康复计划";

    public static final int ShareSuKang = 8;
    int DailyCheckIn = 1;// 每日签到
    String ImproveProfileDescription = "完善个人其他资料";
    int UploadHeadPicture = 3;
    int FollowupFeedback = 4;
    String ShareDoctorDescription = "分享医生名片";
    String PatientChatSendDescription = "患者聊天赠送";
    String DoctorChatReceiveDescription = "聊天室获得";
    String ShareSuKangDescription = "分享术康";
    String ShareGuideDescription = "每日分享知识";

    int WriteAge = 10;// 填写年龄
    String WriteAgeDescription = "填写年龄";

    int WriteRegion = 11;// 填写地区
    String WriteRegionDescription = "填写地区";

    public static int ShareDoctor = 5;

    public static int PatientChatSend = 6;

    public static int DoctorChatReceive = 7;

    public static int ShareGuide = 9;

    int ShareReassure = 14;
    String ShareReassureDescription = "每日分享定心丸";

    int ShareWorkLog = 15;
    String ShareWorkLogDescription = "每日分享工作时长";

    int SharePatientData = 16;
    String SharePatientDataDescription = "每日分享收治数据";

    /**
     * Maps a ShareSDK platform name to its SHARE_PLAT_* number; for example, "WechatMoments" gives
     * 2. Unknown names give 0, and a null name throws NullPointerException from the string switch.
     */
    public static int convertPlatform(String name) {
        int platform = 0;
        switch (name) {
            case "Wechat"://微信
                platform = 1;
                break;
            case "WechatMoments"://朋友圈
                platform = 2;
                break;
            case "QQ"://QQ
                platform = 3;
                break;
            case "QZone"://QQ空间
                platform = 4;
                break;
            case "SinaWeibo"://微博
                platform = 5;
                break;
            case "Tencent"://腾讯微博
                platform = 6;
                break;
        }
        return platform;
    }

    /**
     * The caller's listener. It runs with the tapped view after the dialog is dismissed and before
     * any install check, so it runs even when the share is then aborted.
     */
    private View.OnClickListener onClickCallBack;

    /**
     * @param share          要分享的数据
     * @param context        上下文
     * @param onClickCallBack 点击哪个平台的回调
     * @param shareHandler   分享回调的处理handler
     */
    public ShareDialog(ShareDomain share, Context context, View.OnClickListener onClickCallBack, Handler shareHandler) {
        // The SDK is initialised before the dialog is built, and the dialog is already showing
        // when the constructor returns.
        ShareSDK.initSDK(context);
        this.share = share;
        this.shareHandler = shareHandler;
        this.mContext = context;
        this.onClickCallBack = onClickCallBack;
        initDialog(mContext);
    }

    /**
     * @param share          要分享的数据
     * @param context        上下文
     * @param onClickCallBack 点击哪个平台的回调
     * @param shareHandler   分享回调的处理handler
     */
    public ShareDialog(ShareDomain share, Context context, String shareTitle, View.OnClickListener onClickCallBack, Handler shareHandler, boolean isFromBottom) {
        // Builds the centered popup showing shareTitle; as with the other constructor, the dialog
        // is visible on return.
        ShareSDK.initSDK(context);
        this.share = share;
        this.shareHandler = shareHandler;
        this.mContext = context;
        this.onClickCallBack = onClickCallBack;
        initDialog(shareTitle);
    }

    private RelativeLayout cancelButton;

    private Context mContext;
    private ShareDomain share;
    private Handler shareHandler;
    /**
     * A BaseBottomDailog or a plain AlertDialog depending on the constructor. It is assigned
     * before any tap can arrive, which dismiss() relies on.
     */
    private AlertDialog dialog;


    /**
     * item的点击监听
     */
    private View.OnClickListener itemShareClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Order matters: record the click event, close the dialog, notify the caller, then
            // validate and share.
            UMStatisticsAgent.UMClickEvent(GoGoApp.getContext(),UMStatisticsAgent.API_SHARE);
            dismiss();
            if (onClickCallBack != null) {
                onClickCallBack.onClick(v);
            }
            // An empty or missing tag, or a null share, ends the click after the caller's
            // listener, with no handler message.
            final String tag = (String) v.getTag();
            if (!TextUtils.isEmpty(tag) && share != null) {
                // falg is a bit set from ThirdSwitchTool. A zero bit for the chosen family means
                // the app is treated as not installed; WeChat and Moments both check FLAG_WX.
                int falg = ThirdSwitchTool.isAvilibleThird(mContext);
                if (tag.equals(NAME_WECHAT) || tag.equals(NAME_WECHATMOMENTS)) {
                    if ((falg & ThirdSwitchTool.FLAG_WX) == 0) {
                        if (shareHandler != null) {
                            // Reports failure (what 0) first, then shows the toast 50 ms later on
                            // the same handler's queue. The posted Runnable still runs after the
                            // field is cleared, and clearing it stops any further report. The
                            // return skips sharing.
                            shareHandler.sendEmptyMessage(0);
                            shareHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    MyToast.showTost(mContext, "您还未安装微信");
                                }
                            }, 50);
                            shareHandler = null;
                        }
                        return;
                    }
                } else if (tag.equals(NAME_QQ)) {
                    if ((falg & ThirdSwitchTool.FLAG_QQ) == 0) {
                        if (shareHandler != null) {
                            shareHandler.sendEmptyMessage(0);
                            shareHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    MyToast.showTost(mContext, "您还未安装QQ");
                                }
                            }, 50);
                            shareHandler = null;
                        }
                        return;
                    }
                } else if (tag.equals(NAME_SINAWEIBO)) {
                    if ((falg & ThirdSwitchTool.FLAG_SINA) == 0) {
                        if (shareHandler != null) {
                            shareHandler.sendEmptyMessage(0);
                            shareHandler.postDelayed(new Runnable() {

                                @Override
                                public void run() {
                                    MyToast.showTost(mContext, "您还未安装新浪微博");
                                }
                            }, 50);
                            shareHandler = null;
                        }
                        return;
                    }
                }
                // The copy path sends no handler message and never touches ShareSDK.
                if (tag.equals(NAME_COPY)) {// 复制
                    ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText(null, share.url);
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(mContext, "已经复制..", Toast.LENGTH_SHORT).show();
                } else {
                    // Title, title URL and URL all come from share.url, and the share type is a
                    // web page; site and site URL come from the app name and
                    // HttpPath.COMPANY_HOST.
                    Platform.ShareParams sp = new Platform.ShareParams();
                    sp.setTitle(share.title);
                    sp.setTitleUrl(share.url);
                    sp.setSite(mContext.getString(R.string.app_name));
                    sp.setSiteUrl(HttpPath.COMPANY_HOST);
                    sp.setUrl(share.url);
                    Platform plat = null;
                    sp.setShareType(Platform.SHARE_WEBPAGE);

                    String text = share.desc;
                    if (tag.equals(ShareDialog.NAME_SHORTMESSAGE)) {
                        text = text + " " + share.url;
                    } else if (tag.equals(ShareDialog.NAME_EMAIL)) {
                        text = text + " " + share.url;
                    } else if (share.image != null) {
                        if (share.sharePicOnly) {
                            sp.setImagePath(share.image.src);
                        } else {
                            sp.setImageUrl(share.image.src);
                        }
                    }
                    if (tag.equals(ShareDialog.NAME_SHORTMESSAGE)) {
                        text = text + " " + share.url;
                    }
                    sp.setText(text);
                    // The tag must be a ShareSDK platform name, because it is used directly as the
                    // lookup key.
                    plat = ShareSDK.getPlatform(tag);
                    // The result listener is attached only when a handler exists; without one the
                    // share still runs but reports no outcome.
                    if (shareHandler != null) {
                        plat.setPlatformActionListener(new PlatformActionListener() {
                            @Override
                            public void onComplete(Platform plat, int action,
                                                   HashMap<String, Object> res) {
                                // Each callback checks and then clears the shared handler field,
                                // so only the first outcome is delivered.
                                if (shareHandler != null) {
                                    Message msg = shareHandler.obtainMessage();
                                    msg.obj = tag;
                                    msg.what = 1;
                                    shareHandler.sendMessage(msg);
                                    shareHandler = null;
                                }
                            }


                            @Override
                            public void onError(Platform platform, int i, Throwable throwable) {
                                throwable.printStackTrace();
                                if (shareHandler != null) {
                                    shareHandler.sendEmptyMessage(0);
                                    shareHandler = null;
                                }
                            }

                            @Override
                            public void onCancel(Platform platform, int i) {
                                if (shareHandler != null) {
                                    shareHandler.sendEmptyMessage(-1);
                                    shareHandler = null;
                                }
                            }
                        });
                    }
                    plat.share(sp);
                }
            }
        }
    };

    /**
     *  底部弹窗，无标题
     */
    private void initDialog(Context context) {
        // show() comes before setContentView because an AlertDialog installs its own layout on
        // first show, which would replace content set earlier.
        dialog = new BaseBottomDailog(context, R.style.style_dailog_from_bottom);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share_dialog);
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cancelButton = (RelativeLayout) window.findViewById(R.id.share_cancel);
        View ll_qq = window.findViewById(R.id.ll_qq);
        ll_qq.setTag("QQ");
        ll_qq.setOnClickListener(itemShareClickListener);
        View ll_sina = window.findViewById(R.id.ll_sina);
        ll_sina.setTag(NAME_SINAWEIBO);
        ll_sina.setOnClickListener(itemShareClickListener);
        View ll_weixin = window.findViewById(R.id.ll_weixin);
        ll_weixin.setTag(NAME_WECHAT);
        ll_weixin.setOnClickListener(itemShareClickListener);
        View ll_pengyouquan = window.findViewById(R.id.ll_pengyouquan);
        ll_pengyouquan.setTag(NAME_WECHATMOMENTS);
        ll_pengyouquan.setOnClickListener(itemShareClickListener);
        // The stored switch value, with the current static value as default, is written back to
        // CommUtil.FLAG_THIRD_PLAT, so other readers of that field see it too.
        CommUtil.FLAG_THIRD_PLAT = SharedPreferencesTool.getSharedPreferences(context, PathUtil.SP_SHARE_SWITCH,
                CommUtil.FLAG_THIRD_PLAT);
        // Visibility follows the stored switch flags, while the tap handler separately checks the
        // install flags. Example: with SWITCH_FLAG_WECHATSESSION clear, both WeChat entries are
        // hidden.
        if ((CommUtil.FLAG_THIRD_PLAT & Constants.SWITCH_FLAG_QQ) == 0)
            ll_qq.setVisibility(View.GONE);
        if ((CommUtil.FLAG_THIRD_PLAT & Constants.SWITCH_FLAG_SINA) == 0)
            ll_sina.setVisibility(View.GONE);
        if ((CommUtil.FLAG_THIRD_PLAT & Constants.SWITCH_FLAG_WECHATSESSION) == 0) {
            ll_weixin.setVisibility(View.GONE);
            ll_pengyouquan.setVisibility(View.GONE);
        }
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     *  居中弹窗，有标题
     */
    private void initDialog(String shareTitle) {
        // As in the bottom variant, the dialog is shown before its content view is set.
        dialog = new AlertDialog.Builder(mContext, R.style.style_dailog_from_bottom).create();
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.share_popup_dialog);
        window.setGravity(Gravity.CENTER);
        // Neither back nor an outside touch closes this popup; only the close image or a platform
        // tap does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ImageView closeImage = (ImageView) window.findViewById(R.id.share_cancel);
        TextView contentTitle = (TextView) window.findViewById(R.id.tv_share_title);
        // The title text goes through MyViewTool.resetString with the '#' marker and the colour
        // #ffc100 before display.
        contentTitle.setText(MyViewTool.resetString(shareTitle,"#","#ffc100"));

        View ll_qq = window.findViewById(R.id.ll_qq);
        ll_qq.setTag("QQ");
        ll_qq.setOnClickListener(itemShareClickListener);
        View ll_sina = window.findViewById(R.id.ll_sina);
        ll_sina.setTag(NAME_SINAWEIBO);
        ll_sina.setOnClickListener(itemShareClickListener);
        View ll_weixin = window.findViewById(R.id.ll_weixin);
        ll_weixin.setTag(NAME_WECHAT);
        ll_weixin.setOnClickListener(itemShareClickListener);
        View ll_pengyouquan = window.findViewById(R.id.ll_pengyouquan);
        ll_pengyouquan.setTag(NAME_WECHATMOMENTS);
        ll_pengyouquan.setOnClickListener(itemShareClickListener);
        CommUtil.FLAG_THIRD_PLAT = SharedPreferencesTool.getSharedPreferences(mContext, PathUtil.SP_SHARE_SWITCH,
                CommUtil.FLAG_THIRD_PLAT);

        if ((CommUtil.FLAG_THIRD_PLAT & Constants.SWITCH_FLAG_QQ) == 0)
            ll_qq.setVisibility(View.GONE);
        if ((CommUtil.FLAG_THIRD_PLAT & Constants.SWITCH_FLAG_SINA) == 0)
            ll_sina.setVisibility(View.GONE);
        if ((CommUtil.FLAG_THIRD_PLAT & Constants.SWITCH_FLAG_WECHATSESSION) == 0) {
            ll_weixin.setVisibility(View.GONE);
            ll_pengyouquan.setVisibility(View.GONE);
        }
        closeImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }


    /**
     * Every platform tap calls this before sharing starts; callers can also use it to close the
     * dialog from code.
     */
    public void dismiss() {
        dialog.dismiss();
    }
}
