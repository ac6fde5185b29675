/*
 * Routes a patient dynamic entry to a screen, first by category and then by type. Doctor-handled
 * records open an entry screen directly through an explicit Intent. Follow-up items go through
 * RelUtil, which picks the screen from the action's rel. Both paths set have_botton_view to true
 * and pass the ActionDomain along. A null action, an unmatched category or an unmatched record
 * type opens nothing.
 */
package com.torsavel.postop.doctor.android.comm.tool;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddIndicatorRecordActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddRecordFilloutScaleActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddRecordTeletextOrExaminationActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

/**
 * 患者动态跳转工具类
 */
public class PatientDynamicTool {
	/**
	 * 患者动态根据类型去获取type跳转对应的页面
	 * 
	 * @param ct
	 * @param category
	 * @param type
	 * @param action
	 */
	public static void gotoDynamicActivity(Context ct, int category, int type, ActionDomain action) {
		// Checked once here so neither branch below receives a null action.
		if (action == null)
			return;
		switch (category) {
		case CommUtil.HANDLINGRECORD:
			// 医生记录的录入跳转
			startDoctorRecordAcitivity(ct, type, action);
			break;
		case CommUtil.FOLLOWUPITEM:
			// 随访项跳转
			followUpItemGoActivity(ct, type, action);
			break;
		default:
			break;
		}
	}

	/**
	 * 根据随访项类型跳转对应的页面
	 * 
	 * @param context
	 * @param followupItemType
	 * @param action
	 */
	private static void followUpItemGoActivity(Context context, int followupItemType, ActionDomain action) {
		if (action == null)
			return;
		Bundle bundle = new Bundle();
		bundle.putBoolean("have_botton_view", true);
		switch (followupItemType) {

		// Only indicator items are redirected, and this overwrites rel on the caller's own
		// ActionDomain, so the change remains after the call; other types keep the rel they
		// arrived with.
		case CommUtil.iGeneralPhysicalSigns:
			// 指标记录图表
			action.rel = RelUtil.DR_HEALTHDATA_INDICATOR_RECORD_CHART;
			break;
		default:
			break;
		}
		// Unlike the record path, every follow-up type reaches this call, including types with no
		// case above.
		RelUtil.goActivityByActionWithBundle(context, action, bundle);
	}

	/**
	 * 跳转到录入页面
	 * 
	 * @param ct
	 * @param type
	 * @param action
	 */
	private static void startDoctorRecordAcitivity(Context ct, int type, ActionDomain action) {
		// Stays null for any type without a case below, which makes the method return without
		// starting anything.
		Intent intent = null;
		Bundle bundle = new Bundle();
		bundle.putBoolean("have_botton_view", true);
		switch (type) {
		// Questionnaires and scales open the same scale screen with identical extras.
		case CommUtil.iQuestionnaire:
			intent = new Intent(ct, AddRecordFilloutScaleActivityV2.class);
			intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
			intent.putExtra("isEdit", true);

			break;
		case CommUtil.iScale:
			intent = new Intent(ct, AddRecordFilloutScaleActivityV2.class);
			intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
			intent.putExtra("isEdit", true);
			break;
		case CommUtil.iExamination:
			intent = new Intent(ct, AddRecordTeletextOrExaminationActivity.class);
			intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
			// The teletext flag is false for examinations and true for image-text below; it is the
			// only difference between those two cases.
			intent.putExtra(AddRecordTeletextOrExaminationActivity.EXTRA_BOOLEAN_EDIT_TELETEXT, false);
			intent.putExtra("isEdit", true);
			break;
		case CommUtil.iImageText:
			intent = new Intent(ct, AddRecordTeletextOrExaminationActivity.class);
			intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
			intent.putExtra(AddRecordTeletextOrExaminationActivity.EXTRA_BOOLEAN_EDIT_TELETEXT, true);
			intent.putExtra("isEdit", true);

			break;
		case CommUtil.iGeneralPhysicalSigns:
			// 指标
			intent = new Intent(ct, AddIndicatorRecordActivity.class);
			intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
			intent.putExtra("isEdit", true);

			break;
		default:
			break;
		}
		if (intent == null)
			return;
		// Adds the have_botton_view flag from the bundle to the extras already set on the intent.
		intent.putExtras(bundle);
		IntentTool.startActivity(ct, intent);
	}
}
