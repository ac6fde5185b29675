/*
 * Lets the user pick the date a follow-up plan starts from and hands it to the open
 * PatientCreateFollowActivity. Rows for the case's operation, admission and discharge dates either
 * return the stored date directly or, if the case lacks it, open a year-month-day picker that
 * defaults to today. A fourth row always opens the picker for a custom start date. The row whose
 * day matches the case's current instanceStartDate gets the selected icon, and every choice ends
 * in saveFollowDate, which passes the date back and closes the screen.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.tnm;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.tool.TimerTool;
import com.torsavel.postop.doctor.android.domain.patient.CasesDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCreateFollowActivity;
import com.torsavel.postop.doctor.android.ui.dialog.OnSelectCompletedSingleLineListener;
import com.torsavel.postop.doctor.android.ui.dialog.ShipTimeYMDDialog;

public class PatientFollowDateSelectActivity extends BaseFragmentActivity {
    @ViewInject(value = R.id.ll_operationDate)
    View ll_operationDate;
    @ViewInject(value = R.id.ll_admissionDate)
    View ll_admissionDate;
    @ViewInject(value = R.id.ll_dischargeDate)
    View ll_dischargeDate;
    @ViewInject(value = R.id.ll_myset)
    View ll_myset;

    @ViewInject(value = R.id.tv_operationDate)
    TextView tv_operationDate;
    @ViewInject(value = R.id.tv_admissionDate)
    TextView tv_admissionDate;
    @ViewInject(value = R.id.tv_dischargeDate)
    TextView tv_dischargeDate;
    @ViewInject(value = R.id.tv_myset)
    TextView tv_myset;

    @ViewInject(value = R.id.iv_cb_operationDate)
    ImageView iv_cb_operationDate;
    @ViewInject(value = R.id.iv_cb_admissionDate)
    ImageView iv_cb_admissionDate;
    @ViewInject(value = R.id.iv_cb_dischargeDate)
    ImageView iv_cb_dischargeDate;
    @ViewInject(value = R.id.iv_cb_myset)
    ImageView iv_cb_myset;
    /**
     * Case taken from the launching action in intentData; setUI reads its three dates and
     * instanceStartDate without a null check, so it must be set before the UI is built.
     */
    CasesDomain casesDomain;

    @Override
    protected boolean intentData() {
        this.casesDomain = (CasesDomain) baseAction.obj;
        return true;
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void setUI() {
        // Each check icon starts as unchecked so that the block below can mark at most one of the
        // three date rows.
        iv_cb_operationDate.setBackgroundResource(R.drawable.ic_uncheck);
        iv_cb_admissionDate.setBackgroundResource(R.drawable.ic_uncheck);
        iv_cb_dischargeDate.setBackgroundResource(R.drawable.ic_uncheck);
        iv_cb_operationDate.setBackgroundResource(R.drawable.ic_uncheck);

        // When the case already holds this date, the row shows it and a tap returns it with a null
        // field name, because nothing on the case needs filling.
        if (casesDomain.operationDate != null) {
            tv_operationDate.setText("手术日期 " + TimerTool.getStandardYMD(casesDomain.operationDate));

            ll_operationDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveFollowDate(null, casesDomain.operationDate);
                }
            });
        } else {
            // Without a stored date, the tap opens a picker seeded with today's date, and the
            // chosen day is sent along with the name of the case field it belongs to.
            ll_operationDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShipTimeYMDDialog.showDateDialogNoTextView(ct, "手术日期", TimerTool.getStandardYMD(TimerTool.getCurrentTime()), new OnSelectCompletedSingleLineListener() {
                        @Override
                        public void selectComplete(String time, int index) {
                            // The picker returns a year-month-day string, which is turned back
                            // into a long before being passed on.
                            Long selectedTime = TimerTool.getLongFromYMD(time);
                            saveFollowDate("operationDate", selectedTime);
                        }

                    }, false);
                }
            });
        }

        if (casesDomain.admissionDate != null) {
            tv_admissionDate.setText("住院日期 " + TimerTool.getStandardYMD(casesDomain.admissionDate));

            ll_admissionDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveFollowDate(null, casesDomain.admissionDate);
                }
            });
        } else {
            ll_admissionDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShipTimeYMDDialog.showDateDialogNoTextView(ct, "住院日期", TimerTool.getStandardYMD(TimerTool.getCurrentTime()), new OnSelectCompletedSingleLineListener() {
                        @Override
                        public void selectComplete(String time, int index) {
                            Long selectedTime = TimerTool.getLongFromYMD(time);
                            saveFollowDate("admissionDate", selectedTime);
                        }

                    }, false);
                }
            });
        }

        if (casesDomain.dischargeDate != null) {
            tv_dischargeDate.setText("出院日期 " + TimerTool.getStandardYMD(casesDomain.dischargeDate));

            ll_dischargeDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    saveFollowDate(null, casesDomain.dischargeDate);
                }
            });
        } else {
            ll_dischargeDate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ShipTimeYMDDialog.showDateDialogNoTextView(ct, "出院日期", TimerTool.getStandardYMD(TimerTool.getCurrentTime()), new OnSelectCompletedSingleLineListener() {
                        @Override
                        public void selectComplete(String time, int index) {
                            Long selectedTime = TimerTool.getLongFromYMD(time);
                            saveFollowDate("dischargeDate", selectedTime);
                        }

                    }, false);
                }
            });
        }

        // Dates are compared as formatted year-month-day strings, so times within the same day
        // still match. The first match wins in the order operation, admission, discharge: if the
        // operation and admission dates fall on the start day, only the operation row is marked.
        if (casesDomain.instanceStartDate != null) {
            if (casesDomain.operationDate != null && TimerTool.getStandardYMD(casesDomain.operationDate).equals(TimerTool.getStandardYMD(casesDomain.instanceStartDate))) {
                iv_cb_operationDate.setBackgroundResource(R.drawable.base_btn_select_s);
            } else if (casesDomain.admissionDate != null && TimerTool.getStandardYMD(casesDomain.admissionDate).equals(TimerTool.getStandardYMD(casesDomain.instanceStartDate))) {
                iv_cb_admissionDate.setBackgroundResource(R.drawable.base_btn_select_s);
            } else if (casesDomain.dischargeDate != null && TimerTool.getStandardYMD(casesDomain.dischargeDate).equals(TimerTool.getStandardYMD(casesDomain.instanceStartDate))) {
                iv_cb_dischargeDate.setBackgroundResource(R.drawable.base_btn_select_s);
            } else {
                // A start date that matches none of the three case dates counts as custom, so its
                // day is shown on the custom row.
                iv_cb_myset.setBackgroundResource(R.drawable.base_btn_select_s);
                tv_myset.setText("自定义日期 " + TimerTool.getStandardYMD(casesDomain.instanceStartDate));
            }
        }
        ll_myset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The custom picker opens on the current start date if one is set, otherwise on
                // today.
                String timeText;
                if (casesDomain.instanceStartDate != null) {
                    timeText = TimerTool.getStandardYMD(casesDomain.instanceStartDate);

                } else {
                    timeText = TimerTool.getStandardYMD(TimerTool.getCurrentTime());
                }
                ShipTimeYMDDialog.showDateDialogNoTextView(ct, "随访开始日期", timeText, new OnSelectCompletedSingleLineListener() {
                    @Override
                    public void selectComplete(String time, int index) {
                        Long selectedTime = TimerTool.getLongFromYMD(time);
                        // A custom date is returned with a null field name, like a stored case
                        // date, since it fills no date field on the case.
                        saveFollowDate(null, selectedTime);
                    }

                }, false);
            }
        });
    }

    @Override
    protected void initUI() {
        initTitle();

        setUI();
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "选择随访开始计划日期", null);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_follow_date);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object obj) {
    }

    @Override
    protected void jpushCallBack(Object object, int type) {
    }

    /**
     * dateField is null unless the date was just picked for a field the case was missing. The call
     * reaches the create-follow screen through the activity manager, not through an activity
     * result.
     */
    private void saveFollowDate(String dateField, Long date) {
        PatientCreateFollowActivity tempActivity = GoGoActivityManager.getActivityManager().getActivity(PatientCreateFollowActivity.class);
        if (tempActivity != null) {
            // The receiver takes the date first and the field name second, the reverse of this
            // method's parameters.
            tempActivity.saveFollowDate(date, dateField);
        }
        // The screen closes even when no create-follow activity is found, in which case the choice
        // is dropped.
        finish();
    }

}
