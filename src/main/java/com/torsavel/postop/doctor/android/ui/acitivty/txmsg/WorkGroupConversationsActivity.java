/*
 * Shows the workspace group-chat conversations stored in the local database as a list that cannot
 * be pulled to refresh. The list is read in intentData, and each local conversation whose
 * identifier matches an entry in the intent's list gets that entry's data through setService2Db.
 * setUI binds the list to a ConversationAdapter, so the screen and the adapter share one list
 * object. intentOneMessage and onResume later update or redraw that shared list, and tapping a row
 * opens its detail page.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.txmsg;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.txim.adapter.ConversationAdapter;
import com.torsavel.postop.doctor.android.txim.model.Conversation;
import com.torsavel.postop.doctor.android.txim.model.ConversationDomain;
import com.torsavel.postop.doctor.android.txim.utils.ChatConstant;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseListFragmentActivity;
import com.torsavel.tx.imlib.presenter.ConversationPresenter;
import com.tencent.TIMConversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class WorkGroupConversationsActivity extends BaseListFragmentActivity {

	private ConversationAdapter adapter;
	private ConversationPresenter presenter;
	public static final String EXTRA_WORKGROUP_LIST = "extra_workgroup_list";
	/**
	 * Work-group conversations passed in through the intent extra; they are only used to update
	 * matching local entries.
	 */
	private List<ConversationDomain> workGroupList = new ArrayList<ConversationDomain>();
	/**
	 * The list the screen shows; the adapter holds this same object, so changing it in place
	 * changes the rows.
	 */
	private List<ConversationDomain> conversationWorkGroupListNew = new ArrayList<ConversationDomain>();
	private ArrayList<TIMConversation> groupListFromTX;
	private ArrayList<String> groupList;
	@ViewInject(R.id.ll_empty)View ll_empty;
	@Override
	protected void initUI() {
		super.initUI();
		actualListView.setDividerHeight(0);
		closePullDownRefresh();
		closePullUpRefresh();
		initTitle();
		setUI();
	}
	
	/**
	 * Swaps in an updated conversation: the first entry equal to it is removed, the new one is
	 * appended, and the list is sorted again. A null argument leaves the list unchanged.
	 */
	public void intentOneMessage(ConversationDomain tempConversation) {
		if(tempConversation!=null){
			Iterator<ConversationDomain> tempIterator = conversationWorkGroupListNew.iterator();
			while (tempIterator.hasNext()) {
				Conversation c = tempIterator.next();
				// Whether two entries match depends on Conversation.equals, not on reference
				// identity.
				if (c.equals(tempConversation)) {
					tempIterator.remove();
					break;
				}
			}
			conversationWorkGroupListNew.add(tempConversation);
			// Sorting puts the new entry where the Conversation ordering places it, not just at
			// the end.
			Collections.sort(conversationWorkGroupListNew);
			reFreshView();
		}
	}
	
	@Override
	public void refresh() {
		super.refresh();
	}

	private void initTitle() {
		MyViewTool.setTitileInfo(this, "工作组", null);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected boolean intentData() {
		// Returning false after finish() tells the caller to stop; true means the local data is
		// ready to show.
		workGroupList = (List<ConversationDomain>) getIntent().getSerializableExtra(EXTRA_WORKGROUP_LIST);
		conversationWorkGroupListNew = commDBDAO.getConversationsByGroupType(ChatConstant.GROUP_TYPE_WORKSPACE_CHAT);
		if(conversationWorkGroupListNew == null || conversationWorkGroupListNew.size()==0){
			 setAdapter(false);
		}else{
			// A non-empty local list with no intent list closes the screen.
			if(workGroupList == null || workGroupList.size()==0){
				finish();
				return false;
			}
			for (Conversation localGroup : conversationWorkGroupListNew) {
				for (Conversation httpGroup : workGroupList) {
					// Each local entry is checked against every intent entry, so every entry with
					// the same identifier is applied, in list order.
					if(localGroup.getIdentify().equals(httpGroup.getIdentify())){
						localGroup.setService2Db(httpGroup);
					}
				}
			}
		}
		return true;
	}
	/**
	 * 该方法不使用，数据由本地数据库加载
	 */
	@Override
	protected void loadInitData() {
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
	}

	@Override
	protected void loadNewData() {
	}
		

	@Override
	protected void loadMoreData() {
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_base_list_third_title);
	}

	@Override
	protected void setUI() {
		// The adapter is given the field's list itself, which is why later in-place edits show up
		// after a notify.
		adapter = new ConversationAdapter(this, R.layout.tx_item_conversation, conversationWorkGroupListNew);
		actualListView.setAdapter(adapter);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position works as an index into the same list the adapter draws, so the row
				// tapped and the item opened stay in step.
				conversationWorkGroupListNew.get(position).navToDetail(WorkGroupConversationsActivity.this,conversationWorkGroupListNew.get(position).action);
			}
		});
		setAdapter(false);
		registerForContextMenu(actualListView);
	}

	/**
	 * 设置数据
	 */
	@Override
	public void setAdapter(boolean hasmore) {
		super.setAdapter(hasmore);
		if (conversationWorkGroupListNew == null) {
			conversationWorkGroupListNew = new ArrayList<ConversationDomain>();
		}
		// The empty view is shown only when the list has no items; any entry hides it.
		if(conversationWorkGroupListNew.size() == 0){
			ll_empty.setVisibility(View.VISIBLE);
		}else{
			ll_empty.setVisibility(View.GONE);
		}
		Collections.sort(conversationWorkGroupListNew);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void jpushCallBack(Object obj, int msgType) {
	}
	
	@Override
	public void onResume() {
		super.onResume();
		reFreshView();
	}

	/**
	 * Only redraws the rows and does not sort, so callers must sort first, as intentOneMessage
	 * does.
	 */
	private void reFreshView() {
		adapter.notifyDataSetChanged();
	}
}
