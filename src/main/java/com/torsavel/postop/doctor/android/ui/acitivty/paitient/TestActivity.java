/*
 * Shows a screen titled 作记录 using the item_layout_web_view layout, and turns off overscroll on its
 * horizontal scroll view after the base class sets up the UI. The data, UI and push callbacks are
 * empty, so nothing from a response is displayed.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.patient.RecordDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

public class TestActivity extends BaseHttpToDataActivity<RecordDomain> {

    @ViewInject(R.id.horizontalScrollView1)
    private HorizontalScrollView  horiView;
    
    @Override
    protected void initUI() {
        super.initUI();
        initTitle();
        // OVER_SCROLL_NEVER stops the scroll view from showing an edge effect when dragged past
        // either end.
        horiView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, "作记录", null);
    }

    /**
     * 设置布局 id
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.item_layout_web_view);
    }

    @Override
    public void refreshData(BaseDomain<RecordDomain> data) {
        
    }

    @Override
    protected void setUI() {
        
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {
        
    }

}
