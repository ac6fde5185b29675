/*
 * Shows one patient's personal details and lets the doctor edit them: name, phone, sex, age,
 * nation, marriage, vocation, workplace, address, emergency contact and that contact's phone. The
 * patient either comes in the intent or is fetched with the intent's action, and then setUI binds
 * every row. Edits are written both to patientDomain and, through setParams, to the pending map
 * patientInfMap; setParams also rebuilds the per-field edit actions and rebinds the rows so they
 * carry current values. The title's save button posts that map, refreshes other open screens on
 * success and closes this one, and the delete row removes the case after a confirmation.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.base.SelectWheelDomain;
import com.torsavel.postop.doctor.android.domain.base.TelphoneDomain;
import com.torsavel.postop.doctor.android.domain.patient.BaseEditDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientDataCaseDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.home.WorkGroupFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDataFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment.PatientDynamicListFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.dialog.OnSelectCompletedListener;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimeDialog;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 病例个人信息界面
 */
public class PatientPersonalInfActivity extends BaseFragmentActivity {

    /**
     * Right-hand title button; initTitle turns it into the save button only when the patient
     * offers a "dr.case.modify" action.
     */
    @ViewInject(R.id.tv_right)
    private TextView tv_right;
    // 删除患者
    @ViewInject(R.id.tv_delect_patient)
    private TextView tv_delect_patient;

    // 联络人电话
    @ViewInject(R.id.ll_linkman_telphone)
    View ll_linkman_telphone;
    @ViewInject(R.id.tv_linkman_telphone)
    private TextView tv_linkman_telphone;
    @ViewInject(R.id.iv_linkman_telphone)
    private ImageView iv_linkman_telphone;
    // 医疗联络人
    @ViewInject(R.id.ll_medical_linkman)
    View ll_medical_linkman;
    @ViewInject(R.id.tv_medical_linkman)
    private TextView tv_medical_linkman;
    @ViewInject(R.id.iv_medical_linkman)
    private ImageView iv_medical_linkman;

    // 患者地址
    @ViewInject(R.id.ll_patient_address)
    View ll_patient_address;

    @ViewInject(R.id.tv_patient_address)
    private TextView tv_patient_address;

    @ViewInject(R.id.iv_patient_address)
    private ImageView iv_patient_address;

    // 工作单位
    @ViewInject(R.id.ll_work_site)
    View ll_work_site;

    @ViewInject(R.id.tv_work_site)
    private TextView tv_work_site;

    @ViewInject(R.id.iv_work_site)
    private ImageView iv_work_site;

    // 职业
    @ViewInject(R.id.ll_patient_profession)
    View ll_patient_vocation;

    @ViewInject(R.id.tv_patient_vocation)
    private TextView tv_patient_vocation;

    @ViewInject(R.id.iv_patient_vocation)
    private ImageView iv_patient_vocation;

    // 婚姻状况
    @ViewInject(R.id.ll_marital_status)
    View ll_marital_status;

    @ViewInject(R.id.tv_marital_status)
    private TextView tv_marital_status;

    @ViewInject(R.id.iv_marital_status)
    private ImageView iv_marital_status;

    // 患者民族
    @ViewInject(R.id.ll_patient_nation)
    View ll_patient_nation;
    @ViewInject(R.id.tv_patient_nation)
    private TextView tv_patient_nation;
    @ViewInject(R.id.iv_patient_nation)
    private ImageView iv_patient_nation;

    // 年龄
    @ViewInject(R.id.ll_patient_age)
    View ll_patient_age;
    @ViewInject(R.id.tv_patient_age)
    private TextView tv_patient_age;
    @ViewInject(R.id.iv_patient_age)
    private ImageView iv_patient_age;
    @ViewInject(R.id.cb_female)
    private CheckBox cb_female;
    @ViewInject(R.id.cb_male)
    private CheckBox cb_male;

    // 患者名字
    @ViewInject(R.id.ll_patient_name)
    View ll_patient_name;
    @ViewInject(R.id.tv_patient_name)
    private TextView tv_patient_name;
    @ViewInject(R.id.iv_patient_name)
    private ImageView iv_patient_name;

    // 患者电话号码
    @ViewInject(R.id.ll_patient_phone_num)
    View ll_patient_phone_num;
    @ViewInject(R.id.tv_patient_phone_num)
    private TextView tv_patient_phone_num;
    @ViewInject(R.id.iv_patient_phone_num)
    private ImageView iv_patient_phone_num;

    /**
     * When true, setUI disables both sex boxes and setPatientInfView shows every text row
     * read-only with its arrow hidden; setUI assigns it in both branches of its mobile check.
     */
    private boolean PHONE_IS_EMPTY;
    boolean PHONEISOK;

    /**
     * Birthday computed from the last age picked in the wheel dialog; it is copied into
     * patientDomain and the pending map.
     */
    private Long birthday;
    /**
     * Server action for the save button, looked up from the patient's actions by the
     * "dr.case.modify" rel; null means no save button.
     */
    private ActionDomain saveAction;
    /**
     * Pending field name to value pairs posted as the save request body; created lazily by
     * setParams, so null or empty means nothing was changed and save only shows a toast.
     */
    private Map<String, String> patientInfMap;
    // 检查手机号接口
    private ActionDomain modifyPatientNumAction;
    // 电话号码修改
    private ActionDomain phoneNumAction;
    /**
     * This and the other per-field actions below are rebuilt by setPatientInfDomains on every
     * rebind; each holds a BaseEditDomain with the current value and is passed to
     * ChangePatientInfoActivity when its row is tapped.
     */
    private ActionDomain patientNameAction;
    /**
     * Delete action from the patient's "dr.case.delete" rel; setOnclick shows the delete row only
     * when this is non-null.
     */
    private ActionDomain delectPatientAction;
    private ActionDomain patientNationAction;
    private ActionDomain maritalStatusAction;
    private ActionDomain patientVocationAction;
    private ActionDomain workSiteAction;

    private ActionDomain patientAddressAction;
    private ActionDomain medicalLinkmanAction;
    private ActionDomain linkmanTelphoneNumAction;

    /**
     * The patient being shown; every edit path writes to it directly, so it must be non-null
     * before setUI or setOnclick runs.
     */
    private PatientDomain patientDomain;
    /**
     * Rows for the age wheel dialog, rebuilt on each setUI.
     */
    private List<SelectWheelDomain> ageData;
    /**
     * Intent extra key under which a caller can pass the PatientDomain directly, skipping the
     * network load.
     */
    public static final String PATIENT_INF = "patient_inf";

    // 患者数据模块数据
    private PatientDataCaseDomain httpResultDomain;

    /**
     * 保存请求是否正在进行
     */
    private boolean isHttpRequest = false;

    /**
     * Intentionally empty; all data here is loaded once, from initUI.
     */
    @Override
    public void refresh() {
    }

    /**
     * Fetches the case with the intent's baseAction when no patient was passed in. Only a success
     * with apiStatus 0 binds the UI, and setUI stops the progress indicator at its end; other
     * outcomes just stop it, and only transport errors also show an error.
     */
    @Override
    public void loadInitData() {
        setLoadProgerss(true);
        // The request is parsed as PatientDataCaseDomain; the patient object is taken from its
        // patientInfo field.
        Http2Service.doNewHttp(PatientDataCaseDomain.class, baseAction, null, new IDataCallBack() {

            @Override
            public void handleHttpResult(int errCode, int what, Object data) {
                if (errCode == 0) {
                    if (((BaseDomain) data).apiStatus == 0) {
                        // The whole case result is kept in httpResultDomain, and only its
                        // patientInfo is used for this screen.
                        httpResultDomain = (PatientDataCaseDomain) ((BaseDomain) data).data;
                        patientDomain = httpResultDomain.patientInfo;
                        setUI();
                        // setOnclick must follow setUI, because setUI assigns delectPatientAction,
                        // which decides whether the delete row appears.
                        setOnclick();
                    } else {
                        setLoadProgerss(false);
                    }
                } else {
                    setLoadProgerss(false);
                    MyViewTool.checkCentreError(ct, errCode, null);
                }

            }
        }, 0);
    }

    @Override
    protected void jpushCallBack(Object push, int AcitivityOrFragmetOrDialog) {
    }

    /**
     * Reads both possible inputs from the intent; either may be null, and initUI decides what to
     * do with them. Always returns true.
     */
    @Override
    protected boolean intentData() {
        patientDomain = (PatientDomain) getIntent().getSerializableExtra(PATIENT_INF);
        baseAction = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_personal_inf);
    }

    /**
     * Three paths: a patient in the intent is bound at once, an action alone triggers a network
     * load, and with neither the screen closes itself.
     */
    @Override
    protected void initUI() {
        if (patientDomain != null) {
            // setUI runs before setOnclick, so the initial setChecked calls in setUI fire before
            // any sex listener exists and do not add "sex" to the pending map.
            setUI();
            setOnclick();
        } else if (baseAction != null) {
            // 通过baseaction获取病历基本信息
            loadInitData();
        } else {
            finish();
        }
    }

    /**
     * Wires the delete row and the two sex checkboxes; it relies on setUI having run first.
     */
    private void setOnclick() {
        // Hidden first so the row stays gone when the patient has no delete action.
        tv_delect_patient.setVisibility(View.GONE);
        if (delectPatientAction != null) {
            tv_delect_patient.setVisibility(View.VISIBLE);
            tv_delect_patient.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deletion only proceeds from the confirm button of the dialog; the null
                    // argument leaves the other button without a listener.
                    DialogHelper.getDialogWithBtnDialog(ct, "确认", "即将删除患者本次病历信息，是否继续?", null,
                            new OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Shows a blocking progress dialog; the callback dismisses it
                                    // before looking at the result.
                                    showDialog(false);
                                    Http2Service.doNewHttp(String.class, delectPatientAction, null,
                                            new IDataCallBack() {

                                                @Override
                                                public void handleHttpResult(int errCode, int what, Object data) {
                                                    DismissDialog();
                                                    if (errCode == 0) {
                                                        BaseDomain<String> result = (BaseDomain<String>) data;
                                                        // On success the home and work group lists are
                                                        // refreshed, and the detail screen is closed along
                                                        // with this one, because the case they show no
                                                        // longer exists.
                                                        if (result.apiStatus == 0) {
                                                            MainTabActivity mainActivity = GoGoActivityManager.getActivityManager()
                                                                    .getActivity(MainTabActivity.class);
                                                            if (mainActivity != null) {
                                                                PatientHomeFragment homeFragment = mainActivity
                                                                        .getPatientHomeFragment();
                                                                if (homeFragment != null) {
                                                                    homeFragment.refresh();
                                                                }
                                                                WorkGroupFragment workGroupFragment = mainActivity
                                                                        .getWorkGroupFragment();
                                                                if (workGroupFragment != null) {
                                                                    workGroupFragment.refresh();
                                                                }
                                                            }
                                                            PatientDetailActivity activity = GoGoActivityManager
                                                                    .getActivityManager().getActivity(
                                                                            PatientDetailActivity.class);
                                                            if (activity != null) {
                                                                activity.finish();

                                                            }
                                                            PatientPersonalInfActivity.this.finish();
                                                        }
                                                        // The toast is shown for every apiStatus, so the
                                                        // server's message is shown whether or not the
                                                        // delete succeeded.
                                                        showTost(result);
                                                    } else {
                                                        MyViewTool.checkCentreError(ct, errCode, data);
                                                    }
                                                }
                                            }, 0);

                                }
                            });
                }
            });
        }

        // Female and male act as a two-way radio pair. Checking one unchecks the other, disables
        // the checked one so a tap cannot clear it, and records the choice: 1 for female, 0 for
        // male.
        cb_female.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking is ignored, so the cb_male.setChecked(false) call from the male
                // listener, and the reverse, does not record anything a second time.
                if (isChecked) {
                    cb_male.setChecked(false);
                    cb_male.setEnabled(true);
                    cb_female.setEnabled(false);
                    // The sex is written to patientDomain and to the pending map; setParams then
                    // rebinds the text rows.
                    patientDomain.sex = 1;
                    setParams("sex", "1");
                }
            }
        });
        cb_male.setOnCheckedChangeListener(new OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    cb_female.setChecked(false);
                    cb_male.setEnabled(false);
                    cb_female.setEnabled(true);
                    patientDomain.sex = 0;
                    setParams("sex", "0");
                }
            }
        });

    }

    /**
     * Builds the title. The save button appears only when the patient has a modify action, and it
     * posts patientInfMap through that action.
     */
    private void initTitle() {
        saveAction = RelUtil.getLinkDomian(patientDomain.actions, "dr.case.modify");
        MyViewTool.setTitileInfo(this, "患者个人信息", null);
        if (saveAction != null) {
            tv_right.setText("保存");
            tv_right.setVisibility(View.VISIBLE);
            tv_right.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Saving needs at least one pending change; otherwise only the "nothing
                    // changed" toast is shown.
                    if (patientInfMap != null && patientInfMap.size() > 0) {
                        // isHttpRequest blocks a second save while one is in flight; the callback
                        // clears it whatever the outcome.
                        if (!isHttpRequest) {
                            isHttpRequest = true;
                            showDialog();
                            Http2Service.doNewHttp(Object.class, saveAction, patientInfMap, new IDataCallBack() {

                                @Override
                                public void handleHttpResult(int errCode, int what, Object data) {
                                    if (errCode == 0) {
                                        BaseDomain<String> result = (BaseDomain<String>) data;
                                        // On success the home list, the detail screen's data and
                                        // dynamics fragments and any open category dynamics list
                                        // are refreshed so they show the new values, and then this
                                        // screen closes.
                                        if (result.apiStatus == 0) {
                                            MainTabActivity mainTabActivity = GoGoActivityManager
                                                    .getActivityManager().getActivity(MainTabActivity.class);
                                            if (mainTabActivity != null) {
                                                PatientHomeFragment patientHomeFragment = mainTabActivity
                                                        .getPatientHomeFragment();
                                                if (patientHomeFragment != null) {
                                                    patientHomeFragment.refresh();
                                                }
                                            }

                                            PatientDetailActivity activity = GoGoActivityManager
                                                    .getActivityManager().getActivity(PatientDetailActivity.class);
                                            if (activity != null) {
                                                PatientDataFragment dataFragment = activity.getDataFragment();
                                                if (dataFragment != null) {
                                                    dataFragment.refresh();
                                                }
                                                PatientDynamicListFragment listFragment = activity.getListFragment();
                                                if (listFragment != null) {
                                                    listFragment.refresh();
                                                }
                                            }
                                            PatientCategoryDynamicListActivity categoryDynamicListActivity = GoGoActivityManager
                                                    .getActivityManager()
                                                    .getActivity(PatientCategoryDynamicListActivity.class);
                                            if (categoryDynamicListActivity != null) {
                                                categoryDynamicListActivity.refresh();
                                            }
                                            PatientPersonalInfActivity.this.finish();
                                        }
                                        // The server's message is shown whether or not apiStatus
                                        // is 0.
                                        showTost(result);
                                    } else {
                                        MyViewTool.checkCentreError(ct, errCode, data);
                                    }
                                    // Reset after every response, including errors, so a failed
                                    // save can be retried.
                                    isHttpRequest = false;
                                    DismissDialog();
                                }
                            }, 0);
                        } else {
                            showTost("正在努力保存，请稍后");
                        }
                    } else {
                        showTost("未修改任何信息");
                    }
                }
            });
        }
    }

    /**
     * Unused; each request here passes its own callback.
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {

    }

    /**
     * Binds every row from patientDomain. It is called from initUI or after the network load,
     * before setOnclick. It resolves the save, delete and phone lookup actions first, because the
     * click handlers and setPatientInfDomains read them.
     */
    @Override
    protected void setUI() {
        initTitle();
        // 删除患者
        delectPatientAction = RelUtil.getLinkDomian(patientDomain.actions, "dr.case.delete");
        // 修改患者电话号码
        modifyPatientNumAction = RelUtil.getLinkDomian(patientDomain.actions, "dr.case.findCaseByMobile");
        // 默认
        tv_patient_phone_num.setText("");
        tv_patient_phone_num.setHint("暂未填写");
        // With a phone number the row opens a call dialog. Without one it opens the editor for
        // entering a number.
        if (!TextUtils.isEmpty(patientDomain.mobile)) {
            PHONE_IS_EMPTY = false;
            tv_patient_phone_num.setText(patientDomain.mobile);
            iv_patient_phone_num.setImageResource(R.drawable.huanzhe_btn_phone);
            ll_patient_phone_num.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Prompt built from the patient's name and number as they are at tap time, so
                    // a number edited on this screen is used.
                    final TelphoneDomain telphoneDomain = new TelphoneDomain(patientDomain.mobile, "将使用您的手机给"
                            + patientDomain.patientName + "拨打电话");
                    if (telphoneDomain != null) {
                        DialogHelper.getOrderCustomerServiceDialog(telphoneDomain,
                                PatientPersonalInfActivity.this, "", new OnClickListener() {

                                    @Override
                                    public void onClick(View arg0) {
                                        // Second option of the call dialog: opens the support chat
                                        // instead of dialing.
                                        MyViewTool.goSupportChat(PatientPersonalInfActivity.this);
                                    }
                                }, new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        if (!TextUtils.isEmpty(telphoneDomain.mobile)) {
                                            // The dial button only starts a call when the number
                                            // is non-empty.
                                            IntentTool.callDialPhone(ct, telphoneDomain.mobile);
                                        }
                                    }
                                }, null);
                    }
                }
            });
        } else {
            PHONE_IS_EMPTY = false;
            iv_patient_phone_num.setImageResource(R.drawable.base_btn_go_f);
            ll_patient_phone_num.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The editor opens only if the server offered the phone lookup action;
                    // otherwise a generic server error toast is shown.
                    if (modifyPatientNumAction != null) {

                        Intent intent = new Intent(PatientPersonalInfActivity.this, ChangePatientInfoActivity.class);
                        // phoneNumAction is assigned later in this same setUI call, via
                        // setPatientInfoStringItems, so it is set before any tap can reach here.
                        intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, phoneNumAction);
                        IntentTool.startActivity(PatientPersonalInfActivity.this, intent);
                    } else {
                        showTost("服务器打瞌睡了");
                    }

                }
            });
        }
        // Initial sex state: 0 is male, 1 is female, and any other value leaves both boxes
        // unchecked and enabled. The checked box is disabled, matching what the listeners do.
        switch (patientDomain.sex) {
        case 0:
            // 男
            cb_male.setChecked(true);
            cb_male.setEnabled(false);
            cb_female.setChecked(false);

            break;
        case 1:
            // 女
            cb_female.setChecked(true);
            cb_female.setEnabled(false);
            cb_male.setChecked(false);

            break;
        default:
            // 默认
            cb_female.setChecked(false);
            cb_male.setChecked(false);
            break;
        }
        // A read-only patient keeps both boxes disabled, overriding the enabling done above.
        if (PHONE_IS_EMPTY) {
            cb_male.setEnabled(false);
            cb_female.setEnabled(false);
        }
        tv_patient_age.setText("");
        tv_patient_age.setHint("暂未填写");
        // Age is computed from the stored birthday against the current time; with no birthday the
        // row shows only the hint.
        if (patientDomain.birthday != null) {
            tv_patient_age.setText(TimerTool.getAgeFromBirthday(patientDomain.birthday, TimerTool.getCurrentTime()));
        }
        ageData = MyViewTool.getAgeData(110);
        ll_patient_age.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                String age = tv_patient_age.getText().toString();
                // Default wheel positions when the current text is not an age string: first wheel
                // at 40, second at 0.
                int[] select = {
                        40, 0
                };
                // Only text that contains "岁" is parsed back into wheel positions; the hint text
                // never is, because getText returns the empty string while only the hint shows.
                if (!TextUtils.isEmpty(age) && age.contains("岁")) {
                    select = TimerTool.getSelectPosition(age);
                }
                ShipTimeDialog dialog = new ShipTimeDialog(ct, ageData, new OnSelectCompletedListener() {

                    @Override
                    public void selectComplete(SelectWheelDomain firstItem, SelectWheelDomain secondItem, int first,
                            int second) {
                        // The new age label is the two wheel texts joined and trimmed. A pick
                        // equal to the displayed label is ignored, so no spurious "birthday" entry
                        // is added.
                        String age = firstItem.text + secondItem.text;
                        age = age.trim();
                        String origAge = tv_patient_age.getText().toString().trim();
                        if (TextUtils.isEmpty(age) || !age.equals(origAge)) {

                            if (firstItem != null) {
                                tv_patient_age.setText(age);
                            }
                            // Birthday is derived from the two wheels' values, then stored in both
                            // patientDomain and the pending map as a string.
                            birthday = TimerTool.getBirthdayFromAge(firstItem.text_value, secondItem.text_value);
                            patientDomain.birthday = birthday;
                            setParams("birthday", birthday.toString());
                        }

                    }
                }, select[0], select[1]);
                dialog.setDialogtitle("选择年龄");
            }
        });

        // Binds the text rows and rebuilds their edit actions; this must come after the phone
        // lookup action is resolved above.
        setPatientInfoStringItems();
        // Ends the progress indicator that loadInitData started.
        setProgerssDismiss();
    }

    /**
     * Rebuilds every per-field edit action from the current patientDomain and rebinds the eight
     * text rows. setParams calls it after each change, so a row reopened later shows its latest
     * value.
     */
    private void setPatientInfoStringItems() {
        setPatientInfDomains();
        // tv_patient_name 姓名
        setPatientInfView(tv_patient_name, patientDomain.patientName, iv_patient_name, patientNameAction,
                ll_patient_name, PHONE_IS_EMPTY);
        // tv_patient_nation 民族
        setPatientInfView(tv_patient_nation, patientDomain.nation, iv_patient_nation, patientNationAction,
                ll_patient_nation, PHONE_IS_EMPTY);
        // tv_marital_status 婚姻状况
        setPatientInfView(tv_marital_status, patientDomain.marriage, iv_marital_status, maritalStatusAction,
                ll_marital_status, PHONE_IS_EMPTY);
        // tv_patient_vocation 职业
        setPatientInfView(tv_patient_vocation, patientDomain.vocation, iv_patient_vocation, patientVocationAction,
                ll_patient_vocation, PHONE_IS_EMPTY);
        // tv_work_site 工作单位
        setPatientInfView(tv_work_site, patientDomain.work, iv_work_site, workSiteAction, ll_work_site, PHONE_IS_EMPTY);
        // patient_address 患者地址
        setPatientInfView(tv_patient_address, patientDomain.address, iv_patient_address, patientAddressAction,
                ll_patient_address, PHONE_IS_EMPTY);
        // medical_linkman 医疗联络人
        setPatientInfView(tv_medical_linkman, patientDomain.emergencyContact, iv_medical_linkman,
                medicalLinkmanAction, ll_medical_linkman, PHONE_IS_EMPTY);
        // linkman_telphone电话号码
        setPatientInfView(tv_linkman_telphone, patientDomain.emergencyMobile, iv_linkman_telphone,
                linkmanTelphoneNumAction, ll_linkman_telphone, PHONE_IS_EMPTY);
    }

    /**
     * Applies a value returned for one field. The field is chosen by substring match on rel, in
     * the order shown; the rels built in setPatientInfDomains end in these same suffixes. It
     * updates the label, patientDomain and the pending map. Returns false when rel is empty or
     * matches nothing, or when name or phone is empty, which also shows a toast.
     */
    public boolean updateEditString(String rel, String temp) {
        boolean ok = false;
        if (!TextUtils.isEmpty(rel)) {
            if (rel.contains("patientName")) {
                // Name and phone must be non-empty; every other field accepts an empty value and
                // sends it as is.
                if (TextUtils.isEmpty(temp)) {
                    showTost("姓名不能为空");
                } else {
                    tv_patient_name.setText("" + temp);
                    // 在patientDomain中保存
                    patientDomain.patientName = temp;
                    setParams("patientName", temp);
                    ok = true;
                }
            } else if (rel.contains("patientNum")) {
                if (TextUtils.isEmpty(temp)) {
                    showTost("手机号码不能为空");
                } else {
                    tv_patient_phone_num.setText("" + temp);
                    patientDomain.mobile = temp;
                    setParams("mobile", temp);
                    ok = true;
                }
            } else if (rel.contains("maritalStatus")) {
                tv_marital_status.setText("" + temp);
                // 在patientDomain中保存
                patientDomain.marriage = temp;
                setParams("marriage", temp);
                ok = true;
            } else if (rel.contains("changeNation")) {
                tv_patient_nation.setText("" + temp);
                patientDomain.nation = temp;
                setParams("nation", temp);
                ok = true;
            } else if (rel.contains("patientVocation")) {
                tv_patient_vocation.setText("" + temp);
                patientDomain.vocation = temp;
                setParams("vocation", temp);
                ok = true;
            } else if (rel.contains("workSite")) {
                tv_work_site.setText("" + temp);
                patientDomain.work = temp;
                setParams("work", temp);
                ok = true;
            } else if (rel.contains("patientAddress")) {
                tv_patient_address.setText("" + temp);
                patientDomain.address = temp;
                ok = true;
                // Here ok is set before setParams, unlike the branches above; the order has no
                // effect on the result.
                setParams("address", temp);
            } else if (rel.contains("medicalLinkman")) {
                tv_medical_linkman.setText("" + temp);
                patientDomain.emergencyContact = temp;
                ok = true;
                setParams("emergencyContact", temp);
            } else if (rel.contains("linkmanTelphone")) {
                tv_linkman_telphone.setText("" + temp);
                patientDomain.emergencyMobile = temp;
                ok = true;
                setParams("emergencyMobile", temp);
            }
        }

        return ok;
    }

    /**
     * Creates one ActionDomain per editable field. Its rel is this class's simple name plus a
     * suffix, and its obj is a BaseEditDomain with the current value, a title and a hint. The
     * first BaseEditDomain argument differs between groups of fields.
     */
    private void setPatientInfDomains() {
        // 电话号码
        phoneNumAction = new ActionDomain(PatientPersonalInfActivity.class.getSimpleName() + "patientNum");
        phoneNumAction.obj = new BaseEditDomain("0", patientDomain.mobile, "患者手机号码", "请输入患者的手机号码");
        // The phone editor also receives the server's phone lookup action through obj2.
        phoneNumAction.obj2 = modifyPatientNumAction;

        // 姓名
        patientNameAction = new ActionDomain(PatientPersonalInfActivity.class.getSimpleName() + "patientName");
        patientNameAction.obj = new BaseEditDomain("1", patientDomain.patientName, "患者姓名",
                "请输入患者的姓名");
        // 民族
        patientNationAction = new ActionDomain(PatientPersonalInfActivity.class.getSimpleName() + "changeNation");
        patientNationAction.obj = new BaseEditDomain("2", patientDomain.nation, "民族",
                "请输入患者的民族");
        // 婚姻状况
        maritalStatusAction = new ActionDomain(PatientPersonalInfActivity.class.getSimpleName() + "maritalStatus");
        maritalStatusAction.obj = new BaseEditDomain("2", patientDomain.marriage, "婚姻状况",
                "请输入患者的婚姻状况");
        // 职业
        patientVocationAction = new ActionDomain(PatientPersonalInfActivity.class.getSimpleName() + "patientVocation");
        patientVocationAction.obj = new BaseEditDomain("2", patientDomain.vocation, "职业",
                "请输入患者的职业");
        // 工作单位
        workSiteAction = new ActionDomain(PatientPersonalInfActivity.class.getSimpleName() + "workSite");
        workSiteAction.obj = new BaseEditDomain("3", patientDomain.work, "工作单位",
                "请输入患者的工作单位");
        // 患者地址
        patientAddressAction = new ActionDomain(PatientPersonalInfActivity.class.getSimpleName() + "patientAddress");
        patientAddressAction.obj = new BaseEditDomain("3", patientDomain.address, "住址",
                "请输入患者的住址");
        // 医疗联络人
        medicalLinkmanAction = new ActionDomain(PatientPersonalInfActivity.class.getSimpleName() + "medicalLinkman");
        medicalLinkmanAction.obj = new BaseEditDomain("3", patientDomain.emergencyContact,
                "医疗联络人", "请输入患者的医疗联络人");
        // 联络人电话
        linkmanTelphoneNumAction = new ActionDomain(PatientPersonalInfActivity.class.getSimpleName()
                + "linkmanTelphone");
        linkmanTelphoneNumAction.obj = new BaseEditDomain("3", patientDomain.emergencyMobile,
                "联络人电话", "请输入患者联络人的电话");

    }

    /**
     * Only the name label changes; unlike updateEditString, neither patientDomain nor the pending
     * map is touched, so a save does not send this value.
     */
    public void savePatientName(String name) {
        if (TextUtils.isEmpty(name)) {
            showTost("名字不能为空");
        } else {
            tv_patient_name.setText(name);
        }
    }

    /**
     * Only the phone label changes; the value is not added to the pending map.
     */
    public void savePatientPhone(String num) {
        if (TextUtils.isEmpty(num)) {
            showTost("电话号码不能为空");
        } else {
            tv_patient_phone_num.setText(num);
        }
    }

    /**
     * Binds one text row: shows the value or a "暂未填写" hint, and sets whether the row is editable.
     * The arrow is made visible only when an edit action exists. When is_empty is true the arrow
     * is hidden and the row disabled; otherwise tapping opens ChangePatientInfoActivity with that
     * row's action.
     */
    private void setPatientInfView(final TextView textView, String temp, ImageView imageView,
            final ActionDomain domain, View layout, boolean is_empty) {

        if (imageView != null && domain != null) {
            imageView.setVisibility(View.VISIBLE);
        }
        if (textView != null) {
            // The text is cleared first, so rebinding with an empty value drops the old text and
            // shows the hint.
            textView.setText("");
            textView.setHint("暂未填写");
            if (!TextUtils.isEmpty(temp)) {
                textView.setText(temp);
            }
        }
        if (is_empty) {
            if (imageView != null) {
                imageView.setVisibility(View.INVISIBLE);
            }
            if (layout != null) {
                layout.setEnabled(false);
            }
        } else {
            if (layout != null) {
                layout.setEnabled(true);
                // Each rebind replaces the listener, so the action sent always holds the value
                // built in the latest setPatientInfDomains.
                layout.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(PatientPersonalInfActivity.this, ChangePatientInfoActivity.class);
                        intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, domain);
                        IntentTool.startActivity(PatientPersonalInfActivity.this, intent);
                    }
                });
            }
        }

    }

    /**
     * Records one changed field for the next save and rebinds all text rows. The map is created on
     * first use, and a repeated key keeps only the latest value.
     */
    private void setParams(String key, String temp) {
        if (patientInfMap == null) {
            patientInfMap = new HashMap<String, String>();
        }

        patientInfMap.put(key, temp);
        setPatientInfoStringItems();
    }

}
