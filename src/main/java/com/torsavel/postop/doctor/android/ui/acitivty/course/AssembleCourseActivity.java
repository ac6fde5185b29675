/*
 * Screen for assembling a new course from exercise actions, or editing an existing one, shown as a
 * draggable list with an extra form for the course details. intentData reads the starting
 * ActionDomain, loadInitData requests the course with tag 100, and handleHttpResult stores the
 * course and its three follow-up actions before setUI builds the list. The screen switches between
 * list mode (list and add row visible) and save mode (info form visible); isSaveMode reads the
 * current mode from the list's visibility. Back handling compares the course with a JSON snapshot
 * taken in setUI and asks before leaving unsaved changes. Actions picked on another screen come
 * back through onActivityResult and are appended to the first period.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.course;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.CommUtil;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.RelUtil;
import com.torsavel.postop.doctor.android.domain.course.CourseDomain;
import com.torsavel.postop.doctor.android.domain.course.CoursePeriodDomain;
import com.torsavel.postop.doctor.android.domain.http.service.course.ResultAssembleCourseDomain;
import com.torsavel.postop.doctor.android.events.BaseEvent;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.adapter.CourseAssembleRecyclerDragAdapter;
import com.torsavel.postop.doctor.android.ui.dialog.DialogHelper;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.helper.IItemTouchChange;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.helper.OnDragVHListener;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.helper.OnStartDragSwipeListener;
import com.torsavel.postop.doctor.android.ui.widgets.DragView.helper.SimpleItemTouchHelperCallback;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;
import com.torsavel.postop.sdk.android.tool.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;

public class AssembleCourseActivity extends BaseFragmentActivity implements
		OnStartDragSwipeListener {

	/**
	 * Request code used when opening the action picker; onActivityResult handles only this code.
	 */
	public static final int REQUEST_SELECT_ACTIONS = 12;
	@ViewInject(R.id.recycleView)
	RecyclerView recycleView;
	@ViewInject(R.id.tv_right)
	TextView tv_right;

	@ViewInject(R.id.et_course_name)
	EditText et_course_name;
	@ViewInject(R.id.et_fitwho)
	EditText et_fitwho;
	@ViewInject(R.id.et_descripe)
	EditText et_descripe;
	@ViewInject(R.id.rl_add)
	RelativeLayout rl_add;
	@ViewInject(R.id.rl_course_info)
	RelativeLayout rl_course_info;

	private CourseAssembleRecyclerDragAdapter mAdapter;
	private ItemTouchHelper mTouchHelper;

	/**
	 * Last course response, kept so initAction can read the follow-up actions from it.
	 */
	private BaseDomain<ResultAssembleCourseDomain> resultDomain;
	private ActionDomain relationAction;// 选择动作

	private ActionDomain saveAction;// 保存
	private ActionDomain directSendAction;// 直接发送

	private CourseDomain courseDomain;
	/**
	 * JSON snapshot of courseDomain taken in setUI; isCoureseChanged parses it back into a fresh
	 * object and compares it field by field with the live course.
	 */
	private String origCourseJson;

	/**
	 * Closes the screen only when the event message equals NEED_REFRESH; other events with this
	 * tag are ignored. Events arrive only while registered, between initUI and onDestroy.
	 */
	@Subscriber(tag = "eventbus_close_assemble_course")
	public void finishPage(BaseEvent event) {
		if (EventBusUtil.NEED_REFRESH == event.getMessage()) {
			this.finish();
		}
	}

	@Override
	protected boolean intentData() {
		// Without the starting action there is nothing to request, so the activity finishes and
		// reports false.
		baseAction = (ActionDomain) getIntent().getSerializableExtra(
				CommUtil.EXTRA_ACTIONDOMAIN);
		if (baseAction == null) {
			finish();
			return false;
		}
		return true;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_course_assemble);
	}

	@Override
	protected void initUI() {
		// Registration here pairs with unRegisterEventBus in onDestroy. listMode runs before the
		// course has loaded, so its null check skips clearing the course fields.
		this.registerEventBus();
		initTitle();
		listMode();
		monitorKeyBroadVisibility();

		loadInitData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		this.unRegisterEventBus();
	}

	private void initTitle() {
		tv_right.setTextColor(getResources().getColor(
				R.color.color_doctor_main_blue));

		// The title back button follows the same rules as the hardware back key in onKeyDown:
		// leave save mode first, otherwise confirm before discarding changes.
		MyViewTool.setTitileInfo(this, baseAction.text, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isSaveMode()) {
					listMode();
					setTitleMode();
				} else {
					if (isCoureseChanged()) {
						DialogHelper.getDialogWith2BtnDialog(ct, "",
								"尚未保存课程，确定要退出吗?", "取消", "确定", null,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										finish();
									}
								});
					} else {
						finish();
					}
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Checking for a repeat count of zero makes a held key act only once. In list mode with an
		// unchanged course, control falls through to the default back handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (isSaveMode()) {
				listMode();
				setTitleMode();
				return true;
			} else {
				if (isCoureseChanged()) {
					DialogHelper.getDialogWith2BtnDialog(ct, "",
							"尚未保存课程，确定要退出吗?", "取消", "确定", null,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void loadInitData() {
		// The tag 100 is matched in handleHttpResult to tell this load apart from other requests.
		this.setLoadProgerss(true);
		Http2Service.doNewHttp(ResultAssembleCourseDomain.class, baseAction,
				null, this, 100);
	}

	@Override
	protected void setUI() {
		// updateHintUI runs before the snapshot, so any empty placeholder period it adds is part
		// of origCourseJson and does not count as a change.
		updateHintUI();
		origCourseJson = GsonUtil.toJson(courseDomain);
		setTitleMode();
		mAdapter = new CourseAssembleRecyclerDragAdapter(this, courseDomain,
				this);
		// The callback passes drag start and drag end to view holders that implement
		// OnDragVHListener, so a row can show its dragged state and then restore it.
		SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(
				new IItemTouchChange() {
					@Override
					public void onSelectedChanged(
							RecyclerView.ViewHolder viewHolder, int actionState) {
						if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
							if (viewHolder instanceof OnDragVHListener) {
								OnDragVHListener itemViewHolder = (OnDragVHListener) viewHolder;
								itemViewHolder.onItemSelected();

							}
						}
					}

					@Override
					public void clearView(RecyclerView recyclerView,
							RecyclerView.ViewHolder viewHolder) {
						if (viewHolder instanceof OnDragVHListener) {
							OnDragVHListener itemViewHolder = (OnDragVHListener) viewHolder;
							itemViewHolder.onItemFinish();
						}
					}
				}, mAdapter);
		// With long press and swipe turned off, a drag starts only when the adapter calls
		// onStartDrag, and a row is removed only through onStartSwipe.
		callback.setLongPressDragEnabled(false);
		callback.setSwipeEnabled(false);

		mTouchHelper = new ItemTouchHelper(callback);
		recycleView.setAdapter(mAdapter);
		LinearLayoutManager manager = new LinearLayoutManager(this);
		recycleView.setLayoutManager(manager);

		mTouchHelper.attachToRecyclerView(recycleView);

		rl_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// This flag asks the picker screen to return the chosen actions; onActivityResult
				// reads the list back under the same key.
				bundle.putBoolean("extra_is_select_action", true);
				RelUtil.goActivityByActionForResultWithBundle(
						AssembleCourseActivity.this, relationAction, bundle,
						REQUEST_SELECT_ACTIONS);
			}
		});
	}

	/**
	 * Makes sure a first period always exists, so later code can call periods.get(0) without a
	 * check. The right button is shown only when that period has actions: periods null gives one
	 * empty period and a hidden button, while a first period with 2 actions shows it.
	 */
	private void updateHintUI() {
		if (courseDomain.periods == null) {
			courseDomain.periods = new ArrayList<CoursePeriodDomain>();
			courseDomain.periods.add(new CoursePeriodDomain());
			tv_right.setVisibility(View.GONE);
		} else if (courseDomain.periods.size() == 0) {
			courseDomain.periods.add(new CoursePeriodDomain());
			tv_right.setVisibility(View.GONE);
		} else {
			if (courseDomain.periods.get(0).actions == null
					|| courseDomain.periods.get(0).actions.size() <= 0) {
				tv_right.setVisibility(View.GONE);
			} else {
				tv_right.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 是不是编辑过来的
	 */
	public int isEditMode() {
		// A course id means the course already exists; setTitleMode uses the 1 or 0 result to
		// choose between Save and Next.
		if (courseDomain.courseId != null) {
			return 1;
		}
		return 0;
	}

	/**
	 * When both copies have periods but the current first period has no actions, this returns
	 * false without checking the text fields. A different period count, or periods present on only
	 * one side, counts as changed.
	 */
	private boolean isCoureseChanged() {
		CourseDomain oldCourse = GsonUtil.toDomain(origCourseJson,
				CourseDomain.class);
		if (oldCourse.periods != null && courseDomain.periods != null) {
			if (courseDomain.periods.get(0).actions == null) {
				return false;
			} else if (courseDomain.periods.get(0).actions.size() == 0) {
				return false;
			}
			if (oldCourse.periods.size() != courseDomain.periods.size()) {
				return true;
			}
		} else if (oldCourse.periods != null || courseDomain.periods != null) {
			return true;
		}

		// Null and empty text count as equal. For example, null against "" is unchanged, while "A"
		// against "" or "A" against "B" is changed. The description and targetUser checks below
		// follow the same rule.
		if (!TextUtils.isEmpty(courseDomain.courseName)
				&& !TextUtils.isEmpty(oldCourse.courseName)) {
			if (!courseDomain.courseName.equals(oldCourse.courseName)) {
				return true;
			}
		} else {
			if (!(TextUtils.isEmpty(courseDomain.courseName) && TextUtils
					.isEmpty(oldCourse.courseName))) {
				return true;
			}
		}

		if (!TextUtils.isEmpty(courseDomain.description)
				&& !TextUtils.isEmpty(oldCourse.description)) {
			if (!courseDomain.description.equals(
					oldCourse.description)) {
				return true;
			}
		} else {
			if (!(TextUtils.isEmpty(courseDomain.description) && TextUtils
					.isEmpty(oldCourse.description))) {
				return true;
			}
		}

		if (!TextUtils.isEmpty(courseDomain.targetUser)
				&& !TextUtils.isEmpty(oldCourse.targetUser)) {
			if (!courseDomain.targetUser.equals(
					oldCourse.targetUser)) {
				return true;
			}
		} else {
			if (!(TextUtils.isEmpty(courseDomain.targetUser) && TextUtils
					.isEmpty(oldCourse.targetUser))) {
				return true;
			}
		}

		if (courseDomain.restTimePerAction != oldCourse.restTimePerAction) {
			return true;
		}

		// Reordering, removal and picked actions are not in the snapshot comparison; the adapter's
		// changed flag covers them.
		return mAdapter.getIsChanged();
	}

	private void setTitleMode() {
		// Edit mode saves straight away through saveAction. The target user must be present; the
		// description may be empty.
		if (isEditMode() == 1) { // 编辑
			tv_right.setVisibility(View.VISIBLE);
			tv_right.setText("保存");
			tv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					UMStatisticsAgent.UMClickEvent(ct,
							UMStatisticsAgent.CLICK_ASSEMBLE_DONE);
					// If nothing changed, the screen just closes without calling the server.
					if (!isCoureseChanged()) {
						AssembleCourseActivity.this.finish();
						return;
					} else if (TextUtils.isEmpty(courseDomain.courseName)) {
						showTost("请填写课程名称");
						return;
					} else if (TextUtils.isEmpty(courseDomain.targetUser)) {
						showTost("请填写使用人群");
						return;
					}
					final Map<String, String> params = new HashMap<String, String>();
					params.put("courseJson", GsonUtil.toJson(courseDomain));
					showDialog(false);
					// The request runs 100 ms after the progress dialog is shown. On success it
					// refreshes the course list, passes the returned action to the course detail,
					// and closes; the dialog is dismissed whatever the result.
					baseHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							Http2Service.doNewHttp(ActionDomain.class,
									saveAction, params, new IDataCallBack() {

										@Override
										public void handleHttpResult(
												int errCode, int what, Object data) {
											if (errCode == 0) {
												@SuppressWarnings("unchecked")
												BaseDomain<ActionDomain> tempResultDomain = (BaseDomain<ActionDomain>) data;
												if (tempResultDomain.apiStatus == 0) {
													EventBusUtil
															.postBaseRefreshEvent("eventbus_refresh_course_main");
													EventBusUtil
															.postExtraObject(
																	tempResultDomain.data,
																	"eventbus_refresh_course_detail");
													AssembleCourseActivity.this
															.finish();
												} else {
													showTostError(tempResultDomain.info);
												}
											}
											DismissDialog();
										}
									}, 0);
						}
					}, 100);

				}
			});
		} else {// 新建
			// A new course goes through Next, which opens a bottom sheet offering Send now, Save
			// only, or Cancel; the cancel choice has no listener.
			tv_right.setText("下一步");
			tv_right.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TextUtils
							.isEmpty(courseDomain.restTimePerAction + "")) {
						showTost("请填写动作休息时间");
						return;
					}
					DialogHelper.getBottomWithThreeDialog(ct,
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UMStatisticsAgent.UMClickEvent(ct,
											UMStatisticsAgent.CLICK_ASSEMBLE_DIRECTSEND);
									baseHandler.postDelayed(new Runnable() {

										@Override
										public void run() {
											final Map<String, String> params = new HashMap<String, String>();
											params.put("courseJson",
													GsonUtil.toJson(courseDomain));
											showDialog(false);
											// Sending sends the current course JSON through
											// directSendAction, then opens the screen for the
											// returned action. This screen stays open.
											Http2Service
													.doNewHttp(
															ActionDomain.class,
															directSendAction,
															params,
															new IDataCallBack() {
																@Override
																public void handleHttpResult(
																		int errCode,
																		int what,
																		Object data) {
																	if (errCode == 0) {
																		@SuppressWarnings("unchecked")
																		BaseDomain<ActionDomain> tempResultDomain = (BaseDomain<ActionDomain>) data;
																		if (tempResultDomain.apiStatus == 0) {
																			RelUtil.goActivityByAction(
																					ct,
																					tempResultDomain.data);
																		} else {
																			showTostError(tempResultDomain.info);
																		}
																	} else {
																		showTostError("发送失败");
																	}
																	DismissDialog();
																}
															},
															0);
										}
									}, 100);
								}
							}, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									UMStatisticsAgent.UMClickEvent(ct,
											UMStatisticsAgent.CLICK_ASSEMBLE_SAVEONLY);
									// Save only switches to the details form instead of calling
									// the server right away.
									saveMode();
								}
							}, null, "", "立即发送", "仅保存", "取消");
				}
			});
		}
	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled results are ignored, so the course stays as it was.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SELECT_ACTIONS:
				// Picked actions always go into the first period, which updateHintUI has already
				// created. The list is created here if it is still null.
				if (courseDomain.periods.get(0).actions == null) {
					courseDomain.periods.get(0).actions = new ArrayList();
				}
				courseDomain
						.periods
						.get(0)
						.actions
						.addAll((List) data
								.getSerializableExtra("extra_is_select_action"));

				mAdapter.updateList();
				// Marking the adapter as changed lets isCoureseChanged report the added actions,
				// and updateHintUI then shows the right button.
				mAdapter.setIsChanged(true);
				updateHintUI();
				mAdapter.notifyDataSetChanged();
				mAdapter.notifyItemChanged(mAdapter.hasTopHeader());
				break;
			}
		}
	}

	private boolean isSaveMode() {
		// The mode is not stored anywhere else: saveMode hides the list and listMode shows it
		// again.
		return recycleView.getVisibility() != View.VISIBLE;
	}

	private View activityRootView;
	private boolean keybord_visible;
	private int keyBroadHeight;
	private int screenHeight;

	protected void monitorKeyBroadVisibility() {

		activityRootView = findViewById(R.id.rl_parent);
		if (activityRootView != null) {

			// The keyboard threshold is a third of the window height. For example, a height of
			// 1920 gives 640 after integer division.
			screenHeight = MyViewTool.getWindow().hight;

			this.keyBroadHeight = screenHeight / 3;
			activityRootView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

				@Override
				public void onLayoutChange(View v, int left, int top,
						int right, int bottom, int oldLeft, int oldTop,
						int oldRight, int oldBottom) {
					// A layout pass where the bottom edge moves up by more than the threshold
					// means the keyboard opened; for example, 1920 to 1100 is 820, which is more
					// than 640. Layouts where either bottom is zero are skipped.
					if (oldBottom != 0
							&& (bottom != 0)
							&& (oldBottom - bottom > AssembleCourseActivity.this.keyBroadHeight)) {
						keybord_visible = true;
					} else if (oldBottom != 0
							&& (bottom != 0)
							&& (bottom - oldBottom > AssembleCourseActivity.this.keyBroadHeight)) {
						// When the bottom edge drops back by more than the threshold, the keyboard
						// has closed, so the focused field loses focus.
						LogHelper
								.sys("activityRootView.findFocus()--->"+activityRootView.findFocus());
						keybord_visible = false;
						View focused = activityRootView.findFocus();
						if (focused != null) {
							focused.clearFocus();
						}
					}

				}
			});
		}
	}

	/***
	 * 仅保存模式
	 */
	private void saveMode() {
		// Form fields are copied into the course before checking them, so a failed check still
		// leaves the typed values on courseDomain. Course name and target user are required; the
		// description is optional.
		tv_right.setText("完成");
		tv_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				courseDomain.courseName = et_course_name.getText().toString();
				if (TextUtils.isEmpty(courseDomain.courseName)) {
					showTost("请填写课程名称");
					return;
				}

				courseDomain.targetUser = et_fitwho.getText().toString();
				if (TextUtils.isEmpty(courseDomain.targetUser)) {
					showTost("请填写试用人群");
					return;
				}

				courseDomain.description = et_descripe.getText().toString();

				final Map<String, String> params = new HashMap<String, String>();
				params.put("courseJson", GsonUtil.toJson(courseDomain));

				showDialog(false);
				Http2Service.doNewHttp(ActionDomain.class, saveAction, params,
						new IDataCallBack() {
							@Override
							public void handleHttpResult(int errCode, int what,
									Object data) {
								// The dialog is dismissed before the result is checked. On success
								// the returned action's screen opens, the course list is
								// refreshed, and this screen closes.
								DismissDialog();
								if (errCode == 0) {
									@SuppressWarnings("unchecked")
									BaseDomain<ActionDomain> tempResultDomain = (BaseDomain<ActionDomain>) data;
									if (tempResultDomain.apiStatus == 0) {
										RelUtil.goActivityByAction(ct,
												tempResultDomain.data);
										EventBusUtil
												.postBaseRefreshEvent("eventbus_refresh_course_main");
										AssembleCourseActivity.this.finish();
									} else {
										showTostError(tempResultDomain.info);
									}
								} else {
									showTostError("保存失败");
								}
							}
						}, 0);

			}
		});

		// The details form slides in from the right when it is shown.
		Animation animRightIn = AnimationUtils.loadAnimation(ct,
				R.anim.push_right_in);
		LayoutAnimationController lacIn = new LayoutAnimationController(
				animRightIn);
		rl_course_info.setLayoutAnimation(lacIn);

		recycleView.setVisibility(View.GONE);
		rl_add.setVisibility(View.GONE);
		rl_course_info.setVisibility(View.VISIBLE);
	}

	/**
	 * 列表模式
	 */
	private void listMode() {
		// Leaving save mode clears both the text boxes and the matching course fields, so anything
		// typed in the form is lost.
		et_course_name.setText("");
		et_descripe.setText("");
		et_fitwho.setText("");

		if (courseDomain != null) {
			courseDomain.courseName = "";
			courseDomain.targetUser = "";
			courseDomain.description = "";
		}
		recycleView.setVisibility(View.VISIBLE);
		rl_add.setVisibility(View.VISIBLE);
		rl_course_info.setVisibility(View.GONE);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Only tag 100, the first load, is handled. A good result stores the course, reads the
		// follow-up actions, then builds the list; a failed result shows the server message and
		// clears the loading state.
		if (errCode == 0) {
			switch (what) {
			case 100:
				resultDomain = (BaseDomain<ResultAssembleCourseDomain>) data;
				if (resultDomain.apiStatus == 0 && resultDomain.data != null) {
					setProgerssDismiss();
					courseDomain = resultDomain.data.courseDetailDto;
					initAction();
					setUI();
				} else {
					showTostError(resultDomain.info);
					this.setLoadProgerss(false);
				}
				break;
			}
		} else {
			if (what == 100) {
				this.setLoadProgerss(false);
			}
			// Transport errors go to the shared error handler. For the first load, the loading
			// state is cleared first.
			MyViewTool.checkCentreError(ct, errCode, data);
		}
		// The dialog is dismissed on every result, including tags not handled above.
		DismissDialog();
	}

	private void initAction() {
		// These three actions drive the add row, Save or Save only, and Send now. They must be set
		// before setUI wires up the click handlers.
		relationAction = resultDomain.data
				.relationAction;
		saveAction = resultDomain.data.saveAction;
		directSendAction = resultDomain.data.directSendAction;
	}

	@Override
	public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
		// The adapter calls this from its own drag handle, since long-press drag is turned off.
		mTouchHelper.startDrag(viewHolder);
	}

	@Override
	public void onStartSwipe(RecyclerView.ViewHolder viewHolder) {
		// After the adapter removes the row, updateHintUI checks the first period again and hides
		// the right button once it has no actions.
		mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
		updateHintUI();
	}
}
