/*
 * Shows a work group's details: its name, a grid of member doctors, a do-not-disturb switch,
 * clearing of chat history, a shortcut to the group chat and leaving the group. The group data
 * either arrives ready in the intent or is fetched through an ActionDomain with request code 100.
 * All server replies come back through handleHttpResult, which switches on the request code. setUI
 * builds every section from resultDomain.data. The rename and member-removal flows return through
 * updateEditString, and push messages reload or close the screen through jpushCallBack.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.chat.domain.ChatSessionDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.GroupMemberDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.service.HttpResultGroupMemberDomain;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.message.PushMessage;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.doctor.android.domain.patient.BaseEditDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.msg.MyGroupActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientChangeNameActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.ChatActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.SwitchButton;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.MyBitmapCallBack;
import com.torsavel.postop.sdk.android.tool.ViewTool;
import com.tencent.TIMConversationType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 工作组界面
 */
public class WorkspaceDetailActivity extends BaseFragmentActivity {

	/**
	 * Request codes given to Http2Service.doHttp and returned as `what` in handleHttpResult; the
	 * initial load uses the literal 100, so these values must stay distinct from it.
	 */
	public static final int HANDLER_HTTP_MSG = 12;
	public static final int HANDLER_HTTP_CHANGE_NAME = 13;
	public static final int HANDLER_HTTP_OUT_OF_WORKSPACE = 14;
	
	/**
	 * Set only when the intent carries no preloaded result; its presence makes initUI and refresh
	 * fetch the group from the server.
	 */
	private ActionDomain actionDomain;
	/**
	 * Grid position of the last tapped real member; updateEditString removes this index when a
	 * "removeMember" callback arrives, so it must still match the current memberList order.
	 */
	private int deletIndex;
	@ViewInject(R.id.ll_parent)
	View ll_parent;

	/**
	 * Holds the whole group payload; setUI, the adapter and every click handler read
	 * resultDomain.data, so it must be non-null with data before setUI runs.
	 */
	HttpResultGroupMemberDomain resultDomain = null;// 传递的对象
	HttpResultDomain resultSbMsgDomain = null;
	/**
	 * Raised just before the switch is flipped back in code after a failed request, so the
	 * onCheckedChanged that follows is swallowed instead of sending another request.
	 */
	boolean sbMsgErrorFlag =false;
	@Override
	protected boolean intentData() {
		// Two launch modes: a ready result passed as EXTRA_DOMAIN, or an ActionDomain describing
		// how to fetch it; with neither, the screen finishes and returning false stops
		// initialization.
		resultDomain = (HttpResultGroupMemberDomain) this.getIntent().getSerializableExtra(CommUtil.EXTRA_DOMAIN);
		if (resultDomain == null) {
			actionDomain = (ActionDomain) this.getIntent().getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
			if (actionDomain == null) {
				finish();
				return false;
			}
		}
		return true;
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// errCode 0 means the transport succeeded; each result's apiStatus then tells whether the
		// server accepted the request.
		if (errCode == 0) {
			switch (what) {
			case 100:
				// Initial load result: on success the UI is built and the progress indicator
				// dismissed 200 ms later; on failure the screen closes, since setUI cannot run
				// without data.
				resultDomain = (HttpResultGroupMemberDomain) data;
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					// 设置UI
					setUI();
					baseHandler.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							setProgerssDismiss();
						}
					}, 200);
					showTost(resultDomain.info);
				} else {
					showTostError(resultDomain.info);
					finish();
				}
				break;
			case HANDLER_HTTP_MSG:
				resultSbMsgDomain = (HttpResultDomain)data;
				// The switch already shows its new position when the reply arrives; checked means
				// messages are delivered, so disturbFlag becomes its inverse, and the updated
				// member is handed back to the caller through setResult.
				if(resultSbMsgDomain.apiStatus==0){
					currentDomain.disturbFlag = !sb_msg_swith.isChecked();
					Intent in = new Intent();
					in.putExtra(CommUtil.EXTRA_DOMAIN, currentDomain);
					setResult(RESULT_OK, in);
					
					// Mirrors the setting into the locally stored user: imNoticeSwitch holds muted
					// group ids as strings, and the contains checks keep it free of duplicates
					// before the user is saved through commDBDAO.
					UserDomain user = MyViewTool.getUser();
					if(currentDomain.disturbFlag){
						if(!user.imNoticeSwitch.contains(resultDomain.data.groupId+"")){
							user.imNoticeSwitch.add(resultDomain.data.groupId+"");
						}
					}else{
						if(user.imNoticeSwitch.contains(resultDomain.data.groupId+"")){
							user.imNoticeSwitch.remove(resultDomain.data.groupId+"");
						}
					}
					commDBDAO.setUser(user);
				}else{
					// Server rejected the change: the flag is set before the toggle, so the
					// listener ignores this programmatic flip back.
					sbMsgErrorFlag = true;
					sb_msg_swith.toggle();
					showTost(resultSbMsgDomain.info);
				}
				// Re-enabled on both paths because the listener disabled the switch while the
				// request was pending.
				sb_msg_swith.setEnabled(true);
				break;
			case HANDLER_HTTP_OUT_OF_WORKSPACE://退出工作组
				HttpResultDomain tempOutResultDomain  = (HttpResultDomain) data;
				// After leaving, the other live screens are updated: the workspace and group lists
				// are flagged for reload, an open chat is finished and the message tab is
				// refreshed, before this screen closes.
				if(tempOutResultDomain.apiStatus==0){
					MyWorkspaceActivity activity = GoGoActivityManager.getActivityManager().getActivity(MyWorkspaceActivity.class);
					if(activity!=null){
						activity.needRefresh = true;
					}
					
					ChatActivity chatActivity = GoGoActivityManager.getActivityManager().getActivity(ChatActivity.class);
					if(chatActivity!=null){
						chatActivity.finish();
					}
					
					MyGroupActivity myGroupActivity = GoGoActivityManager.getActivityManager().getActivity(MyGroupActivity.class);
					if(myGroupActivity!=null){
						myGroupActivity.needRefresh = true;
					}
					MainTabActivity mainTabActivity = GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
					if(mainTabActivity!=null){
						mainTabActivity.getMsgFragment().refresh();
					}
					finish();
					showTost(tempOutResultDomain.info);
				}else{
					showTostError(tempOutResultDomain.info);
				}
				break;
			case HANDLER_HTTP_CHANGE_NAME:
				HttpResultDomain tempResultDomain  = (HttpResultDomain) data;
				if(tempResultDomain.apiStatus==0){
					// changeName holds the value sent from updateEditString; it reaches the model,
					// label and title only after the server confirms, and is then cleared.
					resultDomain.data.groupName = changeName;
					tv_group_name.setText(changeName);
					initTitle();
					changeName = "";
					MyWorkspaceActivity activity = GoGoActivityManager.getActivityManager().getActivity(MyWorkspaceActivity.class);
					if(activity!=null){
						activity.needRefresh = true;
					}
				}else{
					showTostError(tempResultDomain.info);
				}
				showTost(tempResultDomain.info);
				break;
			}
		} else {
			// A transport failure on the disturb request restores the switch with the same
			// flag-then-toggle order as an API failure; other requests go to the shared error
			// handler.
			if(what == HANDLER_HTTP_MSG){
				sbMsgErrorFlag = true;
				sb_msg_swith.setEnabled(true);
				sb_msg_swith.toggle();
			}else{
				MyViewTool.checkCentreError(ct, errCode, data);
			}
		}
		// Runs for every response, so any blocking dialog shown before a request is closed here.
		DismissDialog();
	}
	
	@Override
	public void refresh() {
		super.refresh();
		// Re-fetches only in fetch mode; with a preloaded result there is no action to reload
		// from.
		if (actionDomain != null) {
			loadInitData();
		}
	}
	
	MemberAdapter mAdapter;
	List<GroupMemberDomain> memberList;
	@Override
	protected void initUI() {
		// Subscribes to the push messages handled in jpushCallBack.
		registerJpush();
		initTitle();
		
		// In fetch mode the title above shows the default text; setUI calls initTitle again once
		// the group name is known.
		if (actionDomain != null) {
			// 请求网络。重新赋值
			loadInitData();
		} else {
			// 设置UI
			setUI();
		}
	}

	/**
	 * The first call creates and attaches the adapter; later calls only notify, because the
	 * adapter reads the memberList field directly, so memberList must be set before this runs.
	 */
	protected void setAdapter(){
		if(mAdapter ==null){
			mAdapter = new MemberAdapter();
			gv_all_members.setAdapter(mAdapter);
		}else{
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void setUI() {

		// Delayed by 100 ms so the reset to the top happens after the grid has been filled and
		// laid out.
		baseHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				scrollView.scrollTo(0, 0);
			}
		}, 100);
		// currentMember is the viewing doctor's own membership; its disturbFlag, disturbAction and
		// leader values drive the switch and the exit section.
		this.currentDomain = resultDomain.data.currentMember;

		// 成员列表
		memberList = resultDomain.data.doctors;
		if(memberList ==null){
			memberList = new ArrayList<GroupMemberDomain>();
		}
		// The count is taken before the placeholder cell is appended, so with 3 doctors the label
		// reads "3人" while the grid shows 4 cells.
		tv_total_num.setText(memberList.size()+"人");
		// 末尾的空成员用作"添加"按钮
		memberList.add(new GroupMemberDomain());
		setAdapter();

		initTitle();
		
		// The rename row appears only when the server supplies renameAction; it opens the name
		// editor with a "WorkspaceDetailActivity.changename" action, whose rel later routes
		// updateEditString into its rename branch.
		if (resultDomain.data.renameAction != null) {
			rl_set_name.setVisibility(View.VISIBLE);
			// Cleared first, so a null or empty group name leaves the row blank instead of keeping
			// old text.
			tv_group_name.setText("");
			if (TextUtils.isEmpty(resultDomain.data.groupName)) {
			} else {
				tv_group_name.setText(resultDomain.data.groupName);
			}
			rl_set_name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(ct, PatientChangeNameActivity.class);
					ActionDomain action = new ActionDomain("WorkspaceDetailActivity.changename");
					action.obj = new BaseEditDomain("1", resultDomain.data.groupName == null ? "" : resultDomain.data.groupName.toString()
							, "修改工作组名称", "请输入工作组名称");
					intent.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, action);
					IntentTool.startActivity(WorkspaceDetailActivity.this,intent);
				}
			});
		} else {
			rl_set_name.setVisibility(View.GONE);
		}
		
		//设置信息免打扰
		rl_msg_disturb.setVisibility(View.VISIBLE);
		// Checked means messages are delivered, the inverse of disturbFlag; the state is set
		// before this call attaches its listener, so filling in the switch sends no request.
		sb_msg_swith.setChecked(!currentDomain.disturbFlag);
		sb_msg_swith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(sbMsgErrorFlag){
					sbMsgErrorFlag = false;
					return;
				}
				//打开关闭会話消息
				sb_msg_swith.setEnabled(false);
				HashMap<String,String> params = new HashMap<String, String>();
				// Sends the requested new state: disturbFlag true sends "0" and false sends "1";
				// the switch stays disabled until handleHttpResult re-enables it, so requests
				// cannot overlap.
				params.put("disturb", currentDomain.disturbFlag?"0":"1");
				Http2Service.doHttp(HttpResultDomain.class, currentDomain.disturbAction, params, WorkspaceDetailActivity.this, HANDLER_HTTP_MSG);
			}
		});
		ll_clear_msg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Counts the locally stored messages for this group id; the confirm dialog appears
				// only when there is something to delete.
				int count = commDBDAO.getTXMessageCount(resultDomain.data.groupId);
				if(count<=0){
					showTost("您还没有任何消息");
					return;
				}
				DialogHelper.getDialogWithBtnDialog(ct, "", "您确定要清除全部的聊天记录？", null, new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						showDialog();
						// The database deletion and the snippet reset run on a background thread;
						// the toast, dialog dismissal and screen refreshes are posted back to
						// baseHandler. The snippet becomes the placeholder text with -1 as its
						// time value.
						new Thread(){
							@Override
							public void run() {
								super.run();
								commDBDAO.delTXMessageByGroupId(resultDomain.data.groupId);
								commDBDAO.updateConversationSnippet(resultDomain.data.groupId, "[暂无消息]", -1L);
								baseHandler.post(new Runnable() {
									
									@Override
									public void run() {
										showTost("成功清除消息");
										DismissDialog();
										
										ChatActivity chatActivity =  GoGoActivityManager.getActivityManager().getActivity(ChatActivity.class);
										if(chatActivity!=null){
											chatActivity.refresh();
										}
										//通知消息列表刷新
										MainTabActivity mainTabActivity =  GoGoActivityManager.getActivityManager().getActivity(MainTabActivity.class);
										if(mainTabActivity!=null){
											mainTabActivity.getMsgFragment().refresh();
										}
										// Tells the caller that the message history changed.
										setResult(RESULT_OK);
									}
								});
							}
						}.start();
					}
				});
			}
		});
		
		//跳转聊天
		MyWorkspaceActivity activity =  GoGoActivityManager.getActivityManager().getActivity(MyWorkspaceActivity.class);
		// The chat shortcut is shown only while a MyWorkspaceActivity instance is alive in the
		// activity stack.
		if(activity!=null){
			tv_right.setText("去聊天");
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setTextColor(getResources().getColor(R.color.color_text_grey_6));
			tv_right.setTextSize(14);
			tv_right.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ChatSessionDomain chatsession = commDBDAO.getSessionById(resultDomain.data.groupId);
					// Zeroes the unread count on the session object read from the database before
					// navigating to the group chat.
					if(chatsession!=null && chatsession.UnreadCount>0){
						chatsession.UnreadCount = 0;
					}
					ChatActivity.navToChat(ct, resultDomain.data.groupId, TIMConversationType.Group, resultDomain.data.chatAction);
				}
			});
		}else{
			tv_right.setVisibility(View.GONE);
		}
		
		//退出工作组
		if(currentDomain.leader){//组长隐藏，组员显示
			rl_setting_for_member.setVisibility(View.GONE);
		}else{
			rl_setting_for_member.setVisibility(View.VISIBLE);
			tv_out_for_member.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					DialogHelper.getDialogWithBtnDialog(ct, "退出", "是否退出群组", "取消", "确定",null , new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// A missing exitAction means the server offered no way out; a toast is
							// shown and no request is sent.
							if(resultDomain.data.exitAction==null){
								showTostError("服务器打盹睡了");
								return;
							}
							
							// A progress dialog stays up while the exit request runs;
							// handleHttpResult dismisses it.
							showDialog(false);
							ActionDomain exitAction = resultDomain.data.exitAction;
							Http2Service.doHttp(HttpResultDomain.class, exitAction, null, WorkspaceDetailActivity.this, HANDLER_HTTP_OUT_OF_WORKSPACE);
						}
					},true);
				}
			});
		}
	}

	GroupMemberDomain currentDomain;
	/**
	 * Pending new name, held between sending a rename and the server's confirmation.
	 */
	String changeName = "";
	
	/**
	 * Callback from editor screens, chosen by a substring of rel. For rename, a value equal to the
	 * trimmed current label is ignored; otherwise it is kept in changeName and sent as teamName.
	 * For "removeMember" the cell at deletIndex is dropped and the count excludes the placeholder,
	 * so 5 remaining cells give "4人".
	 */
	public void updateEditString(String rel, String value) {
		if (!TextUtils.isEmpty(rel)) {
			if (rel.contains("changename")) {
				if(value.equals(tv_group_name.getText().toString().trim())){//没有发生改变
				}else{
					changeName = value;
					showDialog(false);
					HashMap<String, String> paramMap = new HashMap<String, String>();
					paramMap.put("teamName", value);
					Http2Service.doHttp(HttpResultDomain.class, resultDomain.data.renameAction, paramMap, this,
							HANDLER_HTTP_CHANGE_NAME);
				}
			} else if (rel.contains("removeMember")) {
				memberList.remove(deletIndex);
				tv_total_num.setText(memberList.size()-1+"人");
				setAdapter();
			}
		}
	}
	
	private void initTitle(){
		String title = "工作组";
		// "工作组" is used only while no result is loaded yet, as in fetch mode before the reply.
		if(resultDomain!=null)title = resultDomain.data.groupName;
		MyViewTool.setTitileInfo(this, title, null);
	}

	/**
	 * Grid adapter over memberList: a cell whose userId and teamId are both 0 is the add-member
	 * button, and every other cell is a doctor.
	 */
	public class MemberAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return memberList.size();
		}

		@Override
		public Object getItem(int position) {
			return memberList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final GroupMemberDomain domain = memberList.get(position);
			
			ViewHolder holder;
			// Cells without a tag are inflated fresh; the tag holds the injected ViewHolder so
			// recycled cells skip inflation and sizing.
			if (convertView == null || convertView.getTag() == null) {
				holder = new ViewHolder();
				convertView = View.inflate(ct, R.layout.item_msg_group_detail_doctor_head, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				
				int width = MyViewTool.getWindow().width;
				// Avatar side is 70% of a fifth of the window width, with the integer division
				// first: a width of 1080 gives 216, then 151.2, cut to 151 px.
				int itemWidth = (int) (width/5*0.7);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(itemWidth, itemWidth);
				holder.iv_round_head.setLayoutParams(params);
				
				holder.view_add.setLayoutParams(params);
				
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
				layoutParams.topMargin = ViewTool.dip2px(ct, 5);
				layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
				holder.rl_head_parent.setLayoutParams(layoutParams);;
				
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Matches the empty GroupMemberDomain appended in setUI; tapping it opens the server's
			// doctor search action.
			if(domain.userId ==0&&domain.teamId==0){
				holder.view_add.setVisibility(View.VISIBLE);
				holder.iv_round_head.setVisibility(View.GONE);
				holder.tv_name.setVisibility(View.GONE);
				holder.tv_member_name.setVisibility(View.GONE);
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						RelUtil.goActivityByAction(ct, resultDomain.data.searchDoctorAction);
					}
				});
			}else{
				holder.view_add.setVisibility(View.GONE);
				holder.iv_round_head.setVisibility(View.VISIBLE);
				holder.tv_name.setVisibility(View.VISIBLE);
				holder.tv_member_name.setVisibility(View.VISIBLE);
				holder.tv_name.setText(domain.userName);
				// teamUserStatus 0 and 1 give a grey badge for not joined and not reviewed; 2
				// gives a red leader badge or a blue member badge, and any other value sets no
				// badge here.
				switch (domain.teamUserStatus) {
				case 0://未加入
					holder.tv_member_name.setText("未加入");
					holder.tv_member_name.setBackgroundResource(R.drawable.shape_bg_corner_gray_solid_for_workspace);
					break;
				case 1://未审核
					holder.tv_member_name.setText("未审核");
					holder.tv_member_name.setBackgroundResource(R.drawable.shape_bg_corner_gray_solid_for_workspace);
					break;
				case 2://已经审核
					if(domain.leader){
						holder.tv_member_name.setText("组长");
						holder.tv_member_name.setBackgroundResource(R.drawable.shape_bg_corner_red_solid_for_workspace);
					}else{
						holder.tv_member_name.setText("组员");
						holder.tv_member_name.setBackgroundResource(R.drawable.shape_bg_corner_blue_solid_for_workspace);
					}
					break;

				default:
					break;
				}
				
				// An empty photo shows the default head image; otherwise the photo is loaded
				// through finalBitmap, passing the default head to MyBitmapCallBack.
				if (TextUtils.isEmpty(domain.userPhoto)) {
					holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
				} else {
					finalBitmap.display(holder.iv_round_head, domain.userPhoto
							, new MyBitmapCallBack(R.drawable.icon_doctor_head));
				}
				convertView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Records the position before opening the member's action, so a later
						// "removeMember" callback knows which cell to drop.
						deletIndex = position;
						RelUtil.goActivityByAction(ct, domain.action);
					}
				});
			}
			return convertView;
		}

		/**
		 * Its fields are filled by ViewUtils.inject from each inflated cell layout.
		 */
		class ViewHolder {

			@ViewInject(R.id.iv_round_head)
			ImageView iv_round_head;

			@ViewInject(R.id.tv_name)
			TextView tv_name;

			@ViewInject(R.id.view_add)
			View view_add;

			@ViewInject(R.id.tv_member_name)
			TextView tv_member_name;

			@ViewInject(R.id.rl_head_parent)
			View rl_head_parent;
		}// end holder
	}

	@ViewInject(R.id.scrollView)
	ScrollView scrollView;

	@ViewInject(R.id.tv_group_name)
	TextView tv_group_name;

	@ViewInject(R.id.rl_set_name)
	View rl_set_name;
	
	@ViewInject(R.id.rl_msg_disturb)
	View rl_msg_disturb;
	
	@ViewInject(R.id.sb_msg_swith)
	SwitchButton sb_msg_swith;

	@ViewInject(R.id.ll_clear_msg)
	View ll_clear_msg;
	
	@ViewInject(R.id.tv_out_for_member)
	TextView tv_out_for_member;

	@ViewInject(R.id.rl_setting_for_member)
	View rl_setting_for_member;

	@ViewInject(R.id.tv_all_members)
	TextView tv_all_members;

	@ViewInject(R.id.tv_total_num)
	TextView tv_total_num;

	@ViewInject(R.id.gv_all_members)
	GridView gv_all_members;

	@ViewInject(R.id.tv_right)
	TextView tv_right;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		// Layout that holds every view named by the @ViewInject fields of this class.
		setContentView(R.layout.activity_profile_workspace_detail);
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
		// Invitations, applications and confirmations call refresh, which reloads only in fetch
		// mode. Removal by the leader shows a toast and closes the screen 300 ms later.
		if(PushMessage.InviteDoctor.equals(obj.toString())){
			refresh();
		}
		if(PushMessage.DoctorApplyTeam.equals(obj.toString())){
			refresh();
		}
		if(PushMessage.ConfirmInvite.equals(obj.toString())){
			refresh();
		}else if(PushMessage.RemoveFromTeam.equals(obj.toString())){//被组长移除
			showTost("您已被组长移除");
			baseHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
				}
			}, 300);
		}
		
	}

	@Override
	protected void loadInitData() {
		// Shows the loading indicator; the reply comes back to handleHttpResult as what 100, which
		// dismisses it 200 ms after setUI.
		setLoadProgerss(true);
		Http2Service.doHttp(HttpResultGroupMemberDomain.class, actionDomain, null, this, 100);
	}
}
