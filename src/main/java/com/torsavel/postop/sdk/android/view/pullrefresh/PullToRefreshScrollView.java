/*
 * Puts a ScrollView between the header and footer and moves the views declared inside this view in
 * xml into it. It calls onReachBottom each time a downward scroll leaves the content at its end.
 * The pull checks use the scroll position: at top when scrollY is 0, at bottom when the visible
 * bottom reaches the child's height.
 */
package com.torsavel.postop.sdk.android.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

/**
 * 类名称：PullToRefreshScrollView
 * 类描述：下拉刷新、上拉加载的 ScrollView; scrolling to the end auto-loads when that is on.
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {
	public PullToRefreshScrollView(Context context) {
		this(context, null);
	}

	public PullToRefreshScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ScrollView createRefreshableView(Context context, AttributeSet attrs) {
		return new ScrollView(context) {
			@Override
			protected void onScrollChanged(int l, int t, int oldl, int oldt) {
				super.onScrollChanged(l, t, oldl, oldt);
				// Only a scroll toward the end, where t grows, triggers it, so scrolling back up
				// from the bottom does not load again.
				if (t > oldt && isReadyForPullUp()) {
					onReachBottom();
				}
			}
		};
	}

	/** The content written inside this view in xml goes into the scroll view. */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Indices 0 to 2 hold the header, scroll view and footer added by the constructor, and
		// anything after them came from xml. Taking each from index 3 in turn keeps their order.
		while (getChildCount() > 3) {
			View child = getChildAt(3);
			removeViewAt(3);
			mRefreshableView.addView(child);
		}
	}

	@Override
	protected boolean isReadyForPullDown() {
		return mRefreshableView.getScrollY() == 0;
	}

	@Override
	protected boolean isReadyForPullUp() {
		View child = mRefreshableView.getChildAt(0);
		// With no child there is nothing to scroll, so the view counts as being at its bottom.
		return child == null || mRefreshableView.getScrollY() + mRefreshableView.getHeight() >= child.getHeight();
	}
}
