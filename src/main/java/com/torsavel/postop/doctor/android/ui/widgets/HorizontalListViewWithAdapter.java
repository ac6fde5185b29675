/*
 * Lays adapter views out left to right in one row, offset by mScrollX, and turns horizontal drags
 * into changes of that offset. A data change or a new adapter sets mDataChanged and requests
 * layout. The next onMeasure then rebuilds every child from the adapter, and onLayout clamps the
 * offset to the row's width before placing the children. After init, the inner ListViewAdapter
 * serves items from list and asks callbackView for each view. setList swaps that list, and
 * setDataInvalidated triggers the rebuild.
 */
package com.torsavel.postop.doctor.android.ui.widgets;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.torsavel.postop.doctor.android.ui.acitivty.base.IAdapterView;

import java.util.ArrayList;
import java.util.List;

/**
 * Horizontal list: items side by side in one row, dragged sideways with a finger; a tap on an item
 * goes to the OnItemClickListener. Item views come from callbackView. It has no adapter until
 * init() is called.
 */
public class HorizontalListViewWithAdapter extends AdapterView<ListAdapter> {

	/**
	 * adapter and list are set only by init, so setDataInvalidated and ListViewAdapter rely on
	 * init having run first.
	 */
	ListViewAdapter adapter;
	List<Object> list;
	IAdapterView callbackView;
	private ListAdapter mAdapter;
	private boolean mDataChanged;
	private int mScrollX;
	private final GestureDetector mGesture;

	/**
	 * Both notifications only flag a rebuild; the children are recreated during the next measure,
	 * not here.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListViewWithAdapter(Context context) {
		this(context, null);
	}

	public HorizontalListViewWithAdapter(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true for the down event makes the detector report the scroll and tap
				// that follow.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceX is positive when the finger moves left, so the offset grows and the
				// content follows the finger; onLayout clamps the result.
				scrollTo(mScrollX + (int) distanceX);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// There is one child per item in order, so the child index is also the item
				// position passed on.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						performItemClick(child, i, mAdapter.getItemId(i));
						return true;
					}
				}
				return false;
			}
		});
	}

	public void init() {
		list = new ArrayList<Object>();
		adapter = new ListViewAdapter();
		this.setAdapter(adapter);
	}

	public void setCallBackView(IAdapterView adapterview) {
		this.callbackView = adapterview;
	}

	/**
	 * Stores the caller's list itself, not a copy. Call setDataInvalidated() after changing it.
	 */
	@SuppressWarnings("unchecked")
	public <T> void setList(List<T> newList) {
		// The unchecked cast keeps the caller's list itself, so later edits to it show after
		// setDataInvalidated.
		this.list = (List<Object>) newList;
	}

	public void setDataInvalidated() {
		this.adapter.notifyDataSetInvalidated();
	}

	/**
	 * Scrolls so that x pixels of the row lie left of the view; a value past the end shows the
	 * last item at the right edge.
	 */
	public void scrollTo(int x) {
		// No clamping here; onLayout bounds the value against the row's width.
		mScrollX = x;
		requestLayout();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter newAdapter) {
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = newAdapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		mDataChanged = true;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	/** Builds one child per item, handing the old child at that index back as convertView. */
	private void fillChildren() {
		// Plain scrolls skip the rebuild and only lay the existing children out again.
		if (!mDataChanged) {
			return;
		}
		mDataChanged = false;
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			// The child that sat at the same index is offered for reuse, so a list that shrinks
			// leaves the surplus old views unused.
			View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
			LayoutParams lp = child.getLayoutParams();
			if (lp == null) {
				lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			}
			addViewInLayout(child, -1, lp, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren();
		int height = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Width is unspecified so each child takes its natural width; height follows the
			// parent's spec and the child's own height.
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					getChildMeasureSpec(heightMeasureSpec, 0, child.getLayoutParams().height));
			height = Math.max(height, child.getMeasuredHeight());
		}
		// Width follows the parent; height is the tallest child, limited by the parent's spec.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int total = 0;
		for (int i = 0; i < getChildCount(); i++) {
			total += getChildAt(i).getMeasuredWidth();
		}
		// Five 100 px children in a 300 px view allow offsets 0..200, so 250 becomes 200 and −20
		// becomes 0. A row narrower than the view always gets 0.
		mScrollX = Math.max(0, Math.min(mScrollX, total - (r - l)));
		int left = -mScrollX;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(left, 0, left + child.getMeasuredWidth(), child.getMeasuredHeight());
			left += child.getMeasuredWidth();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children receive the event first, but only the gesture detector's answer is returned, so
		// drags and taps are seen even over children.
		super.dispatchTouchEvent(ev);
		return mGesture.onTouchEvent(ev);
	}

	class ListViewAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int postion) {
			return list.get(postion);
		}

		@Override
		public long getItemId(int postion) {
			// The id is the position, which is what the tap handler passes to performItemClick.
			return postion;
		}

		@Override
		public View getView(int postion, View oldView, ViewGroup arg2) {
			if (callbackView != null) {
				return callbackView.getViewCallBack(postion, oldView, arg2);
			}
			// Without callbackView no item view is produced.
			return null;
		}
	}
}
