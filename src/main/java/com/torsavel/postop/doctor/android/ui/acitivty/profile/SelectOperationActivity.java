/*
 * Shows a department operation selection list on top of BaseSelectList. Tapping an item, or
 * calling goToPlanDetail, follows the action of the first entry in selectedList and passes that
 * entry's name in the action's obj. The title listener returns the whole selection to the caller
 * as the activity result.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.DiagnosisDisplayDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.select.BaseSelectList;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.ViewTool;

/**
 * 描述:科室手术选择列表
 */
public class SelectOperationActivity extends BaseSelectList {

    @ViewInject(R.id.iv_right)
    ImageView iv_right;

    /**进入科室手术列表*/
    public void goToPlanDetail(){
        // A null selection and an empty one get the same toast; only the first selected entry is
        // ever used.
        if(selectedList==null){
            showTost("选项为空");
        }else if(selectedList.size()==0){
            showTost("选项为空");
        }else{
            if(selectedList.get(0).action!=null){
                // Storing the name in obj lets the opened screen know which operation was chosen.
                selectedList.get(0).action.obj=selectedList.get(0).name;
                RelUtil.goActivityByAction(ct,selectedList.get(0).action);
            }else{
                showTost("action 为空");
            }
        }
    }

    @Override
    protected void itemClicked(DiagnosisDisplayDomain t) {
        // The clicked item t is not read; navigation is driven by the first entry of selectedList,
        // exactly as in goToPlanDetail.
        if(selectedList==null){
            showTost("选项为空");
        }else if(selectedList.size()==0){
            showTost("选项为空");
        }else{
            if(selectedList.get(0).action!=null){
                selectedList.get(0).action.obj=selectedList.get(0).name;
                RelUtil.goActivityByAction(ct,selectedList.get(0).action);
            }else{
                showTost("action 为空");
            }
        }
    }

    @Override
    protected void llitemClicked(DiagnosisDisplayDomain t) {

    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

    @Override
    protected void initUI() {
        super.initUI();
        initTitle();
    }

    private void initTitle(){
        // The title text comes from the launch action's text2. The listener returns selectedList
        // under BASE_SELECTED_LIST_DATA with RESULT_OK, then closes.
        MyViewTool.setTitileInfo(this, action.text2, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent in = new Intent();
                in.putExtra(BASE_SELECTED_LIST_DATA, selectedList);
                setResult(RESULT_OK, in);
                finish();
            }
        });
    }

    private void initRight(){
        iv_right.setImageResource(R.drawable.information_btn_add_xml);
        RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)iv_right.getLayoutParams();
        // 35 dp is converted to pixels for the screen density, so the icon keeps the same physical
        // size on every device.
        params.height=ViewTool.dip2px(ct,35);
        params.width=ViewTool.dip2px(ct,35);
        iv_right.setLayoutParams(params);

        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The whole response is handed to both the create and the search actions through
                // obj, and then the search screen is opened.
                resultDomain.data.createAction.obj=resultDomain;
                ActionDomain searchAction=resultDomain.data.searchAction;
                searchAction.obj=resultDomain;
                RelUtil.goActivityByAction(ct,searchAction);
            }
        });
    }

}
