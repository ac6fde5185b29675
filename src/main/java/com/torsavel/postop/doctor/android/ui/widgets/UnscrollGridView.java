package com.torsavel.postop.doctor.android.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * Grid that measures all its rows at full height, so it sits inside a scrolling parent without
 * scrolling itself.
 */
public class UnscrollGridView extends GridView {

	public UnscrollGridView(Context context) {
		super(context);
	}

	public UnscrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
