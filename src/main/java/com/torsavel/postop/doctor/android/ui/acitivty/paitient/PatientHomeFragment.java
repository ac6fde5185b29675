/*
 * Shows the doctor's patient list with a summary header, four filter categories and paging, all
 * driven by one server action looked up by rel. Loading starts in loadInitData, refresh or a
 * filter choice, which go through sortPatient to Http2Service. Results come back to
 * handleHttpResult, which routes them by request code to LoadInit, LoadDown, LoadUp or the inline
 * filter branch. On a network error it may fall back to a cached copy. setUI then fills the
 * header, wires the sort menus and rebinds MyPatientAdapter over need2DisplayPatientList, while
 * the shared httpLoading flag stops a second initial, refresh or filter request from starting
 * while one is pending.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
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
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.IBaseCallBack;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.ActionToDataTable;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.dao.CommOrmDBDAO;
import com.torsavel.postop.doctor.android.dao.MsgNumTable;
import com.torsavel.postop.doctor.android.domain.base.FilterDomain;
import com.torsavel.postop.doctor.android.domain.patient.PatientDomain;
import com.torsavel.postop.doctor.android.domain.patient.ResultPatientHomePageDomain;
import com.torsavel.postop.doctor.android.events.BaseEvent;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.ProfileDetailActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

/**
 * Fills in the BaseListFragment hooks initUI, loadInitData, loadNewData, loadMoreData, setUI,
 * setAdapter and initView. The fields it uses without declaring them here, such as inflater, ct,
 * actualListView and mPullRefreshListView, come from the base class.
 */
public class PatientHomeFragment extends BaseListFragment {
    /**
     * The four category names play three roles: keys into the server's filter map, keys into
     * paramsFliterMap, and the default text of each sort checkbox while nothing is chosen in that
     * category.
     */
    private final static String TAG = "标签";
    private final static String PATIENT_BELONGS = "患者归属";
    private final static String DISEASE = "诊断";
    private final static String OPERATION = "治疗方式";
    /**
     * True while an initial, refresh or filter request is pending. sortPatient refuses to send
     * another while it is set, and handleHttpResult or LoadInit clear it. Next-page requests
     * neither check nor set it.
     */
    boolean httpLoading = false;
    /**
     * Latest response from an initial, refresh or filter request. The title-bar click handlers
     * read its add and search actions at click time.
     */
    private BaseDomain<ResultPatientHomePageDomain> resultDomain;
    /**
     * Latest next-page response, kept apart so that a page result does not replace resultDomain.
     */
    private BaseDomain<ResultPatientHomePageDomain> nextResultDomain;
    /**
     * Action for the next page, replaced by each successful load and read by loadMoreData.
     */
    private ActionDomain nextAction;
    private MyPatientAdapter myPatientAdapter;
    /**
     * Index of the first visible list row from the last scroll event. A value of 0 means the top
     * is showing, so the floating sort menu stays hidden.
     */
    int nowfirstVisibleItem = 0;
    private PopupWindow popupWindow_patientsort_new_session;
    /**
     * Filter options per category as sent by the server; each category's popup list is filled from
     * this.
     */
    private Map<String, List<FilterDomain>> currentFilter;
    /**
     * Current choice per category, keyed by the category constant; sortPatient turns it into
     * request parameters.
     */
    private Map<String, FilterDomain> paramsFliterMap;
    /**
     * Copy of paramsFliterMap taken just before a filter request. It is restored if that request
     * fails, so the selection and the titles roll back together.
     */
    private Map<String, FilterDomain> lastParamsFliterMap;
    private ListView pop_PatientSortByFilterListView;
    /**
     * Request code for filter reloads. handleHttpResult also uses the literal codes 100 (initial),
     * 101 (pull-down refresh) and 102 (next page).
     */
    private static final int HTTP_LOAD_DATA_BY_FLITER = 11;
    /**
     * Set by the event bus or by needRefreshFlag; onResume consumes it and triggers one refresh.
     */
    boolean isNeedRefreshFlag = false;

    /**
     * Action for the patient-management page, read from the local database by rel. loadInitData
     * repeats the lookup if it is still null.
     */
    private ActionDomain baseAction;
    private View headerView = null;

    /**
     * Three copies of the sort menu exist: this floating one on the fragment layout, one inside
     * the empty-result row and one inside the first patient row. Each copy must be rebound
     * whenever the filters or the choices change.
     */
    @ViewInject(R.id.rl_sort_menu)
    View rl_sort_menu_on_main;
    private View rl_sort_menu_on_emptyView;
    View rl_sort_menu_on_fliter;

    private View ll_item_clinic;
    private View ll_item_inHospital;
    private View ll_item_outHospital;
    private View ll_item_follow;
    private View ll_unrecevi_paitient;
    private View ll_exception_paitient;
    private View ll_un_followup;
    private TextView tv_unrecevi_num;
    private TextView tv_exception_num;
    private TextView tv_un_followup_num;
    /**
     * Data of the response currently shown; the header, the add-patient placeholder and the sort
     * menus read it.
     */
    private ResultPatientHomePageDomain currentDispResultDomain;

    /**
     * Backing list for MyPatientAdapter. It can be the very list object of the response's
     * patientList, so placeholder rows added by setAdapter land in that list too. A null value
     * means nothing has been loaded yet.
     */
    private List<PatientDomain> need2DisplayPatientList = null;

    @ViewInject(R.id.ll_add_patient)
    View ll_add_patient;
    @ViewInject(R.id.ll_patient_title)
    View ll_patient_title;
    @ViewInject(R.id.ll_search_patient)
    View ll_search_patient;

    private View tv_patient_accept_red_dot;
    /**
     * Checkbox of the category whose popup is open. The popup unchecks it on dismiss, and its text
     * decides which option is highlighted.
     */
    private CheckBox cb_sort_title;


    /**
     * Category of the open popup. It is set when a sort row is clicked and read by the popup's
     * item click.
     */
    private String NOW_SORTTYPE = null;

    @Override
    protected void initUI() {
        // The action is looked up before the header is built so that loadInitData can find it. The
        // header is added to the list here, before any adapter is set.
        super.initUI();

        baseAction = CommDBDAO.getInstance().getActionDomainByRel(
                RelUtil.APP_PATIENT_MANAGE_V31);
        initHeaderView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so refresh events also arrive
        // while the fragment is in the background; they are acted on in onResume.
        registerEventBus();
    }

    @Override
    public void onDestroy() {
        unRegisterEventBus();
        super.onDestroy();
    }


    @Subscriber(tag = "refresh_patient_home_page")
    public void onUserEvent(BaseEvent event) {
        // Only records that a refresh is needed; the reload itself happens on the next onResume.
        if (EventBusUtil.NEED_REFRESH == event.getMessage()) {
            isNeedRefreshFlag = true;
        }

    }

    @Override
    public void refresh() {
        // Does a full reload with request code 100, which also clears the filter choices in
        // LoadInit.
        super.refresh();
        loadInitData();
    }

    public void needRefreshFlag() {
        isNeedRefreshFlag = true;
    }

    private void initHeaderView() {
        // The title bar stays hidden until initTitle runs after the first response.
        ll_patient_title.setVisibility(View.GONE);

        // The header is inflated and added to the list only once. It stays hidden until
        // setHeaderView finds commonActions.
        if (headerView == null) {
            headerView = inflater.inflate(R.layout.header_main_patient, null);
            ll_item_clinic = headerView.findViewById(R.id.ll_item_clinic);
            ll_item_inHospital = headerView.findViewById(R.id.ll_item_inHospital);
            ll_item_outHospital = headerView.findViewById(R.id.ll_item_outHospital);
            ll_item_follow = headerView.findViewById(R.id.ll_item_follow);
            ll_unrecevi_paitient = headerView.findViewById(R.id.ll_unrecevi_paitient);
            tv_unrecevi_num = (TextView) headerView
                    .findViewById(R.id.tv_unrecevi_num);
            ll_exception_paitient = headerView
                    .findViewById(R.id.ll_exception_paitient);
            tv_patient_accept_red_dot = headerView.findViewById(R.id.tv_patient_accept_red_dot);
            tv_exception_num = (TextView) headerView
                    .findViewById(R.id.tv_exception_num);
            ll_un_followup = headerView.findViewById(R.id.ll_un_followup);
            tv_un_followup_num = (TextView) headerView
                    .findViewById(R.id.tv_un_followup_num);
            actualListView.addHeaderView(headerView);
        }

		headerView.setVisibility(View.GONE);

    }



    private void initTitle() {
        // Called from every setUI, so the listeners are set again each time. Both read
        // resultDomain when clicked, so they always use the latest response's actions.
        if (ll_patient_title.getVisibility() != View.VISIBLE) {
            ll_patient_title.setVisibility(View.VISIBLE);
        }
        ll_add_patient.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_PATIENTRIGHTADDPATIENT);
                // An incomplete profile sends the doctor to the profile screen instead of
                // following the add-patient action.
                if (MyViewTool.unFinishedInfo()) {
                    showTost("请完善医院、科室、职称信息");
                    IntentTool.startActivity(ct, ProfileDetailActivity.class);
                } else {
                    RelUtil.goActivityByAction(getActivity(),
                            resultDomain.data.addPatientAction);
                }

            }
        });
        ll_search_patient.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_PATIENTSEARCH);
                RelUtil.goActivityByAction(getActivity(), resultDomain.data.searchPatientAction);
            }
        });
    }

    @Override
    protected void loadInitData() {
        // Shows the progress view and sends request 100 with no filter parameters.
        setLoadProgerss(true);
        if (baseAction == null) {
            baseAction = CommDBDAO.getInstance().getActionDomainByRel(
                    RelUtil.APP_PATIENT_MANAGE_V31);
        }
        sortPatient(baseAction, 100, null);
    }

    @Override
    protected void loadMoreData() {
        // Sends request 102 to nextAction without touching httpLoading; the result arrives in
        // LoadUp.
        Http2Service.doNewHttp(ResultPatientHomePageDomain.class, nextAction,
                null, this, 102);
    }

    @Override
    protected void loadNewData() {
        // A pull-down refresh keeps the current filter choices and sends request 101.
        resetLoadState();

        sortPatient(baseAction, 101, paramsFliterMap);
    }

    protected void loadSortDataByFliters() {
        sortPatient(baseAction, HTTP_LOAD_DATA_BY_FLITER, paramsFliterMap);
    }

    /**
     * Flattens the choice map, from category to FilterDomain, into request parameters from param
     * to code. For example, a map with one entry whose FilterDomain has param p and code c becomes
     * {p: c}. A null or empty map leaves the parameters null, and entries that share a param
     * overwrite each other. A null action only stops the progress view; the request itself always
     * targets baseAction.
     */
    protected void sortPatient(ActionDomain action, int what, Map<String, FilterDomain> mapParams) {
        if (action == null) {
            setLoadProgerss(false);
        } else {
            Map<String, String> pamas = null;
            if (mapParams != null) {
                for (String key : mapParams.keySet()) {
                    if (pamas == null) {
                        pamas = new HashMap<String, String>();
                    }
                    pamas.put(mapParams.get(key).param, mapParams.get(key).code);
                }
            }
            // A request that arrives while another is pending is dropped with a toast, not queued.
            if (!httpLoading) {
                httpLoading = true;
                Http2Service.doNewHttp(ResultPatientHomePageDomain.class, baseAction, pamas, this, what);
            } else {
                showTost("网络请求过于频繁，请稍后再试");
            }
        }
    }

    @Override
    protected void setUI() {
        initTitle();
        if (resultDomain.data == null) {
            setLoadProgerss(false);
        } else {
            currentDispResultDomain = resultDomain.data;
            need2DisplayPatientList = currentDispResultDomain.patientList;

            setHeaderView();

            // The floating sort menu starts hidden. The scroll listener below shows it once the
            // top row scrolls away, but only when the response carries filters.
            rl_sort_menu_on_main.setVisibility(View.GONE);
            if (currentDispResultDomain.filter != null) {
                mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {
                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem,
                                         int visibleItemCount, int totalItemCount) {

                        nowfirstVisibleItem = firstVisibleItem;
                        // While the top row is visible the floating copy stays hidden; once that
                        // row scrolls off, the floating menu takes over.
                        if (nowfirstVisibleItem == 0) {
							rl_sort_menu_on_main.setVisibility(View.GONE);
                        } else {
							rl_sort_menu_on_main.setVisibility(View.VISIBLE);
                        }
                    }
                });
                setDataSortByFilter();
            }
            setAdapter(true);
        }
    }


    private void setDataSortByFilter() {
        // Stores the server's filter options and binds the floating menu to them.
        if (currentDispResultDomain != null) {
            currentFilter = currentDispResultDomain.filter;
            setSortMenuOnclick(rl_sort_menu_on_main, currentFilter);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restores the floating menu's visibility from the last scroll position, because onResume
        // can run without a new scroll event.
        if (rl_sort_menu_on_main != null) {
            if (nowfirstVisibleItem == 0) {
				rl_sort_menu_on_main.setVisibility(View.GONE);
            } else {
				rl_sort_menu_on_main.setVisibility(View.VISIBLE);
            }

        }
        // The flag is cleared before loading, so one event gives exactly one refresh.
        if (isNeedRefreshFlag) {
            isNeedRefreshFlag = false;
            loadNewData();
        }
    }

    @Override
    protected void setAdapter(boolean hasmore) {
        super.setAdapter(hasmore);
        // Ensures the list is never empty. If the doctor has no patients at all, it holds a single
        // add-patient placeholder carrying addPatientAction. If patients exist but the current
        // filters match none, it holds one other placeholder. For example, totalPatientNum 0 gives
        // one add row, and totalPatientNum 5 with an empty filtered list also gives one row, of
        // the other kind.
        if (need2DisplayPatientList == null) {
            need2DisplayPatientList = new ArrayList<PatientDomain>();
        }
        hideEmptyMessage();
        if (resultDomain.data.totalPatientNum == 0) {
            need2DisplayPatientList.clear();
            need2DisplayPatientList.add(0, new PatientDomain(true, currentDispResultDomain.addPatientAction));
        } else if (need2DisplayPatientList.size() == 0) {
            need2DisplayPatientList.add(new PatientDomain(true));
        }

        // The adapter reads need2DisplayPatientList directly, so after the first call it only
        // needs to be notified.
        if (myPatientAdapter == null) {
            myPatientAdapter = new MyPatientAdapter();
            actualListView.setAdapter(myPatientAdapter);
        } else {
            myPatientAdapter.notifyDataSetChanged();
        }
        actualListView.setDivider(null);
    }

    @Override
    public void onFragmentVisible(boolean isUpdate) {
        // Loads only on the first show. Once data exists, or while a request is pending, the list
        // is left as it is.
        if (need2DisplayPatientList == null && !httpLoading) {
            loadInitData();
        }
        super.onFragmentVisible(isUpdate);
    }

    private void setHeaderView() {
        if (currentDispResultDomain != null) {
            // Syncs the stored pending-patient count with the server's unReceiveNum, writing to
            // the database only when the two differ. The red dot shows when the count is above 0.
            MsgNumTable msgRead = CommOrmDBDAO.getInstance().getMsgNum();
            if (msgRead != null) {

                if (msgRead.patientApplyCount != currentDispResultDomain.unReceiveNum) {
                    msgRead.patientApplyCount = currentDispResultDomain.unReceiveNum;
                    CommOrmDBDAO.getInstance().saveMsgPatientNum(msgRead.patientApplyCount);
                }
                tv_patient_accept_red_dot.setVisibility(View.GONE);
                if (msgRead.patientApplyCount > 0) {
                    tv_patient_accept_red_dot.setVisibility(View.VISIBLE);
                }
            }
            // The markers in obj are what goActivity uses to choose the statistics event for each
            // header item.
            currentDispResultDomain.unReceiveAction.obj = "DAIJIESHOU";
            currentDispResultDomain.specialAction.obj = "TESHUBINGLI";
            currentDispResultDomain.unFollowupAction.obj = "WEISUIFANG";
            goActivity(getActivity(), ll_unrecevi_paitient, currentDispResultDomain.unReceiveAction);
            goActivity(getActivity(), ll_exception_paitient, currentDispResultDomain.specialAction);
            goActivity(getActivity(), ll_un_followup, currentDispResultDomain.unFollowupAction);


            tv_exception_num.setText("特殊病例" + "  " + currentDispResultDomain.specialNum);
            tv_unrecevi_num.setText("待接收" + "  " + currentDispResultDomain.unReceiveNum);
            tv_un_followup_num.setText("未随访" + "  " + currentDispResultDomain.unFollowupNum);

            // commonActions is read by position, so indexes 0 to 3 feed the four header items in
            // order. A list of two wires only the first two items. The header becomes visible only
            // when this list is non-empty.
            if (currentDispResultDomain.commonActions != null && currentDispResultDomain.commonActions.size() != 0) {
                if (currentDispResultDomain.commonActions.size() > 0) {
                    ActionDomain clinicAction = currentDispResultDomain.commonActions.get(0);
                    clinicAction.obj = "MENZHENG";
                    goActivity(getActivity(), ll_item_clinic, clinicAction);
                }
                if (currentDispResultDomain.commonActions.size() > 1) {
                    ActionDomain inHospitalAction = currentDispResultDomain.commonActions.get(1);
                    inHospitalAction.obj = "ZAIYUAN";
                    goActivity(getActivity(), ll_item_inHospital,
                            inHospitalAction);
                }
                if (currentDispResultDomain.commonActions.size() > 2) {
                    ActionDomain outHospitalAction = currentDispResultDomain.commonActions.get(2);
                    outHospitalAction.obj = "CHUYUAN";
                    goActivity(getActivity(), ll_item_outHospital,
                            outHospitalAction);
                }
                if (currentDispResultDomain.commonActions.size() > 3) {
                    ActionDomain followAction = currentDispResultDomain.commonActions.get(3);
                    followAction.obj = "SUIFANG";
                    goActivity(getActivity(), ll_item_follow, followAction);
                }
                headerView.setVisibility(View.VISIBLE);
            }


        }
    }

    void LoadInit(Object data) {
        // Handles request 100, whether the data came from the network or the cache. On success it
        // saves the response with baseAction through CommOrmDBDAO, takes the next-page action and
        // resets the filter choices to empty before setUI, so the titles return to the category
        // names.
        resultDomain = (BaseDomain<ResultPatientHomePageDomain>) data;
        httpLoading = false;
        if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
            CommOrmDBDAO.getInstance().save(baseAction, resultDomain);
            nextAction = resultDomain.data.nextAction;
            paramsFliterMap = new HashMap<String, FilterDomain>();
            setUI();
            setProgerssDismiss();
        } else {
            setLoadProgerss(false);
            showTostError(resultDomain.info);
        }
    }

    void LoadDown(Object data) {
        // Handles request 101. Unlike LoadInit it keeps the filter choices, and it leaves clearing
        // httpLoading to handleHttpResult. A successful response with null data is ignored without
        // a message.
        resultDomain = (BaseDomain<ResultPatientHomePageDomain>) data;
        if (resultDomain.apiStatus == 0) {
            if (resultDomain.data != null) {
                nextAction = resultDomain.data.nextAction;
                setUI();
                // setUI may have swapped in a different list object, so the adapter is fully
                // invalidated rather than just notified.
                myPatientAdapter.notifyDataSetInvalidated();
            }
        } else {
            showTostError(resultDomain.info);
        }
    }

    void LoadUp(Object data) {
        // Appends one page to the shown list. An empty page ends paging through hasMoreData(false)
        // and keeps the old nextAction. A failed page flags a load-more error and shows the
        // server's message.
        nextResultDomain = (BaseDomain<ResultPatientHomePageDomain>) data;
        if (nextResultDomain.apiStatus == 0 && nextResultDomain.data != null) {
            if (nextResultDomain.data.patientList != null && nextResultDomain.data.patientList.size() > 0) {
                need2DisplayPatientList.addAll(nextResultDomain.data.patientList);
                myPatientAdapter.notifyDataSetChanged();
                nextAction = nextResultDomain.data.nextAction;
            } else {
                hasMoreData(false);
            }
        } else {
            loadMoreError(true);
            showTostError(nextResultDomain.info);
        }
    }


    public void goActivity(final Context ct, View view, final ActionDomain action) {
        // A null view or action leaves any existing listener on the view unchanged.
        if (view == null || action == null) {
            return;
        }
        // The click records a statistics event chosen by the marker in action.obj, then opens the
        // action. An unknown marker skips the event but still navigates.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("MENZHENG".equals(action.obj)) {
                    UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_PATIENTMENZHEN);
                } else if("ZAIYUAN".equals(action.obj)){
                    UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_PATIENTZAIYUAN);
                }else if("CHUYUAN".equals(action.obj)){
                    UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_PATIENTCHUYUAN);
                }else if("SUIFANG".equals(action.obj)){
                    UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_PATIENTSUIFANG);
                }else if("DAIJIESHOU".equals(action.obj)){
                    UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_PATIENTDAIJIESHOU);
                }else if("TESHUBINGLI".equals(action.obj)){
                    UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_PATIENTTESHUPINGLI);
                }else if("WEISUIFANG".equals(action.obj)){
                    UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_PATIENTWEISUIFANG);
                }
                RelUtil.goActivityByAction(ct, action);
            }
        });
    }

    @Override
    public void handleHttpResult(final int errCode, final int what,
                                 final Object data) {
        // Single callback for every list request, split by request code. The pull indicator and
        // any dialog are stopped first, whatever the result.
        onPullDownUpRefreshComplete();
        dismissDialog();
        if (errCode == 0) {

            switch (what) {
                case 100:
                    // 初始化处理
                    LoadInit(data);
                    break;
                // 当网络刷新的情况下
                case 101:
                    LoadDown(data);
                    break;
                case 102:
                    // 当网络加载更多
                    LoadUp(data);
                    break;
                // A filter result replaces the list and the filter options, then rebinds all three
                // sort menus.
                case HTTP_LOAD_DATA_BY_FLITER:


                    resultDomain = (BaseDomain<ResultPatientHomePageDomain>) data;
                    if (resultDomain.apiStatus == 0) {
                        if (resultDomain.data != null) {
                            need2DisplayPatientList = resultDomain.data.patientList;
                            nextAction = resultDomain.data.nextAction;
                            currentFilter = resultDomain.data.filter;
                            setAdapter(true);
                            reSetSortMenu();
                        } else {
                            showTostError("服务器出错，请稍后重试");
                            setFlitersText(lastParamsFliterMap);
                            paramsFliterMap = lastParamsFliterMap;
                        }
                    } else {
                        setFlitersText(lastParamsFliterMap);
                        paramsFliterMap = lastParamsFliterMap;
                        showTostError(resultDomain.info);
                    }
                    break;
                default:
                    break;
            }
            // Cleared only after the branch has run, so setUI and setAdapter finish before another
            // request can start.
            httpLoading = false;
        } else {
            // Error path: each request code restores its own state first, then the cache is tried
            // for the chosen action.
            ActionDomain actTmp = new ActionDomain();
            if (100 == what) {
                setLoadProgerss(false);
                actTmp = baseAction;
            } else if (102 == what) {
                loadMoreError(true);
                actTmp = nextAction;
                // A failed next-page request stops here, right after flagging the load-more error.
                return;
            } else if (101 == what) {
                actTmp = baseAction;
            } else if (HTTP_LOAD_DATA_BY_FLITER == what) {
                setFlitersText(lastParamsFliterMap);
                paramsFliterMap = lastParamsFliterMap;
            }
            httpLoading = false;
            // The lookup result is cast to ActionToDataTable and null-checked, and a found
            // record's data is parsed back into a response with GsonUtil.
            ActionToDataTable actToData = (ActionToDataTable) MyViewTool.checkCatchDataExist(actTmp);
            BaseDomain<ResultPatientHomePageDomain> cacheData = null;
            if (actToData != null) {
                cacheData = GsonUtil.toNewDomain(actToData.data,
                        ResultPatientHomePageDomain.class);
            }
            if (cacheData != null) {
                // With cached data, request 100 shows it and returns without an error message,
                // while request 101 shows it and still reports the error below.
                if (100 == what) {
                    LoadInit(cacheData);
                    return;
                } else if (102 == what) {
                    LoadUp(cacheData);
                    return;
                } else if (101 == what) {
                    LoadDown(cacheData);
                }
            }
            MyViewTool.checkCentreError(getActivity(), errCode, data);

        }
    }

    protected void reSetSortMenu() {
        // Rebinds the three sort-menu copies to currentFilter. Any copy not yet created is null
        // and is skipped by setSortMenuOnclick.
        setSortMenuOnclick(rl_sort_menu_on_main, currentFilter);
        setSortMenuOnclick(rl_sort_menu_on_fliter, currentFilter);
        setSortMenuOnclick(rl_sort_menu_on_emptyView, currentFilter);
    }


    @Override
    protected View initView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.fragment_main_paitient, null);
    }

    private void setSortMenuOnclick(View sort_menu_view, Map<String, List<FilterDomain>> filters) {
        // Hides a menu when there are no filters. Otherwise it wires each of the four category
        // rows to its option list and then updates the titles from paramsFliterMap. A category
        // missing from filters gets a null option list, which the popup adapter shows as empty.
        if (sort_menu_view != null) {
            if (filters == null) {
                sort_menu_view.setVisibility(View.GONE);
            } else {


                CheckBox cb_patient_belongs = (CheckBox) sort_menu_view.findViewById(R.id.cb_sort_by_patient_belongs);
                View ll_patient_belongs = sort_menu_view.findViewById(R.id.ll_sort_by_patient_belongs);
                setPatientSortPopupWindow(sort_menu_view, filters.get(PATIENT_BELONGS), ll_patient_belongs, cb_patient_belongs, PATIENT_BELONGS);
                CheckBox cb_disease = (CheckBox) sort_menu_view.findViewById(R.id.cb_sort_by_disease);
                View ll_disease = sort_menu_view.findViewById(R.id.ll_sort_by_disease);
                setPatientSortPopupWindow(sort_menu_view, filters.get(DISEASE), ll_disease, cb_disease, DISEASE);
                CheckBox cb_operation = (CheckBox) sort_menu_view.findViewById(R.id.cb_sort_by_operation);
                View ll_operation = sort_menu_view.findViewById(R.id.ll_sort_by_operation);
                setPatientSortPopupWindow(sort_menu_view, filters.get(OPERATION), ll_operation, cb_operation, OPERATION);
                CheckBox cb_tag = (CheckBox) sort_menu_view.findViewById(R.id.cb_sort_by_tag);
                View ll_tag = sort_menu_view.findViewById(R.id.ll_sort_by_tag);
                setPatientSortPopupWindow(sort_menu_view, filters.get(TAG), ll_tag, cb_tag, TAG);
                setFlitersTitle(sort_menu_view, paramsFliterMap);
            }
        }
    }

    private void setFlitersTitle(View sort_menu_view, Map<String, FilterDomain> paramsFliterMap) {
        // Each title shows the chosen option's itemTxt, or the category name when nothing is
        // chosen. For example, with only DISEASE chosen, that checkbox shows its option's itemTxt
        // and the other three show their category names. A null map changes nothing.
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

    private void setPatientSortPopupWindow(final View patientView, final List<FilterDomain> filterList, View ll_layout, final CheckBox cbItemSort, final String sortType) {
        // The checkbox is disabled so that only the row handles clicks. Its checked state marks an
        // open popup: a click while it is checked is ignored, so only one popup opens at a time.
        cbItemSort.setClickable(false);
        cbItemSort.setEnabled(false);
        ll_layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!cbItemSort.isChecked()) {
                    cbItemSort.setChecked(true);
                    NOW_SORTTYPE = sortType;
                    getPatientSortByFilterPopupWindow(patientView, filterList, cbItemSort);
                }
            }
        });
    }

    protected void getPatientSortByFilterPopupWindow(View patientView, List<FilterDomain> filterList, CheckBox cbItemSort) {
        if (patientView != null) {
            // The popup is created on first use and reused. Each opening gets a fresh adapter for
            // that category's options, and the popup is anchored below the menu that was clicked.
            if (popupWindow_patientsort_new_session == null) {
                initPatientSortByFilterPopuptWindow();
            }
            pop_PatientSortByFilterListView.setAdapter(new PatientSortByFilterAdapter(filterList));
            // Set before showing, because the adapter's getView compares this checkbox's text to
            // highlight the current choice.
            cb_sort_title = cbItemSort;
            popupWindow_patientsort_new_session.showAsDropDown(patientView);
        }

    }

    // 弹出筛选窗口消失
    private void popupPatientSortFliterWindowDissmiss() {
        // The isShowing check makes this call a no-op when it comes from the dismiss listener,
        // after the window has already closed.
        if (popupWindow_patientsort_new_session != null
                && popupWindow_patientsort_new_session.isShowing()) {
            popupWindow_patientsort_new_session.dismiss();
        }
    }

    protected void initPatientSortByFilterPopuptWindow() {
        // A full-screen popup that is focusable and closes on an outside touch; it is created once
        // and reused for every category.
        View popupWindow_view = inflater.inflate(R.layout.pop_patient_sort_filter, null, false);
        popupWindow_patientsort_new_session = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow_patientsort_new_session.setFocusable(true);
        popupWindow_patientsort_new_session.setOutsideTouchable(true);

        // 刷新状态
        popupWindow_patientsort_new_session.update();

        // 设置菜单弹出窗口空白处消失事件
        popupWindow_patientsort_new_session.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

                // Unchecking lets the same category's row open the popup again.
                if (cb_sort_title != null && cb_sort_title.isChecked()) {
                    cb_sort_title.setChecked(false);
                }
                popupPatientSortFliterWindowDissmiss();
            }
        });

        // Touches that reach the root view, such as the area around the list, close the popup.
        // Returning false leaves the event to normal handling.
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


    private void setFlitersText(Map<String, FilterDomain> paramsFliterMap) {
        // Updates the titles on all three menu copies; it is used both for a new choice and for a
        // rollback.
        setFlitersTitle(rl_sort_menu_on_fliter, paramsFliterMap);
        setFlitersTitle(rl_sort_menu_on_main, paramsFliterMap);
        setFlitersTitle(rl_sort_menu_on_emptyView, paramsFliterMap);
    }

    protected void setSortTitle(String now_sorttype, View ll_main_menu, String value) {
        // Maps a category constant to its checkbox in the given menu. A null menu or an unknown
        // category changes nothing.
        if (ll_main_menu != null) {
            switch (now_sorttype) {
                case PATIENT_BELONGS:
                    CheckBox cb_name = (CheckBox) ll_main_menu.findViewById(R.id.cb_sort_by_patient_belongs);
                    cb_name.setText("" + value);
                    break;
                case DISEASE:
                    cb_name = (CheckBox) ll_main_menu.findViewById(R.id.cb_sort_by_disease);
                    cb_name.setText("" + value);
                    break;
                case OPERATION:
                    cb_name = (CheckBox) ll_main_menu.findViewById(R.id.cb_sort_by_operation);
                    cb_name.setText("" + value);
                    break;
                case TAG:
                    cb_name = (CheckBox) ll_main_menu.findViewById(R.id.cb_sort_by_tag);
                    cb_name.setText("" + value);
                    break;
            }
        }
    }

    /**
     * Lists one category's options in the popup. A null list gives a count of 0, so getView is
     * never asked for a row.
     */
    class PatientSortByFilterAdapter extends BaseAdapter {
        public PatientSortByFilterAdapter(List<FilterDomain> list) {
            this.list = list;
        }

        List<FilterDomain> list;

        public void notifyDataSetChanged(List<FilterDomain> list) {
            this.list = list;
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return (list != null ? list.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return (list != null ? list.get(position) : null);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.item_patient_sort_filter, null);
                viewHolder = new ViewHolder();
                ViewUtils.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final FilterDomain domain = list.get(position);
            viewHolder.tv_filter_name.setText(domain.titleTxt);
            viewHolder.tv_num.setVisibility(View.GONE);
            if (domain.num != null) {
                viewHolder.tv_num.setVisibility(View.VISIBLE);
                viewHolder.tv_num.setText("" + domain.num);
            }
            viewHolder.tv_filter_name.setTextColor(getResources().getColor(R.color.color_text_grey_6));
            // The option whose itemTxt matches the checkbox text, which is the current choice in
            // this category, is drawn in the highlight colour.
            if (cb_sort_title.getText().toString().equals(domain.itemTxt)) {
                viewHolder.tv_filter_name.setTextColor(getResources().getColor(R.color.color_doctor_main_blue));
            }

            // The click listener belongs to the whole list view. Each getView replaces it, but
            // every copy refers to the same list and to NOW_SORTTYPE, so the last one set behaves
            // like the others.
            pop_PatientSortByFilterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int itemPosition, long id) {

                    // Choosing an option snapshots the choices for rollback, updates them and
                    // requests filtered data. A PATIENT_BELONGS choice first clears all other
                    // categories, and one with an empty code leaves no choice at all. For example,
                    // with {DISEASE: d} chosen, picking tag t gives {DISEASE: d, TAG: t}. Picking
                    // an ownership option o that has a code gives {PATIENT_BELONGS: o}, and
                    // picking one with an empty code gives {}.
                    if (!httpLoading) {
                        if (paramsFliterMap == null) {
                            paramsFliterMap = new HashMap<String, FilterDomain>();
                        }
                        lastParamsFliterMap = new HashMap<String, FilterDomain>();
                        lastParamsFliterMap.putAll(paramsFliterMap);
                        if (NOW_SORTTYPE.equals(PATIENT_BELONGS)) {
                            paramsFliterMap.clear();
                        }
                        if (!(NOW_SORTTYPE.equals(PATIENT_BELONGS) && TextUtils.isEmpty(list.get(itemPosition).code))) {
                            paramsFliterMap.put(NOW_SORTTYPE, list.get(itemPosition));
                        }
                        // The titles change before the response arrives; handleHttpResult restores
                        // them from lastParamsFliterMap if the request fails.
                        setFlitersText(paramsFliterMap);
                        loadSortDataByFliters();
                    } else {
                        showTost("网络请求过于频繁，请稍后再试");
                    }

                    // The popup closes whether or not a request was sent.
                    if (cb_sort_title != null && cb_sort_title.isChecked()) {
                        cb_sort_title.setChecked(false);
                    }
                    popupPatientSortFliterWindowDissmiss();

                }
            });
            return convertView;
        }

        class ViewHolder {
            /**
             * Bound from the annotated ids by ViewUtils.inject when a popup row is first inflated.
             */
            @ViewInject(R.id.tv_filter_name)
            TextView tv_filter_name;
            @ViewInject(R.id.v_filter_line)
            View v_filter_line;
            @ViewInject(R.id.tv_num)
            TextView tv_num;
        }
    }


    /**
     * Renders need2DisplayPatientList, which setAdapter makes non-null before this adapter is
     * created. Three kinds of row come from the same list: the add-patient placeholder at position
     * 0, the empty-result placeholder, and patient rows.
     */
    public class MyPatientAdapter extends BaseAdapter {

        /**
         * Image loader with the default head icon as its placeholder, shared by all rows.
         */
        private BitmapUtils finalBitmap = BitmapHelp.getBitmapUtils(ct,
                PathUtil.XUTILS_CACHE, R.drawable.icon_patient_head);

        @Override
        public int getCount() {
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
            ViewHolder holder;
            final PatientDomain domain = need2DisplayPatientList.get(position);

            // Placeholder rows are inflated fresh each time and carry no tag, so the tag check
            // below never reuses them as patient rows.
            if (position == 0 && domain.addPatient) {
                convertView = View.inflate(ct, R.layout.include_patient_add_patient_view, null);
                convertView.findViewById(R.id.tv_add_patient).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_PATIENTDEFAULTADDPATIENT);
                        if (MyViewTool.unFinishedInfo()) {
                            showTost("请完善医院、科室、职称信息");
                            IntentTool.startActivity(ct, ProfileDetailActivity.class);
                        } else {
                            RelUtil.goActivityByAction(getActivity(), domain.action);
                        }
                    }
                });
            } else if (domain.emptyList) {
                convertView = View.inflate(ct, R.layout.include_patient_empty_view, null);

                // The empty-result row holds its own sort menu so that filters can still be
                // changed when nothing matches. The view is stored so that reSetSortMenu and
                // setFlitersText can reach it.
                rl_sort_menu_on_emptyView = convertView.findViewById(R.id.rl_sort_menu);

                setSortMenuOnclick(rl_sort_menu_on_emptyView, currentFilter);
                if (rl_sort_menu_on_emptyView.getVisibility() != View.VISIBLE) {
					rl_sort_menu_on_emptyView.setVisibility(View.VISIBLE);

                }


            } else {
                // A recycled view is reused only if it has a holder tag, and only patient rows set
                // one.
                if (convertView == null || convertView.getTag() == null) {
                    holder = new ViewHolder();
                    convertView = View.inflate(ct, R.layout.item_patient_adapter, null);
                    ViewUtils.inject(holder, convertView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                if (domain.headImg != null) {
                    finalBitmap.display(holder.iv_round_head, domain.headImg.src,
                            new MyBitmapCallBack(R.drawable.icon_patient_head));
                } else {
                    holder.iv_round_head.setImageResource(R.drawable.icon_patient_head);
                }
                // Rows are recycled, so the embedded sort menu is hidden first and shown again
                // only at position 0. This keeps the menu on the first patient row alone, and that
                // row is recorded for later rebinding.
                holder.rl_sort_menu.setVisibility(View.GONE);

                if (position == 0) {
                    rl_sort_menu_on_fliter = holder.rl_sort_menu;

                    setSortMenuOnclick(rl_sort_menu_on_fliter, currentFilter);

                    rl_sort_menu_on_fliter.setVisibility(View.VISIBLE);

                }

                holder.cb_right_select_icon.setVisibility(View.GONE);

                holder.tv_name.setText(domain.userName);
                holder.tv_name.setTextColor(getResources().getColor(R.color.color_doctor_main_blue));
                holder.tv_treatment.setText("未填写治疗方式");
                if (!TextUtils.isEmpty(domain.operation)) {
                    holder.tv_treatment.setText(domain.operation);
                }

                holder.tv_disease.setText("未填写诊断");
                if (!TextUtils.isEmpty(domain.disease)) {
                    holder.tv_disease.setText(domain.disease);
                }
                // Sex values 0 and 1 each get their own style and label, and any other value gets
                // the not-filled style. The age, when present, is appended after a space.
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
                holder.tv_operation_date.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(domain.operationDateTag)) {
                    holder.tv_operation_date.setVisibility(View.VISIBLE);
                    holder.tv_operation_date.setText(domain.operationDateTag);
                }
                holder.iv_personal_patient.setVisibility(View.GONE);
                final View ll_patient_status = holder.ll_patient_status;
                final ImageView iv_patient_status = holder.iv_patient_status;
                holder.ll_patient_status.setVisibility(View.GONE);
                holder.iv_patient_status.setVisibility(View.GONE);
                holder.iv_patient_status_1.setVisibility(View.GONE);
                // Without an attendanceStatusAction the status is a plain icon; with one, it sits
                // in the clickable container. In both cases the view is hidden again if
                // setPatientStatus finds no known status.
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
                // The views are captured as final locals, so the server's reply updates the icon
                // that was bound when the click happened.
                holder.ll_patient_status.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The dialog returns the chosen status as an Integer, and picking the
                        // current status sends nothing. Otherwise the new value is posted as
                        // attendanceStatus. On apiStatus 0 it is written into the row's domain, so
                        // later redraws keep it. The server's message is shown either way.
                        DialogHelper.getPatientStatusDialog(ct, new IBaseCallBack() {
                            @Override
                            public void result(Object data) {
                                final int patientStatus = (Integer) data;
                                if (patientStatus != domain.attendanceStatus.intValue()) {
                                    showDialog();
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("attendanceStatus", "" + patientStatus);
                                    Http2Service.doNewHttp(String.class, domain.attendanceStatusAction, params, new IDataCallBack() {
                                        @Override
                                        public void handleHttpResult(int errCode, int what, Object data) {
                                            dismissDialog();
                                            if (errCode == 0) {
                                                BaseDomain<String> result = (BaseDomain<String>) data;
                                                if (result.apiStatus == 0) {
                                                    domain.attendanceStatus = patientStatus;
                                                    ll_patient_status.setVisibility(View.VISIBLE);
                                                    if (!setPatientStatus(domain, iv_patient_status)) {
                                                        ll_patient_status.setVisibility(View.GONE);
                                                    }
                                                }
                                                showTost(result);
                                            } else {
                                                MyViewTool.checkCentreError(ct, errCode, null);
                                            }
                                            dismissDialog();
                                        }
                                    }, 0);
                                }
                            }
                        });
                    }
                });
                // A click anywhere on the row opens the patient's detailsAction and records a
                // statistics event.
                holder.ll_patient_item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RelUtil.goActivityByAction(ct, domain.detailsAction);
                        UMStatisticsAgent.UMClickEvent(ct,UMStatisticsAgent.CLICK_PATIENT_ITEM);
                    }
                });
            }

            return convertView;
        }


        /**
         * Sets the status background for 0, 1 and 2 and returns true. A null or any other value
         * leaves the view unchanged and returns false, so the caller hides it.
         */
        private boolean setPatientStatus(PatientDomain domain, ImageView view) {
            boolean result = false;
            if (domain.attendanceStatus != null) {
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
         * Bound from the annotated ids by ViewUtils.inject, one holder per patient-row view, and
         * stored as the view's tag.
         */
        class ViewHolder {
            @ViewInject(R.id.ll_patient_item)
            View ll_patient_item;
            @ViewInject(R.id.tv_name)
            TextView tv_name;
            @ViewInject(R.id.ll_name_and_tags)
            LinearLayout ll_name_and_tags;
            @ViewInject(R.id.cb_right_select_icon)
            View cb_right_select_icon;
            @ViewInject(R.id.tv_treatment)
            TextView tv_treatment;
            @ViewInject(R.id.tv_disease)
            TextView tv_disease;
            @ViewInject(R.id.tv_sex_and_age)
            TextView tv_sex_and_age;
            @ViewInject(R.id.tv_operation_date)
            TextView tv_operation_date;
            @ViewInject(R.id.iv_round_head)
            ImageView iv_round_head;
            @ViewInject(R.id.iv_personal_patient)
            ImageView iv_personal_patient;
            @ViewInject(R.id.ll_main_menu)
            View ll_main_menu;
            @ViewInject(R.id.rl_sort_menu)
            View rl_sort_menu;
            @ViewInject(R.id.ll_patient_status)
            View ll_patient_status; // 患者状态
            @ViewInject(R.id.iv_patient_status)
            ImageView iv_patient_status; // 患者状态
            @ViewInject(R.id.iv_patient_status_1)
            ImageView iv_patient_status_1; // 患者状态
        }

    }
}
