/*
 * Draws a separate header view over the top of a ListView and keeps its text and position in step
 * with scrolling. onScroll and onLayout call configureHeader, which asks the SectionIndexer for
 * the first visible row's section and sets the header text and a vertical offset. dispatchDraw
 * then paints the header with that offset after the rows. The header is measured and laid out by
 * this list but never added as a child.
 */
package com.torsavel.postop.doctor.android.ui.widgets.pinnedheader;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.torsavel.postop.doctor.android.ui.widgets.SideBar;

/**
 * ListView over a SectionIndexer adapter that keeps the current section's title pinned at its top.
 * The pinned view's first TextView gets the section name; the next section's first row pushes it up.
 * On every scroll the SideBar is told the first visible row so it can mark that letter.
 */
public class PinnedHeaderListView extends ListView implements AbsListView.OnScrollListener {

	private View mHeaderView;
	private TextView mHeaderText;
	private boolean mHeaderVisible;
	private int mHeaderOffset;
	private SideBar mSideBar;

	public PinnedHeaderListView(Context context) {
		super(context);
		// The list listens to its own scrolling; header and SideBar updates come only from this
		// listener.
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnScrollListener(this);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnScrollListener(this);
	}

	public void setSideBar(SideBar sideBar) {
		mSideBar = sideBar;
	}

	public void setPinnedHeaderView(View view) {
		mHeaderView = view;
		mHeaderText = findText(view);
		requestLayout();
	}

	/**
	 * Depth-first search returning the view itself if it is a TextView, else the first TextView
	 * among its descendants in child order, or null.
	 */
	private static TextView findText(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView found = findText(group.getChildAt(i));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private SectionIndexer getIndexer() {
		ListAdapter adapter = getAdapter();
		// Adding header or footer views wraps the adapter, so the indexer is looked up on the
		// wrapped one.
		if (adapter instanceof HeaderViewListAdapter) {
			adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
		}
		return adapter instanceof SectionIndexer ? (SectionIndexer) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
			int height = lp == null ? ViewGroup.LayoutParams.WRAP_CONTENT : lp.height;
			// The header takes the list's full width exactly; its height comes from its own
			// LayoutParams, or wraps its content when it has none.
			mHeaderView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
					getChildMeasureSpec(heightMeasureSpec, 0, height));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (mHeaderView != null) {
			mHeaderView.layout(0, 0, mHeaderView.getMeasuredWidth(), mHeaderView.getMeasuredHeight());
			configureHeader(getFirstVisiblePosition());
		}
	}

	/** Shows the section of the first visible row, pushed up when the next section starts below it. */
	private void configureHeader(int firstVisibleItem) {
		SectionIndexer indexer = getIndexer();
		// Indexer positions count adapter rows only, so header views are subtracted: with one
		// header view, first visible row 5 is adapter position 4.
		int position = firstVisibleItem - getHeaderViewsCount();
		int section = indexer == null || position < 0 ? -1 : indexer.getSectionForPosition(position);
		if (mHeaderView == null || section < 0) {
			mHeaderVisible = false;
			return;
		}
		if (mHeaderText != null) {
			mHeaderText.setText(String.valueOf(indexer.getSections()[section]));
		}
		mHeaderOffset = 0;
		int headerHeight = mHeaderView.getHeight();
		// When the first visible row is the last of its section, the header's bottom follows that
		// row's bottom: a 40 px header over a row ending at 25 px gets offset -15, sliding it up
		// as the next section arrives.
		if (getChildCount() > 1 && indexer.getPositionForSection(section + 1) == position + 1) {
			int bottom = getChildAt(0).getBottom();
			if (bottom < headerHeight) {
				mHeaderOffset = bottom - headerHeight;
			}
		}
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Rows are drawn first so the header stays on top of them.
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			canvas.save();
			canvas.translate(0, mHeaderOffset);
			drawChild(canvas, mHeaderView, getDrawingTime());
			canvas.restore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mHeaderView != null) {
			configureHeader(firstVisibleItem);
			invalidate();
		}
		if (mSideBar != null && getIndexer() != null && firstVisibleItem >= getHeaderViewsCount()) {
			mSideBar.updateIndex(firstVisibleItem - getHeaderViewsCount());
		}
	}
}
