/*
 * Shows the stored doctor's profile header, a flag count entry and a menu built from the user's
 * menuActions. initUI sets the title and calls refresh, which reads the stored user; on the first
 * appearance it builds the whole screen through setUI, and later only rewrites the header. When
 * needRefreshHttp is set, refresh also fetches the user from the server, saves it through
 * CommDBDAO and redraws the header. Each menu row is inflated per action, logs a statistics event
 * by rel and navigates through RelUtil.goActivityByAction; the team-list row's holder is kept in
 * vhWork.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.dao.CommDBDAO;
import com.torsavel.postop.doctor.android.domain.logo.UserDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.fragment.BaseFragment;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.ProfileDetailActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.profile.SettingActivity;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

public class ProfileFragment extends BaseFragment {

	// 旗子入口
	@ViewInject(R.id.ll_flags)
	private View ll_flags;

	// 旗子数量
	@ViewInject(R.id.tv_flag_num)
	private TextView tv_flag_num;

	@ViewInject(R.id.ll_menu_group)
	private LinearLayout ll_menu_group;
	@ViewInject(R.id.ll_additional_mune_group)
	private LinearLayout ll_additional_mune_group;

	public static String Tag = "ProfileFragment";

	@ViewInject(R.id.iv_round_head)
	private ImageView iv_round_head;

	@ViewInject(R.id.tv_doctor_name)
	private TextView tv_doctor_name;

	@ViewInject(R.id.tv_post)
	private TextView tv_post;
	@ViewInject(R.id.tv_hospital)
	private TextView tv_hospital;

	@ViewInject(R.id.tv_dept)
	private TextView tv_dept;

	@ViewInject(R.id.tv_title_info)
	private TextView tv_title_info;

	@ViewInject(R.id.iv_left)
	private ImageView iv_left;

	@ViewInject(R.id.iv_right)
	private ImageView iv_right;

	/**
	 * Set in refresh from MyViewTool.getUser and replaced by the server copy after a successful
	 * loadInitData; setUserInfo and setUI both read it.
	 */
	private UserDomain userDomain;

	/**
	 * The action in userDomain.actions whose rel is APP_U_MYFLAG; when it is null, the flag entry
	 * is hidden.
	 */
	private ActionDomain pennantActionDomain;

	/**
	 * Set from outside; refresh consumes it by starting one fetch and then resetting it to false.
	 */
	public boolean needRefreshHttp = false;
	public boolean needRefreshUser = false;

	/**
	 * 设置点击事件
	 * 
	 */
	@OnClick(R.id.ll_user_info)
	public void OnUserInfoClickListener(View v) {
		UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_MINEUSERINFO);
		IntentTool.startActivity(getActivity(), ProfileDetailActivity.class);
	}

	/**
	 * 设置点击事件
	 * 
	 */
	@OnClick(R.id.iv_right)
	public void OnSettingClickListener(View v) {
		UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_MINESETTING);
		IntentTool.startActivity(getActivity(), SettingActivity.class);
	}

	@Override
	public void refresh() {
		userDomain = MyViewTool.getUser();
		// A null stored user stops here with a toast, so nothing is drawn and no request is made.
		if (userDomain == null) {
			showTost("userdomian 为空");
		} else {
			// setUI appends menu rows to ll_additional_mune_group without clearing it, so only the
			// first appearance runs it; later calls just rewrite the header text.
			if (!isFirstAppear) {
				setUserInfo();
			} else {
				setUI();
			}
			if (needRefreshHttp) {
				loadInitData();
				needRefreshHttp = false;
			}

		}
	}

	@Override
	public void loadInitData() {
		// The endpoint comes from the local action table by rel; if none is stored, no request is
		// sent and nothing is shown.
		ActionDomain actionDomaingetUser = commDBDAO
				.getActionDomainByRel(RelUtil.APP_U_GETUSER);
		if (actionDomaingetUser != null) {
			Http2Service.doNewHttp(UserDomain.class, actionDomaingetUser, null,
					new IDataCallBack() {

						@Override
						public void handleHttpResult(int errCode, int what,
								Object obj) {
							if (errCode == 0) {
								BaseDomain<UserDomain> result = (BaseDomain<UserDomain>) obj;
								if (result != null && result.apiStatus == 0
										&& result.data != null) {
									// The fresh user is saved and then shown, but only the header
									// is redrawn; the menu and flag entry keep their earlier
									// state.
									CommDBDAO.getInstance()
											.setUser(result.data);
									userDomain = result.data;
									setUserInfo();
								} else {
									showTost(result);
								}
							} else {
								MyViewTool.checkCentreError(ct, errCode, obj);
							}
						}

					}, 0);
		}
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.fragment_main_profile, null);
		return viewRoot;
	}

	@Override
	protected boolean intentData() {

		return true;
	}

	@Override
	protected void initUI() {
		initTitle();
		refresh();

	}

	/**
	 * Holder of the team-list menu row, matched on rel ignoring case and surrounding spaces;
	 * public so its tv_work_num can be reached from outside, and null until initMenu finds that
	 * row.
	 */
	public ViewHolder vhWork;

	/**
	 * 初始化菜单
	 */
	private void initMenu() {

		// A missing or empty menu list toasts and logs, and no rows are added.
		if (userDomain == null || userDomain.menuActions == null
				|| userDomain.menuActions.size() == 0) {
			showTost("UserDomain is null");
			LogHelper.i(Tag, "userDomain is null");
			return;
		}

		for (int i = 0; i < userDomain.menuActions.size(); i++) {
			final ActionDomain action = userDomain.menuActions.get(i);

			ViewHolder vh = new ViewHolder();
			View v = inflater.inflate(R.layout.item_profile_menu, null);
			ViewUtils.inject(vh, v);
			vh.tv_name.setText(action.text);
			// The icon comes from the action's image URL when present; otherwise
			// RelUtil.getIconParams maps the rel, and me_icon_gzz is used when that throws
			// NullPointerException.
			if (action.image != null) {
				finalBitmap.display(vh.im_icon, action.image.src);
			} else {
				try {
					vh.im_icon.setImageResource(RelUtil
							.getIconParams(action.rel));
				} catch (NullPointerException e) {
					vh.im_icon.setImageResource(R.drawable.me_icon_gzz);
				}
			}
			View ic_item_line = v.findViewById(R.id.ic_item_line);
			if (ic_item_line != null)
				ic_item_line.setVisibility(View.VISIBLE);

			// 如果是最后
			if ((i + 1) == userDomain.menuActions.size() && ic_item_line != null) {
				ic_item_line.setVisibility(View.GONE);
			}

			// Both sides are trimmed and lower-cased, so case and surrounding spaces are ignored;
			// the count view on the matched row starts hidden.
			if (action.rel.trim().toLowerCase()
					.equals(RelUtil.DR_TEAM_GETTEAMLIST.trim().toLowerCase())) {
				vh.tv_work_num.setVisibility(View.GONE);
				vhWork = vh;
			}

			// A click logs the statistics event whose rel matches exactly, if any, and then
			// navigates by the action in every case.
			v.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					/*** 友盟统计**************** */
					if (RelUtil.DR_TPL_LIST.equals(action.rel)) {
						UMStatisticsAgent.UMClickEvent(ct,
								UMStatisticsAgent.CLICK_MINEMINESUIFANGMOBAN);
					} else if (RelUtil.DR_QUE_MY.equals(action.rel)) {
						UMStatisticsAgent.UMClickEvent(ct,
								UMStatisticsAgent.CLICK_MINESYSSUIFANGWENJUAN);
					} else if (RelUtil.DR_GUIDE_MAIN.equals(action.rel)) {
						UMStatisticsAgent.UMClickEvent(ct,
								UMStatisticsAgent.CLICK_MINEMATERIAL);
					} else if (RelUtil.DR_TEAM_GETTEAMLIST.equals(action.rel)) {
						UMStatisticsAgent.UMClickEvent(ct,
								UMStatisticsAgent.CLICK_MINEWORKINGGROUP);
					} else if ("dr.myCard".equals(action.rel)) {
						UMStatisticsAgent.UMClickEvent(ct,
								UMStatisticsAgent.CLICK_MINECARD);
					} else if (RelUtil.DR_WORKLOG_WEEKRECEIVE.equals(action.rel)) {
						UMStatisticsAgent.UMClickEvent(ct,
								UMStatisticsAgent.CLICK_MINEZHOUBAO);
					} else if (RelUtil.APP_U_SUKANGSTAT.equals(action.rel)) {
						UMStatisticsAgent.UMClickEvent(ct,
								UMStatisticsAgent.CLICK_MINESHUKANGTONGJI);
					} else if (RelUtil.DR_U_SHARESOFTWARE.equals(action.rel)) {
						UMStatisticsAgent.UMClickEvent(ct,
								UMStatisticsAgent.CLICK_MINESHARE);
					}
					RelUtil.goActivityByAction(ct, action);
				}
			});
			ll_additional_mune_group.addView(v);
		}

	}

	private void setUserInfo() {
		if (userDomain != null) {
			// Reads userDomain.user and its headImg directly; the title line stays hidden unless
			// titleName is non-empty.
			tv_doctor_name.setText(userDomain.user.name);
			tv_post.setVisibility(View.GONE);
			if (!TextUtils.isEmpty(userDomain.user.titleName)) {
				tv_post.setVisibility(View.VISIBLE);
				tv_post.setText(userDomain.user.titleName);
			}
			tv_hospital.setText(userDomain.user.hospitalName);
			tv_dept.setText(userDomain.user.departmentName);
			// 旗子
			tv_flag_num.setText("" + userDomain.user.myFlagNum);
			finalBitmap.display(iv_round_head, userDomain.user.headImg.src);
		}
	}

	private void initTitle() {
		tv_title_info.setText("医生主页");
		iv_left.setVisibility(View.GONE);
		iv_right.setImageResource(R.drawable.bt_setting_selector_xml);
		iv_right.setVisibility(View.VISIBLE);
	}

	@Override
	protected void setUI() {
		setUserInfo();

		// userDomain is read without a null check; refresh calls setUI only after confirming the
		// user is non-null.
		pennantActionDomain = RelUtil.getLinkDomian(userDomain.actions,
				RelUtil.APP_U_MYFLAG);
		if (pennantActionDomain != null) {
			ll_flags.setVisibility(View.VISIBLE);
			ll_flags.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UMStatisticsAgent.UMClickEvent(ct,
							UMStatisticsAgent.CLICK_MINEJINQI);
					RelUtil.goActivityByAction(getActivity(),
							pennantActionDomain);
				}
			});
		} else {
			ll_flags.setVisibility(View.GONE);
		}
		// Menu rows are built last and appended after any existing children.
		initMenu();
	}

	@Override
	public void handleHttpResult(int errCode, int what, Object obj) {
	}

	public class ViewHolder {
		@ViewInject(R.id.tv_name)
		TextView tv_name;
		@ViewInject(R.id.tv_work_num)
		public TextView tv_work_num;
		@ViewInject(R.id.im_icon)
		ImageView im_icon;
		@ViewInject(R.id.v_line)
		View v_line;
	}
}
