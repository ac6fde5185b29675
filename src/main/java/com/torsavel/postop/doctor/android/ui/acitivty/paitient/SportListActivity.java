/*
 * Shows a paged list of sport records fetched from the ActionDomain passed in the intent. Three
 * requests share one callback and are told apart by the what code. Code 100 is the first load and
 * 101 is pull-down refresh, both using baseAction, while 102 loads more using the nextAction from
 * the last response. The first load and refresh replace dataList and nextAction through setUI,
 * while load-more appends to dataList. The adapter always reads the dataList field, so either
 * change appears on the next setAdapter call.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.http.service.patient.HttpPatientSportListDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientSportItemDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 运动强度
 *
 */
public class SportListActivity extends BaseListFragmentActivity {

    private SportListAdapter adapter;
    /**
     * 请求对象
     */
    private ActionDomain nextAction;
    /**
     * 请求返回对象
     */
    private HttpPatientSportListDomain resultSportListDomain;
    /**
     * 运动数据
     */
    private List<PatientSportItemDomain> dataList;
    
    /**
     * 刷新拉动触发事件，加载更多
     */
    @Override
    protected void loadMoreData() {
        // A null nextAction means the last response offered no further page, so the list is told
        // there is no more data and no request is sent.
        if (nextAction == null) {
            hasMoreData(false);
        } else {
            // 加载更多
            Http2Service.doNewHttp(HttpPatientSportListDomain.class, nextAction, null, this, 102);
        }
    }

    /**
     * 刷新拉动触发事件，刷新数据
     */
    @Override
    protected void loadNewData() {
        // 刷新最新
        Http2Service.doNewHttp(HttpPatientSportListDomain.class, baseAction, null, this, 101);
    }

    @Override
    protected boolean intentData() {
        // Without the action extra intentData returns false. initTitle and the first-load and
        // refresh requests all read baseAction.
        baseAction = (ActionDomain) this.getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (baseAction == null) {
            return false;
        }
        return true;
    }

    private void initTitle() {
        MyViewTool.setTitileInfo(this, baseAction.text, null);
    }
    
    @Override
    protected void initUI() {
        super.initUI();
        initTitle();
        loadInitData();
    }

    /**
     * 设置布局 id
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_patient_sport_list);
    }

    /**
     * 网络数据：请求初次加载数据
     */
    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        Http2Service.doNewHttp(HttpPatientSportListDomain.class, baseAction, null, this, 100);
    }

    /**
     * 为界面添加数据
     */
    @Override
    protected void setUI() {
        // Does nothing until a response has been stored. Replacing both fields resets paging, so a
        // refresh drops any pages added by earlier load-more calls.
        if (resultSportListDomain != null) {
            nextAction = resultSportListDomain.nextAction;
            dataList = resultSportListDomain.sportList;
            setAdapter(true);
        }
    }

    @Override
    public void setAdapter(boolean hasmore) {
        super.setAdapter(hasmore);
        // A null list becomes an empty one, so the empty message shows and getCount never reads
        // null. The adapter is created and attached once; later calls only notify it.
        if (dataList == null) {
            dataList = new ArrayList<PatientSportItemDomain>();
        }
        if (dataList.size() == 0) {
            showEmptyMessage("暂无运动数据");
        } else {
            hideEmptyMessage();
        }
        if (adapter == null) {
            adapter = new SportListAdapter();
            actualListView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // For each what code the loading state is ended on both the success and error paths. Code
        // 100 stops the progress view, 101 ends the pull-down, and 102 ends the pull-up or reports
        // a load-more error.
        DismissDialog();
        if (errCode == 0) {
            switch (what) {
            case 100:
                BaseDomain<HttpPatientSportListDomain> resultDomain = (BaseDomain<HttpPatientSportListDomain>) data;
                // A nonzero apiStatus or missing data counts as failure, so the server's info is
                // shown instead of the list.
                if (resultDomain.apiStatus != 0 || resultDomain.data == null) {
                    showTostError(resultDomain.info);
                    setLoadProgerss(false);
                } else {
                    setProgerssDismiss();
                    resultSportListDomain = resultDomain.data;
                    setUI();
                }
                break;
            case 101:
                BaseDomain<HttpPatientSportListDomain> resultDomainDown = (BaseDomain<HttpPatientSportListDomain>) data;
                if (resultDomainDown.apiStatus != 0 || resultDomainDown.data == null) {
                    showTostError(resultDomainDown.info);
                } else {
                    resultSportListDomain = resultDomainDown.data;
                    setUI();
                }
                onPullDownUpRefreshComplete();
                break;
            case 102:
                BaseDomain<HttpPatientSportListDomain> resultDomainUp = (BaseDomain<HttpPatientSportListDomain>) data;
                if (resultDomainUp.apiStatus != 0 || resultDomainUp.data == null) {
                    showTostError(resultDomainUp.info);
                    // An API-level failure calls loadMoreError(false), while a transport failure
                    // in the else branch below calls loadMoreError(true).
                    loadMoreError(false);
                } else {
                    onPullDownUpRefreshComplete();
                    // An empty page ends paging even if it carries a nextAction. Otherwise the
                    // items are appended, and paging ends only when the new nextAction is null.
                    if (resultDomainUp.data.sportList == null || resultDomainUp.data.sportList.size() <= 0) {
                        hasMoreData(false);
                    } else {
                        dataList.addAll(resultDomainUp.data.sportList);
                        nextAction = resultDomainUp.data.nextAction;
                        setAdapter(true);
                        if (nextAction == null) {
                            hasMoreData(false);
                        }
                    }
                }
                break;

            }
        } else {
            if (what == 100) {
                setLoadProgerss(false);
            } else if (what == 101) {
                onPullDownUpRefreshComplete();
            } else if (what == 102) {
                loadMoreError(true);
            }
            // 异常处理
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    public class SportListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int position) {
            return dataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            
            final PatientSportItemDomain domain = dataList.get(position);

            ViewHolder holder;
            // A recycled row is reused only if it carries a holder. Otherwise a row is inflated,
            // its views are injected into a new holder, and the holder is stored as the row's tag.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(ct, R.layout.item_sport_item, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }
            holder.tv_date.setText(domain.dateDesc);
            holder.tv_time.setText(domain.timeDesc);
            // The average heart rate is turned into a string before it is shown.
            holder.tv_hr_average.setText("" + domain.hrAverage);
            holder.tv_sport_type.setText(domain.typeDesc);
            
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.tv_date)
            TextView tv_date;
            @ViewInject(R.id.tv_time)
            TextView tv_time;
            @ViewInject(R.id.tv_hr_average)
            TextView tv_hr_average;
            @ViewInject(R.id.tv_sport_type)
            TextView tv_sport_type;
        }
    }
}
