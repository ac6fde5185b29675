/*
 * Shows a tabbed statistics screen driven by one network request. intentData reads the
 * ActionDomain, initUI sets the title and sends the request with code 100, and handleHttpResult
 * calls setUI only when the response holds a non-empty menu list. setUI builds one
 * ShukangStatisticsFragment per menu entry in a ViewPager and a row of equal-width CheckBox tabs,
 * then links them both ways: checking a tab moves the pager, and selecting a page checks the
 * matching tab. fragmentList and radioViewList share indexes, so a tab's position is always the
 * page it shows.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.profile.ResultInitStatisticsDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.fragment.ShukangStatisticsFragment;
import com.torsavel.postop.doctor.android.ui.adapter.ViewPagerAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.MyViewPager;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.util.ArrayList;
import java.util.List;

public class ShukangStatisticsActivity extends BaseFragmentActivity {

    @ViewInject(R.id.tv_summary)
    TextView tv_summary;

    @ViewInject(R.id.viewpager)
    MyViewPager viewpager;

    @ViewInject(R.id.rg_tab)
    RadioGroup rg_tab;

    @ViewInject(R.id.ll_menulist)
    LinearLayout ll_menuList;

    @ViewInject(R.id.ll_select_object)
    View ll_select_object;

    private List<BaseFragment> fragmentList;
    private ViewPagerAdapter mAdapter;

    private BaseDomain<ResultInitStatisticsDomain> resultDomain;

    private ResultInitStatisticsDomain initStatisticsDomain;

    private List<CheckBox> radioViewList;

    private ActionDomain action;

    @Override
    protected boolean intentData() {
        // The action is null when the extra is absent; loadInitData then shows an error toast
        // instead of sending a request.
        action = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);

        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_shukang_statistic);

    }

    @Override
    protected void jpushCallBack(Object obj, int type) {
    }

    @Override
    protected void initUI() {
        initTitle();
        loadInitData();

    };

    protected void initTitle() {
        String title = "术康统计";
        // Falls back to the fixed title when there is no action or its text is empty.
        if (action != null && !TextUtils.isEmpty(action.text)) {
            title = action.text;
        }
        MyViewTool.setTitileInfo(this, title, null);
        // The selection area stays hidden until setUI shows it after the data has arrived.
        ll_select_object.setVisibility(View.GONE);
        tv_summary.setText("提示：仅对在术康中已经录入和管理的数据进行统计");
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        if (action != null) {
            // Request code 100 is the value handleHttpResult checks to recognise this response.
            Http2Service.doNewHttp(ResultInitStatisticsDomain.class, action, null, this, 100);

        } else {
            setProgerssDismiss();
            showTost("数据出错，请稍后重试！");
        }
    }

    @Override
    protected void setUI() {
        // Fragments must exist before the tabs are built, because checking the first tab in
        // setMenuList calls switchPage, which reads fragmentList.
        initFragment(initStatisticsDomain.menuList);
        setMenuList(initStatisticsDomain.menuList);
        // initListener runs after setMenuList, so the page change caused by checking the first tab
        // happens before the pager's page listener is attached.
        initListener();
        ll_select_object.setVisibility(View.VISIBLE);
        setProgerssDismiss();
    };

    private void setMenuList(List<ActionDomain> list) {
        radioViewList = new ArrayList<CheckBox>();
        ll_menuList.removeAllViews();
        // Example: a 1080 px window with 7 items gives cb_width 154 and surplusWidth 2 (7 × 154 =
        // 1078), so the last two tabs are 155 px and the row totals 1080. The list must be
        // non-empty; handleHttpResult checks this before setUI runs.
        int windWidth = MyViewTool.getWindow().width;
        int cb_width = windWidth / list.size();
        int surplusWidth = windWidth % list.size();
        for (int i = 0; i < list.size(); i++) {
            final ActionDomain actionDomain = list.get(i);
            final CheckBox view = (CheckBox) View.inflate(ct, R.layout.item_shukang_statistics_rb_block, null);
            view.setText(actionDomain.text);
            // The tag holds the index the listener uses to find its page; it matches the item's
            // position in both fragmentList and radioViewList.
            view.setTag(i);
            view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // CompoundButton does not notify a button again while that button's own
                    // listener is running. So clearing all tabs silently unchecks this one, and it
                    // must be checked again. The other tabs are notified and re-enable themselves.
                    // Disabling the active tab stops a second tap from unchecking it.
                    int position = (Integer) view.getTag();
                    if (isChecked) {
                        setAllRadioBtnUnChecked(position);
                        view.setChecked(true);
                        switchPage(position);
                        view.setEnabled(false);
                    } else {
                        // A tab becomes clickable again once another tab takes over.
                        view.setEnabled(true);
                    }

                }
            });
            // The listener is set first, so checking the first box selects page 0 and disables
            // that tab.
            if (i == 0) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }
            ActionBar.LayoutParams params = new ActionBar.LayoutParams(cb_width, ActionBar.LayoutParams.MATCH_PARENT);
            // the last (width % count) items take one extra pixel to fill the row
            if (surplusWidth > 0 && i >= list.size() - surplusWidth) {
                params.width = cb_width + 1;
            }
            view.setLayoutParams(params);

            // The view is added after its initial check, so its index here matches its tag.
            radioViewList.add(view);
            ll_menuList.addView(view);
        }

    }

    /**
     * Clears every tab, including the one at position; the calling listener checks that tab again
     * itself.
     */
    protected void setAllRadioBtnUnChecked(int position) {
        for (CheckBox rb : radioViewList) {
            rb.setChecked(false);
        }

    }

    private void initFragment(List<ActionDomain> actionDomains) {
        fragmentList = new ArrayList<BaseFragment>();
        fragmentList.clear();
        for (int i = 0; i < actionDomains.size(); i++) {
            ShukangStatisticsFragment statisticsFragment = new ShukangStatisticsFragment();
            // Each fragment receives its menu action and its page index under these keys.
            statisticsFragment.addParams("examination", actionDomains.get(i));
            statisticsFragment.addParams("extra_page_num", i);
            fragmentList.add(statisticsFragment);
        }

        mAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragmentList);
        viewpager.setSlideable(true);
        viewpager.setAdapter(mAdapter);// 为viewpager加载适配器
        // With the limit equal to the page count, every page stays alive once created, so
        // switching tabs does not rebuild the fragments.
        viewpager.setOffscreenPageLimit(fragmentList.size());
    }

    private void switchPage(int id) {
        // Indexes that are not below the page count are ignored.
        if (fragmentList.size() > id)
            viewpager.setCurrentItem(id, true);
    }

    private void switchTab(int id) {
        // Runs on every page selection. When the change came from a tab tap, that tab is already
        // checked, so setChecked does nothing and the two listeners do not loop.
        fragmentList.get(id).onFragmentVisible(true);
        radioViewList.get(id).setChecked(true);
    }

    private void initListener() {
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The checked view id is passed as a page index; switchPage ignores it when it is
                // out of range.
                switchPage(checkedId);

            }

        });

        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                switchTab(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        if (errCode == 0) {

            switch (what) {
                case 100:
                    resultDomain = (BaseDomain<ResultInitStatisticsDomain>) data;
                    // The UI is built only for apiStatus 0 with non-null data and a non-empty menu
                    // list. Otherwise the loading state is reset and an error toast is shown.
                    if (resultDomain.apiStatus == 0 && null != resultDomain.data
                            && null != resultDomain.data.menuList && !resultDomain.data.menuList.isEmpty()) {
                        initStatisticsDomain = resultDomain.data;
                        setUI();
                    } else {
                        setLoadProgerss(false);
                        showTost("数据出错，请稍后重试！");
                    }
                    break;

                default:
                    break;
            }

        } else {
            // On failure, only the loading state of request 100 is reset; reporting the error is
            // left to checkCentreError.
            if (100 == what) {
                setLoadProgerss(false);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        // Runs after every result, whether it succeeded or failed.
        DismissDialog();

    }

}
