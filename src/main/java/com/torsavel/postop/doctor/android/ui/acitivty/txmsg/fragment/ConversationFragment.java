/*
 * Builds the message tab's list from the local conversation table and the server's reply to
 * actionDomain, which is also cached under that action. A request goes out when the tab is created
 * and on refresh. On success, new server groups get local rows, the reply is saved, and
 * updateConversationList merges server fields into local rows, keeps only groups the server still
 * lists, and adds one workspace entry, the notices and the assistant before sorting. On failure
 * the cached reply is used instead. IM events rebuild from the table alone, and refresh events go
 * to the server.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.chat.domain.NoticeOtherDomain;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.ActionToDataTable;
import com.torsavel.postop.doctor.android.dao.CommOrmDBDAO;
import com.torsavel.postop.doctor.android.domain.msg.qiyu.SukangAssistantDomain;
import com.torsavel.postop.doctor.android.events.BaseEvent;
import com.torsavel.postop.doctor.android.txim.adapter.ConversationAdapter;
import com.torsavel.postop.doctor.android.txim.model.ConversationDomain;
import com.torsavel.postop.doctor.android.txim.model.GroupInfo;
import com.torsavel.postop.doctor.android.txim.model.NomalConversation;
import com.torsavel.postop.doctor.android.txim.model.TypeConversation;
import com.torsavel.postop.doctor.android.txim.model.http.HttpResultMsgTXDomain;
import com.torsavel.postop.doctor.android.txim.utils.ChatConstant;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseListFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;
import com.tencent.TIMConversationType;
import com.tencent.TIMManager;

import org.simple.eventbus.Subscriber;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 消息标签：会话列表。本地会话表（腾讯IM消息写入）合上服务器的群列表、工作组、系统通知、工作组通知和小助手。
 */
public class ConversationFragment extends BaseListFragment {

	/**
	 * HTTP_INIT shows and clears the load progress; HTTP_REFRESH, used by pull down and the
	 * refresh events, does not.
	 */
	private static final int HTTP_INIT = 100;
	private static final int HTTP_REFRESH = 101;

	@ViewInject(R.id.tv_title_info)
	TextView tv_title_info;
	@ViewInject(R.id.iv_right)
	ImageView iv_right;

	private ActionDomain actionDomain;
	private HttpResultMsgTXDomain resultDomain;
	private ConversationAdapter adapter;
	/** 列表显示的会话，适配器持有同一个对象 */
	private List<ConversationDomain> conversationList = new ArrayList<ConversationDomain>();
	/** 服务器的工作组列表，点工作组时带给 WorkGroupConversationsActivity */
	private ArrayList<ConversationDomain> workList = new ArrayList<ConversationDomain>();
	/**
	 * Set when the first request starts and cleared by any reply, so onFragmentVisible does not
	 * send a second request meanwhile.
	 */
	private boolean isLoading = false;

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_conversation, null);
	}

	@Override
	protected boolean intentData() {
		// The same action serves as the request and as the key of the cached reply.
		actionDomain = commDBDAO.getActionDomainByRel(RelUtil.DR_IM_MSG);
		return true;
	}

	@Override
	protected void initUI() {
		super.initUI();
		registerEventBus();
		tv_title_info.setText("消息");
		// The adapter shares conversationList, so the list is changed in place with clear and add
		// and never reassigned.
		adapter = new ConversationAdapter(ct, R.layout.tx_item_conversation, conversationList);
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// NomalConversation rows open their own action. The other rows are chosen by
				// groupId: the workspace entry gets workList, the support entry opens the
				// assistant chat, and notices follow their action.
				ConversationDomain conversation = conversationList.get(position);
				if (conversation instanceof NomalConversation) {
					conversation.navToDetail(ct, conversation.action);
				} else if (ChatConstant.WORKSPACE.equals(conversation.groupId)) {
					conversation.navToDetail(ct, workList);
				} else if (ChatConstant.SUPPORT.equals(conversation.groupId)) {
					MyViewTool.goSupportChat(getActivity());
				} else {
					RelUtil.goActivityByAction(ct, conversation.action);
				}
			}
		});
		actualListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Each conversation handles its own long click, with this fragment passed for
				// callbacks.
				conversationList.get(position).longClickTo(getActivity(), ConversationFragment.this);
				return true;
			}
		});
		// 首页一打开就取会话列表：其他界面要用小助手（ChatConstant.suKang）
		isLoading = true;
		loadInitData();
	}

	@Override
	public void onFragmentVisible(boolean isUpdate) {
		// There are three cases. With no reply yet and none pending, the first request is sent.
		// With a reply in hand, the list is rebuilt from the local table without the network.
		// While a request is in flight, nothing happens.
		if (resultDomain == null && !isLoading) {
			isLoading = true;
			loadInitData();
		} else if (resultDomain != null) {
			updateConversationList();
		}
	}

	@Override
	protected void loadInitData() {
		loadHttpData(HTTP_INIT);
	}

	@Override
	protected void loadNewData() {
		loadHttpData(HTTP_REFRESH);
	}

	@Override
	protected void loadMoreData() {
	}

	@Override
	public void refresh() {
		super.refresh();
		loadNewData();
	}

	/**
	 * 向服务器要会话列表，带上本地会话的 groupIds
	 */
	private void loadHttpData(int what) {
		Map<String, String> params = null;
		// Without local conversations the request carries no parameters.
		String peers = commDBDAO.getConversationPeers();
		if (!TextUtils.isEmpty(peers)) {
			params = new HashMap<String, String>();
			params.put("groupIds", peers);
		}
		resetLoadState();
		if (what == HTTP_INIT) {
			setLoadProgerss(true);
		}
		Http2Service.doHttp(HttpResultMsgTXDomain.class, actionDomain, params, this, what);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Whatever the result, the refresh state, the dialog and isLoading are cleared first, so a
		// failed request can be retried.
		onPullDownUpRefreshComplete();
		dismissDialog();
		isLoading = false;
		if (errCode == 0) {
			loadResult(data, what);
		} else {
			// 网络失败时用上次存下的列表
			loadResult(cachedResult(), what);
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	private void loadResult(Object data, int what) {
		if (what == HTTP_INIT) {
			setProgerssDismiss();
		}
		// data is null when the request failed and nothing was cached; only the progress is
		// stopped and the list is kept.
		if (data == null) {
			if (what == HTTP_INIT) {
				setLoadProgerss(false);
			}
			return;
		}
		HttpResultMsgTXDomain tempResultDomain = (HttpResultMsgTXDomain) data;
		if (tempResultDomain.apiStatus == 0 && tempResultDomain.data != null) {
			// addNewGroups compares against the cached reply, so it must run before save
			// overwrites that cache; after save, last and now would match and no group would count
			// as new.
			addNewGroups(cachedResult(), tempResultDomain);
			CommOrmDBDAO.getInstance().save(actionDomain, data);
			// resultDomain changes only on a good reply; after a bad one the previous list stays.
			resultDomain = tempResultDomain;
			setUI();
		} else {
			showTostError(tempResultDomain.info);
		}
	}

	/**
	 * 上次存下的会话列表，没有时为 null
	 */
	private HttpResultMsgTXDomain cachedResult() {
		ActionToDataTable actd = CommOrmDBDAO.getInstance().getDataByAction(actionDomain);
		// The stored data is turned back into a reply object; with no stored row the result is
		// null.
		return actd == null ? null : GsonUtil.toDomain(actd.data, HttpResultMsgTXDomain.class);
	}

	/**
	 * 服务器列表里的群和工作组
	 */
	private static List<NomalConversation> groups(HttpResultMsgTXDomain result) {
		// Group chats come first, then workspaces; a null reply or null lists give an empty
		// result.
		List<NomalConversation> groups = new ArrayList<NomalConversation>();
		if (result != null && result.data != null) {
			if (result.data.groupList != null) {
				groups.addAll(result.data.groupList);
			}
			if (result.data.workList != null) {
				groups.addAll(result.data.workList);
			}
		}
		return groups;
	}

	/**
	 * 上次列表里没有、本地也还没有的群：建一条无消息的会话。
	 * 上次列表里已有而本地没有的，是删掉的聊天，等它来了新消息再有会话。
	 */
	private void addNewGroups(HttpResultMsgTXDomain last, HttpResultMsgTXDomain now) {
		List<NomalConversation> lastGroups = groups(last);
		// The leading comma lets the first id in peers match the ",id," pattern like the ids after
		// it.
		String peers = "," + commDBDAO.getConversationPeers();
		for (NomalConversation group : groups(now)) {
			// Example: with last {A, B}, now {A, B, C} and local A, only C gets a conversation; B
			// stays out because it was listed last time.
			if (!lastGroups.contains(group) && !peers.contains("," + group.groupId + ",")) {
				// The new local row is built from the IM SDK's group conversation for that id.
				commDBDAO.insertConversationFromTIMConversation(
						TIMManager.getInstance().getConversation(TIMConversationType.Group, group.groupId));
			}
		}
	}

	@Override
	protected void setUI() {
		// 小助手（七鱼客服）
		ChatConstant.suKang = resultDomain.data.qiyu;
		final ActionDomain menuAction = resultDomain.data.menuAction;
		// The right icon shows only when the reply has a menu action; the click listener is set
		// either way.
		iv_right.setVisibility(menuAction == null ? View.GONE : View.VISIBLE);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RelUtil.goActivityByAction(ct, menuAction);
			}
		});
		updateConversationList();
	}

	/**
	 * 用本地会话表和服务器的列表重建会话列表
	 */
	public void updateConversationList() {
		// There is nothing to merge until a reply has arrived.
		if (resultDomain == null) {
			return;
		}
		List<NomalConversation> httpList = groups(resultDomain);
		// workList is refilled in place, so the list passed to the workspace screen matches this
		// reply.
		workList.clear();
		if (resultDomain.data.workList != null) {
			workList.addAll(resultDomain.data.workList);
		}
		for (NomalConversation httpConversation : httpList) {
			// Registers every listed group, not only those with local rows; the header is the
			// first in headerList, or null when there is none.
			GroupInfo.getInstance().putGroupProfile("Public", httpConversation.groupId, httpConversation.groupName,
					httpConversation.headerList == null || httpConversation.headerList.isEmpty() ? null : httpConversation.headerList.get(0));
		}
		// 本地会话补上服务器的名称、头像、动作；服务器不再给的会话不显示
		List<ConversationDomain> localList = commDBDAO.getConversations();
		List<ConversationDomain> groupConversations = new ArrayList<ConversationDomain>();
		List<ConversationDomain> workConversations = new ArrayList<ConversationDomain>();
		// Each local row is matched to the server list by groupId with a linear search; a local
		// groupId must not be null.
		for (ConversationDomain local : localList) {
			NomalConversation httpConversation = null;
			for (NomalConversation element : httpList) {
				if (local.groupId.equals(element.groupId)) {
					httpConversation = element;
					break;
				}
			}
			if (httpConversation == null) {
				continue;
			}
			// Server fields are merged into the local row, which is then filed by groupType.
			local.setService2Db(httpConversation);
			if (local.groupType == ChatConstant.GROUP_TYPE_WORKSPACE_CHAT) {
				workConversations.add(local);
			} else {
				groupConversations.add(local);
			}
		}
		// The merged rows are written back to the table in two batches.
		commDBDAO.updateConversationList(groupConversations);
		commDBDAO.updateConversationList(workConversations);

		// The list is rebuilt in this order: groups, one workspace entry, system notice, work
		// group notice and assistant; updateConversationOrder then sorts it.
		conversationList.clear();
		conversationList.addAll(groupConversations);
		if (!workConversations.isEmpty()) {
			// All workspace chats collapse into one entry, added only when there is at least one.
			conversationList.add(new TypeConversation(workConversations, ChatConstant.WORKSPACE));
		}
		addNotice(resultDomain.data.sysNotice, "sys_info");
		addNotice(resultDomain.data.teamVerifyNotice, ChatConstant.WORKGROUP_INFO);
		SukangAssistantDomain qiyu = resultDomain.data.qiyu;
		if (qiyu != null) {
			// The assistant gets an unread count of 0, and its time string goes through parseTime.
			TypeConversation support = new TypeConversation(qiyu.content, parseTime(qiyu.time), ChatConstant.SUPPORT, 0, qiyu.action);
			support.name = qiyu.title;
			support.groupName = qiyu.title;
			support.groupNameInfo = qiyu.subTitle;
			if (!TextUtils.isEmpty(qiyu.headImage)) {
				support.headerList = Collections.singletonList(qiyu.headImage);
			}
			conversationList.add(support);
		}
		updateConversationOrder();
	}

	private void addNotice(NoticeOtherDomain notice, String type) {
		if (notice != null) {
			conversationList.add(new TypeConversation(notice.msg, notice.time, type, notice.msgCnt, notice.action));
		}
	}

	private long parseTime(String time) {
		try {
			// A time that is null or not a number, such as "abc", becomes 0.
			return Long.parseLong(time);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * 置顶或取消置顶后重新排序
	 */
	public void updateConversationOrder() {
		// CommUtil.getConversationOrder runs over the list before the sort, which uses
		// ConversationDomain's natural order.
		CommUtil.getConversationOrder(ct, conversationList);
		Collections.sort(conversationList);
		setAdapter(false);
	}

	/**
	 * 会话已从数据库删除，从列表去掉
	 */
	public void deleteConversation(String groupId) {
		Iterator<ConversationDomain> iterator = conversationList.iterator();
		while (iterator.hasNext()) {
			// Every entry with that groupId is removed, not only the first.
			if (groupId.equals(iterator.next().groupId)) {
				iterator.remove();
			}
		}
		setAdapter(false);
	}

	/**
	 * 清掉系统通知等的小红点
	 */
	public void updateRedPoint(String type) {
		for (ConversationDomain conversation : conversationList) {
			// Only the first matching entry with unread messages is cleared; if there is none,
			// nothing is redrawn.
			if (type.equals(conversation.groupId) && conversation.unreadCount > 0) {
				conversation.unreadCount = 0;
				setAdapter(false);
				return;
			}
		}
	}

	@Override
	protected void setAdapter(boolean hasmore) {
		// The argument is always false because the list has no load more.
		super.setAdapter(false);
		if (conversationList.isEmpty()) {
			showEmptyMessage("暂无消息");
		} else {
			hideEmptyMessage();
		}
		adapter.notifyDataSetChanged();
		// Each redraw also refreshes the message tab badge when the host is MainTabActivity.
		if (getActivity() instanceof MainTabActivity) {
			((MainTabActivity) getActivity()).setMsgNum();
		}
	}

	@Subscriber(tag = EventBusUtil.GET_NEW_IM_MESSAGE_FOR_CONVERSATION)
	public void onNewMessage(BaseEvent event) {
		// A new IM message rebuilds the list from the local table and the last reply, without a
		// request.
		updateConversationList();
	}

	@Subscriber(tag = EventBusUtil.EVENTBUS_REFRESH_CONVERSATIONFRAGMENT)
	public void onRefreshEvent(BaseEvent event) {
		// This event and the two notice events below fetch a new reply from the server.
		refresh();
	}

	@Subscriber(tag = EventBusUtil.EVENTBUS_REFRESH_CONVERSATIONFRAGMENT_SYSNOTICECOUNT)
	public void onSysNoticeEvent(BaseEvent event) {
		refresh();
	}

	@Subscriber(tag = EventBusUtil.EVENTBUS_REFRESH_CONVERSATIONFRAGMENT_WORKGROUPNOTICECOUNT)
	public void onWorkGroupNoticeEvent(BaseEvent event) {
		refresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with registerEventBus in initUI.
		unRegisterEventBus();
	}
}
