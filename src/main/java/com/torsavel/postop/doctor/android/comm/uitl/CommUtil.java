/*
 * Holds app-wide constants (status and category codes, intent extra keys, display labels) and
 * mutable static state that screens read and set through plain field access. Its two methods keep
 * a custom order for the conversation list. setConversationOrder stores a map from conversation id
 * to a timestamp as JSON in SharedPreferences under PathUtil.SP_CONVERSATION_ORDER.
 * getConversationOrder reads that map back and copies each stamp onto the matching
 * ConversationDomain. The two methods share data only through that preference entry, so the ids
 * passed to setConversationOrder must equal the groupId values later looked up.
 */
package com.torsavel.postop.doctor.android.comm.uitl;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.domain.base.LocationDomain;
import com.torsavel.postop.doctor.android.domain.base.ReserveTimeDomain;
import com.torsavel.postop.doctor.android.domain.base.UpdateAPPDomain;
import com.torsavel.postop.doctor.android.domain.base.WindowDomain;
import com.torsavel.postop.doctor.android.domain.logo.AccountDomain;
import com.torsavel.postop.doctor.android.domain.logo.DeviceInfoDomain;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.doctor.android.domain.logo.VersionSettingDomain;
import com.torsavel.postop.doctor.android.domain.logo.YuntongxunDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowDomain;
import com.torsavel.postop.doctor.android.txim.model.ConversationDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;

/**公共工具类
 * @ClassName: CommUtil
 */
public class CommUtil {
	/**
	 * Answer status codes. The numbering is not the declaration order: NO_ANSWER is 0, GREEN 1,
	 * YELLOW 2 and RED 3.
	 */
	public static final int GREEN=1;
	public static final int NO_ANSWER=0;//未回答
	public static final int RED=3; //红色
	public static final int YELLOW=2;  //黄色
	
	/**
	 * Task category codes, numbered 1 through 9 with no gaps; each value is distinct.
	 */
	public static final int iDoctorAdvice = 1;
	public static final int iEmergency = 2;
	public static final int iMedical = 3;
	public static final int iOutPatient = 4;
	public static final int iExamination = 5;
	public static final int iQuestionnaire = 6;
	public static final int iScale = 7;
	public static final int iGeneralPhysicalSigns = 8;
	public static final int iImageText = 9;//图文复查
	
	/**
	 * Message type codes, numbered 0 through 5.
	 */
	public static final int NOTIFY=0;
	public static final int SMARTFOLLOWUP=1;
	public static final int HANDLINGRECORD=2;
	public static final int FOLLOWUPITEM=3;
	public static final int SYSNOTICE=4;// 系统通知
	public static final int DOCTORRECEIVEPATIENT=5;  //新患者入组
 
	public static final String JUST_SEE_SEE ="JUSTSEESEE";
	// 年月日时分
	public static SimpleDateFormat sdf_ymdhm = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	// 年月日
	public static SimpleDateFormat sdf_ymd = new SimpleDateFormat("yyyy-MM-dd");
	// 年月
	public static SimpleDateFormat sdf_ym = new SimpleDateFormat("yyyy-MM");
	// 年
	public static SimpleDateFormat sdf_y = new SimpleDateFormat("yyyy");
	
	public final static String EXTRA_HTML= "extra_html";

	/**
	 * 保留两位小数
	 */
	public static DecimalFormat price_format = new DecimalFormat("#0.00");
	
	/** 任务标识 */
	public static FollowDomain FOLLOWDOMAIN_MEDICAL = null;

	/** 用户定位数据 */
	public static LocationDomain locationDomain = null;

	/** 是否走登录流程 */
	public static boolean IS_LOGIN = false;

	/** 是否显示小红点 */
	public static boolean IS_SHOW_UNREAD_MSG = false;

	/** 会话列表集合 */
	public static List<String> SESSIONIDS = null;

	/**是否第一次启动*/
	public static boolean IS_FIRST_START = false;

	/** 是否需要刷新  信息列表fragment*/
	public static boolean IS_REFRESH_MSG_FRAGMENT = false;
	/**是否刷新信息列表fragment  通过网络*/
	public static boolean IS_REFRESH_MSG_FRAGMENT_HTTP = false;

	public static boolean IS_REFRESH_SENDPATIENT = false;

	/** 账号信息 */
	public static AccountDomain ACCOUNTDOMAIN = null;
	
	public static int FLAG_THIRD_PLAT = 286331153;

	/** 用户信息 */
	public static UserDomain USERDOMAIN = null;

	/** 点击通知  要跳转的  的任务类容 */
	public static ActionDomain PUSHACTION = null;

	/**手机型号*/
	public static DeviceInfoDomain DEVICEINFODOMAIN = null;

	/**窗口信息*/
	public static WindowDomain WINDOWDOMAIN =null;

	/**渠道名*/
	public static String CHANNEL_NAME =null;

	/** 设置开关 BOTTOM / ADDRESE / APP_SCAN*/
	public static VersionSettingDomain VERSIONSETTINGDOMAIN = null;

	public static YuntongxunDomain CLIENTUSER = null;

	// “门诊时间”点击事件
	public static ReserveTimeDomain RESERVETIMEDOMAIN = null;

	public static  UpdateAPPDomain UPDATE_ACTION_APP =null;

	/** 第一次走 获取twocode */
	public static boolean GETVERSION = false;

	/** 是否已经邀请过分享 门诊慢病方 只显示一次分享 */
	public static boolean SHAREDOCTOR = false;
	
	/**
	 * Keys for extras passed between screens; the sender and the receiver must use the same
	 * string, so changing a value changes the key on both sides.
	 */
	public static String EXTRA_ACTIONDOMAIN= "ACTIONDOMAIN";
	/**分享domain*/
	public static String EXTRA_SHARE_DOMAIN="extra_share_domain";
	 
	/** 跳转页面标识  ACT_CATEGORY */
	public static String EXTRA_FLAG = "EXTRA_FLAG";

	/**跳转记录详情时需要传递尽量详情domain*/
	public static String EXTRA_DOMAIN = "extra_domain";

	public static String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

	public static String EXTRA_BOOLEAN = "extra_boolean";

	public static String EXTRA_TITLE = "extra_titile";

	public static String EXTRA_Relative="extra_relative";

	public static String EXTRA_Fromadd="extra_fromadd";

	public static String EXTRA_HTTPRESULT = "httpresult";

	public static String EXTRA_GOODS_ID_COUPON = "extra_goods_id_coupon";
	public static String EXTRA_COUPON = "extra_coupon";
	public static String EXTRA_GOODS_NUMBER_COUPON = "extra_goods_number_coupon";
	public static String EXTRA_STARTACTIVITY = "EXTRA_STARTACTIVITY";
	public static String EXTRA_MAINTAB_GOTO = "EXTRA_MAINTAB_GOTO";
	/**id*/
	public static String EXTRA_ID = "extra_id";

	public static String EXTRA_CATEGORY = "extra_category";
	public static String EXTRA_CATEGORY_TYPE = "extra_category_type";

	/**是否需要刷新 我的列表页面 通过网络*/
	public static boolean IS_REFRESH_PROFILE_HTTP = false;
	/**是否需要刷新 我的 用户信息*/
	public static boolean IS_REFRESH_PROFILE_USER = false;


	/**是否需要刷新 首页随访列表*/
	public static boolean IS_REFRESH_HOMEFRAGMENT = false;
 
	/**是否需要刷新健康fragment的用户列表*/
 	public static boolean IS_REFRESH_HEALTHFRAGMENT_USER = false;
	
	/**强制刷新 首页列表*/
	public static boolean IS_REFRESH_WITHOUT_CHECK = false;
	
	/**是否需要刷新 康复步骤*/
	public static boolean IS_REFRESH_RECOVERY_STEPS = false;

	/**清除科室，职称搜索条件*/
	public static boolean IS_CLEAR_SEARCH_DOCTOR = false;

	/** 广点通 生产环境二维码切换开关*/
	public static boolean IS_SCAN_LOGO_SWITCH = false;

	/** 未读消息数量*/
	public static int MSG_COUNT = 0;

	/**
	 * Chinese display labels for the task categories.
	 */
	public static String DOCTOR_ADVICE_CN= "主要医嘱";
	public static String EXAMINATION_CN="检查/检验";
	public static String MEDICAL_CN="用药";
	public static String QUESTIONNAIRE_CN="病情反馈";
	public static String SCALE_CN="量表";
	public static String OUT_PATIENT_CN="门诊随访";
	public static String EMERGENCY_CN="紧急情况";
	public static String SHUKANGMOBILE="400-993-2111";

	/**会话列表排列*/
	public static void setConversationOrder(Context context, String sessionId, boolean addJsonString) {
		// An empty string is the default when nothing is stored yet, so the first call starts from
		// an empty map.
		String jsonString = SharedPreferencesTool.getSharedPreferences(context, PathUtil.SP_CONVERSATION_ORDER, "");
		HashMap<String, Long> map;
		if(!TextUtils.isEmpty(jsonString)){
			Gson gson = new Gson();
			// The anonymous TypeToken subclass keeps the generic type, so Gson builds a HashMap
			// with String keys and Long values.
			map = gson.fromJson(jsonString, new TypeToken<HashMap<String, Long>>() {
			}.getType());
		} else {
			map = new HashMap<String, Long>();
		}
		// Adding stamps the id with the current time and overwrites any earlier stamp, so adding
		// twice only refreshes the time. Removing an id that is not present leaves the map
		// unchanged.
		if(addJsonString){
			map.put(sessionId, TimerTool.getCurrentTime());
		} else {
			map.remove(sessionId); //移除排序时间，恢复顺序时间
		}
		// The whole map is serialized and written back on every call, so the last write replaces
		// the stored value.
		SharedPreferencesTool.setEditor(context, PathUtil.SP_CONVERSATION_ORDER, GsonUtil.toJson(map));
	}
	/**会话列表排列*/
	public static List<ConversationDomain> getConversationOrder(Context context, List<ConversationDomain> beanList) {
		// A null or empty list is returned as is, and preferences are not read.
		if(beanList == null || beanList.size() == 0){
			return  beanList;
		}
		String jsonString = SharedPreferencesTool.getSharedPreferences(context, PathUtil.SP_CONVERSATION_ORDER, "");
		// When no map is stored, every item keeps its current order value.
		if(!TextUtils.isEmpty(jsonString)){
			Gson gson = new Gson();
			HashMap<String,Long> map = gson.fromJson(jsonString, new TypeToken<HashMap<String, Long>>(){}.getType());
			for (ConversationDomain bean : beanList){
				// Only conversations whose groupId has a stamp get a new order. For example, with
				// a stored map {"g1":1000} and a list holding g1 and g2, g1.order becomes 1000 and
				// g2.order is left as it was.
				if(map.containsKey(bean.groupId)){
					bean.order = map.get(bean.groupId);
				}
			}
		}
		// The same list object is returned, with its items changed in place; this method assigns
		// order values but does not sort the list.
		return beanList;
	}

}
