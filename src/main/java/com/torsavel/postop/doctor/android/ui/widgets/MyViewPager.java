/*
 * A ViewPager whose touch paging stays off until setSlideable(true); while it is off, both touch
 * handlers return false so swipes are ignored, and any exception from the parent's intercept check
 * is treated as "not intercepted".
 */
package com.torsavel.postop.doctor.android.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyViewPager extends ViewPager {

	private boolean slideable = false;// ture可以滚动 flase不可以滚动

	public MyViewPager(Context context) {
		super(context);
	}

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlideable(boolean slideable) {
		this.slideable = slideable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try{
		return slideable ? super.onInterceptTouchEvent(ev) : false;}
		catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return slideable ? super.onTouchEvent(ev) : false;
	}
}
