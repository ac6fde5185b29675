/*
 * Keeps a clear mark in the right compound-drawable slot while the box holds text, and empties the
 * box when a touch lifts over that mark. The text watcher added in init keeps the mark in step
 * with every edit and forwards each new text to the IEventNotice. Clearing by a tap goes through
 * the same watcher, so the notice also receives the emptied text.
 */
package com.torsavel.postop.doctor.android.ui.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.torsavel.postop.doctor.android.ui.widgets.NumEdit.IEventNotice;

/**
 * Edit box with a clear mark at its right end, shown while it holds text; tapping the mark empties
 * the box. Every text change is passed to the IEventNotice as the new text.
 */
public class CleanableEditText extends EditText {

	private Drawable clearDrawable;
	private IEventNotice eventNotice;

	public CleanableEditText(Context context) {
		super(context);
		init();
	}

	public CleanableEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public CleanableEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Index 2 is the right-hand drawable, so a mark set in the layout is used as is; without
		// one the platform's close icon takes its place.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// The mark is sized to the text: a text size of 14 px gives 14 × 1.2 = 16.8, truncated to
		// a 16 px square.
		int size = (int) (getTextSize() * 1.2f);
		clearDrawable.setBounds(0, 0, size, size);
		// Runs before the watcher exists, so text already set by the superclass constructor gets
		// its mark here.
		showClear(length() > 0);
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				showClear(s.length() > 0);
				if (eventNotice != null) {
					eventNotice.CallEvent(s.toString());
				}
			}
		});
	}

	public void setEventNotice(IEventNotice eventNotice) {
		this.eventNotice = eventNotice;
	}

	private void showClear(boolean visible) {
		Drawable[] drawables = getCompoundDrawables();
		// Only the right slot changes; left, top and bottom drawables are passed back unchanged.
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap counts only while the mark is showing and the lift lands in a strip one mark wide
		// left of the right padding. For example, width 300, padding 10 and a 16 px mark accept x
		// ≥ 274; other touches go to normal editing.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() >= getWidth() - getPaddingRight() - clearDrawable.getBounds().width()) {
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
