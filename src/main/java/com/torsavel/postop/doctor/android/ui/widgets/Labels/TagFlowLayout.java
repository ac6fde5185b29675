package com.torsavel.postop.doctor.android.ui.widgets.Labels;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A FlowLayout showing a TagAdapter's views. Selected items are shown with View.setSelected, so a
 * tag's background selector can draw them. A tap goes to the OnTagClickListener; when that returns
 * false the tapped tag is redrawn from the adapter's selection.
 */
public class TagFlowLayout extends FlowLayout {

	private TagAdapter mTagAdapter;
	private OnTagClickListener mOnTagClickListener;

	public interface OnTagClickListener {
		/**
		 * Returns true when the tap is fully handled.
		 */
		boolean onTagClick(View view, int position, FlowLayout parent);
	}

	public TagFlowLayout(Context context) {
		super(context);
	}

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@SuppressWarnings("unchecked")
	public void setAdapter(TagAdapter adapter) {
		mTagAdapter = adapter;
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			View tagView = adapter.getView(this, i, item);
			tagView.setSelected(adapter.isSelected(item));
			addView(tagView);
		}
		bindClicks();
	}

	public void setOnTagClickListener(OnTagClickListener onTagClickListener) {
		mOnTagClickListener = onTagClickListener;
		bindClicks();
	}

	/**
	 * Tags take taps only once a listener is set, so a read-only row leaves taps to its parent.
	 */
	private void bindClicks() {
		if (mOnTagClickListener == null || mTagAdapter == null) {
			return;
		}
		final TagAdapter adapter = mTagAdapter;
		for (int i = 0; i < getChildCount(); i++) {
			final int position = i;
			getChildAt(i).setOnClickListener(new OnClickListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onClick(View v) {
					if (mOnTagClickListener != null
							&& mOnTagClickListener.onTagClick(v, position, TagFlowLayout.this)) {
						return;
					}
					// The listener may have changed the selected list or set a new adapter; the
					// tapped view is redrawn from the adapter it came from.
					if (position < adapter.getCount()) {
						v.setSelected(adapter.isSelected(adapter.getItem(position)));
					}
				}
			});
		}
	}
}
