package com.torsavel.postop.doctor.android.ui.widgets.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The sdk's zoomable image view (pinch, drag, double tap) plus two-finger rotation once
 * enableRotate() is called (the view turns by the angle the two fingers turn). Zoom is always on in the sdk view, so enable() only states it.
 */
public class PhotoView extends com.torsavel.postop.sdk.android.view.photoview.PhotoView implements OnRotateListener {

	private boolean rotateEnabled;
	private float lastAngle = Float.NaN;

	public PhotoView(Context context) {
		super(context);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void enable() {
	}

	public void enableRotate() {
		rotateEnabled = true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (rotateEnabled && getDrawable() != null) {
			if (event.getPointerCount() >= 2 && event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				float angle = (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0),
						event.getX(1) - event.getX(0))) + getRotation();
				if (!Float.isNaN(lastAngle)) {
					onRotate(angle - lastAngle, (event.getX(0) + event.getX(1)) / 2,
							(event.getY(0) + event.getY(1)) / 2);
				}
				lastAngle = angle;
			} else if (event.getActionMasked() != MotionEvent.ACTION_MOVE) {
				lastAngle = Float.NaN;
			}
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onRotate(float value, float fx, float fy) {
		// Turns the whole view about its centre; turning about the moving focus would shift it.
		setRotation(getRotation() + value);
	}
}
