/*
 * Searches the doctor's patients on top of BaseSearchActivity, whose two list hooks take
 * patientList and nextAction from each ResultPatientSearchDomain, either for a new search or for
 * an appended page. getViewCallBack renders each patient row and wires two taps. The status badge
 * opens a dialog and posts the chosen attendance status to the patient's attendanceStatusAction.
 * The row either hands the patient to an open AddRecordTeletextOrExaminationActivity in select
 * mode (taken from the PATIENTSELECT extra) or follows the patient's detailsAction.
 * setPatientStatus maps the attendance status to a badge and is shared by the first render and the
 * update after a successful change.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.IBaseCallBack;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.PatientDomain;
import com.torsavel.postop.doctor.android.domain.patient.ResultPatientSearchDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseSearchActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.home.SelectPatientActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddRecordTeletextOrExaminationActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;

import java.util.HashMap;
import java.util.Map;

public class PatientSearchActivityV2 extends BaseSearchActivity<ResultPatientSearchDomain, PatientDomain> {
    /**
     * Intent extra key; a true value switches row taps from opening details to selecting a patient
     * for the record screen.
     */
    public final static String PATIENTSELECT = "PATIENTSELECT";
    @ViewInject(R.id.iv_empty)
    ImageView iv_empty;
    /**
     * Read once in intentData and checked on every row tap.
     */
    private boolean isPatientSelect = false;


    @Override
    protected boolean setInitStatus() {
        // Sets up the pre-search placeholder by hiding its image and showing a prompt. It returns
        // true only when the prompt TextView exists in the layout.
        tv_init = (TextView) findViewById(R.id.tv_init);
        iv_init = (ImageView) findViewById(R.id.iv_init);
        if (iv_init != null)
            iv_init.setVisibility(View.GONE);
        if (tv_init != null) {
            tv_init.setText("搜索您的患者");
            return true;
        }
        return false;
    }

    @Override
    public void showEmptyMessage(String msg) {
        super.showEmptyMessage(msg);
        // Runs after the base shows the message, so the no-results image replaces whatever the
        // base set.
        iv_empty.setImageResource(R.drawable.more_icon_nosearch);
    }

    @Override
    protected boolean intentData() {
        // The screen cannot work without an ActionDomain under CommUtil.EXTRA_ACTIONDOMAIN; if it
        // is missing, the activity finishes and returns false.
        action = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        isPatientSelect = getIntent().getBooleanExtra(PATIENTSELECT, false);
        if (action == null) {
            finish();
            return false;
        } else
            return true;
    }

    @Override
    protected void setLoadUpListAndNextAction(ResultPatientSearchDomain baseDomain) {
        // A further page goes into baseMoreList for the base to append. nextAction is overwritten,
        // so paging continues from the latest response, and a null value there comes straight from
        // the server.
        baseMoreList = baseDomain.patientList;
        nextAction = baseDomain.nextAction;
    }

    @Override
    protected void seLoadNewListAndNextAction(ResultPatientSearchDomain baseDomain) {
        // A new search replaces baselist and resets nextAction the same way.
        baselist = baseDomain.patientList;
        nextAction = baseDomain.nextAction;
    }


    @Override
    public View getViewCallBack(int position, View convertView, ViewGroup parent) {
        // Rows are recycled. A convertView with a holder tag is reused, and otherwise
        // item_patient_adapter is inflated and its views injected into a new holder cached in the
        // tag.
        final PatientDomain domain = baselist.get(position);
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = View.inflate(ct, R.layout.item_patient_adapter, null);
            ViewUtils.inject(holder, convertView);
            convertView.setTag(holder);
        }

        // Falls back to the default head icon both when no image object is present and, through
        // MyBitmapCallBack, when loading fails.
        if (domain.headImg != null) {
            finalBitmap.display(holder.iv_round_head, domain.headImg.src, new MyBitmapCallBack(R.drawable.icon_patient_head));
        } else {
            holder.iv_round_head.setImageResource(R.drawable.icon_patient_head);
        }

        //隐藏掉对应的标识
        holder.rl_sort_menu.setVisibility(View.GONE);
        // The sort menu and selection checkbox are hidden on every row in this screen.
        holder.cb_right_select_icon.setVisibility(View.GONE);

        holder.tv_name.setText(domain.userName);
        holder.tv_name.setTextColor(getResources().getColor(R.color.color_doctor_main_blue));//设置名字颜色

        // Each field is reset to a placeholder before the patient's value is applied, so a
        // recycled row never keeps the previous patient's text.
        holder.tv_treatment.setText("未填写治疗方式");//治疗方式
        if (!TextUtils.isEmpty(domain.operation))
            holder.tv_treatment.setText(domain.operation);

        holder.tv_disease.setText("未填写诊断");//诊断
        if (!TextUtils.isEmpty(domain.disease))
            holder.tv_disease.setText(domain.disease);


        // Sex 0 gives the male style, 1 the female style and any other value an unfilled style. A
        // non-empty age is appended after a space; for example, sex 1 with age "45" shows "女 45".
        if (domain.sex == 0) {
            holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_sex_male);
            holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_male_patient_name));
            holder.tv_sex_and_age.setText("男");
            if (!TextUtils.isEmpty(domain.age))
                holder.tv_sex_and_age.setText("男 " + domain.age);
        } else if (domain.sex == 1) {
            holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_sex_female);
            holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_female_patient_name));
            holder.tv_sex_and_age.setText("女");
            if (!TextUtils.isEmpty(domain.age))
                holder.tv_sex_and_age.setText("女 " + domain.age);
        } else {
            holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_operation_date);
            holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_grey_9));
            holder.tv_sex_and_age.setText("未填写");
            if (!TextUtils.isEmpty(domain.age))
                holder.tv_sex_and_age.setText("未填写 " + domain.age);

        }

        //手术日期
        holder.tv_operation_date.setVisibility(View.GONE);
        // The operation date shows only when its tag is non-empty and is hidden by default for
        // recycled rows.
        if (!TextUtils.isEmpty(domain.operationDateTag)) {
            holder.tv_operation_date.setVisibility(View.VISIBLE);
            holder.tv_operation_date.setText(domain.operationDateTag);
        }

        //个人患者
        holder.iv_personal_patient.setVisibility(View.GONE);

        // Final copies of the views are captured by the HTTP callback below so it can redraw the
        // badge once the request succeeds.
        final View ll_patient_status = holder.ll_patient_status;
        final ImageView iv_patient_status = holder.iv_patient_status;
        holder.ll_patient_status.setVisibility(View.GONE);
        holder.iv_patient_status.setVisibility(View.GONE);

        holder.iv_patient_status_1.setVisibility(View.GONE);
        // There are two badge slots. Without an attendanceStatusAction, the read-only
        // iv_patient_status_1 is used; with one, the tappable ll_patient_status container is used.
        // Either slot is hidden again when setPatientStatus rejects the status value.
        if (domain.attendanceStatusAction == null) {
            holder.iv_patient_status_1.setVisibility(View.VISIBLE);
            if (!setPatientStatus(domain, holder.iv_patient_status_1))
                holder.iv_patient_status_1.setVisibility(View.GONE);
        } else {
            holder.ll_patient_status.setVisibility(View.VISIBLE);
            holder.iv_patient_status.setVisibility(View.VISIBLE);
            if (!setPatientStatus(domain, holder.iv_patient_status))
                holder.ll_patient_status.setVisibility(View.GONE);
        }

        // The listener is attached on every bind, even when the container is hidden.
        holder.ll_patient_status.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogHelper.getPatientStatusDialog(ct, new IBaseCallBack() {
                    @Override
                    public void result(Object obj) {
                        // The dialog returns the chosen status as a boxed Integer. Choosing the
                        // current status returns early and sends no request.
                        final int patientStatus = (int) obj;
                        if (patientStatus == domain.attendanceStatus)
                            return;
                        showDialog();
                        Map<String, String> params = new HashMap<>();
                        params.put("attendanceStatus", "" + patientStatus);
                        // Sends the status as a string parameter. Only when errorCode and
                        // apiStatus are both 0 is the in-memory patient updated and the badge
                        // redrawn. The toast shows for any apiStatus once errorCode is 0, and
                        // transport errors go to checkCentreError.
                        Http2Service.doNewHttp(Object.class, domain.attendanceStatusAction, params, new IDataCallBack() {
                            @Override
                            public void handleHttpResult(int errorCode, int what, Object o) {
                                if (errorCode == 0) {
                                    BaseDomain<String> result = (BaseDomain<String>) o;
                                    if (result.apiStatus == 0) {
                                        domain.attendanceStatus = patientStatus;
                                        ll_patient_status.setVisibility(View.VISIBLE);
                                        if (!setPatientStatus(domain, iv_patient_status))
                                            ll_patient_status.setVisibility(View.GONE);
                                    }
                                    showTost(result);
                                } else
                                    MyViewTool.checkCentreError(ct, errorCode, null);
                            }
                        }, 0);
                    }
                });
            }
        });

        holder.ll_patient_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In select mode, an open SelectPatientActivity is finished. The patient is then
                // passed to an open AddRecordTeletextOrExaminationActivity and this screen closes,
                // but if no such activity is open, this screen stays open.
                if (isPatientSelect && domain != null) {
                    SelectPatientActivity selectPatientActivity = GoGoActivityManager.getActivityManager().getActivity(SelectPatientActivity.class);
                    if (selectPatientActivity != null)
                        selectPatientActivity.finish();
                    AddRecordTeletextOrExaminationActivity activity = GoGoActivityManager.getActivityManager().getActivity(AddRecordTeletextOrExaminationActivity.class);
                    if (activity != null) {
                        activity.savePatient(domain);
                        finish();
                    }
                } else if (!isPatientSelect) {
                    // In normal mode, the patient's detailsAction is followed through RelUtil.
                    RelUtil.goActivityByAction(ct, domain.detailsAction);
                }
            }
        });
        return convertView;
    }

    /**
     * Maps attendance status 0, 1 and 2 to a badge background and returns true. Any other value
     * returns false with the background left unchanged, which callers treat as a cue to hide the
     * badge.
     */
    private boolean setPatientStatus(PatientDomain domain, ImageView iv) {
        switch (domain.attendanceStatus) {
            case 0:
                iv.setBackgroundResource(R.drawable.huanzhe_bg_menzhen);
                return true;
            case 1:
                iv.setBackgroundResource(R.drawable.huanzhe_bg_zaiyuan);
                return true;
            case 2:
                iv.setBackgroundResource(R.drawable.huanzhe_bg_chuyuan);
                return true;
        }
        return false;
    }

    /**
     * Holds the row's views, injected by ViewUtils from item_patient_adapter and cached in the
     * row's tag for reuse.
     */
    class ViewHolder {
        @ViewInject(R.id.rl_sort_menu)
        View rl_sort_menu;
        @ViewInject(R.id.ll_patient_item)
        View ll_patient_item;
        //主菜单
        @ViewInject(R.id.ll_main_menu)
        View ll_main_menu;
        //圆头像
        @ViewInject(R.id.iv_round_head)
        ImageView iv_round_head;
        //名字、性别、和年龄
        @ViewInject(R.id.ll_name_and_tags)
        LinearLayout ll_name_and_tags;
        //最右侧的选择框
        @ViewInject(R.id.cb_right_select_icon)
        CheckBox cb_right_select_icon;
        //名字
        @ViewInject(R.id.tv_name)
        TextView tv_name;
        //治疗方式
        @ViewInject(R.id.tv_treatment)
        TextView tv_treatment;
        //诊断
        @ViewInject(R.id.tv_disease)
        TextView tv_disease;
        //个人患者
        @ViewInject(R.id.iv_personal_patient)
        ImageView iv_personal_patient;
        //性别和年龄
        @ViewInject(R.id.tv_sex_and_age)
        TextView tv_sex_and_age;
        //手术日期
        @ViewInject(R.id.tv_operation_date)
        TextView tv_operation_date;

        @ViewInject(R.id.ll_patient_status)
        View ll_patient_status;
        @ViewInject(R.id.iv_patient_status)
        ImageView iv_patient_status;
        @ViewInject(R.id.iv_patient_status_1)
        ImageView iv_patient_status_1;

    }
}
