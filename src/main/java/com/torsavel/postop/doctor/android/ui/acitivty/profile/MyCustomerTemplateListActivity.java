/*
 * Shows a list of follow-up templates, filled once from the base class's HTTP list load, and lets
 * the user pick one or ask for a custom template. refreshData keeps the whole response and its
 * template list. getViewCallBack binds each row. Tapping a row opens that template's action with
 * the template name as its text, then closes this screen. The right-hand icon opens a two-button
 * dialog. Its phone choice leads to a chat-or-dial dialog. Its message choice follows the
 * commentAction of the last response.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.base.TelphoneDomain;
import com.torsavel.postop.doctor.android.domain.patient.follow.recovery.TemplateDomain;
import com.torsavel.postop.doctor.android.domain.profile.PlanListDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataList;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;

/**
 * 我定制的模版
 */
public class MyCustomerTemplateListActivity extends BaseHttpToDataList<PlanListDomain, TemplateDomain> {
	private int deletePosition;// 删除第几个

	@Override
	protected void initView(Bundle savedInstanceState) {
		// The layout must contain iv_right inside a RelativeLayout, because initRight casts its
		// layout params to RelativeLayout.LayoutParams.
		setContentView(R.layout.activity_profile_custome_template_list);
	}

	@Override
	protected void initUI() {
		super.initUI();
		initTitle();
		initRight();
		// Title and icon are set up before the single initial request. loadMoreData is empty, and
		// both pull refreshes are closed, so only the first response fills the list.
		loadInitData();
		closePullUpRefresh();
		closePullDownRefresh();
	}

	private void initTitle() {
		String name = "选择随访模版";
		// Falls back to the default title when action is null or its text is empty. For example,
		// action.text "A" gives the title "A".
		if (action != null && !TextUtils.isEmpty(action.text)) {
			name = action.text;
		}
		MyViewTool.setTitileInfo(this, name, null);

	}

	/**
	 * Last list response, read by the message button. It stays null until the first refreshData,
	 * and while it is null that button does nothing.
	 */
	BaseDomain<PlanListDomain> httpResultDomain;

	@ViewInject(R.id.iv_right)
	ImageView iv_right;

	void initRight() {
		iv_right.setImageResource(R.drawable.base_btn_ask_xml);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_right.getLayoutParams();
		// 35 dp is converted to pixels for the device, so the icon keeps the same physical size on
		// every screen density.
		params.height = ViewTool.dip2px(ct, 35);
		params.width = ViewTool.dip2px(ct, 35);
		iv_right.setLayoutParams(params);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogHelper.getDialogWith2BtnDialog(ct, "还是没有您想要的科研随访模板?", "为你免费量身定制最专业的科研模板!猛戳这里,2分钟工作人员急速响应!", "电话告知", "留言告知", new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						final String str_telphone = CommUtil.SHUKANGMOBILE;
						final TelphoneDomain telphoneDomain = new TelphoneDomain(str_telphone, "工作时间： 9:00-21:00");
						if (telphoneDomain != null) {
							// Left button opens the support chat. Right button dials the number
							// only when it is non-empty.
							DialogHelper.createCustomDialog("免费定制热线", telphoneDomain, MyCustomerTemplateListActivity.this, "", new View.OnClickListener() {
								@Override
								public void onClick(View v) { // left
									MyViewTool.goSupportChat(MyCustomerTemplateListActivity.this);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) { // right
									if (!TextUtils.isEmpty(telphoneDomain.mobile)) {
										IntentTool.callDialPhone(ct, telphoneDomain.mobile);
									}
								}
							}, null);
						}

					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (httpResultDomain == null) {
							return;
						}
						// The current user's mobile is attached as obj so the opened screen
						// receives it. When commentAction is null, null is passed straight to
						// goActivityByAction.
						if (httpResultDomain.data.commentAction != null) {
							TelphoneDomain td = new TelphoneDomain(MyViewTool.getUser().user.mobile, "");
							httpResultDomain.data.commentAction.obj = td;
						}
						RelUtil.goActivityByAction(ct, httpResultDomain.data.commentAction);
					}
				}, true);
			}
		});
	}

	@Override
	protected void refreshData(BaseDomain<PlanListDomain> data) {
		httpResultDomain = data;
		baselist = data.data.templateList;
		// A null list is replaced by an empty one, so size() and getViewCallBack don't throw. The
		// empty message is then shown.
		if (baselist == null) {
			baselist = new ArrayList<TemplateDomain>();
		}
		if (baselist.size() == 0) {
			showEmptyMessage("暂无信息");
		} else {
			hideEmptyMessage();
		}
		setDataChanged();
	}

	@Override
	protected void loadMoreData(BaseDomain<PlanListDomain> data) {

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	public View getViewCallBack(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_profile_template_list, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final TemplateDomain domain = baselist.get(position);
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writes the template name into the shared action object before navigating, so the
				// opened screen gets it as text. finish() removes this picker from the back stack.
				domain.action.text = domain.templateName;
				RelUtil.goActivityByAction(ct, domain.action);
				finish();
			}
		});
		holder.tv_create_name.setText(domain.authorName);// 创建人
		holder.tv_less_name.setText(domain.useCountStr);// 剩下名额

		holder.tv_name.setText(domain.templateName);
		return convertView;
	}

	public static final int TEMPLATE_LIST_PLAN = 0;
	public static final int TEMPLATE_LIST_PLAN_Delete = 1;

	/**
	 * Fields are bound per inflated row by ViewUtils.inject, and the holder is kept in the view's
	 * tag for reuse.
	 */
	class ViewHolder {
		@ViewInject(R.id.tv_name)
		TextView tv_name;

		@ViewInject(R.id.tv_create_name)
		TextView tv_create_name;

		@ViewInject(R.id.tv_less_name)
		TextView tv_less_name;

		@ViewInject(R.id.tv_delete)
		TextView tv_delete;

	}

}
