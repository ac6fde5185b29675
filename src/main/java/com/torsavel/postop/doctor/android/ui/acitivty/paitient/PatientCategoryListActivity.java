/*
 * Shows a doctor's patient list, loaded from the server action passed in the intent, with a header
 * of today/total counts and a sort menu with four filter categories. Every list request goes
 * through Http2Service with a request code (100 initial, 101 refresh, 102 next page, 11 filter).
 * Each result comes back to handleHttpResult, which replaces or extends need2DisplayPatientList
 * and redraws the adapter. The chosen filters live in sortPatientParams, keyed by category label,
 * and a copy kept in lastSortPatientParams is restored when a filter request fails. The same sort
 * menu layout can sit in three places (floating above the list, inside the first patient row,
 * inside the empty row), and reSetSortMenu and setFlitersText keep all three in step.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.IBaseCallBack;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.base.FilterDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientDomain;
import com.torsavel.postop.doctor.android.domain.patient.ResultPatientListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.ProfileDetailActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 病人分类列表
 *
 */
public class PatientCategoryListActivity extends BaseListFragmentActivity<PatientDomain> {

    public static boolean hasHeader = false;
    /**
     * Checkbox of the category whose option popup is open; the option rows compare their text
     * against it to highlight the current choice, and dismissing the popup unchecks it.
     */
    private CheckBox cb_sort_title;

    /**
     * 诊断
     */
    private static final String DISEASE = "诊断";
    /**
     * 治疗方式
     */
    private static final String OPERATION = "治疗方式";
    /**
     * 标签
     */
    private static final String TAG = "标签";
    /**
     * 患者归属
     */
    private static final String PATIENT_BELONGS = "患者归属";
    /**
     * Injected from the layout; initTitle keeps it invisible on every title refresh.
     */
    @ViewInject(R.id.cb_sort_group_name)
    CheckBox cb_sort_group_name;
    /**
     * baseAction is the list endpoint from the intent and receives every request except paging;
     * nextAction comes from the latest response and, when null, stops loadMoreData from sending
     * anything.
     */
    private ActionDomain baseAction, nextAction;
    private View headerView;
    /**
     * Sort menu inside the empty-list row, captured each time that row is inflated so filter
     * titles can be updated there too.
     */
    private View rl_sort_menu_on_emptyView;
    /**
     * Floating sort menu above the list; the scroll listener shows it only once the first list
     * position has scrolled away.
     */
    @ViewInject(R.id.rl_sort_menu)
    View rl_sort_menu_on_main;
    /**
     * rl_sort_menu_on_fliter is the sort menu inside the first patient row, captured in getView;
     * ll_division_line belongs to the header view.
     */
    View rl_sort_menu_on_fliter, ll_division_line;
    /**
     * Rows backing MyPatientAdapter, which reads this field directly, so reassigning it and
     * notifying shows the new list; it may hold a single placeholder row instead of patients.
     */
    private List<PatientDomain> need2DisplayPatientList;
    /**
     * Taken from countData.totalNum, or from the list size when counts are missing; zero makes
     * setAdapter show only the add-patient row.
     */
    private int totalPatientNum;
    /**
     * resultDomain holds the latest response for codes 100, 101 and 11; nextResultDomain holds the
     * latest next-page response.
     */
    private BaseDomain<ResultPatientListDomain> resultDomain, nextResultDomain;
    private ResultPatientListDomain currentDispResultDomain;
    private MyPatientAdapter myPatientAdapter;
    private PopupWindow popupWindow_patientsort_new_session;
    /**
     * Current filter choice per category label (DISEASE, OPERATION, TAG, PATIENT_BELONGS);
     * sortPatient turns each value into one request parameter.
     */
    private Map<String, FilterDomain> sortPatientParams;
    /**
     * 存放上一次排序参数
     */
    private Map<String, FilterDomain> lastSortPatientParams;
    /**
     * Category label to list of options, as sent by the server; when null, setSortMenuOnclick
     * hides the menus.
     */
    private Map<String, List<FilterDomain>> currentFilter;
    private static final int HTTP_LOAD_DATA_BY_FLITER = 11;
    private TextView tv_toady_patient_num, tv_all_patient_num;
    /**
     * Copied from baseAction.obj and written into the add-patient action before it is launched.
     */
    private String status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected boolean intentData() {
        // Returns true even when the extra is missing; initUI handles a null action by finishing.
        baseAction = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        return true;
    }

    @Override
    protected void initUI() {
        super.initUI();
        // Without an action there is nothing to load, so the screen closes.
        if (baseAction == null) {
            finish();
        } else {
            // The cast needs obj to be a String or null, otherwise it throws ClassCastException.
            status = (String) baseAction.obj;
            initTitle();
            loadInitData();
            initHeaderView();
        }
    }

    private void initHeaderView() {
        // Removing the old header first keeps a repeated call from stacking two headers on the
        // list.
        if (headerView != null) {
            actualListView.removeHeaderView(headerView);
        }
        headerView = inflater.inflate(R.layout.header_patient_list, null);
        tv_toady_patient_num = (TextView) headerView.findViewById(R.id.tv_toady_patient_num);
        tv_all_patient_num = (TextView) headerView.findViewById(R.id.tv_all_patient_num);
        ll_division_line = headerView.findViewById(R.id.ll_division_line);
        actualListView.addHeaderView(headerView);
        // Stays hidden until setHeaderView finds count data in a response.
        headerView.setVisibility(View.GONE);
    }

    @Override
    public void refresh() {
        loadNewData();
    }

    private void initTitle() {
        String title = "患者列表";
        if (!TextUtils.isEmpty(baseAction.text)) {
            title = baseAction.text;
        }
        MyViewTool.setTitileInfo(this, title, null);
        cb_sort_group_name.setVisibility(View.INVISIBLE);
    }

    @Override
    protected void loadInitData() {
        // The initial load sends no filter parameters; sortPatient also resets sortPatientParams
        // to an empty map for code 100.
        sortPatient(baseAction, 100, null);
    }

    @Override
    protected void loadMoreData() {
        // While another request is in flight, or no next page is known, only the pull-up indicator
        // is closed.
        if (httpLoading || nextAction == null) {
            onPullDownUpRefreshComplete();
            return;
        }
        httpLoading = true;
        // The next page goes to nextAction with no extra parameters, and its result arrives as
        // code 102.
        Http2Service.doNewHttp(ResultPatientListDomain.class, nextAction, null, this, 102);
    }

    @Override
    protected void loadNewData() {
        resetLoadState();
        // A refresh keeps the current filter choice by resending sortPatientParams.
        sortPatient(baseAction, 101, sortPatientParams);
    }

    protected void loadSortDataByFliters() {
        sortPatient(baseAction, HTTP_LOAD_DATA_BY_FLITER, sortPatientParams);
    }

    /**
     * Set before each list request and cleared in handleHttpResult for every code; while it is
     * true sortPatient shows a toast instead of sending, and the filter popup ignores picks.
     */
    boolean httpLoading = false;

    /**
     * Here what is the request code: 100 initial, 101 refresh, 11 filter. The request always goes
     * to baseAction; action is only checked for null.
     */
    protected void sortPatient(ActionDomain action, int what, Map<String, FilterDomain> mapParams) {
        // A null action only stops the progress view; no request is made.
        if (action == null) {
            setLoadProgerss(false);
        } else {
            Map<String, String> params = null;
            // Each chosen FilterDomain becomes one entry of its param mapped to its code, for
            // example a disease option with param "d" and code "3" adds d=3; params stays null
            // when there is no choice. If two options share a param, the one iterated later wins,
            // in HashMap order.
            if (mapParams != null) {
                for (String string : mapParams.keySet()) {
                    if (params == null) {
                        params = new HashMap<String, String>();
                    }

                    params.put(mapParams.get(string).param, mapParams.get(string).code);
                }
            }

            // Code 100 starts with no filters and shows the loading progress.
            if (what == 100) {
                sortPatientParams = new HashMap<String, FilterDomain>();
                setLoadProgerss(true);
            }
            // The request always targets baseAction; the action argument is only checked for null.
            if (!httpLoading) {
                httpLoading = true;
                Http2Service.doNewHttp(ResultPatientListDomain.class, baseAction, params, this, what);
            } else {
                showTost("网络请求过于频繁，请稍后再试");
            }

        }

    }

    @Override
    protected void setUI() {
        // Data-less responses end the loading state and leave the list as it was.
        if (resultDomain.data == null) {
            setLoadProgerss(false);
        } else {
            initTitle();
            currentDispResultDomain = resultDomain.data;
            need2DisplayPatientList = currentDispResultDomain.patientList;
            setHeaderView();
            // Starts hidden; the scroll listener below reveals it once the list is scrolled.
            rl_sort_menu_on_main.setVisibility(View.GONE);
            if (currentDispResultDomain.filter != null) {
                setDataSortByFilter();
                // A new listener replaces the previous one on every setUI call; it runs only when
                // the response carries filters.
                mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                            int totalItemCount) {
                        // Stored so onResume can restore the same floating-menu visibility after
                        // the screen returns.
                        nowfirstVisibleItem = firstVisibleItem;

                        if (nowfirstVisibleItem == 0) {
                            rl_sort_menu_on_main.setVisibility(View.GONE);
                        } else {
                            rl_sort_menu_on_main.setVisibility(View.VISIBLE);
                        }
                    }
                });

            }

            // Counts are preferred over the list size; when both are missing, totalPatientNum
            // keeps its previous value.
            if (resultDomain.data.countData != null) {
                totalPatientNum = resultDomain.data.countData.totalNum;
            } else if (resultDomain.data.patientList != null) {
                totalPatientNum = resultDomain.data.patientList.size();
            }

            setAdapter(true);

        }
    }

    private void setDataSortByFilter() {
        // Keeps the server's filter options and wires the floating menu to them.
        if (currentDispResultDomain != null) {
            currentFilter = currentDispResultDomain.filter;
            setSortMenuOnclick(rl_sort_menu_on_main, currentFilter);
        }
    }

    private int nowfirstVisibleItem = 0;

    @Override
    public void onResume() {
        super.onResume();
        // On return to the screen, the floating menu visibility follows the last scroll position,
        // and the menu stays hidden when no filters are known.
        if (currentFilter == null) {
            rl_sort_menu_on_main.setVisibility(View.GONE);
        } else if (rl_sort_menu_on_main != null) {
            if (nowfirstVisibleItem == 0) {
                rl_sort_menu_on_main.setVisibility(View.GONE);
            } else {
                rl_sort_menu_on_main.setVisibility(View.VISIBLE);
            }
        }

    }

    @Override
    public void setAdapter(boolean hasmore) {
        super.setAdapter(hasmore);
        // A missing list becomes empty so the placeholder rules below can apply.
        if (need2DisplayPatientList == null) {
            need2DisplayPatientList = new ArrayList<PatientDomain>();
        }
        hideEmptyMessage();
        // The header's division line shows only when there are patients in total.
        if (ll_division_line != null) {
            ll_division_line.setVisibility(View.VISIBLE);
            if (totalPatientNum == 0) {
                ll_division_line.setVisibility(View.GONE);
            }
        }
        // With a total of 0, the list is replaced by one add-patient row carrying
        // data.addPatientAction (resultDomain.data must be set here). With a total of, say, 5 but
        // a filtered list that came back empty, one empty row is added, and that row carries a
        // sort menu so the filter can be changed back.
        if (totalPatientNum == 0) {
            need2DisplayPatientList.clear();
            need2DisplayPatientList.add(0, new PatientDomain(true, resultDomain.data.addPatientAction));
        } else if (need2DisplayPatientList.size() == 0) {
            need2DisplayPatientList.add(new PatientDomain(true));
        }
        // The adapter is created once; later calls only notify it, which works because it reads
        // need2DisplayPatientList on each call.
        if (myPatientAdapter == null) {
            myPatientAdapter = new MyPatientAdapter();
            actualListView.setAdapter(myPatientAdapter);
        } else {
            myPatientAdapter.notifyDataSetChanged();
        }
        actualListView.setDivider(null);

    }

    private void setHeaderView() {
        // Without count data the header stays in its current state, hidden after initHeaderView.
        if (resultDomain.data.countData != null) {
            tv_all_patient_num.setText("" + resultDomain.data.countData.totalNum);
            tv_toady_patient_num.setText("" + resultDomain.data.countData.todayNum);
            headerView.setVisibility(View.VISIBLE);
        }
    }

    protected void reSetSortMenu() {
        // Rewires all three copies of the sort menu to the current filters; copies that were never
        // built are null and are skipped.
        setSortMenuOnclick(rl_sort_menu_on_main, currentFilter);
        setSortMenuOnclick(rl_sort_menu_on_fliter, currentFilter);
        setSortMenuOnclick(rl_sort_menu_on_emptyView, currentFilter);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Every result, success or failure, first closes the dialog and the pull-to-refresh
        // indicator.
        DismissDialog();
        onPullDownUpRefreshComplete();

        if (errCode == 0) {
            switch (what) {
                case 100:
                    resultDomain = (BaseDomain<ResultPatientListDomain>) data;
                    // apiStatus 0 means success; a data-less success ends the loading state
                    // without drawing.
                    if (resultDomain.apiStatus == 0) {
                        if (resultDomain.data != null) {
                            nextAction = resultDomain.data.nextAction;
                            setUI();
                            setProgerssDismiss();
                        } else {
                            setLoadProgerss(false);
                        }
                    } else {
                        // On an API error the previous filter choice is restored. Before any pick
                        // this is null, which leaves the menu titles unchanged.
                        sortPatientParams = lastSortPatientParams;
                        setLoadProgerss(false);
                        showTostError(resultDomain.info);
                    }
                    break;
                case HTTP_LOAD_DATA_BY_FLITER:
                    // A filter result replaces the whole list, the next-page action and the filter
                    // options (whose counts can change), then redraws every menu so the titles
                    // show the chosen options.
                    resultDomain = (BaseDomain<ResultPatientListDomain>) data;
                    if (resultDomain.apiStatus == 0) {
                        need2DisplayPatientList = resultDomain.data.patientList;
                        nextAction = resultDomain.data.nextAction;
                        currentFilter = resultDomain.data.filter;
                        setAdapter(true);
                        reSetSortMenu();
                    } else {
                        // On failure the choice made in the popup is undone and the menu titles
                        // are redrawn to the previous selection.
                        sortPatientParams = lastSortPatientParams;
                        reSetSortMenu();
                        showTostError(resultDomain.info);
                    }
                    break;
                case 102:
                    // A non-empty page is appended and its nextAction kept; an empty page marks
                    // the end, and nextAction stays unchanged.
                    nextResultDomain = (BaseDomain<ResultPatientListDomain>) data;
                    if (nextResultDomain.apiStatus == 0) {
                        if (nextResultDomain.data == null) {
                            setLoadProgerss(false);
                        } else {
                            if (nextResultDomain.data.patientList != null
                                    && nextResultDomain.data.patientList.size() > 0) {
                                need2DisplayPatientList.addAll(nextResultDomain.data.patientList);
                                myPatientAdapter.notifyDataSetChanged();
                                nextAction = nextResultDomain.data.nextAction;
                            } else {
                                hasMoreData(false);
                            }
                        }
                    } else {
                        loadMoreError(true);
                        showTostError(nextResultDomain.info);
                    }
                    break;
                case 101:
                    // A refresh redraws through setUI like the initial load, but only shows a
                    // toast on API errors.
                    resultDomain = (BaseDomain<ResultPatientListDomain>) data;
                    if (resultDomain.apiStatus == 0) {
                        if (resultDomain.data != null) {
                            nextAction = resultDomain.data.nextAction;
                            setUI();
                        }
                    } else {
                        showTostError(resultDomain.info);

                    }
                    break;

                default:
                    break;
            }
            // Cleared after every successful transport, including codes not handled above, so the
            // next request can go out.
            httpLoading = false;
        } else {
            // On transport failure, initial and refresh loads stop their progress, paging shows
            // the load-more error, and a filter request rolls back its choice.
            if (100 == what) {
                setLoadProgerss(false);
            } else if (101 == what) {
                setLoadProgerss(false);
            } else if (102 == what) {
                loadMoreError(true);
            } else if (HTTP_LOAD_DATA_BY_FLITER == what) {
                sortPatientParams = lastSortPatientParams;
                reSetSortMenu();
            }
            httpLoading = false;
            // Every transport failure is also passed to the shared error handler.
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    /**
     * Null views are ignored and null filters hide the menu. Otherwise each of the four category
     * rows is wired to its own option list; a category missing from filters gives a popup with no
     * rows, since the adapter counts a null list as empty. The titles then follow
     * sortPatientParams.
     */
    private void setSortMenuOnclick(final View sort_menu_view, final Map<String, List<FilterDomain>> filters) {
        if (sort_menu_view != null) {
            if (filters == null) {
                sort_menu_view.setVisibility(View.GONE);
            } else {

                final CheckBox cb_patient_belongs = (CheckBox) sort_menu_view
                        .findViewById(R.id.cb_sort_by_patient_belongs);
                final View ll_patient_belongs = sort_menu_view.findViewById(R.id.ll_sort_by_patient_belongs);
                //按患者归属排序
                setPatientSortPopupWindow(sort_menu_view, filters.get(PATIENT_BELONGS), ll_patient_belongs, cb_patient_belongs, PATIENT_BELONGS);
                //按诊断排序
                final CheckBox cb_disease = (CheckBox) sort_menu_view.findViewById(R.id.cb_sort_by_disease);
                final View ll_disease = sort_menu_view.findViewById(R.id.ll_sort_by_disease);
                setPatientSortPopupWindow(sort_menu_view, filters.get(DISEASE), ll_disease, cb_disease, DISEASE);
                //按治疗方式排序
                final CheckBox cb_operation = (CheckBox) sort_menu_view.findViewById(R.id.cb_sort_by_operation);
                final View ll_operation = sort_menu_view.findViewById(R.id.ll_sort_by_operation);
                setPatientSortPopupWindow(sort_menu_view, filters.get(OPERATION), ll_operation, cb_operation, OPERATION);
                //标签
                final CheckBox cb_tag = (CheckBox) sort_menu_view.findViewById(R.id.cb_sort_by_tag);
                final View ll_tag = sort_menu_view.findViewById(R.id.ll_sort_by_tag);
                setPatientSortPopupWindow(sort_menu_view, filters.get(TAG), ll_tag, cb_tag, TAG);

                setFlitersTitle(sort_menu_view, sortPatientParams);
            }
        }

    }

    /**
     * 设置筛选条件
     *
     * @param sort_menu_view
     * @param paramsFliterMap
     */
    private void setFlitersTitle(View sort_menu_view, Map<String, FilterDomain> paramsFliterMap) {
        // A null map leaves the titles untouched. Each category shows its chosen option's itemTxt
        // or else its own label; for example, with only a disease choice whose itemTxt is "X", the
        // disease box reads "X" and the other three show their labels.
        if (paramsFliterMap != null) {
            if (paramsFliterMap.containsKey(PATIENT_BELONGS)) {
                setSortTitle(PATIENT_BELONGS, sort_menu_view, paramsFliterMap.get(PATIENT_BELONGS).itemTxt);
            } else {
                setSortTitle(PATIENT_BELONGS, sort_menu_view, PATIENT_BELONGS);
            }
            if (paramsFliterMap.containsKey(DISEASE)) {
                setSortTitle(DISEASE, sort_menu_view, paramsFliterMap.get(DISEASE).itemTxt);
            } else {
                setSortTitle(DISEASE, sort_menu_view, DISEASE);
            }
            if (paramsFliterMap.containsKey(OPERATION)) {
                setSortTitle(OPERATION, sort_menu_view, paramsFliterMap.get(OPERATION).itemTxt);
            } else {
                setSortTitle(OPERATION, sort_menu_view, OPERATION);
            }
            if (paramsFliterMap.containsKey(TAG)) {
                setSortTitle(TAG, sort_menu_view, paramsFliterMap.get(TAG).itemTxt);
            } else {
                setSortTitle(TAG, sort_menu_view, TAG);
            }
        }
    }

    /**
     * 设置主页的排序窗口
     *
     * @param patientView   排序菜单主视图
     * @param filterList
     * @param ll_filter     点击的筛选
     * @param cbItemSort    点击的筛选对应的复选框
     * @param sortType
     */
    private void setPatientSortPopupWindow(final View patientView, final List<FilterDomain> filterList, final View ll_filter, final CheckBox cbItemSort,
            final String sortType) {
        // The checkbox cannot be clicked on its own, so only the row toggles it, and its checked
        // state marks the popup as open for that category.
        cbItemSort.setClickable(false);
        cbItemSort.setEnabled(false);
        ll_filter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the box is checked, taps are ignored so the popup is not opened twice;
                // NOW_SORTTYPE tells the item click which category the pick belongs to.
                if (!cbItemSort.isChecked()) {
                    cbItemSort.setChecked(true);
                    NOW_SORTTYPE = sortType;
                    getPatientSortByFilterPopupWindow(patientView, filterList, cbItemSort);
                }
            }
        });
    }

    protected void getPatientSortByFilterPopupWindow(View patientView, List<FilterDomain> filterList, CheckBox cbItemSort) {
        // The popup is built on first use and reused; each opening gets a new adapter over that
        // category's options.
        if (popupWindow_patientsort_new_session == null) {
            initPatientSortByFilterPopuptWindow();
        }
        pop_PatientSortByFilterListView.setAdapter(new PatientSortByFilterAdapter(filterList));
        // Set before the popup is shown, since the option rows compare against this checkbox's
        // text.
        cb_sort_title = cbItemSort;
        popupWindow_patientsort_new_session.showAsDropDown(patientView);

    }


    private ListView pop_PatientSortByFilterListView;
    /**
     * Category label of the popup being shown; set on row click and read when an option is picked.
     */
    private String NOW_SORTTYPE = null;

    /**
     * Does nothing when the popup was never built or is already hidden.
     */
    private void popupPatientSortFliterWindowDissmiss() {
        if (popupWindow_patientsort_new_session != null) {
            if (popupWindow_patientsort_new_session.isShowing()) {
                popupWindow_patientsort_new_session.dismiss();
            }
        }
    }

    protected void initPatientSortByFilterPopuptWindow() {
        View popupWindow_view = inflater.inflate(R.layout.pop_patient_sort_filter, null, false);
        // Full-screen popup; being focusable and outside-touchable lets the back key and outside
        // touches dismiss it.
        popupWindow_patientsort_new_session = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_patientsort_new_session.setFocusable(true);
        popupWindow_patientsort_new_session.setOutsideTouchable(true);
        popupWindow_patientsort_new_session.update();
        // Unchecking the category box on any dismissal lets its row open the popup again, because
        // the row click requires the box to be unchecked.
        popupWindow_patientsort_new_session.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if(cb_sort_title!=null && cb_sort_title.isChecked()) {
                    cb_sort_title.setChecked(false);
                }
                popupPatientSortFliterWindowDissmiss();
            }
        });
        // Touches that reach the popup's root view, rather than being taken by the list, close the
        // popup; returning false lets the event continue.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupPatientSortFliterWindowDissmiss();
                return false;
            }
        });
        pop_PatientSortByFilterListView = (ListView) popupWindow_view.findViewById(R.id.listView);
        pop_PatientSortByFilterListView.setDivider(null);
    }

    /**
     * Options of one filter category inside the popup, with each option's count.
     */
    class PatientSortByFilterAdapter extends BaseAdapter {
        List<FilterDomain> list;


        public PatientSortByFilterAdapter(List<FilterDomain> list) {
            super();
            this.list = list;
        }

        /**
         * Swaps the list before notifying, for reuse with another category.
         */
        public void notifyDataSetChanged(List<FilterDomain> list) {
            this.list = list;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // A null list gives zero rows instead of failing.
            return list != null ? list.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return list != null ? list.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_patient_sort_filter, null);
                viewHolder = new ViewHolder();
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            FilterDomain domain = list.get(position);
            viewHolder.tv_filter_name.setText(domain.titleTxt);
            viewHolder.tv_num.setText("" + domain.num);
            // The default colour is reset first because recycled rows may still carry the
            // highlight. The current choice is found by matching the category box text, which
            // setSortTitle sets to the chosen itemTxt or to the label.
            viewHolder.tv_filter_name.setTextColor(getResources().getColor(R.color.color_text_grey_6));
            //设置这是当前选中状态的颜色
            if (cb_sort_title.getText().toString().equals(domain.itemTxt)) {
                viewHolder.tv_filter_name.setTextColor(getResources().getColor(R.color.color_doctor_main_blue));
            }

            // Each getView call replaces the ListView's item listener; every version reads this
            // adapter's list, so the last one set behaves the same as any other.
            pop_PatientSortByFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parentView, View msgView, int index, long id) {
                    // Picks made while a request is in flight are refused with a toast, but the
                    // popup still closes.
                    if (!httpLoading) {
                        if (sortPatientParams == null) {
                            sortPatientParams = new HashMap<String, FilterDomain>();
                        }
                        // A copy of the current choice, restored by handleHttpResult if the filter
                        // request fails.
                        lastSortPatientParams = new HashMap<String, FilterDomain>();
                        lastSortPatientParams.putAll(sortPatientParams);
                        // Picking under patient belongs drops every other category; for example, a
                        // disease plus tag choice becomes just the belongs choice.
                        if(NOW_SORTTYPE.equals(PATIENT_BELONGS)){
                            sortPatientParams.clear();
                        }

                        // A belongs option with an empty code stores nothing, so after the clear
                        // above no filter remains at all.
                        if (NOW_SORTTYPE.equals(PATIENT_BELONGS) && TextUtils.isEmpty(list.get(index).code)) {
                            //患者归属这一项
                        } else {
                            sortPatientParams.put(NOW_SORTTYPE, list.get(index));
                        }
                        // Titles change before the request returns; a failure redraws them from
                        // the restored copy.
                        setFlitersText(sortPatientParams);
                        loadSortDataByFliters();
                    } else {
                        showTost("网络请求过于频繁，请稍后再试");
                    }
                    // The box is unchecked and the popup closed whether or not a request was sent.
                    if(cb_sort_title!=null && cb_sort_title.isChecked()) {
                        cb_sort_title.setChecked(false);
                    }
                    popupPatientSortFliterWindowDissmiss();
                }

            });
            return convertView;
        }

        class ViewHolder {
            @ViewInject(R.id.tv_filter_name)
            TextView tv_filter_name;
            @ViewInject(R.id.tv_num)
            TextView tv_num;
            @ViewInject(R.id.v_filter_line)
            View v_filter_line;

        }
    }

    private void setFlitersText(Map<String, FilterDomain> paramsFliterMap) {
          // The same titles are applied to all three menu copies; those not built yet are null and
          // skipped.
          setFlitersTitle(rl_sort_menu_on_fliter, paramsFliterMap);
          setFlitersTitle(rl_sort_menu_on_main,paramsFliterMap);
          setFlitersTitle(rl_sort_menu_on_emptyView, paramsFliterMap);
    }

    protected void setSortTitle(String now_sorttype, View ll_main_menu, String value) {
        if(ll_main_menu!=null) {
            // Labels other than the four categories change nothing. Concatenating with "" turns a
            // null value into the text "null".
            switch (now_sorttype) {
                case PATIENT_BELONGS:
                    CheckBox cb_name = (CheckBox) ll_main_menu.findViewById(R.id.cb_sort_by_patient_belongs);
                    cb_name.setText(value + "");
                    break;
                case DISEASE:
                    CheckBox cb_disease = (CheckBox) ll_main_menu.findViewById(R.id.cb_sort_by_disease);
                    cb_disease.setText(value + "");
                    break;
                case OPERATION:
                    CheckBox cb_operation = (CheckBox) ll_main_menu.findViewById(R.id.cb_sort_by_operation);
                    cb_operation.setText(value + "");
                    break;
                case TAG:
                    CheckBox cb_tag = (CheckBox) ll_main_menu.findViewById(R.id.cb_sort_by_tag);
                    cb_tag.setText(value + "");
                    break;
            }
        }
    }

    /**
     * Three row kinds: an add-patient row at position 0, an empty-list row, and patient rows; only
     * patient rows are recycled.
     */
    public class MyPatientAdapter extends BaseAdapter {


        private BitmapUtils finalBitmap;

        public MyPatientAdapter() {
            super();

            // Head images load through this cache, with the default head icon as placeholder.
            finalBitmap = BitmapHelp.getBitmapUtils(ct, PathUtil.XUTILS_CACHE, R.drawable.icon_patient_head);
        }

        @Override
        public int getCount() {
            // The list is never null here, because setAdapter fills in an empty list before
            // creating the adapter.
            return need2DisplayPatientList.size();
        }

        @Override
        public PatientDomain getItem(int position) {
            return need2DisplayPatientList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final PatientDomain domain = need2DisplayPatientList.get(position);
            // Placeholder rows are inflated fresh on each call and set no tag, so the patient-row
            // branch never reuses them.
            if (position == 0 && domain.addPatient) {
                convertView = View.inflate(ct, R.layout.include_patient_add_patient_view, null);
                if (ll_division_line != null) {
                    // With no patients the header divider is hidden too.
                    ll_division_line.setVisibility(View.GONE);
                }
                convertView.findViewById(R.id.tv_add_patient).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_SUBPATIENTSLISTADDPATIENT);
                        // Doctors with an incomplete profile are sent to the profile screen
                        // instead of the add-patient flow.
                        if (MyViewTool.unFinishedInfo()) {
                            showTost("请完善医院、科室、职称信息");
                            IntentTool.startActivity(ct, ProfileDetailActivity.class);
                        } else {
                            if (!TextUtils.isEmpty(status)) {
                                // The status from the intent is written into the row's action
                                // object before it is launched.
                                domain.action.obj = status;
                            }
                            RelUtil.goActivityByAction(ct, domain.action);
                        }
                    }
                });
            } else if (domain.emptyList) {
                convertView = View.inflate(ct, R.layout.include_patient_empty_view, null);
                // Captured so later title updates reach the copy of the menu inside the empty row.
                rl_sort_menu_on_emptyView = convertView.findViewById(R.id.rl_sort_menu);
                if (rl_sort_menu_on_emptyView.getVisibility() != View.VISIBLE) {
                    rl_sort_menu_on_emptyView.setVisibility(View.VISIBLE);
                }
                setSortMenuOnclick(rl_sort_menu_on_emptyView, currentFilter);
            } else {
                ViewHolder holder = null;
                // A recycled view without a tag came from a placeholder row and cannot be reused
                // for a patient.
                if (convertView == null || convertView.getTag() == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(ct, R.layout.item_patient_adapter, null);
                    ViewUtils.inject(holder, convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }

                if (domain.headImg != null) {
                    finalBitmap.display(holder.iv_round_head, domain.headImg.src, new MyBitmapCallBack(
                            R.drawable.icon_patient_head));
                } else {
                    holder.iv_round_head.setImageResource(R.drawable.icon_patient_head);
                }

                // Only the first patient row shows its own copy of the sort menu, which is kept
                // for title updates.
                holder.rl_sort_menu.setVisibility(View.GONE);
                if (position == 0) {
                    holder.rl_sort_menu.setVisibility(View.VISIBLE);
                    rl_sort_menu_on_fliter = holder.rl_sort_menu;
                    setSortMenuOnclick(rl_sort_menu_on_fliter, currentFilter);
                }

                holder.cb_right_select_icon.setVisibility(View.GONE);

                holder.tv_name.setText(domain.userName);
                holder.tv_name.setTextColor(getResources().getColor(R.color.color_doctor_main_blue));

                // Placeholder texts are shown when operation or diagnosis is empty.
                holder.tv_treatment.setText("未填写治疗方式");
                if (!TextUtils.isEmpty(domain.operation)) {
                    holder.tv_treatment.setText(domain.operation);
                }

                holder.tv_disease.setText("未填写诊断");
                if (!TextUtils.isEmpty(domain.disease)) {
                    holder.tv_disease.setText(domain.disease);
                }

                // Sex codes 0 and 1 get their own style, and any other value shows a neutral one;
                // the age follows after a space, so sex 1 with age "35" reads "女 35".
                if (domain.sex == 0) {
                    holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_sex_male);
                    holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_male_patient_name));
                    holder.tv_sex_and_age.setText("男");
                    if (!TextUtils.isEmpty(domain.age)) {
                        holder.tv_sex_and_age.setText("男 " + domain.age);
                    }
                } else if (domain.sex == 1) {
                    holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_sex_female);
                    holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_female_patient_name));
                    holder.tv_sex_and_age.setText("女");
                    if (!TextUtils.isEmpty(domain.age)) {
                        holder.tv_sex_and_age.setText("女 " + domain.age);
                    }
                } else {
                    holder.tv_sex_and_age.setBackgroundResource(R.drawable.shape_rect_patient_operation_date);
                    holder.tv_sex_and_age.setTextColor(getResources().getColor(R.color.color_text_grey_9));
                    holder.tv_sex_and_age.setText("未填写");
                    if (!TextUtils.isEmpty(domain.age)) {
                        holder.tv_sex_and_age.setText("未填写 " + domain.age);
                    }
                }

                // The operation date tag is shown only when present, and is hidden again for
                // recycled rows.
                holder.tv_operation_date.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(domain.operationDateTag)) {
                    holder.tv_operation_date.setVisibility(View.VISIBLE);
                    holder.tv_operation_date.setText(domain.operationDateTag);
                }
                    holder.iv_personal_patient.setVisibility(View.GONE);
                 final   View ll_patient_status = holder.ll_patient_status;
                 final   ImageView iv_patient_status =  holder.iv_patient_status;
                // All status views start hidden so a recycled row does not keep the previous
                // patient's icon.
                holder.ll_patient_status.setVisibility(View.GONE);
                holder.iv_patient_status.setVisibility(View.GONE);
                holder.iv_patient_status_1.setVisibility(View.GONE);

                // Only patients with a status action get the tappable status area; the icon stays
                // only for statuses 0 to 2, as decided by setPatientStatus.
                if (domain.attendanceStatusAction == null) {
                    holder.iv_patient_status_1.setVisibility(View.VISIBLE);
                    if (!setPatientStatus(domain, holder.iv_patient_status_1)) {
                        holder.iv_patient_status_1.setVisibility(View.GONE);
                    }
                } else {
                    holder.ll_patient_status.setVisibility(View.VISIBLE);
                    holder.iv_patient_status.setVisibility(View.VISIBLE);
                    if (!setPatientStatus(domain, holder.iv_patient_status)) {
                        holder.ll_patient_status.setVisibility(View.GONE);
                    }
                }


                // The tap opens a status picker, and a request is sent only when the picked status
                // differs from the current one.
                holder.ll_patient_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DialogHelper.getPatientStatusDialog(ct, new IBaseCallBack() {
                            @Override
                            public void result(Object data) {
                                // The dialog callback must deliver an Integer.
                                final int patientStatus = (Integer) data;
                                if (patientStatus != domain.attendanceStatus) {
                                    showDialog(false);
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("attendanceStatus", "" + patientStatus);
                                    // The change goes to the patient's own status action with
                                    // request code 0 and its own callback, so it neither passes
                                    // through the activity's handleHttpResult nor sets
                                    // httpLoading.
                                    Http2Service.doNewHttp(String.class, domain.attendanceStatusAction, params, new IDataCallBack() {
                                        @Override
                                        public void handleHttpResult(int errCode, int what, Object data) {
                                            if (errCode == 0) {
                                                BaseDomain<String> result = (BaseDomain<String>) data;
                                                if (result.apiStatus == 0) {
                                                    // The local model and icon are updated at once, and
                                                    // the area is hidden if the new value has no icon.
                                                    domain.attendanceStatus = patientStatus;
                                                    ll_patient_status.setVisibility(View.VISIBLE);
                                                    if (!setPatientStatus(domain, iv_patient_status)) {
                                                        ll_patient_status.setVisibility(View.GONE);
                                                    }

                                                }

                                                DismissDialog();
                                                showTost(result);
                                                // After any transport success, whatever the
                                                // apiStatus, the list reloads and a refresh event is
                                                // posted for the patient home page.
                                                loadNewData();
                                                EventBusUtil.postBaseRefreshEvent("refresh_patient_home_page");
                                            } else {
                                                MyViewTool.checkCentreError(ct, errCode, null);
                                            }
                                            DismissDialog();
                                        }
                                    }, 0);
                                }
                            }
                        });
                    }
                });


                holder.ll_patient_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a patient row opens the patient's details action.
                        RelUtil.goActivityByAction(ct, domain.detailsAction);
                    }
                });

            }
            return convertView;
        }
        private boolean setPatientStatus(PatientDomain domain, ImageView view) {
            // Returns true only when the patient has a status action and a status of 0, 1 or 2,
            // after setting the matching background. In any other case the view is left as it was,
            // and the false result tells the caller to hide it.
            boolean result = false;
            if (domain.attendanceStatusAction != null) {
                switch (domain.attendanceStatus) {
                    case 0:
                        view.setBackgroundResource(R.drawable.huanzhe_bg_menzhen);
                        result = true;
                        break;
                    case 1:
                        view.setBackgroundResource(R.drawable.huanzhe_bg_zaiyuan);
                        result = true;
                        break;
                    case 2:
                        view.setBackgroundResource(R.drawable.huanzhe_bg_chuyuan);
                        result = true;
                        break;
                }
            }
            return result;
        }
        /**
         * Fields are filled by ViewUtils.inject; the tag holding this holder is what marks a view
         * as a reusable patient row.
         */
        class ViewHolder {
            @ViewInject(R.id.ll_patient_item)
            View ll_patient_item;
            @ViewInject(R.id.cb_right_select_icon)
            CheckBox cb_right_select_icon;
            @ViewInject(R.id.tv_name)
            TextView tv_name;
            @ViewInject(R.id.tv_sex_and_age)
            TextView tv_sex_and_age;
            @ViewInject(R.id.iv_round_head)
            ImageView iv_round_head;
            @ViewInject(R.id.ll_name_and_tags)
            LinearLayout ll_name_and_tags;
            @ViewInject(R.id.tv_disease)
            TextView tv_disease;
            @ViewInject(R.id.iv_personal_patient)
            ImageView iv_personal_patient;
            @ViewInject(R.id.tv_treatment)
            TextView tv_treatment;
            @ViewInject(R.id.tv_operation_date)
            TextView tv_operation_date;
            @ViewInject(R.id.ll_main_menu)
            View ll_main_menu;
            @ViewInject(R.id.rl_sort_menu)
            View rl_sort_menu;
            @ViewInject(R.id.ll_patient_status)
            View ll_patient_status;
            @ViewInject(R.id.iv_patient_status)
            ImageView iv_patient_status;

            @ViewInject(R.id.iv_patient_status_1)
            ImageView iv_patient_status_1;

        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Sets the list screen layout before the base class finds its views.
        setContentView(R.layout.activity_paitient_list);
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }

}
