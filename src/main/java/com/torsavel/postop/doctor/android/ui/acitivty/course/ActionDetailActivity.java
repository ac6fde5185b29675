/*
 * Shows one training action of a class at a time: its title, description, equipment, type, body
 * parts, duration and a looping video. The user can step to the previous or next action and toggle
 * whether the action is collected. intentData reads the class and a start index from the intent,
 * and reverseData copies the non-Rest actions into courseAction and maps that index onto the
 * filtered list. Jump renders the action at position, rebinds the collect toggle and calls
 * startPlay, which plays the cached video or downloads it first. The prev and next buttons only
 * change position and call Jump again.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.course;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.business.course.CourseDownloadManager;
import com.torsavel.postop.doctor.android.business.html.Http2Service;
import com.torsavel.postop.doctor.android.comm.thirdparty.UMStatisticsAgent;
import com.torsavel.postop.doctor.android.comm.tool.MyViewTool;
import com.torsavel.postop.doctor.android.comm.uitl.EventBusUtil;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.domain.course.RehealthyTrainingClassDomain;
import com.torsavel.postop.doctor.android.domain.course.TrainingActionDomain;
import com.torsavel.postop.doctor.android.ui.acitivty.base.BaseFragmentActivity;
import com.torsavel.postop.doctor.android.ui.widgets.MyVideoView;
import com.torsavel.postop.sdk.android.business.html.IDataCallBack;
import com.torsavel.postop.sdk.android.domain.ActionDomain;
import com.torsavel.postop.sdk.android.domain.BaseDomain;

import java.io.File;
import java.util.ArrayList;

/**
 * 类名: ActionDetailActivity.java
 * 功能:动作详情
 */
public class ActionDetailActivity extends BaseFragmentActivity{
	/**
	 * Intent extra key for the serialized RehealthyTrainingClassDomain this screen shows.
	 */
	public static final String EXTRA_CURRENT_ClASS = "extra_current_class";
	/**
	 * Intent extra key for the start index, counted over the class's full action list, Rest
	 * entries included.
	 */
	public static final String EXTRA_CURRENT_POSITION = "extra_current_position";
	/**
	 * Holds the intent's index into classDomain.courseAction until reverseData has used it; Jump
	 * then overwrites it with position, an index into the filtered list.
	 */
	protected int currentPosition;
	/**
	 * Index into courseAction of the action on screen; Jump clamps it into range before it is
	 * read.
	 */
	protected int position;
	/**
	 * Action last rendered by Jump; download callbacks compare against it to drop results for an
	 * action the user has already left.
	 */
	private TrainingActionDomain currentAction;

	/**
	 * Non-Rest actions of the class, in class order; prev and next walk this list.
	 */
	public ArrayList<TrainingActionDomain> courseAction;
	private RehealthyTrainingClassDomain classDomain;

	@ViewInject(R.id.tv_title)
	CheckBox tvTitle;

	@ViewInject(R.id.iv_close)
	ImageView ivClose;

	@ViewInject(R.id.iv_action_loading)
	ImageView iv_action_loading;

	MyVideoView mVideoView;

	@ViewInject(R.id.tv_desc)
	TextView tvDesc;

	@ViewInject(R.id.rl_bottom)
	LinearLayout rl_bottom;

	@ViewInject(R.id.cb_pre)
	TextView cb_pre;

	@ViewInject(R.id.cb_next)
	TextView cb_next;

	@ViewInject(R.id.tv_cur_pos)
	TextView tvCurPos;

	@ViewInject(R.id.tv_instrument)
	TextView tv_instrument;

	@ViewInject(R.id.tv_category)
	TextView tv_category;

	@ViewInject(R.id.tv_position)
	TextView tv_position;

	@ViewInject(R.id.tv_time)
	TextView tv_time;

	@Override
	protected void initUI() {
		mVideoView = (MyVideoView) findViewById(R.id.actionVideoView);
		// Expects intentData to have already set classDomain and currentPosition.
		reverseData(classDomain);
	}

	/**
	 * Appends to courseAction without clearing it. Example: actions [A, Rest, B, C] with
	 * currentPosition 2 keeps [A, B, C] and sets position 1.
	 */
	private void reverseData(RehealthyTrainingClassDomain classDomain) {
		if (classDomain != null && classDomain.courseAction != null && classDomain.courseAction.size() > 0) {
			if (courseAction == null) {
				courseAction = new ArrayList<>();
			}
			for (int i = 0;i<classDomain.courseAction.size();i++) {
				TrainingActionDomain domain = classDomain.courseAction.get(i);
				if(!"Rest".equals(domain.actionType)){
					courseAction.add(domain);
				}
				// If currentPosition points at a Rest entry, position becomes the last kept action
				// before it. A leading Rest at index 0 gives -1, which Jump clamps to 0; an index
				// past the end leaves position at 0.
				if(currentPosition == i){
					position = courseAction.size()-1;
				}
			}
			setUI();
		}
	}

	@Override
	protected boolean intentData() {
		classDomain = (RehealthyTrainingClassDomain) getIntent().getSerializableExtra(EXTRA_CURRENT_ClASS);
		currentPosition = getIntent().getIntExtra(EXTRA_CURRENT_POSITION, 0);
		// A negative start index falls back to the first entry.
		if (currentPosition < 0) {
			currentPosition = 0;
		}
		if(classDomain == null){
			showTost("服务器课程为空");
			finish();
		}
		return true;
	}

	@Override
	protected void loadInitData() {

	}

	@Override
	protected void jpushCallBack(Object obj, int type) {

	}

	@Override
	public void handleHttpResult(int errCode, int what, Object data) {
		// Only closes the progress indicator; results are handled by the per-request callbacks in
		// Jump.
		setProgerssDismiss();
	}

	@Override
	protected void setUI() {
		Jump();
		rl_bottom.setVisibility(View.GONE);
		// The count here is taken from the unfiltered class list, so Rest entries count toward
		// showing the bar.
		if (classDomain != null && classDomain.courseAction != null && classDomain.courseAction.size() > 1) {
			rl_bottom.setVisibility(View.VISIBLE);
		}
		cb_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Reaching 0 shows a toast instead of moving; Jump also disables this button at
				// the first action.
				if (position == 0) {
					showTost("当前已经是第一页了");
				} else {
					position--;
					Jump();
				}
			}
		});

		cb_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Compares against the last index of the filtered list, which Jump also uses to
				// disable the button.
				if (position == courseAction.size() - 1) {
					showTost("当前已经是最后一页了");
				} else {
					position++;
					Jump();
				}
			}
		});

		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_action_detail_layout);
	}

	/**
	 * The prev and next buttons are labelled with the neighbouring action names, or blank and
	 * disabled at either end.
	 */
	private void Jump() {
		if (position  <= 0) {
			position = 0;
			cb_pre.setText("");
			cb_pre.setEnabled(false);
		} else {
			cb_pre.setText(courseAction.get(position - 1).actionName);
			cb_pre.setEnabled(true);
		}

		// With an empty courseAction this sets position to -1, and the check below returns before
		// any item is read.
		if (position >= courseAction.size() -1) {
			position = courseAction.size() -1;
			cb_next.setText("");
			cb_next.setEnabled(false);
		} else {
			cb_next.setText(courseAction.get(position + 1).actionName);
			cb_next.setEnabled(true);
		}
		if (courseAction.isEmpty()) {
			return;
		}
		final TrainingActionDomain domain = courseAction.get(position);
		if (TextUtils.isEmpty(domain.actionName)) {
			tvTitle.setText("");
		} else {
			tvTitle.setText(domain.actionName);
		}		
		// Clears the previous action's handler and disables the toggle, so an action without both
		// collect and cancel requests cannot reuse the old handler.
		tvTitle.setOnClickListener(null);
		
		tvTitle.setEnabled(false);
		tvTitle.setChecked(false);
		tvTitle.setClickable(false);

		if (domain.collectAction != null && domain.cancelCollectAction != null) {
			tvTitle.setChecked(domain.isCollect);
			tvTitle.setEnabled(true);
			tvTitle.setClickable(true);
			tvTitle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A collected action sends its cancel request; otherwise the collect request
					// is sent, and the matching analytics click is logged.
					final ActionDomain action = domain.isCollect ? domain.cancelCollectAction : domain.collectAction;
					if(action == domain.cancelCollectAction){
						UMStatisticsAgent.UMClickEvent(ct,
								UMStatisticsAgent.CLICK_ACTION_UNCOLLECT);
					}else if(action == domain.collectAction){
						UMStatisticsAgent.UMClickEvent(ct, UMStatisticsAgent.CLICK_ACTION_COLLECT);
					}
					showDialog();
					Http2Service.doNewHttp(TrainingActionDomain.class, action, null, new IDataCallBack() {
						@Override
						public void handleHttpResult(int errCode, int what, Object data) {
							DismissDialog();
							if (errCode == 0) {
								BaseDomain<TrainingActionDomain> resultDomian = (BaseDomain)data;
								// The CheckBox has already flipped itself on click, so success
								// commits the flip to domain.isCollect and any other status
								// restores the box to the stored flag.
								if (resultDomian.apiStatus == 0) {
									domain.isCollect = !domain.isCollect;
									tvTitle.setChecked(domain.isCollect);
								} else {
									tvTitle.setChecked(domain.isCollect);
								}
								// The refresh event and the result toast run for any apiStatus
								// once the request itself returned errCode 0.
								EventBusUtil.postBaseRefreshEvent("eventbus_refresh_when_action_celection");
								showTost(resultDomian);
							} else {
								MyViewTool.checkCentreError(ct, errCode, null);
							}
						}
					}, 0);
				}
			});
		}
		if (TextUtils.isEmpty(domain.description)) {
			tvDesc.setText("");
		} else {
			tvDesc.setText(domain.description);
		}

		tv_instrument.setText("器械:无");
		if (!TextUtils.isEmpty(domain.instrument)) {
			tv_instrument.setText("器械:" + domain.instrument);
		}

		tv_category.setText("类型:不限类型");
		if (!TextUtils.isEmpty(domain.actionType)) {
			tv_category.setText("类型:" + domain.actionType);
		}

		tv_position.setText("关联部位:不限部位");
		if (!TextUtils.isEmpty(domain.bodyParts)) {
			tv_position.setText("关联部位:" + domain.bodyParts);
		}

		// videoTime is shown as a count of seconds.
		tv_time.setText("时长:" + domain.videoTime + "秒");

		 // Recorded last, just before playback starts, so download callbacks can tell whether this
		 // action is still the one on screen.
		 currentAction = domain;
		 currentPosition = position;
         tvCurPos.setText((position+1)+"/"+courseAction.size());

		startPlay(domain);
	}

	/**
	 * The cache file is PathUtil.CACHEVIDEO plus "/" plus videoName. An existing file is played
	 * directly. Otherwise, when both videoUrl and videoName are set, the video is downloaded to
	 * that path and this method runs again.
	 */
	private void startPlay(final TrainingActionDomain domain) {
		String videoPath = "";
		File videoFile = null;
		if(!TextUtils.isEmpty(domain.videoName)){
			videoPath = PathUtil.CACHEVIDEO+"/"+domain.videoName;
			videoFile=new File(videoPath);
		}

		if (videoFile != null && videoFile.exists()) {
			// 播放缓存的url
			iv_action_loading.setVisibility(View.GONE);
			mVideoView.setVideoPath(videoFile.getAbsolutePath());
			mVideoView.start();
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mediaPlayer) {
					mediaPlayer.start();
				}
			});
			final File file = videoFile;
			// Resets and restarts the same file on completion, so the video loops for as long as
			// the action stays shown.
			mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mediaPlayer) {
					mediaPlayer.reset();
					if(file != null && file.exists()){
						mVideoView.setVideoPath(file.getAbsolutePath());
						mVideoView.start();
					}
				}
			});
			// Returning true marks the error as handled by this listener.
			mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Errors whose extra code is MEDIA_ERROR_IO get no toast.
					if (MediaPlayer.MEDIA_ERROR_IO != extra) {
						showTost("视频无法正常播放");
					}
					return true;
				}
			});

		} else if (!TextUtils.isEmpty(domain.videoUrl) && !TextUtils.isEmpty(domain.videoName)) {
			iv_action_loading.setVisibility(View.VISIBLE);
			// Only reached when videoPath is empty, which needs an empty domain.videoName; the
			// condition above requires a non-empty one.
			if(TextUtils.isEmpty(videoPath)){
				videoPath = PathUtil.CACHEVIDEO+"/"+ currentAction.videoName;
			}
			CourseDownloadManager.getInstance(ActionDetailActivity.this).startDownLoadingSingleAction(domain.videoUrl,
					videoPath, new RequestCallBack<File>() {

						@Override
						public void onSuccess(ResponseInfo<File> responseInfo) {
							// If the user moved to another action while the download ran, the
							// result is ignored and the loading image is left as the newer action
							// set it.
							if (domain != currentAction) {
								return;
							}
							iv_action_loading.setVisibility(View.GONE);
							// Calls this method again, which now finds the downloaded file and
							// takes the cached-play branch.
							startPlay(domain);
						}

						@Override
						public void onFailure(HttpException e, String msg) {
							iv_action_loading.setVisibility(View.GONE);
							showTost("加载视频失败");
						}

						@Override
						public void onLoading(long total, long current, boolean isUploading) {
							super.onLoading(total, current, isUploading);
						}
					});
		}
	}
}
