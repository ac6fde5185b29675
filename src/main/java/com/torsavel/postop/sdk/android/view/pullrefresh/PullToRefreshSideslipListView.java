/*
 * The pull to refresh list with a SideslipListView as its list; getRefreshableView still returns
 * the ListView type, so callers cast to reach the subclass, and the list gets no xml attributes.
 */
package com.torsavel.postop.sdk.android.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;

import com.torsavel.postop.sdk.android.view.SideslipListView;

/**
 * 类名称：PullToRefreshSideslipListView
 * 类描述：PullToRefreshListView whose list is a SideslipListView (getRefreshableView casts to it).
 */
public class PullToRefreshSideslipListView extends PullToRefreshListView {
	public PullToRefreshSideslipListView(Context context) {
		super(context);
	}

	public PullToRefreshSideslipListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected SideslipListView createRefreshableView(Context context, AttributeSet attrs) {
		return new SideslipListView(context);
	}
}
