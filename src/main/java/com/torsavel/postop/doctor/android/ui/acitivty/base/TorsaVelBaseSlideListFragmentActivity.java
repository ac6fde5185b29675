/*
 * Base activity for a pull-to-refresh list with slide-to-reveal rows whose views are built by this
 * activity through IAdapterView. initUI sets up the sideslip list and the empty view, then creates
 * baselist and a TorsaVelAdapter that calls back here for each row. Subclasses fill baselist in
 * loadNewData or loadMoreData, call setDataChanged, and end with setAdapter or
 * onPullDownUpRefreshComplete, passing whether more pages exist.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.view.SideslipListView;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshBase;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshListView;
import com.torsavel.postop.sdk.android.view.pullrefresh.PullToRefreshSideslipListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * <p>
 * ListView 滑动删除隐藏效果 默认删除view id 为 delete 需要更改请调用 actualListView.setHideViewId()
 * 
 */
public abstract class TorsaVelBaseSlideListFragmentActivity<T> extends
		BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener, IAdapterView {

	protected PullToRefreshListView mPullRefreshListView;
	protected SideslipListView actualListView;
	protected TextView emptyView;

	protected TorsaVelAdapter<T> adapter;
	protected List<T> baselist;
	private LinearLayout ll_empty;

	@Override
	protected void initUI() {
		// initListView must run first, since initAdapter uses actualListView; the divider height
		// ends at 0, replacing the 2 set in initListView.
		initListView(R.id.empty, R.id.listView);
		initAdapter();
	}

	/**
	 * 初始化list
	 */
	void initAdapter() {
		// Starts empty; setDataChanged passes the current baselist to the adapter again, so a
		// replaced list is picked up.
		baselist = new ArrayList<T>();
		adapter = new TorsaVelAdapter<T>();
		adapter.setAdapterView(this);
		adapter.setList(baselist);
		actualListView.setAdapter(adapter);
		actualListView.setDividerHeight(0);
	}

	/**
	 * Only ends both refresh directions and records hasmore; no adapter is set here.
	 */
	public void setAdapter(boolean hasmore) {
		onPullDownUpRefreshComplete(hasmore);
	}

	/**
	 * 更改数据内容
	 */
	protected void setDataChanged() {
		LogHelper.i(Tap_Help_Shangyibastlist, "data changed");
		adapter.setList(baselist);
		adapter.notifyDataSetChanged();
	}

	public void showEmptyMessage(String text) {
		// The text changes only when it is non-empty and different; the view is still shown for
		// null or empty text.
		if (emptyView != null && !TextUtils.isEmpty(text)
				&& !emptyView.getText().toString().equals(text)) {
			emptyView.setText(text);
		}
		if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
			emptyView.setVisibility(View.VISIBLE);
		}
		// The empty view is attached to the list once and is not replaced later.
		if (actualListView != null && actualListView.getEmptyView() == null) {
			actualListView.setEmptyView(emptyView);
		}
	}

	public void hideEmptyMessage() {
		if (emptyView != null && emptyView.getVisibility() == View.VISIBLE) {
			emptyView.setVisibility(View.GONE);
		}
	}

	private void initListView(int emptyResID, int listViewResID) {
		if (emptyResID != 0) {
			emptyView = (TextView) findViewById(emptyResID);
		}
		if (listViewResID != 0) {
			// The layout's list must be the sideslip variant, since both this cast and the cast to
			// SideslipListView below depend on it.
			mPullRefreshListView = (PullToRefreshSideslipListView) findViewById(listViewResID);
		}
		if (mPullRefreshListView == null) {
			throw new NullPointerException("mPullRefreshListView can not empty");
		}
		// 可以开启自动加载功能，如果开启之后，当滑到底部之后会自动加载更多，
		mPullRefreshListView.setAutoLoadOnBottomEnabled(true);
		actualListView = (SideslipListView) mPullRefreshListView
				.getRefreshableView();
		actualListView.setHideViewId(R.id.delete);
		mPullRefreshListView.setOnRefreshListener(this);

		actualListView.setFadingEdgeLength(0);
		actualListView.setCacheColorHint(Color.TRANSPARENT);
		actualListView.setDivider(getResources().getDrawable(
				R.drawable.ic_tag_horizontal_line));
		actualListView.setDividerHeight(2);
	}

	/**
	 * 获取当前时间文字
	 */
	protected String getTime() {
		// Month-day and 24-hour hour:minute shown as the last-updated label.
		SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return format.format(new Date());
	}

	/**
	 * 重置状态
	 */
	public void resetLoadState() {
		loadMoreError(false);
		hasMoreData(true);
	}

	/**
	 * 更新点击更多为错误状态
	 */
	public void loadMoreError(boolean isError) {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setLoadMoreError(isError);
		}
	}

	/**
	 * 是否还有更多
	 */
	public void hasMoreData(boolean hasMore) {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setHasMoreData(hasMore);
		}
	}

	/**
	 * 刷新完成
	 */
	protected void onPullDownUpRefreshComplete(boolean hasmore) {
		// Both refresh directions complete before hasmore is applied.
		onPullDownUpRefreshComplete();
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setHasMoreData(hasmore);
		}
	}

	/**
	 * 刷新完成
	 */
	protected void onPullDownUpRefreshComplete() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onPullDownRefreshComplete();
			mPullRefreshListView.onPullUpRefreshComplete();
			mPullRefreshListView.setLastUpdatedLabel(getTime());
		}
	}

	/**
	 * 关闭上拉加载
	 */
	protected void closePullUpRefresh() {
		if (mPullRefreshListView != null) {
			// Auto-load at the bottom, enabled in initListView, is switched off along with manual
			// pull-up.
			mPullRefreshListView.setPullLoadEnabled(false);
			mPullRefreshListView.setAutoLoadOnBottomEnabled(false);
		}
	}

	/**
	 * 关闭下拉刷新
	 */
	protected void closePullDownRefresh() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setPullRefreshEnabled(false);
		}
	}

	@Override
	public void onPullDownToRefresh() {
		// Resetting first lets a footer left in error or no-more state load pages again after the
		// new data arrives.
		resetLoadState();
		loadNewData();
	}

	@Override
	public void onPullUpToRefresh() {
		loadMoreData();
	}

	/**
	 * 加载更多
	 */
	protected abstract void loadMoreData();

	/**
	 * 获取最新数据
	 */
	protected abstract void loadNewData();

	/**
	 * Log tag used by setDataChanged.
	 */
	public static String Tap_Help_Shangyibastlist = "shangyibastlist";
}
