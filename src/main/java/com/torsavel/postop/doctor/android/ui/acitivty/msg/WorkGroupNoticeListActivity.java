/*
 * Shows a paged list of work-group notices, fetched with the ActionDomain passed in the launching
 * intent. intentData reads that action, and initUI then registers the event bus, sets the title
 * and requests the first page. Each request carries a code: 100 for the first load, 101 for
 * pull-to-refresh, 102 for load-more and HANDLER_HTTP_APPLY for a row's action button.
 * handleHttpResult branches on that code to replace or append to noticeListDomains, which the
 * inner adapter reads directly. The event bus registered in initUI is unregistered in onDestroy.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.msg;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.message.PushMessage;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.http.service.msg.ResultWorkGroupNoticeListDomain;
import com.torsavel.postop.doctor.android.domain.msg.WorkGroupNoticeDetailDomain;
import com.torsavel.postop.doctor.android.events.BaseEvent;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

public class WorkGroupNoticeListActivity extends BaseListFragmentActivity
{
    /**
     * Request code for the row button's action request; it differs from 100, 101 and 102 so that
     * handleHttpResult can route its HttpResultDomain reply separately from list pages.
     */
    public static final int HANDLER_HTTP_APPLY = 15;

    /**
     * Request behind both the first load (code 100) and every refresh (code 101), so a refresh
     * always restarts from page one.
     */
    ActionDomain actionDomain;

    /**
     * Null until the first successful page arrives, so load-more is only meaningful after that.
     */
    ActionDomain nextAction;

    @ViewInject(R.id.ll_empty)
    View ll_empty;

    /**
     * 适配器
     */
    private WorkGroupNoticeAdapter adapter;

    /**
     * The adapter's only data source: setUI swaps in the server's list, while load-more appends to
     * whatever list is current.
     */
    private List<WorkGroupNoticeDetailDomain> noticeListDomains = new ArrayList<WorkGroupNoticeDetailDomain>();

    /**
     * Last full page-one response; setUI reads it, so setUI must only run after case 100 or 101
     * has stored a non-null value here.
     */
    private ResultWorkGroupNoticeListDomain noticeListResultDomain;

    @Override
    protected boolean intentData()
    {
        actionDomain = (ActionDomain) getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
        // Without an action there is nothing to request, so the screen closes and reports false.
        if (actionDomain == null)
        {
            finish();
            return false;
        }
        return true;
    }

    @Override
    protected void initView(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_base_list_third_title);
    }

    @Override
    protected void initUI()
    {
        super.initUI();
        // Registered before any request is sent; onDestroy pairs it with the unregister.
        registerEventBus();
        initTitle();
        loadInitData();
    }

    private void initTitle()
    {
        MyViewTool.setTitileInfo(WorkGroupNoticeListActivity.this, "工作组通知", null);
    }

    @Override
    protected void setUI()
    {
        // Replacing the reference rather than appending means a refresh drops any pages loaded
        // earlier; a null list from the server is handled in setAdapter.
        noticeListDomains = noticeListResultDomain.noticeList;
        nextAction = noticeListResultDomain.nextAction;
        // Always passes true, so the end of the list is only detected when a later 102 response
        // comes back empty.
        setAdapter(true);
    }

    @Override
    public void setAdapter(boolean hasmore)
    {
        super.setAdapter(hasmore);
        // A null list becomes empty, so getCount, the empty check and a later addAll never hit
        // null.
        if (noticeListDomains == null)
        {
            noticeListDomains = new ArrayList<WorkGroupNoticeDetailDomain>();
        }
        if (noticeListDomains.size() == 0)
        {
            showEmptyMessage("暂无通知");
        }
        else
        {
            hideEmptyMessage();
        }
        actualListView.setDividerHeight(0);
        // The adapter is created once; later calls only notify it, which works because it reads
        // the noticeListDomains field on every call, even after setUI reassigns it.
        if (adapter == null)
        {
            adapter = new WorkGroupNoticeAdapter();
            actualListView.setAdapter(adapter);
        }
        else
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        unRegisterEventBus();
    }

    @Override
    protected void loadInitData()
    {
        // The full-screen progress shown here is cleared by case 100: dismissed on success, or
        // switched to its failure state.
        setLoadProgerss(true);
        Http2Service.doNewHttp(ResultWorkGroupNoticeListDomain.class, actionDomain, null, this, 100);
    }

    @Override
    protected void loadMoreData()
    {
        // Loads the next page from nextAction, which comes from the latest first-page or
        // load-more response.
        Http2Service.doNewHttp(ResultWorkGroupNoticeListDomain.class, nextAction, null, this, 102);
    }

    @Override
    protected void loadNewData()
    {
        // Clears the base class's load state before page one is fetched again with code 101.
        resetLoadState();
        Http2Service.doNewHttp(ResultWorkGroupNoticeListDomain.class, actionDomain, null, this, 101);
    }

    @Override
    public void refresh()
    {
        super.refresh();
        loadNewData();
    }

    // 处理回掉函数
    @SuppressWarnings("unchecked")
    @Override
    public void handleHttpResult(int errCode, int what, Object data)
    {
        // A non-zero errCode is a request failure handled in the else branch; a zero errCode with
        // non-zero apiStatus is a server-side rejection handled per case.
        if (errCode == 0)
        {// 没有错误
            switch (what)
            {
                // First load: success replaces content and dismisses the progress; a rejection or
                // null data leaves the progress view in its failed state.
                case 100:
                    BaseDomain<ResultWorkGroupNoticeListDomain> tempNoticeListResultDomain = (BaseDomain<ResultWorkGroupNoticeListDomain>) data;
                    if (tempNoticeListResultDomain.apiStatus == 0)
                    {// 正确
                        if (tempNoticeListResultDomain.data != null)
                        {
                            noticeListResultDomain = tempNoticeListResultDomain.data;
                            setUI();
                            setProgerssDismiss();
                        }
                        else
                        {// 产生错误
                            showTostError(tempNoticeListResultDomain.info);
                            setLoadProgerss(false);
                        }
                    }
                    else
                    {// 产生错误
                        showTostError(tempNoticeListResultDomain.info);
                        setLoadProgerss(false);
                    }
                    break;
                // Refresh works like the first load but touches no progress view; the pull
                // indicator is stopped by the shared call after the switch.
                case 101:
                    BaseDomain<ResultWorkGroupNoticeListDomain> tempNoticeListResultDomain1 = (BaseDomain<ResultWorkGroupNoticeListDomain>) data;
                    if (tempNoticeListResultDomain1.apiStatus == 0)
                    {// 正确
                        if (tempNoticeListResultDomain1.data != null)
                        {
                            noticeListResultDomain = tempNoticeListResultDomain1.data;
                            setUI();
                        }
                        else
                        {// 产生错误
                            showTostError(tempNoticeListResultDomain1.info);
                        }
                    }
                    else
                    {// 产生错误
                        showTostError(tempNoticeListResultDomain1.info);
                    }
                    break;
                // Load-more: a non-empty page is appended and nextAction advances, e.g. 20 rows
                // plus a page of 10 gives 30; an empty or null list ends paging and leaves
                // nextAction unchanged.
                case 102:
                    BaseDomain<ResultWorkGroupNoticeListDomain> tempNoticeListResultDomain2 = (BaseDomain<ResultWorkGroupNoticeListDomain>) data;
                    if (tempNoticeListResultDomain2.apiStatus == 0)
                    {// 处理成功
                        if (tempNoticeListResultDomain2.data != null)
                        {
                            if (tempNoticeListResultDomain2.data.noticeList != null && tempNoticeListResultDomain2.data.noticeList.size() > 0)
                            {
                                noticeListDomains.addAll(tempNoticeListResultDomain2.data.noticeList);
                                nextAction = tempNoticeListResultDomain2.data.nextAction;
                                setAdapter(true);
                            }
                            else
                            {
                                hasMoreData(false);
                            }
                        }
                        else
                        {// 失败
                            loadMoreError(true);
                            showTostError(tempNoticeListResultDomain2.info);
                        }
                    }
                    else
                    {// 失败
                        loadMoreError(true);
                        showTostError(tempNoticeListResultDomain2.info);
                    }
                    break;
                // After a successful row action, the list reloads from page one and a refresh
                // event is posted with the conversation notice-count tag.
                case HANDLER_HTTP_APPLY:
                    HttpResultDomain applyResultDomain = (HttpResultDomain) data;
                    if (applyResultDomain.apiStatus == 0)
                    {//处理成功
                        refresh();
                        EventBusUtil.postBaseRefreshEvent("eventbus_refresh_conversationfragment_workgroupnoticecount");
                        showTost("" + applyResultDomain.info);
                    }
                    else
                    {//处理失败
                        showTostError("" + applyResultDomain.info);
                    }
                    break;
            }
        }
        else
        {// 错误处理
            // Only the first load and load-more have their own failure state; codes 101 and
            // HANDLER_HTTP_APPLY rely on the shared cleanup below.
            switch (what)
            {
                case 100:
                    setLoadProgerss(false);
                    break;
                case 102:
                    loadMoreError(true);
                    break;
            }
            MyViewTool.checkCentreError(ct, errCode, data);
        }
        // Runs after every result, success or failure, so the pull indicator and the dialog opened
        // by doAction are always closed.
        onPullDownUpRefreshComplete();
        DismissDialog();
    }

    /**
     * Holds no copy of the data; every method indexes the outer noticeListDomains, so changes
     * there show up after notifyDataSetChanged.
     */
    class WorkGroupNoticeAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return noticeListDomains.size();
        }

        @Override
        public Object getItem(int position)
        {
            return noticeListDomains.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            final WorkGroupNoticeDetailDomain domain = noticeListDomains.get(position);
            ViewHolder holder;
            // A recycled view is reused only if it carries a holder tag; otherwise a fresh row is
            // inflated and its views injected into a new holder.
            if (convertView != null && convertView.getTag() != null)
            {
                holder = (ViewHolder) convertView.getTag();
            }
            else
            {
                holder = new ViewHolder();
                convertView = View.inflate(ct, R.layout.item_msg_workgroup_notice, null);
                ViewUtils.inject(holder, convertView);
                convertView.setTag(holder);
            }

            setHeadImage(holder, domain);

            holder.tv_name.setText(domain.teamName);
            holder.tv_event_summary.setText(domain.eventSummary);
            holder.tv_user_summary.setText(domain.userSummary);
            // Status 2 or 4 shows statusDisplay in place of the button; the listener is cleared
            // because a recycled row may still hold one from another item.
            if (domain.teamUserStatus == 2 || domain.teamUserStatus == 4)
            {
                holder.tv_status.setText(domain.statusDisplay);
                holder.tv_status.setVisibility(View.VISIBLE);
                holder.btn_action.setVisibility(View.GONE);
                holder.btn_action.setOnClickListener(null);
            }
            else
            {
                holder.tv_status.setVisibility(View.GONE);
                holder.btn_action.setVisibility(View.VISIBLE);
                holder.btn_action.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {
                        // Only the first action is sent; a null or empty action list makes the
                        // click do nothing.
                        if (domain.actions != null && !domain.actions.isEmpty())
                        {
                            doAction(domain.actions.get(0), HANDLER_HTTP_APPLY);
                        }
                    }
                });
            }
            // The whole row opens the target of domain.action, whatever the notice's status.
            convertView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    RelUtil.goActivityByAction(ct, domain.action);
                }
            });
            return convertView;
        }

        /**
         * 设置头像
         *
         * @param holder
         * @param domain
         */
        private void setHeadImage(ViewHolder holder, WorkGroupNoticeDetailDomain domain)
        {
            holder.iv_round_head.setVisibility(View.VISIBLE);
            // Both branches set an image, so a recycled row never shows the previous item's head;
            // an empty or null URL falls back to the default icon.
            if (!TextUtils.isEmpty(domain.headImage))
            {
                finalBitmap.display(holder.iv_round_head, domain.headImage, new MyBitmapCallBack(R.drawable.icon_doctor_head));
            }
            else
            {
                holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
            }
        }

        class ViewHolder
        {
            @ViewInject(R.id.ll_parent)
            View ll_parent;

            @ViewInject(R.id.iv_round_head)
            CircleImageView iv_round_head;

            @ViewInject(R.id.tv_name)
            TextView tv_name;


            @ViewInject(R.id.tv_event_summary)
            TextView tv_event_summary;
            @ViewInject(R.id.tv_user_summary)
            TextView tv_user_summary;
            @ViewInject(R.id.tv_status)
            TextView tv_status;
            @ViewInject(R.id.btn_action)
            Button btn_action;
        }
    }

    @Override
    protected void jpushCallBack(Object obj, int type)
    {
        // Either push type reloads page one; obj.toString() is called, so obj must not be null.
        if (PushMessage.InviteDoctor.equals(obj.toString()))
        {
            refresh();
        }
        else if (PushMessage.ConfirmInvite.equals(obj.toString())){
            refresh();
        }
    }

    private void doAction(ActionDomain action, int what)
    {
        // A null action shows an error toast and sends no request.
        if (action == null)
        {
            showTostError("服务器生病了");
        }
        else
        {
            // The dialog shown here is closed by DismissDialog at the end of handleHttpResult.
            showDialog(false);
            Http2Service.doHttp(HttpResultDomain.class, action, null, this, what);
        }
    }


    /**
     * 有修改，进行修改界面
     *
     * @param event
     */
    @Subscriber(tag = "eventbus_update_workgroupnotice")
    public void refreshUI(BaseEvent event)
    {
        if (event.getMessage() != null)
        {
            if (event.getMessage() instanceof Integer)
            {
                Integer msg = (Integer) event.getMessage();
                // Only an Integer message equal to 1 sets the inherited needRefresh flag; other
                // values and types are ignored, and nothing reloads here directly.
                if (msg == 1)
                {
                    needRefresh = true;
                }
            }
        }
    }
}
