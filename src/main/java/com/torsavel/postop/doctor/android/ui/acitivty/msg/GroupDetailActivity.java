/*
 * Shows the settings screen for a chat: the group name, grids of patients and doctors, a
 * do-not-disturb switch, a close-group switch and a row that clears the chat history. The group
 * data comes from a serialized HttpResultGroupMemberDomain in the intent, or else is fetched with
 * an ActionDomain under request code 100, whose reply reaches setUI through mHandler. Each switch
 * sends a request when the user flips it and stays disabled until handleHttpResult answers. On
 * failure the switch is flipped back, and an error flag makes its listener skip that flip. More
 * than 20 patients are cut to 20 in the grid, and the full list is handed to MemberListActivity
 * through GroupMemberDataHolder, which onDestroy clears.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.msg;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.chat.domain.GroupMemberDomain;
import com.torsavel.postop.doctor.android.business.chat.domain.service.HttpResultGroupMemberDomain;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.DataHolder.GroupMemberDataHolder;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.tabhost.MainTabActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.ChatActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.SwitchButton;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***
 * 群详情
 */
public class GroupDetailActivity extends BaseFragmentActivity {
	/**
	 * Request codes passed to Http2Service.doHttp and matched against `what` in handleHttpResult;
	 * the initial load uses the literal 100 instead.
	 */
	public final static int HANDLER_HTTP_MSG = 12;
	public final static int HANDLER_HTTP_NICKNAME = 13;
	public final static int HANDLER_HTTP_CLOSE_GROUP = 14;

	@ViewInject(R.id.tv_total_num)
	TextView tv_total_num;
	@ViewInject(R.id.gv_all_members)
	GridView gv_all_members;
	@ViewInject(R.id.gv_all_doctors)
	GridView gv_all_doctors;
	@ViewInject(R.id.sb_msg_swith)
	SwitchButton sb_msg_swith;
	@ViewInject(R.id.tv_group_name)
	TextView tv_group_name;
	@ViewInject(R.id.rl_msg_disturb)
	View rl_msg_disturb;
	@ViewInject(R.id.rl_msg_close_group)
	View rl_msg_close_group;

	@ViewInject(R.id.ll_clear_msg)
	View ll_clear_msg;
	@ViewInject(R.id.iv_arrow)
	View iv_arrow;
	@ViewInject(R.id.rl_set_name)
	View rl_set_name;
	@ViewInject(R.id.scrollView)
	ScrollView scrollView;
	@ViewInject(R.id.ll_members)
	View ll_members;
	@ViewInject(R.id.ll_members_name)
	View ll_members_name;
	@ViewInject(R.id.tv_see_more)
	TextView tv_see_more;
	@ViewInject(R.id.sb_group_close_swith)
	SwitchButton sb_group_close_swith;
	@ViewInject(R.id.ll_doctor_list)
	View ll_doctor_list;
	@ViewInject(R.id.tv_all_members)
	TextView tv_all_members;
	@ViewInject(R.id.iv_more_arrow)
	View iv_more_arrow;

	/**
	 * Filled from the intent or from the load reply; setUI and every listener it installs read
	 * resultDomain.data, so data must be non-null before setUI runs.
	 */
	HttpResultGroupMemberDomain resultDomain;
	/**
	 * The viewer's own membership, which carries disturbFlag, disturbAction and closeAction.
	 */
	GroupMemberDomain currentDomain;
	private int groupType;
	HttpResultDomain resultSbMsgDomain = null;
	/**
	 * Set just before a switch is flipped back in code, so that the next onCheckedChanged call
	 * returns without sending another request; the listener clears it again.
	 */
	boolean sbMsgErrorFlag = false;// 免打扰错误标志
	boolean sbCloseErrorFlag = false;// 关闭群错误标志
	ActionDomain actionDomain;
	/**
	 * Replaced with empty lists in setUI when the server sends none, so later size() calls are
	 * safe.
	 */
	List<GroupMemberDomain> patient_list;
	List<GroupMemberDomain> doctor_list;
	MemberAdapter doctorAdapter;
	MemberAdapter memberAdapter;

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// errCode 0 means a reply arrived; apiStatus inside the reply then decides success.
		if (errCode == 0) {
			HttpResultDomain tempResultDomain = null;
			switch (what) {
			case 100:
				resultDomain = (HttpResultGroupMemberDomain) data;
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					// The thread only posts message 0, so setUI itself runs on the thread that
					// owns mHandler.
					Thread thread = new Thread(new Runnable() {
						public void run() {
							mHandler.sendEmptyMessage(0);
						}
					});
					thread.start();
				} else {
					// Without group data nothing can be drawn, so the screen closes, and the error
					// text is still shown.
					if (resultDomain.data == null) {
						finish();
					}
					this.showTostError(resultDomain.info);
				}
				// Runs for both outcomes, so the server's info text is also shown on success.
				this.showTost(resultDomain.info);
				break;
			case HANDLER_HTTP_MSG:
				resultSbMsgDomain = (HttpResultDomain) data;
				if (resultSbMsgDomain.apiStatus == 0) {
					// A checked switch means messages are received, so the stored flag is its
					// inverse; the updated member goes back to the caller as the result.
					currentDomain.disturbFlag = !sb_msg_swith.isChecked();
					Intent in = new Intent();
					in.putExtra(CommUtil.EXTRA_DOMAIN, currentDomain);
					setResult(RESULT_OK, in);

					// imNoticeSwitch lists muted group ids as strings, e.g. groupId 42 is stored
					// as "42". The contains checks keep one entry per group, and the user is saved
					// afterwards through commDBDAO.
					if (MyViewTool.getUser().imNoticeSwitch == null)
						MyViewTool.getUser().imNoticeSwitch = new ArrayList<String>();

					UserDomain user = MyViewTool.getUser();
					if (currentDomain.disturbFlag) {
						if (!user.imNoticeSwitch.contains("" + resultDomain.data.groupId)) {
							user.imNoticeSwitch.add("" + resultDomain.data.groupId);
						}
					} else {
						if (user.imNoticeSwitch.contains("" + resultDomain.data.groupId)) {
							user.imNoticeSwitch.remove("" + resultDomain.data.groupId);
						}
					}
					commDBDAO.setUser(user);
				} else {
					// The flag must be set before toggle(), because toggle() fires the listener at
					// once.
					sbMsgErrorFlag = true;
					sb_msg_swith.toggle();
					showTost(resultSbMsgDomain.info);
				}
				// The listener disabled the switch before sending, so it is enabled again whatever
				// the outcome.
				sb_msg_swith.setEnabled(true);
				break;
			case HANDLER_HTTP_CLOSE_GROUP:
				tempResultDomain = (HttpResultDomain) data;
				if (tempResultDomain.apiStatus == 0) {
					// Checked maps to status 0 and unchecked to 1, the same mapping setUI uses to
					// set the switch. Screens still open that list groups are marked for refresh.
					resultDomain.data.status = sb_group_close_swith.isChecked() ? 0 : 1;
					Intent in = new Intent();
					in.putExtra(CommUtil.EXTRA_FLAG, sb_group_close_swith.isChecked());
					setResult(RESULT_OK, in);
					MyGroupActivity activity = GoGoActivityManager.getActivityManager().getActivity(MyGroupActivity.class);
					if (null != activity) {
						activity.needRefresh = true;
					}
					MainTabActivity mainActivity = GoGoActivityManager.getActivityManager().getActivity(
							MainTabActivity.class);
					if (null != mainActivity) {
						mainActivity.getMsgFragment().needRefresh = true;
					}
				} else {
					sbCloseErrorFlag = true;
					sb_group_close_swith.toggle();
					showTost(tempResultDomain.info);
				}
				sb_group_close_swith.setEnabled(true);
				break;
			default:
				break;
			}
		} else {
			// Transport failures undo the switches the same way as API failures; a failed initial
			// load only stops its progress, and other codes go to checkCentreError.
			switch (what) {
			case HANDLER_HTTP_MSG:
				sb_msg_swith.setEnabled(true);
				sbMsgErrorFlag = true;
				sb_msg_swith.toggle();
				break;
			case HANDLER_HTTP_CLOSE_GROUP:
				sb_group_close_swith.setEnabled(true);
				sbCloseErrorFlag = true;
				sb_group_close_swith.toggle();
				break;
			case 100:
				setLoadProgerss(false);
				break;
			default:
				MyViewTool.checkCentreError(ct, errCode, data);
			}
		}

		// Runs after every result, whatever the code or outcome.
		setProgerssDismiss();
		DismissDialog();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Only the first back event counts, and it goes through the same path as the title back
		// button.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			finishLastActivity();
			return true;
		} else {
			return super.onKeyUp(keyCode, event);
		}
	}

	/**
	 * Looks up the activity just below this one; if it is a ChatActivity and the close switch is
	 * unchecked, that chat is finished too. Any exception from the lookup is swallowed, so this
	 * screen still closes.
	 */
	private void finishLastActivity() {
		try {
			Activity activity = GoGoActivityManager.getActivityManager().getLastSecondActivity();
			String str = ChatActivity.class.toString();
			if (str.contains(activity.getClass().getSimpleName()) && null != activity && !sb_group_close_swith.isChecked()) {
				activity.finish();
			}
		} catch (Exception e) {
		}
		finish();
	}

	@Override
	protected boolean intentData() {
		// A full group domain is preferred; without it an ActionDomain is needed for fetching, and
		// with neither the screen closes and setup stops.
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
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_msg_group_detail);
	}

	@Override
	protected void initUI() {
		initTitle("");
		iv_arrow.setVisibility(View.GONE);
		// actionDomain is only read from the intent when no group domain came with it, so this
		// chooses between fetching and drawing at once.
		if (actionDomain != null) {
			loadInitData();
		} else {
			setUI();
		}
	}

	protected void setAdapter() {
		// Each adapter is created once; later calls only hand it a new list. The doctor grid gets
		// every doctor.
		List<GroupMemberDomain> tempPatient = getGroupMemberDomains();
		if (memberAdapter == null) {
			memberAdapter = new MemberAdapter(tempPatient);
			gv_all_members.setAdapter(memberAdapter);
		} else {
			memberAdapter.setList(tempPatient);
		}

		if (doctorAdapter == null) {
			doctorAdapter = new MemberAdapter(doctor_list);
			gv_all_doctors.setAdapter(doctorAdapter);
		} else {
			doctorAdapter.setList(doctor_list);
		}
	}

	@NonNull
	private List<GroupMemberDomain> getGroupMemberDomains() {
		List<GroupMemberDomain> tempPatient = new ArrayList<GroupMemberDomain>();
		int size;
		// Needs patient_list to be non-null, which setUI ensures. For example, 35 patients give
		// the first 20 and show the see-more link and arrow; 12 patients give all 12 and hide
		// both.
		if (patient_list.size() > 20) {
			tv_see_more.setVisibility(View.VISIBLE);
			iv_more_arrow.setVisibility(View.VISIBLE);
			size = 20;
		} else {
			tv_see_more.setVisibility(View.GONE);
			iv_more_arrow.setVisibility(View.GONE);
			size = patient_list.size();
		}

		for (int i = 0; i < size; i++) {
			tempPatient.add(patient_list.get(i));
		}
		return tempPatient;
	}

	/**
	 * Message 0 draws the screen and then queues 1, so the progress indicator is dismissed only
	 * after drawing.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				setUI();
				mHandler.sendEmptyMessage(1);
			} else if (msg.what == 1) {
				setProgerssDismiss();
			}
		}

	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the list handed to MemberListActivity so the holder does not keep it after this
		// screen ends.
		GroupMemberDataHolder.getInstance().setData(null);
	}

	@Override
	protected void setUI() {
		// groupType 1 keeps the name row and both member sections hidden under the title "设置"; any
		// other value shows them as a group chat.
		groupType = resultDomain.data.groupType;

		currentDomain = resultDomain.data.currentMember;
		tv_group_name.setText(resultDomain.data.groupName);
		// 隐藏群名设置
		rl_set_name.setVisibility(View.GONE);
		ll_doctor_list.setVisibility(View.GONE);
		ll_members.setVisibility(View.GONE);
		initTitle("设置");
		if (groupType != 1) { // 群聊
			initTitle("群设置");
			rl_set_name.setVisibility(View.VISIBLE);
			ll_members.setVisibility(View.VISIBLE);
			ll_doctor_list.setVisibility(View.VISIBLE);
			// 滚动到顶端
			baseHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					scrollView.scrollTo(0, 0);
				}
			}, 100);

			patient_list = resultDomain.data.patients;
			doctor_list = resultDomain.data.doctors;
			if (doctor_list == null)
				doctor_list = new ArrayList<GroupMemberDomain>();

			if (patient_list == null)
				patient_list = new ArrayList<GroupMemberDomain>();
			// 查看更多群成员
			if (patient_list.size() > 20) {// 群成员大于20条添加查看更多
				ll_members_name.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						GroupMemberDataHolder.getInstance().setData(patient_list);
						Intent in = new Intent(ct, MemberListActivity.class);
						IntentTool.startActivity(ct, in);
					}
				});
			}
			setAdapter();
		}

		// 设置消息免打扰
		if (currentDomain.disturbAction == null) {
			rl_msg_disturb.setVisibility(View.GONE);
		} else {
			rl_msg_disturb.setVisibility(View.VISIBLE);
			// 设置switch状态，true代表接收消息
			sb_msg_swith.setChecked(!currentDomain.disturbFlag);
			sb_msg_swith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (sbMsgErrorFlag) {
						sbMsgErrorFlag = false;
						return;
					}
					sb_msg_swith.setEnabled(false);
					HashMap<String, String> map = new HashMap<String, String>();
					// Sends the opposite of the stored flag, e.g. a muted member (disturbFlag
					// true) who turns the switch on sends disturb=0; the flag itself changes only
					// when the reply succeeds.
					map.put("disturb", currentDomain.disturbFlag ? "0" : "1");
					Http2Service.doHttp(HttpResultDomain.class, currentDomain.disturbAction, map, GroupDetailActivity.this,
							HANDLER_HTTP_MSG);
				}
			});
		}

		// 关闭群
		if (currentDomain.closeAction == null) {
			rl_msg_close_group.setVisibility(View.GONE);
		} else {
			rl_msg_close_group.setVisibility(View.VISIBLE);
			// Checked when status is 0 or less, unchecked when it is positive.
			sb_group_close_swith.setChecked(resultDomain.data.status > 0 ? false : true);
			sb_group_close_swith.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (sbCloseErrorFlag) {
						sbCloseErrorFlag = false;
						return;
					}
					sb_group_close_swith.setEnabled(false);
					// No parameters are sent; the outcome is read back from the switch state in
					// handleHttpResult.
					Http2Service.doHttp(HttpResultDomain.class, currentDomain.closeAction, null, GroupDetailActivity.this,
							HANDLER_HTTP_CLOSE_GROUP);
				}
			});
		}

		// 清除聊天记录
		ll_clear_msg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A count of zero or less only shows a message. Otherwise, after confirmation,
				// messages are deleted and the conversation snippet is reset on a worker thread,
				// and the toast, list refresh, event and result are then posted back through
				// baseHandler.
				if (commDBDAO.getTXMessageCount(resultDomain.data.groupId) <= 0) {
					showTost("您还没有任何消息");
				} else {
					DialogHelper.getDialogWithBtnDialog(ct, "", "您确定要清除全部的聊天记录？", null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showDialog();
							new Thread() {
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
											MainTabActivity mainTabActivity = GoGoActivityManager.getActivityManager()
													.getActivity(MainTabActivity.class);
											if (mainTabActivity != null) {
												mainTabActivity.getMsgFragment().refresh();
											}
											EventBusUtil.postBaseRefreshEvent("eventbus_refresh_chat");
											setResult(RESULT_OK);
										}
									});
								}
							}.start();
						}
					});
				}
			}
		});

	}

	/**
	 * Both the title back button and the back key end the screen through finishLastActivity.
	 */
	private void initTitle(String title) {
		MyViewTool.setTitileInfo(this, title, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishLastActivity();
			}
		});
	}

	@Override
	protected void loadInitData() {
		// The reply arrives as `what` 100 in handleHttpResult.
		setLoadProgerss(true);
		Http2Service.doHttp(HttpResultGroupMemberDomain.class, actionDomain, null, this, 100);

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {
	}

	/**
	 * Keeps the list reference it is given; setList swaps it and invalidates the grid so it
	 * redraws from the new list.
	 */
	public class MemberAdapter extends BaseAdapter {

		List<GroupMemberDomain> list;

		public MemberAdapter(List<GroupMemberDomain> list) {
			this.list = list;
		}

		public void setList(List<GroupMemberDomain> list) {
			this.list = list;
			super.notifyDataSetInvalidated();
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public GroupMemberDomain getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GroupMemberDomain domain = list.get(position);
			final ViewHolder holder;
			// A reused row keeps its ViewHolder in its tag; only a new row is inflated and
			// injected, and its second name label is hidden once there.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				holder = new ViewHolder();
				convertView = View.inflate(ct, R.layout.item_msg_group_detail_doctor_head, null);
				ViewUtils.inject(holder, convertView);
				convertView.setTag(holder);
				holder.tv_member_name.setVisibility(View.GONE);
			}

			holder.tv_name.setText(domain.userName);
			// The else branch resets the image, so a reused row does not keep the previous
			// member's photo.
			if (!TextUtils.isEmpty(domain.userPhoto)) {
				finalBitmap.display(holder.iv_round_head, domain.userPhoto);
			} else {
				holder.iv_round_head.setImageResource(R.drawable.icon_doctor_head);
			}

			// Set again on every bind, so a reused row opens the member now in it; a member
			// without an action shows a message instead.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (domain.action == null) {
						showTost("服务器打瞌睡了");
						return;
					}
					RelUtil.goActivityByAction(ct, domain.action);
				}
			});
			return convertView;
		}

		class ViewHolder {
			@ViewInject(R.id.iv_round_head)
			ImageView iv_round_head;
			@ViewInject(R.id.tv_name)
			TextView tv_name;
			@ViewInject(R.id.tv_member_name)
			TextView tv_member_name;
		}

	}

}
