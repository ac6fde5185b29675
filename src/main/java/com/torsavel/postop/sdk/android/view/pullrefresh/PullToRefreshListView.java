/*
 * Puts a plain ListView between the header and footer and acts as its scroll listener. It calls
 * onReachBottom when a user scroll reaches the last item or the list stops at its bottom, then
 * passes each event to the listener set through setOnScrollListener. isAtTop and isAtBottom are
 * package static so the grid uses the same edge checks. Both count a list with no adapter, no
 * items or no laid out children as being at either edge.
 */
package com.torsavel.postop.sdk.android.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 类名称：PullToRefreshListView
 * 类描述：下拉刷新、上拉加载的 ListView; a user scroll that reaches the last item auto-loads.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> implements AbsListView.OnScrollListener {
	private AbsListView.OnScrollListener mScrollListener;
	private int mScrollState = SCROLL_STATE_IDLE;

	public PullToRefreshListView(Context context) {
		this(context, null);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The list's listener is always this object. A listener given to setOnScrollListener is
		// kept apart and called from here, so setting it leaves auto load in place.
		mRefreshableView.setOnScrollListener(this);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		// The attributes are not passed on, so xml attributes of this view do not reach the list.
		return new ListView(context);
	}

	/**
	 * Sets the container's forwarded listener, not the list's own; the list keeps this object as
	 * its listener.
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		mScrollListener = listener;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return isAtTop(mRefreshableView);
	}

	@Override
	protected boolean isReadyForPullUp() {
		return isAtBottom(mRefreshableView);
	}

	static boolean isAtTop(AbsListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		// At top only when item 0 is shown and its top is not above the top padding: with padding
		// 10, a top of 10 counts, while a top of 9 means the list is one pixel down.
		return list.getFirstVisiblePosition() == 0 && list.getChildAt(0).getTop() >= list.getPaddingTop();
	}

	static boolean isAtBottom(AbsListView list) {
		ListAdapter adapter = list.getAdapter();
		if (adapter == null || adapter.isEmpty() || list.getChildCount() == 0) {
			return true;
		}
		View last = list.getChildAt(list.getChildCount() - 1);
		// At bottom only when the last item is shown and its bottom is within the bottom padding;
		// a partly hidden last item does not count.
		return list.getLastVisiblePosition() == list.getCount() - 1
				&& last.getBottom() <= list.getHeight() - list.getPaddingBottom();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		mScrollState = scrollState;
		// Checks the count because isAtBottom is true for an empty list.
		if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0 && isAtBottom(view)) {
			onReachBottom();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollState != SCROLL_STATE_IDLE && totalItemCount > 0
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			onReachBottom();
		}
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
