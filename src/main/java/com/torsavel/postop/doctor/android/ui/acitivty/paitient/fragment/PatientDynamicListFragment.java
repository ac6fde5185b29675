/*
 * Shows a patient's activity feed as one page of the patient detail screen and keeps that screen's
 * title in step with the feed. Requests go through Http2Service with code 100 for the first load,
 * 101 for pull-to-refresh and 102 for the next page, and handleHttpResult branches on that code. A
 * successful 100 or 101 response replaces the shared feed and runs setUI, which fills the host
 * title, category tags and add-record button, then setAdapter binds the list. The httpLoading flag
 * is set before each request and cleared at the end of handleHttpResult, so only one request runs
 * at a time.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.paitient.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.CategoryDomain;
import com.torsavel.postop.doctor.android.domain.patient.ResultPatientDynamiStateDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.IAdapterView;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientCategoryDynamicListActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientKeyIndexActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientPersonalInfActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.addrecord.AddRecordTeletextOrExaminationActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.adapter.PatientStatusAdapterV2;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.FlowLayout;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagAdapter;
import com.torsavel.postop.doctor.android.ui.widgets.Labels.TagFlowLayout;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.List;

/***********************************************************************
 * Description  <患者主页-动态列表fragment>
 ***********************************************************************/

public class PatientDynamicListFragment extends BaseListFragment {
    /**
     * Last 100 or 101 response; its data becomes the current feed only when apiStatus is 0 and
     * data is present.
     */
    private BaseDomain<ResultPatientDynamiStateDomain> resultDomain;
    /**
     * Current feed; while it is null, onFragmentVisible and onResume retry the first load.
     * setAdapter replaces null with an empty domain.
     */
    private ResultPatientDynamiStateDomain resultPatientDynamiStateDomain;
    /**
     * A next-page (102) response is kept apart so the current feed is not replaced; its items are
     * appended through adapter.addMore.
     */
    private BaseDomain<ResultPatientDynamiStateDomain> tempResultDomain;
    private ResultPatientDynamiStateDomain tempResultPatientDynamiStateDomain;
    private PatientStatusAdapterV2 adapter;

    /**
     * Request for the next page, taken from each successful 100 or 101 response and from 102
     * responses that carry items; loadMoreData sends it.
     */
    private ActionDomain nextAction;

    /**
     * Holds one tag per feed category, built by addCategoryList.
     */
    @ViewInject(R.id.tg_category_wordwrapview)
    private TagFlowLayout tg_category_wordwrapview;
    /**
     * Floating header, shown while scrolling back up and hidden at the first item or when
     * scrolling down.
     */
    @ViewInject(R.id.ll_header)
    private View ll_header;
    /**
     * Case id from the last feed that offered add-record actions; it is put on action.obj before
     * the chosen add-record screen opens.
     */
    private String caseId;
    /**
     * Add-record button, hidden until setUI finds add-record actions together with a case id.
     */
    @ViewInject(R.id.iv_add_record)
    ImageView iv_add_record;
    @ViewInject(R.id.tv_header_text)
    private TextView tv_header_text;
    /**
     * First visible list position from the last onScroll, compared with the next one to tell
     * scroll direction; onResume also reads it.
     */
    int nowfirstVisibleItem = 0;
    /**
     * Latest add-record dialog; a row click in it dismisses this one.
     */
    Dialog dialog = null;
    /**
     * True while a request is running; the load methods do nothing while it is set.
     */
    private boolean httpLoading = false;

    /**
     * Keeps the button and the floating header hidden until a feed has arrived.
     */
    @Override
    protected void initUI() {
        super.initUI();
        iv_add_record.setVisibility(View.GONE);
        ll_header.setVisibility(View.GONE);
    }

    /**
     * Runs when this page becomes visible in the pager. With no feed and no request running it
     * starts the first load; otherwise it pushes the current feed's patient details to the host
     * title.
     */
    @Override
    public void onFragmentVisible(boolean isUpdate) {
        super.onFragmentVisible(isUpdate);
        //viewpager非首个界面，需要看到的时候 触发此操作
        if (resultPatientDynamiStateDomain == null && !httpLoading) {
            loadInitData();
        } else {
            setPatientDetailActivityTitle();
        }
    }

    /**
     * After the base refresh, repeats the first load (code 100) with the same page action.
     */
    @Override
    public void refresh() {
        super.refresh();
        loadInitData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // 由于列表有 小首页  和悬浮的header  ，悬浮header 进入页面后不可见  如果不处理  进入其他activity  再返回  依然会显示
        if (ll_header != null) {
            // In both branches the floating header ends up hidden after returning to this screen.
            if (nowfirstVisibleItem == 0) {
                ll_header.setVisibility(View.GONE);
            } else {
                ll_header.setVisibility(View.VISIBLE);
                ll_header.setVisibility(View.GONE);
            }
        }
        // A first load that failed earlier is retried each time the fragment resumes.
        if (resultPatientDynamiStateDomain == null && !httpLoading) {
            loadInitData();
        }
    }

    /**
     * errCode 0 means the request itself succeeded; the body's apiStatus then says whether the
     * server accepted it.
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Ends the pull indicator for every code before any branch runs.
        onPullDownUpRefreshComplete();
        if (errCode == 0) {
            switch (what) {
                case 100:
                    resultDomain = (BaseDomain<ResultPatientDynamiStateDomain>) data;
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
                        resultPatientDynamiStateDomain = resultDomain.data;
                        nextAction = resultPatientDynamiStateDomain.nextAction;
                        setUI();
                        // The first-load progress is hidden only after the UI has been built from
                        // the new feed.
                        setProgerssDismiss();
                    } else if (resultDomain.apiStatus == 1) {//错误码 1：关闭页面并刷新工作组列表
                        // The host activity is finished first; the work-group list is refreshed
                        // only if MainTabActivity is still tracked by the activity manager.
                        getActivity().finish();
                        MainTabActivity activity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
                        if (activity != null)
                            activity.getWorkGroupFragment().refresh();
                        showTost(resultDomain);
                    } else {
                        // Any other status stops the first-load progress and shows the server
                        // message, leaving the feed unchanged.
                        setLoadProgerss(false);
                        showTost(resultDomain);
                    }
                    break;
                // Pull-to-refresh replaces the feed like code 100 but has no progress view to
                // hide.
                case 101:
                    resultDomain = (BaseDomain<ResultPatientDynamiStateDomain>) data;
                    if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
                        resultPatientDynamiStateDomain = resultDomain.data;
                        nextAction = resultPatientDynamiStateDomain.nextAction;
                        setUI();
                    } else {
                        showTost(resultDomain);
                    }
                    break;
                case 102:
                    tempResultDomain = (BaseDomain<ResultPatientDynamiStateDomain>) data;
                    if (tempResultDomain.apiStatus == 0 && tempResultDomain.data != null) {
                        tempResultPatientDynamiStateDomain = tempResultDomain.data;
                        // An empty page marks the end: hasMoreData(false) stops paging and
                        // nextAction keeps its old value.
                        if (tempResultPatientDynamiStateDomain.dynamicList != null && tempResultPatientDynamiStateDomain.dynamicList.size() > 0) {
                            nextAction = tempResultPatientDynamiStateDomain.nextAction;
                            adapter.addMore(tempResultPatientDynamiStateDomain);
                            adapter.notifyDataSetChanged();
                        } else {
                            hasMoreData(false);
                        }
                    } else {
                        showTost(tempResultDomain);
                    }
                    break;
                default:
                    break;
            }
        } else {
            if (what == 100) {//第一次执行报错时的处理
                setLoadProgerss(false);
            } else if (102 == what) {
                // A failed next page is reported to the paging footer.
                loadMoreError(true);
            } else if (101 == what) {
                onPullDownUpRefreshComplete();
            }
            MyViewTool.checkCentreError(this.ct, errCode, data);
        }
        // Every result, success or failure, dismisses the dialog and clears httpLoading so the
        // next request can start.
        dismissDialog();
        httpLoading = false;
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        viewRoot = inflater.inflate(R.layout.fragment_patient_dynamic, null);
        return viewRoot;
    }

    /**
     * The page action is borrowed from PatientDetailActivity, using its action for
     * RelUtil.DR_WORKLOG_GETCASEDYNAMIC, when none was set.
     */
    @Override
    protected void loadInitData() {
        if (baseAction == null) {
            PatientDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
            if (activity != null) {
                baseAction = activity.getMyPageAction(RelUtil.DR_WORKLOG_GETCASEDYNAMIC);
            }
        }
        // Progress is shown first and hidden again when no action could be found.
        setLoadProgerss(true);
        if (baseAction == null) {
            setLoadProgerss(false);
        } else if (!httpLoading) {
            httpLoading = true;
            Http2Service.doNewHttp(ResultPatientDynamiStateDomain.class, baseAction, null, this, 100);
        }
    }

    /**
     * Picks an action from the current feed by rel: the case action for DR_CASE_DETAIL and the
     * message action for DR_IM_GROUPONE_DETAIL. It returns null for other rels or before a feed
     * has loaded.
     */
    public ActionDomain getNextPageAction(String rel) {
        ActionDomain tempAction = null;
        if (resultPatientDynamiStateDomain != null && RelUtil.DR_CASE_DETAIL.equals(rel)) {
            tempAction = resultPatientDynamiStateDomain.getCaseAction;
        } else if (resultPatientDynamiStateDomain != null && RelUtil.DR_IM_GROUPONE_DETAIL.equals(rel)) {
            tempAction = resultPatientDynamiStateDomain.sendMessageAction;
        }
        return tempAction;
    }

    /**
     * Returns the feed's message action, or null before the first successful load.
     */
    public ActionDomain getChatAction() {
        ActionDomain tempAction = null;
        if (resultPatientDynamiStateDomain != null) {
            tempAction = resultPatientDynamiStateDomain.sendMessageAction;
        }
        return tempAction;
    }

    /**
     * Opens the personal-info screen with the feed's case action, so it needs a loaded feed.
     */
    public void completePatientInf() {
        Intent in = new Intent(this.getActivity(), PatientPersonalInfActivity.class);
        in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, resultPatientDynamiStateDomain.getCaseAction);
        IntentTool.startActivity(this.getActivity(), in);
    }

    /**
     * Fetches the next page with code 102 using the nextAction from the last response.
     */
    @Override
    protected void loadMoreData() {
        if (!httpLoading) {
            httpLoading = true;
            Http2Service.doNewHttp(ResultPatientDynamiStateDomain.class, nextAction, null, this, 102);
        }
    }

    /**
     * Resets the paging state before refreshing, so a list that had reached its end can page
     * again. It then reloads with code 101.
     */
    @Override
    protected void loadNewData() {
        if (!httpLoading) {
            resetLoadState();
            httpLoading = true;
            Http2Service.doNewHttp(ResultPatientDynamiStateDomain.class, baseAction, null, this, 101);
        }
    }

    /**
     * With a feed, it shows the tab group and sends the patient name, first diagnosis and
     * operation names to the host for this tab. Without one, it starts a load and blanks the title
     * and the right-hand button.
     */
    private void setPatientDetailActivityTitle() {
        final PatientDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
        if (activity != null) {
            if (resultPatientDynamiStateDomain == null) {
                loadInitData();
                activity.setTitlePatientOtherInf("", "", "", PatientDetailActivity.DYNAMICFRAGMENT);
                activity.setTitleRightBtn(null, PatientDetailActivity.DYNAMICFRAGMENT);
            } else {
                activity.setRadioGroupVisibility(true);
                activity.setTitlePatientOtherInf(resultPatientDynamiStateDomain.patientName, resultPatientDynamiStateDomain.firstDiagnosis, resultPatientDynamiStateDomain.operationNames, PatientDetailActivity.DYNAMICFRAGMENT);

            }
        }
    }

    /**
     * Title first, then scroll listener, tags, add-record button and list, and finally the tab
     * switch for screens opened toward a specific tab.
     */
    @Override
    protected void setUI() {
        setPatientDetailActivityTitle();
        // Each setUI call installs a new listener in place of the old one.
        mPullRefreshListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //这个回调方法就是判断第一个item,也就是HeaderView全部出现的时候显示下面的
                if ((firstVisibleItem - nowfirstVisibleItem) > 0) {
                    ll_header.setVisibility(View.GONE);//滚动方向向下滚
                } else if ((firstVisibleItem - nowfirstVisibleItem) < 0) {
                    ll_header.setVisibility(View.VISIBLE);//滚动方向向上滚
                }

                // Example: moving from 3 to 5 gives +2 and hides the header; moving then to 4
                // gives -1 and shows it. The stored value is the base for the next call.
                nowfirstVisibleItem = firstVisibleItem;
                //回到第一个item时隐藏悬浮header
                if (nowfirstVisibleItem == 0) {
                    ll_header.setVisibility(View.GONE);
                }
            }
        });

        // Tags are built only when the feed has a category list; an empty list is handled in
        // addCategoryList.
        if (resultPatientDynamiStateDomain.categoryList != null) {
            addCategoryList(resultPatientDynamiStateDomain.categoryList, tg_category_wordwrapview);
        }
        // The button is hidden again on each call, so it shows only when this response has
        // add-record actions and a case id.
        iv_add_record.setVisibility(View.GONE);
        if (resultPatientDynamiStateDomain.addRecordActionList != null && resultPatientDynamiStateDomain.addRecordActionList.size() > 0 && !TextUtils.isEmpty(resultPatientDynamiStateDomain.caseId)) {
            caseId = resultPatientDynamiStateDomain.caseId;
            iv_add_record.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_PATIENTDETAILPOPADD);

                    // The dialog builds one row per add-record action through this callback, which
                    // inflates a fresh view for each position.
                    dialog = DialogHelper.getAddHangingRecordDialog(getActivity(), resultPatientDynamiStateDomain.addRecordActionList, new IAdapterView() {
                        @Override
                        public View getViewCallBack(int position, View convertView, ViewGroup parent) {
                            View view = inflater.inflate(R.layout.item_handing_record_icon, null);
                            final ActionDomain action = resultPatientDynamiStateDomain.addRecordActionList.get(position);
                            TextView tv_text = (TextView) view.findViewById(R.id.tv_text);
                            ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
                            // The row label is text2 when set; otherwise it comes from the rel,
                            // and a NullPointerException there falls back to a fixed label.
                            if (action.text2 != null && !TextUtils.isEmpty(action.text2)) {
                                tv_text.setText(action.text2);
                            } else {
                                try {
                                    tv_text.setText(RelUtil.getAddHandingRecordTextParams(action.rel));
                                } catch (NullPointerException e) {
                                    tv_text.setText("添加记录");//包含错误，就统一写成添加记录，防主页面崩溃
                                }
                            }
                            // A remote image is used when the action has an src; otherwise the
                            // icon comes from the rel, with a default icon on
                            // NullPointerException.
                            if (action.image != null && !TextUtils.isEmpty(action.image.src)) {
                                finalBitmap.display(iv_icon, action.image.src);
                            } else {
                                try {
                                    iv_icon.setImageResource(RelUtil.getAddHandingRecordIconParams(action.rel));
                                } catch (NullPointerException e) {
                                    iv_icon.setImageResource(R.drawable.me_icon_gzz);//包含错误，就统一用默认图标，防主页面崩溃
                                }
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Bundle bundle = new Bundle();
                                    // Each known rel logs its own analytics event. Only the
                                    // image-and-text rel also sets EXTRA_BOOLEAN_EDIT_TELETEXT to
                                    // true in the bundle.
                                    if (RelUtil.DR_IM_QUES.equals(action.rel)) {
                                        UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_PATIENTDETAILPOPWENJUAN);
                                    } else if (RelUtil.DR_IM_SCALES.equals(action.rel)) {
                                        UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_PATIENTDETAILPOPLIANGBIAO);
                                    } else if (RelUtil.DR_HEALTHDATA_ADDCHECKANDTEST.equals(action.rel)) {
                                        UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_PATIENTDETAILPOPJIANCHAJIANYAN);
                                    } else if (RelUtil.DR_HEALTHDATA_DEFAULTINDICATORLIST.equals(action.rel)) {
                                        UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_PATIENTDETAILPOPGUANJIANZHIBIAO);
                                    } else if (RelUtil.DR_HEALTHDATA_ADDIMAGEANDTEXT.equals(action.rel)) {
                                        UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_PATIENTDETAILPOPTUWENJILU);
                                        bundle.putBoolean(AddRecordTeletextOrExaminationActivity.EXTRA_BOOLEAN_EDIT_TELETEXT, true);
                                    }
                                    // The target screen receives the case id on action.obj.
                                    action.obj = caseId;
                                    RelUtil.goActivityByActionWithBundle(ct, action, bundle);
                                    dialog.dismiss();
                                }
                            });
                            return view;
                        }
                    });
                }
            });
            iv_add_record.setVisibility(View.VISIBLE);
        }
        // Always binds with hasmore true, so paging is re-enabled after each full load.
        setAdapter(true);
        //以下是判断是否为某个tab打开的这个界面 ，就默认打开哪个tab
        PatientDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
        // A rel holding TAG_FOR_DYNAMIC means the screen was opened toward a particular tab. The
        // rel is rewritten so later loads use the plain feed rel, and the data fragment is told to
        // show itself, which happens only once.
        if (baseAction.rel.contains(RelUtil.TAG_FOR_DYNAMIC)) {
            //1将action改为动态的action
            baseAction.rel = RelUtil.DR_WORKLOG_GETCASEDYNAMIC;
            //2通知数据fragment切换到指定tab
            if (activity != null) {
                activity.getDataFragment().onFragmentVisible(true);
            }
        }
    }

    /**
     * A null feed becomes an empty domain so that the empty-message branch below handles it.
     */
    @Override
    protected void setAdapter(boolean hasmore) {
        super.setAdapter(hasmore);
        if (resultPatientDynamiStateDomain == null) {
            resultPatientDynamiStateDomain = new ResultPatientDynamiStateDomain();
        }
        // The empty message is cleared first and shown again below only when there are no items.
        hideEmptyMessage();
        //判断有无数据，无数据提示无数据  有数据显示
        if (resultPatientDynamiStateDomain.dynamicList == null || resultPatientDynamiStateDomain.dynamicList.size() < 1) {
            //无数据第一次加载也会走这，刷新第一次加载也会走这，不能在这调用下拉刷新，否则陷入死循环。
            if (adapter != null) {
                adapter.setList(resultPatientDynamiStateDomain);
                adapter.notifyDataSetChanged();
            }
            showEmptyMessage("暂无动态");
        } else {
            // The adapter is created and attached once; later calls swap its data through setList.
            if (adapter == null) {
                adapter = new PatientStatusAdapterV2(this, resultPatientDynamiStateDomain);
                actualListView.setAdapter(adapter);

            } else {
                adapter.setList(resultPatientDynamiStateDomain);
            }
            adapter.notifyDataSetChanged();
            // Dividers are turned off only when there are items.
            actualListView.setDividerHeight(0);
        }
    }

    /**
     * Builds one clickable tag per category; a tap opens a screen that is given that category's
     * action.
     */
    private void addCategoryList(List<CategoryDomain> categoryDomains, TagFlowLayout view) {
        // Nothing is built for an empty list or a fragment detached from its activity.
        if (categoryDomains.size() < 1 || getActivity() == null) {
            return;
        }
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        TagAdapter<CategoryDomain> tagAd = new TagAdapter<CategoryDomain>(categoryDomains) {
            @Override
            public View getView(FlowLayout parent, final int position, final CategoryDomain t) {
                // Inflated without attaching, so the tag layout adds the view itself.
                View ll_status_category = mInflater.inflate(R.layout.ll_patient_status_category_tag, view, false);
                TextView tv_category = (TextView) ll_status_category.findViewById(R.id.tv_patient_status_category_tag);
                // String concatenation shows a null name as the text "null" instead of throwing.
                tv_category.setText("" + t.categoryName);
                tv_category.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // Positions 0 to 5 each log their own analytics event; taps at later
                        // positions log none.
                        if (position == 0) {
                            UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_PATIENTDETAILFILTER0);
                        } else if (position == 1) {
                            UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_PATIENTDETAILFILTER1);
                        } else if (position == 2) {
                            UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_PATIENTDETAILFILTER2);
                        } else if (position == 3) {
                            UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_PATIENTDETAILFILTER3);
                        } else if (position == 4) {
                            UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_PATIENTDETAILFILTER4);
                        } else if (position == 5) {
                            UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_PATIENTDETAILFILTER5);
                        }
                        // The "indicator" category, matched after trimming, opens the key-index
                        // screen; every other category opens the category feed list.
                        if (t.categoryCode.trim().equals("indicator")) {
                            //以下为指标行为，需要另外的页面
                            Intent intent = new Intent(getActivity(), PatientKeyIndexActivity.class);
                            intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, t.action);
                            IntentTool.startActivity(getActivity(), intent);
                        } else {
                            Intent intent = new Intent(getActivity(), PatientCategoryDynamicListActivity.class);
                            intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, t.action);
                            IntentTool.startActivity(getActivity(), intent);
                        }
                    }
                });
                return ll_status_category;
            }
        };
        tagAd.setSelectedAllList(true);
        view.setAdapter(tagAd);
    }

    /**
     * Returns true whatever the base class result is.
     */
    @Override
    protected boolean intentData() {
        super.intentData();
        return true;
    }

    /**
     * Passes the create-follow-up request to the host's data fragment; it does nothing when the
     * host or that fragment is absent.
     */
    public void gotoPatientCreatFollow() {
        PatientDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(PatientDetailActivity.class);
        if (activity != null) {
            PatientDataFragment patientDataFragment = activity.getDataFragment();
            if (patientDataFragment != null) {
                patientDataFragment.gotoPatientCreateFollow();
            }
        }
    }

    /**
     * Shows the given text through the base class toast.
     */
    public void showToastString(String toast) {
        showTost(toast);
    }
}
