/*
 * Member profile screen. The base class loads a WorkspaceDetailDomain and calls refreshData, which
 * fills in the member's details and shows a button for each action the server supplies. Each
 * button disables itself and sends its action with its own what code. handleHttpResult re-enables
 * all four buttons, handles the reply for that code, then passes every result on to the base
 * class. A successful set-leader or agree flags WorkspaceDetailActivity and reloads this screen; a
 * successful removal notifies that screen, posts refresh events and closes.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.domain.logo.DoctorDomain;
import com.torsavel.postop.doctor.android.domain.profile.WorkspaceDetailDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataActivity;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.domain.HttpResultDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

/**
 * 成员资料
 */
public class MemberDetailActivity extends BaseHttpToDataActivity<WorkspaceDetailDomain> {
	/**
	 * What codes that route each member action's reply to its branch in handleHttpResult.
	 */
	public static final int HANDLER_HTTP_SET_LEADER = 11;
	public static final int HANDLER_HTTP_OUT = 12;
	public static final int HANDLER_HTTP_RESEND = 13;
	public static final int HANDLER_HTTP_AGREE = 14;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_hospital)
	TextView tv_hospital;
	@ViewInject(R.id.tv_office)
	TextView tv_office;
	@ViewInject(R.id.tv_positional_title)
	TextView tv_positional_title;
	@ViewInject(R.id.tv_agree)
	TextView tv_agree;
	@ViewInject(R.id.tv_set_leader)
	TextView tv_set_leader;
	@ViewInject(R.id.tv_out_for_member)
	TextView tv_out_for_member;
	@ViewInject(R.id.tv_resend)
	TextView tv_resend;
	@ViewInject(R.id.tv_call)
	TextView tv_call;
	/**
	 * The latest loaded member data; click listeners read their action and the phone number from
	 * it at click time, so a reload changes what they send.
	 */
	WorkspaceDetailDomain resultDomain;

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Re-enabled before the result is checked, so a failed request leaves the button usable
		// again.
		tv_out_for_member.setEnabled(true);
		tv_resend.setEnabled(true);
		tv_set_leader.setEnabled(true);
		tv_agree.setEnabled(true);
		if (errCode == 0) {
			switch (what) {
			case HANDLER_HTTP_SET_LEADER:// 设置队长
				HttpResultDomain setLeaderResultDomain = (HttpResultDomain) data;
				// apiStatus 0 means success. info is shown in both cases, and the "" prefix turns
				// a null info into the text "null".
				if (setLeaderResultDomain.apiStatus == 0) {
					// getActivity looks up an open WorkspaceDetailActivity; if one exists, its
					// needRefresh flag is set.
					WorkspaceDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(WorkspaceDetailActivity.class);
					if (activity != null)
						activity.needRefresh = true;
					// Reloads this member so the role, status and buttons match the change.
					loadInitData();
					showTost("" + setLeaderResultDomain.info);
				} else {
					showTostError("" + setLeaderResultDomain.info);
				}
				break;
			case HANDLER_HTTP_OUT:// 踢出去
				HttpResultDomain deleteResultDomain = (HttpResultDomain) data;
				if (deleteResultDomain.apiStatus == 0) {
					WorkspaceDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(WorkspaceDetailActivity.class);
					if (activity != null)
						activity.updateEditString("WorkspaceDetailActivity.removeMember", null);
					EventBusUtil.postBaseRefreshEvent("eventbus_refresh_conversationfragment");
					EventBusUtil.postBaseRefreshEvent("eventbus_update_workgroupnotice");
					showTost("" + deleteResultDomain.info);
					finish();
				} else {
					showTostError("" + deleteResultDomain.info);
				}
				break;
			case HANDLER_HTTP_RESEND:// 重新发送
				HttpResultDomain resendResultDomain = (HttpResultDomain) data;
				if (resendResultDomain.apiStatus == 0) {
					showTost("" + resendResultDomain.info);
				} else {
					showTostError("" + resendResultDomain.info);
				}
				break;
			case HANDLER_HTTP_AGREE:// 同意
				HttpResultDomain agreeResultDomain = (HttpResultDomain) data;
				if (agreeResultDomain.apiStatus == 0) {
					WorkspaceDetailActivity activity = GoGoActivityManager.getActivityManager().getActivity(WorkspaceDetailActivity.class);
					if (activity != null)
						activity.needRefresh = true;
					loadInitData();
					EventBusUtil.postBaseRefreshEvent("eventbus_refresh_conversationfragment");
					EventBusUtil.postBaseRefreshEvent("eventbus_update_workgroupnotice");
					showTost("" + agreeResultDomain.info);
				} else {
					showTostError("" + agreeResultDomain.info);
				}
				break;

			default:
				break;
			}
		} else {
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Every result, success or error, goes to the base class after the local handling above.
		super.handleHttpResult(errCode, what, data);
	}

	@Override
	protected void initUI() {
		// The base class setup runs first, then the title and the data request.
		super.initUI();
		initTitle();
		loadInitData();
	}

	/**
	 * Empty, because all rendering happens in refreshData.
	 */
	@Override
	protected void setUI() {
	}

	private void initTitle() {
		String title = "成员资料";
		MyViewTool.setTitileInfo(this, title, null);
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_msg_chat_member_detail);
	}

	@Override
	protected void jpushCallBack(Object schemeObj, int schemeType) {
	}

	@Override
	public void refreshData(BaseDomain<WorkspaceDetailDomain> data) {
		resultDomain = data.data;
		tv_name.setText(resultDomain.userName);
		tv_hospital.setText(resultDomain.hospitalName);
		tv_office.setText(resultDomain.departmentName);
		tv_positional_title.setText(resultDomain.titleName);
		if (!TextUtils.isEmpty(resultDomain.userPhoto)) {
			finalBitmap.display(iv_round_head, resultDomain.userPhoto);
		}
		// teamUserStatus 2 means joined (the role is shown with it), 1 means awaiting review, and
		// any other value means not joined.
		if (resultDomain.teamUserStatus == 2)// 接受
		{
			tv_status.setText(resultDomain.teamRole + " | 已加入");
		} else if (resultDomain.teamUserStatus == 1)// 待接受
		{
			tv_status.setText("未审核");
		} else// 未加入
		{
			tv_status.setText("未加入");
		}
		// The logged-in doctor's id is compared with the member's id; viewing your own profile
		// hides the whole action area.
		DoctorDomain userDomain = MyViewTool.getUser().user;
		if (userDomain.id == resultDomain.userId)// 自己
		{
			rl_setting.setVisibility(View.GONE);
		} else {
			rl_setting.setVisibility(View.VISIBLE);
			// All buttons are hidden first and each one is shown only if its action is non-null,
			// so a reload drops buttons the server no longer offers.
			tv_set_leader.setVisibility(View.GONE);
			tv_out_for_member.setVisibility(View.GONE);
			tv_resend.setVisibility(View.GONE);
			tv_call.setVisibility(View.GONE);
			if (resultDomain.setLeaderAction != null)// 设置队长
			{
				tv_set_leader.setVisibility(View.VISIBLE);
				tv_set_leader.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showDialog();
						// Stays disabled until handleHttpResult re-enables it, which blocks a
						// second request while the first is pending.
						tv_set_leader.setEnabled(false);
						Http2Service.doHttp(HttpResultDomain.class, resultDomain.setLeaderAction, null, MemberDetailActivity.this, HANDLER_HTTP_SET_LEADER);
					}
				});
			} else {
				tv_set_leader.setVisibility(View.GONE);
			}
			if (resultDomain.removeDoctorAction != null)// 踢出去
			{
				tv_out_for_member.setVisibility(View.VISIBLE);
				tv_out_for_member.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showDialog();
						tv_out_for_member.setEnabled(false);
						Http2Service.doHttp(HttpResultDomain.class, resultDomain.removeDoctorAction, null, MemberDetailActivity.this, HANDLER_HTTP_OUT);
					}
				});
			} else {
				tv_out_for_member.setVisibility(View.GONE);
			}
			if (resultDomain.resendAction != null)// 重新发送
			{
				tv_resend.setVisibility(View.VISIBLE);
				tv_resend.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showDialog();
						tv_resend.setEnabled(false);
						Http2Service.doHttp(HttpResultDomain.class, resultDomain.resendAction, null, MemberDetailActivity.this, HANDLER_HTTP_RESEND);
					}
				});
			} else {
				tv_resend.setVisibility(View.GONE);
			}
			if (resultDomain.agreeAction != null)// 同意
			{
				tv_agree.setVisibility(View.VISIBLE);
				tv_agree.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						showDialog();
						tv_agree.setEnabled(false);
						Http2Service.doHttp(HttpResultDomain.class, resultDomain.agreeAction, null, MemberDetailActivity.this, HANDLER_HTTP_AGREE);
					}
				});
			} else {
				tv_agree.setVisibility(View.GONE);
			}
			// The call button is shown for every other member; tapping it does nothing when no
			// phone number is present.
			tv_call.setVisibility(View.VISIBLE);
			tv_call.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!TextUtils.isEmpty(resultDomain.phone)) {
						IntentTool.callDialPhone(ct, resultDomain.phone);
					}
				}
			});
		}
	}

	/**
	 * Injected like the fields above, even though they are declared after refreshData.
	 */
	@ViewInject(R.id.iv_round_head)
	ImageView iv_round_head;
	@ViewInject(R.id.tv_status)
	TextView tv_status;
	@ViewInject(R.id.rl_setting)
	View rl_setting;
	@ViewInject(R.id.ll_clear_msg)
	View ll_clear_msg;

}
