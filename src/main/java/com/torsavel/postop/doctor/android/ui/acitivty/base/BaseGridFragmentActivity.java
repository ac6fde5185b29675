/*
 * Base for activities that show a pull-to-refresh grid. initUI binds the empty-state text view and
 * the grid from fixed ids, enables auto-load at the bottom and registers the activity as the
 * refresh listener. Pulling down resets the load-more error and has-more flags and calls
 * loadNewData, while pulling up calls loadMoreData. When a load ends, subclasses call
 * onPullDownUpRefreshComplete to finish both indicators, stamp the update time and record whether
 * more data exists.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshBase;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshGridView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class BaseGridFragmentActivity<T> extends
		BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener {
	/** 列表试图 */
	protected PullToRefreshGridView mPullRefreshGridView;
	/** 刷新视图 */
	protected GridView actualGridView;
	/** 无内容显示页面 */
	protected TextView emptyView;

	@Override
	protected void initUI() {
		initListView(R.id.empty, R.id.gridView);
	}

	/**
	 * 展现空内容界面 设置对应的空内容说明
	 * 
	 * @param text
	 */
	public void showEmptyMessage(String text) {
		// The text changes only when it is non-empty and different from the current one. The empty
		// view is attached to the grid once, after which the grid shows it whenever its adapter is
		// empty.
		if (emptyView != null && !TextUtils.isEmpty(text)
				&& !emptyView.getText().toString().equals(text)) {
			emptyView.setText(text);
		}
		if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
			emptyView.setVisibility(View.VISIBLE);
		}
		if (actualGridView != null && actualGridView.getEmptyView() == null) {
			actualGridView.setEmptyView(emptyView);
		}
	}

	/**
	 * 隐藏空内容界面
	 */
	public void hideEmptyMessage() {
		if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * 初始化Listview
	 * 
	 * @param emptyResID
	 *            布局没有数据的时候显示的内容资源ID
	 * @param listViewResID
	 *            ListView 资源ID
	 */
	private void initListView(int emptyResID, int listViewResID) {
		if (emptyResID != 0)
			emptyView = (TextView) findViewById(emptyResID);
		if (listViewResID != 0)
			mPullRefreshGridView = (PullToRefreshGridView) findViewById(listViewResID);
		// A layout without the grid id fails here, since every later step uses the grid.
		if (mPullRefreshGridView == null)
			throw new NullPointerException("mPullRefreshListView can not empty");
		mPullRefreshGridView.setAutoLoadOnBottomEnabled(true);
		actualGridView = mPullRefreshGridView.getRefreshableView();
		mPullRefreshGridView.setOnRefreshListener(this);
		actualGridView.setFadingEdgeLength(0);
		actualGridView.setCacheColorHint(Color.TRANSPARENT);
	}

	protected String getTime() {
		// Builds the last-updated label as month-day and 24-hour time in the China locale.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * 重置loadmore的状态
	 * 
	 */
	public void resetLoadState() {
		loadMoreError(false);
		hasMoreData(true);
	}

	/**
	 * 更正loadmore失败状态
	 * 
	 * @param isError
	 */
	public void loadMoreError(boolean isError) {
		if (null != mPullRefreshGridView) {
			mPullRefreshGridView.setLoadMoreError(isError);
		}
	}

	/**
	 * 更改loadmore
	 * 
	 * @param hasMore
	 */
	public void hasMoreData(boolean hasMore) {
		if (null != mPullRefreshGridView) {
			mPullRefreshGridView.setHasMoreData(hasMore);
		}
	}

	/**
	 * 上拉下拉刷新完毕
	 * 
	 * @param hasmore
	 */
	protected void onPullDownUpRefreshComplete(boolean hasmore) {
		// Both indicators are finished before the has-more flag is set.
		onPullDownUpRefreshComplete();
		if (mPullRefreshGridView != null) {
			mPullRefreshGridView.setHasMoreData(hasmore);
		}
	}

	/** 上拉下拉刷新完毕 */
	protected void onPullDownUpRefreshComplete() {
		if (mPullRefreshGridView != null) {
			mPullRefreshGridView.onPullDownRefreshComplete();
			mPullRefreshGridView.onPullUpRefreshComplete();
			mPullRefreshGridView.setLastUpdatedLabel(getTime());
		}
	}

	/** 关闭上拉刷新 */
	protected void closePullUpRefresh() {
		if (mPullRefreshGridView != null) {
			mPullRefreshGridView.setPullLoadEnabled(false);
			mPullRefreshGridView.setAutoLoadOnBottomEnabled(false);
		}
	}

	/** 关闭下拉刷新 */
	protected void closePullDownRefresh() {
		if (mPullRefreshGridView != null) {
			mPullRefreshGridView.setPullRefreshEnabled(false);
		}
	}

	@Override
	public void onPullDownToRefresh() {
		// Resetting first lets load-more work again after an earlier error or the end of the data.
		resetLoadState();
		loadNewData();
	}

	@Override
	public void onPullUpToRefresh() {
		loadMoreData();
	}

	/**
	 * 加载新数据
	 */
	protected abstract void loadNewData();

	/**
	 * 加载更多数据
	 */
	protected abstract void loadMoreData();
}
