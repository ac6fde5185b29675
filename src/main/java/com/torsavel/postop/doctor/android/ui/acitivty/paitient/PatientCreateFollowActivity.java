/*
 * Lets a doctor fill in a patient case before creating a follow-up plan: the follow-up start date,
 * the main and other diagnoses, the treatment, and a set of staging items. The case arrives
 * through the launching action in intentData, and initUI draws it and wires each row to a picker
 * screen. Each save method writes one field group to the case-modify link and then redraws. On
 * success it also pushes the updated case into the data fragment of a live PatientDetailActivity,
 * so both screens stay in step. When the step banner is on, a right-hand button checks the
 * required fields before opening the template picker.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.comm.uitl.TNMUtil;
import com.torsavel.postop.doctor.android.domain.patient.CasesDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientDataCaseDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.DiagnosisDisplayDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDataFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.tnm.PatientFollowDateSelectActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.tnm.TNMSelectActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.tnm.TNMSelectTNMActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SelectFollowUpTempActivity;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PatientCreateFollowActivity extends BaseFragmentActivity {

	@ViewInject(R.id.tv_right)
	TextView tv_right;

	@ViewInject(R.id.iv_create_progress)
	ImageView iv_create_progress;

	@ViewInject(R.id.ll_firstDiagnosis)
	View ll_firstDiagnosis;

	@ViewInject(R.id.ll_operationNames)
	View ll_operationNames;
	@ViewInject(R.id.tv_operationNames)
	TextView tv_operationNames;

	@ViewInject(R.id.ll_follow_date)
	View ll_follow_date;
	@ViewInject(R.id.tv_follow_date)
	TextView tv_follow_date;

	@ViewInject(R.id.tv_follow_date_info)
	TextView tv_follow_date_info;

	@ViewInject(R.id.tv_firstDiagnosis)
	TextView tv_firstDiagnosis;

	@ViewInject(R.id.ll_otherDiagnosis)
	View ll_otherDiagnosis;

	@ViewInject(R.id.tv_otherDiagnosis)
	TextView tv_otherDiagnosis;

	@ViewInject(R.id.ll_tnm)
	LinearLayout ll_tnm;

	@ViewInject(R.id.ll_tnm_group)
	LinearLayout ll_tnm_group;

	/**
	 * Case-modify link taken from the current case's actions; every save method sends its request
	 * to this link, so it must be set in intentData before any save runs.
	 */
	ActionDomain editCaseAction;

	/**
	 * The case being edited. Some save callbacks replace it with the server's copy and others
	 * patch single fields in place; setUI always reads from it.
	 */
	CasesDomain caseDomain;

	/**
	 * Label naming which case date the follow-up start matches; setFollowDate recomputes it on
	 * each call and leaves it empty when no date matches.
	 */
	String time_info = "";

	/**
	 * True only when the launcher passed a Boolean in obj2; it turns on the progress image and the
	 * next-step button.
	 */
	boolean displayStep;
	PatientDomain patientInfo;
	PatientDataCaseDomain httpResultDomain;

	/**
	 * Reads the launching action. A null action closes the screen and returns false. Otherwise obj
	 * must hold a PatientDataCaseDomain, whose currentCase, patientInfo and case-modify link are
	 * cached here.
	 */
	@Override
	protected boolean intentData() {
		if (baseAction == null) {
			finish();
			return false;
		}
		httpResultDomain = (PatientDataCaseDomain) baseAction.obj;
		caseDomain = httpResultDomain.currentCase;
		patientInfo = httpResultDomain.patientInfo;
		editCaseAction = RelUtil.getLinkDomian(caseDomain.actions,
				RelUtil.DR_CASE_MODIFY);

		// obj2 is optional, so displayStep stays false when the launcher leaves it out.
		if (baseAction.obj2 != null) {
			displayStep = (Boolean) baseAction.obj2;
		}
		return true;
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "创建随访计划", null);
	}

	@Override
	protected void initUI() {
		initTitle();
		// In step mode the right button goes on to template selection, but goCreateFollow runs its
		// field checks first.
		if (displayStep) {
			iv_create_progress.setVisibility(View.VISIBLE);
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText("下一步");
			tv_right.setTextColor(getResources().getColor(R.color.color_doctor_main_blue));
			tv_right.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Looks up the standard-template and custom-template list links in the
					// top-level result's actions, not in the case's actions.
					ActionDomain systemModeAction = RelUtil.getLinkDomian(httpResultDomain.actions,
							RelUtil.DR_TPL_LIST_STANDARD_TPL_CASE);

					ActionDomain myModeAction = RelUtil.getLinkDomian(httpResultDomain.actions,
							RelUtil.DR_TPL_LIST_CUSTOM_TPL_INSTANCE);

					if (myModeAction != null) {
						myModeAction.text = "我的随访模版";
					}

					// A carrier action holds the standard-template link in obj and the custom one
					// in obj2; a link that was not found stays unset.
					ActionDomain actionDomain = new ActionDomain();
					if (systemModeAction != null) {
						actionDomain.obj = systemModeAction;
					}

					if (myModeAction != null) {
						actionDomain.obj2 = myModeAction;
					}

					goCreateFollow(actionDomain);
				}
			});

		} else {
			iv_create_progress.setVisibility(View.GONE);
			tv_right.setVisibility(View.GONE);
		}

		// With no start date saved yet, the first case date found is written to the server in the
		// order operation, admission, discharge. For example, with no operation date but an
		// admission date, saveFollowDate(admissionDate, null) runs and its callback fills the row.
		// Only when all three are absent is the row drawn empty.
		if (caseDomain.instanceStartDate == null) {
			if (caseDomain.operationDate != null) {
				saveFollowDate(caseDomain.operationDate, null);
			}else if (caseDomain.admissionDate != null) {
				saveFollowDate(caseDomain.admissionDate,null);
			}else if (caseDomain.dischargeDate != null) {
				saveFollowDate(caseDomain.dischargeDate,null);
			} else {
				setFollowDate();
			}
		} else {
			setFollowDate();
		}

		// The date picker gets the case itself, so it can offer the case dates as choices.
		ll_follow_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionDomain tempAction = new ActionDomain();
				tempAction.obj = caseDomain;
				IntentTool.startActivity(ct,
						PatientFollowDateSelectActivity.class, tempAction);
			}
		});

		// setUI must run before the listeners below are used, because it fills the text views that
		// goCreateFollow later checks.
		setUI();
		ll_firstDiagnosis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Takes the diagnosis-suggestion link from the case, sets the picker title in
				// text2 and passes the current choices in obj.
				ActionDomain tempAction = RelUtil.getLinkDomian(
						caseDomain.actions,
						RelUtil.DR_TPL_DIAGNOSIS_SUGGESTION);
				tempAction.text2 = "选择诊断";
				ArrayList<DiagnosisDisplayDomain> tempList = new ArrayList<DiagnosisDisplayDomain>();
				// Names and ids are stored as two comma-joined strings with matching positions.
				// "A,B" with "1,2" gives two entries, (1,A) and (2,B). If the counts differ, such
				// as "A,B" with "1", no entry is preselected.
				if(!TextUtils.isEmpty(caseDomain.firstDiagnosis)){
					String[] splitName =  caseDomain.firstDiagnosis.split(",");
					String[] splitId =  caseDomain.firstDiagnosisId.split(",");
					if(splitName.length == splitId.length){
						for(int i = 0; i<splitId.length ; i ++){
							tempList.add(new DiagnosisDisplayDomain(splitId[i], splitName[i]));
						}
					}
				}
				tempAction.obj = tempList;
				IntentTool.startActivity(ct,
						MyFirstDiagnosisSelectActivity.class, tempAction);
			}
		});

		ll_otherDiagnosis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Other diagnoses and treatment both require a main diagnosis first; without one,
				// only an error toast is shown.
				if (TextUtils.isEmpty(caseDomain.firstDiagnosis)) {
					showTostError("请先选择主要诊断");
				} else {
					ActionDomain tempAction = RelUtil.getLinkDomian(
							caseDomain.actions,
							RelUtil.DR_TPL_DIAGNOSIS_SUGGESTION);
					tempAction.text2 = "选择其它诊断";
					ArrayList<DiagnosisDisplayDomain> tempList = new ArrayList<DiagnosisDisplayDomain>();
					if(!TextUtils.isEmpty(caseDomain.otherDiagnosis)){
						String[] splitName =  caseDomain.otherDiagnosis.split(",");
						String[] splitId =  caseDomain.otherDiagnosisIds.split(",");
						if(splitName.length == splitId.length){
							for(int i = 0; i<splitId.length ; i ++){
								tempList.add(new DiagnosisDisplayDomain(splitId[i], splitName[i]));
							}
						}
					}
					tempAction.obj = tempList;
					IntentTool.startActivity(ct,
							MyOtherDiagnosisSelectActivity.class, tempAction);
				}
			}

		});

		// Uses the operation-suggestion link and the same name/id pairing as the diagnosis rows,
		// but for operationNames and operationIds.
		ll_operationNames.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if (TextUtils.isEmpty(caseDomain.firstDiagnosis)) {
					showTostError("请先选择主要诊断");
				} else {
					ActionDomain tempAction = RelUtil.getLinkDomian(
							caseDomain.actions,
							RelUtil.DR_TPL_OPERATION_SUGGESTION);
					tempAction.text2 = "选择治疗方式";
					ArrayList<DiagnosisDisplayDomain> tempList = new ArrayList<DiagnosisDisplayDomain>();
					if(!TextUtils.isEmpty(caseDomain.operationNames)){
						String[] splitName =  caseDomain.operationNames.split(",");
						String[] splitId =  caseDomain.operationIds.split(",");
						if(splitName.length == splitId.length){
							for(int i = 0; i<splitId.length ; i ++){
								tempList.add(new DiagnosisDisplayDomain(splitId[i], splitName[i]));
							}
						}
					}
					tempAction.obj = tempList;
					IntentTool.startActivity(ct,
							MyOtherOperationSelectActivity.class, tempAction);
				}
			}

		});
	}

	/**
	 * Shows the start date as a standard year-month-day string. It tags the date with the first
	 * case date, in the order operation, admission, discharge, that falls on the same day. Times
	 * within the day are ignored, because only the formatted strings are compared.
	 */
	private void setFollowDate() {
		if (caseDomain.instanceStartDate == null) {
			// With no start date, only the tag is cleared; tv_follow_date keeps whatever it
			// already showed.
			tv_follow_date_info.setText("");
			tv_follow_date_info.setVisibility(View.GONE);
		} else {
			if (caseDomain.operationDate != null
					&& TimerTool.getStandardYMD(caseDomain.operationDate)
							.equals(TimerTool
									.getStandardYMD(caseDomain.instanceStartDate))) {
				time_info = "(手术日期)";
			} else if (caseDomain.admissionDate != null
					&& TimerTool.getStandardYMD(caseDomain.admissionDate)
							.equals(TimerTool
									.getStandardYMD(caseDomain.instanceStartDate))) {
				time_info = "(住院日期)";
			} else if (caseDomain.dischargeDate != null
					&& TimerTool.getStandardYMD(caseDomain.dischargeDate)
							.equals(TimerTool
									.getStandardYMD(caseDomain.instanceStartDate))) {
				time_info = "(出院日期)";
			} else {
				time_info = "";
			}
			tv_follow_date.setText(TimerTool
					.getStandardYMD(caseDomain.instanceStartDate));

			if (!TextUtils.isEmpty(time_info)) {
				tv_follow_date_info.setText(time_info);
				tv_follow_date_info.setVisibility(View.VISIBLE);
			} else {
				tv_follow_date_info.setText("");
				tv_follow_date_info.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Saves a single main diagnosis and sends empty operationNames and operationIds in the same
	 * request, so changing the main diagnosis also clears the chosen treatment.
	 */
	public void saveFirstDiagnosis(final DiagnosisDisplayDomain domain) {
		showDialog();
		// The shared parameter map is cleared before each request so that fields from an earlier
		// save are not sent again.
		baseParams.clear();
		baseParams.put("firstDiagnosis", domain.name);
		baseParams.put("firstDiagnosisId", domain.id);
		baseParams.put("operationNames", "");
		baseParams.put("operationIds", "");
		Http2Service.doNewHttp(PatientDataCaseDomain.class, editCaseAction,
				baseParams, new IDataCallBack() {
					@Override
					public void handleHttpResult(int errCode, int what,
							Object data) {
						if (errCode == 0) {
							BaseDomain<PatientDataCaseDomain> result = (BaseDomain<PatientDataCaseDomain>) data;
							if (result.apiStatus == 0) {
								// Without a currentCase the old case is kept.
								if (result.data.currentCase == null) {
									showTost("修改失败");
									DismissDialog();
									return;
								}
								// The server's copy replaces the local case, so fields changed on
								// the server side, such as the cleared treatment, are shown too.
								caseDomain = result.data.currentCase;
								setUI();

								// Only a PatientDetailActivity that is still alive gets the
								// update; if it or its data fragment is missing, the refresh is
								// skipped.
								PatientDetailActivity patientDetailActivity = GoGoActivityManager
										.getActivityManager().getActivity(
												PatientDetailActivity.class);
								if (patientDetailActivity != null) {
									PatientDataFragment dataFragment = patientDetailActivity
											.getDataFragment();
									if (dataFragment != null) {
										dataFragment.updateCase(caseDomain);
									}
								}
							}
							// The result toast is shown for every parsed reply, including a
							// non-zero apiStatus.
							showTost(result);
						} else {
							MyViewTool.checkCentreError(ct, errCode, data);
						}

						DismissDialog();
					}
				}, 0);
	}

	/**
	 * Joins the chosen diagnoses into parallel comma lists. For [(1,A),(2,B)] it sends "A,B" and
	 * "1,2". An empty list sends two empty strings, which clears the field.
	 */
	public void saveOtherDiagnosis(List<DiagnosisDisplayDomain> domains) {
		showDialog();

		StringBuilder sb_otherDiagnosis = new StringBuilder();
		StringBuilder sb_otherDiagnosisIds = new StringBuilder();

		for (DiagnosisDisplayDomain displayDomain : domains) {
			sb_otherDiagnosis.append(displayDomain.name + ",");
			sb_otherDiagnosisIds.append(displayDomain.id + ",");
		}

		// The trailing comma is removed only when something was appended; on an empty builder
		// deleteCharAt(-1) would throw.
		if (domains.size() > 0) {
			sb_otherDiagnosis.deleteCharAt(sb_otherDiagnosis.length() - 1);
			sb_otherDiagnosisIds.deleteCharAt(sb_otherDiagnosisIds.length() - 1);
		}

		baseParams.clear();
		baseParams.put("otherDiagnosis", sb_otherDiagnosis.toString());
		baseParams.put("otherDiagnosisIds", sb_otherDiagnosisIds.toString());

		// The reply is parsed as HttpResultDomain, not as a case. On success the two local fields
		// are set to the strings that were sent instead of being replaced by a server copy.
		Http2Service.doNewHttp(HttpResultDomain.class, editCaseAction,
				baseParams, new IDataCallBack() {
					@Override
					public void handleHttpResult(int errCode, int what,
							Object data) {
						if (errCode == 0) {
							HttpResultDomain result = (HttpResultDomain) data;
							if (result.apiStatus == 0) {
							caseDomain.otherDiagnosis = sb_otherDiagnosis
									.toString();
							caseDomain.otherDiagnosisIds = sb_otherDiagnosisIds
									.toString();
							setUI();
							PatientDetailActivity patientDetailActivity = GoGoActivityManager
									.getActivityManager().getActivity(
											PatientDetailActivity.class);
							if (patientDetailActivity != null) {
								PatientDataFragment dataFragment = patientDetailActivity
										.getDataFragment();
								if (dataFragment != null) {
									dataFragment.updateCase(caseDomain);
								}
							}
							}
							showTost(result);
						} else {
							MyViewTool.checkCentreError(ct, errCode, data);
						}
						DismissDialog();
					}
				}, 0);

	}

	/**
	 * Builds the treatment lists the same way as saveOtherDiagnosis, but replaces the local case
	 * with the server's copy on success.
	 */
	public void saveOtherOperation(List<DiagnosisDisplayDomain> domains) {
		showDialog();

		StringBuilder sb_operationNames = new StringBuilder();
		StringBuilder sb_operationIds = new StringBuilder();

		for (DiagnosisDisplayDomain displayDomain : domains) {
			sb_operationNames.append(displayDomain.name + ",");
			sb_operationIds.append(displayDomain.id + ",");
		}

		if (domains.size() > 0) {
			sb_operationNames.deleteCharAt(sb_operationNames.length() - 1);
			sb_operationIds.deleteCharAt(sb_operationIds.length() - 1);
		}

		baseParams.clear();
		baseParams.put("operationNames", sb_operationNames.toString());
		baseParams.put("operationIds", sb_operationIds.toString());

		Http2Service.doNewHttp(PatientDataCaseDomain.class, editCaseAction,
				baseParams, new IDataCallBack() {
					@Override
					public void handleHttpResult(int errCode, int what,
							Object data) {
						if (errCode == 0) {
							BaseDomain<PatientDataCaseDomain> result = (BaseDomain<PatientDataCaseDomain>) data;
							if (result.apiStatus == 0) {
								// Without a currentCase the old case is kept.
								if (result.data.currentCase == null) {
									showTost("修改失败");
									DismissDialog();
									return;
								}
								caseDomain = result.data.currentCase;
								setUI();

								PatientDetailActivity patientDetailActivity = GoGoActivityManager
										.getActivityManager().getActivity(
												PatientDetailActivity.class);
								if (patientDetailActivity != null) {
									PatientDataFragment dataFragment = patientDetailActivity
											.getDataFragment();
									if (dataFragment != null) {
										dataFragment.updateCase(caseDomain);
									}
								}
							}
							showTost(result);
						} else {
							MyViewTool.checkCentreError(ct, errCode, data);
						}

						DismissDialog();
					}
				}, 0);
	}
	
	/**
	 * Sends the start date as an epoch-millisecond Long turned into a decimal string. A null
	 * followTime would be sent as the text "null".
	 */
	public void saveFollowDate(Long followTime, String otherDateField) {
		showDialog();

		baseParams.clear();
		baseParams.put("instanceStartDate", "" + followTime);
		// otherDateField, when given, is the name of a further case field that is set to the same
		// timestamp in the same request.
		if(!TextUtils.isEmpty(otherDateField)){
			baseParams.put(otherDateField, "" + followTime);
		}
		

		Http2Service.doNewHttp(PatientDataCaseDomain.class, editCaseAction,
				baseParams, new IDataCallBack() {
					@Override
					public void handleHttpResult(int errCode, int what,
							Object data) {
						if (errCode == 0) {
							BaseDomain<PatientDataCaseDomain> result = (BaseDomain<PatientDataCaseDomain>) data;
							if (result.apiStatus == 0) {
								// Without a currentCase the old case is kept.
								if (result.data.currentCase == null) {
									showTost("修改失败");
									DismissDialog();
									return;
								}
								caseDomain = result.data.currentCase;
								// Only the date row is redrawn here; the diagnosis and staging
								// rows are not touched by this save.
								setFollowDate();
								PatientDetailActivity patientDetailActivity = GoGoActivityManager
										.getActivityManager().getActivity(
												PatientDetailActivity.class);
								if (patientDetailActivity != null) {
									PatientDataFragment dataFragment = patientDetailActivity
											.getDataFragment();
									if (dataFragment != null) {
										dataFragment.updateCase(caseDomain);
									}
								}
							}
							showTost(result);
						} else {
							MyViewTool.checkCentreError(ct, errCode, data);
						}

						DismissDialog();
					}
				}, 0);
	}

	/**
	 * Encodes a map from titles to lists of items into the otherParas string with TNMUtil. On
	 * success the local case keeps the string that was sent, so setUI shows exactly what was
	 * saved.
	 */
	public void saveTNMListMap(Map<String, List<FollowItemDomain>> map,
			String title) {
		showDialog();

		final String str_otherParas = TNMUtil.getTnmValueByListMap(map);

		baseParams.clear();
		baseParams.put("otherParas", str_otherParas);
		Http2Service.doNewHttp(PatientDataCaseDomain.class, editCaseAction,
				baseParams, new IDataCallBack() {
					@Override
					public void handleHttpResult(int errCode, int what,
							Object data) {
						if (errCode == 0) {
							BaseDomain<PatientDataCaseDomain> result = (BaseDomain<PatientDataCaseDomain>) data;
							if (result.apiStatus == 0) {
								caseDomain.otherParas = str_otherParas;
								setUI();

								PatientDetailActivity patientDetailActivity = GoGoActivityManager
										.getActivityManager().getActivity(
												PatientDetailActivity.class);
								if (patientDetailActivity != null) {
									PatientDataFragment dataFragment = patientDetailActivity
											.getDataFragment();
									if (dataFragment != null) {
										dataFragment.updateCase(caseDomain);
									}
								}
							}
							showTost(result);
						} else {
							MyViewTool.checkCentreError(ct, errCode, data);
						}

						DismissDialog();
					}
				}, 0);

	}

	/**
	 * Single-selection form of saveTNMListMap: each title maps to one item, and
	 * TNMUtil.getTnmValueByMap does the encoding.
	 */
	public void saveTNM(Map<String, FollowItemDomain> map, String title) {
		showDialog();

		final String str_otherParas = TNMUtil.getTnmValueByMap(map);

		baseParams.clear();
		baseParams.put("otherParas", str_otherParas);
		Http2Service.doNewHttp(PatientDataCaseDomain.class, editCaseAction,
				baseParams, new IDataCallBack() {
					@Override
					public void handleHttpResult(int errCode, int what,
							Object data) {
						if (errCode == 0) {
							BaseDomain<PatientDataCaseDomain> result = (BaseDomain<PatientDataCaseDomain>) data;
							if (result.apiStatus == 0) {
								caseDomain.otherParas = str_otherParas;
								setUI();

								PatientDetailActivity patientDetailActivity = GoGoActivityManager
										.getActivityManager().getActivity(
												PatientDetailActivity.class);
								if (patientDetailActivity != null) {
									PatientDataFragment dataFragment = patientDetailActivity
											.getDataFragment();
									if (dataFragment != null) {
										dataFragment.updateCase(caseDomain);
									}
								}
							}
							showTost(result);
						} else {
							MyViewTool.checkCentreError(ct, errCode, data);
						}

						DismissDialog();
					}
				}, 0);

	}
	
	/**
	 * Checks the shown text, not the case fields, in the order start date, main diagnosis,
	 * treatment. Only the first missing one is reported, and the template picker opens only when
	 * all three are filled.
	 */
	private void goCreateFollow(ActionDomain action) {
		String str_follow_date = tv_follow_date.getText().toString();
		if (TextUtils.isEmpty(str_follow_date)) {
			showTost("请先选择随访开始时间");
		} else {
			String str_firstDiagnosis = tv_firstDiagnosis.getText().toString();
			if (TextUtils.isEmpty(str_firstDiagnosis)) {
				showTost("请先选择主要诊断");
			} else {
				String str_operationNames = tv_operationNames.getText()
						.toString();
				if (TextUtils.isEmpty(str_operationNames)) {
					showTost("请先选择治疗方式");
				} else {
					IntentTool.startActivity(ct,
							SelectFollowUpTempActivity.class, action);
				}
			}
		}
	}

	/**
	 * Nothing is loaded here; the screen works only from the data read in intentData.
	 */
	@Override
	protected void loadInitData() {

	}

	@Override
	protected void jpushCallBack(Object result, int type) {

	}

	/**
	 * Every request in this screen passes its own callback, so this shared handler has nothing to
	 * do.
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_patient_create_follow);
	}

	/**
	 * Saved staging choices parsed from otherParas and keyed by item title; they are rebuilt on
	 * each setTNMLayout call.
	 */
	Map<String, FollowItemDomain> selectParams;

	/**
	 * Redraws the text rows straight from caseDomain and then rebuilds the staging list.
	 */
	@Override
	protected void setUI() {
		tv_firstDiagnosis.setText(caseDomain.firstDiagnosis);
		tv_operationNames.setText(caseDomain.operationNames);
		tv_otherDiagnosis.setText(caseDomain.otherDiagnosis);

		setTNMLayout();
	}

	private void setTNMLayout() {
		// Old rows are removed first, so calling setUI again after a save does not add duplicate
		// rows.
		ll_tnm_group.removeAllViews();
		selectParams = TNMUtil.getTnmMap(caseDomain.otherParas);

		// The staging section is shown only when the case has at least one association; otherwise
		// it is hidden.
		if (caseDomain.associations != null
				&& caseDomain.associations.size() > 0) {
			ll_tnm.setVisibility(View.VISIBLE);
			for (final FollowItemDomain followItem : caseDomain.associations) {
				View viewGroup = View.inflate(ct,
						R.layout.item_patient_follow_tnm, null);
				TextView tv_name = (TextView) viewGroup
						.findViewById(R.id.tv_name);
				TextView tv_value = (TextView) viewGroup
						.findViewById(R.id.tv_value);
				tv_name.setText(followItem.title);

				// The saved value is matched to each association by its title, so an item with no
				// saved entry shows an empty value.
				FollowItemDomain selectFollowItemDomain = selectParams
						.get(followItem.title);

				if (selectFollowItemDomain != null) {
					String title = selectFollowItemDomain.title;
					if (!TextUtils.isEmpty(title)) {
						// Removes underscores and turns ampersands into commas for display. For
						// example, "T1_&N0" becomes "T1&N0" and then "T1,N0".
						title = title.replaceAll("_", "").replaceAll("&", ",");
					}
					tv_value.setText(title);
				}

				viewGroup.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The picker receives the item id, the item itself in obj and the whole
						// case in obj2.
						ActionDomain tempAction = new ActionDomain(
								followItem.id);
						tempAction.obj = followItem;
						tempAction.obj2 = caseDomain;
						// The item titled for TNM staging opens its own picker; every other item
						// uses the general one.
						if ("TNM分期".equals(followItem.title)) {
							IntentTool.startActivity(ct,
									TNMSelectTNMActivity.class, tempAction);
						} else {
							IntentTool.startActivity(ct,
									TNMSelectActivityV2.class, tempAction);
						}
					}
				});

				ll_tnm_group.addView(viewGroup);
			}
		} else {
			ll_tnm.setVisibility(View.GONE);
		}
	}
}
