/*
 * Builds the doctor's list of chat sessions. It asks the server for group, workspace and
 * system-notice data, merges that with the sessions stored in the local database, and shows the
 * result with pinned sessions first. Control runs from onFragmentVisible or refresh into
 * loadHttpSessionData, then handleHttpResult, then loadInit or loadDown, then setUI, updateMsgList
 * and setAdapter. A failed request falls back to the last response cached for the same action.
 * Static flags in CommUtil let other screens ask for a local rebuild or a new HTTP call, and the
 * workspace and system-notice entries each show as one synthetic row.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.msg;

import android.content.Intent;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.NoticeOtherDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.service.HttpResultMsgMainDomain;
import com.torsavel.postop.doctor.android.business.chat.view.adpter.SessionAdapter;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.ActionToDataTable;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.dao.CommOrmDBDAO;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息聊天记录
 */
public class MsgFragment extends BaseListFragment {

    /**
     * Action resolved in intentData; it is both the HTTP request descriptor and the key of the
     * offline response cache.
     */
    ActionDomain actionDomain;
    private SessionAdapter adapter;

    /**
     * Last response accepted by loadInit or loadDown, possibly read back from the cache; while it
     * is null, onFragmentVisible starts the first load.
     */
    HttpResultMsgMainDomain resultDomain;
    /**
     * The rows actually shown by the adapter: merged DB sessions with pinned ones moved to the
     * front.
     */
    private List<ChatSessionDomain> dbMsgDomains;
    List<ChatSessionDomain> deleteAlreadyDbMsgDomains;
    @ViewInject(R.id.iv_left)
    View iv_left;
    @ViewInject(R.id.iv_right)
    ImageView iv_right;
    @ViewInject(R.id.ll_empty)
    View ll_empty;
    LinearLayout ll_group, ll_my_notice;
    TextView tv_group_num, tv_my_notice_content, tv_my_notice_time, tv_notice_num;


    @ViewInject(R.id.tv_title_info)
    TextView tv_title_info;

    /**
     * Group sessions from the latest response; deleteDBDomain replaces null with an empty list.
     */
    private List<ChatSessionDomain> msgDomains;
    /**
     * Sessions belonging to the workspace row; passed to WorkspaceListActivity and null when the
     * server returned no workspace entries.
     */
    private ArrayList<ChatSessionDomain> dbWorkspaceDomains;
    private List<ChatSessionDomain> msgWorkspaceDomains;
    /**
     * Kept across refreshes, so a response without sysNotice still leaves the previous notice row
     * in place.
     */
    private NoticeOtherDomain sysNoticeDomain;
    public boolean needRefresh;

    /**
     * Only ever set to true in this class, when the first load starts, so it means the first load
     * has been started, not that a request is in flight.
     */
    public boolean isLoading = false;

    @Override
    protected void initUI() {
        super.initUI();
        iv_left.setVisibility(View.GONE);
        iv_right.setImageResource(R.drawable.btn_msg_my_group_xml);
        initTitle();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Another screen sets the flag (see removeWorkspace); the rebuild is local and happens
        // only once the first load has begun.
        if (CommUtil.IS_REFRESH_MSG_FRAGMENT && isLoading) {
            CommUtil.IS_REFRESH_MSG_FRAGMENT = false;
            updateMsgList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void initTitle() {
        tv_title_info.setText("消息中心");
    }

    @Override
    protected void loadInitData() {
        // Request code 100 marks the first load: it shows the progress view, and its error path
        // also clears the pull-down state.
        loadHttpSessionData(100);
    }

    ActionDomain menuAction;

    /**
     * Sends the ids of locally known sessions so the server can answer for them; httpWhat is 100
     * for the first load and 101 for a pull-down refresh.
     */
    private void loadHttpSessionData(int httpWhat) {
        if (commDBDAO == null) {
            commDBDAO = CommDBDAO.getInstance();
        }
        List<ChatSessionDomain> sessions = commDBDAO.getSessions();
        Map<String, String> params = null;
        StringBuffer sessionIdsBuffer = new StringBuffer();
        for (ChatSessionDomain chatSessionDomain : sessions) {
            // The synthetic rows have no server group, so they are left out. For DB ids a,
            // workspace, b the buffer becomes "a,b," with a trailing comma.
            if (!"workspace".equals(chatSessionDomain.ThreadId) && !"sys_info".equals(chatSessionDomain.ThreadId)) {
                sessionIdsBuffer.append(chatSessionDomain.ThreadId);
                sessionIdsBuffer.append(",");
            }
        }
        String sessionIds = sessionIdsBuffer.toString();
        resetLoadState();
        if (httpWhat == 100) {
            setLoadProgerss(true);
        }
        // With no real sessions in the DB, params stays null and the request goes out with no
        // groupIds.
        if (!TextUtils.isEmpty(sessionIds)) {
            params = new HashMap<>();
            params.put("groupIds", sessionIds);
        }

        // The reply comes back through handleHttpResult with httpWhat as its what code.
        Http2Service.doHttp(HttpResultMsgMainDomain.class, actionDomain, params, MsgFragment.this, httpWhat);
    }

    @Override
    protected void setUI() {
        // A response with no data changes nothing on screen, although loadInit has already stored
        // it.
        if (resultDomain.data == null) {
            return;
        }
        msgDomains = resultDomain.data.groupList;
        msgWorkspaceDomains = resultDomain.data.workList;
        menuAction = resultDomain.data.menuAction;
        updateMsgList();

        MainTabActivity mainTabActivity = (MainTabActivity) getActivity();
        if (mainTabActivity.NOW_ITEM == 1) {
        }
    }

    /**
     * Ensures both server lists exist before the tab activity recounts unread messages for its
     * badge.
     */
    private void updateUnReadMsg() {
        if (msgDomains == null) {
            msgDomains = new ArrayList<>();
        }
        if (msgWorkspaceDomains == null) {
            msgWorkspaceDomains = new ArrayList<>();
        }
        ((MainTabActivity) getActivity()).setMsgNum();
    }

    /**
     * Upsert by ThreadId, used for the synthetic workspace and sys_info rows that updateMsgList
     * rebuilds on each pass.
     */
    private void checkIsExistAndUpdateDb(ChatSessionDomain session) {
        if (commDBDAO.getSessionById(session.ThreadId) != null) {
            commDBDAO.updateSessionDomain(session);
        } else {
            commDBDAO.insertSessionDomain(session);
        }
    }

    @Override
    protected void setAdapter(boolean hasmore) {
        // Always passes false, so the base list never offers load-more; loadMoreData has nothing
        // to do.
        super.setAdapter(false);
        if (dbMsgDomains == null) {
            dbMsgDomains = new ArrayList<ChatSessionDomain>();
        }
        if (dbMsgDomains.size() < 1) {
            ll_empty.setVisibility(View.VISIBLE);
        } else {
            ll_empty.setVisibility(View.GONE);
        }

        // The adapter is made once and then given the new list, which keeps the list view's scroll
        // position on rebuilds.
        if (adapter == null) {
            adapter = new SessionAdapter(ct, dbMsgDomains);
            actualListView.setAdapter(adapter);
        } else {
            adapter.setList(dbMsgDomains);
            adapter.notifyDataSetChanged();
        }
        // If the workspace screen is open, it gets the freshly merged workspace sessions too.
        WorkspaceListActivity activity = GoGoActivityManager.getActivityManager().getActivity(WorkspaceListActivity.class);
        if (activity != null) {
            activity.updateSession(dbWorkspaceDomains);
        }

        // 右上角菜单
        iv_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // menuAction comes from the last response and is null until one has been accepted.
                if (menuAction == null)
                    showTost("服务器打瞌睡了");
                else
                    RelUtil.goActivityByAction(ct, menuAction);
            }
        });

        // Listeners are set again on every setAdapter call; each new one replaces the previous
        // one.
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long line) {
                final ChatSessionDomain chatSessionDomain = adapter.getItem(position);
                if (!"workspace".equals(chatSessionDomain.ThreadId) && !"sys_info".equals(chatSessionDomain.ThreadId)) {
                    // Unread state is cleared only in memory and on the visible badge; the DB
                    // record is not updated here.
                    if (chatSessionDomain.UnreadCount > 0) {
                        chatSessionDomain.UnreadCount = 0;
                        view.findViewById(R.id.tv_msg_num).setVisibility(View.GONE);
                    }
                    MyViewTool.goGroupChat(chatSessionDomain.action, ct);
                } else if ("sys_info".equals(chatSessionDomain.ThreadId)) {
                    if (sysNoticeDomain != null)
                        RelUtil.goActivityByAction(ct, sysNoticeDomain.action);
                } else {
                    // Any row that is neither a group nor sys_info is the workspace row, which
                    // opens the list of its sessions.
                    Intent in = new Intent(ct, WorkspaceListActivity.class);
                    in.putExtra(CommUtil.EXTRA_HTTPRESULT, dbWorkspaceDomains);
                    IntentTool.startActivity(ct, in);
                }
            }
        });
        actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent,
                                           View view, final int position, long id) {
                final ChatSessionDomain chatSessionDomain = adapter.getItem(position);
                String isTop = "置顶聊天";
                View.OnClickListener topOnclick;
                // A positive OrderDate marks a pinned session; unpinning stores 0, pinning stores
                // the current time.
                if (chatSessionDomain.OrderDate > 0) {
                    isTop = "取消置顶";
                    topOnclick = new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            commDBDAO.updateSessionOrderDate(chatSessionDomain.ThreadId, 0);
                            commDBDAO.getSessionById(chatSessionDomain.ThreadId);
                            updateMsgList();
                        }
                    };
                } else {
                    topOnclick = new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Pinning moves the row to the top of the current list directly,
                            // keeping the server fields through setService2Db, instead of
                            // rebuilding the whole list.
                            commDBDAO.updateSessionOrderDate(chatSessionDomain.ThreadId, System.currentTimeMillis());
                            final ChatSessionDomain session = commDBDAO.getSessionById(chatSessionDomain.ThreadId);
                            dbMsgDomains.remove(position);
                            session.setService2Db(chatSessionDomain);
                            dbMsgDomains.add(0, session);
                            setAdapter(false);
                        }
                    };
                }
                // The synthetic rows can only be pinned or unpinned; only real group sessions also
                // offer deletion.
                if ("sys_info".equals(chatSessionDomain.ThreadId)) {
                    DialogHelper.getCenterOneButtonDialog(ct, isTop, topOnclick);
                } else if ("workspace".equals(chatSessionDomain.ThreadId)) {
                    DialogHelper.getCenterOneButtonDialog(ct, isTop, topOnclick);
                } else {
                    DialogHelper.getCenterTwoButtonDialog(ct, isTop, "删除该聊天", topOnclick, new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            // Removes the session from the DB, then rebuilds the list from the DB
                            // and the last response, so the row disappears.
                            commDBDAO.delSessionByGroup(chatSessionDomain.ThreadId);
                            if ("workspace".equals(chatSessionDomain.ThreadId)) {
                                for (ChatSessionDomain element : dbWorkspaceDomains) {
                                    commDBDAO.delSessionByGroup(element.ThreadId);
                                }
                            }
                            updateMsgList();
                        }
                    });
                }
                return true;
            }
        });
    }

    /**
     * Called with an index into dbWorkspaceDomains; the flag makes onResume rebuild this list when
     * the fragment comes back into view.
     */
    public void removeWorkspace(int position) {
        if (dbWorkspaceDomains != null) {
            if (dbWorkspaceDomains.size() > 0) {
                dbWorkspaceDomains.remove(position);
                CommUtil.IS_REFRESH_MSG_FRAGMENT = true;
            }
        }
    }

    /**
     * Type "workspace" clears the workspace row's unread flag; any other type clears the sys_info
     * row's flag. The list is redrawn only if something was unread.
     */
    public void updateRedPoint(String type) {
        if ("workspace".equals(type)) {
            // Stops at the first workspace row with unread messages, since only one synthetic
            // workspace row exists.
            for (ChatSessionDomain element : dbMsgDomains) {
                if ("workspace".equals(element.ThreadId) && element.UnreadCount > 0) {
                    element.UnreadCount = 0;
                    setAdapter(false);
                    return;
                }
            }
        } else {
            for (ChatSessionDomain element : dbMsgDomains) {
                if ("sys_info".equals(element.ThreadId)) {
                    if (element.UnreadCount > 0) {
                        element.UnreadCount = 0;
                        setAdapter(false);
                    }
                }
            }
        }
    }

    @Override
    public void onFragmentVisible(boolean isUpdate) {
        if (resultDomain != null) {


        }
        // Lazy first load: it runs only the first time the fragment becomes visible with no data
        // and no load started.
        if (resultDomain == null && !isLoading) {
            isLoading = true;
            loadInitData();
        }

    }

    /**
     * Handles a first-load result, whether fresh or read from the cache. Null, as when no cache
     * exists, is ignored.
     */
    public void loadInit(Object data) {
        if (data != null) {
            // Assigned before the status check, so even a response with an error status stops
            // onFragmentVisible from loading again.
            resultDomain = (HttpResultMsgMainDomain) data;
            if (resultDomain.apiStatus == 0) {
                if (resultDomain.data != null) {
                    // Only successful responses carrying data replace the cached copy for this
                    // action.
                    CommOrmDBDAO.getInstance().save(actionDomain, data);
                }
                setUI();
                // The progress view closes 200 ms after setUI has started filling the list.
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setProgerssDismiss();
                    }
                }, 200);
            } else {
                setLoadProgerss(false);
                closePullDownRefresh();
                showTostError(resultDomain.info);
            }
        }
    }

    /**
     * Holds a refresh result until its status is checked, so a failed refresh leaves resultDomain
     * as it was.
     */
    HttpResultMsgMainDomain tempResultDomain;

    public void loadDown(Object data) {
        if (data != null) {
            tempResultDomain = (HttpResultMsgMainDomain) data;

            if (tempResultDomain.apiStatus == 0) {
                if (tempResultDomain.data != null) {
                    CommOrmDBDAO.getInstance().save(actionDomain, data);
                }
                resultDomain = tempResultDomain;
                setUI();
            } else {
                showTostError(tempResultDomain.info);
            }

        }
    }

    /**
     * errCode 0 dispatches by request code. Any other code replays the cached response for the
     * same request, then reports the error.
     */
    @Override
    public void handleHttpResult(int errCode, int what, Object data) {
        onPullDownUpRefreshComplete();
        dismissDialog();
        if (errCode == 0) {
            switch (what) {
                case 100:
                    loadInit(data);
                    break;
                case 101:
                    loadDown(data);
                    break;
                default:
                    break;
            }
        } else {
            HttpResultMsgMainDomain cachedResult = null;
            // The cached copy is stored as JSON and parsed back into the response type here.
            ActionToDataTable actd = CommOrmDBDAO.getInstance().getDataByAction(actionDomain);
            if (actd != null)
                cachedResult = GsonUtil.toDomain(actd.data, HttpResultMsgMainDomain.class);

            // For the first load the progress and pull-down states must be closed here, because
            // loadInit does not close them when the cache is empty.
            if (100 == what) {
                setLoadProgerss(false);
                closePullDownRefresh();
                loadInit(cachedResult);
            } else if (101 == what) {
                loadDown(cachedResult);
            }

            MyViewTool.checkCentreError(ct, errCode, data);
        }
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.fragment_main_msg, null);
        return root;
    }

    @Override
    protected void loadMoreData() {

    }

    /**
     * Pull-down refresh uses request code 101, which skips the full-screen progress view.
     */
    @Override
    protected void loadNewData() {
        resetLoadState();
        loadHttpSessionData(101);
    }

    @Override
    public void refresh() {
        super.refresh();
        loadNewData();
    }

    /**
     * Rebuilds the shown list from the DB and the last server lists. If another screen set the
     * HTTP flag, it fetches from the server instead; that reply calls back in here.
     */
    public void updateMsgList() {
        if (CommUtil.IS_REFRESH_MSG_FRAGMENT_HTTP) {
            CommUtil.IS_REFRESH_MSG_FRAGMENT_HTTP = false;
            loadHttpSessionData(101);
        } else {
            // Type 1 merges the workspace sessions and returns null when the server sent none.
            dbWorkspaceDomains = (ArrayList<ChatSessionDomain>) mergeSessionList(msgWorkspaceDomains, deleteDBDomain(), 1);
            // 工作组
            if (dbWorkspaceDomains != null && dbWorkspaceDomains.size() > 0) {
                // The summary row takes its date and snippet from the first workspace session; it
                // is marked unread with a count of 1 if any child session has unread messages.
                ChatSessionDomain workspaceDomain = new ChatSessionDomain(dbWorkspaceDomains.get(0).Date, "workspace", dbWorkspaceDomains.get(0).Snippet);
                for (ChatSessionDomain element : dbWorkspaceDomains) {
                    if (element.UnreadCount > 0) {
                        workspaceDomain.UnreadCount = 1;
                        break;
                    }
                }
                checkIsExistAndUpdateDb(workspaceDomain);
            } else {
                // With no workspace sessions, the stored summary row is deleted so it no longer
                // appears.
                if (commDBDAO.getSessionById("workspace") != null) {
                    commDBDAO.delSessionByGroup("workspace");
                }
            }
            // 系统通知
            if (resultDomain != null && resultDomain.data != null) {
                // Taken only when the current response carries data; otherwise the previous notice
                // is reused.
                sysNoticeDomain = resultDomain.data.sysNotice;
            }
            if (sysNoticeDomain != null) {
                ChatSessionDomain sysNoticeSession = new ChatSessionDomain(sysNoticeDomain.time, "sys_info", sysNoticeDomain.msg);
                if (sysNoticeDomain.msgCnt > 0) {
                    sysNoticeSession.UnreadCount = 1;
                }
                checkIsExistAndUpdateDb(sysNoticeSession);
            }
            // deleteDBDomain runs again after the upserts above, so the new workspace and sys_info
            // rows are included in this merge.
            dbMsgDomains = mergeSessionList(msgDomains, deleteDBDomain(), 0);

            // 获取置顶聊天
            List<ChatSessionDomain> topSessions = commDBDAO.getSessionsByOrderDate();
            // Pinned rows are sorted by the DAO; any merged row with a pinned ThreadId is dropped,
            // its server fields are copied onto the pinned record, and then all pinned records go
            // in front.
            if (dbMsgDomains != null && dbMsgDomains.size() != 0) {
                // Walks backwards so that removing by index does not skip the next element.
                for (int i = dbMsgDomains.size() - 1; i >= 0; i--) {
                    ChatSessionDomain chatSessionDomain = dbMsgDomains.get(i);
                    for (ChatSessionDomain topSessionDomain : topSessions) {
                        if (chatSessionDomain.ThreadId.equals(topSessionDomain.ThreadId)) {
                            topSessionDomain.setService2Db(chatSessionDomain);
                            dbMsgDomains.remove(i);
                            break;
                        }
                    }
                }
                // Every pinned DB session is prepended, even one that had no match in the merged
                // list. This only happens when the merged list is non-empty.
                dbMsgDomains.addAll(0, topSessions);
            }
            setAdapter(false);

            updateUnReadMsg();
        }
    }

    /**
     * Copies server fields onto the DB sessions whose ThreadId equals a server groupId, names the
     * synthetic rows when type is not 1, and drops rows still lacking a groupName.
     */
    private List<ChatSessionDomain> mergeSessionList(List<ChatSessionDomain> httpList, List<ChatSessionDomain> tempDbMsgDomains, int type) {
        if (type == 1) {// 判断工作组，当工作组为空，默认不显示
            if (httpList == null || httpList.size() == 0) {
                return null;
            }
        }
        // When deleteDBDomain returns null, an empty list is used instead.
        if (tempDbMsgDomains == null) {
            tempDbMsgDomains = new ArrayList<>();
        }

        if (tempDbMsgDomains.size() != 0) {
            for (int i = tempDbMsgDomains.size() - 1; i >= 0; i--) {
                ChatSessionDomain dbSessionDomain = tempDbMsgDomains.get(i);
                if (httpList != null && httpList.size() != 0) {
                    for (ChatSessionDomain httpSessionDomain : httpList) {
                        if (dbSessionDomain.ThreadId.equals(httpSessionDomain.groupId)) {
                            dbSessionDomain.setService2Db(httpSessionDomain);
                        }
                    }
                }
                // Only the main list names the synthetic rows. In the workspace merge they keep a
                // null name and are dropped below.
                if (type != 1) {// 类型1为工作组
                    if ("workspace".equals(dbSessionDomain.ThreadId)) {
                        dbSessionDomain.groupName = "工作组";
                    }
                    if ("sys_info".equals(dbSessionDomain.ThreadId)) {
                        dbSessionDomain.groupName = "系统消息";
                    }
                }
                // deleteDBDomain clears every groupName, so a row survives here only if
                // setService2Db or the naming above gives it a name.
                if (TextUtils.isEmpty(dbSessionDomain.groupName)) {
                    tempDbMsgDomains.remove(i);
                }
            }
        }

        ((MainTabActivity) (getActivity())).setMsgNum();
        return tempDbMsgDomains;
    }

    /**
     * 从数据库会话中去掉无组名的会话
     *
     * @return List<ChatSessionDomain>
     */
    private List<ChatSessionDomain> deleteDBDomain() {

        // Server groups and workspace sessions are pooled so that any DB session the server knows,
        // in either list, is kept.
        List<ChatSessionDomain> allList = new ArrayList<>();
        if (msgDomains == null) {
            msgDomains = new ArrayList<>();
        }
        if (msgWorkspaceDomains == null) {
            msgWorkspaceDomains = new ArrayList<>();
        }
        allList.addAll(msgDomains);
        allList.addAll(msgWorkspaceDomains);

        if (allList != null && allList.size() != 0) {
            List<String> sessionIdList = new ArrayList<>();
            for (ChatSessionDomain chatSessionDomain : allList) {
                sessionIdList.add(chatSessionDomain.groupId);
            }
            // The server's group ids are published globally; the list is left unchanged when the
            // server returned nothing.
            CommUtil.SESSIONIDS = sessionIdList;
        }

        ArrayList<ChatSessionDomain> tempDbMsgDomains;
        if (allList != null && allList.size() != 0) {
            // The cast requires getSessions to return an ArrayList. Its elements are modified in
            // place, only within the returned list.
            tempDbMsgDomains = (ArrayList<ChatSessionDomain>) commDBDAO.getSessions();
            for (int i = tempDbMsgDomains.size() - 1; i >= 0; i--) {
                ChatSessionDomain chatSessionDomain = tempDbMsgDomains.get(i);
                for (ChatSessionDomain httpChatSession : allList) {
                    if (chatSessionDomain.ThreadId.equals(httpChatSession.groupId)) {
                        // Server names are borrowed only to decide which DB sessions to keep;
                        // stale ids without a server match end up with no name.
                        chatSessionDomain.groupName = httpChatSession.groupName;
                    }
                }
                if ("workspace".equals(chatSessionDomain.ThreadId)) {
                    chatSessionDomain.groupName = "工作组";
                }

                if ("sys_info".equals(chatSessionDomain.ThreadId)) {
                    chatSessionDomain.groupName = "系统消息";
                }

                if (TextUtils.isEmpty(chatSessionDomain.groupName)) {
                    if (tempDbMsgDomains.size() != 0) {
                        tempDbMsgDomains.remove(i);
                    }
                }
                // The borrowed name is cleared again, so mergeSessionList must set groupName
                // itself for a row to stay.
                chatSessionDomain.groupName = null;
            }
        } else {
            // If the server returned no sessions at all, every DB session is dropped and an empty
            // list is returned.
            tempDbMsgDomains = (ArrayList<ChatSessionDomain>) commDBDAO.getSessions();
            for (int i = tempDbMsgDomains.size() - 1; i >= 0; i--) {
                tempDbMsgDomains.remove(i);
            }
        }


        return tempDbMsgDomains;
    }

    @Override
    protected boolean intentData() {
        // Looks up the stored action for the IM message relation; loadHttpSessionData and the
        // cache use it.
        actionDomain = commDBDAO.getActionDomainByRel(RelUtil.DR_IM_MSG);
        return true;
    }

}
