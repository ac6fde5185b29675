package com.torsavel.postop.doctor.android.comm.thirdparty;

/**
 * 第三方平台和服务器环境的常量；HTTP_TAG、JPUSH_TAG、PUBLISHNAME 的初值同 LogHelper，由 IpSwitchUtil 切换服务器时改写。
 */
public class Constants {

    /** 请求头 serverEdition */
    public static String HTTP_TAG = "dev";
    /** 极光推送别名的前缀 */
    public static String JPUSH_TAG = "d";
    /** 服务器名称 */
    public static String PUBLISHNAME = "(开发)";

    /** 服务器给出的图片地址已是完整地址，不再拼接 */
    public static final String IMAGE_URL = "";
    /** 中等尺寸图片的后缀：本地和服务器的图片都用原图 */
    public static final String MIDDLE_PICTRUE = "";

    /** 七鱼客服在 doctorCurrentAppProfile 里的 key */
    public static final String KEY_QIYUKEFU = "qiyu";

    /** CommUtil.FLAG_THIRD_PLAT 的位：全部打开时为 273 */
    public static final int SWITCH_FLAG_QQ = 1;
    public static final int SWITCH_FLAG_SINA = 16;
    public static final int SWITCH_FLAG_WECHATSESSION = 256;

    /** 腾讯云通信的日志级别 */
    public static final int TX_IM_LOG_LEVEL = 0;
}
