/*
 * Wraps the default bus of org.simple.eventbus. A subscriber is added with registerEventBus and
 * removed with unRegisterEventBus. Senders post a BaseEvent under a string tag, and only
 * registered subscribers listening on the same tag receive it. The tag constants here are the
 * shared names that both sides must use.
 */
package com.torsavel.postop.doctor.android.comm.uitl;

import com.torsavel.postop.doctor.android.domain.patient.CasesDomain;
import com.torsavel.postop.doctor.android.events.BaseEvent;
import com.torsavel.postop.sdk.android.business.log.LogHelper;

import org.simple.eventbus.EventBus;

/**
 *         EventBus帮助类
 */
public class EventBusUtil {
	// 注册 EventBus
	public static void registerEventBus(Object subscriber) {
		// The default bus keeps the subscriber until unRegisterEventBus is called with the same
		// object, so calls should be paired with the subscriber's lifecycle.
		EventBus.getDefault().register(subscriber);
	}

	// 解绑 EventBus
	public static void unRegisterEventBus(Object subscriber) {
		EventBus.getDefault().unregister(subscriber);
	}


	// 重新请求数据   往随访列表fragment中发送消息
	public final static String REFRESH_PATIENT_HOME_PAGE = "refresh_patient_home_page";

	//往消息列表fragment中发送消息   有新的聊天消息
	public final static String GET_NEW_IM_MESSAGE_FOR_CONVERSATION = "get_new_im_message_for_conversation";

	/**
	 * The tag strings are the only link between poster and receiver, so they must stay unique and
	 * unchanged on both sides.
	 */
	public final static String REFRESH_PATIENT_DATA_FRAGMENT_TNM = "refresh_patient_data_fragment_tnm";//更新诊断名称与分期
	public final static String REFRESH_PATIENT_DATA_FRAGMENT_TNMLIST = "refresh_patient_data_fragment_tnmlist";//更新主要医嘱

	//往消息列表fragment中发送消息   有新的聊天消息
	public final static String GET_NEW_IM_MESSAGE = "get_new_im_message";
	//关闭批量发送课程页面
	public final static String EVENTBUS_CLOSE_ASSEMBLE_COURSE = "eventbus_close_assemble_course";
	//更新与某个患者的聊天页面
	public final static String EVENTBUS_REFRESH_CHAT = "eventbus_refresh_chat";

	//通知更新消息列表（新消息小红点，最新一条消息显示）
	public final static String EVENTBUS_REFRESH_CONVERSATIONFRAGMENT = "eventbus_refresh_conversationfragment";
	//通知更新消息列表系统通知小红点
	public final static String EVENTBUS_REFRESH_CONVERSATIONFRAGMENT_SYSNOTICECOUNT = "eventbus_refresh_conversationfragment_sysnoticecount";
	//通知更新消息列表指导助理小红点
	public final static String EVENTBUS_REFRESH_CONVERSATIONFRAGMENT_WORKGROUPNOTICECOUNT = "eventbus_refresh_conversationfragment_workgroupnoticecount";

	//刷新课程详情
	public final static String EVENTBUS_REFRESH_COURSE_DETAIL = "eventbus_refresh_course_detail";
	//刷新课程列表
	public final static String EVENTBUS_REFRESH_COURSE_MAIN = "eventbus_refresh_course_main";
	//选择任务时推送这个事件
	public final static String EVENTBUS_REFRESH_WHEN_ACTION_CELECTION = "eventbus_refresh_when_action_celection";

	//工作小组通知更新
	public final static String EVENTBUS_REFRESH_WORKGROUPNOTICE = "eventbus_update_workgroupnotice";



	/**
	 * Codes carried inside a BaseEvent. postBaseRefreshEvent sends NEED_REFRESH as its payload.
	 */
	public static final Integer NEED_REFRESH = 1; // 通知刷新
	public static final Integer BACK_FORWORD = 2; // 返回上一级

	/**
	 * 发布通知刷新事件
	 *
	 * @param eventTag 事件名称
	 */
	public static void postBaseRefreshEvent(String eventTag) {
		// The event carries only the refresh code; the tag decides which screens react. The log
		// line is written after the post call returns.
		EventBus.getDefault().post(new BaseEvent(NEED_REFRESH), eventTag);
		LogHelper.i("EventBus","post "+eventTag);
	}

	/**
	 * 发布携带CasesDomain的事件
	 */
	public static void postExtraCaseDomain(CasesDomain casesDomain,String eventTag){
		// Generic types are erased at runtime, so this event is a plain BaseEvent like the ones
		// from postExtraObject. Receivers tell them apart by tag and must cast the payload
		// themselves.
		EventBus.getDefault().post(new BaseEvent<CasesDomain>(casesDomain),eventTag);
	}

	/**
	 * 发布携带任意对象的事件
	 */
	public static void postExtraObject(Object object,String eventTag){
		// Any object, including null, is wrapped unchanged; the receiver on this tag must know the
		// payload's type.
		EventBus.getDefault().post(new BaseEvent<Object>(object),eventTag);
	}
}
