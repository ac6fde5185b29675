/*
 * Shows a two-column list of statistic entries, each a name with a count ending in "例", fetched
 * through Http2Service for the ActionDomain passed in the fragment arguments. The first page
 * (page_num 0) loads during initUI. Other pages load on their first visible update. A pull-down
 * refresh clears the data and requests it again with code 101. handleHttpResult sends successful
 * responses to setUI, which appends the returned categoryList, rebuilds the row pairs and
 * refreshes the adapter. The adapter keeps a reference to currentDoubleStatisticListDomain, so
 * that list is cleared and refilled in place, never replaced.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.domain.profile.ResultShukangStatisticsListDomain;
import com.torsavel.postop.doctor.android.domain.profile.SukangStatisticsDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

public class ShukangStatisticsFragment extends BaseListFragment {

    @ViewInject(R.id.ll_empty)
    View ll_empty;
    private ActionDomain action;
    private BaseDomain<ResultShukangStatisticsListDomain> resultDomain;
    private ResultShukangStatisticsListDomain resultShukangStatisticsListDomain;
    private SukangStatisticAdapter sukangStatisticAdapter;

    /**
     * Row list shown by the adapter; the adapter holds this same instance, so it must be cleared
     * and refilled rather than reassigned.
     */
    public List<DoubleStatisticDomain> currentDoubleStatisticListDomain;
    /**
     * Flat list of every entry received; it stays null until the first load starts, which the init
     * and visibility checks use so that loading happens only once.
     */
    private List<SukangStatisticsDomain> statisticsListDomain;


    /**
     * Index read from EXTRA_PAGE_NUM; 0 means the fragment loads as soon as its UI is built, and
     * any other value waits until it becomes visible.
     */
    public int page_num;
    public static final String EXTRA_PAGE_NUM = "extra_page_num";


    /**
     * One list row holding two entries side by side; statisticsDomain_2 is null when an odd count
     * leaves the last entry alone.
     */
    public class DoubleStatisticDomain {
        public DoubleStatisticDomain(SukangStatisticsDomain statisticsDomain_1, SukangStatisticsDomain statisticsDomain_2) {
            this.statisticsDomain_1 = statisticsDomain_1;
            this.statisticsDomain_2 = statisticsDomain_2;
        }

        public SukangStatisticsDomain statisticsDomain_1;
        public SukangStatisticsDomain statisticsDomain_2;
    }

    @Override
    protected boolean intentData() {
        return true;
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Called for every response, success or error, so the pull indicator always stops.
        onPullDownUpRefreshComplete();
        if (errCode == 0) {
            switch (what) {
                // Request code 100 is the initial load from loadInitData; a missing body or a
                // non-zero apiStatus just stops the progress view.
                case 100:
                    resultDomain = (BaseDomain<ResultShukangStatisticsListDomain>) data;
                    if (resultDomain.apiStatus == 0) {
                        if (resultDomain.data != null) {
                            resultShukangStatisticsListDomain = resultDomain.data;
                            setUI();
                        } else {
                            setLoadProgerss(false);
                        }
                    } else {
                        setLoadProgerss(false);
                    }
                    break;
                // Code 101 is the pull-down refresh from loadNewData; on a bad status the current
                // rows stay as they are, and a good response replaces the data because loadNewData
                // already cleared the flat list.
                case 101:
                    resultDomain = (BaseDomain<ResultShukangStatisticsListDomain>) data;
                    if (resultDomain.apiStatus == 0) {
                        if (resultDomain.data != null) {
                            resultShukangStatisticsListDomain = resultDomain.data;
                            setUI();
                        }
                    }
                    break;

                default:
                    break;
            }
        } else {
            if (what == 100) {
                setLoadProgerss(false);
            } else if (102 == what) {
                // 加载更多
                loadMoreError(true);
            } else if (101 == what) {
                onPullDownUpRefreshComplete();
            }
            // Error display is handed to MyViewTool for every failed request code.
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        dismissDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate runs; the fragment must be created with a
        // Bundle, or getArguments returns null and this line throws.
        Bundle arg = getArguments();
        action = (ActionDomain) arg.getSerializable("examination");
        page_num = arg.getInt(EXTRA_PAGE_NUM);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void loadMoreData() {

    }

    class SukangStatisticAdapter extends BaseAdapter {
        private List<DoubleStatisticDomain> list;

        public SukangStatisticAdapter() {

        }

        public SukangStatisticAdapter(List<DoubleStatisticDomain> list) {
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {
            final DoubleStatisticDomain statictisDomain = list.get(position);
            ViewHolder holder;
            // A recycled view is reused only if it carries a holder tag; otherwise the row layout
            // is inflated and its views are injected into a new holder.
            if (convertView != null && convertView.getTag() != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = View.inflate(ct, R.layout.item_shukang_statistic, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }


            holder.ll_layout.setClickable(false);
            // Each text is reset before it is set, so a recycled row never shows the previous
            // entry's values.
            holder.tv_num_1.setText(" 例");
            if (!TextUtils.isEmpty("" + statictisDomain.statisticsDomain_1.count)) {
                holder.tv_num_1.setText(statictisDomain.statisticsDomain_1.count + "例");
            }
            holder.tv_name_1.setText(" ");
            if (!TextUtils.isEmpty(statictisDomain.statisticsDomain_1.name)) {
                holder.tv_name_1.setText("" + statictisDomain.statisticsDomain_1.name);
            }

            // Hidden with INVISIBLE rather than GONE, so the first cell keeps its width in a row
            // with no partner; it is shown again only when a second entry exists.
            holder.ll_item_2.setVisibility(View.INVISIBLE);

            if (statictisDomain.statisticsDomain_2 != null) {
                holder.ll_item_2.setVisibility(View.VISIBLE);
                holder.tv_num_2.setText(" 例");
                if (!TextUtils.isEmpty("" + statictisDomain.statisticsDomain_2.count)) {
                    holder.tv_num_2.setText(statictisDomain.statisticsDomain_2.count + "例");
                }
                holder.tv_name_2.setText(" ");
                if (!TextUtils.isEmpty(statictisDomain.statisticsDomain_2.name)) {
                    holder.tv_name_2.setText("" + statictisDomain.statisticsDomain_2.name);
                }
            }

            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.ll_item_1)
            View ll_item_1;
            @ViewInject(R.id.tv_num_1)
            TextView tv_num_1;
            @ViewInject(R.id.tv_name_1)
            TextView tv_name_1;

            @ViewInject(R.id.ll_item_2)
            View ll_item_2;
            @ViewInject(R.id.tv_num_2)
            TextView tv_num_2;
            @ViewInject(R.id.tv_name_2)
            TextView tv_name_2;

            @ViewInject(R.id.ll_layout)
            View ll_layout;


        }

    }

    private void addNewData(ResultShukangStatisticsListDomain resultShukangStatisticsListDomain) {
        if (statisticsListDomain == null) {
            statisticsListDomain = new ArrayList<SukangStatisticsDomain>();
        }
        // Appends rather than replaces; loadNewData clears the list before a refresh, so entries
        // are not doubled.
        statisticsListDomain.addAll(resultShukangStatisticsListDomain.categoryList);


        if (currentDoubleStatisticListDomain != null) {
            // Rows are rebuilt from the whole flat list each time, so the old rows are dropped
            // first.
            currentDoubleStatisticListDomain.clear();

        }
        exchangeSingleToDouble(statisticsListDomain);

    }

    @Override
    protected void initUI() {
        super.initUI();
        if (page_num == 0) {
            if (statisticsListDomain == null) {
                statisticsListDomain = new ArrayList<SukangStatisticsDomain>();
                loadInitData();
            }
        }

        // Pull-up paging is switched off, because all entries arrive in one response.
        closePullUpRefresh();
    }


    @Override
    public void onFragmentVisible(boolean isUpdate) {
        if (isUpdate) {
            // Pages other than the first start loading here, once, on the first update that
            // arrives while statisticsListDomain is still null.
            if (page_num != 0) {
                if (statisticsListDomain == null) {
                    statisticsListDomain = new ArrayList<SukangStatisticsDomain>();
                    loadInitData();
                }
            }
        }
        super.onFragmentVisible(isUpdate);
    }

    @Override
    protected void loadNewData() {
        resetLoadState();
        // Cleared before the request so that the response to code 101 becomes the whole list.
        statisticsListDomain.clear();
        Http2Service.doNewHttp(ResultShukangStatisticsListDomain.class, action, null, this, 101);
    }

    @Override
    public void loadInitData() {
        setLoadProgerss(true);
        resetLoadState();
        // Without an action there is nothing to request, so an error message is shown instead.
        if (action != null) {
            Http2Service.doNewHttp(ResultShukangStatisticsListDomain.class, action, null, this, 100);
        } else {
            setProgerssDismiss();
            showEmptyMessage("数据出错");
        }
    }

    @Override
    protected void setAdapter(boolean hasmore) {
        super.setAdapter(hasmore);
        if (currentDoubleStatisticListDomain == null) {
            currentDoubleStatisticListDomain = new ArrayList<DoubleStatisticDomain>();
        }
        // The empty message depends on the row list, so an empty categoryList shows "暂无数据".
        if (currentDoubleStatisticListDomain.size() == 0) {
            showEmptyMessage("暂无数据");
        } else {

            hideEmptyMessage();
        }
        // The adapter is created once over the shared row list; later calls only notify it of
        // changes.
        if (sukangStatisticAdapter == null) {

            sukangStatisticAdapter = new SukangStatisticAdapter(currentDoubleStatisticListDomain);
            actualListView.setAdapter(sukangStatisticAdapter);


        } else {
            sukangStatisticAdapter.notifyDataSetChanged();

        }
        actualListView.setDividerHeight(0);

    }


    @Override
    protected void setUI() {
        // Order matters: the rows must be rebuilt before setAdapter checks whether the list is
        // empty.
        addNewData(resultShukangStatisticsListDomain);
        setAdapter(true);
        setProgerssDismiss();
    }


    // Groups the items in pairs, one pair per two-column row; an odd last item gets an empty partner
    private void exchangeSingleToDouble(List<SukangStatisticsDomain> statisticsListDomain) {
        if (currentDoubleStatisticListDomain == null) {
            currentDoubleStatisticListDomain = new ArrayList<DoubleStatisticDomain>();
        }

        // An even size pairs each entry with the next one, so 4 entries give the rows (0,1) and
        // (2,3).
        if (statisticsListDomain.size() % 2 == 0) {
            for (int i = 0; i < statisticsListDomain.size(); i = i + 2) {
                DoubleStatisticDomain doubleStatisticDomain = new DoubleStatisticDomain(statisticsListDomain.get(i), statisticsListDomain.get(i + 1));
                currentDoubleStatisticListDomain.add(doubleStatisticDomain);
            }
        } else {


            // An odd size runs the loop one step further so the last entry is reached. With 3
            // entries, i=0 pairs entries 0 and 1, and i=2 equals size-1, so entry 2 is paired with
            // null. Then i=4 stops the loop.
            for (int i = 0; i < statisticsListDomain.size() + 1; i = i + 2) {
                DoubleStatisticDomain doubleStatisticDomain;
                if (i == statisticsListDomain.size() - 1) {
                    doubleStatisticDomain = new DoubleStatisticDomain(statisticsListDomain.get(i), null);
                } else {
                    doubleStatisticDomain = new DoubleStatisticDomain(statisticsListDomain.get(i), statisticsListDomain.get(i + 1));
                }
                currentDoubleStatisticListDomain.add(doubleStatisticDomain);
            }

        }

    }


}
