/*
 * Draws a list of strings as a picker wheel and turns it with a GestureDetector. Drag distances go
 * through doScroll, which adds pixels to scrollingOffset and converts each whole item height
 * passed into a change of currentItem through setCurrentItem, the one place that notifies changing
 * listeners. onTouchEvent snaps the leftover offset on release, and onDraw paints rows around
 * currentItem shifted by scrollingOffset.
 */
package com.torsavel.postop.doctor.android.ui.widgets.wheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel picker: shows the adapter's items around the current one, which sits between two
 * lines in the middle. Dragging turns the wheel item by item and a tap on an item above or below
 * the middle turns to it. Each change of the current item goes to the changing listeners; the
 * scrolling listeners hear when a drag starts and ends.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;

	private WheelAdapter adapter;
	private int currentItem = 0;
	/**
	 * Pixel shift of the drawn rows from rest; doScroll keeps it under one item height while
	 * dragging, and release resets it to 0.
	 */
	private int scrollingOffset;
	private boolean isScrollingPerformed;
	private final int itemHeight;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final GestureDetector gestureDetector;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new ArrayList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		float density = context.getResources().getDisplayMetrics().density;
		itemHeight = (int) (40 * density);
		textPaint.setTextSize(17 * density);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFDDDDDD);
		linePaint.setStrokeWidth(density);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Returning true on down is what lets the detector go on to report scrolls and
				// taps for this gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				if (!isScrollingPerformed) {
					isScrollingPerformed = true;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(WheelView.this);
					}
				}
				// distanceY is the previous y minus the current one, so the sign is flipped to
				// make a downward drag positive.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// Tap distance from the middle in rows, rounded: at a height of 200 with 40 px
				// rows, a tap at y 185 gives 2.125, so 2 rows down; the result is clamped to the
				// items.
				int rows = Math.round((e.getY() - getHeight() / 2f) / itemHeight);
				if (adapter != null && rows != 0) {
					int count = adapter.getItemsCount();
					setCurrentItem(Math.max(0, Math.min(count - 1, currentItem + rows)));
				}
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * An index outside the adapter's items is ignored.
	 */
	public void setCurrentItem(int index) {
		if (adapter == null || index < 0 || index >= adapter.getItemsCount() || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, old, currentItem);
		}
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	/** Moves the wheel by delta pixels (down is positive), turning whole items as it passes them. */
	private void doScroll(int delta) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return;
		}
		scrollingOffset += delta;
		// Integer division truncates toward zero: 40 px rows and an offset of 95 give count 2 with
		// 15 px left over, and an offset of -50 gives count -1 with -10 left over.
		int count = scrollingOffset / itemHeight;
		int pos = currentItem - count;
		// Past the first item only currentItem rows can be turned: from item 1 an offset of 95
		// stops at item 0 with 55 px, which the clamp below cuts to 20.
		if (pos < 0) {
			count = currentItem;
			pos = 0;
		} else if (pos >= adapter.getItemsCount()) {
			count = currentItem - adapter.getItemsCount() + 1;
			pos = adapter.getItemsCount() - 1;
		}
		scrollingOffset -= count * itemHeight;
		setCurrentItem(pos);
		// At either end the wheel gives at most half an item.
		if ((pos == 0 && scrollingOffset > 0) || (pos == adapter.getItemsCount() - 1 && scrollingOffset < 0)) {
			scrollingOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollingOffset));
		}
		invalidate();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		gestureDetector.onTouchEvent(event);
		int action = event.getActionMasked();
		if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && isScrollingPerformed) {
			// The wheel settles on the item nearest the middle.
			if (Math.abs(scrollingOffset) > itemHeight / 2) {
				doScroll(scrollingOffset > 0 ? itemHeight - scrollingOffset : -itemHeight - scrollingOffset);
			}
			scrollingOffset = 0;
			isScrollingPerformed = false;
			invalidate();
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				String text = adapter.getItem(i);
				if (text != null) {
					width = Math.max(width, (int) textPaint.measureText(text));
				}
			}
		}
		// Width is the widest item text plus padding and a margin of half a row height.
		width += getPaddingLeft() + getPaddingRight() + itemHeight / 2;
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		if (adapter != null) {
			// Three rows each side of the current one, one more than fit in five, so rows entering
			// from the edges are drawn while the wheel is offset.
			int half = VISIBLE_ITEMS / 2 + 1;
			float textCenter = (textPaint.descent() + textPaint.ascent()) / 2;
			for (int i = -half; i <= half; i++) {
				String text = adapter.getItem(currentItem + i);
				if (text == null) {
					continue;
				}
				float y = centerY + i * itemHeight + scrollingOffset;
				textPaint.setColor(i == 0 ? 0xFF333333 : 0xFF999999);
				canvas.drawText(text, centerX, y - textCenter, textPaint);
			}
		}
		// The two lines lie half a row above and below the centre, framing the current item.
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
	}
}
