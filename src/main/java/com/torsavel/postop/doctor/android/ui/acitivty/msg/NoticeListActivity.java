package com.torsavel.postop.doctor.android.ui.acitivty.msg;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.chat.domain.NoticeListDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.service.HttpResultNoticeListDomain;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.domain.msg.NoticeDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment.ConversationFragment;
import com.torsavel.postop.doctor.android.ui.adapter.NoticeAdapter;
import com.torsavel.postop.sdk.android.domain.ActionDomain;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统通知
 */
public class NoticeListActivity extends BaseListFragmentActivity {

    private NoticeAdapter adapter;
    @ViewInject(R.id.ll_empty)
    View ll_empty;
    private HttpResultNoticeListDomain noticeListResultDomain;
    private HttpResultNoticeListDomain tempNoticeListResultDomain;
    private List<NoticeListDomain> noticeListDomains = new ArrayList<>();
    ActionDomain actionDomain;
    List<NoticeDomain> noticeDomains;
    ActionDomain nextAction;

    /**
     * Without an action domain there is nothing to request, so the screen closes and reports
     * failure to the base class.
     */
    @Override
    protected boolean intentData() {
        actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        if (actionDomain == null) {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_list_third_title);
    }

    @Override
    protected void initUI() {
        super.initUI();
        initTitle();
        loadInitData();
    }

    private void initTitle() {
        String titleContent = "系统消息";
        MyViewTool.setTitileInfo(this, titleContent, null);
    }

    /**
     * The notice list is replaced by the fetched page, and nextAction from this response is the
     * request used for the following page.
     */
    @Override
    protected void setUI() {
        noticeListDomains = noticeListResultDomain.data.noticeList;
        nextAction = noticeListResultDomain.data.nextAction;
        setAdapter(true);
    }


    /**
     * A null list is normalised to empty. The adapter is created once and then reused with
     * setList, so repeated calls do not reattach it.
     */
    @Override
    public void setAdapter(boolean hasmore) {
        super.setAdapter(hasmore);
        if (noticeListDomains == null) {
            noticeListDomains = new ArrayList<>();
        }
        if (noticeListDomains.size() == 0) {
            showEmptyMessage("暂无通知");
        } else {
            hideEmptyMessage();
        }
        actualListView.setDividerHeight(0);
        if (adapter == null) {
            adapter = new NoticeAdapter(ct, noticeListDomains);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setList(noticeListDomains);
            adapter.notifyDataSetChanged();
        }
    }


    // Clears the system-message red point once every notice has been read
    private void clearRedPointIfAllRead() {
        // A single unread notice keeps the red point. An empty list counts as all read and clears
        // it.
        for (NoticeListDomain element : noticeListDomains) {
            if (!element.isRead) {
                return;
            }
        }
        // The main tab may already be gone or may not have its message fragment, so each step is
        // null-checked.
        MainTabActivity main = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
        if (main != null) {
            ConversationFragment fragment = main.getMsgFragment();
            if (fragment != null) {
                fragment.updateRedPoint("sys_info");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The red point is checked on leaving, so notices read while this screen was open are
        // counted.
        clearRedPointIfAllRead();
    }

    @Override
    protected void loadInitData() {
        setLoadProgerss(true);
        // Request codes: 100 is the first load, 101 is pull-down refresh and 102 is the next page.
        // handleHttpResult branches on these values.
        Http2Service.doHttp(HttpResultNoticeListDomain.class, actionDomain, null, this, 100);
    }

    @Override
    protected void loadMoreData() {
        Http2Service.doHttp(HttpResultNoticeListDomain.class, nextAction, null, this, 102);

    }

    @Override
    protected void loadNewData() {
        resetLoadState();
        Http2Service.doHttp(HttpResultNoticeListDomain.class, actionDomain, null, this, 101);
    }

    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        // Refresh indicators and the dialog are cleared first so they stop on every response,
        // including failures.
        onPullDownUpRefreshComplete();
        DismissDialog();
        if (errCode == 0) {
            switch (what) {
                case 100:
                    noticeListResultDomain = (HttpResultNoticeListDomain) data;
                    if (noticeListResultDomain.apiStatus == 0 && noticeListResultDomain.data != null) {
                        setUI();
                        setProgerssDismiss();
                    } else {
                        showTostError(noticeListResultDomain.info);
                        setLoadProgerss(false);
                    }
                    break;
                case 102:
                    tempNoticeListResultDomain = (HttpResultNoticeListDomain) data;
                    if (tempNoticeListResultDomain.apiStatus == 0 && tempNoticeListResultDomain.data != null) {
                        // An empty or missing page ends paging. Otherwise the page is appended to
                        // the current list rather than replacing it.
                        if (tempNoticeListResultDomain.data.noticeList != null && tempNoticeListResultDomain.data.noticeList.size() > 0) {
                            noticeListDomains.addAll(tempNoticeListResultDomain.data.noticeList);
                            setAdapter(true);
                        } else {
                            hasMoreData(false);
                        }
                    } else {
                        loadMoreError(true);
                        showTostError(tempNoticeListResultDomain.info);
                    }
                    break;
                case 101:
                    tempNoticeListResultDomain = (HttpResultNoticeListDomain) data;
                    if (tempNoticeListResultDomain.apiStatus == 0 && tempNoticeListResultDomain.data != null) {
                        // The stored result is replaced only when the refresh succeeds, so a
                        // failed refresh keeps the list already shown.
                        noticeListResultDomain = tempNoticeListResultDomain;
                        setUI();
                    } else {
                        showTostError(tempNoticeListResultDomain.info);
                    }
                    break;
            }
        } else {
            // Only the first load and load-more have failure states to reset. A failed refresh
            // only reports the error.
            if (100 == what) {
                setLoadProgerss(false);
            } else if (102 == what) {
                loadMoreError(true);
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int type) {

    }
}
