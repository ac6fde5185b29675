package com.torsavel.postop.sdk.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * 类名称：SideslipListView
 * 类描述：侧滑显示隐藏按钮的 ListView. Swiping a row left shows its view with the hide-view id
 * (set by setHideViewId); a swipe on any row or ItemViewRestore hides it again. Item layouts keep
 * that view gone at first.
 */
public class SideslipListView extends ListView {
	private int hideViewId;
	private boolean sideslipAble = true;
	private View shownView;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private final int touchSlop;

	public SideslipListView(Context context) {
		this(context, null);
	}

	public SideslipListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setHideViewId(int hideViewId) {
		this.hideViewId = hideViewId;
	}

	public void setSideslipAble(boolean sideslipAble) {
		this.sideslipAble = sideslipAble;
		if (!sideslipAble) {
			ItemViewRestore();
		}
	}

	/** Hides the shown view of the swiped row, if any. */
	public void ItemViewRestore() {
		if (shownView != null) {
			shownView.setVisibility(View.GONE);
			shownView = null;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!sideslipAble || hideViewId == 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			downPosition = pointToPosition((int) downX, (int) downY);
			break;
		case MotionEvent.ACTION_UP:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (Math.abs(dx) > touchSlop * 3 && Math.abs(dx) > Math.abs(dy) * 2) {
				View row = getChildAt(downPosition - getFirstVisiblePosition());
				View hide = row == null ? null : row.findViewById(hideViewId);
				ItemViewRestore();
				if (dx < 0 && hide != null) {
					hide.setVisibility(View.VISIBLE);
					shownView = hide;
				}
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
				return true;
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
