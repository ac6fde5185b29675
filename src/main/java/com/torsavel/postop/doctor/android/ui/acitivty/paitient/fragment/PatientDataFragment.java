/*
 * Shows one patient's current case and lets the doctor edit it. Loading posts the page action
 * (`baseAction`) and stores the reply in `patientDataCaseDomain`. `setUI` then copies out
 * `currentCasesDomain` and `patientInfo` and draws the header, the case fields, the history cases,
 * the recent sport data and one row per TNM-style parameter. Each edit (tags, attendance status,
 * team, operation date, diagnoses, treatments, TNM values) posts to the case's modify link. On
 * success it patches or reloads the local case and redraws, and often asks sibling fragments in
 * `PatientDetailActivity` or `MainTabActivity` to refresh. Edits depend on `setUI` and `setCaseUI`
 * having run first, because they read `currentCasesDomain` and `editCaseAction`.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.IBaseCallBack;
import com.torsavel.postop.doctor.android.comm.uitl.PatientUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.comm.uitl.TNMUtil;
import com.torsavel.postop.doctor.android.domain.patient.CasesDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientBaseIdNameDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientDataCaseDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientSaveCaseDomain;
import com.torsavel.postop.doctor.android.domain.patient.TagLabelsDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.DiagnosisDisplayDomain;
import com.torsavel.postop.doctor.android.events.BaseEvent;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.MyFirstDiagnosisSelectActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.MyOtherDiagnosisSelectActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.MyOtherOperationSelectActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCaseDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCreateFollowActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientHomeFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientPersonalInfActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientRetryInviteActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.SportListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.tnm.TNMSelectActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.tnm.TNMSelectTNMActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment.ChatFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment.ConversationFragment;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.dialog.OnSelectCompletedSingleLineListener;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimeYMDDialog;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/***
 * 患者
 * 
 */

public class PatientDataFragment extends BaseFragment {

	/**
	 * Bound through the xUtils ViewInject annotation to the view with this id in the layout
	 * inflated by initView; the fields below follow the same pattern.
	 */
	@ViewInject(R.id.iv_round_head)
	private ImageView iv_round_head;

	@ViewInject(R.id.tv_doctor_name)
	private TextView tv_doctor_name;

	@ViewInject(R.id.tv_case_id)
	private TextView tv_case_id;

	@ViewInject(R.id.tv_patient_data_status)
	private TextView tv_patient_data_status;

	@ViewInject(R.id.tv_patient_data_tag)
	private TextView tv_patient_data_tag;

	@ViewInject(R.id.tv_patient_data_workgroup)
	private TextView tv_patient_data_workgroup;

	@ViewInject(R.id.tv_createTime)
	private TextView tv_createTime;

	@ViewInject(R.id.tv_creatorName)
	private TextView tv_creatorName;

	@ViewInject(R.id.tv_firstDiagnosis)
	private TextView tv_firstDiagnosis;

	@ViewInject(R.id.tv_operationNames)
	private TextView tv_operationNames;

	@ViewInject(R.id.tv_otherDiagnosis)
	private TextView tv_otherDiagnosis;

	@ViewInject(R.id.btn_status)
	private Button btn_status;

	@ViewInject(R.id.btn_blue)
	private Button btn_blue;

	@ViewInject(R.id.btn_yellow)
	private Button btn_yellow;

	@ViewInject(R.id.ll_patient_status_layout)
	LinearLayout ll_patient_status_layout;

	@ViewInject(R.id.iv_right)
	private ImageView iv_right;

	@ViewInject(R.id.tv_sport_recently)
	private TextView tv_sport_recently;

	@ViewInject(R.id.ll_sport_layout)
	private LinearLayout ll_sport_layout;

	// 选择诊断
	@ViewInject(R.id.ll_operation_date)
	private LinearLayout ll_operation_date;
	@ViewInject(R.id.tv_operation_date)
	private TextView tv_operation_date;
	@ViewInject(R.id.ll_diagnosis_flag)
	private LinearLayout ll_diagnosis_flag;
	@ViewInject(R.id.ll_operation_flag)
	private LinearLayout ll_operation_flag;
	@ViewInject(R.id.ll_otherDiagnosis)
	private LinearLayout ll_otherDiagnosis;

	@ViewInject(R.id.ll_tnm_group)
	LinearLayout ll_tnm_group;

	@ViewInject(R.id.ll_tnm)
	LinearLayout ll_tnm;

	@ViewInject(R.id.ll_patient_info)
	private View ll_patient_info;

	@ViewInject(R.id.ll_case)
	private View ll_case;

	@ViewInject(R.id.ll_other_case)
	private View ll_other_case;

	@ViewInject(R.id.ll_case_list)
	private View ll_case_list;

	@ViewInject(R.id.ll_add_item)
	private LinearLayout ll_add_item;

	@ViewInject(R.id.sv_main)
	private ScrollView sv_main;

	@ViewInject(R.id.ll_menu_group)
	private LinearLayout ll_menu_group;
	
	/**
	 * The full reply of the last successful load. It stays null until one arrives, and initUI and
	 * onFragmentVisible start a load only while it is null.
	 */
	PatientDataCaseDomain patientDataCaseDomain;

	/**
	 * The case being shown and edited. Edit callbacks replace or patch it, and updateCase also
	 * writes it back into patientDataCaseDomain.currentCase.
	 */
	public CasesDomain currentCasesDomain;

	/**
	 * Patient shown in the header. It is taken from the loaded reply or replaced through
	 * updatePatientInfo, and its mobile field gates the bottom buttons.
	 */
	public PatientDomain patientInfo;

	/**
	 * Team-switch dialog opened from the title menu; GroupAdapter rows dismiss it after a reply or
	 * when the current team is tapped.
	 */
	private AlertDialog patientGroupsDialog;

	/**
	 * Created in initUI and used only by the operation-date flow: the picked date is stored under
	 * "operationDate" and later applied by setUpdateValue.
	 */
	Map<String, String> params;

	String orig_data_case = null;
	String orig_data_patient = null;

	/**
	 * True from the start of dohttp until its callback runs, so that initUI and onFragmentVisible
	 * do not start a second load while one is in flight.
	 */
	boolean isHttpLoading = false;
	/**
	 * Set when a create-follow request arrives before data is loaded; setUI clears it and resumes
	 * gotoPatientCreateFollow once the load completes.
	 */
	boolean isGoCreateFollow = false;

	/**
	 * Selected value per parameter title, parsed from currentCasesDomain.otherParas and rebuilt on
	 * every setTNMLayout call.
	 */
	Map<String, FollowItemDomain> selectParams = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registration comes before super.onCreate so the Subscriber methods below can receive the
		// TNM events; onDestroy unregisters to stop delivery to a dead fragment.
		registerEventBus();
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		unRegisterEventBus();
		super.onDestroy();
	}

	@Override
	public void refresh() {
		// A refresh is a full reload of the case detail through the current page action.
		loadInitData();
	}

	@Override
	public void loadInitData() {
		// Shows progress first. When baseAction is unset, it borrows the case-detail action from
		// the open PatientDetailActivity; if neither exists, it hides progress and loads nothing.
		setLoadProgerss(true);
		if (baseAction == null) {
			PatientDetailActivity tempAcitivity = GoGoActivityManager
					.getActivityManager().getActivity(PatientDetailActivity.class);
			if (tempAcitivity != null) {
				baseAction = tempAcitivity.getMyPageAction(RelUtil.DR_CASE_DETAIL);
			}
		}
		if (baseAction == null) {
			setLoadProgerss(false);
		} else {
			dohttp(baseAction);
		}
	}

	private void dohttp(ActionDomain action) {
		// A null action falls back to loadInitData to resolve one. This cannot loop, because
		// loadInitData only calls back here with a non-null action.
		if (action == null) {
			loadInitData();
			return;
		}
		isHttpLoading = true;
		Http2Service.doNewHttp(PatientDataCaseDomain.class, action, null,
				new IDataCallBack() {
					@Override
					public void handleHttpResult(int pErrCode, int pWhat,
							Object pOb) {
						// Cleared before anything else so that every outcome, including errors,
						// allows the next load.
						isHttpLoading = false;
						if (pErrCode == 0) {
							// apiStatus 0 with data stores the reply and renders it. apiStatus 1
							// closes the host screen and refreshes the work group list. Any other
							// status just hides progress. The server message is toasted in all
							// three cases.
							if (((BaseDomain) pOb).apiStatus == 0 && ((BaseDomain) pOb).data != null) {
								patientDataCaseDomain = (PatientDataCaseDomain) ((BaseDomain) pOb).data;
								setUI();
							} else if (((BaseDomain) pOb).apiStatus == 1) {
								// Finishing happens before the refresh, so the work group list in
								// MainTabActivity is reloaded while this screen is going away.
								getActivity().finish();
								MainTabActivity mainTabActivity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
								if (mainTabActivity != null) {
									mainTabActivity.getWorkGroupFragment().refresh();
								}
							} else {
								setLoadProgerss(false);
							}
							showTost((BaseDomain) pOb);
						} else {
							setLoadProgerss(false);
							// A transport-level failure: progress is hidden and the error code is
							// handed to the shared error display.
							MyViewTool.checkCentreError(ct, pErrCode, null);
						}
					}
				}, 0);
	}

	/**
	 * Reloads with whatever baseAction holds now; edits whose reply carries no new case use it to
	 * pull fresh state.
	 */
	private void loadNewData() {
		dohttp(baseAction);
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		// Inflated with no parent; the root is kept in viewRoot and returned to the base fragment.
		viewRoot = inflater.inflate(R.layout.fragment_patient_data, null);
		return viewRoot;
	}

	@Override
	protected boolean intentData() {
		super.intentData();
		return true;
	}

	@Override
	protected void initUI() {
		// Skips loading when data is already present (for example when the view is rebuilt) or a
		// load is in flight. The params map is created only on this path.
		if (patientDataCaseDomain == null && !isHttpLoading) {
			params = new HashMap<>();
			loadInitData();
		}
	}

	@Override
	public void onFragmentVisible(boolean isCreate) {
		super.onFragmentVisible(isCreate);
		// With data loaded, becoming visible only repaints the host title instead of reloading.
		if (patientDataCaseDomain == null && !isHttpLoading) {
			loadInitData();
		} else {
			initTitle();
		}
	}

	/**
	 * Finds the action with the given rel among the reply's links; returns null before data has
	 * loaded or for an empty rel.
	 */
	public ActionDomain getNextPageAction(String pRel) {
		ActionDomain tempAction = null;
		if (patientDataCaseDomain != null && !TextUtils.isEmpty(pRel)) {
			tempAction = RelUtil.getLinkDomian(patientDataCaseDomain.actions,pRel);
		}
		return tempAction;
	}

	/**
	 * Pushes the patient name, first diagnosis and operation names into the PatientDetailActivity
	 * title. It clears the title and right button while no data is loaded.
	 */
	private void initTitle() {
		PatientDetailActivity tempAcitivity = GoGoActivityManager
				.getActivityManager().getActivity(PatientDetailActivity.class);
		if (tempAcitivity != null) {
			if (patientDataCaseDomain == null) {
				tempAcitivity.setTitlePatientOtherInf("", null, null, PatientDetailActivity.DATAFRAGMENT);
				tempAcitivity.setTitleRightBtn(null, PatientDetailActivity.DATAFRAGMENT);
			} else {
				tempAcitivity
						.setTitlePatientOtherInf(
								patientDataCaseDomain.patientInfo.patientName,
								patientDataCaseDomain.currentCase.firstDiagnosis,
								patientDataCaseDomain.currentCase.operationNames,
								PatientDetailActivity.DATAFRAGMENT);
				tempAcitivity.setTitleRightBtn(patientDataCaseDomain, PatientDetailActivity.DATAFRAGMENT);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void setUI() {
		// Rendering order matters: the sport block, then the host radio group, then the case and
		// patient references, then the title, listeners, patient header and case fields, and only
		// then the pending follow-up and the chat redirect.
		if (patientDataCaseDomain == null) {
			return;
		}
		//最近运动数据
		if (TextUtils.isEmpty(patientDataCaseDomain.lastSportData)) {
			ll_sport_layout.setVisibility(View.GONE);
		} else {
			ll_sport_layout.setVisibility(View.VISIBLE);
			tv_sport_recently.setText(patientDataCaseDomain.lastSportData);
			// Opens the sport history list, passing the reply's more-data action through the
			// intent extra.
			ll_sport_layout.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent in = new Intent(getContext(), SportListActivity.class);
					in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, patientDataCaseDomain.sportDataMoreAction);
					IntentTool.startActivity(getContext(), in);
				}
			});
		}
		PatientDetailActivity tempAcitivity = GoGoActivityManager
				.getActivityManager().getActivity(PatientDetailActivity.class);
		if (tempAcitivity != null) {
			tempAcitivity.setRadioGroupVisibility(true);
		}
		currentCasesDomain = patientDataCaseDomain.currentCase;
		patientInfo = patientDataCaseDomain.patientInfo;
		// A reply without a current case or patient cannot be shown, so the host screen is closed
		// instead.
		if (currentCasesDomain == null || patientInfo == null) {
			this.getActivity().finish();
			return;
		}
		orig_data_case = GsonUtil.toJson(currentCasesDomain);
		orig_data_patient = GsonUtil.toJson(patientInfo);
		initTitle();
		// setOnclick runs on every load, so each listener is replaced rather than added twice.
		setOnclick();
		setPatientUI();
		// setCaseUI also refreshes editCaseAction, which the tag, status and team edits post to.
		setCaseUI();
		// Resumes a create-follow request that arrived before the data was loaded.
		if (isGoCreateFollow) {
			isGoCreateFollow = false;
			gotoPatientCreateFollow();
		}
		setProgerssDismiss();
		// When the page was opened through a chat-tagged rel, the rel is reset to plain case
		// detail so later reloads use it, and the host switches to its chat page once.
		if (baseAction.rel.contains(RelUtil.TAG_FOR_CHAT)) {
			baseAction.rel = RelUtil.DR_CASE_DETAIL;
			if (tempAcitivity != null) {
				tempAcitivity.setCurrentPage(PatientDetailActivity.CHATFRAGMENT);
			}
		}
	}

	/** 改变了tag */
	public void updatePatientTags(List<TagLabelsDomain> tagLabList) {
		// Sends the chosen tags as a single tagIds value built by PatientUtil. On success only
		// currentCasesDomain is replaced, and patientDataCaseDomain.currentCase is left as it was.
		// The patient home list in MainTabActivity is reloaded right away.
		showDialog();
		Map<String, String> params = new HashMap<>();
		params.put("tagIds", "" + PatientUtil.getPatientTagsId(tagLabList));
		Http2Service.doNewHttp(PatientDataCaseDomain.class, editCaseAction,
				params, new IDataCallBack() {
					@Override
					public void handleHttpResult(int pErrCode, int pWhat, Object pOb) {
						if (pErrCode == 0) {
							@SuppressWarnings("unchecked")
							BaseDomain<PatientDataCaseDomain> httpDomain = (BaseDomain<PatientDataCaseDomain>) pOb;
							if (httpDomain != null && httpDomain.apiStatus == 0) {
								if (httpDomain.data != null) {
									currentCasesDomain = httpDomain.data.currentCase;
									setCaseUI();
									MainTabActivity mainTabActivity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
									if (mainTabActivity != null) {
										PatientHomeFragment patientHomeFragment = mainTabActivity.getPatientHomeFragment();
										if (patientHomeFragment != null) {
											patientHomeFragment.refresh();
										}
									}
								}
							}
							showTost(httpDomain);
						} else {
							MyViewTool.checkCentreError(ct, pErrCode, pOb);
						}
						// Runs on every path, so the progress dialog closes whether or not the
						// request succeeded.
						dismissDialog();
					}
				}, 0);
	}

	/**
	 * Keeps both case references in step, redraws the case section, and only flags the patient
	 * home list for a later refresh rather than reloading it now.
	 */
	public void updateCase(CasesDomain casesDomain) {
		currentCasesDomain = casesDomain;
		patientDataCaseDomain.currentCase = currentCasesDomain;
		setCaseUI();
		MainTabActivity tempActivity = GoGoActivityManager.getActivityManager()
				.getActivity(MainTabActivity.class);
		if (tempActivity != null) {
			tempActivity.getPatientHomeFragment().needRefreshFlag();
		}
	}

	/**
	 * Replaces the header patient and redraws; the patient home list is flagged for refresh in the
	 * same way as updateCase.
	 */
	public void updatePatientInfo(PatientDomain pPatientDomain) {
		patientInfo = pPatientDomain;
		setPatientUI();
		MainTabActivity tempActivity = GoGoActivityManager.getActivityManager()
				.getActivity(MainTabActivity.class);
		if (tempActivity != null) {
			tempActivity.getPatientHomeFragment().needRefreshFlag();
		}
	}

	/**
	 * Modify link of the current case. It is set each time setCaseUI runs and is null before that
	 * or when the case carries no such link.
	 */
	ActionDomain editCaseAction;

	/**
	 * 病历数据确定了
	 */
	private void setCaseUI() {
		if (currentCasesDomain == null) {
			return;
		}
		// Recomputed on every redraw so the link follows a case object that an edit reply has
		// replaced.
		editCaseAction = RelUtil.getLinkDomian(currentCasesDomain.actions,RelUtil.DR_CASE_MODIFY);
		tv_case_id.setText("(" + currentCasesDomain.caseCode + ")");
		tv_patient_data_workgroup.setText(currentCasesDomain.teamName);
		// The status label shows only when PatientUtil maps attendanceStatus to non-empty text;
		// otherwise it is hidden.
		if (!TextUtils.isEmpty(PatientUtil.getPatientStringByStatus(currentCasesDomain.attendanceStatus))) {
			tv_patient_data_status.setText(PatientUtil.getPatientStringByStatus(currentCasesDomain.attendanceStatus));
			tv_patient_data_status.setVisibility(View.VISIBLE);
		} else {
			tv_patient_data_status.setVisibility(View.GONE);
		}
		if (!TextUtils.isEmpty(PatientUtil.getPatientTagsName(currentCasesDomain.tags))) {
			tv_patient_data_tag.setText(PatientUtil.getPatientTagsName(currentCasesDomain.tags));
			tv_patient_data_tag.setVisibility(View.VISIBLE);
		} else {
			tv_patient_data_tag.setVisibility(View.GONE);
		}
		tv_operation_date.setText(TimerTool.getStandardYMD(currentCasesDomain.operationDate));
		tv_creatorName.setText(currentCasesDomain.creatorName);
		tv_createTime.setText(currentCasesDomain.createTime);
		tv_firstDiagnosis.setText(currentCasesDomain.firstDiagnosis);
		tv_otherDiagnosis.setText(currentCasesDomain.otherDiagnosis);
		tv_operationNames.setText(currentCasesDomain.operationNames);
		// PatientUtil styles the status button from caseStatus. The two bottom-button calls also
		// return the action each button should run, and a null return leaves that button without a
		// new listener.
		PatientUtil.setPatientFollowStatus(getActivity(),currentCasesDomain.caseStatus, btn_status);
		final ActionDomain yellowAction = PatientUtil.setPatientYellowBtn(currentCasesDomain.caseStatus, btn_yellow,patientDataCaseDomain.actions);
		final ActionDomain buleAction = PatientUtil.setPatientBuleBtn(currentCasesDomain.caseStatus, btn_blue,patientDataCaseDomain.actions);
		if (yellowAction != null) {
			btn_yellow.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_PATIENTDETAIL_CREATEFOLLOW);
					// Both bottom buttons require a patient mobile number; without one, the doctor
					// is sent to the personal info screen instead.
					if (TextUtils.isEmpty(patientInfo.mobile)) {
						setPatientPhoneNum();
						return;
					}
					bottomBtnOnclick(yellowAction);
				}
			});
		}
		if (buleAction != null) {
			btn_blue.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (TextUtils.isEmpty(patientInfo.mobile)) {
						setPatientPhoneNum();
						return;
					}
					bottomBtnOnclick(buleAction);
				}
			});
		}
		setTNMLayout();//设置TNM
	}

	//病例页面右角弹出框进行的操作
	public void onTitleRightPopWindowItemClicked(int index) {
		if (index == 0) {  //切换团队
			// The adapter lists every team in the reply, and the dialog is kept in a field so
			// GroupAdapter rows can dismiss it.
			patientGroupsDialog = DialogHelper.getPatientGroupsDialog(ct,
					new GroupAdapter(patientDataCaseDomain.allTeams));
		}
		if (index == 1) {// 编辑标签
			ActionDomain tempAction = RelUtil.getLinkDomian(
					patientDataCaseDomain.actions,
					RelUtil.DR_FUP_TAG_CHOSELIST);
			// The tag chooser receives the case's current tags through the action's obj slot.
			tempAction.obj = currentCasesDomain.tags;
			RelUtil.goActivityByAction(ct, tempAction);
		}
		if (index == 2) { //患者状态
			DialogHelper.getPatientStatusDialog(ct, new IBaseCallBack() {
				@Override
				public void result(Object pOb) {
					// The dialog returns the picked status as an Integer; choosing the status
					// already set sends no request.
					int patientStatus = (Integer) pOb;
					if (patientStatus == currentCasesDomain.attendanceStatus) {
						return;
					}
					showDialog();
					Map<String, String> params = new HashMap<>();
					params.put("attendanceStatus", patientStatus + "");
					// The progress dialog is shown before this check, so it is closed here before
					// the toast and return.
					if (editCaseAction == null) {
						dismissDialog();
						showTost("editCaseAction为空");
						return;
					}
					Http2Service.doNewHttp(Object.class, editCaseAction,
							params, new IDataCallBack() {
								@Override
								public void handleHttpResult(int pErrCode,
										int pWhat, Object pOb) {
									dismissDialog();
									if (pErrCode == 0) {
										@SuppressWarnings("unchecked")
										BaseDomain<String> result = (BaseDomain<String>) pOb;
										// The reply body is not used: on apiStatus 0 the whole
										// case is reloaded and the patient home list is refreshed.
										if (result.apiStatus == 0) {
											loadNewData();
											MainTabActivity mainTabActivity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
											if (mainTabActivity != null) {
												PatientHomeFragment patientHomeFragment = mainTabActivity.getPatientHomeFragment();
												if (patientHomeFragment != null) {
													patientHomeFragment.refresh();
												}
											}
										}
										showTost(result);
									} else {
										MyViewTool.checkCentreError(ct, pErrCode, null);
									}
								}
							}, 0);
				}
			});
		}
		if (index == 3) { //患者分组沟通
			ActionDomain tempAction = RelUtil.getLinkDomian(
					patientDataCaseDomain.actions,
					RelUtil.DR_IM_GROUPONE_DETAIL);
			RelUtil.goActivityByAction(ct, tempAction);
		}
	}

	//设置TNM
	private void setTNMLayout() {
		// Rebuilds the parameter rows from scratch: one row per entry in associations, with the
		// value looked up by title in selectParams. The whole block hides when there are no
		// associations.
		ll_tnm_group.removeAllViews();
		selectParams = TNMUtil.getTnmMap(currentCasesDomain.otherParas);
		if (currentCasesDomain.associations != null
				&& currentCasesDomain.associations.size() > 0) {
			ll_tnm.setVisibility(View.VISIBLE);
			for (final FollowItemDomain iterable_element : currentCasesDomain.associations) {
				View viewGroup = View.inflate(ct, R.layout.item_patient_data_follow_tnm, null);
				TextView tv_name = (TextView) viewGroup.findViewById(R.id.tv_name);
				TextView tv_value = (TextView) viewGroup.findViewById(R.id.tv_value);
				// setTextSize with a bare float is in scale-independent pixels, so values render
				// at 15sp.
				tv_value.setTextSize(15);
				tv_name.setText(iterable_element.title);
				final FollowItemDomain selectFollowItemDomain = selectParams.get(iterable_element.title);
				if (selectFollowItemDomain != null) {
					String title = selectFollowItemDomain.title;
					if (!TextUtils.isEmpty(title)) {
						// Underscores are removed only for display; for example a stored title
						// "a_b" shows as "ab".
						title = title.replaceAll("_", "");
					}
					tv_value.setText(title);
				}
				viewGroup.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
				viewGroup.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The new action carries the item id, with the item in obj and the case in
						// obj2. The item titled "TNM分期" opens TNMSelectTNMActivity, and every
						// other item opens TNMSelectActivityV2.
						ActionDomain tempAction = new ActionDomain(
								iterable_element.id);
						tempAction.obj = iterable_element;
						tempAction.obj2 = currentCasesDomain;
						if ("TNM分期".equals(iterable_element.title)) {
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

	/**
	 * Dispatches a bottom-button action by its rel: re-invite, create follow-up and create case
	 * have their own flows, and any other rel is opened through the generic link router.
	 */
	private void bottomBtnOnclick(final ActionDomain action) {
		if (RelUtil.DR_CASE_REINVITEPATIENT.equals(action.rel)) {
			action.obj = patientDataCaseDomain;
			IntentTool.startActivity(ct, PatientRetryInviteActivity.class,
					action);
		} else if (RelUtil.MY_DEFINE_CREATE_FOLLOW.equals(action.rel)) {
			// canCreateInstance false means a follow-up is already running, so only a toast is
			// shown.
			if (currentCasesDomain.canCreateInstance) {
				// For caseStatus 1, a confirmation dialog warns that the patient may not have the
				// app yet, and the follow-up screen opens only from its confirm button.
				if (currentCasesDomain.caseStatus == 1) {
					DialogHelper.getDialogWithBtnDialog(ct, null,
							"该患者可能还没有下载app,可能无法及时响应您的随访计划" + "是否仍然创建随访?",
							null, new OnClickListener() {
								@Override
								public void onClick(View v) {
									action.obj = patientDataCaseDomain;
									action.obj2 = true;
									IntentTool.startActivity(ct,
											PatientCreateFollowActivity.class,
											action);
								}
							});
				} else {
					action.obj = patientDataCaseDomain;
					action.obj2 = true;
					IntentTool.startActivity(ct,
							PatientCreateFollowActivity.class, action);
				}
			} else {
				showTost("该患者已有正在进行的随访！");
			}
		} else if (RelUtil.MY_DEFINE_CREATE_CASE.equals(action.rel)) {
			// Tells the create-case dialog whether the patient has any earlier cases.
			boolean hasHistoryCase = false;
			if (patientDataCaseDomain.historyCases != null
					&& patientDataCaseDomain.historyCases.size() > 0) {
				hasHistoryCase = true;
			}
			DialogHelper.getPatientCreateCaseDialog(ct, new IBaseCallBack() {
				@Override
				public void result(Object pOb) {
					int index = (Integer) pOb;
					ActionDomain tempAction = null;
					// Choice 0 posts the clone link and choice 1 the add link, both taken from the
					// reply's actions.
					switch (index) {
					case 0: // 克隆病历
						tempAction = RelUtil.getLinkDomian(
								patientDataCaseDomain.actions,
								RelUtil.DR_CASE_CLONE);
						break;
					case 1: // 新建病历
						tempAction = RelUtil.getLinkDomian(
								patientDataCaseDomain.actions,
								RelUtil.DR_CASE_ADD);
						break;
					default:
						break;
					}
					showDialog();
					Http2Service.doNewHttp(PatientSaveCaseDomain.class,
							tempAction, null, new IDataCallBack() {
								@Override
								public void handleHttpResult(int pErrCode,
										int pWhat, Object pOb) {
									if (pErrCode == 0) {
										@SuppressWarnings("unchecked")
										BaseDomain<PatientSaveCaseDomain> httpDomain = (BaseDomain<PatientSaveCaseDomain>) pOb;
										if (httpDomain != null && httpDomain.apiStatus == 0) {
											if (httpDomain.data != null) {
												// The new case's detail link becomes baseAction and
												// is opened. The patient home list is flagged for
												// refresh, and this screen is then finished.
												ActionDomain act = httpDomain.data.getActionByRel(RelUtil.DR_CASE_DETAIL);
												if (act == null) {
													showTost("服务器返回空");
													dismissDialog();
													return;
												}
												baseAction = act;
												RelUtil.goActivityByAction(getActivity(),baseAction);
												MainTabActivity tempActivity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
												if (tempActivity != null) {
													tempActivity.getPatientHomeFragment().needRefreshFlag();
												}
												getActivity().finish();
											}
										}
										showTost(httpDomain);
									} else {
										MyViewTool.checkCentreError(ct,pErrCode, pOb);
									}
									dismissDialog();
								}
							}, 0);
				}
			}, hasHistoryCase);
		} else {
			// Rels not handled above are opened through the generic link router.
			RelUtil.goActivityByAction(ct, action);
		}
	}

	public void gotoPatientCreateFollow() {
		ActionDomain action = null;
		// Without data, the request is remembered and a load started; setUI calls back here once
		// the reply is rendered.
		if (patientDataCaseDomain == null) {
			isGoCreateFollow = true;
			loadInitData();
			return;
		}
		// Only caseStatus 1 or 2 leads anywhere. The action is a bare ActionDomain whose only
		// payload is set below.
		if (currentCasesDomain != null && (currentCasesDomain.caseStatus == 1 || currentCasesDomain.caseStatus == 2)) {
			action = new ActionDomain();
		}
		if (action != null && currentCasesDomain != null) {
			isGoCreateFollow = false;
			if (currentCasesDomain.canCreateInstance) {
				action.obj = patientDataCaseDomain;
				action.obj2 = true;
				IntentTool.startActivity(ct, PatientCreateFollowActivity.class,action);
			} else {
				showTost("该患者已有正在进行的随访！");
			}
		}
	}

	/**
	 * Attaches listeners to the patient card, the current case, the history list, the diagnosis
	 * and treatment rows and the operation date row.
	 */
	private void setOnclick() {
		ll_patient_info.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(ct, PatientPersonalInfActivity.class);
				in.putExtra("patient_inf", patientInfo);
				IntentTool.startActivity(ct, in);
			}
		});
		ll_case.setOnClickListener(new OnClickListener() { // 本次病例的详细信息
			@Override
			public void onClick(View v) {
				if (currentCasesDomain == null
						|| currentCasesDomain.actions == null)
					return;
				ActionDomain tempAction = RelUtil.getLinkDomian(
						currentCasesDomain.actions, RelUtil.DR_CASE_MODIFY);
				if (tempAction != null) {
					// A copy of the modify link is sent so that setting obj and the title text
					// does not change the link object stored in currentCasesDomain.actions.
					ActionDomain cloneAction = new ActionDomain(
							tempAction.rel, tempAction.href, tempAction.text,
							tempAction.method);
					cloneAction.obj = currentCasesDomain;
					cloneAction.text = patientInfo.patientName + "的本次病历";
					IntentTool.startActivity(ct, PatientCaseDetailActivity.class,
							cloneAction);
				}
			}
		});
		// The history block shows only when the reply lists at least one earlier case.
		if (patientDataCaseDomain.historyCases != null
				&& patientDataCaseDomain.historyCases.size() > 0) {
			ll_case_list.setVisibility(View.VISIBLE);
			addOtherCase(patientDataCaseDomain.historyCases);
			ll_other_case.setOnClickListener(new OnClickListener() { // 全部病例
				@Override
				public void onClick(View v) {
					ActionDomain tempAction = RelUtil.getLinkDomian(
							patientDataCaseDomain.actions,
							RelUtil.DR_CASE_HISTORY);
					tempAction.text = patientInfo.patientName; // 历史病例需要病人的名字
					RelUtil.goActivityByAction(ct, tempAction);
				}
			});
		} else {
			ll_case_list.setVisibility(View.GONE);
		}
		ll_diagnosis_flag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ActionDomain tempAction = RelUtil.getLinkDomian(
						currentCasesDomain.actions, RelUtil.DR_TPL_DIAGNOSIS_SUGGESTION);
				if (tempAction != null) {
					tempAction.text2 = "选择诊断";
					ArrayList<DiagnosisDisplayDomain> tempList = new ArrayList<>();
					// Names and ids are split on commas and paired by position. For example "A,B"
					// with "1,2" gives (1,A),(2,B), while "A,B" with "1" leaves the list empty
					// because the counts differ.
					if (!TextUtils.isEmpty(currentCasesDomain.firstDiagnosis)) {
						String[] splitName = currentCasesDomain.firstDiagnosis.split(",");
						String[] splitId = currentCasesDomain.firstDiagnosisId.split(",");
						if (splitName.length == splitId.length) {
							for (int i = 0; i < splitId.length; i++) {
								tempList.add(new DiagnosisDisplayDomain(splitId[i], splitName[i]));
							}
						}
					}
					tempAction.obj = tempList;
					IntentTool.startActivity(ct, MyFirstDiagnosisSelectActivity.class,
							tempAction);
				}
			}
		});
		ll_operation_flag.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Treatments and other diagnoses can only be chosen once a first diagnosis exists.
				if (TextUtils.isEmpty(currentCasesDomain.firstDiagnosis)) {
					showTostError("请先选择主要诊断");
					return;
				}
				ActionDomain tempAction = RelUtil.getLinkDomian(
						currentCasesDomain.actions, RelUtil.DR_TPL_OPERATION_SUGGESTION);
				if (tempAction != null) {
					tempAction.text2 = "选择治疗方式";
					ArrayList<DiagnosisDisplayDomain> tempList = new ArrayList<>();
					if (!TextUtils.isEmpty(currentCasesDomain.operationNames)) {
						String[] splitName = currentCasesDomain.operationNames.split(",");
						String[] splitId = currentCasesDomain.operationIds.split(",");
						if (splitName.length == splitId.length) {
							for (int i = 0; i < splitId.length; i++) {
								tempList.add(new DiagnosisDisplayDomain(splitId[i], splitName[i]));
							}
						}
					}
					tempAction.obj = tempList;
					IntentTool.startActivity(ct, MyOtherOperationSelectActivity.class,
							tempAction);
				}
			}
		});
		ll_otherDiagnosis.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (TextUtils.isEmpty(currentCasesDomain.firstDiagnosis)) {
					showTostError("请先选择主要诊断");
					return;
				}
				ActionDomain tempAction = RelUtil.getLinkDomian(
						currentCasesDomain.actions, RelUtil.DR_TPL_DIAGNOSIS_SUGGESTION);
				if (tempAction != null) {
					tempAction.text2 = "选择其它诊断";
					ArrayList<DiagnosisDisplayDomain> tempList = new ArrayList<>();
					if (!TextUtils.isEmpty(currentCasesDomain.otherDiagnosis)) {
						String[] splitName = currentCasesDomain.otherDiagnosis.split(",");
						String[] splitId = currentCasesDomain.otherDiagnosisIds.split(",");
						if (splitName.length == splitId.length) {
							for (int i = 0; i < splitId.length; i++) {
								tempList.add(new DiagnosisDisplayDomain(splitId[i], splitName[i]));
							}
						}
					}
					tempAction.obj = tempList;
					IntentTool.startActivity(ct, MyOtherDiagnosisSelectActivity.class,
							tempAction);
				}
			}
		});
		ll_operation_date.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShipTimeYMDDialog.showDateDialog(ct, tv_operation_date, null,
						new OnSelectCompletedSingleLineListener() {
							@Override
							public void selectComplete(String pText, int pEvent) {
								ActionDomain tempAction = RelUtil.getLinkDomian(
										currentCasesDomain.actions, RelUtil.DR_CASE_MODIFY);
								// A date that cannot be parsed is sent as -1.
								Long value = TimerTool.getLongFromYMD(pText);
								// The old key is removed first, so only the date just picked can
								// be sent.
								params.remove("operationDate");
								if (value == null) {
									value = -1l;
								}
								// params only ever holds this key, so picking the unchanged date
								// leaves it empty and no request is sent.
								if (value != currentCasesDomain.operationDate) {
									params.put("operationDate", "" + value);
								}
								if (params != null && params.size() > 0) {
									showDialog();
									Http2Service.doNewHttp(Object.class,
											tempAction, params,
											new IDataCallBack() {
												@SuppressWarnings("unchecked")
												@Override
												public void handleHttpResult(
														int pErrCode,
														int pWhat, Object pOb) {
													if (pErrCode == 0) {
														BaseDomain<String> result = (BaseDomain<String>) pOb;
														if (result.apiStatus == 0) {
															// The reply body is ignored; setUpdateValue copies
															// the sent date into the local case.
															setUpdateValue();
														}
													} else {
														MyViewTool
																.checkCentreError(
																		ct,
																		pErrCode,
																		pOb);
													}
													dismissDialog();
												}
											}, 0);
								}
							}
						}, true);
			}
		});
	}

	//保存首要诊断
	public void saveFirstDiagnosis(final DiagnosisDisplayDomain pDiagnosisDisplayDomain) {
		// Uses the shared baseParams, cleared first. Setting a first diagnosis also sends empty
		// operation names and ids, so the chosen treatments are cleared on the server.
		showDialog();
		baseParams.clear();
		baseParams.put("firstDiagnosis", pDiagnosisDisplayDomain.name);
		baseParams.put("firstDiagnosisId", pDiagnosisDisplayDomain.id);
		baseParams.put("operationNames", "");
		baseParams.put("operationIds", "");
		final ActionDomain tempAction = RelUtil.getLinkDomian(
				currentCasesDomain.actions, RelUtil.DR_CASE_MODIFY);
		Http2Service.doNewHttp(PatientDataCaseDomain.class, tempAction,
				baseParams, new IDataCallBack() {
					@Override
					public void handleHttpResult(int pErrCode, int pWhat,
							Object pOb) {
						if (pErrCode == 0) {
							@SuppressWarnings("unchecked")
							BaseDomain<PatientDataCaseDomain> result = (BaseDomain<PatientDataCaseDomain>) pOb;
							if (result.apiStatus == 0 && result != null && result.data != null) {
								// The case from the reply replaces the local one; if the reply
								// carries none, the edit is reported as failed.
								currentCasesDomain = result.data.currentCase;
								if (currentCasesDomain == null) {
									showTost("修改失败");
									dismissDialog();
									return;
								}
								tv_firstDiagnosis.setText(currentCasesDomain.firstDiagnosis);
								tv_operationNames.setText(currentCasesDomain.operationNames);
								setTNMLayout();//设置TNM
								PatientDetailActivity patientDetailActivity = GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
								if (patientDetailActivity != null) {
									// The data fragment in PatientDetailActivity gets updateCase;
									// the dynamic list and chat fragments are refreshed so they
									// show the new diagnosis.
									PatientDataFragment dataFragment = patientDetailActivity.getDataFragment();
									if (dataFragment != null) {
										dataFragment.updateCase(currentCasesDomain);
									}
									PatientDynamicListFragment dynamicFragment = patientDetailActivity.getListFragment();
									if (dynamicFragment != null) {
										dynamicFragment.refresh();
									}
									ChatFragment chatFragment = patientDetailActivity.getChatFragment();
									if (chatFragment != null) {
										chatFragment.refresh();
									}
								}
							}
							showTost(result);
						} else {
							MyViewTool.checkCentreError(ct, pErrCode, pOb);
						}
						dismissDialog();
					}
				}, 0);
	}

	/**
	 * 保存其它诊断
	 */
	public void saveOtherDiagnosis(List<DiagnosisDisplayDomain> pList) {
		// Joins the picked names and ids with commas and removes the trailing comma. For example
		// (1,A),(2,B) gives "A,B" and "1,2", and an empty list sends two empty strings.
		showDialog();
		StringBuilder sb_otherDiagnosis = new StringBuilder();
		StringBuilder sb_otherDiagnosisIds = new StringBuilder();
		for (DiagnosisDisplayDomain diagnosisDisplayDomain : pList) {
			sb_otherDiagnosis.append(diagnosisDisplayDomain.name + ",");
			sb_otherDiagnosisIds.append(diagnosisDisplayDomain.id + ",");
		}
		if (pList.size() > 0) {
			sb_otherDiagnosis.deleteCharAt(sb_otherDiagnosis.length() - 1);
			sb_otherDiagnosisIds.deleteCharAt(sb_otherDiagnosisIds.length() - 1);
		}
		baseParams.clear();
		baseParams.put("otherDiagnosis", sb_otherDiagnosis.toString());
		baseParams.put("otherDiagnosisIds", sb_otherDiagnosisIds.toString());
		Http2Service.doNewHttp(HttpResultDomain.class, RelUtil.getLinkDomian(currentCasesDomain.actions, RelUtil.DR_CASE_MODIFY),
				baseParams, new IDataCallBack() {
					@Override
					public void handleHttpResult(int pErrCode, int pWhat,
							Object pOb) {
						// On success the local case is patched from the strings that were sent;
						// the response body gives only the status and message.
						if (pErrCode == 0) {
							HttpResultDomain result = (HttpResultDomain) pOb;
							if (result.apiStatus == 0) {
							currentCasesDomain.otherDiagnosis = sb_otherDiagnosis.toString();
							currentCasesDomain.otherDiagnosisIds = sb_otherDiagnosisIds.toString();
							patientDataCaseDomain.currentCase = currentCasesDomain;
							// setUI redraws the whole page from patientDataCaseDomain, which was
							// just patched with the sent values.
							setUI();
							PatientDetailActivity patientDetailActivity = GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
							if (patientDetailActivity != null) {
								PatientDataFragment dataFragment = patientDetailActivity.getDataFragment();
								if (dataFragment != null) {
									dataFragment.updateCase(currentCasesDomain);
								}
							}
							}
							showTost(result);
						} else {
							MyViewTool.checkCentreError(ct, pErrCode, pOb);
						}
						dismissDialog();
					}
				}, 0);
	}

	/**
	 * 其它治疗方式
	 */
	public void saveOtherOperation(List<DiagnosisDisplayDomain> pList) {
		// Builds the comma-joined operation names and ids the same way as saveOtherDiagnosis,
		// without a trailing comma.
		showDialog();
		StringBuilder sb_operationNames = new StringBuilder();
		StringBuilder sb_operationIds = new StringBuilder();
		for (DiagnosisDisplayDomain diagnosisDisplayDomain : pList) {
			sb_operationNames.append(diagnosisDisplayDomain.name + ",");
			sb_operationIds.append(diagnosisDisplayDomain.id + ",");
		}
		if (pList.size() > 0) {
			sb_operationNames.deleteCharAt(sb_operationNames.length() - 1);
			sb_operationIds.deleteCharAt(sb_operationIds.length() - 1);
		}
		baseParams.clear();
		baseParams.put("operationNames", sb_operationNames.toString());
		baseParams.put("operationIds", sb_operationIds.toString());
		final ActionDomain tempAction = RelUtil.getLinkDomian(
				currentCasesDomain.actions, RelUtil.DR_CASE_MODIFY);
		Http2Service.doNewHttp(PatientDataCaseDomain.class, tempAction,
				baseParams, new IDataCallBack() {
					@Override
					public void handleHttpResult(int pErrCode, int pWhat,
							Object pOb) {
						if (pErrCode == 0) {
							@SuppressWarnings("unchecked")
							BaseDomain<PatientDataCaseDomain> result = (BaseDomain<PatientDataCaseDomain>) pOb;
							if (result.apiStatus == 0) {
								// Unlike saveOtherDiagnosis, this takes the updated case from the
								// reply body rather than from the values sent.
								currentCasesDomain = result.data.currentCase;
								tv_operationNames.setText(currentCasesDomain.operationNames);
								PatientDetailActivity patientDetailActivity = GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
								if (patientDetailActivity != null) {
									PatientDataFragment dataFragment = patientDetailActivity.getDataFragment();
									if (dataFragment != null) {
										dataFragment.updateCase(currentCasesDomain);
									}
									PatientDynamicListFragment dynamicFragment = patientDetailActivity.getListFragment();
									if (dynamicFragment != null) {
										dynamicFragment.refresh();
									}
								}
							}
							showTost(result);
						} else {
							MyViewTool.checkCentreError(ct, pErrCode, pOb);
						}
						dismissDialog();
					}
				}, 0);
	}

	/**
	 * Copies the sent operationDate string back into the local case as a long, then hands the case
	 * to the data fragment's updateCase to redraw and flag the home list.
	 */
	private void setUpdateValue() {
		if (params != null) {
			for (String key : params.keySet()) {
				if (key.equals("operationDate")) {
					currentCasesDomain.operationDate = Long.parseLong(params.get("operationDate"));
				}
			}
			PatientDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
			if (activity != null) {
				PatientDataFragment dataFragment = activity.getDataFragment();
				if (dataFragment != null) {
					dataFragment.updateCase(currentCasesDomain);
				}
			}
		}
	}

	private void addOtherCase(List<CasesDomain> pHistoryCases) {
		// The container is found through the host activity's view tree; if it is absent, no
		// history rows are built.
		LinearLayout ll_history_case = (LinearLayout) getActivity().findViewById(R.id.ll_history_case);
		if (ll_history_case == null)
			return;
		ll_history_case.removeAllViews();
		// Rows are rebuilt from scratch, and only the last one hides its divider: with three
		// cases, rows 0 and 1 show it and row 2 does not.
		for (int i = 0; i < pHistoryCases.size(); i++) {
			View caseView = View.inflate(getActivity(), R.layout.item_patient_case, null);
			ViewHolder holder = new ViewHolder();
			ViewUtils.inject(holder, caseView);
			final CasesDomain domain = pHistoryCases.get(i);
			if (!TextUtils.isEmpty(domain.creatorPhoto)) {
				// The creator photo is loaded only when a non-empty photo address is present.
				finalBitmap.display(holder.iv_round_head, domain.creatorPhoto);
			}
			holder.ic_patient_case_line.setVisibility(View.VISIBLE);
			if ((i + 1) == pHistoryCases.size()) {
				holder.ic_patient_case_line.setVisibility(View.GONE);
			}
			holder.tv_date.setText(domain.createTime);
			holder.tv_doctor_name.setText(domain.creatorName);
			holder.tv_item_name.setText(domain.firstDiagnosis);
			holder.ll_item_list.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each row opens its own case through the link the case carries.
					RelUtil.goActivityByAction(ct, domain.action);
				}
			});
			ll_history_case.addView(caseView);
		}
	}

	/**
	 * Empty: this fragment's requests all pass their own callbacks to Http2Service.
	 */
	@Override
	public void handleHttpResult(int pErrCode, int pWhat, Object pOb) {

	}

	/**
	 * 切换分组
	 */
	public class GroupAdapter extends BaseAdapter {
		/**
		 * Lists the teams in the switch dialog. The row for the case's current team is blue, and
		 * tapping another team posts its teamId to the case's modify link.
		 */
		public GroupAdapter(List<PatientBaseIdNameDomain> pList) {
			list = pList;
		}

		private List<PatientBaseIdNameDomain> list;

		@Override
		public int getCount() {
			// The list must not be null, since its size is read directly.
			return list.size();
		}

		public void setList(List<PatientBaseIdNameDomain> pSwitchValueLists) {
			list = pSwitchValueLists;
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final PatientBaseIdNameDomain domain = list.get(position);
			final ViewHolder holder;
			// A recycled row is reused only when it carries a holder tag; otherwise a fresh row is
			// inflated and injected.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ct, R.layout.item_patient_name, null);
				ViewUtils.inject(holder,convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The current team is rebuilt from the case on every bind, so a switch shows up once
			// the list is drawn again.
			final PatientBaseIdNameDomain nowSelect = new PatientBaseIdNameDomain(PatientDataFragment.this.currentCasesDomain.teamId,PatientDataFragment.this.currentCasesDomain.teamName);
			if (nowSelect != null) {//当前团队显示为蓝色
				if (nowSelect.teamId.equals(domain.teamId)) {
					holder.tv_name.setTextColor(getResources().getColor(R.color.color_doctor_main_blue));
				} else {
					holder.tv_name.setTextColor(getResources().getColor(R.color.color_text_grey_3));
				}
			}
			holder.tv_name.setText(domain.teamName);
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Tapping the team already assigned only closes the dialog, with no request.
					if (nowSelect.teamId.equals(domain.teamId)) {
						patientGroupsDialog.dismiss();
					} else {
						showDialog();
						Map<String, String> params = new HashMap<>();
						params.put("teamId", domain.teamId);
						Http2Service.doNewHttp(Object.class, editCaseAction,
								params, new IDataCallBack() {
									@Override
									public void handleHttpResult(int pErrCode, int pWhat, Object pOb) {
										dismissDialog();
										if (pErrCode == 0) {
											@SuppressWarnings("unchecked")
											BaseDomain<String> result = (BaseDomain<String>) pOb;
											if (result.apiStatus == 0) {
												// On success the team is patched locally and the
												// case reloaded. The patient home list is refreshed,
												// the message list is flagged, and a chat refresh
												// event is posted.
												currentCasesDomain.teamId = domain.teamId;
												currentCasesDomain.teamName = domain.teamName;
												loadNewData();
												MainTabActivity mainTabActivity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
												if (mainTabActivity != null) {
													PatientHomeFragment patientHomeFragment = mainTabActivity.getPatientHomeFragment();
													if (patientHomeFragment != null) {
														patientHomeFragment.refresh();
													}
													ConversationFragment msgFragment = mainTabActivity.getMsgFragment();
													if (msgFragment != null) {
														msgFragment.needRefresh = true;
													}
												}
												EventBusUtil.postBaseRefreshEvent("eventbus_refresh_chat");
											}
											showTost(result);
											// The dialog closes only when the server replied;
											// after a transport error it stays open so another
											// team can be tried.
											patientGroupsDialog.dismiss();
										} else {
											MyViewTool.checkCentreError(ct, pErrCode, null);
										}
									}
								}, 0);
					}
				}
			});
			return convertView;
		}

		/**
		 * Holds the single name view of a team row.
		 */
		class ViewHolder {
			@ViewInject(R.id.tv_name)
			TextView tv_name;
		}
	}

	//提示并跳转完善患者手机号码
	private void setPatientPhoneNum() {
		// Shown before a bottom-button action when the patient has no mobile number; it opens the
		// personal info screen with the current patient.
		showTost("请完善该患者的手机号码");
		Intent in = new Intent(ct, PatientPersonalInfActivity.class);// 患者信息
		in.putExtra("patient_inf", patientInfo);
		IntentTool.startActivity(ct, in);
	}

	/**
	 * Holds the views of one history-case row inflated in addOtherCase.
	 */
	class ViewHolder {
		@ViewInject(R.id.iv_round_head)
		ImageView iv_round_head;

		@ViewInject(R.id.tv_doctor_name)
		TextView tv_doctor_name;

		@ViewInject(R.id.tv_date)
		TextView tv_date;

		@ViewInject(R.id.tv_item_name)
		TextView tv_item_name;

		@ViewInject(R.id.ic_patient_case_line)
		View ic_patient_case_line;

		@ViewInject(R.id.ll_item_list)
		View ll_item_list;

	}

	//姓名、性别、年龄和头像
	private void setPatientUI() {
		if (patientInfo == null) {
			return;
		}
		String name = patientInfo.patientName;
		// Sex and age are each appended after two spaces, and only when non-empty: name N, sex S
		// and age A give "N  S  A".
		if (!TextUtils.isEmpty(PatientUtil.getSexString(patientInfo.sex))) {
			name += "  " + PatientUtil.getSexString(patientInfo.sex);
		}
		if (!TextUtils.isEmpty(TimerTool.getAgeFromBirthday(patientInfo.birthday, TimerTool.getCurrentTime()))) {
			// Age is computed from the birthday relative to the current time.
			name += "  " + TimerTool.getAgeFromBirthday(patientInfo.birthday,TimerTool.getCurrentTime());
		}
		tv_doctor_name.setText(name);
		finalBitmap.display(iv_round_head, patientInfo.patientPhoto);
	}

	/**
	 * Receives a case on the tnm event tag, parses its otherParas into one value per title, and
	 * saves them; a null message or empty map saves nothing.
	 */
	@Subscriber(tag = "refresh_patient_data_fragment_tnm")
	public void updateTNM(BaseEvent event) {
		Object object = event.getMessage();
		if (object == null)
			return;
		CasesDomain domain = (CasesDomain) object;
		if (domain == null)
			return;
		Map<String, FollowItemDomain> map = TNMUtil.getTnmMap(domain.otherParas);
		if (map == null || map.size() <= 0) {
			return;
		}
		saveTNM(map);
	}

	@Subscriber(tag = "refresh_patient_data_fragment_tnmlist")
	public void updateTNMListMap(BaseEvent event) {
		Object object = event.getMessage();
		if (object == null)
			return;
		CasesDomain domain = (CasesDomain) object;
		if (domain == null)
			return;
		// Unlike updateTNM, the list form is saved even when the parsed map is empty.
		Map<String, List<FollowItemDomain>> listMap = TNMUtil.getTnmListMap(domain.otherParas);
		saveTNMListMap(listMap);
	}

	//保存TNM
	private void saveTNM(Map<String, FollowItemDomain> map) {
		showDialog();
		// The map is serialised once, and the same string is sent and, on success, stored in the
		// local case, so the server and local copies match.
		final String str_otherParas = TNMUtil.getTnmValueByMap(map);
		baseParams.clear();
		baseParams.put("otherParas", str_otherParas);
		final ActionDomain tempAction = RelUtil.getLinkDomian(
				currentCasesDomain.actions, RelUtil.DR_CASE_MODIFY);
		Http2Service.doNewHttp(PatientDataCaseDomain.class, tempAction,
				baseParams, new IDataCallBack() {
					@Override
					public void handleHttpResult(int pErrCode, int pWhat, Object pOb) {
						if (pErrCode == 0) {
							@SuppressWarnings("unchecked")
							BaseDomain<PatientDataCaseDomain> result = (BaseDomain<PatientDataCaseDomain>) pOb;
							if (result.apiStatus == 0) {
								// The reply body is not read; the local case is patched with the
								// sent string and the rows are rebuilt from it.
								currentCasesDomain.otherParas = str_otherParas;
								setTNMLayout();//设置TNM
								PatientDetailActivity patientDetailActivity = GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
								if (patientDetailActivity != null) {
									PatientDataFragment dataFragment = patientDetailActivity.getDataFragment();
									if (dataFragment != null) {
										dataFragment.updateCase(currentCasesDomain);
									}
								}
							}
							showTost(result);
						} else {
							MyViewTool.checkCentreError(ct, pErrCode, pOb);
						}
						dismissDialog();
					}
				}, 0);
	}

	//保存TNM List
	public void saveTNMListMap(Map<String, List<FollowItemDomain>> map) {
		showDialog();
		// Serialises the multi-value map into otherParas and follows the same send, patch and
		// redraw steps as saveTNM.
		final String str_otherParas = TNMUtil.getTnmValueByListMap(map);
		baseParams.clear();
		baseParams.put("otherParas", str_otherParas);
		final ActionDomain tempAction = RelUtil.getLinkDomian(
				currentCasesDomain.actions, RelUtil.DR_CASE_MODIFY);
		Http2Service.doNewHttp(PatientDataCaseDomain.class, tempAction,
				baseParams, new IDataCallBack() {
					@Override
					public void handleHttpResult(int pErrCode, int pWhat, Object pOb) {
						if (pErrCode == 0) {
							@SuppressWarnings("unchecked")
							BaseDomain<PatientDataCaseDomain> result = (BaseDomain<PatientDataCaseDomain>) pOb;
							if (result.apiStatus == 0) {
								currentCasesDomain.otherParas = str_otherParas;
								setTNMLayout();//设置TNM
								PatientDetailActivity patientDetailActivity = GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
								if (patientDetailActivity != null) {
									PatientDataFragment dataFragment = patientDetailActivity.getDataFragment();
									if (dataFragment != null) {
										dataFragment.updateCase(currentCasesDomain);
									}
								}
							}
							showTost(result);
						} else {
							MyViewTool.checkCentreError(ct, pErrCode, pOb);
						}
						dismissDialog();
					}
				}, 0);
	}
}
