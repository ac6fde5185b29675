/*
 * Base for activities that show a pull-to-refresh list. initUI binds the empty-state text, an
 * optional empty container and the list from fixed ids, enables auto-load at the bottom, sets a
 * 2-pixel line divider and registers the activity as the refresh listener. Pulling down resets the
 * load-more flags and calls loadNewData, and pulling up calls loadMoreData. When loading ends,
 * subclasses call setAdapter or onPullDownUpRefreshComplete to finish the indicators, stamp the
 * time and record whether more data exists.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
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
 * 带有 上拉下拉刷新 适配器的页面
 * @param <T>
 */
public abstract class BaseListFragmentActivity<T> extends
		BaseFragmentActivity implements PullToRefreshBase.OnRefreshListener {
	/** 列表试图 */
	protected PullToRefreshListView mPullRefreshListView;
	/** 刷新视图 */
	protected ListView actualListView;
	/** 无内容显示页面 */
	protected TextView emptyView;
	/**
	 * Optional container shown and hidden together with emptyView. It stays null when the layout
	 * lacks that id.
	 */
	private LinearLayout ll_empty;
	@Override
	protected void initUI() {
		initListView(R.id.empty, R.id.listView);
	}

	/**
	 * 展现空内容界面 设置对应的空内容说明
	 * 
	 * @param text
	 */
	public void showEmptyMessage(String text) {
		if (emptyView != null && !TextUtils.isEmpty(text)
				&& !emptyView.getText().toString().equals(text)) {
			emptyView.setText(text);
		}
		if (emptyView != null && emptyView.getVisibility() != View.VISIBLE) {
			emptyView.setVisibility(View.VISIBLE);
		}
		if(ll_empty != null){
			ll_empty.setVisibility(View.VISIBLE);
		}
		if (actualListView != null && actualListView.getEmptyView() == null) {
			// The list gets the empty view once and then shows it by itself whenever its adapter
			// is empty.
			actualListView.setEmptyView(emptyView);
		}
	}

	/**
	 * 隐藏空内容界面
	 */
	public void hideEmptyMessage() {
		if(ll_empty != null){
			ll_empty.setVisibility(View.GONE);
		}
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
			mPullRefreshListView = (PullToRefreshListView) findViewById(listViewResID);
		// A layout without the list id fails here, since every later step uses the list.
		if (mPullRefreshListView == null)
			throw new NullPointerException("mPullRefreshListView can not empty");
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		mPullRefreshListView.setAutoLoadOnBottomEnabled(true);
		actualListView = mPullRefreshListView.getRefreshableView();
		mPullRefreshListView.setOnRefreshListener(this);
		actualListView.setFadingEdgeLength(0);
		actualListView.setCacheColorHint(Color.TRANSPARENT);
		// The divider drawable replaces the default one, and setDividerHeight fixes its thickness
		// at 2 pixels whatever the drawable's own size.
		actualListView.setDivider(
				getResources().getDrawable(
						R.drawable.ic_tag_horizontal_line));
		actualListView.setDividerHeight(2);
	}

	protected String getTime() {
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
		if (null != mPullRefreshListView) {
			mPullRefreshListView.setLoadMoreError(isError);
		}
	}
	
	/**
	 * 数据设置完毕，刷新该用该函数
	 */
	public void setAdapter(boolean hasData){
		// hasData is passed on as the has-more flag. False therefore stops further load-more
		// requests until the next pull-down resets it.
		onPullDownUpRefreshComplete(hasData);
	}
	
	/**
	 * 更改loadmore
	 * @param hasMore
	 */
	public void hasMoreData(boolean hasMore) {
		if (null != mPullRefreshListView) {
			mPullRefreshListView.setHasMoreData(hasMore);
		}
	}

	/**
	 * 上拉下拉刷新完毕
	 * @param hasmore
	 */
	protected void onPullDownUpRefreshComplete(boolean hasmore) {
		onPullDownUpRefreshComplete();
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setHasMoreData(hasmore);
		}
	}
	/** 上拉下拉刷新完毕 */ 
	protected void onPullDownUpRefreshComplete() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.onPullDownRefreshComplete();
			mPullRefreshListView.onPullUpRefreshComplete();
			mPullRefreshListView.setLastUpdatedLabel(getTime());
		}
	}

	/** 关闭上拉刷新 */
	protected void closePullUpRefresh() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setPullLoadEnabled(false);
			mPullRefreshListView.setAutoLoadOnBottomEnabled(false);
		}
	}
	/** 关闭下拉刷新 */
	protected void closePullDownRefresh() {
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setPullRefreshEnabled(false);
		}
	}
	
	/**
	 * 设置下拉刷新
	 */
	protected void openPullDownRefresh() {
		// Undoes closePullDownRefresh. There is no matching call that re-enables pull-up loading.
		if (mPullRefreshListView != null) {
			mPullRefreshListView.setPullRefreshEnabled(true);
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
