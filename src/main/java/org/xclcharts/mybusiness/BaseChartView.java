/*
 * Chart view that stores a default pie padding as four pixel values in left, top, right, bottom
 * order.
 */
package org.xclcharts.mybusiness;

import android.content.Context;
import android.util.AttributeSet;

import org.xclcharts.common.DensityUtil;
import org.xclcharts.view.ChartView;

public class BaseChartView extends ChartView{


	/**
	 * Starts at zero on every side. The getter returns this same array, so a caller that edits it
	 * changes the stored padding.
	 */
	int[] ltrb={0,0,0,0};//pie默认的padding
	public BaseChartView(Context context) {
		super(context);
	}
	
	public BaseChartView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public BaseChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public int[] getPieDefaultSpadding() {
		return ltrb;
	}

	/**
	 * Each argument goes through DensityUtil.dip2px with this view's context before it is stored,
	 * so the stored values depend on screen density.
	 */
	public void setPieDefaultSpadding(int left,int top,int right,int bottom) {
		ltrb[0] = DensityUtil.dip2px(this.getContext(), left);
		ltrb[1] = DensityUtil.dip2px(this.getContext(), top);
		ltrb[2] = DensityUtil.dip2px(this.getContext(), right);
		ltrb[3] = DensityUtil.dip2px(this.getContext(), bottom);
	}
	
	
}
