/*
 * Hosts four tab fragments in one container and switches between them with showTab, which adds
 * each fragment once, shows the picked one and hides the rest. Three badges come from the stored
 * MsgNumTable and the message badge from the local unread chat count. On start it picks the first
 * tab from the launching action and shows the stored counts. It then requests fresh counts, which
 * handleHttpResult saves and redraws; onResume refreshes the chat badge.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.tabhost;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommOrmDBDAO;
import com.torsavel.postop.doctor.android.dao.MsgNumTable;
import com.torsavel.postop.doctor.android.domain.profile.MessageCountDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.home.WorkGroupFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.PatientHomeFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.fragment.ProfileFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.txmsg.fragment.ConversationFragment;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

/**
 * 首页的四个标签：工作台、消息、患者、我的，标签上显示未读数。
 */
public class MainTabActivity extends BaseFragmentActivity {

	/**
	 * The what code that ties the count request to its reply in handleHttpResult.
	 */
	private static final int HANDLER_HTTP_MESSAGE_COUNT = 100;

	/** 当前显示的标签：0工作台 1消息 2患者 3我的 */
	public int NOW_ITEM = -1;

	/**
	 * Tab labels and their badges, filled by xUtils view injection from activity_main_tab.
	 */
	@ViewInject(R.id.tv_tab_home)
	private TextView tv_tab_home;
	@ViewInject(R.id.tv_tab_msg)
	private TextView tv_tab_msg;
	@ViewInject(R.id.tv_tab_patient)
	private TextView tv_tab_patient;
	@ViewInject(R.id.tv_tab_me)
	private TextView tv_tab_me;
	@ViewInject(R.id.tv_home_num)
	private TextView tv_home_num;
	@ViewInject(R.id.tv_msg_num)
	private TextView tv_msg_num;
	@ViewInject(R.id.tv_patient_num)
	private TextView tv_patient_num;
	@ViewInject(R.id.tv_me_num)
	private TextView tv_me_num;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_main_tab);
	}

	@Override
	protected boolean intentData() {
		return true;
	}

	@Override
	protected void initUI() {
		// 从消息的动作（dr.im.msg）进来时直接显示消息
		showTab(baseAction != null && RelUtil.DR_IM_MSG.equals(baseAction.rel) ? 1 : 0);
		// Stored counts show at once; loadInitData then asks the server for newer ones.
		setUI();
		loadInitData();
	}

	@Override
	protected void setUI() {
		// 消息标签的未读数在 onResume 里刷新
		setGroupNum();
	}

	@Override
	protected void loadInitData() {
		getDoctorMsgCount();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshed on each resume rather than in setUI, so changes made while another screen was
		// on top show when the activity returns.
		setMsgNum();
	}

	/**
	 * 通知栏的聊天消息带回这里，显示消息标签；首页的动作（app.main.home）带回这里显示首页
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replacing the intent makes later getIntent calls return this one instead of the
		// launching intent.
		setIntent(intent);
		// Any intent without the home action, including one with no action at all, opens the
		// message tab.
		ActionDomain action = (ActionDomain) intent.getSerializableExtra(CommUtil.EXTRA_ACTIONDOMAIN);
		showTab(action != null && RelUtil.APP_MAIN_HOME.equals(action.rel) ? 0 : 1);
	}

	@OnClick(value = {R.id.tv_tab_home, R.id.tv_tab_msg, R.id.tv_tab_patient, R.id.tv_tab_me})
	public void onTabClick(View v) {
		// Any view that has none of the first three ids falls through to the profile tab.
		if (v.getId() == R.id.tv_tab_home) {
			showTab(0);
		} else if (v.getId() == R.id.tv_tab_msg) {
			showTab(1);
		} else if (v.getId() == R.id.tv_tab_patient) {
			showTab(2);
		} else {
			showTab(3);
		}
	}

	/**
	 * 四个标签页第一次就都加上（别的界面要用到它们），只显示选中的一个
	 */
	private void showTab(final int position) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < 4; i++) {
			BaseFragment fragment = FragmentFactory.createFragment(i);
			// A fragment that is already added is only shown or hidden; otherwise it is added with
			// its index as the tag.
			if (!fragment.isAdded()) {
				transaction.add(R.id.fl_main_content, fragment, String.valueOf(i));
			}
			if (i == position) {
				transaction.show(fragment);
			} else {
				transaction.hide(fragment);
			}
		}
		// commitAllowingStateLoss does not throw if the activity's state was already saved; the
		// change may then be lost on restore.
		transaction.commitAllowingStateLoss();
		// Set before the post so the runnable below can tell whether another tab was picked
		// meanwhile.
		NOW_ITEM = position;
		tv_tab_home.setSelected(position == 0);
		tv_tab_msg.setSelected(position == 1);
		tv_tab_patient.setSelected(position == 2);
		tv_tab_me.setSelected(position == 3);
		// 等标签的页面建好以后再通知它显示了
		baseHandler.post(new Runnable() {
			@Override
			public void run() {
				// A stale post is skipped: calling showTab(1) and then showTab(2) before the first
				// runnable runs leaves NOW_ITEM at 2, so only fragment 2 is told it is visible.
				if (NOW_ITEM == position) {
					FragmentFactory.createFragment(position).onFragmentVisible(true);
				}
			}
		});
	}

	/**
	 * These casts assume the same index order that showTab and the tab clicks use.
	 */
	public WorkGroupFragment getWorkGroupFragment() {
		return (WorkGroupFragment) FragmentFactory.createFragment(0);
	}

	public ConversationFragment getMsgFragment() {
		return (ConversationFragment) FragmentFactory.createFragment(1);
	}

	public PatientHomeFragment getPatientHomeFragment() {
		return (PatientHomeFragment) FragmentFactory.createFragment(2);
	}

	public ProfileFragment getProfileFragment() {
		return (ProfileFragment) FragmentFactory.createFragment(3);
	}

	/**
	 * 工作台、患者、我的标签上的未读数（MsgNumTable）
	 */
	public void setGroupNum() {
		MsgNumTable num = CommOrmDBDAO.getInstance().getMsgNum();
		// With no stored row every badge is hidden.
		setNum(tv_home_num, num == null ? 0 : num.workGroupNum);
		setNum(tv_patient_num, num == null ? 0 : num.patientApplyCount);
		setNum(tv_me_num, num == null ? 0 : num.notJoinTeamCount);
	}

	/**
	 * 消息标签上的未读聊天消息数
	 */
	public void setMsgNum() {
		setNum(tv_msg_num, commDBDAO.getTXMessageUnRead());
	}

	/**
	 * 从服务器取我的各项消息数，存好后刷新标签上的未读数
	 */
	public void getDoctorMsgCount() {
		ActionDomain action = commDBDAO.getActionDomainByRel(RelUtil.DR_PORTAL_GETMESSAGECOUNT);
		Http2Service.doNewHttp(MessageCountDomain.class, action, null, this, HANDLER_HTTP_MESSAGE_COUNT);
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Only the count reply is handled on success; any failure, whatever its what code, shows
		// an error.
		if (errCode == 0 && what == HANDLER_HTTP_MESSAGE_COUNT) {
			BaseDomain<MessageCountDomain> result = (BaseDomain<MessageCountDomain>) data;
			// A reply with a nonzero apiStatus or no data changes nothing.
			if (result.apiStatus == 0 && result.data != null) {
				MsgNumTable num = new MsgNumTable();
				num.patientApplyCount = result.data.patientApplyCount;
				num.workGroupNum = result.data.workGroupNum;
				num.notJoinTeamCount = result.data.notJoinTeamCount;
				// The saved row is what setGroupNum reads, including on the next start before the
				// request returns.
				CommOrmDBDAO.getInstance().saveOne(num);
				setGroupNum();
			}
		} else if (errCode != 0) {
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

	private void setNum(TextView tv, int num) {
		// 0 or less hides the badge, 5 shows "5", and 150 shows "99+".
		tv.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
		tv.setText(num > 99 ? "99+" : String.valueOf(num));
	}

	@Override
	protected void jpushCallBack(Object msg, int flag) {
	}

	/**
	 * 标签页属于这个界面，关掉后（如退出登录）下次重新建
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		FragmentFactory.clearFragment();
	}
}
