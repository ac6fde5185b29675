/*
 * A pull-to-refresh list screen. initUI binds the views from the layout that initView inflates
 * into viewRoot, so initView has to run first, and it registers this fragment as the refresh
 * listener. A pull down clears the load state and then calls loadNewData. A pull up calls
 * loadMoreData. When a subclass has its data, setAdapter(hasmore) stops both refresh animations,
 * stamps the update time and records whether more pages remain. showEmptyMessage and
 * hideEmptyMessage switch the empty text on and off.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.fragment;

import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshBase;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Pull-to-refresh list fragment; subclasses set their own adapter on actualListView.
 */
public abstract class BaseListFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener{


	protected String TAG = BaseListFragment.class.getName();

	/** 当ListView为空的时候显示的View **/
	public TextView list_empty;

	protected ListView actualListView;
	
	public PullToRefreshListView mPullRefreshListView;
	
	private LinearLayout ll_empty;

	@Override
	protected View initView(LayoutInflater inflater) {
		viewRoot = inflater.inflate(R.layout.activity_base_list_fragment, null);
		return viewRoot;
	}

	/**
	 * Sets no adapter itself: it only ends the refresh animations and passes hasmore on to the
	 * list.
	 */
	protected void setAdapter(boolean hasmore) {
		onPullDownUpRefreshComplete(hasmore);
	}

	/**
	 * Empty text keeps the previous message. list_empty becomes the list's empty view only once.
	 * initUI must have run, since list_empty and actualListView are used without a null check.
	 */
	public void showEmptyMessage(String text) {
		if (!TextUtils.isEmpty(text)  && !list_empty.getText().toString().equals(text))
			list_empty.setText(text);
		if(ll_empty != null){
			ll_empty.setVisibility(View.VISIBLE);
		}
		if(list_empty.getVisibility() != View.VISIBLE){
			list_empty.setVisibility(View.VISIBLE);
		}
		if(actualListView.getEmptyView() == null){
			actualListView.setEmptyView(list_empty);
		}
	}
	public void hideEmptyMessage() {
		if(ll_empty != null){
			ll_empty.setVisibility(View.GONE);
		}
		list_empty.setVisibility(View.GONE);
	}

	/**
	 * Called before every pull-down reload, so a reload can page again after a load error or after
	 * the last page was reached.
	 */
	public void resetLoadState() {
		loadMoreError(false);
		hasMoreData(true);
	}
	public void loadMoreError(boolean isError) {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setLoadMoreError(isError);
		}
	}

	public void hasMoreData(boolean hasMore) {
		if (mPullRefreshListView != null)
			mPullRefreshListView.setHasMoreData(hasMore);
	}
	/** 动画停止拖动操作的View */
	public void onPullDownUpRefreshComplete(boolean hasmore) {
		onPullDownUpRefreshComplete();
		mPullRefreshListView.setHasMoreData(hasmore);
	}

	/** 动画停止拖动操作的View */
	protected void onPullDownUpRefreshComplete() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onPullDownRefreshComplete();
			mPullRefreshListView.onPullUpRefreshComplete();
			// 设置最近更新时间
			mPullRefreshListView.setLastUpdatedLabel(getTime());
		}
	}

	/** 动画停止上拉加载操作的View */
	protected void onPullUpRefreshComplete() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onPullUpRefreshComplete();
		}
	}

	/** 关闭上拉刷新动作 */
	protected void closePullUpRefresh() {
		// Both switches are needed: initUI turns on auto-load at the bottom, so turning off the
		// pull gesture alone would not stop it.
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setPullLoadEnabled(false);
			mPullRefreshListView.setAutoLoadOnBottomEnabled(false);
		}
	}

	/** 关闭下拉刷新动作 */
	protected void closePullDownRefresh() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setPullRefreshEnabled(false);
		}
	}

	/** 获取刷新时间 */
	protected String getTime() {
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	protected abstract void loadNewData();

	protected abstract void loadMoreData();

	@Override
	public void onPullDownToRefresh() {
		// This order lets loadNewData start with the error flag cleared and more data assumed.
		resetLoadState();
		loadNewData();
	}

	@Override
	public void onPullUpToRefresh() {
		loadMoreData();
	}

	@Override
	protected void initUI() {
		list_empty = (TextView) viewRoot.findViewById(R.id.empty);
		ll_empty = (LinearLayout) viewRoot.findViewById(R.id.ll_empty);
		progressBar_View = viewRoot.findViewById(R.id.progressBar_View);
		iv_progress = (ImageView) viewRoot.findViewById(R.id.iv_progress);
		// The cast requires iv_progress's drawable to be an AnimationDrawable; the progress
		// animation starts as soon as the views are bound.
		AnimationDrawable animationDrawable = (AnimationDrawable) iv_progress
				.getDrawable(); // 获取AnimationDrawable对象
		animationDrawable.start(); // 开始播放
		tv_message = (TextView) viewRoot.findViewById(R.id.tv_message);
		mPullRefreshListView = (PullToRefreshListView) viewRoot
				.findViewById(R.id.listView);
		// The refresh listener is attached after this, so it receives both pull-down and pull-up
		// callbacks.
		mPullRefreshListView.setAutoLoadOnBottomEnabled(true);
		actualListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		actualListView.setFadingEdgeLength(0);
		actualListView.setCacheColorHint(Color.TRANSPARENT);
		actualListView.setDividerHeight(0);
		actualListView.setDivider(null);
	}
}
