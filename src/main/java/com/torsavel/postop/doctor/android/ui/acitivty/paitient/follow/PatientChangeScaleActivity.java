/*
 * Edits a follow-up plan item of the "time.scale" category by showing the chosen scale, opening a
 * scale picker and opening the chosen scale itself. setUI runs the base setup, then
 * setScaleLayout, then setClinicFollowSetting. The inherited fields category, followDomain and
 * now_scaleDomain carry the state between these steps. The public updateData receives a newly
 * picked ScaleDomain, copies it into followDomain and runs setScaleLayout again so the screen
 * reflects the new choice.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.ScaleDomain;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.SharedPreferencesTool;

public class PatientChangeScaleActivity extends PatientChangeBaseActivity {
    @ViewInject(R.id.ll_scale_select)
    View ll_scale_select;

    @ViewInject(R.id.ll_scale)
    View ll_scale;

    @ViewInject(R.id.tv_scale_select)
    TextView tv_scale_select;

    @ViewInject(R.id.btn_check_scale)
    View btn_check_scale;

    @Override
    protected void initUI() {
        super.initUI();
    }

    @Override
    protected boolean intentData() {
        super.intentData();
        return true;
    }

    @Override
    protected void setUI() {
        super.setUI();
        setScaleLayout();
        setClinicFollowSetting();
    }

    /**
     * Acts only when category is "time.scale" and leaves the layout untouched otherwise. A
     * non-empty followDomain.title counts as "a scale is chosen". In that case the check button is
     * shown and now_scaleDomain is rebuilt from followDomain's id, title and action. Each call
     * sets both click listeners again, replacing the earlier ones.
     */
    private void setScaleLayout() {
        if ("time.scale".equals(category)) {
                ll_scale.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(followDomain.title)) {
                    tv_scale_select.setText(followDomain.title);
                    btn_check_scale.setVisibility(View.VISIBLE);
                    now_scaleDomain = new ScaleDomain(followDomain.id, followDomain.title, followDomain.action);
                } else {
                    btn_check_scale.setVisibility(View.GONE);
                }
                ll_scale_select.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The picker's action is kept as JSON in shared preferences under
                        // PathUtil.SP_HTTP_SCALE_DATA, with "" as the default. When the stored
                        // text does not parse into an ActionDomain, a toast is shown instead of
                        // navigating.
                        String scaleAction = SharedPreferencesTool.getSharedPreferences(ct, PathUtil.SP_HTTP_SCALE_DATA, "");
                        ActionDomain actionDomain = GsonUtil.toDomain(scaleAction, ActionDomain.class);
                        if(actionDomain==null){
                            showTost("服务器打瞌睡了,请退出重新进入");
                        }else{
                            RelUtil.goActivityByAction(ct,actionDomain);
                        }
                    }
                });
                btn_check_scale.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Copies the scale name into the action's text before navigating, so the
                        // action that is passed on carries the name. The button is visible only
                        // after now_scaleDomain has been built in setScaleLayout.
                        now_scaleDomain.action.text=now_scaleDomain.name;
                        RelUtil.goActivityByAction(ct, now_scaleDomain.action);
                    }
                });
        }
    }

    /**
     * Copies name, id, action and sysId into followDomain before calling setScaleLayout, because
     * that method reads the title and rebuilds now_scaleDomain only from followDomain's id, title
     * and action.
     */
    public void updateData(ScaleDomain new_scale){
        now_scaleDomain=new_scale;
        followDomain.title=now_scaleDomain.name;
        followDomain.id=now_scaleDomain.id;
        followDomain.action=now_scaleDomain.action;
        followDomain.sysId=now_scaleDomain.sysId;
        tv_scale_select.setText(now_scaleDomain.name);
        setScaleLayout();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Uses the same layout as PatientChangeTimeControlActivity, so both screens depend on the
        // view ids declared in each of them.
        setContentView(R.layout.activity_patient_change_time_control);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    public void refreshData(BaseDomain<FollowItemDomain> data) {
        super.refreshData(data);
    }
}
