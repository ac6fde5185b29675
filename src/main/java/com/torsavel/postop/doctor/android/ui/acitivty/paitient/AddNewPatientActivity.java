/*
 * Collects a new patient's name, phone number, sex, age, attendance status, team and tags, and
 * creates the case on the server. refreshData takes the initial data load and fills the tag cloud
 * and team list, and the title bar's save button runs saveData. Changing the phone number or the
 * team triggers a lookup by mobile and team; a match sets the shared isHasIn flag, which blocks
 * saving. Request parameters are built in the shared params map, which each request method
 * replaces before filling it. On a successful save, the open main tab fragments and weekly report
 * screen are refreshed before the new case's detail screen opens.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.base.SelectWheelDomain;
import com.torsavel.postop.doctor.android.domain.patient.AddingDataListDomain;
import com.torsavel.postop.doctor.android.domain.patient.BaseEditDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientBaseIdNameDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientSaveCaseDomain;
import com.torsavel.postop.doctor.android.domain.patient.TagLabelsDomain;
import com.torsavel.postop.doctor.android.domain.profile.WorkspaceListItemDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.home.WorkGroupFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.WeeklyReceiveReportActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.dialog.OnSelectCompletedListener;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimeDialog;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.FlowLayout;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagFlowLayout;
import com.torsavel.postop.doctor.android.ui.widgets.WordWrapView;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddNewPatientActivity extends BaseHttpToDataActivity<AddingDataListDomain> {
	public static final int REQUESTCODE_PATIENT_NAME = 0x000c;
	public static final int REQUESTCODE_PATIENT_PHONENUM = 0x000d;
	@ViewInject(R.id.tv_patient_phone_num)
	private TextView tv_patient_phone_num;
	@ViewInject(R.id.tv_patient_name)
	private TextView tv_patient_name;
	@ViewInject(R.id.tv_patient_age)
	private TextView tv_patient_age;
	@ViewInject(R.id.tv_patient_group)
	private TextView tv_patient_group;
	@ViewInject(R.id.rg_patient_status)
	private RadioGroup rg_patient_status;
	@ViewInject(R.id.cb_clinnic)
	private RadioButton cb_clinnic;
	@ViewInject(R.id.cb_hospitalised)
	private RadioButton cb_hospitalised;
	@ViewInject(R.id.cb_out_patient)
	private RadioButton cb_out_patient;

	@ViewInject(R.id.gv_wordwrapView)
	private WordWrapView gv_wordwrapView;
	@ViewInject(R.id.id_flowlayout_all)
	private TagFlowLayout id_flowlayout_all;

	@ViewInject(R.id.cb_male)
	private CheckBox cb_male;
	@ViewInject(R.id.cb_female)
	private CheckBox cb_female;
	@ViewInject(R.id.tv_right)
	private TextView tv_right;

	boolean isDelete = false;
	private Long birthday;
	private List<SelectWheelDomain> ageData;

	/**
	 * 保存case的
	 */
	private ActionDomain createAction;

	@OnClick(R.id.iv_tag_delete)
	public void iv_tag_deleteOnClick(View v) {
		if (gv_wordwrapView != null) {
			isDelete = !isDelete;
			gv_wordwrapView.setBtnCloseVisible(isDelete);
		}
	}

	@OnClick(R.id.ll_Patient_Phone_Num)
	private void ll_Patient_Phone_NumOnClick(View view) {
		// Opens the shared edit screen, passing the current phone text, a title and a hint so
		// editing starts from the value already shown.
		Intent intent = new Intent(ct, PatientChangeNameActivity.class);
		ActionDomain action = new ActionDomain();
		action.obj = new BaseEditDomain("0", tv_patient_phone_num.getText().toString(), "患者手机号码", "请输入患者手机号码");
		intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
		IntentTool.startActivity(this, intent);
	}

	public void savePatientPhoneNum(String phoneNum) {
		tv_patient_phone_num.setText(phoneNum);
		// Each accepted number is looked up right away, so the duplicate warning can appear before
		// the user presses save.
		doCheckPhoneNum();
	}

	public void doCheckPhoneNum() {
		// The lookup needs the lookup action from the loaded data, a non-empty trimmed mobile and
		// a selected team. It returns silently when the mobile or team is missing, and shows a
		// toast when the action is missing.
		ActionDomain actDomain = resultHttpDomain.data.getActionByRel(RelUtil.DR_CASE_FINDCASEBYMOBILE);
		// The map is replaced before the early returns, so any earlier parameters are discarded
		// even when no request is sent.
		params = new HashMap<String, String>();
		String mobile = tv_patient_phone_num.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			return;
		}
		if (currentTeam == null) {
			return;
		}
		params.put("mobile", mobile);
		params.put("teamId", currentTeam.teamId + "");
		if (actDomain != null) {
			showDialog();
			Http2Service.doNewHttp(PatientSaveCaseDomain.class, actDomain, params, new IDataCallBack() {
				@Override
				public void handleHttpResult(int errCode, int what, Object data) {
					if (errCode == 0) {
						BaseDomain<PatientSaveCaseDomain> httpDomain = (BaseDomain<PatientSaveCaseDomain>) data;
						if (httpDomain != null && httpDomain.apiStatus == 0) {
							if (httpDomain.data != null) {
								// A caseId of -1 means no match. isHasIn becomes true only when
								// the status is 0, the data is present, the caseId is not -1 and a
								// detail action comes back. Every other success path resets it to
								// false.
								if (httpDomain.data.caseId != -1) {
									final ActionDomain detailAction = httpDomain.data.getActionByRel(RelUtil.DR_CASE_DETAIL);
									if (detailAction != null) {
										isHasIn = true;
										// Offers to open the existing case; "查看" follows the
										// detail action, and "取消" passes a null listener.
										DialogHelper.getDialogWithBtnDialog(ct, "提示", "该患者已存在", "取消", "查看", null, new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												RelUtil.goActivityByAction(ct, detailAction);
											}
										}, true);
									} else {
										isHasIn = false;
									}
								} else {
									isHasIn = false;
								}
							} else {
								isHasIn = false;
							}
						} else {
							isHasIn = false;
						}
					} else {
						MyViewTool.checkCentreError(ct, errCode, data);
					}
					// Runs for both success and error results, so the progress dialog opened
					// before the request always closes.
					DismissDialog();
				}
			}, 0);
		} else {
			showTost("check domain action 结束");
		}
	}

	/**
	 * Holds the result of the most recent completed mobile lookup; saveData refuses to continue
	 * while it is true.
	 */
	boolean isHasIn = false;

	void saveData() {
		// doCheckPhoneNum only starts a request, so the isHasIn test below sees the value set by
		// the last lookup that has already finished.
		doCheckPhoneNum();
		if (isHasIn) {
			return;
		}
		// The create action is taken from the loaded data on first use and kept for later saves.
		if (createAction == null && resultHttpDomain != null && resultHttpDomain.data != null) {
			createAction = resultHttpDomain.data.getActionByRel(RelUtil.DR_CASE_ADD);
		}
		params = new HashMap<String, String>();
		String patientName = tv_patient_name.getText().toString().trim();
		// Validation runs in a fixed order: name, then mobile, then group. The first missing value
		// shows its error and stops the save before any request.
		if (TextUtils.isEmpty(patientName)) {
			showTostError("患者姓名不能为空");
			return;
		}
		params.put("patientName", patientName);
		String mobile = tv_patient_phone_num.getText().toString().trim();
		if (TextUtils.isEmpty(mobile)) {
			showTostError("患者手机号不能为空");
			return;
		}
		params.put("mobile", mobile);
		// Male is encoded as 0 and female as 1; the click handlers keep exactly one box checked.
		int sex = 0;
		if (cb_female.isChecked()) {
			sex = 1;
		}
		params.put("sex", sex + "");

		// The group row's tag holds the chosen team's id and name; it is set by addTeamList or by
		// a click in the group dialog.
		BaseEditDomain baseEditDomain = (BaseEditDomain) tv_patient_group.getTag();
		if (baseEditDomain == null) {
			showTostError("患者分组不能为空");
			return;
		}
		String teamId = baseEditDomain.id;

		params.put("teamId", teamId + "");

		// birthday is sent only after an age has been picked; otherwise the field is left out.
		if (birthday != null) {
			params.put("birthday", birthday + "");
		}
		int attendanceStatusType = getAttendanceStatusType();
		params.put("attendanceStatus", attendanceStatusType + "");

		// Joins the selected tag ids with commas and drops the trailing comma. For example, ids 3
		// and 7 build "3,7," and then send "3,7"; with no selection, tagIds is not sent.
		String tagIds = "";
		// 设置标签
		if (tagSelectedList != null) {
			for (PatientBaseIdNameDomain tmp : tagSelectedList) {
				tagIds += tmp.patientTagId + ",";
			}
		}
		if (!TextUtils.isEmpty(tagIds)) {

			tagIds = tagIds.substring(0, tagIds.length() - 1);
			params.put("tagIds", tagIds.trim());
		}
		showDialog();
		Http2Service.doNewHttp(PatientSaveCaseDomain.class, createAction, params, new IDataCallBack() {
			@Override
			public void handleHttpResult(int errCode, int what, Object data) {
				if (errCode == 0) {
					BaseDomain<PatientSaveCaseDomain> httpDomain = (BaseDomain<PatientSaveCaseDomain>) data;
					if (httpDomain != null && httpDomain.apiStatus == 0) {
						if (httpDomain.data != null) {
							ActionDomain act = httpDomain.data.getActionByRel(RelUtil.DR_CASE_DETAIL);
							// 返回刷新数据
							if (act == null) {
								AddNewPatientActivity.this.showTost("服务器返回空");
								AddNewPatientActivity.this.DismissDialog();
								return;
							}
							// Refreshes whichever list screens are currently open so the new
							// patient appears without a manual reload; screens that are not open
							// are skipped.
							final MainTabActivity mt = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
							if (mt != null) {
								WorkGroupFragment workGroupFragment = mt.getWorkGroupFragment();
								if (workGroupFragment != null) {
									workGroupFragment.refresh();
								}
								PatientHomeFragment patientHomeFragment = mt.getPatientHomeFragment();
								if (patientHomeFragment != null) {
									patientHomeFragment.refresh();
								}
								if (mt.getWorkGroupFragment() != null) {
									mt.getWorkGroupFragment().refresh();
								}
							}
							// 刷新每周检查报告
							WeeklyReceiveReportActivity reportActivity = GoGoActivityManager.getActivityManager()
									.getActivity(WeeklyReceiveReportActivity.class);
							if (reportActivity != null) {
								reportActivity.refresh();
							}
							// Opens the new case's detail screen and closes this form.
							RelUtil.goActivityByAction(ct, act);
							AddNewPatientActivity.this.finish();
						}
					}

					// Shows the server's message for every result with errCode 0, including failed
					// statuses.
					AddNewPatientActivity.this.showTost(httpDomain);

				} else {
					MyViewTool.checkCentreError(ct, errCode, data);
				}
				DismissDialog();
			}
		}, 0);
	}

	List<BaseEditDomain> groupList;

	@OnClick(R.id.ll_Patient_Group)
	private void ll_Patient_GroupOnClick(View view) {
		// Keeps the dialog reference so a row click in GroupAdapter can dismiss it.
		patientGroupsDialog = DialogHelper.getPatientGroupsDialog(ct, new GroupAdapter(groupList));
	}

	@OnClick(R.id.ll_Patient_Name)
	private void ll_Patient_NameOnClick(View view) {
		Intent intent = new Intent(ct, PatientChangeNameActivity.class);
		ActionDomain action = new ActionDomain();
		action.obj = new BaseEditDomain("1", tv_patient_name.getText().toString(), "患者姓名", "请输入患者姓名");
		intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
		IntentTool.startActivity(this, intent);
	}

	public void savePatientName(String name) {
		// An empty name keeps the previous text and only shows a warning.
		if (TextUtils.isEmpty(name)) {
			showTost("名字不能为空");
		} else {
			tv_patient_name.setText(name);
		}
	}

	@OnClick(R.id.cb_female)
	public void cb_femaleOnClick(View v) {
		// These two handlers make the pair of checkboxes act like radio buttons.
		cb_female.setChecked(true);
		cb_male.setChecked(false);
	}

	@OnClick(R.id.cb_male)
	public void cb_maleOnClick(View v) {
		cb_female.setChecked(false);
		cb_male.setChecked(true);
	}

	@OnClick(R.id.ll_Patient_Age)
	private void ll_Patient_AgeOnClick(View view) {
		String age = tv_patient_age.getText().toString();
		// Wheel positions default to {40, 0}. When the label already holds an age, containing "岁",
		// the wheels reopen at that age's positions.
		int[] select = { 40, 0 };
		if (!TextUtils.isEmpty(age) && age.contains("岁")) {
			select = TimerTool.getSelectPosition(age);
		}
		new ShipTimeDialog(ct, ageData, new OnSelectCompletedListener() {
			@Override
			public void selectComplete(SelectWheelDomain firstItem, SelectWheelDomain secondItem, int first, int second) {
				// The label text joins both wheel items. If it matches what is shown, nothing
				// changes, and the birthday computed earlier is kept.
				String age = (firstItem.text + secondItem.text).trim();
				String origAge = tv_patient_age.getText().toString().trim();

				if (!TextUtils.isEmpty(age) && age.equals(origAge)) {
					// 跟原有一样
				} else {
					if (firstItem != null) {
						tv_patient_age.setText(age);
					}
					// birthday is derived from the two selected values and sent as a string in
					// saveData.
					birthday = TimerTool.getBirthdayFromAge(firstItem.text_value, secondItem.text_value);
				}
			}
		}, select[0], select[1]).setDialogtitle("选择年龄");
	}

	/**
	 * Maps the attendance radio buttons to request codes: hospitalised 1, out-patient 2, clinic 0.
	 * With none checked, the value is also 0.
	 */
	int getAttendanceStatusType() {
		int type = 0;
		if (cb_hospitalised.isChecked()) {
			type = 1;
		} else if (cb_out_patient.isChecked()) {
			type = 2;
		} else if (cb_clinnic.isChecked()) {
			type = 0;
		}
		return type;
	}

	@Override
	protected void initUI() {
		// Both tag lists are created before loadInitData, because the tag adapter and tag clicks
		// work on tagSelectedList.
		initTitle();
		if (taglist == null) {
			taglist = new ArrayList<PatientBaseIdNameDomain>();
		}
		if (tagSelectedList == null) {
			tagSelectedList = new ArrayList<PatientBaseIdNameDomain>();
		}
		ageData = MyViewTool.getAgeData(110);
		loadInitData();

		// The launching action's obj must be a status string; it picks the initially checked
		// attendance button.
		setPatientInitStatus((String) action.obj);
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "录入患者资料", null);
		tv_right.setText("保存");
		tv_right.setVisibility(View.VISIBLE);
		// The save button is wired here, so every save goes through saveData's duplicate check and
		// validation.
		tv_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				saveData();
			}
		});
	}

	@Override
	protected void setUI() {
		// type is always 0 here, so each data load leaves male checked and female unchecked.
		int type = 0;
		if (type == 0) {
			cb_female.setChecked(false);
			cb_male.setChecked(true);
		} else {
			cb_female.setChecked(true);
			cb_male.setChecked(false);
		}
	}

	/**
	 * The team used for the duplicate-phone lookup; the default comes from addTeamList and changes
	 * when a group is picked in the dialog.
	 */
	WorkspaceListItemDomain currentTeam;

	public void addTeamList(ArrayList<WorkspaceListItemDomain> teams) {
		// Rebuilds groupList on each call. The first team becomes the default group label and
		// currentTeam, and every team, the first included, is added as an (id, name) entry for the
		// group dialog. With null teams the list stays empty and currentTeam is unchanged.
		groupList = new ArrayList<BaseEditDomain>();
		if (teams != null) {
			int i = 0;
			for (WorkspaceListItemDomain tmp : teams) {
				if (i == 0) {
					currentTeam = tmp;
					tv_patient_group.setText(tmp.teamName);
					tv_patient_group.setTag(new BaseEditDomain(tmp.teamId + "", tmp.teamName));
				}
				groupList.add(new BaseEditDomain(tmp.teamId + "", tmp.teamName));
				i++;
			}
		}
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_add_new_patient);
	}

	/**
	 * The list shown in the tag cloud; its last element is the "create new" placeholder added by
	 * setTags.
	 */
	private ArrayList<PatientBaseIdNameDomain> tagList;
	/**
	 * Tags the user has chosen; saveData reads their ids, and the adapter uses the list to mark
	 * tags as selected.
	 */
	private ArrayList<PatientBaseIdNameDomain> tagSelectedList;
	List<PatientBaseIdNameDomain> taglist;
	List<String> tagIds;

	/**
	 * Adds a newly created tag as both selected and shown. The trailing placeholder is removed
	 * first, because setTags appends a fresh one. For example, [A, B, +] becomes [A, B, new] and
	 * then [A, B, new, +].
	 */
	void appendTags(PatientBaseIdNameDomain tag) {
		if (tag == null) {
			showTost("tag is null");
			return;
		}
		if (tagList == null) {
			tagList = new ArrayList<PatientBaseIdNameDomain>();
		}
		tagSelectedList.add(tag);

		tagList.remove(tagList.size() - 1);
		tagList.add(tag);
		addTags(tagList);

	}

	/**
	 * 添加tags 在末尾
	 * 
	 * @param tags
	 */
	private void addTags(ArrayList<PatientBaseIdNameDomain> tags) {
		// tags replaces tagList by reference, so the list passed in, such as the server's
		// allPatientTags, receives the placeholder appended by setTags.
		if (tagList == null) {
			tagList = new ArrayList<PatientBaseIdNameDomain>();
		}
		if (tags != null) {
			tagList = tags;
		}
		setTags(tagList);
	}

	private void setTags(ArrayList<PatientBaseIdNameDomain> newTagList) {
		if (tagList == null) {
			tagList = new ArrayList<PatientBaseIdNameDomain>();
		}
		tagList = newTagList;
		// The placeholder is marked isCreateNew. The adapter draws it as an image, and a click on
		// it opens the new-tag dialog.
		final PatientBaseIdNameDomain pt = new PatientBaseIdNameDomain("", "");
		pt.isCreateNew = true;
		tagList.add(pt);
		final LayoutInflater mInflater = LayoutInflater.from(ct);
		TagAdapter<PatientBaseIdNameDomain> tga = new TagAdapter<PatientBaseIdNameDomain>(tagList) {
			@Override
			public View getView(FlowLayout parent, int position, PatientBaseIdNameDomain t) {
				View view;
				if (!t.isCreateNew) {
					// Normal tags are drawn as text views, and the domain is stored in the view
					// tag so the click listener can get it back.
					TextView textView = (TextView) mInflater.inflate(R.layout.tv, id_flowlayout_all, false);
					view = textView;
					textView.setText(t.toString());
					textView.setTag(t);
				} else {
					ImageView iv = (ImageView) mInflater.inflate(R.layout.iv, id_flowlayout_all, false);
					iv.setTag(t);
					view = iv;
				}
				return view;
			}
		};

		// Passes the current selection so already chosen tags show as selected when the adapter is
		// rebuilt.
		tga.setSelectedTagsList(tagSelectedList);
		id_flowlayout_all.setAdapter(tga);

		// 按照当前选中的来选择
		id_flowlayout_all.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
			@Override
			public boolean onTagClick(View view, int position, FlowLayout parent) {
				PatientBaseIdNameDomain t = (PatientBaseIdNameDomain) view.getTag();
				if (t.isCreateNew) {
					DialogHelper.getEditDialog(ct, "请输入标签", "", null, new DialogHelper.OnEditListener() {
						@Override
						public void onClick(final String str_input, final AlertDialog dialog) {
							// Checked on every submit: the add-tag action must be present, and the
							// input must be non-blank and at most 45 characters. The name is sent
							// untrimmed.
							ActionDomain actDomain = resultHttpDomain.data.getActionByRel(RelUtil.DR_FUP_ADDTAG);
							if (actDomain == null) {
								showTost("actDomain is null");
								return;
							}

							if (TextUtils.isEmpty(str_input) || TextUtils.isEmpty(str_input.trim())) {
								showTost("标签名不能为空");
							} else if (str_input.length() > 45) {
								showTost("字符长度需要在0到45之间");
							} else {
								params = new HashMap<String, String>();
								params.put("tagName", str_input);
								showDialog();
								Http2Service.doNewHttp(TagLabelsDomain.class, actDomain, params, new IDataCallBack() {
									@Override
									public void handleHttpResult(int errCode, int what, Object data) {
										if (errCode == 0) {
											BaseDomain<TagLabelsDomain> result = (BaseDomain<TagLabelsDomain>) data;
											if (result.apiStatus == 0 && result.data != null) {
												PatientBaseIdNameDomain pt = new PatientBaseIdNameDomain("", "");
												pt.patientTagId = result.data.tagId + "";
												pt.patientTagName = result.data.tagName;
												// The server's id and name build the new tag, which
												// is appended and selected at once.
												appendTags(pt);
											}
											showTost(result);
											// The input dialog closes only when the request
											// completes without an error code; on errors it stays
											// open for another try.
											dialog.dismiss();
										} else {
											MyViewTool.checkCentreError(ct, errCode, data);
										}
										DismissDialog();
									}
								}, 0);
							}
						}
					});
				} else {
					// Clicking a normal tag toggles whether it is in the selected list.
					if (tagSelectedList.contains(t)) {
						tagSelectedList.remove(t);
					} else {
						tagSelectedList.add(t);
					}
				}
				return false;
			}
		});
	}

	private AlertDialog patientGroupsDialog;

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	/**
	 * "MENZHENG" checks clinic and "ZAIYUAN" checks hospitalised; every other value, null
	 * included, checks out-patient.
	 */
	private void setPatientInitStatus(String status) {
		// 入院方式 MENZHENG 门诊 ZAIYUAN 在院 CHUYUAN 出院 SUIFANG 随访 GUANLI 管理
		if ("MENZHENG".equals(status)) {
			cb_clinnic.setChecked(true);
		} else if ("ZAIYUAN".equals(status)) {
			cb_hospitalised.setChecked(true);

		} else if ("CHUYUAN".equals(status)) {
			cb_out_patient.setChecked(true);
		} else if ("SUIFANG".equals(status)) {
			cb_out_patient.setChecked(true);
		} else {
			cb_out_patient.setChecked(true);
		}

	}

	@Override
	public void refreshData(BaseDomain<AddingDataListDomain> data) {
		// Applies the loaded data in order: tags first, then teams, which also set the default
		// group and currentTeam, then the sex defaults.
		if (data != null && data.data != null) {
			addTags(data.data.allPatientTags);
			addTeamList(data.data.allTeams);
			setUI();
		}
	}

	/**
	 * Lists the teams in the group dialog and applies the row the user picks to the form.
	 */
	public class GroupAdapter extends BaseAdapter {
		private List<BaseEditDomain> list;

		public GroupAdapter(List<BaseEditDomain> list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public void setList(List<BaseEditDomain> list) {
			this.list = list;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			final BaseEditDomain domain = list.get(position);
			ViewHolder holder;
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ct, R.layout.item_patient_name, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Highlights the row whose id matches the group currently chosen; the others are grey.
			BaseEditDomain nowSelect = (BaseEditDomain) tv_patient_group.getTag();
			if (nowSelect != null) {
				if (nowSelect.id.equals(domain.id)) {
					holder.tv_name.setTextColor(getResources().getColor(R.color.color_doctor_main_blue));
				} else {
					holder.tv_name.setTextColor(getResources().getColor(R.color.color_text_grey_3));
				}
			}
			holder.tv_name.setText(domain.name);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The dialog closes on any row click; choosing the group already selected
					// changes nothing.
					patientGroupsDialog.dismiss();
					BaseEditDomain data = (BaseEditDomain) tv_patient_group.getTag();
					if (data != null && !domain.id.equals(data.id)) {
						tv_patient_group.setText(domain.name);
						tv_patient_group.setTag(domain);
						// Keeps currentTeam in step with the label, creating it if needed, so the
						// lookup uses the new team. The id string is parsed as a long.
						if (currentTeam == null) {
							currentTeam = new WorkspaceListItemDomain();
						}
						currentTeam.teamName = domain.name;
						currentTeam.teamId = Long.parseLong(domain.id);
						// A different team can change whether the number already exists, so the
						// duplicate check runs again.
						doCheckPhoneNum();
					}
				}
			});
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.tv_name)
			TextView tv_name;
		}
	}
}
