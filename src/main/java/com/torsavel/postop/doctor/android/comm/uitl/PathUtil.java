/*
 * Holds preference key names and file paths for the app. cacheMainPath is built once, when the
 * class loads, from the external storage root and the package name, and every cache path below it
 * is derived from that value. The static initializers call GoGoApp, so its instance must exist
 * before this class is first used.
 */
package com.torsavel.postop.doctor.android.comm.uitl;

import android.content.Context;
import android.os.Environment;

import com.torsavel.postop.doctor.android.android.app.GoGoApp;

import java.io.File;

/**文件存储路径管理类
 * @ClassName: PathUtils
 */
public class PathUtil
{	
	public static final String BASEMAINTAG="basemaintag";
	public static final String BASEMAIN="basemain";
    public static final String BASEHOST="basehost";
    public static final String BASEHTTPTAG="basehttptag";
    public static final String BASEJPUSHTAG="basejpushtag";

	/**存储根地址KEY*/
	public static final String SP_ROOT_KEY = "sp_root_key";
	
    /**
     * This is fixed at class load. For a storage root R and package name P, it is R/P, and
     * PHOTOCACHEPIC becomes R/P/Image.
     */
    public static final String cacheMainPath=getSDPath()+File.separator+GoGoApp.getInstance().getPackageName();
	/**语音储存路径*/
	public static final String voiceMainPath=GoGoApp.getContext().getDir("voice", Context.MODE_PRIVATE).getAbsolutePath();;
	/**图片缓存*/
	public static final String PHOTOCACHEPIC = cacheMainPath+"/Image";
	
	/**xUtils 缓存*/
	public static final String XUTILS_CACHE = cacheMainPath+"/XutilsCache";
	
	/**apk缓存*/
	public static final String CACHEAPK = cacheMainPath+"/UpdateApk";
	
	/**log缓存*/
	public static final String CACHELOG = cacheMainPath+"/log";
	
	/**log本地缓存路径*/
	public static final String FILE_PATH_CACHELOG = CACHELOG+"/log.log";
	
	/** 课程储存路径 */
	public static final String CACHECOURSE = cacheMainPath + "/Course";
	
	/** 备份路径 */
	public static final String CACHEBACKUP = cacheMainPath + "/backup";
	
	/** 语音储存路径 */
	public static final String CACHEVOICE = cacheMainPath + "/Voice";
	
	/** 视频储存路径 */
	public static final String CACHEVIDEO = cacheMainPath + "/Video";

	/** 缓存路径 */
	public static final String CACHETEMP = cacheMainPath + "/TempCache";
	
	//--------------------	课程所需的js  解压路径 --------------------//
	/** 课程js路径 */
	public static final String FILE_PATH_APP_JS =cacheMainPath+"/app.js";
	
	/** 课程css路径 */
	public static final String FILE_PATH_APP_CSS = cacheMainPath+"/app.css";
	
	
	
    /**获取SDCARD储存路径*/
    public static String getSDPath(){ 
        // Only the MEDIA_MOUNTED state counts as available. Any other state, such as read-only or
        // removed, falls through to the fallback.
        boolean sdCardExist = Environment.getExternalStorageState()
        	.equals(Environment.MEDIA_MOUNTED);
        if   (sdCardExist)   
        { 	        
            return Environment.getExternalStorageDirectory().toString(); 
        }   
        // The fallback is a fixed literal and is not checked for existence.
        return "/sdcard";   
          
    }    
    
    //------------------SharedPreferences-fileName---------------------//
	/** 是否第一次启动 */
	public static String SP_GUIDE_FIRST_START = "sp_guide_first_start";

	/** 上传log时间 */
	public static String SP_UPLOAD_LOG_TIME = "sp_upload_log_time";
	
	/** 保存log时间 */
	public static String SP_SAVE_LOG_TIME = "sp_save_log_time";
	
	/** 位置信息 */
	public static String SP_LOCATION_DOMAIN="sp_location_domain"; 
	 
	/** 线上测试 切换后缓存的用户名 */
	public static String SP_IS_TEST = "sp_is_test";
	
	/**开机首屏 开关功能请求数据暂存*/
	public static String SP_SWITCH_FUNCATION = "sp_switch_funcation";

	/**SP 增加用户名的存储方式 先从简 随访填写案例 复用输入用户名*/
	public static String SP_USERNAME ="sp_user_name";

	/**SP 存储分享开关*/
	public static String SP_SHARE_SWITCH ="sp_share_switch";

	/** 窗口信息 */
	public static String SP_WINDOW_INFO = "SP_DEVICE_INFO";

	/** sp  检查 检验 门诊随访 主要医嘱 用药 */
	public static String SP_HTTP_MEDICAL_DATA = "SP_HTTP_MEDICAL_DATA";
	/** sp  量表 */
    public static String SP_HTTP_SCALE_DATA = "SP_HTTP_SCALE_DATA";

    /**后台给的时间差*/
    public static String SP_DIFFERENCE_TIME = "sp_difference_time";

    public static String SP_UPDATE_SESSION_ID = "sp_update_session_id_v4.1";

	public static String SP_PUST_CATEGORY_MAP = "sp_push_category_map";
	/**
	 * Holds the JSON map of conversation id to timestamp that CommUtil.setConversationOrder writes
	 * and getConversationOrder reads.
	 */
	public static String SP_CONVERSATION_ORDER = "sp_conversation_order";
	/** 送礼物后是否再提示 */
	public static String SP_GIFT_REMIND = "sp_gift_remind";
	/** 当前容联云通讯账号（appKey、appToken 的 JSON） */
	public static String SP_CURRENT_RONGLIANYUN_ACCOUNT = "sp_current_ronglianyun_account";
	public static String SP_KNOWLEDGE_HISTORY = "sp_knowledge_history";
	public static String SP_MOVE_MESSAGES = "sp_move_messages_v3.4.0.0";
}
