/*
 * Scrolling variant of BaseFragment. Its initView inflates a fixed layout that holds a
 * pull-to-refresh scroll view. Its initUI finds the progress views, starts the progress image
 * animation, and registers this fragment as the refresh listener. Pulling down calls loadNewData
 * and pulling up calls loadMoreData. Subclasses then call the completion helpers to stop the
 * animations.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshBase;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshScrollView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseScrollFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener {


	/**
	 * Hides the TAG in BaseFragment instead of replacing it, so each class reads its own value.
	 */
	protected String TAG = BaseScrollFragment.class.getName();


	protected ScrollView actualScrollView;


	public PullToRefreshScrollView mPullRefreshScrollView;

	@Override
	protected View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.activity_base_scroll_fragment, null);
		return viewRoot;
	}
	/** 动画停止拖动操作的View */
	protected void onPullDownUpRefreshComplete() {
		// Ends both the pull-down and the pull-up animations, then stamps the label with the
		// current time from getTime.
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.onPullDownRefreshComplete();
			mPullRefreshScrollView.onPullUpRefreshComplete();
			// 设置最近更新时间
			mPullRefreshScrollView.setLastUpdatedLabel(getTime());
		}
	}

	/** 动画停止下拉操作的View */
	protected void onPullDownRefreshComplete() {
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.onPullDownRefreshComplete();
		}
	}

	/** 动画停止上拉加载操作的View */
	protected void onPullUpLoadComplete() {
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.onPullUpRefreshComplete();
		}
	}

	/** 关闭上拉刷新动作 */
	protected void closePullUpRefresh() {
		// Turns off both the manual pull-up and the automatic loading at the bottom, so neither
		// one can trigger loadMoreData.
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.setPullLoadEnabled(false);
			mPullRefreshScrollView.setAutoLoadOnBottomEnabled(false);
		}
	}

	/** 关闭下拉刷新动作 */
	protected void closePullDownRefresh() {
		if (mPullRefreshScrollView != null) {
			mPullRefreshScrollView.setPullRefreshEnabled(false);
		}
	}

	/** 获取刷新时间 */
	protected String getTime() {
		// Builds a new formatter on each call and returns the current month-day and 24-hour
		// hour:minute for the last-updated label.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	protected abstract void loadNewData();

	protected abstract void loadMoreData();

	@Override
	public void onPullDownToRefresh() {
		loadNewData();
	}

	@Override
	public void onPullUpToRefresh() {
		loadMoreData();
	}

	@Override
	protected void initUI() {
		progressBar_View = viewRoot.findViewById(R.id.progressBar_View);
		iv_progress = (ImageView) viewRoot.findViewById(R.id.iv_progress);
		// The cast requires the iv_progress image in the layout to be an AnimationDrawable; any
		// other drawable makes initUI throw ClassCastException.
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress
				.getDrawable(); // 获取AnimationDrawable对象
		animationDrawable.start(); // 开始播放
		tv_message = (TextView) viewRoot.findViewById(R.id.tv_message);
		mPullRefreshScrollView = (PullToRefreshScrollView) viewRoot
				.findViewById(R.id.scrollview);
		mPullRefreshScrollView.setAwaysPullUpDownEnable(true);
		actualScrollView = mPullRefreshScrollView.getRefreshableView();
		// The listener is registered last, once the views it relies on are found, so the pull
		// callbacks route to loadNewData and loadMoreData.
		mPullRefreshScrollView.setOnRefreshListener(this);
	}
}
