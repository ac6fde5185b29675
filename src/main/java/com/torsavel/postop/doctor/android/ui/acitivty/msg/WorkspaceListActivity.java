/*
 * Lists the workspace group sessions handed in through the intent, in a plain list with pull
 * refresh turned off. It loads nothing itself: other code keeps it current through updateSession,
 * updateSessionSnippet and clearUnreadNum, and each of these edits sessions and redraws the
 * adapter.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.msg;

import android.os.Bundle;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.doctor.android.business.chat.view.adpter.GroupAdapter;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;

import java.util.ArrayList;

/**
 * 工作组会话列表（容联云时期），点击进入群聊
 */
public class WorkspaceListActivity extends BaseListFragmentActivity {

	private GroupAdapter adapter;
	private ArrayList<ChatSessionDomain> sessions;

	@SuppressWarnings("unchecked")
	@Override
	protected boolean intentData() {
		// The extra is cast without a check; when it is absent the list starts empty, so the
		// adapter never gets null.
		sessions = (ArrayList<ChatSessionDomain>) getIntent().getSerializableExtra(CommUtil.EXTRA_HTTPRESULT);
		if (sessions == null) {
			sessions = new ArrayList<ChatSessionDomain>();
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
		// Both refresh directions are closed because the load methods below do nothing.
		closePullDownRefresh();
		closePullUpRefresh();
		MyViewTool.setTitileInfo(this, "工作组", null);
		setUI();
	}

	@Override
	protected void setUI() {
		adapter = new GroupAdapter(this, sessions);
		actualListView.setAdapter(adapter);
	}

	/**
	 * 消息列表刷新后换上新的工作组会话
	 */
	public void updateSession(ArrayList<ChatSessionDomain> list) {
		// sessions is swapped along with the adapter's list so the snippet and unread updates
		// search the new sessions.
		sessions = list == null ? new ArrayList<ChatSessionDomain>() : list;
		adapter.setList(sessions);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 群里发了新消息，更新该会话的最后一条消息
	 */
	public void updateSessionSnippet(String content, String groupId) {
		for (ChatSessionDomain session : sessions) {
			// Sessions with no ThreadId are skipped, and every session with a matching id is
			// changed, not only the first.
			if (session.ThreadId != null && session.ThreadId.equals(groupId)) {
				session.Snippet = content;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 进入群聊后清掉该会话的未读数
	 */
	public void clearUnreadNum(ChatSessionDomain domain) {
		for (ChatSessionDomain session : sessions) {
			// Matches each session's ThreadId against the given groupId; domain must not be null.
			if (session.ThreadId != null && session.ThreadId.equals(domain.groupId)) {
				session.UnreadCount = 0;
			}
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Data comes only from the intent and the public update methods, so loading, HTTP and push
	 * callbacks are left empty.
	 */
	@Override
	protected void loadInitData() {
	}

	@Override
	protected void loadNewData() {
	}

	@Override
	protected void loadMoreData() {
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

	@Override
	protected void jpushCallBack(Object msg, int flag) {
	}
}
