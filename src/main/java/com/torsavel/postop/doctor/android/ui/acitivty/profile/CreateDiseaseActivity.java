/*
 * Lets the user type a name for a new entry and, unless the screen is in treatment-creation mode,
 * pick one body part from a list, then posts it to the server and hands the created item to the
 * selection screens that are open. initUI reads the launch ActionDomain: obj2 prefills the name,
 * text2 sets the title and the mode, and obj (through initPartList) supplies both the part rows
 * and the save endpoint. getViewCallBack draws those rows with single selection. The toolbar save
 * button runs saveDisease, which validates, sends one request guarded by isHttpLoading, and in its
 * callback updates other activities or closes this one.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.DiagnosisDisplayDomain;
import com.torsavel.postop.doctor.android.domain.profile.DiagnosesDomain;
import com.torsavel.postop.doctor.android.domain.profile.PartDomain;
import com.torsavel.postop.doctor.android.domain.profile.PlanListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.MyFirstDiagnosisSelectActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.MyOtherDiagnosisSelectActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.MyOtherOperationSelectActivity;
import com.torsavel.postop.doctor.android.ui.widgets.CleanableEditText;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.HashMap;

/**
 * Rows in baselist are PartDomain body parts taken from the launch data, so the paging hooks
 * refreshData and loadMoreData have nothing to do.
 */
public class CreateDiseaseActivity extends BaseHttpToDataList<PlanListDomain, PartDomain> {

    @ViewInject(R.id.tv_right)
    TextView tv_right;
    @ViewInject(R.id.et_search)
    CleanableEditText et_search;
    @ViewInject(R.id.ll_part_data)
    LinearLayout ll_part_data;
    @ViewInject(R.id.tv_right_save)
    TextView tv_right_save;
    /**
     * Set only in initUI from text2; when true the part list is hidden, no part is required, and
     * bodyPartId is left out of the request.
     */
    boolean isCreateOperation = false;
    /**
     * Filled by xUtils injection and stored as the row view's tag so a recycled row skips
     * inflation.
     */
    class ViewHolder {
        @ViewInject(R.id.tv_name)
        TextView tv_name;

        @ViewInject(R.id.iv_arrow)
        ImageView iv_arrow;
        @ViewInject(R.id.ll_header_name)
        LinearLayout ll_header_name;
        @ViewInject(R.id.iv_checked)
        ImageView iv_checked;
        @ViewInject(R.id.iv_unchecked)
        ImageView iv_unchecked;
    }

    @Override
    public View getViewCallBack(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A recycled view is reused only if its tag holds a holder; one without a tag is inflated
        // again.
        if (view == null || view.getTag() == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_profile_select_operation, null);
            ViewUtils.inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final PartDomain domain = baselist.get(position);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The loop also clears the tapped row, so the toggle below always ends true:
                // tapping an already checked row keeps it checked, and at most one row is ever
                // checked, which saveDisease relies on.
                for (PartDomain tmp : baselist) {
                    tmp.checked = false;
                }
                domain.checked = domain.checked ? false : true;
                setDataChanged();
            }
        });
        holder.tv_name.setText(domain.name);
        if (domain.checked) {
            holder.iv_checked.setVisibility(View.VISIBLE);
            holder.iv_unchecked.setVisibility(View.GONE);
        } else {
            holder.iv_checked.setVisibility(View.GONE);
            holder.iv_unchecked.setVisibility(View.VISIBLE);
        }
        // This screen never shows the arrow or the group header the shared row layout provides.
        holder.iv_arrow.setVisibility(View.GONE);
        holder.ll_header_name.setVisibility(View.GONE);
        return view;
    }

    @Override
    protected void refreshData(BaseDomain<PlanListDomain> basedata) {

    }

    @Override
    protected void loadMoreData(BaseDomain<PlanListDomain> basedata) {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_profile_create_disease);
    }

    @Override
    protected void jpushCallBack(Object obj, int code) {

    }

    @Override
    protected void initUI() {
        super.initUI();
        if (action.obj2 != null) {
            et_search.setText(action.obj2.toString());
        }
        // The same text2 value becomes the screen title in initTitle, so the title string decides
        // the mode.
        if(action.text2 != null && action.text2.equals("新建治疗方式")){
            isCreateOperation = true;
        }
        if(isCreateOperation){
            ll_part_data.setVisibility(View.GONE);
        }else{
            ll_part_data.setVisibility(View.VISIBLE);
        }
        // Pull refresh is turned off both ways because the rows come only from action.obj.
        closePullDownRefresh();
        closePullUpRefresh();
        initTitle();
        // Fills baselist and saveAction; without saveAction every save attempt stops with the
        // cannot-save toast.
        initPartList();
        initListener();
    }

    /**
     * Request type code passed to doNewHttp and matched in the callback to pick out this response.
     */
    protected final int DoctorCreate_DATA_POST_RESULT = 1112322;
    ActionDomain saveAction = null;

    void saveDisease() {
        // Blocks a second submit while a request is pending; the flag is cleared at the end of
        // every callback path.
        if (isHttpLoading) {
            showTost("正在请求网络.请稍后");
            return;
        }
        PartDomain tmpPart = null;
        if (baselist != null) {
            for (PartDomain tmp : baselist) {
                if (tmp.checked) {
                    tmpPart = tmp;
                    break;
                }
            }
        }
        // tmpPart is dereferenced only outside create-operation mode, where this check has already
        // ruled out null.
        if (tmpPart == null && !isCreateOperation) {
            showTost("请选择关联部位");
            return;
        }
        String text = et_search.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            showTost("请输入名称");
            return;
        }
        if (saveAction == null) {
            showTost("无法保存");
            return;
        }
        params = new HashMap<String, String>();
        if(!isCreateOperation){
            params.put("bodyPartId", tmpPart.id + "");
        }
        params.put("name", text);
        showDialog(false);
        isHttpLoading = true;
        // The response is parsed into BaseDomain<DiagnosisDisplayDomain>.
        Http2Service.doNewHttp(DiagnosisDisplayDomain.class, saveAction, params, new IDataCallBack() {

            @Override
            public void handleHttpResult(int errorCode, int type, Object data) {
                if (errorCode == 0) {
                    switch (type) {
                        case DoctorCreate_DATA_POST_RESULT: {
                            @SuppressWarnings("unchecked")
                            BaseDomain<DiagnosisDisplayDomain> createResult = (BaseDomain<DiagnosisDisplayDomain>) data;
                            // goToActivity is called for four screen types and any null result is
                            // skipped; each screen found gets the new item appended and its list
                            // refreshed, the operation screen also opens the plan detail, and the
                            // first-diagnosis screen also treats it as clicked.
                            if (createResult.apiStatus == 0 && createResult.data != null) {
                                et_search.setText("");
                                SelectOperationActivity act = GoGoActivityManager.getActivityManager().goToActivity(SelectOperationActivity.class);
                                if (act != null) {
                                    act.addDataList(createResult.data);
                                    act.selectedListDataChanged();
                                    act.goToPlanDetail();
                                }
                                MyFirstDiagnosisSelectActivity myFirstDiagnosisSelectActivity = GoGoActivityManager.getActivityManager().goToActivity(MyFirstDiagnosisSelectActivity.class);
                                if (myFirstDiagnosisSelectActivity != null) {
                                    myFirstDiagnosisSelectActivity.addDataList(createResult.data);
                                    myFirstDiagnosisSelectActivity.selectedListDataChanged();
                                    myFirstDiagnosisSelectActivity.itemClicked(createResult.data);
                                }
                                MyOtherDiagnosisSelectActivity myOtherDiagnosisSelectActivity = GoGoActivityManager.getActivityManager().goToActivity(MyOtherDiagnosisSelectActivity.class);
                                if (myOtherDiagnosisSelectActivity != null) {
                                    myOtherDiagnosisSelectActivity.addDataList(createResult.data);
                                    myOtherDiagnosisSelectActivity.selectedListDataChanged();
                                }
                                MyOtherOperationSelectActivity myOtherOperationSelectActivity = GoGoActivityManager.getActivityManager().goToActivity(MyOtherOperationSelectActivity.class);
                                if (myOtherOperationSelectActivity != null) {
                                    myOtherOperationSelectActivity.addDataList(createResult.data);
                                    myOtherOperationSelectActivity.selectedListDataChanged();
                                }
                            } else {
                                // A rejected create (non-zero apiStatus or no data) closes this
                                // screen; the toast below shows the server message in either case.
                                finish();
                            }
                            showTost(createResult);
                        }
                            break;
                        default:

                            break;
                    }
                } else {
                    // A failed request of this type also closes the screen before the error is
                    // reported.
                    if (type == DoctorCreate_DATA_POST_RESULT) {
                        finish();
                    }
                    MyViewTool.checkCentreError(ct, errorCode, data);
                }
                // Runs for every result, including unknown types, so the dialog and the loading
                // flag never stay stuck.
                DismissDialog();
                isHttpLoading = false;
            }
        }, DoctorCreate_DATA_POST_RESULT);
    }

    private void initListener() {
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText("保存");
        tv_right.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The keyboard is hidden before validation so the toasts are not covered.
                ViewTool.onHideInputSoftKeyboard(CreateDiseaseActivity.this);
                saveDisease();
            }
        });
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, action.text2, null);
    }

    /**
     * action.obj is expected to be a BaseDomain<DiagnosesDomain>: its bodyParts become the rows
     * and createAction the save endpoint. If obj or its data is null, nothing changes and saving
     * reports it cannot save.
     */
    void initPartList() {
        if (action.obj != null) {
            @SuppressWarnings("unchecked")
            BaseDomain<DiagnosesDomain> resultdomain = (BaseDomain<DiagnosesDomain>) action.obj;
            if (resultdomain != null && resultdomain.data != null) {
                baselist = resultdomain.data.bodyParts;
                saveAction = resultdomain.data.createAction;
                setDataChanged();
            }
        }
    }
}
