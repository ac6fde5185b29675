/*
 * Collects a name for a new hospital in a region and posts it to the create action passed in the
 * intent. intentData reads the region, the create action and an optional starting name. initUI
 * wires the save button, the delete icon and the keyboard tracking. Both the save button and the
 * save prompt lead to doOk, whose callback gives the returned hospital to an open profile or
 * info-completion screen and then closes. Back key and title back both go through
 * checkFinishActivity, which asks before discarding text that is not empty.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.profile.HospitalDomain;
import com.torsavel.postop.doctor.android.domain.profile.RegionAddress;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.login.PerfectInfoActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.HashMap;
import java.util.Map;

public class CreateHospitalNameActivity extends BaseFragmentActivity {
    /**
     * Intent key for the RegionAddress whose code is sent as regionCode.
     */
    public static String EXTRA_REGION = "extra_region";
    public static final String EXTRA_NAME = "extra_name";
    public static final String EXTRA_ACT = "extra_act";
    public static final int REQUEST_CODE_CHANGE_NAME = 21;
    @ViewInject(R.id.ll_change_name_root)
    LinearLayout ll_change_name_root;
    @ViewInject(R.id.ll_guides)
    LinearLayout ll_guides;
    @ViewInject(R.id.et_name)
    EditText et_name;
    @ViewInject(R.id.iv_del)
    ImageView iv_del;
    @ViewInject(R.id.tv_right)
    TextView tv_right;
    RegionAddress region;
    /**
     * Starts as the EXTRA_NAME prefill and is overwritten with the trimmed field text on each
     * doOk.
     */
    String name = "";
    /**
     * Kept up to date by the layout listener in initUI and read by the delete icon to decide
     * whether to reopen the keyboard.
     */
    protected boolean keybord_visible = true;

    @Override
    protected boolean intentData() {
        name = getIntent().getStringExtra(EXTRA_NAME);
        creatAct = (ActionDomain) getIntent().getSerializableExtra(EXTRA_ACT);
        region = (RegionAddress) getIntent().getSerializableExtra(EXTRA_REGION);
        // Both extras are required: doOk reads region.code and posts to creatAct.
        if (creatAct == null || region == null) {
            showTost("region 不能为空");
            finish();
        }
        ll_guides.setVisibility(View.GONE);
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        // Only the first back event is intercepted; key repeats from a held button fall through to
        // the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            flag = true;
            checkFinishActivity();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    private void checkFinishActivity() {
        // An empty field closes at once. Otherwise a dialog offers two listeners: one closes
        // without saving, the other saves through doOk.
        if (!TextUtils.isEmpty(et_name.getText().toString())) {
            DialogHelper.getDialogWithBtnDialog(ct, null, "是否保存?", new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finish();
                }
            }, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String changedName = et_name.getText().toString();
                    if (TextUtils.isEmpty(changedName)) {
                        showTost("医院名称不能为空");
                    } else {
                        doOk();
                    }
                }
            });
        } else {
            finish();
        }
    }

    Map<String, String> params;
    private ActionDomain creatAct;

    /**
     * Sends region.code as regionCode together with the trimmed field text. The toolbar button
     * trims before calling, but the save prompt does not.
     */
    void doOk() {
        if (isHttpLoading) {
            showTost("正在请求网络,请稍后");
            return;
        }
        params = new HashMap<String, String>();
        // regionCode is added before the name is checked; if the name is empty, the method returns
        // and nothing is sent.
        params.put("regionCode", region.code);
        name = et_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showTost("请填写您想创建的医院");
            return;
        }
        params.put("name", name);
        isHttpLoading = true;
        showDialog();
        // The type passed is 0, and the callback does not look at it.
        Http2Service.doNewHttp(HospitalDomain.class, creatAct, params, new IDataCallBack() {

            @Override
            public void handleHttpResult(int errorCode, int type, Object data) {
                if (errorCode == 0) {
                    @SuppressWarnings("unchecked")
                    BaseDomain<HospitalDomain> hospitalDomain = (BaseDomain<HospitalDomain>) data;
                    if (hospitalDomain.apiStatus == 0) {
                        et_name.setText("");
                        // getActivity only looks up an open instance; goToActivity then brings it
                        // forward before saveDoctorCity receives the new hospital. Both screens
                        // are updated when both are open.
                        ProfileDetailActivity pdAct = GoGoActivityManager.getActivityManager().getActivity(ProfileDetailActivity.class);
                        if (pdAct != null) {
                            GoGoActivityManager.getActivityManager().goToActivity(ProfileDetailActivity.class);
                            pdAct.saveDoctorCity(hospitalDomain.data);
                        }

                        PerfectInfoActivity perfectInfoActivity = GoGoActivityManager.getActivityManager().getActivity(PerfectInfoActivity.class);
                        if (perfectInfoActivity != null) {
                            GoGoActivityManager.getActivityManager().goToActivity(PerfectInfoActivity.class);
                            perfectInfoActivity.saveDoctorCity(hospitalDomain.data);
                        }
                        // The screen closes only on success; on a rejected create it stays open
                        // for editing, and the toast shows the server message either way.
                        finish();
                    }
                    showTost(hospitalDomain);
                } else {
                    MyViewTool.checkCentreError(ct, errorCode, data);
                }
                // Cleared in both branches so the next save is allowed.
                isHttpLoading = false;
                DismissDialog();
            }
        }, 0);
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "新建我的医院", new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                checkFinishActivity();
            }
        });
        // The keyboard request is queued on baseHandler to run 200 ms after the title is set up,
        // not during initUI.
        baseHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                ViewTool.onShowSoftInput(et_name);
            }
        }, 200);
    }

    @Override
    protected void initUI() {
        initTitle();

        tv_right.setText("保存");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                String changedName = et_name.getText().toString().trim();
                if (TextUtils.isEmpty(changedName)) {
                    showTost("医院名称不能为空");
                } else {
                    doOk();
                }
            }
        });

        et_name.setHint("新的医院名称");
        // A prefilled name puts the caret at its end, and the delete icon appears only while the
        // field has text; the watcher below keeps it in step.
        if (!TextUtils.isEmpty(name)) {
            et_name.setText(name);
            et_name.setSelection(name.length());
            iv_del.setVisibility(View.VISIBLE);
        } else {
            iv_del.setVisibility(View.GONE);
        }
        et_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String number = s.toString();
                if (!TextUtils.isEmpty(number)) {
                    iv_del.setVisibility(View.VISIBLE);
                } else {
                    iv_del.setVisibility(View.GONE);
                }
            }
        });
        ll_change_name_root.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Starts at the maximum so the first layout sets the baseline. Example: root height
            // 1920 and layout height 1800 give 120 as the baseline; with the keyboard open the
            // layout is 1000, giving 920, and 920 − 120 = 800 > 30, so the keyboard counts as
            // visible.
            private int baseHeightDiff = Integer.MAX_VALUE;

            @Override
            public void onGlobalLayout() {

                // Root view height minus this layout's height, in pixels. More than 30 above the
                // smallest difference seen (the bars alone) counts as the keyboard showing.
                int heightDiff = ll_change_name_root.getRootView().getHeight() - ll_change_name_root.getHeight();
                if (heightDiff < baseHeightDiff) {
                    baseHeightDiff = heightDiff;
                }
                if (heightDiff - baseHeightDiff > 30) {
                    if (!keybord_visible) {
                        keybord_visible = true;
                    }
                } else {
                    keybord_visible = false;
                }
            }
        });
        iv_del.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                et_name.setText("");
                // After clearing, the keyboard is reopened 200 ms later, but only if the layout
                // listener last saw it hidden.
                baseHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if (!keybord_visible) {
                            ViewTool.onShowSoftInput(et_name);
                        }
                    }
                }, 200);
            }
        });
    }

    @Override
    protected void loadInitData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_change_name);
    }

    @Override
    protected void setUI() {

    }

    /**
     * Only dismisses the dialog and reports errors; the create request in doOk uses its own
     * callback instead.
     */
    @Override
    public void handleHttpResult(int errorCode, int type, Object data) {
        DismissDialog();
        if (errorCode != 0) {
            MyViewTool.checkCentreError(ct, errorCode, data);
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int code) {

    }

}
