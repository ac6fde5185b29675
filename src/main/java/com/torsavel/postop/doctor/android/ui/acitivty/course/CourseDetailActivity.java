/*
 * Shows one course's detail. The ActionDomain passed in the intent is sent as a request tagged
 * 100, and the reply fills courseDomain and four optional actions before setUI builds the screen.
 * setUI flattens the course, its periods and their actions into mDataArrayList, which the adapter
 * shows. onSectionStateChanged edits that list in place when a period is opened or closed, so the
 * list and the adapter must stay in step. Title-bar buttons and the send bar appear only for the
 * actions the server returned, and event-bus messages or a deletion reload or close the screen.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.business.share.ShareDialog;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.course.CourseDomain;
import com.torsavel.postop.doctor.android.domain.course.CoursePeriodDomain;
import com.torsavel.postop.doctor.android.domain.course.RehealthyTrainingClassDomain;
import com.torsavel.postop.doctor.android.domain.course.TrainingActionDomain;
import com.torsavel.postop.doctor.android.domain.http.service.course.ResultCourseDetailDomain;
import com.torsavel.postop.doctor.android.domain.share.ShareDomain;
import com.torsavel.postop.doctor.android.events.BaseEvent;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.adapter.CourseDetailRecyclerAdapter;
import com.torsavel.postop.doctor.android.ui.adapter.recycleradapter.SectionStateChangeListener;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.IntentTool;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;

/**
 * Description:课程详情页
 *
 */
public class CourseDetailActivity extends BaseFragmentActivity implements SectionStateChangeListener, CourseDetailRecyclerAdapter.OnItemClickListener{

	@ViewInject(R.id.rl_send)
	View rl_send;
	@ViewInject(R.id.iv_right)
	ImageView iv_right;
	@ViewInject(R.id.iv_right_second)
	ImageView iv_right_second;
	/**
	 * Kept so initAction can read the four optional actions after the reply has arrived.
	 */
	private BaseDomain<ResultCourseDetailDomain> resultDomain;
	private CourseDomain courseDomain;
	/**
	 * Null until the first reply; each of these four values decides whether its button or bar is
	 * shown in setUI.
	 */
	private ActionDomain deleteAction;
	private ActionDomain initAction;
	private ShareDomain shareDomain;
	private ActionDomain sendAction;

	@ViewInject(R.id.recycleView)
	RecyclerView recycleView;
	private CourseDetailRecyclerAdapter mAdapter;
	/**
	 * Rows shown by the adapter: index 0 is the course, followed by period rows and action rows in
	 * mixed order, hence Object; generateDataList rebuilds this same instance on every load.
	 */
	private List<Object> mDataArrayList = new ArrayList<Object>();

	@Subscriber(tag = "eventbus_refresh_course_detail")
	public void refreshUI(BaseEvent event) {
		// Replaces the request action with the one carried by the event and reloads; events whose
		// message is not an ActionDomain are ignored. The title set from the old action stays,
		// since initTitle runs only from initUI.
		if (event.getMessage() != null
				&& event.getMessage() instanceof ActionDomain) {
			ActionDomain domain = (ActionDomain) event.getMessage();
			this.baseAction = domain;
			refresh();
		}
	}
	@Subscriber(tag = "eventbus_refresh_when_action_celection")
	public void refreshUIWhenActionCelection(BaseEvent event) {
		if (EventBusUtil.NEED_REFRESH == event.getMessage()) {
			refresh();
		}
	}
	@Override
	public void refresh() {
		super.refresh();
		loadInitData();
	}
	@Override
	protected boolean intentData() {

		baseAction = (ActionDomain) getIntent().getSerializableExtra(
				CommUtil.EXTRA_ACTIONDOMAIN);
		// Without the request action nothing can be loaded, so the screen closes and false is
		// returned.
		if (baseAction == null) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_course_detail);
	}

	@Override
	protected void initUI() {
		// Pairs with unRegisterEventBus in onDestroy, so the two subscriber methods get events
		// while the activity lives.
		registerEventBus();
		initTitle();
		loadInitData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unRegisterEventBus();
	}


	private void initTitle() {
		MyViewTool.setTitileInfo(CourseDetailActivity.this, baseAction.text,
				null);
	}

	@Override
	protected void loadInitData() {
		// Each load or reload shows the loading state; the reply comes back to handleHttpResult
		// tagged 100.
		setLoadProgerss(true);
		Http2Service.doNewHttp(ResultCourseDetailDomain.class, baseAction,
				null, this, 100);
	}

	@Override
	protected void setUI() {
		// A reply without periods is treated as bad data: a toast is shown and the screen closes.
		if (courseDomain.periods == null) {
            this.showTost("数据出错");
			finish();
		} else {
			// Gives each period its index in periods; indexOf returns the first matching element.
			for (CoursePeriodDomain period : courseDomain.periods){
				period.setPosition(courseDomain.periods.indexOf(period));
			}
			generateDataList();
			// A new adapter is built on every load, so a reload after an event redraws all rows
			// from the rebuilt list.
			mAdapter = new CourseDetailRecyclerAdapter(this, mDataArrayList, this);
			(mAdapter).setOnItemClickListener(this);
			recycleView.setAdapter(mAdapter);
			LinearLayoutManager manager = new LinearLayoutManager(this);
			recycleView.setLayoutManager(manager);

			// The send bar appears only when the reply carried a send action.
			if (sendAction == null) {
				rl_send.setVisibility(View.GONE);

			} else  {
				rl_send.setVisibility(View.VISIBLE);
				rl_send.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_SPORTCOURSE_SEND);
						RelUtil.goActivityByAction(ct, sendAction);
					}
				});
			}

			if (shareDomain != null)  {
				iv_right_second.setVisibility(View.VISIBLE);
				iv_right_second.setImageResource(R.drawable.btn_title_share_xml);
				iv_right_second.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_SPORTCOURSE_SHARE);
						if (shareDomain != null) {
							new ShareDialog(shareDomain, ct, null, shareHandler);
						}
					}
				});

			} else {
                iv_right_second.setVisibility(View.GONE);
				iv_right_second.setOnClickListener(null);

			}

			// The more button needs both the edit and the delete action, since its menu offers
			// both.
			if (deleteAction != null && initAction != null) {
				iv_right.setVisibility(View.VISIBLE);
				iv_right.setImageResource(R.drawable.base_btn_more_xml);
				iv_right.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {

						DialogHelper.getBottomWithThreeDialog(ct,
								new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_SPORTCOURSE_EDIT);
								RelUtil.goActivityByAction(ct, initAction);
							}
						},
								new View.OnClickListener() {

									@Override
									public void onClick(View v) {

										DialogHelper.getDialogWith2BtnDialog(
												ct,
												"",
												"删除课程后患者将无法查看该课程,确定要删除吗?",
												"取消", "确定", null,
												new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_SPORTCOURSE_DELETE);
														// Shows a blocking dialog that the callback closes
														// with DismissDialog before it reads the result.
														showDialog(false);
														// The inline callback handles this reply, so the
														// activity's handleHttpResult and its tag 100 are
														// not involved.
														Http2Service
																.doNewHttp(
																		Object.class,
																		deleteAction,
																		null,
																		new IDataCallBack() {

																			@Override
																			public void handleHttpResult(
																			        int errCode,
																			        int what,
																			        Object data) {
																				DismissDialog();
																				if (errCode == 0) {
																					@SuppressWarnings("unchecked")
																					BaseDomain<Object> tempResultDomain = (BaseDomain<Object>) data;
																					// On success the course list is told to reload
																					// through the eventbus_refresh_course_main tag and
																					// this screen closes.
																					if (tempResultDomain.apiStatus == 0) {
																						showTost(tempResultDomain);
																						EventBusUtil.postBaseRefreshEvent("eventbus_refresh_course_main");
																						finish();
																					} else {
																						showTostError(tempResultDomain.info);
																					}
																				} else {
                                                                                    showTostError("删除失败");
																				}
																			}

																		}, 0);

													}
												});
									}
								}, null,
								"", "编辑", "删除", "取消");

					}
				});
			} else {
				iv_right.setVisibility(View.GONE);
				iv_right.setOnClickListener(null);

			}

		}

	}

	/**
	 * Rebuilds the rows from courseDomain. With several periods, each period row is followed by
	 * its actions only if that period is open; with exactly one period its actions follow the
	 * course row with no period row; with none only the course row remains. Example: period A open
	 * with 2 actions and period B closed give course, A, a1, a2, B. The last action of each period
	 * has isShowRestTime cleared.
	 */
	private void generateDataList() {
		mDataArrayList.clear();
		mDataArrayList.add(courseDomain);

		if (courseDomain.periods.size() > 1){
			for (CoursePeriodDomain period : courseDomain.periods){
				period.setActionsPositionTag();
				List<TrainingActionDomain> actions = period.actions;
				if (actions.size() > 0) {
					actions.get(actions.size()-1).isShowRestTime = false;
				}
				mDataArrayList.add(period);

				if (period.isOpen()){
					mDataArrayList.addAll(actions);
				}
			}
		}else if (courseDomain.periods.size() == 1){
			CoursePeriodDomain period = courseDomain.periods.get(0);
			period.setActionsPositionTag();
			List<TrainingActionDomain> actions = period.actions;
			if (actions.size() > 0) {
				actions.get(actions.size()-1).isShowRestTime = false;
			}
			mDataArrayList.addAll(actions);
		}

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		if (errCode == 0) {
			switch (what) {
			case 100:
				// The unchecked cast relies on the request having named ResultCourseDetailDomain
				// for tag 100.
				resultDomain = (BaseDomain<ResultCourseDetailDomain>) data;
				// A failed API status or missing data closes the screen after the error toast.
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					setProgerssDismiss();
					courseDomain = resultDomain.data.courseDetailDto;
					// Must run before setUI, which reads the four actions it fills.
					initAction();
					setUI();
				} else {
					showTostError(resultDomain.info);
					finish();
				}
				break;
			default:
				break;
			}
		} else {
			// Only the load request turns the loading view off; MyViewTool.checkCentreError
			// reports the error.
			if (what == 100) {
				setLoadProgerss(false);
			}
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// Runs on every path, so any blocking dialog is closed.
		DismissDialog();
	}

	private void initAction() {
		initAction = resultDomain.data.initAction;
		deleteAction = resultDomain.data.deleteAction;
		sendAction = resultDomain.data.sendAction;
		shareDomain = resultDomain.data.share;
	}

	/**
	 * 当Section的状态改变时回调
	 *
	 * @param isOpen  是否打开
	 */
	@Override
	public void onSectionStateChanged(CoursePeriodDomain section, boolean isOpen, int position) {

		// isOpen is the section's state before the tap: an open section loses the action rows
		// right after its row, and a closed one gets them inserted there. Removal runs from the
		// highest index down so each removal leaves the lower indices unchanged. Example: a
		// section at row 3 with 2 actions removes row 5, then row 4, and reports 2 rows removed
		// from row 4.
		if (isOpen) {
			section.setOpenReverse(isOpen);
			for (int i = position + section.actions.size(); i > position; i--) {
				mDataArrayList.remove(i);
			}
			mAdapter.notifyItemRangeRemoved(position + 1, section.actions.size());
		} else {
			section.setOpenReverse(isOpen);
			mDataArrayList.addAll(position + 1, section.actions);
			mAdapter.notifyItemRangeInserted(position + 1, section.actions.size());
		}
		section.setRotateReverse(section.isRotate());
		// Row 0 is always the course row added first by generateDataList, so rows are refreshed
		// from index 1 to the end of the list.
		mAdapter.notifyItemRangeChanged(1, mDataArrayList.size() - 1);
		// Scrolls to row position + actions count only when the list is long enough to contain it.
		if (mDataArrayList.size() >= section.actions.size() + position + 1){
			recycleView.smoothScrollToPosition(section.actions.size() + position);
		}

	}


	@Override
	public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
		// Only action rows react. positionTag picks the period whose actions are handed over, and
		// the clicked action's index in that list tells ActionDetailActivity where to start.
		Object itemAtPos = mDataArrayList.get(position);
		if (itemAtPos instanceof TrainingActionDomain) {
			TrainingActionDomain trainDomain = (TrainingActionDomain)itemAtPos;
			RehealthyTrainingClassDomain classDomain = new RehealthyTrainingClassDomain();
			classDomain.courseAction = (ArrayList<TrainingActionDomain>) courseDomain.periods.get(trainDomain.positionTag).actions;
			Intent intent = new Intent(this, ActionDetailActivity.class);
			intent.putExtra("extra_current_class", classDomain);
			intent.putExtra("extra_current_position", classDomain.courseAction.indexOf(trainDomain));
			IntentTool.startActivity(this, intent);

		}
	}

	@Override
	public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
		return false;
	}

	/**
	 * Receives share results from ShareDialog: what -1, 0 and 1 show cancelled, failed and
	 * succeeded toasts, and any other value closes the loading dialog.
	 */
	Handler shareHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case -1:
				showTost("分享取消");
				break;
			case 0:
				showTost("分享失败");
				break;
			case 1:
				showTost("分享成功");
				break;
			default:
				//隐藏Loading
				DismissDialog();
				break;
			}
		};
	};



}
