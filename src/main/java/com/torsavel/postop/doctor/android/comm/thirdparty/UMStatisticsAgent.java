/*
 * Names click events and writes them, together with page resume, pause, start and end events, to
 * the log; nothing is counted or sent anywhere else. Click methods write "click " plus the event
 * id and, in the labelled form, a space and the label, while the page methods write a verb and a
 * page name. The Context parameters are accepted but never read.
 */
package com.torsavel.postop.doctor.android.comm.thirdparty;

import android.app.Activity;
import android.content.Context;

import com.torsavel.postop.sdk.android.business.log.LogHelper;

/**
 * 页面和点击统计。没有接入统计服务，事件只写进日志。
 */
public class UMStatisticsAgent {

    /**
     * Every line this class writes carries this tag, which is how these events are found in the
     * log.
     */
    private static final String TAG = "UMStatisticsAgent";

    /**
     * Each event id is its constant's name in lowercase; the value is what reaches the log, so
     * renaming a constant leaves the logged id unchanged while editing the string changes it.
     */
    public static final String API_SHARE = "api_share";
    public static final String CLICK_ACTION_COLLECT = "click_action_collect";
    public static final String CLICK_ACTION_UNCOLLECT = "click_action_uncollect";
    public static final String CLICK_ASSEMBLE_DIRECTSEND = "click_assemble_directsend";
    public static final String CLICK_ASSEMBLE_DONE = "click_assemble_done";
    public static final String CLICK_ASSEMBLE_SAVEONLY = "click_assemble_saveonly";
    public static final String CLICK_BENCHADDPATIENT = "click_benchaddpatient";
    public static final String CLICK_BENCHDOCTORQR = "click_benchdoctorqr";
    public static final String CLICK_CHATDETAILHUANJIAOZILIAO = "click_chatdetailhuanjiaoziliao";
    public static final String CLICK_CHATDETAILLIANGBIAO = "click_chatdetailliangbiao";
    public static final String CLICK_CHATDETAILWENJUAN = "click_chatdetailwenjuan";
    public static final String CLICK_CHATDETAILZHIBIAO = "click_chatdetailzhibiao";
    public static final String CLICK_HOME_HUANJIAO = "click_home_huanjiao";
    public static final String CLICK_HOME_YINGYANG = "click_home_yingyang";
    public static final String CLICK_HOME_YUNDONG = "click_home_yundong";
    public static final String CLICK_LAUNCHAD = "click_launchad";
    public static final String CLICK_LOGIN = "click_login";
    public static final String CLICK_LOGOUT = "click_logout";
    public static final String CLICK_MINECARD = "click_minecard";
    public static final String CLICK_MINEJINQI = "click_minejinqi";
    public static final String CLICK_MINEMATERIAL = "click_minematerial";
    public static final String CLICK_MINEMINESUIFANGMOBAN = "click_mineminesuifangmoban";
    public static final String CLICK_MINESETTING = "click_minesetting";
    public static final String CLICK_MINESHARE = "click_mineshare";
    public static final String CLICK_MINESHUKANGTONGJI = "click_mineshukangtongji";
    public static final String CLICK_MINESYSSUIFANGWENJUAN = "click_minesyssuifangwenjuan";
    public static final String CLICK_MINEUSERINFO = "click_mineuserinfo";
    public static final String CLICK_MINEWORKINGGROUP = "click_mineworkinggroup";
    public static final String CLICK_MINEZHOUBAO = "click_minezhoubao";
    public static final String CLICK_PATIENTCHUYUAN = "click_patientchuyuan";
    public static final String CLICK_PATIENTDAIJIESHOU = "click_patientdaijieshou";
    public static final String CLICK_PATIENTDEFAULTADDPATIENT = "click_patientdefaultaddpatient";
    /**
     * The six patient detail filter ids differ only in a trailing digit from 0 to 5.
     */
    public static final String CLICK_PATIENTDETAILFILTER0 = "click_patientdetailfilter0";
    public static final String CLICK_PATIENTDETAILFILTER1 = "click_patientdetailfilter1";
    public static final String CLICK_PATIENTDETAILFILTER2 = "click_patientdetailfilter2";
    public static final String CLICK_PATIENTDETAILFILTER3 = "click_patientdetailfilter3";
    public static final String CLICK_PATIENTDETAILFILTER4 = "click_patientdetailfilter4";
    public static final String CLICK_PATIENTDETAILFILTER5 = "click_patientdetailfilter5";
    public static final String CLICK_PATIENTDETAILPOPADD = "click_patientdetailpopadd";
    public static final String CLICK_PATIENTDETAILPOPGUANJIANZHIBIAO = "click_patientdetailpopguanjianzhibiao";
    public static final String CLICK_PATIENTDETAILPOPJIANCHAJIANYAN = "click_patientdetailpopjianchajianyan";
    public static final String CLICK_PATIENTDETAILPOPLIANGBIAO = "click_patientdetailpopliangbiao";
    public static final String CLICK_PATIENTDETAILPOPTUWENJILU = "click_patientdetailpoptuwenjilu";
    public static final String CLICK_PATIENTDETAILPOPWENJUAN = "click_patientdetailpopwenjuan";
    public static final String CLICK_PATIENTDETAIL_CREATEFOLLOW = "click_patientdetail_createfollow";
    public static final String CLICK_PATIENTMENZHEN = "click_patientmenzhen";
    public static final String CLICK_PATIENTRIGHTADDPATIENT = "click_patientrightaddpatient";
    public static final String CLICK_PATIENTSEARCH = "click_patientsearch";
    public static final String CLICK_PATIENTSUIFANG = "click_patientsuifang";
    public static final String CLICK_PATIENTTESHUPINGLI = "click_patientteshupingli";
    public static final String CLICK_PATIENTWEISUIFANG = "click_patientweisuifang";
    public static final String CLICK_PATIENTZAIYUAN = "click_patientzaiyuan";
    public static final String CLICK_PATIENT_ITEM = "click_patient_item";
    public static final String CLICK_REGISTER = "click_register";
    public static final String CLICK_SPORTCOURSE_DELETE = "click_sportcourse_delete";
    public static final String CLICK_SPORTCOURSE_EDIT = "click_sportcourse_edit";
    public static final String CLICK_SPORTCOURSE_SEND = "click_sportcourse_send";
    public static final String CLICK_SPORTCOURSE_SHARE = "click_sportcourse_share";
    /**
     * Four sport library filter ids, numbered 0 to 3 in the same way as the patient detail
     * filters.
     */
    public static final String CLICK_SPORTLIB_FILTER0 = "click_sportlib_filter0";
    public static final String CLICK_SPORTLIB_FILTER1 = "click_sportlib_filter1";
    public static final String CLICK_SPORTLIB_FILTER2 = "click_sportlib_filter2";
    public static final String CLICK_SPORTLIB_FILTER3 = "click_sportlib_filter3";
    public static final String CLICK_SUBPATIENTSLISTADDPATIENT = "click_subpatientslistaddpatient";
    public static final String CLICK_SUPPORT = "click_support";
    public static final String CLICK_WORKBENCH_ITEM = "click_workbench_item";
    public static final String CLICK_YUNDONG_ASSEMBLE = "click_yundong_assemble";
    public static final String CLICK_YUNDON_SPORTLIB = "click_yundon_sportlib";

    /**
     * Writes one line such as "click click_login"; eventId is not checked against the constants,
     * so any string is accepted and null is written as "null".
     */
    public static void UMClickEvent(Context context, String eventId) {
        LogHelper.i(TAG, "click " + eventId);
    }

    /**
     * @param label 事件的标签，如点击项的 rel
     */
    public static void UMClickEvent(Context context, String eventId, String label) {
        // With a label the line becomes, for example, "click click_patient_item 3"; a null label
        // is concatenated as the text null.
        LogHelper.i(TAG, "click " + eventId + " " + label);
    }

    public static void UMActivityStatisticsOnResume(Activity activity) {
        // Uses the simple class name, so activities of the same name in different packages log
        // identically; a null activity throws NullPointerException.
        LogHelper.i(TAG, "resume " + activity.getClass().getSimpleName());
    }

    public static void UMActivityStatisticsOnPause(Activity activity) {
        // Written with the same simple name as the resume line, so the two can be matched in the
        // log.
        LogHelper.i(TAG, "pause " + activity.getClass().getSimpleName());
    }

    public static void ActivityStatisticsStart(Context context, String pageName) {
        // Takes a free page name instead of an Activity; the line is "start " followed by it, for
        // example "start Home".
        LogHelper.i(TAG, "start " + pageName);
    }

    public static void ActivityStatisticsEnd(Context context, String pageName) {
        // Writes "end " plus pageName; start and end lines are not paired or timed against each
        // other.
        LogHelper.i(TAG, "end " + pageName);
    }
}
