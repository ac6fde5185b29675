/*
 * Lists questionnaires in a swipe-capable list and works in one of two modes, chosen by
 * baseAction.rel. When rel equals DR_TEMPLATE_QUES it acts as a picker: there is no add icon or
 * delete row, and a tap hands the chosen questionnaire to a settings or detail screen. Otherwise
 * it manages the list. The plus icon offers "create" or "find by diagnosis", and each row can be
 * deleted through its delAction. loadInitData delivers the list to refreshData, which stores the
 * response, rebuilds the icon, empty view and click listener. Delete replies come back through
 * handleHttpResult with TEMPLATE_LIST_PLAN_Delete.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.profile;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoActivityManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.patient.follow.FollowItemDomain;
import com.torsavel.postop.doctor.android.domain.profile.ResultScaleListDomain;
import com.torsavel.postop.doctor.android.domain.profile.ScaleItemDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.httpdata.BaseHttpToDataSlideList;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow.PatientFollowSettingsActivity;
import com.torsavel.postop.doctor.android.ui.acitivty.paitient.follow.PatientScaleDetailActivity;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;
import com.torsavel.postop.sdk.android.tool.ViewTool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 我的随访问卷工厂
 */
public class MyFollowFactoryActivity extends BaseHttpToDataSlideList<ResultScaleListDomain, ScaleItemDomain> {
	/**
	 * Row index captured when a delete is confirmed and used in handleHttpResult to remove that
	 * row. It is a single field, so a second confirmed delete before the first reply overwrites
	 * it.
	 */
	private int deletePosition;// 删除第几个

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_profile_follow_factory_list);
	}

	@Override
	protected void initUI() {
		super.initUI();
		// Only pull-up is closed here. The override of refresh reloads the first page.
		closePullUpRefresh();
		initTitle();
		loadInitData();

	}

	private void initTitle() {
		String name = "我的方案";
		// With a null action the screen shows a toast and leaves the title unset.
		if (action == null) {
			showTost("action为空");
			return;
		}
		if (!TextUtils.isEmpty(action.text)) {
			name = action.text;
		}
		MyViewTool.setTitileInfo(this, name, null);

	}

	/**
	 * Assigned only when a response carries data. initRight and the plus-icon dialogs read it
	 * later.
	 */
	BaseDomain<ResultScaleListDomain> httpResultDomain;

	@ViewInject(R.id.iv_right)
	ImageView iv_right;
	@ViewInject(R.id.ll_empty)
	LinearLayout ll_empty;
	@ViewInject(R.id.empty)
	TextView empty;

	private void initRight() {
		// Runs from refreshData right after httpResultDomain is assigned. Picker mode returns
		// before touching the icon, and a response without data.action hides it.
		if (baseAction.rel.equals(RelUtil.DR_TEMPLATE_QUES)) {
			return;
		}
		if (httpResultDomain.data == null || httpResultDomain.data.action == null) {
			iv_right.setVisibility(View.GONE);
			return;
		}
		iv_right.setVisibility(View.VISIBLE);
		iv_right.setImageResource(R.drawable.base_btn_plus_xml);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_right.getLayoutParams();
		params.height = ViewTool.dip2px(ct, 35);
		params.width = ViewTool.dip2px(ct, 35);
		iv_right.setLayoutParams(params);
		iv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Both links are looked up in the response's action. text2 is set on the diagnosis
				// action before the null check below.
				final ActionDomain createAction = RelUtil.getLinkDomian(httpResultDomain.data.action, RelUtil.DR_QUE_CREATE);
				final ActionDomain findDiagnoseAction = RelUtil.getLinkDomian(httpResultDomain.data.action, RelUtil.DR_DIAGNOSIS_MY);
				if (findDiagnoseAction != null) {
					findDiagnoseAction.text2 = "按诊断查询系统随访问卷";
				}
				// Both links are required. If either is missing, a toast is shown and no dialog
				// opens.
				if (createAction == null || findDiagnoseAction == null) {
					showTost("服务器返回数据有错");
					return;
				}
				DialogHelper.getThreeButtonBottomDialog(MyFollowFactoryActivity.this, createAction.text, findDiagnoseAction.text, "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bottom dialog is closed before the name dialog opens.
						DismissDialog();

						DialogHelper.getEditDialog(ct, "给新问卷取个名字吧", "", "输入问卷名称", null, new DialogHelper.OnEditListener() {
							@Override
							public void onClick(String str_input, AlertDialog dialog) {
								// The trimmed name must be non-empty; for example, "  " gives a
								// toast and the dialog stays open. Otherwise a new action copies
								// rel, href, method and params from createAction, with the trimmed
								// name as text and itemAction as obj.
								if (TextUtils.isEmpty(str_input.toString().trim())) {
									showTost("问卷名称不能为空");
								} else {
									ActionDomain createActionDomain = new ActionDomain(createAction.rel, createAction.href, str_input.toString().trim(), createAction.method,
											createAction.params);
									createActionDomain.obj = httpResultDomain.data.itemAction;
									RelUtil.goActivityByAction(MyFollowFactoryActivity.this, createActionDomain);
									dialog.dismiss();
								}
							}
						});
					}
				}, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (findDiagnoseAction != null) {
							RelUtil.goActivityByAction(MyFollowFactoryActivity.this, findDiagnoseAction);
						}
					}
				}, null);

			}
		});
	}

	@Override
	public void refresh() {
		super.refresh();
		loadInitData();
	}

	@Override
	protected void refreshData(BaseDomain<ResultScaleListDomain> data) {

		// A missing response only stops the progress indicator. The previous list and listener
		// stay in place.
		if (data == null || data.data == null) {
			setLoadProgerss(false);
		} else {
			httpResultDomain = data;
			baselist = httpResultDomain.data.list;
			initRight();
			if (baselist == null) {
				baselist = new ArrayList<ScaleItemDomain>();
			}
			// For an empty list the empty view is shown, and setDataChanged still runs so old rows
			// clear. In picker mode the empty text is replaced.
			if (baselist.size() == 0) {
				ll_empty.setVisibility(View.VISIBLE);
				setDataChanged();
				if (baseAction.rel.equals(RelUtil.DR_TEMPLATE_QUES)) {
					empty.setText("没有相关内容");
				}
			} else {
				ll_empty.setVisibility(View.GONE);
				mPullRefreshListView.setVisibility(View.VISIBLE);
				setDataChanged();
			}
			// The listener is set again on every refresh and reads baselist at click time, so it
			// follows later deletions.
			actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					if (baselist != null) {
						ScaleItemDomain domain = baselist.get(position);
						if (domain != null) {
							// Picker handling applies only when the activity returned by
							// getLastSecondActivity is a PatientFollowSettingsActivity and the
							// item has a detail. In every other case it falls through to the
							// type-based handling below.
							if (baseAction.rel.equals(RelUtil.DR_TEMPLATE_QUES)) {// 选择模版
								FollowItemDomain followItemDomain = domain.detail;
								if (followItemDomain != null) {
									Activity activity = GoGoActivityManager.getActivityManager().getLastSecondActivity();
									if (activity != null) {
										if (activity instanceof PatientFollowSettingsActivity) {
											@SuppressWarnings("unchecked")
											List<FollowItemDomain> selectFollows = (List<FollowItemDomain>) baseAction.obj3;
											if (selectFollows != null) {
												for (FollowItemDomain selectedFollow : selectFollows) {
													if (selectedFollow.id.equals(followItemDomain.id)) {
														showTost("该问卷已存在模版中");
														return;
													}
												}
											}
											ActionDomain tempAction = new ActionDomain(followItemDomain.type);
											tempAction.obj = followItemDomain;
											// A condition questionnaire opens the detail screen;
											// any other type opens the settings screen. Both
											// receive tempAction and the false flag, and this
											// picker then finishes.
											if (followItemDomain.type.equals("time.conditionQuestion")) {
												tempAction.text = followItemDomain.title;
												// 条件随访 直接去详情 Activity
												Intent in = new Intent(ct, PatientScaleDetailActivity.class);
												in.putExtra("extra_is_check_item_change", false);
												in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, tempAction);
												IntentTool.startActivity(ct, in);
												finish();
												return;
											}
											Intent in = new Intent(ct, PatientFollowSettingsActivity.class);
											in.putExtra("extra_is_check_item_change", false);
											in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, tempAction);
											IntentTool.startActivity(ct, in);
											finish();
											return;
										}

									}
								}

							}
							// Management mode opens screens by item type. Types other than these
							// two do nothing on tap.
							if ("time.normalQuestion.list".equals(domain.type)) {
								// 普通随访
								RelUtil.goActivityByAction(MyFollowFactoryActivity.this, domain.action);
							} else if ("time.conditionQuestion".equals(domain.type)) {
								// 条件随访 直接去详情 Activity
								Intent in = new Intent(ct, PatientScaleDetailActivity.class);
								in.putExtra(CommUtil.EXTRA_ACTIONDOMAIN, domain.action);
								IntentTool.startActivity(ct, in);
							}
						}
					}
				}
			});

		}
	}

	@Override
	protected void loadMoreData(BaseDomain<ResultScaleListDomain> data) {

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	class ViewHolder {
		@ViewInject(R.id.tv_former_name)
		TextView tv_former_name;
		@ViewInject(R.id.tv_name)
		TextView tv_name;

		@ViewInject(R.id.ic_line)
		View ic_line;

		@ViewInject(R.id.delete)
		RelativeLayout rl_delete;

		@ViewInject(R.id.tv_delete)
		TextView tv_delete;

	}

	@Override
	public android.view.View getViewCallBack(final int position, View convertView, android.view.ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_patient_add_record_scale_item, null);
			ViewUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final ScaleItemDomain domain = baselist.get(position);
		holder.tv_former_name.setVisibility(View.VISIBLE);
		// The label depends on action.rel, while delete visibility below depends on
		// baseAction.rel.
		if (RelUtil.DR_QUE_MY.equals(action.rel) ||RelUtil.DR_TEMPLATE_QUES.equals(action.rel)) {
			holder.tv_former_name.setText("问卷名称:");
		} else {
			holder.tv_former_name.setVisibility(View.GONE);
		}
		holder.tv_name.setText(domain.name);

		holder.ic_line.setVisibility(View.VISIBLE);
		// Hides the divider on the last row; with 3 items, only position 2 has no divider.
		if (position == baselist.size() - 1) {
			holder.ic_line.setVisibility(View.GONE);
		}
		RelativeLayout rl_deletor = holder.rl_delete;
		if (baseAction.rel.equals(RelUtil.DR_TEMPLATE_QUES)) {// 选择模版
			rl_deletor.setVisibility(View.GONE);
		} else {
			rl_deletor.setVisibility(View.VISIBLE);
		}
		holder.rl_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				DialogHelper.getDialogWithBtnDialog(ct, "", "确认删除该随访模板？", null, new View.OnClickListener() {
					@Override
					public void onClick(View v) { // left
						// On confirm, a progress dialog is shown and the index is stored before
						// the delete request starts. The reply arrives in handleHttpResult tagged
						// TEMPLATE_LIST_PLAN_Delete.
						showDialog();
						deletePosition = position;
						ActionDomain delAction = domain.delAction;
						Http2Service.doNewHttp(Object.class, delAction, null, MyFollowFactoryActivity.this, TEMPLATE_LIST_PLAN_Delete);
					}
				});
			}
		});
		return convertView;
	}

	/**
	 * TEMPLATE_LIST_PLAN identifies the list load in the error branch. TEMPLATE_LIST_PLAN_Delete
	 * identifies delete requests.
	 */
	public static final int TEMPLATE_LIST_PLAN = 0;
	public static final int TEMPLATE_LIST_PLAN_Delete = 1;

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		super.handleHttpResult(errCode, what, data);
		if (errCode == 0) {
			switch (what) {
			case TEMPLATE_LIST_PLAN_Delete: {
				BaseDomain<String> deleteResult = (BaseDomain<String>) data;
				// apiStatus 0 removes the stored row, restores any slid-open item and refreshes
				// the list. The server's info text is shown whether or not the delete succeeded.
				if (deleteResult.apiStatus == 0) {
					baselist.remove(deletePosition);
					actualListView.ItemViewRestore();
					setDataChanged();
				}
				showTost(deleteResult.info);
				DismissDialog();
			}
				break;
			}
		} else {
			// On error, the list load stops its progress indicator and a delete closes its
			// progress dialog. Both then go through the shared error check.
			if (TEMPLATE_LIST_PLAN == what) {
				setLoadProgerss(false);
			}
			if (TEMPLATE_LIST_PLAN_Delete == what) {
				DismissDialog();
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
	}

}
