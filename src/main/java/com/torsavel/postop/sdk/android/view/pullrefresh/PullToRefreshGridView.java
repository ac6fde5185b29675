/*
 * Puts a GridView between the header and footer, built from this view's own xml attributes. It
 * calls onReachBottom when a scroll reaches the end. This happens from onScroll while the grid is
 * moving and the last item is visible, and from onScrollStateChanged when the grid comes to rest
 * at its bottom. The top and bottom checks are the static helpers of PullToRefreshListView.
 */
package com.torsavel.postop.sdk.android.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.GridView;

/**
 * 类名称：PullToRefreshGridView
 * 类描述：下拉刷新、上拉加载的 GridView; a user scroll that reaches the last row auto-loads. The
 * grid's numColumns, spacings and stretchMode are read from the xml attributes of this view.
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {
	/**
	 * The latest scroll state, so that onScroll acts only during a touch scroll or a fling.
	 */
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	public PullToRefreshGridView(Context context) {
		this(context, null);
	}

	public PullToRefreshGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshableView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
				// isAtBottom is true for an empty grid, so the count check keeps an empty grid
				// from auto loading.
				if (scrollState == SCROLL_STATE_IDLE && view.getCount() > 0
						&& PullToRefreshListView.isAtBottom(view)) {
					onReachBottom();
				}
			}

			@Override
			public void onScroll(AbsListView view, int first, int visible, int total) {
				// First 18, visible 6 and total 24 give 24 >= 24, so the last item is on screen.
				if (mScrollState != SCROLL_STATE_IDLE && total > 0 && first + visible >= total) {
					onReachBottom();
				}
			}
		});
	}

	@Override
	protected GridView createRefreshableView(Context context, AttributeSet attrs) {
		GridView gridView = new GridView(context, attrs);
		// The grid gets this view's attributes, including any android:id, so its id is cleared to
		// leave that id on the container alone.
		gridView.setId(NO_ID);
		return gridView;
	}

	@Override
	protected boolean isReadyForPullDown() {
		return PullToRefreshListView.isAtTop(mRefreshableView);
	}

	@Override
	protected boolean isReadyForPullUp() {
		return PullToRefreshListView.isAtBottom(mRefreshableView);
	}
}
