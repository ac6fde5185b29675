/*
 * Maps rel strings carried in ActionDomain objects to the screens, icons and labels the app uses
 * for them. Each rel is a string constant. A static block fills four ArrayMaps keyed by those
 * constants once, when the class is first initialised, and no shown method changes them
 * afterwards. The navigation methods read the rel from an ActionDomain, look up its Activity class
 * in the rel-to-screen map and start it. They return false when the action, its rel or the mapping
 * is missing. The list helpers pick one ActionDomain out of a list by exact or substring rel
 * match, and viewBindGoActivity ties such an action to a click.
 */
package com.torsavel.postop.doctor.android.comm.uitl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.view.View;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.ui.acitivty.course.ActionLibActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.course.AssembleCourseActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.course.CourseDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.course.CourseHomeActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.course.CourseMainActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.course.CourseWebDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.course.SendToPatientActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeCategoryListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeLibActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeMainActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeSearchListActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.KnowledgeSearchListActivityV3;
import com.torsavel.postop.doctor.android.ui.acitivty.knowledge.SendToPatientActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.msg.GroupDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.msg.MyGroupActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.msg.NoticeListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.msg.WorkGroupNoticeDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.msg.WorkGroupNoticeListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.AcceptPatientActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.AddNewPatientActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCaseDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCategoryListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCreateFollowActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientFeedbackActivtiy;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientHistoryCaseListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientKeyIndexActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientSF1Activity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientSearchActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.SelectPatientTagsActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddIndicatorRecordActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddRecordFilloutScaleActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddRecordSelectPatientIndicatorsActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddRecordSelectScaleOrQuestionaireActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddRecordTeletextOrExaminationActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow.PatientFollowDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow.PatientFollowScaleListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow.PatientScaleDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.AddMemberActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.CreateDiseaseActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.CreateNewFollowActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.CreateWorkspaceActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.DepartmentSelectActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.DoctorECardActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.DoctorECardEditActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.EvaluateAndShareActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.HospitalSearchActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.MemberDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.MyCustomerTemplateListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.MyFollowFactoryActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.MyTemplateListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.MyWorkspaceActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.PennantsListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SearchDoctorActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SearchPlanDiseaseActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SearchRegionActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SearchWorkspaceActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SelectOperationActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.ShukangStatisticsActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SystemFollowupQuestionareListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.WeeklyReceiveReportActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.WorkspaceDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.WorkspaceInviteByMobileActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.settings.FeedbackActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.settings.TemplateFeedbackActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.WebDetailActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.Iterator;
import java.util.List;

/**
 * Holds no instance state; every member is static and reads the maps built in the static block.
 */
public class RelUtil {


    /**
     * These four rels are final, but most rels below are plain mutable statics. A map key is the
     * string a field held when the static block ran. Reassigning a non-final rel later therefore
     * leaves the maps keyed by the old value, and lookups with the new value find nothing.
     */
    public static final String APP_HTML5_ADVERTISEMENT = "app.html5.advertisement";// 广告
    public static final String API_DXW_SHOP_COUPONDETAIL = "api.dxw.shop.couponDetail";//优惠劵详情
    public static final String SYS_U_FEEDBACK = "sys.u.feedback";// 意见反馈
    public static final String APP_U_GUIDE_DETAIL_OPIONION = "app.u.guideDetail.opionion";


    /**
     * Not final, yet it keys both activityParams and iconParams, so its value must not change
     * after class initialisation.
     */
    public static String DR_TPL_LIST = "dr.tpl.list.custom-tpl.custom";// 我的方案列表
    public static final String DR_SEARCH_PATIENT = "dr.search.patient";// 分享病例
    public static final String DR_FUP_MODIFYHANDLINGRECORD = "dr.fup.modifyHandlingRecord";//图文跳详情
    public static final String DR_COURSE_DETAIL = "dr.course.detail";//课程详情
    public static final String DR_IM_PHYSICALSIGNS = "dr.im.physicalSigns";
    public static final String DR_IM_GROUPID_TRANSFER = "dr.im.groupId.transfer";//普通医生IM GroupId 转换
    public static final String APP_U_GUIDE_PATIENT_UI = "app.u.guide.patient.ui";//选择推送患者
    public static final String APP_U_SEARCHGUIDE = "app.u.searchGuide";//知识库搜索跳转
    public static final String APP_U_GUIDEDETAIL = "app.u.guideDetail";//知识详情H5跳转
    public static final String DR_MYCARD = "dr.myCard";//我的名片


    /**
     * Only some rels from here on are keys in the maps. Any rel absent from activityParams, such
     * as this one, makes every goActivity method return false.
     */
    public static String HTML_JS_CALL = "html.js.call";// 拨打电话
    public static String HTML_JS_SHARE = "html.js.share";
    public static String HTML_JS_SHAREFRIEND = "html.js.shareFriend";
    public static String HTML_JS_QR = "html.js.qr";
    public static String SYS_VERSION = "sys.version";// 版本更新
    public static String SYS_GETTOKEN = "sys.getToken";// 获取Token
    public static String APP_U_GETUSER = "app.u.getUser";// 获取用户信息
    public static String SYS_U_LOGIN = "sys.u.login";
    public static String APP_IM_ERROR = "app.im.error";
    public static String API_HTML5_COUPONDETAIL = "api.html5.couponDetail";//优惠劵
    public static String API_DXW_MY_COUPONDETAIL = "api.dxw.my.couponDetail";//我的优惠劵
    public static String API_HTML5_AD = "api.html5.ad";
    public static String APP_DR_HTML5 = "app.dr.html5";
    public static String DR_BASE_WEBVIEW = "dr.base.webView";
    public static String API_DXW_SHOP_SUCCESSEXCHANGE = "api.dxw.shop.successExchange";// 免费领取
    public static String API_DXW_COUPON_CHECK = "app.dxw.coupon.check";// 优惠劵核销
    public static String DR_IM_GROUP_DISTURBALL = "dr.im.group.disturbAll";//接收全部信息
    public static String APP_U_SUKANGSTAT = "app.u.sukangStat";//术康报告
    public static String APP_U_MYGUIDE = "app.u.myGuide";//我的知识
    public static String SYS_U_GETRANDCODE = "sys.u.getRandCode";
    public static String DR_TEAM_GETTEAMLIST = "dr.team.getTeamList"; //我的工作组
    public static String DR_WORKLOG_WEEKRECEIVE = "dr.workLog.weekReceive";// 周收录统计
    public static String APP_HTML5_AD = "app.html5.ad";
    public static String APP_U_EDITMYCARD = "app.u.editMyCard"; // 编辑我的名片
    public static String APP_U_ALLDISEASE = "app.u.allDisease"; // 所有疾病
    public static String DR_PORTAL_GETSYSNOTICES = "dr.portal.getSysNotices";//系统通知
    public static String DR_TPL_DIAGNOSIS_SEARCH = "dr.tpl.diagnosis.search"; //搜素术前诊断结果
    public static String APP_U_DISEASEDETAIL = "app.u.diseaseDetail"; // 疾病详情
    public static String APP_U_CREATEDISEASE = "app.u.createDisease"; // 创建疾病
    public static String APP_U_MYFLAG = "app.u.myFlag"; // 我的旗帜
    public static String APP_MAIN_HOME = "app.main.home"; //  首页-我的工作组
    public static String APP_U_WORKGROUP_CREATE = "app.u.workGroup.create"; // 创建工作组
    public static String SYS_U_LOGOUT = "sys.u.logout";            // 退出登录
    public static String APP_A_CREATEDATA = "dr.tpl.diagnosis.create";            // 术前诊断创建资料
    public static String DR_TPL_OPERATION_CREATE = "dr.tpl.operation.create";          // 术后诊断创建资料
    public static String APP_U_WORKGROUP_AGREE = "app.u.workGroup.agree";          // 同意组建工作组
    public static String APP_U_WORKGROUP_RETRY = "app.u.workGroup.retry";          // 重试
    public static String APP_U_WORKGROUP_REFUSE = "app.u.workGroup.refuse";          // 拒绝组建工作组
    public static String APP_U_WORKGROUP_CANCLE = "app.u.workGroup.cancle";          // 删除申请记录
    public static String APP_U_WORKGROUP_APPLICATION = "app.u.workGroup.application";          // 申请加入工作组
    public static String DR_IM_WORK_DETAIL = "dr.im.work.detail";          // 工作组详情
    public static String APP_U_EDITUSER_HEAD = "app.u.editUser.head";
    public static String APP_U_EDITUSER = "app.u.editUser";
    public static String DR_TPL_DIAGNOSIS_SUGGESTION = "dr.tpl.diagnosis.suggestion";//  术前诊断推荐
    public static String DR_TPL_OPERATION_SUGGESTION = "dr.tpl.operation.suggestion";//  术后诊断推荐
    public static String SYS_U_REGISTER = "sys.u.register";         // 注册
    public static String DR_FUP_TAG_CHOSELIST = "dr.fup.tag.choseList";//  选择患者标签
    public static String SYS_U_SETPWD = "sys.u.setPwd"; //设置密码
    public static String SYS_U_SETNEWPWD = "sys.u.setNewPwd"; //忘记密码重置
    public static String DR_U_LOCHOSPITAL = "dr.u.locHospital"; //选择经济区域中获取当前位置
    public static String DR_CASE_PREPARE = "dr.case.prepare"; //  创建病例在准备阶段
    public static String DR_REGISTER_PROTOCOL = "dr.register.protocol"; // 注册 使用协议
    public static String DR_PRIVACY_PROTOCOL = "dr.privacy.protocol"; // 隐私规则
    public static String DR_U_REGION_SEARCH = "dr.u.region.search"; // 获取全部地区
    public static String APP_U_DEPT = "app.u.dept"; // 科室
    public static String DR_TPL_LIST_STANDARD_TPL_DIAGNOSIS = "dr.tpl.list.standard-tpl.diagnosis"; //术前
    public static String DR_CASE_HISTORY_DETAIL = "dr.case.history.detail"; //历史病例详情
    public static String DR_U_HOSPITAL_SEARCH = "dr.u.hospital.search"; //医院搜索
    public static String SYS_UPLOADFILE = "sys.uploadFile"; //  图片上传
    public static String DR_IM_MSG = "dr.im.msg"; // IM
    public static String DR_IM_SEND = "dr.im.send"; // IM发送
    public static String APP_MAIN_PATIENT = "app.main.patient"; // 患者列表
    /**
     * The two patient-manage rels differ only by the .v31 suffix, and neither is a key in
     * activityParams.
     */
    public static String APP_PATIENT_MANAGE = "dr.portal.patient.manage"; // 患者列表
    public static String APP_PATIENT_MANAGE_V31 = "dr.portal.patient.manage.v31"; // 患者列表
    public static String DR_FUP_GETFEEDBACKDETAIL = "dr.fup.getFeedbackDetail"; // 获得随访反馈详情
    public static String DR_HEALTHDATA_TASKDETAIL = "dr.healthData.taskDetail"; // 获得图文随访反馈详情
    public static String DR_FUP_ADDFEEDBACK = "dr.fup.addFeedback"; // 患者反馈页面
    public static String DR_HEALTHDATA_RECORD_COMMENT = "dr.healthData.record.comment"; // 图文随访回复留言
    public static String DR_HEALTHDATA_RECORD_IMAGE = "dr.healthData.record.image"; // 图文随访回复图片
    public static String DR_FUP_GETSCALECHART = "dr.fup.getScaleChart"; // 获取量表key图
    /**
     * Both category-list versions, with and without .v31, open PatientCategoryListActivity, so
     * either server version reaches the same screen.
     */
    public static String DR_CASE_LIST_BYCATEGORY = "dr.case.list.byCategory"; // 获取全部病例的分类列表
    public static String DR_CASE_LIST_BYCATEGORY_V31 = "dr.case.list.byCategory.v31"; // 获取全部病例的分类列表 v3.1版本

    public static String APP_PATIENT_APPLYLIST = "app.patient.applyList"; // 申请信息列表
    public static String DR_CASE_LIST_UNFOLLOWUP = "dr.case.list.unFollowup"; // 未随访列表
    public static String DR_FUP_ADDCASE = "dr.fup.addCase"; // 新建病例
    public static String DR_FUP_CASE_SEARCH = "dr.fup.case.search"; // 通过快速搜索界面
    public static String APP_PATIENT_PATIENTHOMEPAGE = "app.patient.patientHomepage"; // 患者详情
    public static String DR_CASE_DETAIL = "dr.case.detail"; // 全部资料页面
    public static String DR_WORKLOG_GETCASEDYNAMIC = "dr.workLog.getCaseDynamic"; // 获取患者动态信息列表
    public static String DR_FUP_ADDHANDLINGRECORD = "dr.fup.addHandlingRecord"; // 添加处理记录
    public static String DR_CASE_SEARCH = "dr.case.search"; // 病例搜索
    public static String DR_TEAM_APPLYPATIENTDETAIL = "dr.team.applyPatientDetail"; // 患者申请详情
    public static String DR_TPL_ASSOCIATIONS = "dr.tpl.associations"; // 获取私人定制随访列表推荐
    public static String DR_CASE_MODIFY = "dr.case.modify"; // 修改病例
    public static String DR_QUE_FEEDBACK = "dr.que.feedback"; // 反馈列表
    public static String DR_CASE_FINDCASEBYMOBILE = "dr.case.findCaseByMobile"; // 病例绑定界面
    public static String DR_FUP_ADDTAG = "dr.fup.addTag"; // 添加常用标签
    public static String DR_BASE_UPLOADFILE = "dr.base.uploadFile"; // 图片上传
    public static String DR_FUP_OPENGENERALPHYSICALSIGNS = "dr.fup.openGeneralPhysicalSigns";// 量表添加物理指标
    public static String DR_CASE_ADD = "dr.case.add";  // 新建病例
    public static String DR_CASE_CLONE = "dr.case.clone";  // 复制病例
    public static String DR_CASE_HISTORY = "dr.case.history"; // 历史病例页面
    public static String DR_TPL_DETAIL = "dr.tpl.detail"; // 实例详情信息
    public static String DR_TPL_SACLE_LIST = "dr.tpl.sacle.list"; // 获取量表实例列表
    public static String DR_TPL_MEDICINE = "dr.tpl.medicine";
    public static String DR_TPL_CATEGORY = "dr.tpl.category"; // 获取模版列表
    public static String DR_TPL_UPDATE = "dr.tpl.update"; // 保存模板修改
    public static String DR_IM_GROUPONE_DETAIL = "dr.im.groupOne.detail"; // 单独做过互动的患者详情页面
    public static String DR_FUP_INSTANCE_DELETE = "dr.fup.instance.delete"; // 删除随访信息
    public static String DR_TPL_SAVE = "dr.tpl.save"; // 保存模板
    public static String DR_FUP_INSTANCE_MODIFY = "dr.fup.instance.modify"; // 修改发货信息
    public static String DR_FUP_INSTANCE_TERMINATE = "dr.fup.instance.terminate"; // 终止随访方案实例
    public static String DR_TPL_LIST_STANDARD_TPL_CASE = "dr.tpl.list.standard-tpl.case"; // 摘出自定义
    public static String DR_TPL_LIST_CUSTOM_TPL_INSTANCE = "dr.tpl.list.custom-tpl.instance"; // 随访进度
    public static String DR_FUP_INSTANCE_PUBLISH = "dr.fup.instance.publish"; // 发药
    public static String DR_CASE_REINVITEPATIENT = "dr.case.reInvitePatient"; // 重新邀请患者
    public static String MY_DEFINE_CREATE_FOLLOW = "my_define_create_follow"; // 创建表单
    public static String MY_DEFINE_CREATE_CASE = "my_define_create_case"; // 创建病例表单
    public static String DR_QUE_MY_DETAIL = "dr.que.my.detail"; // 我的表单详情
    public static String DR_QUE_MY = "dr.que.my"; // 我的表单
    public static String DR_QUE_SEARCH = "dr.que.search"; // 选择手术随访内容
    public static String DR_QUE_CREATE = "dr.que.create"; // 新建手术随访内容
    public static String DR_QUE_MY_DIAGNOSIS = "dr.que.my.diagnosis"; // 点击“手术方案”
    public static String DR_DIAGNOSIS_MY = "dr.diagnosis.my"; // 我的诊断
    public static String DR_U_SHARESOFTWARE = "dr.base.evaluateShare"; // 评价分享
    public static String DR_TPL_OPERATION_SEARCH = "dr.tpl.operation.search"; // 术后诊断
    /**
     * The two instance-detail rels go to different screens: the plain one opens
     * PatientFollowDetailActivity and the one ending in 1 opens PatientKeyIndexActivity.
     */
    public static String DR_FUP_INSTANCE_DETAIL = "dr.fup.instance.detail"; // 跳转到适合显示的随访页面
    public static String DR_FUP_INSTANCE_DETAIL1 = "dr.fup.instance.detail1"; // 跳转到适合显示的随访页面
    /**
     * This value follows the app's package naming rather than the dotted rel form and is not a key
     * in any map here.
     */
    public static String BROADCAST_ACTION_WXPAY = "com.torsavel.postop.doctor.android.action.wxpay.result";
    public static String DR_FUP_GETHANDLINGRECORD = "dr.fup.getHandlingRecord";// IM 获取随访内容
    public static String DR_IM_GROUP_INFO = "dr.im.group.info";// 群信息
    public static String DR_IM_GROUPMORE_DETAIL = "dr.im.groupMore.detail";// 多个患者部详情页面
    public static String DR_OTHERCARD = "dr.otherCard";//患者信息详情
    public static String DR_TEAM_ADDTEAM = "dr.team.addTeam";// 创建工作组
    public static String DR_TEAM_DOCTOR_SEARCH = "dr.team.doctor.search";//// 增加成员
    public static String DR_TEAM_INVITEDOCTORTOTEAM = "dr.team.inviteDoctorToTeam";// 邀请大夫
    public static String DR_TEAM_DOCTOR_SEARCH_ALL = "dr.team.doctor.search.all";//// 查找同事
    public static String DR_TEAM_TEAMDOCTORINFO = "dr.team.teamDoctorInfo";// 本工作组内大夫
    public static String DR_TEAM_INVITEDOCTOR = "dr.team.inviteDoctor";// 邀请加入
    public static String DR_TEAM_SEARCHTEAM = "dr.team.searchTeam";// 查找工作组
    public static String DR_CASE_GET = "dr.case.getCase";// 病例详情
    public static String DR_HEALTHDATA_INDICATOR_RECORD_CHART = "dr.healthData.indicator.record.chart";//图表
    public static String DR_CHAT_PREVIEW_QUE_ETAILE = "dr.chat.preview.que.detail";// IM随访问卷
    public static String DR_CHAT_PREVIEW_SCALE_ETAILE = "dr.chat.preview.scale.detail";//IM量表
    public static String DR_CHAT_PREVIEW_INDICATORS_ETAILE = "dr.chat.preview.indicators.detail";// IM关键指标
    /**
     * This rel and the next both open AddRecordTeletextOrExaminationActivity. Each also has an
     * icon and a label in the add-record maps.
     */
    public static String DR_HEALTHDATA_ADDCHECKANDTEST = "dr.healthData.addCheckAndTest";// 检查检验
    public static String DR_HEALTHDATA_ADDIMAGEANDTEXT = "dr.healthData.addImageAndText";// 图文记录
    public static String DR_IM_QUE_DETAIL = "dr.im.que.detail";// 患者消息列表其他页面的量表
    public static String DR_IM_SCALE_DETAIL = "dr.im.scale.detail";// 患者消息列表量表
    /**
     * This rel is one of the five that appear in activityParams and in both add-record maps.
     */
    public static String DR_HEALTHDATA_DEFAULTINDICATORLIST = "dr.healthData.defaultIndicatorList";// 关键指标
    /**
     * DR_IM_QUES and DR_IM_SCALES share AddRecordSelectScaleOrQuestionaireActivity and also have
     * add-record icons and labels.
     */
    public static String DR_IM_QUES = "dr.im.ques"; // 医生患者IM查看随访问卷
    public static String DR_IM_SCALES = "dr.im.scales"; // 医生患者IM查看量表
    public static String DR_HEALTHDATA_ALLINDICATORLIST = "dr.healthData.allIndicatorList";//其他页面点击关键指标
    public static String DR_PORTAL_GETMESSAGECOUNT = "dr.portal.getMessageCount";//获取消息总数
    public static String FOLLOW_category = "dr.portal.getMessageCount";//随访方案列表
    public static String DR_TPL_CATEGORY_ADD = "dr.tpl.type.add";//模版添加
    public static String DR_TEMPLATE_QUES = "dr.template.ques";// 选择模板
    public static String DR_TPL_SACLE_DETAIL = "dr.tpl.sacle.detail";//量表查看详情
    public static String DR_IM_MSGONE = "dr.im.msgOne";//单独会话

    public static String DR_TEAM_NOTICELIST = "dr.team.noticeList";//工作组通知
    // IM专用
    public static String TAG_FOR_CHAT = ".*.chat";//IM专用
    /**
     * Built by concatenation at class initialisation: "dr.case.detail" + ".*.chat" gives the
     * literal key "dr.case.detail.*.chat". ArrayMap.get compares keys with equals, so ".*" is not
     * a wildcard. Only a rel with exactly that text reaches PatientDetailActivity through this
     * entry, while getLinkDomianContainRel with "dr.case.detail" also matches it by substring.
     */
    public static String DR_CASE_DETAIL_FOR_CHAT = DR_CASE_DETAIL + TAG_FOR_CHAT;//就诊 专用
    public static String TAG_FOR_DYNAMIC = ".*.dynamic";// 患者忠动态rel标签
    public static String DR_TEAM_TEAMINVITEINFO = "dr.team.teamInviteInfo";//工作组邀请信息
    public static String SYS_QRCODE = "sys.QRCode";//扫描跳转
    public static String DR_GUIDE_MAIN = "dr.guide.main";//知识库主页面
    public static String DR_GUIDE_CREATE = "dr.guide.create";//新建知识
    public static String DR_GUIDE_LIBRARY = "dr.guide.library";//知识库
    public static String DR_GUIDE_SEARCH_MAIN = "dr.guide.search.main";//知识库搜索
    public static String DR_GUIDE_CATEGORY = "dr.guide.category";//知识分组
    public static String APP_U_GUIDE_PART = "app.u.guide.part";//知识分组列表
    public static String DR_COURSE_MOTION_MAIN = "dr.course.motion.main";//我家运动
    public static String DR_COURSE_PERSONAL_INIT = "dr.course.personal.init";//新建运动方案
    public static String DR_COURSE_SPORT_DETAIL = "dr.course.sport.detail";//运动方案详情
    public static String DR_COURSE_CATEGORY = "dr.course.category";//选择运动方案
    public static String DR_COURSE_ACTION_RELATIONS = "dr.course.action.relations";//动作库
    public static String DR_COURSE_CATEGORY_LIST = "dr.course.category.list";

    /**
     * Maps each rel to the Activity class to open, and stays null until the static block assigns
     * it. Static initialisers run in textual order, so these "= null" lines run before the block
     * and the block's assignments are what remain. Moving one of them below the block would reset
     * its map to null.
     */
    static ArrayMap<String, Class<?>> activityParams = null;
    /**
     * Maps a rel to a drawable resource id, read only through getIconParams.
     */
    static ArrayMap<String, Integer> iconParams = null;
    /**
     * Maps a rel to a drawable selector for the add-record entries. Its key set is the same five
     * rels as addHangdingRecordTextParams, so every rel that has an icon also has a label.
     */
    static ArrayMap<String, Integer> addHangdingRecordIconParams = null;
    /**
     * Maps the same five add-record rels to literal label strings, read through
     * getAddHandingRecordTextParams.
     */
    static ArrayMap<String, String> addHangdingRecordTextParams = null;

    static {
        // Each put stores one rel. A later put with an equal key replaces the earlier value, so
        // the last line for a rel decides its screen. Several rels share one Activity class, and
        // the ActionDomain handed to the start call is what comes with each of them.
        activityParams = new ArrayMap<String, Class<?>>();


        // DR_IM_MSG and APP_MAIN_HOME both open MainTabActivity.
        activityParams.put(DR_IM_MSG, MainTabActivity.class);// IM

        // Advertisement, protocol, generic web-view and html5 rels all go to WebDetailActivity.
        activityParams.put(APP_HTML5_AD, WebDetailActivity.class);
        activityParams.put(APP_HTML5_ADVERTISEMENT, WebDetailActivity.class);
        activityParams.put(DR_REGISTER_PROTOCOL, WebDetailActivity.class);//注册
        activityParams.put(DR_PRIVACY_PROTOCOL, WebDetailActivity.class);//隐私规则
        activityParams.put(SYS_U_FEEDBACK, FeedbackActivity.class);// 反馈
        activityParams.put(DR_BASE_WEBVIEW, WebDetailActivity.class);
        activityParams.put(APP_DR_HTML5, WebDetailActivity.class);

        activityParams.put(DR_TPL_LIST, MyTemplateListActivity.class);// 我的方案列表

        activityParams.put(APP_U_SUKANGSTAT, ShukangStatisticsActivity.class);
        activityParams.put(APP_U_MYGUIDE, KnowledgeListActivity.class);// 我的知识
        activityParams.put(DR_MYCARD, DoctorECardActivity.class);//我的名片

        // DR_QUE_MY and DR_TEMPLATE_QUES share MyFollowFactoryActivity. DR_QUE_MY_DETAIL, further
        // down, goes to CreateNewFollowActivity like DR_QUE_CREATE.
        activityParams.put(DR_QUE_MY, MyFollowFactoryActivity.class);
        activityParams.put(DR_TEMPLATE_QUES, MyFollowFactoryActivity.class);
        activityParams.put(DR_QUE_CREATE, CreateNewFollowActivity.class);
        activityParams.put(DR_QUE_SEARCH, SystemFollowupQuestionareListActivity.class);
        activityParams.put(DR_QUE_FEEDBACK, TemplateFeedbackActivity.class);

        // DR_FUP_GETSCALECHART and DR_FUP_INSTANCE_DETAIL1 both open PatientKeyIndexActivity.
        activityParams.put(DR_FUP_GETSCALECHART,PatientKeyIndexActivity.class);

        activityParams.put(DR_U_SHARESOFTWARE, EvaluateAndShareActivity.class);
        // DR_TPL_DIAGNOSIS_SUGGESTION and DR_DIAGNOSIS_MY share SelectOperationActivity.
        activityParams.put(DR_TPL_DIAGNOSIS_SUGGESTION, SelectOperationActivity.class);
        activityParams.put(DR_WORKLOG_WEEKRECEIVE, WeeklyReceiveReportActivity.class);//周统计
        // Three rels share SearchPlanDiseaseActivityV2: the two search rels here and
        // DR_QUE_MY_DIAGNOSIS further down.
        activityParams.put(DR_TPL_DIAGNOSIS_SEARCH, SearchPlanDiseaseActivityV2.class); //搜素术前诊断结果
        activityParams.put(DR_TPL_OPERATION_SEARCH, SearchPlanDiseaseActivityV2.class);


        activityParams.put(DR_HEALTHDATA_INDICATOR_RECORD_CHART, PatientSF1Activity.class);//图表
        activityParams.put(APP_U_MYFLAG, PennantsListActivity.class); // 我的旗帜
        activityParams.put(APP_U_EDITMYCARD, DoctorECardEditActivity.class); // 编辑我的名片

        activityParams.put(APP_MAIN_HOME, MainTabActivity.class); // 首页-我的工作组
        // Both the pre-operative and post-operative create rels open the same
        // CreateDiseaseActivity.
        activityParams.put(APP_A_CREATEDATA, CreateDiseaseActivity.class); // 术前诊断创建疾病
        activityParams.put(DR_TPL_OPERATION_CREATE, CreateDiseaseActivity.class); // 术后诊断创建疾病
        activityParams.put(APP_U_DEPT, DepartmentSelectActivity.class); // 科室

        activityParams.put(DR_U_HOSPITAL_SEARCH, HospitalSearchActivityV2.class); // 选择医院
        activityParams.put(DR_TPL_LIST_STANDARD_TPL_CASE, MyCustomerTemplateListActivity.class); // 病例列表
        activityParams.put(APP_U_DISEASEDETAIL, PatientFollowDetailActivity.class); // 疾病详情
        activityParams.put(DR_FUP_INSTANCE_DETAIL, PatientFollowDetailActivity.class); // 更新病例为跳转到适合显示的随访页面
        activityParams.put(DR_FUP_INSTANCE_DETAIL1, PatientKeyIndexActivity.class); // 跳转到适合显示的随访页面

        activityParams.put(DR_CHAT_PREVIEW_INDICATORS_ETAILE, AddRecordSelectPatientIndicatorsActivity.class);

        activityParams.put(DR_TPL_LIST_CUSTOM_TPL_INSTANCE, MyTemplateListActivity.class);
        activityParams.put(DR_TEAM_GETTEAMLIST, MyWorkspaceActivity.class); // 我的工作组
        // The literal equals the value of APP_U_GUIDEDETAIL, so a lookup with that constant also
        // resolves to WebDetailActivity.
        activityParams.put("app.u.guideDetail", WebDetailActivity.class); // H5

        activityParams.put(APP_U_WORKGROUP_CREATE, CreateWorkspaceActivity.class); // 创建工作组
        activityParams.put(DR_U_REGION_SEARCH, SearchRegionActivityV2.class); // 获取全部地区
        // DR_CASE_PREPARE, DR_FUP_ADDCASE and DR_CASE_ADD all open AddNewPatientActivity.
        activityParams.put(DR_CASE_PREPARE, AddNewPatientActivity.class); // 新建患者
        activityParams.put(DR_FUP_GETFEEDBACKDETAIL, PatientFeedbackActivtiy.class); // 术后随访填写物理指标
        activityParams.put(DR_HEALTHDATA_TASKDETAIL, PatientFeedbackActivtiy.class); // 图文随访谈话计划详情

        // Four list rels share PatientCategoryListActivity.
        activityParams.put(APP_PATIENT_APPLYLIST, PatientCategoryListActivity.class); // 申请信息
        activityParams.put(DR_CASE_LIST_UNFOLLOWUP, PatientCategoryListActivity.class); // 已过随访期
        activityParams.put(DR_CASE_LIST_BYCATEGORY, PatientCategoryListActivity.class); // 全部随访列表
        activityParams.put(DR_CASE_LIST_BYCATEGORY_V31, PatientCategoryListActivity.class); // 全部随访列表 v3.1
        activityParams.put(DR_FUP_ADDCASE, AddNewPatientActivity.class); // 取消邀请创建病例页面

        activityParams.put(DR_WORKLOG_GETCASEDYNAMIC, PatientDetailActivity.class); // 患者动态
        activityParams.put(DR_CASE_HISTORY, PatientHistoryCaseListActivity.class); // 病例详情-历史就诊记录列表
        activityParams.put(DR_FUP_TAG_CHOSELIST, SelectPatientTagsActivity.class); // 选择标签
        activityParams.put(DR_CASE_SEARCH, PatientSearchActivityV2.class); // 搜索病例
        activityParams.put(DR_TEAM_APPLYPATIENTDETAIL, AcceptPatientActivity.class); // 患者申请详情
        activityParams.put(DR_TPL_ASSOCIATIONS, PatientCreateFollowActivity.class); // 点击术后私人定制
        activityParams.put(APP_U_GUIDE_PATIENT_UI, SendToPatientActivity.class); //选择推送
        activityParams.put(APP_U_GUIDE_DETAIL_OPIONION, FeedbackActivity.class); //意见反馈
        activityParams.put(APP_U_SEARCHGUIDE, KnowledgeSearchListActivityV2.class); //知识库搜索


        activityParams.put(DR_TPL_DETAIL, PatientFollowDetailActivity.class); // 点击实例列表
        activityParams.put(DR_TPL_LIST_STANDARD_TPL_DIAGNOSIS, MyCustomerTemplateListActivity.class); // 术前方案跳转到术后只选择
        activityParams.put(DR_CASE_HISTORY_DETAIL, PatientCaseDetailActivity.class); // 病历详情
        activityParams.put(APP_PATIENT_PATIENTHOMEPAGE, PatientDetailActivity.class); // 患者主页详情
        // DR_CASE_DETAIL, DR_CASE_GET, APP_PATIENT_PATIENTHOMEPAGE, DR_WORKLOG_GETCASEDYNAMIC and
        // the chat variant all open PatientDetailActivity.
        activityParams.put(DR_CASE_DETAIL, PatientDetailActivity.class); // 全部资料
        activityParams.put(DR_CASE_GET, PatientDetailActivity.class); // 全部资料

        activityParams.put(DR_IM_WORK_DETAIL, WorkspaceDetailActivity.class); // 工作组详情
        activityParams.put(DR_TEAM_ADDTEAM, CreateWorkspaceActivity.class); // 新建工作组
        activityParams.put(DR_TEAM_DOCTOR_SEARCH, AddMemberActivity.class); // 添加成员
        activityParams.put(DR_TEAM_INVITEDOCTORTOTEAM, WorkspaceInviteByMobileActivity.class); // 邀请同事加入工作组
        activityParams.put(DR_TEAM_DOCTOR_SEARCH_ALL, SearchDoctorActivityV2.class); // 查找同事
        activityParams.put(DR_TEAM_TEAMDOCTORINFO, MemberDetailActivity.class); // 工作组 成员详情
        activityParams.put(DR_TEAM_SEARCHTEAM, SearchWorkspaceActivityV2.class); // 搜索工作组
        activityParams.put(DR_OTHERCARD, DoctorECardActivity.class); // 电子名片

        activityParams.put(DR_PORTAL_GETSYSNOTICES, NoticeListActivity.class); // 系统通知
        activityParams.put(DR_IM_GROUP_INFO, MyGroupActivity.class); // 群信息
        // The single-patient and multi-patient group detail rels share GroupDetailActivity.
        activityParams.put(DR_IM_GROUPONE_DETAIL, GroupDetailActivity.class); // IM群 详情
        activityParams.put(DR_IM_GROUPMORE_DETAIL, GroupDetailActivity.class); // IM群 详情
        activityParams.put(DR_CASE_ADD, AddNewPatientActivity.class); // 创建病例
        activityParams.put(DR_DIAGNOSIS_MY, SelectOperationActivity.class); // 选择术后诊断方案
        activityParams.put(DR_QUE_MY_DIAGNOSIS, SearchPlanDiseaseActivityV2.class); // 点击“手术方案”
        activityParams.put(DR_HEALTHDATA_ADDCHECKANDTEST, AddRecordTeletextOrExaminationActivity.class); // 检查检验记录
        activityParams.put(DR_HEALTHDATA_ADDIMAGEANDTEXT, AddRecordTeletextOrExaminationActivity.class); // 图文记录
        // Four IM preview and detail rels, for questionnaires and scales, go to
        // AddRecordFilloutScaleActivityV2.
        activityParams.put(DR_CHAT_PREVIEW_QUE_ETAILE, AddRecordFilloutScaleActivityV2.class); // IM 随访问卷
        activityParams.put(DR_CHAT_PREVIEW_SCALE_ETAILE, AddRecordFilloutScaleActivityV2.class); // IM量表
        activityParams.put(DR_IM_QUE_DETAIL, AddRecordFilloutScaleActivityV2.class); // IM 患者消息 随访问卷
        activityParams.put(DR_IM_SCALE_DETAIL, AddRecordFilloutScaleActivityV2.class); // IM 患者消息 量表
        activityParams.put(DR_QUE_MY_DETAIL, CreateNewFollowActivity.class); // 我的表单详情
        activityParams.put(DR_IM_QUES, AddRecordSelectScaleOrQuestionaireActivity.class); // 医生患者IM查看随访问卷
        activityParams.put(DR_IM_SCALES, AddRecordSelectScaleOrQuestionaireActivity.class); // 医生患者IM查看量表
        activityParams.put(DR_HEALTHDATA_DEFAULTINDICATORLIST, AddIndicatorRecordActivity.class); // 关键指标
        activityParams.put(DR_IM_PHYSICALSIGNS, AddIndicatorRecordActivity.class); // 添加指标
        activityParams.put(DR_HEALTHDATA_ALLINDICATORLIST, AddRecordSelectPatientIndicatorsActivity.class); // 其它页面点击关键指标
        activityParams.put(DR_TPL_SACLE_DETAIL, PatientScaleDetailActivity.class); // 量表查看详情
        activityParams.put(DR_TPL_SACLE_LIST, PatientFollowScaleListActivity.class); // 量表结果列表
        activityParams.put(DR_HEALTHDATA_INDICATOR_RECORD_CHART, PatientSF1Activity.class); // SF1
        activityParams.put(DR_TEAM_NOTICELIST, WorkGroupNoticeListActivity.class); // 工作组通知
        // The key here is the concatenated "dr.case.detail.*.chat", and it is matched by exact
        // equality.
        activityParams.put(DR_CASE_DETAIL_FOR_CHAT, PatientDetailActivity.class); // 对话界面进入就诊详情
        activityParams.put(DR_TEAM_TEAMINVITEINFO, WorkGroupNoticeDetailActivity.class); // 工作组通知详情

        // The knowledge rels map to their own screens, except DR_GUIDE_CATEGORY and
        // APP_U_GUIDE_PART, which share KnowledgeCategoryListActivity.
        activityParams.put(DR_GUIDE_MAIN, KnowledgeMainActivity.class); // 知识库主页面
        activityParams.put(DR_GUIDE_LIBRARY, KnowledgeLibActivity.class); // 知识库
        activityParams.put(DR_GUIDE_SEARCH_MAIN, KnowledgeSearchListActivityV3.class); // 知识库搜索
        activityParams.put(DR_GUIDE_CATEGORY, KnowledgeCategoryListActivity.class);// 知识分组
        activityParams.put(APP_U_GUIDE_PART, KnowledgeCategoryListActivity.class); //  知识库分组列表


        // Course rels, each mapped to its own course screen.
        activityParams.put(DR_COURSE_MOTION_MAIN, CourseMainActivity.class); //  我家运动
        activityParams.put(DR_COURSE_PERSONAL_INIT, AssembleCourseActivity.class); //  新建
        activityParams.put(DR_COURSE_SPORT_DETAIL, CourseDetailActivity.class); //  运动方案详情
        activityParams.put(DR_COURSE_CATEGORY, CourseHomeActivity.class); //  选择运动方案
        activityParams.put(DR_COURSE_ACTION_RELATIONS, ActionLibActivity.class); //  选择动作
        activityParams.put(DR_COURSE_DETAIL, CourseWebDetailActivity.class); //  课程详情

        activityParams.put(DR_SEARCH_PATIENT, SendToPatientActivityV2.class); //  分享患者

        // Only the rels put into this map are valid arguments to getIconParams. Any other rel
        // throws there, including one that has a screen in activityParams.
        iconParams = new ArrayMap<String, Integer>();
        iconParams.put(APP_U_SUKANGSTAT, R.drawable.me_icon_sktj); // 术康统计
        iconParams.put(DR_TPL_LIST, R.drawable.me_icon_wodefangan); // 我的方案库
        iconParams.put(APP_U_MYGUIDE, R.drawable.me_icon_hjzl); // 我的科研库
        iconParams.put(DR_TEAM_GETTEAMLIST, R.drawable.me_icon_gzz); // 我的工作组
        iconParams.put(DR_MYCARD, R.drawable.me_icon_wdmp); // 我的名片
        iconParams.put(DR_WORKLOG_WEEKRECEIVE, R.drawable.iconfont_xiaoshoubaobiao);// 周收录统计
        iconParams.put(SYS_U_FEEDBACK, R.drawable.me_icon_wytc);  // 意见反馈
        iconParams.put(DR_U_SHARESOFTWARE, R.drawable.me_icon_wytc);  // 我要推荐
        iconParams.put(DR_QUE_MY, R.drawable.me_icon_gzrz);//工作日志

        // APP_HTML5_AD uses the same drawable as DR_MYCARD.
        iconParams.put(APP_HTML5_AD, R.drawable.me_icon_wdmp); // 我的名片

        // 随访界面icon
        addHangdingRecordIconParams = new ArrayMap<String, Integer>();
        // These five keys must stay in step with addHangdingRecordTextParams, or one of the two
        // getters will throw for a rel the other accepts.
        addHangdingRecordIconParams.put(DR_HEALTHDATA_ADDCHECKANDTEST, R.drawable.information_btn_jiancha_selector);
        addHangdingRecordIconParams.put(DR_HEALTHDATA_ADDIMAGEANDTEXT, R.drawable.information_btn_tuwen_selector);
        addHangdingRecordIconParams.put(DR_HEALTHDATA_DEFAULTINDICATORLIST, R.drawable.information_btn_zhibaio_selector);
        addHangdingRecordIconParams.put(DR_IM_QUES, R.drawable.information_btn_wenjuan_selector);
        addHangdingRecordIconParams.put(DR_IM_SCALES, R.drawable.information_btn_liangbiao_selector);

        addHangdingRecordTextParams = new ArrayMap<String, String>();
        // The labels are literal strings rather than resource ids, which is why the matching
        // getter returns String.
        addHangdingRecordTextParams.put(DR_HEALTHDATA_ADDCHECKANDTEST, "检查检验");
        addHangdingRecordTextParams.put(DR_HEALTHDATA_ADDIMAGEANDTEXT, "图文记录");
        addHangdingRecordTextParams.put(DR_HEALTHDATA_DEFAULTINDICATORLIST, "关键指标");
        addHangdingRecordTextParams.put(DR_IM_QUES, "随访问卷");
        addHangdingRecordTextParams.put(DR_IM_SCALES, "随访量表");


    }


    /**
     * Returns the drawable id stored for rel in iconParams. A null or empty rel, or one never put
     * into iconParams, throws NullPointerException instead of returning null or 0. Callers must
     * therefore pass only rels listed there, and the message says empty even when the rel is just
     * unknown. The initial 0 is replaced before every return.
     */
    public static Integer getIconParams(String rel) {
        Integer resId = 0;
        if (TextUtils.isEmpty(rel) || !iconParams.containsKey(rel)) {
            throw new NullPointerException("rel can not empty");
        }
        resId = iconParams.get(rel);
        return resId;

    }

    /**
     * Same rule against addHangdingRecordIconParams. For example, DR_IM_QUES returns the id of
     * information_btn_wenjuan_selector, while DR_CASE_ADD, which has a screen but no add-record
     * icon, throws NullPointerException.
     */
    public static Integer getAddHandingRecordIconParams(String rel) {
        Integer resId = 0;
        if (TextUtils.isEmpty(rel) || !addHangdingRecordIconParams.containsKey(rel)) {
            throw new NullPointerException("rel can not empty");
        }
        resId = addHangdingRecordIconParams.get(rel);
        return resId;
    }

    /**
     * Same rule against addHangdingRecordTextParams. For example, DR_IM_SCALES returns its literal
     * label, while an empty or unlisted rel throws NullPointerException rather than returning the
     * initial empty string.
     */
    public static String getAddHandingRecordTextParams(String rel) {
        String resText = "";
        if (TextUtils.isEmpty(rel) || !addHangdingRecordTextParams.containsKey(rel)) {
            throw new NullPointerException("rel can not empty");
        }
        resText = addHangdingRecordTextParams.get(rel);
        return resText;
    }


    // ---------------------------根据Rel跳转others----------------------------------------
    public static boolean goActivityByAction(Context ct, ActionDomain actionDomain) {
        // Looks up actionDomain.rel in activityParams and hands the class and the whole action to
        // IntentTool.startActivity. Returns false, without starting anything, when the action is
        // null, its rel is null or empty, or the rel has no entry. True means only that the start
        // call returned without throwing. Example: rel "dr.case.add" finds AddNewPatientActivity
        // and returns true, while "html.js.call" has no entry and returns false.
        boolean isOk = false;
        if (activityParams != null && actionDomain != null) {
            String rel = actionDomain.rel;
            if (!TextUtils.isEmpty(rel)) {
                Class<?> clazz = activityParams.get(rel);
                if (clazz != null) {
                    IntentTool.startActivity(ct, clazz, actionDomain);
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    /**
     * Same lookup and false cases, but the Intent is built here so the caller's extras travel with
     * it. The action is stored under the key "ACTIONDOMAIN" in the caller's own Bundle. A passed
     * bundle is therefore modified, and any earlier value under that key is replaced; a null
     * bundle gets a fresh one. putSerializable compiles only because ActionDomain is Serializable,
     * and a receiver must use that exact key string.
     */
    public static boolean goActivityByActionWithBundle(Context ct, ActionDomain actionDomain, Bundle bundle) {
        boolean isOk = false;
        if (activityParams != null && actionDomain != null) {
            String rel = actionDomain.rel;
            if (!TextUtils.isEmpty(rel)) {
                Class<?> clazz = activityParams.get(rel);
                if (clazz != null) {
                    Intent intent = new Intent(ct, clazz);
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putSerializable("ACTIONDOMAIN", actionDomain);
                    intent.putExtras(bundle);
                    IntentTool.startActivity(ct, intent);
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    /**
     * Needs an Activity because the start goes through IntentTool.startActivityForResult with
     * requestCode passed unchanged. The lookup, the false cases and the "ACTIONDOMAIN" bundle
     * handling match goActivityByActionWithBundle.
     */
    public static boolean goActivityByActionForResultWithBundle(Activity ct, ActionDomain actionDomain, Bundle bundle, int requestCode) {
        boolean isOk = false;
        if (activityParams != null && actionDomain != null) {
            String rel = actionDomain.rel;
            if (!TextUtils.isEmpty(rel)) {
                Class<?> clazz = activityParams.get(rel);
                if (clazz != null) {
                    Intent intent = new Intent(ct, clazz);
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putSerializable("ACTIONDOMAIN", actionDomain);
                    intent.putExtras(bundle);
                    IntentTool.startActivityForResult(ct, intent, requestCode);
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    /**
     * Same lookup and false cases as goActivityByAction. It differs only in delegating the start
     * to IntentTool.startActivityByFlag with the class and the action.
     */
    public static boolean goActivityByActionByFlag(Context ct, ActionDomain actionDomain) {
        boolean isOk = false;
        if (activityParams != null && actionDomain != null) {
            String rel = actionDomain.rel;
            if (!TextUtils.isEmpty(rel)) {
                Class<?> clazz = activityParams.get(rel);
                if (clazz != null) {
                    IntentTool.startActivityByFlag(ct, clazz, actionDomain);
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    /**
     * Picks the first action in the list whose rel equals rel, then navigates with it. A null or
     * empty list, an empty rel or no match makes getLinkDomian return null, which the
     * single-action overload turns into false, so no extra null check is needed here.
     */
    public static boolean goActivityByAction(Context ct, List<ActionDomain> actions, String rel) {
        ActionDomain tempAction = getLinkDomian(actions, rel);
        return goActivityByAction(ct, tempAction);
    }

    /**
     * Same lookup and false cases, forwarding requestCode with the class and the action to the
     * IntentTool.startActivity overload that takes an Activity.
     */
    public static boolean goActivityByAction(Activity ct, ActionDomain actionDomain, int requestCode) {
        boolean isOk = false;
        if (activityParams != null && actionDomain != null) {
            String rel = actionDomain.rel;
            if (!TextUtils.isEmpty(rel)) {
                Class<?> clazz = activityParams.get(rel);
                if (clazz != null) {
                    IntentTool.startActivity(ct, clazz, actionDomain, requestCode);
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    // ---------------------------根据Rel查询Action----------------------------------------
    public static ActionDomain getLinkDomian(List<ActionDomain> list, String rel) {
        // Scans the list in order and returns the first non-null element whose rel equals the
        // argument exactly; later duplicates are ignored. equals is called on the argument, which
        // is known to be non-empty here, so elements with a null rel simply fail the test instead
        // of throwing. Example: for [null, {rel "dr.im.ques"}, {rel "dr.im.scales"}] and rel
        // "dr.im.scales", the null is skipped, the second entry fails and the third is returned.
        if (TextUtils.isEmpty(rel) || list == null || list.size() <= 0) {
            return null;
        }
        ActionDomain action = null;
        for (ActionDomain tempActionDomain : list) {
            if (tempActionDomain != null) {
                if (rel.equals(tempActionDomain.rel)) {
                    //rel 相等
                    action = tempActionDomain;
                    break;
                }
            }
        }
        return action;
    }

    // ---------------------------根据Rel查询Action----------------------------------------
    public static ActionDomain getLinkDomianContainRel(List<ActionDomain> list, String rel) {
        // Same scan, but an element matches when its rel contains the argument as a plain
        // substring, not a pattern. The first hit in list order wins, so a short argument can
        // match a longer rel. For [{rel "dr.case.detail.*.chat"}, {rel "dr.case.detail"}] and rel
        // "dr.case.detail", the chat entry is returned. Null rels are skipped because contains is
        // called on the element's rel.
        if (TextUtils.isEmpty(rel) || list == null || list.size() <= 0) {
            return null;
        }
        ActionDomain action = null;
        for (ActionDomain tempActionDomain : list) {
            if (tempActionDomain != null) {
                if (tempActionDomain.rel != null && tempActionDomain.rel.contains(rel)) {
                    // rel 包含
                    action = tempActionDomain;
                    break;
                }
            }
        }
        return action;
    }

    // -------------------设置View 点击跳转---------------------------------------
    public static void viewBindGoActivity(Context ct, View view, final ActionDomain action) {
        // Replaces the view's click listener with one that calls goActivityByAction(ct, action) on
        // every click and ignores its boolean, so clicking an unmapped rel does nothing visible. A
        // null view or action leaves any existing listener in place. The listener holds ct and
        // action for as long as the view keeps it, and capturing ct without final relies on it
        // being effectively final.
        if (view != null && action != null) {
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    goActivityByAction(ct, action);
                }
            });
        }
    }


}
