/*
 * Shows a single patient case and lets the doctor change it, either from a case passed in by the
 * starting action (edit rel) or from a case fetched from the server (view rel). Text and date
 * edits are held in params as pending changes and sent together when the title-bar save button is
 * pressed. Diagnosis, treatment and TNM changes go out right away through baseParams in the public
 * save methods, each of which takes an already chosen value. After any successful save, the
 * updated case is handed to the data fragment of an open PatientDetailActivity so that screen
 * matches this one.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PatientUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.comm.uitl.TNMUtil;
import com.torsavel.postop.doctor.android.domain.patient.BaseEditDomain;
import com.torsavel.postop.doctor.android.domain.patient.CasesDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientDataCaseDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.DiagnosisDisplayDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDataFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDynamicListFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.tnm.TNMSelectActivityV2;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.tnm.TNMSelectTNMActivity;
import com.torsavel.postop.doctor.android.ui.dialog.OnSelectCompletedSingleLineListener;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimeYMDDialog;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 病例详情
 *
 */
public class PatientCaseDetailActivity extends BaseFragmentActivity{
    /**
     * Rel tag for the remark editor; it contains "comment", which is the substring
     * updateEditString looks for to send a returned value to the remark row.
     */
    public static String DIYREL = "PatientCaseDetailActivity.comment";

	@ViewInject(R.id.ll_bottom) View ll_bottom;
	
	//编辑权限重要
	@ViewInject(R.id.tv_right) TextView tv_right;
	
	
	@ViewInject(R.id.tv_createTime)TextView tv_createTime;
	@ViewInject(R.id.tv_operationNames)TextView tv_operationNames;
	@ViewInject(R.id.tv_creatorName)TextView tv_creatorName;
	@ViewInject(R.id.tv_otherDiagnosis)TextView tv_otherDiagnosis;
	@ViewInject(R.id.tv_firstDiagnosis)TextView tv_firstDiagnosis;
	@ViewInject(R.id.ll_tnm)LinearLayout ll_tnm;
	@ViewInject(R.id.ll_tnm_group) LinearLayout ll_tnm_group;
	

	@ViewInject(R.id.tv_remark)TextView tv_remark;
	@ViewInject(R.id.tv_first_clinic_date)TextView tv_first_clinic_date;
	@ViewInject(R.id.tv_inhospital_date)TextView tv_inhospital_date;
	@ViewInject(R.id.tv_outhospital_date)TextView tv_outhospital_date;
	@ViewInject(R.id.tv_operation_date)TextView tv_operation_date;
	@ViewInject(R.id.tv_id)TextView tv_id;
	@ViewInject(R.id.tv_case_id)TextView tv_case_id;
	@ViewInject(R.id.tv_inhospital_no)TextView tv_inhospital_no;
	
	/**
	 * Tappable row containers; setEnableEditOnclick gives each a click listener when the case has
	 * actions.
	 */
	@ViewInject(R.id.ll_first_clinic_date)View ll_first_clinic_date;
	@ViewInject(R.id.ll_inhospital_date)View ll_inhospital_date;
	@ViewInject(R.id.ll_outhospital_date)View ll_outhospital_date;
	@ViewInject(R.id.ll_operation_date)View ll_operation_date;
	@ViewInject(R.id.ll_id)View ll_id;
	@ViewInject(R.id.ll_case_id)View ll_case_id;
	@ViewInject(R.id.ll_inhospital_no)View ll_inhospital_no;
	
	@ViewInject(R.id.ll_remark)View ll_remark;
	@ViewInject(R.id.ll_firstDiagnosis)View ll_firstDiagnosis;
	@ViewInject(R.id.ll_otherDiagnosis)View ll_otherDiagnosis;
	@ViewInject(R.id.ll_operationNames)View ll_operationNames;
	
	/**
	 * Arrow markers; setUnableEditUI makes them INVISIBLE rather than GONE, so they still take
	 * their space and the rows keep their alignment.
	 */
	@ViewInject(R.id.iv_arrow_remark)View iv_arrow_remark;
	@ViewInject(R.id.iv_arrow_firstDiagnosis)View iv_arrow_firstDiagnosis;
	@ViewInject(R.id.iv_arrow_otherDiagnosis)View iv_arrow_otherDiagnosis;
	@ViewInject(R.id.iv_arrow_operationNames)View iv_arrow_operationNames;
	
	@ViewInject(R.id.iv_arrow_first_clinic_date)View iv_arrow_first_clinic_date;
	@ViewInject(R.id.iv_arrow_case_id)View iv_arrow_case_id;
	@ViewInject(R.id.iv_arrow_operation_date)View iv_arrow_operation_date;
	@ViewInject(R.id.iv_arrow_id)View iv_arrow_id;
	@ViewInject(R.id.iv_arrow_inhospital_no)View iv_arrow_inhospital_no;
	@ViewInject(R.id.iv_arrow_outhospital_date)View iv_arrow_outhospital_date;
	@ViewInject(R.id.iv_arrow_inhospital_date)View iv_arrow_inhospital_date;
	/**是否可以编辑病例*/
	boolean editCaseFlag = false;
	/**是否可以编辑病例通过状态*/
	boolean editCaseByCaseStatus = false;
	
	String orig_data = "";
	
	/**
	 * Decides the mode before the UI is built; returning false after finish() tells the base class
	 * not to go on.
	 */
	@Override
	protected boolean intentData() {
		// Without a starting action there is no rel, text or case to work from, so the screen
		// closes at once.
		if(baseAction==null){
			finish();
			return false;
		}
		
		// Only the case-modify rel carries the case object in baseAction.obj; every other rel
		// leaves caseDomain null until loadInitData fills it.
		if(RelUtil.DR_CASE_MODIFY.equals(baseAction.rel)){
			editCaseFlag=true;
			caseDomain = (CasesDomain)baseAction.obj;
			editCaseByCaseStatus = PatientUtil.enableEditCaseByStatus(caseDomain.caseStatus);
		}
		
		return true;
	}
	/**
	 * Both branches use baseAction.text as the title; only edit mode adds the save button, which
	 * sends the pending params in one request.
	 */
	private void initTitle(){
		String title;
		if(editCaseFlag){
			//右上角保存按钮
			title = baseAction.text;
			tv_right.setText("保存");
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// With no pending changes the button just closes the screen, so nothing is
					// sent.
					if(params!=null&&params.size()>0){
						showDialog();
						Http2Service.doNewHttp(Object.class, baseAction, params,
								new IDataCallBack() {
									@Override
									public void handleHttpResult(int errCode,
											int what, Object data) {
										// Any transport success closes the screen, but the local
										// case is patched and the toast shown only when apiStatus
										// is 0; a transport error keeps the screen open so the
										// edits are not lost.
										if (errCode == 0) {
											BaseDomain<String> result = (BaseDomain)data;
											if(result.apiStatus==0){
												//处理返回数据
												setUpdateValue();
												showTost("保存成功");
											}
											//直接返回
											finish();
										} else {
											MyViewTool.checkCentreError(ct, errCode, data);
										}
										// Runs after both branches, so the dialog opened by
										// showDialog is always dismissed.
										DismissDialog();
									}
								}, 0);
					}else
						finish();
				}
			});
		}else{
			title = baseAction.text;
		}
		MyViewTool.setTitileInfo(this, title, null);
	}
	
	/**
	 * 实时修改界面数据
	 */
	private void setUpdateValue(){
		// Copies each pending change into caseDomain after a successful save; date values were
		// stored as decimal strings of a Long by the pickers, so they are parsed back here. For
		// example, "-1" becomes -1 for a cleared date.
		if(params!=null){
			for (String key : params.keySet()) {
				if(key.equals("idNumber")){
					//身份证号
					caseDomain.idNumber = params.get("idNumber");
				}else if(key.equals("caseId")){
					caseDomain.caseId = params.get("caseId");
				}else if(key.equals("admissionNumber")){
					//住院号
					caseDomain.admissionNumber = params.get("admissionNumber");
				}else if(key.equals("comment")){
					//备注
					caseDomain.comment= params.get("comment");
				}else if(key.equals("operationDate")){
					//手术时间
					caseDomain.operationDate = Long.parseLong(params.get("operationDate"));
				}else if(key.equals("clinicDate")){
					//门诊时间
					caseDomain.clinicDate = Long.parseLong(params.get("clinicDate"));
				}else if(key.equals("admissionDate")){
					//入院时间
					caseDomain.admissionDate = Long.parseLong(params.get("admissionDate"));
				}else if(key.equals("dischargeDate")){
					//出院时间
					caseDomain.dischargeDate = Long.parseLong(params.get("dischargeDate"));
				}else if(key.equals("otherDiagnosis")){
					//其他诊断
					caseDomain.otherDiagnosis = params.get("otherDiagnosis");
				}else if(key.equals("otherDiagnosisIds")){
					caseDomain.otherDiagnosisIds = params.get("otherDiagnosisIds");
				}else if(key.equals("recordNumber")){
					caseDomain.recordNumber = params.get("recordNumber");
				}else if(key.equals("bedNumber")){
					caseDomain.admissionNumber = params.get("bedNumber");
				}
			}
			//修改完成后，回调，修改本地数据
			PatientDetailActivity activity = GoGoActivityManager
					.getActivityManager().getActivity(PatientDetailActivity.class);
			// The detail screen may not be on the activity stack; when it is, its data fragment
			// gets the patched case so it does not show old values.
			if(activity!=null){
				PatientDataFragment dataFragment = activity.getDataFragment();
				if(dataFragment!=null)
					dataFragment.updateCase(caseDomain);
			}
		}
		
	}
	
	/**
	 * In edit mode the case is already known, so the UI is built at once with an empty params map;
	 * otherwise loadInitData fetches the case and builds the UI in its callback.
	 */
	@Override
	protected void initUI() {
		if(editCaseFlag){
			initTitle();
			//用于保存修改参数
			params = new HashMap<String, String>();
			setUI();
		}else{
			//进入查看模式，保存模式，都先进行加载
			loadInitData();
		}
	}
	/**
	 * 不可编辑的界面
	 */
	private void setUnableEditUI(){
		// Read-only look: the arrows that mark editable rows are hidden and the save button is
		// removed.
		iv_arrow_case_id.setVisibility(View.INVISIBLE);
		iv_arrow_first_clinic_date.setVisibility(View.INVISIBLE);
		iv_arrow_firstDiagnosis.setVisibility(View.INVISIBLE);
		iv_arrow_id.setVisibility(View.INVISIBLE);
		iv_arrow_inhospital_date.setVisibility(View.INVISIBLE);
		iv_arrow_inhospital_no.setVisibility(View.INVISIBLE);
		iv_arrow_operation_date.setVisibility(View.INVISIBLE);
		iv_arrow_operationNames.setVisibility(View.INVISIBLE);
		iv_arrow_otherDiagnosis.setVisibility(View.INVISIBLE);
		iv_arrow_outhospital_date.setVisibility(View.INVISIBLE);
		iv_arrow_remark.setVisibility(View.INVISIBLE);
		
		tv_right.setVisibility(View.GONE);
		
	}
	
	/**
	 * 点击处理事件
	 */
	private void setEnableEditOnclick(){
		//主要诊断
		ll_firstDiagnosis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    // Without a diagnosis-suggestion link in the case's actions the tap does nothing;
			    // the link supplies the request the picker screen uses.
			    ActionDomain tempAction=RelUtil.getLinkDomian(caseDomain.actions,RelUtil.DR_TPL_DIAGNOSIS_SUGGESTION);
                if(tempAction!=null){
                    tempAction.text2="选择诊断";

                    ArrayList<DiagnosisDisplayDomain> tempList=new ArrayList();
                    // Pre-selects the current diagnoses by pairing names and ids by position. For
                    // example, "A,B" with "1,2" gives (1,A) and (2,B); when the counts differ the
                    // list stays empty instead of pairing wrongly.
                    if(!TextUtils.isEmpty(caseDomain.firstDiagnosis)){
                        String[] splitName=caseDomain.firstDiagnosis.split(",");
                        String[] splitId=caseDomain.firstDiagnosisId.split(",");
                        if(splitName.length==splitId.length){
                            for(int i=0;i<splitId.length;i++){
                                tempList.add(new DiagnosisDisplayDomain(splitId[i],splitName[i]));
                            }
                        }
                    }
                    // The picker receives the pre-selected list through obj and its caption
                    // through text2.
                    tempAction.obj=tempList;
                    IntentTool.startActivity(ct, MyFirstDiagnosisSelectActivity.class,tempAction);
                }



			}
		});

		//其他诊断
		ll_otherDiagnosis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Other diagnoses and treatments depend on a main diagnosis, so both rows refuse
                // to open until one is set.
                if(TextUtils.isEmpty(caseDomain.firstDiagnosis)){
                    showTostError("请先选择主要诊断");
                }else{
                    //其他诊断
                    ActionDomain tempAction=RelUtil.getLinkDomian(caseDomain.actions,RelUtil.DR_TPL_DIAGNOSIS_SUGGESTION);
                    if(tempAction!=null){
                        tempAction.text2="选择其它诊断";
                        //选中
                        ArrayList<DiagnosisDisplayDomain> tempList=new ArrayList();
                        //如果存在,就修改后再取
                        if(params.containsKey("otherDiagnosisIds")){
                            // Pending values in params take precedence over the saved case, so the
                            // picker shows what the user last chose rather than what the server
                            // holds.
                            String[] splitName=params.get("otherDiagnosis").split(",");
                            String[] splitId=params.get("otherDiagnosisIds").split(",");
                            // The empty check matters because "".split(",") yields one empty
                            // string; without it an empty pending value would pre-select one blank
                            // entry.
                            if(splitName.length==splitId.length&&!TextUtils.isEmpty(params.get("otherDiagnosisIds"))){
                                //一致
                                for(int i=0;i<splitId.length;i++){
                                    tempList.add(new DiagnosisDisplayDomain(splitId[i],splitName[i]));
                                }
                            }
                        }else  if(!TextUtils.isEmpty(caseDomain.otherDiagnosis)){
                            // No pending change: the pre-selection comes from the case as last
                            // saved or loaded.
                            String[] splitName=caseDomain.otherDiagnosis.split(",");
                            String[] splitId=caseDomain.otherDiagnosisIds.split(",");
                            if(splitName.length==splitId.length){
                                //一致
                                for(int i=0;i<splitId.length;i++){
                                    tempList.add(new DiagnosisDisplayDomain(splitId[i],splitName[i]));
                                }
                            }
                        }
                        tempAction.obj=tempList;

                        IntentTool.startActivity(ct, MyOtherDiagnosisSelectActivity.class,tempAction);
                    }

                }

            }
        });
		
		//其他方案
		ll_operationNames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(caseDomain.firstDiagnosis)){
                    showTostError("请先选择主要诊断");
                }else{
                    //治疗方式
                    ActionDomain tempAction=RelUtil.getLinkDomian(caseDomain.actions,RelUtil.DR_TPL_OPERATION_SUGGESTION);
                    // Same name/id pairing as for diagnoses, but it uses the operation-suggestion
                    // link and the operation picker.
                    if(tempAction!=null){
                        tempAction.text2="选择治疗方式";
                        //选中
                        ArrayList<DiagnosisDisplayDomain> tempList=new ArrayList();
                        if(!TextUtils.isEmpty(caseDomain.operationNames)){
                            String[] splitName=caseDomain.operationNames.split(",");
                            String[] splitId=caseDomain.operationIds.split(",");
                            if(splitName.length==splitId.length){
                                for(int i=0;i<splitId.length;i++){
                                    tempList.add(new DiagnosisDisplayDomain(splitId[i],splitName[i]));
                                }
                            }
                        }
                        tempAction.obj=tempList;
                        IntentTool.startActivity(ct, MyOtherOperationSelectActivity.class,tempAction);
                    }
                }

            }
        });
		
		
		//备注
		ll_remark.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the shared text editor with the current row text as its starting value;
				// "1" and the two strings are passed to BaseEditDomain as given.
				Intent intent = new Intent(ct,
						PatientChangeNameActivity.class);
				//方便筛选
				ActionDomain action = new ActionDomain(DIYREL);
				action.obj = new BaseEditDomain("1",tv_remark.getText().toString(),"备注","请输入备注");
				intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN,
						action);
				//输入单独跳转
				intent.putExtra(CommUtil.EXTRA_BOOLEAN, true);
				// Only the remark editor gets EXTRA_BOOLEAN set to true; the other text editors
				// below leave it out.
				IntentTool.startActivity(PatientCaseDetailActivity.this,
						intent);
			}
		});

		//id
		ll_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The rel "PatientCaseDetailActivity.idNumber" contains "idNumber", which is the
				// branch of updateEditString that handles the returned value.
				Intent intent = new Intent(ct,
						PatientChangeNameActivity.class);
				//方便筛选
				ActionDomain action = new ActionDomain("PatientCaseDetailActivity.idNumber");
				action.obj = new BaseEditDomain("1",tv_id.getText().toString(),"ID号","请输入ID号");
				intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN,
						action);
				IntentTool.startActivity(PatientCaseDetailActivity.this,
						intent);
			}
		});
		//病案号
		ll_case_id.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct,
						PatientChangeNameActivity.class);
				//方便筛选
				ActionDomain action = new ActionDomain("PatientCaseDetailActivity.recordNumber");
				// This rel contains "recordNumber" and the next one "admissionNumber"; each
				// matches its own branch in updateEditString.
				action.obj = new BaseEditDomain("1",tv_case_id.getText().toString(),"病案号","请输入病案号");
				intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN,
						action);
				IntentTool.startActivity(PatientCaseDetailActivity.this,
						intent);
			}
		});
		
		//住院号
		ll_inhospital_no.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ct,
						PatientChangeNameActivity.class);
				//方便筛选
				ActionDomain action = new ActionDomain("PatientCaseDetailActivity.admissionNumber");
				action.obj = new BaseEditDomain("1",tv_inhospital_no.getText().toString(),"住院号","请输入住院号");
				intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN,
						action);
				IntentTool.startActivity(PatientCaseDetailActivity.this,
						intent);
			}
		});
		
		// 选择手术时间
		ll_operation_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog writes the chosen date into the text view itself; the listener only
				// has to record the change in params.
				ShipTimeYMDDialog.showDateDialog(ct, tv_operation_date, null,
						new OnSelectCompletedSingleLineListener() {

							@Override
							public void selectComplete(String str, int first) {
								//未选择时记为-1
								Long value = TimerTool.getLongFromYMD(str);
								// A date that cannot be read, or no date chosen, is recorded as
								// -1, which is the value sent and stored for an empty date.
								if (value == null)
									value = -1l;
								//清除原有参数
								params.remove("operationDate");
								// The old pending entry is removed first, so a later pick replaces
								// it; the key is put back only when the comparison with the case's
								// current value shows a difference.
								if(value!=caseDomain.operationDate)
									params.put("operationDate", value+"");
							}
						}, true);
			}
		});
		
		//选择入院时间
		ll_inhospital_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern as the operation date, for the admission date key.
				ShipTimeYMDDialog.showDateDialog(ct, tv_inhospital_date, "请选择住院时间",
						new OnSelectCompletedSingleLineListener() {

							@Override
							public void selectComplete(String str, int first) {
								//未选择时记为-1
								Long value = TimerTool.getLongFromYMD(str);
								if (value == null)
									value = -1l;
								//清除原有参数
								params.remove("admissionDate");
								if(value!=caseDomain.admissionDate)
									params.put("admissionDate", value+"");
							}
						},  true);
			}
		});
		
		//选择出院时间
		ll_outhospital_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern, for the discharge date key.
				ShipTimeYMDDialog.showDateDialog(ct, tv_outhospital_date, "请选择出院时间",
						new OnSelectCompletedSingleLineListener() {

							@Override
							public void selectComplete(String str, int first) {
								//未选择时记为-1
								Long value = TimerTool.getLongFromYMD(str);
								if (value == null)
									value = -1l;
								//清除原有参数
								params.remove("dischargeDate");
								if(value!=caseDomain.dischargeDate)
									params.put("dischargeDate", value+"");
							}
						}, true);
			}
		});
		
		//选择首次门诊时间
		ll_first_clinic_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same pattern, for the first clinic visit key.
				ShipTimeYMDDialog.showDateDialog(ct, tv_first_clinic_date,
						"请选择第一次门诊时间",
						new OnSelectCompletedSingleLineListener() {

							@Override
							public void selectComplete(String str, int first) {
								//未选择时记为-1
								Long value = TimerTool.getLongFromYMD(str);
								if (value == null)
									value = -1l;
								//清除原有参数
								params.remove("clinicDate");
								if(value!=caseDomain.clinicDate)
									params.put("clinicDate", value+"");
							}
						},  true);
			}
		});
	}
	
	/**
	 * Fetches the case described by baseAction; when reached from initUI, params is still null
	 * because it is only created in edit mode or in this callback.
	 */
	@Override
	protected void loadInitData() {
		setLoadProgerss(true);
		Http2Service.doNewHttp(CasesDomain.class, baseAction, params, new IDataCallBack() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleHttpResult(int errCode, int what, Object data) {
				if (errCode == 0) {
					// The UI is built only when the call succeeded at the API level and returned a
					// case; otherwise the load progress switches to its failed state.
					BaseDomain<CasesDomain> httpDomain = (BaseDomain<CasesDomain>)data;
					if(httpDomain!=null&&httpDomain.apiStatus==0
							&&httpDomain.data!=null){
						//更新基本数据
						caseDomain = httpDomain.data;
						// A fresh empty map so that edits made on this loaded case start with no
						// pending changes.
						params = new HashMap<String, String>();
						initTitle();
						setUI();
						setProgerssDismiss();
					}else
						setLoadProgerss(false);
					// Shows the server's message on both success and API failure.
					showTost(httpDomain);
				} else {
					MyViewTool.checkCentreError(ct, errCode, data);
					setLoadProgerss(false);
				}
			}

		},0);
	}
	
	/**
	 * Push messages cause no change on this screen.
	 */
	@Override
	protected void jpushCallBack(Object actionDomain,int isReceive) {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_patient_case_edit);
	}
	

	/**
	 * Fills every row from caseDomain; it is called again after saveOtherDiagnosis, and re-setting
	 * the listeners replaces the old ones because a view holds one click listener.
	 */
	@Override
	protected void setUI() {
		// Editability of the rows follows the actions the server sent with the case, not
		// editCaseFlag; the TNM rows in setTNMLayout follow editCaseFlag instead.
		if(caseDomain.actions!=null&&caseDomain.actions.size()>0)//当编辑时，则需要每条都设置点击事件
			setEnableEditOnclick();
		else{
			setUnableEditUI();
		}
		
		tv_creatorName.setText(caseDomain.creatorName);
		tv_createTime.setText(caseDomain.createTime);
		tv_firstDiagnosis.setText(caseDomain.firstDiagnosis);
		tv_otherDiagnosis.setText(caseDomain.otherDiagnosis);
		tv_operationNames.setText(caseDomain.operationNames);
		tv_remark.setText(caseDomain.comment);
		tv_inhospital_no.setText(caseDomain.admissionNumber);
		tv_id.setText(caseDomain.idNumber);
		tv_case_id.setText(caseDomain.recordNumber);
		// Dates are stored as longs and shown in the standard year-month-day form from TimerTool.
		tv_operation_date.setText(TimerTool.getStandardYMD(caseDomain.operationDate));
		tv_first_clinic_date.setText(TimerTool.getStandardYMD(caseDomain.clinicDate));
		tv_inhospital_date.setText(TimerTool.getStandardYMD(caseDomain.admissionDate));
		tv_outhospital_date.setText(TimerTool.getStandardYMD(caseDomain.dischargeDate));
		// Rebuilt last because the TNM rows come from the associations and otherParas of this same
		// case.
		setTNMLayout();
	}
	
	
	/**
	 * Pending text and date edits, keyed by the server field name and holding string values; a key
	 * is present only while its value differs from the case. It is null until initUI (edit mode)
	 * or loadInitData creates it.
	 */
	Map<String,String> params ;
	/**编辑页返回后更新界面，只记录与原值不同的参数*/
	public void updateEditString(String rel,String value){
		// Takes back a value from the text editor; an empty rel cannot be matched to a field, so
		// it is ignored.
		if(TextUtils.isEmpty(rel))
			return;
		// Matching uses contains, not equals, and the first match wins, so the order of these
		// checks decides which field a rel updates.
		if(rel.contains("idNumber")){
			tv_id.setText(value);
			params.remove("idNumber");
			// The row always shows the new text, but params keeps it only if it differs. For
			// example, with original "123", entering "456" stores idNumber=456, and entering "123"
			// again removes the key.
			if(!value.equals(caseDomain.idNumber))
				params.put("idNumber", value);
		}else if(rel.contains("comment")){
			tv_remark.setText(value);
			params.remove("comment");
			if(!value.equals(caseDomain.comment))
				params.put("comment",value);
		}else if(rel.contains("admissionNumber")){
			tv_inhospital_no.setText(value);
			params.remove("admissionNumber");
			if(!value.equals(caseDomain.admissionNumber))
				params.put("admissionNumber",value);
		}else if(rel.contains("recordNumber")){
			tv_case_id.setText(value);
			params.remove("recordNumber");
			if(!value.equals(caseDomain.recordNumber))
				params.put("recordNumber",value);
		}else if(rel.contains("bedNumber")){
			// The bed number is shown in the admission-number row and compared against the case's
			// bedNumber.
			tv_inhospital_no.setText(value);
			params.remove("bedNumber");
			if(!value.equals(caseDomain.bedNumber))
				params.put("bedNumber",value);
		}
	}
	
	/**
	 * Selected TNM values keyed by association title, parsed from caseDomain.otherParas on each
	 * rebuild.
	 */
	Map<String,FollowItemDomain> selectParams;
	private void setTNMLayout(){
		// Old rows are removed first so that repeat calls after a save do not add the rows a
		// second time.
		ll_tnm_group.removeAllViews();
		//将数据转换成map
		selectParams = TNMUtil.getTnmMap(caseDomain.otherParas);
		if(caseDomain.associations!=null&&caseDomain.associations.size()>0){
			ll_tnm.setVisibility(View.VISIBLE);
			// One inflated row per association; the loop variable is final because the click
			// listener below captures it.
			for(final FollowItemDomain association:caseDomain.associations){
				View viewGroup = View.inflate(ct,
						R.layout.item_patient_follow_tnm, null);
				TextView tv_name = (TextView)viewGroup.findViewById(R.id.tv_name);
				TextView tv_value = (TextView)viewGroup.findViewById(R.id.tv_value);
				tv_name.setText(association.title);
				// Rows are matched to saved values by title; a title with no saved value leaves
				// the value text as inflated.
				FollowItemDomain selectFollowItemDomain = selectParams.get(association.title);
				if(selectFollowItemDomain!=null){
					String title=selectFollowItemDomain.title;
					// Display form of the stored value: underscores are dropped and "&" becomes a
					// comma. For example, "T1_&N0" is shown as "T1,N0".
					if(!TextUtils.isEmpty(title)) title=title.replaceAll("_", "").replaceAll("&", ",");
					tv_value.setText(title);
				}
				
				// Only edit mode shows the arrow and opens a selector; view mode keeps the row but
				// makes the arrow invisible.
				if(editCaseFlag){
					viewGroup.findViewById(R.id.iv_arrow).setVisibility(View.VISIBLE);
					viewGroup.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The selector gets the association as obj and the whole case as obj2,
							// with the association id as its rel.
							ActionDomain tempAction = new ActionDomain(association.id);
							tempAction.obj=association;
							tempAction.obj2 = caseDomain;
							// The row titled "TNM分期" opens the dedicated TNM selector; every other
							// association opens the general V2 selector.
							if("TNM分期".equals(association.title))
								IntentTool.startActivity(ct, TNMSelectTNMActivity.class,tempAction);
							else
								IntentTool.startActivity(ct,TNMSelectActivityV2.class,tempAction);
						}
					});
				}else{
					viewGroup.findViewById(R.id.iv_arrow).setVisibility(View.INVISIBLE);
				}
				
				ll_tnm_group.addView(viewGroup);
			}
		}else{
			// With no associations the whole TNM section is hidden instead of showing an empty
			// group.
			ll_tnm.setVisibility(View.GONE);
		}
	}

	/**
	 * The case currently on screen; the click listeners read this field when tapped, so they
	 * always use the latest case once a save has replaced it.
	 */
	CasesDomain caseDomain = null;
	
	/**
	 * Saves a newly chosen main diagnosis at once, outside the pending params; the server's
	 * updated case then replaces the local one.
	 */
	public void saveFirstDiagnosis(DiagnosisDisplayDomain domain){
        showDialog();
        // baseParams is shared by all the immediate saves, so it is cleared first to keep fields
        // from an earlier save out of this request.
        baseParams.clear();
        baseParams.put("firstDiagnosis",domain.name);
        baseParams.put("firstDiagnosisId",domain.id);
        //清空其他方案
        baseParams.put("operationNames","");
        // The treatment fields are sent as empty strings, so changing the main diagnosis also
        // clears the chosen treatments on the server.
        baseParams.put("operationIds", "");
        Http2Service.doNewHttp(PatientDataCaseDomain.class, baseAction, baseParams,
                new IDataCallBack() {
                    @Override
                    public void handleHttpResult(int errCode, int what, Object data) {
                        if (errCode == 0) {
                            BaseDomain<PatientDataCaseDomain> result = (BaseDomain<PatientDataCaseDomain>)data;
                            // Only a success that carries a result case moves on to replacing the
                            // local case; otherwise only the server's message is shown.
                            if(result.apiStatus==0&&result!=null&&result.data!=null){
                                // The whole case is replaced by the server's currentCase. A
                                // missing currentCase is shown as a failure and the old data is
                                // kept on this screen.
                                CasesDomain currentCase=result.data.currentCase;
                                if(currentCase==null){
                                    showTost("修改失败");
                                    // Dismissed here because the early return skips the
                                    // DismissDialog call at the end of the callback.
                                    DismissDialog();
                                    return;
                                }
                                // Only the main diagnosis row, the treatment row and the TNM block
                                // are redrawn from the new case.
                                caseDomain=currentCase;
                                //更新UI
                                tv_firstDiagnosis.setText(caseDomain.firstDiagnosis);
                                tv_operationNames.setText(caseDomain.operationNames);
                                // TNM rows are rebuilt because the returned case may carry
                                // different associations or otherParas for the new diagnosis.
                                setTNMLayout();

                                //修改完成后，回调，修改本地数据
                                PatientDetailActivity activity = GoGoActivityManager
                                        .getActivityManager().getActivity(PatientDetailActivity.class);
                                if(activity!=null){
                                    PatientDataFragment dataFragment = activity.getDataFragment();
                                    if(dataFragment!=null)
                                        dataFragment.updateCase(caseDomain);

                                    // The list fragment is refreshed as well, so its entries pick
                                    // up the change.
                                    PatientDynamicListFragment mFragment=activity.getListFragment();
                                    if(mFragment!=null){
                                        mFragment.refresh();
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
     * Joins the chosen diagnoses into matching comma lists of names and ids, sends them at once,
     * and on success writes them into the local case.
     */
    public void saveOtherDiagnosis(List<DiagnosisDisplayDomain> domains){
        showDialog();
        StringBuilder sb_otherDiagnosis=new StringBuilder();
        StringBuilder sb_otherDiagnosisIds=new StringBuilder();
        for(DiagnosisDisplayDomain diagnosisDisplayDomain:domains){
            sb_otherDiagnosis.append(diagnosisDisplayDomain.name+",");
            sb_otherDiagnosisIds.append(diagnosisDisplayDomain.id+",");
        }
        // Removes the trailing comma. For example, (1,A),(2,B) gives "A,B" and "1,2"; an empty
        // list skips this step and sends two empty strings, which clears the other diagnoses.
        if(domains.size()>0){
            sb_otherDiagnosis.deleteCharAt(sb_otherDiagnosis.length()-1);
            sb_otherDiagnosisIds.deleteCharAt(sb_otherDiagnosisIds.length()-1);
        }
        //更新接口
        baseParams.clear();
        // Names and ids stay in the same order, so the position pairing used when the picker
        // reopens still lines up.
        baseParams.put("otherDiagnosis", sb_otherDiagnosis.toString());
        baseParams.put("otherDiagnosisIds", sb_otherDiagnosisIds.toString());
        Http2Service.doNewHttp(HttpResultDomain.class, baseAction, baseParams,
                new IDataCallBack() {
                    @Override
                    public void handleHttpResult(int errCode, int what, Object data) {
                        if (errCode == 0) {
                            HttpResultDomain result = (HttpResultDomain)data;
                            // The response carries no case, so the local case is patched with the
                            // strings that were sent.
                            if(result.apiStatus==0){
                            caseDomain.otherDiagnosis=sb_otherDiagnosis.toString();
                            caseDomain.otherDiagnosisIds=sb_otherDiagnosisIds.toString();
                            // A full setUI redraws every row and sets the click listeners again
                            // for the patched case.
                            setUI();

                            PatientDetailActivity activity = GoGoActivityManager
                                    .getActivityManager().getActivity(PatientDetailActivity.class);
                            if(activity!=null){
                                PatientDataFragment dataFragment = activity.getDataFragment();
                                if(dataFragment!=null)
                                    dataFragment.updateCase(caseDomain);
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
     * Same joining as saveOtherDiagnosis, for treatments; on success the case in the server
     * response replaces the local one.
     */
    public void saveOtherOperation(List<DiagnosisDisplayDomain> domains){
        showDialog();
        StringBuilder sb_operationNames=new StringBuilder();
        StringBuilder sb_operationIds=new StringBuilder();
        for(DiagnosisDisplayDomain diagnosisDisplayDomain:domains){
            sb_operationNames.append(diagnosisDisplayDomain.name+",");
            sb_operationIds.append(diagnosisDisplayDomain.id+",");
        }
        if(domains.size()>0){
            sb_operationNames.deleteCharAt(sb_operationNames.length()-1);
            sb_operationIds.deleteCharAt(sb_operationIds.length()-1);
        }
        //更新接口
        baseParams.clear();
        baseParams.put("operationNames", sb_operationNames.toString());
        baseParams.put("operationIds", sb_operationIds.toString());
        // The response is read as a PatientDataCaseDomain so that the updated case can be taken
        // from it.
        Http2Service.doNewHttp(PatientDataCaseDomain.class, baseAction, baseParams,
                new IDataCallBack() {
                    @Override
                    public void handleHttpResult(int errCode, int what, Object data) {
                        if (errCode == 0) {
                            BaseDomain<PatientDataCaseDomain> result = (BaseDomain<PatientDataCaseDomain>)data;
                            if(result.apiStatus==0){
                                // Unlike saveOtherDiagnosis, the case here is taken from the
                                // server response; without one the old case is kept.
                                if(result.data.currentCase==null){
                                    showTost("修改失败");
                                    DismissDialog();
                                    return;
                                }
                                // Only the treatment row is redrawn; the other rows keep the
                                // values from before.
                                caseDomain=result.data.currentCase;
                                //更新UI
                                tv_operationNames.setText(caseDomain.operationNames);

                                PatientDetailActivity activity = GoGoActivityManager
                                        .getActivityManager().getActivity(PatientDetailActivity.class);
                                if(activity!=null){
                                    PatientDataFragment dataFragment = activity.getDataFragment();
                                    if(dataFragment!=null)
                                        dataFragment.updateCase(caseDomain);

                                    // As with a main-diagnosis change, the list fragment of the
                                    // detail screen is refreshed.
                                    PatientDynamicListFragment mFragment=activity.getListFragment();
                                    if(mFragment!=null){
                                        mFragment.refresh();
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
	 * 从edit里面回调回来的TNM——直接保存
	 * @param map
	 * @param title
	 */
	public void saveTNM(Map<String,FollowItemDomain> map,String title){
		showDialog();
		// Serializes the single-value selection map into the otherParas string; this string is
		// both sent and stored locally, so it is final for the callback.
		final String str_otherParas =  TNMUtil.getTnmValueByMap(map) ;
		//更新接口
		baseParams.clear();
		baseParams.put("otherParas", str_otherParas);
		Http2Service.doNewHttp(PatientDataCaseDomain.class, baseAction, baseParams,
				new IDataCallBack() {
					@Override
					public void handleHttpResult(int errCode, int what, Object data) {
						if (errCode == 0) {
							BaseDomain<PatientDataCaseDomain> result = (BaseDomain<PatientDataCaseDomain>)data;
							if(result.apiStatus==0){
								// Patched locally only after API success; the TNM rows are then
								// rebuilt from the new string.
								caseDomain.otherParas=str_otherParas;
								setTNMLayout();

								PatientDetailActivity activity = GoGoActivityManager
										.getActivityManager().getActivity(PatientDetailActivity.class);
								if(activity!=null){
									PatientDataFragment dataFragment = activity.getDataFragment();
									if(dataFragment!=null)
										dataFragment.updateCase(caseDomain);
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
	 * Same flow as saveTNM, for selections where one title holds a list of values; TNMUtil
	 * serializes the list map into otherParas.
	 */
	public void saveTNMListMap(Map<String,List<FollowItemDomain>> map,String title){
		showDialog();
		// The same string is sent and, on success, copied into caseDomain.otherParas so that
		// setTNMLayout shows the saved state.
		final String str_otherParas = TNMUtil.getTnmValueByListMap(map) ;
		//更新接口
		baseParams.clear();
		baseParams.put("otherParas", str_otherParas);
		Http2Service.doNewHttp(PatientDataCaseDomain.class, baseAction, baseParams,
				new IDataCallBack() {
					@Override
					public void handleHttpResult(int errCode, int what, Object data) {
						if (errCode == 0) {
							BaseDomain<PatientDataCaseDomain> result = (BaseDomain<PatientDataCaseDomain>)data;
							if(result.apiStatus==0){
								caseDomain.otherParas=str_otherParas;
								setTNMLayout();

								PatientDetailActivity activity = GoGoActivityManager
										.getActivityManager().getActivity(PatientDetailActivity.class);
								if(activity!=null){
									PatientDataFragment dataFragment = activity.getDataFragment();
									if(dataFragment!=null)
										dataFragment.updateCase(caseDomain);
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
	 * Every request on this screen passes its own callback, so the handler at activity level does
	 * nothing.
	 */
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

	private void setBottomLayout() {
	}

}
