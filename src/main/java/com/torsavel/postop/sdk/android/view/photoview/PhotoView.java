/*
 * Shows a drawable through a matrix built from two parts: a base matrix that fits and centres the
 * image in the view, and a supplementary matrix that holds the user's zoom and pan. The scale and
 * gesture detectors change only the supplementary matrix and then call apply. apply joins the two
 * into the draw matrix and shifts the result so the image stays centred when it fits, or covers
 * the view edge to edge when it is larger. A new image resets the zoom, while a new frame size
 * only rebuilds the base.
 */
package com.torsavel.postop.sdk.android.view.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 类名称：PhotoView
 * 类描述：可缩放的图片: pinch to zoom (1x to 3x), drag when zoomed, double tap to zoom in or back.
 * A single tap goes to the OnClickListener.
 */
public class PhotoView extends ImageView {
	/**
	 * Upper bound on the supplementary scale; zoomBy clamps every zoom to between 1 and this.
	 */
	private static final float MAX_SCALE = 3f;
	private final Matrix baseMatrix = new Matrix();
	/**
	 * User zoom and pan on top of the fitted image; apply also adds its edge correction here.
	 */
	private final Matrix suppMatrix = new Matrix();
	/**
	 * Scratch matrix rebuilt by apply on each call, as base then supplementary, and handed to
	 * setImageMatrix.
	 */
	private final Matrix drawMatrix = new Matrix();
	private final ScaleGestureDetector scaleDetector;
	private final GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the ImageView draw with the matrix that apply sets, rather
		// than with a fit of its own.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The detector reports the change since its previous event, so successive factors
				// multiply into the total zoom, which zoomBy then clamps.
				zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// The scroll distances are the previous position minus the current one, so
				// negating them moves the image with the finger; apply then pulls it back wherever
				// this would leave an empty edge, or when the image fits the view.
				suppMatrix.postTranslate(-dx, -dy);
				apply();
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Fires only once no second tap follows, so a double tap never also counts as a
				// click.
				return performClick();
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// A scale above 1.01 counts as zoomed, leaving room for float error after clamping
				// to 1. Zoomed, a double tap returns to the fitted image; otherwise it doubles the
				// scale around the tap point, from 1 to 2.
				if (getScale() > 1.01f) {
					suppMatrix.reset();
					apply();
				} else {
					zoomBy(2f, e.getX(), e.getY());
				}
				return true;
			}
		});
	}

	private float getScale() {
		float[] values = new float[9];
		suppMatrix.getValues(values);
		// The shown code only ever applies uniform scales and translations to this matrix, so its
		// X scale entry is the whole zoom factor.
		return values[Matrix.MSCALE_X];
	}

	private void zoomBy(float factor, float fx, float fy) {
		float scale = getScale();
		// Scale 2.5 with factor 1.5 gives 3.75, which is clamped to 3, so the matrix is scaled by
		// 3 / 2.5 = 1.2 about the focus. At scale 1 with factor 0.5 the target stays 1, and the
		// step is 1.
		float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
		suppMatrix.postScale(target / scale, target / scale, fx, fy);
		apply();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// With no drawable there is nothing to zoom, so plain ImageView handling, including
		// clicks, applies.
		if (getDrawable() == null) {
			return super.onTouchEvent(event);
		}
		if (getScale() > 1.01f && getParent() != null) {
			// While zoomed in, a pager around the view must not take the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// Both detectors see every event, and returning true keeps the rest of the gesture coming
		// to this view.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		return true;
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (suppMatrix != null) { // null while ImageView's constructor sets an xml src
			// The zoom is cleared before the base is rebuilt, so a new image starts fitted and
			// unzoomed.
			suppMatrix.reset();
			updateBaseMatrix();
		}
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		suppMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected boolean setFrame(int l, int t, int r, int b) {
		boolean changed = super.setFrame(l, t, r, b);
		if (changed) {
			// Only a real size change rebuilds the fit; the user's zoom is kept, and apply
			// corrects it against the new size.
			updateBaseMatrix();
		}
		return changed;
	}

	/** The image fitted and centred in the view. */
	private void updateBaseMatrix() {
		Drawable d = getDrawable();
		baseMatrix.reset();
		// A drawable with no positive intrinsic size, or a view not yet laid out, leaves the base
		// as the identity.
		if (d != null && d.getIntrinsicWidth() > 0 && d.getIntrinsicHeight() > 0 && getWidth() > 0) {
			baseMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		}
		apply();
	}

	/** Keeps the zoomed image over the view (no empty edge when it is larger) and shows it. */
	private void apply() {
		Drawable d = getDrawable();
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		if (d != null) {
			RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			drawMatrix.mapRect(rect);
			float dx = 0, dy = 0;
			// Take a view 1000 wide and an image mapped to left -200 with width 800: the image
			// fits, so dx = (1000 - 800) / 2 + 200 = 300, which puts its left edge at 100. An
			// image 1500 wide with left 50 is instead shifted by -50, so its left edge meets the
			// view's.
			if (rect.width() <= getWidth()) {
				dx = (getWidth() - rect.width()) / 2 - rect.left;
			} else if (rect.left > 0) {
				dx = -rect.left;
			} else if (rect.right < getWidth()) {
				dx = getWidth() - rect.right;
			}
			if (rect.height() <= getHeight()) {
				dy = (getHeight() - rect.height()) / 2 - rect.top;
			} else if (rect.top > 0) {
				dy = -rect.top;
			} else if (rect.bottom < getHeight()) {
				dy = getHeight() - rect.bottom;
			}
			// The correction also goes into the supplementary matrix, so the next gesture starts
			// from the corrected position.
			suppMatrix.postTranslate(dx, dy);
			drawMatrix.postTranslate(dx, dy);
		}
		setImageMatrix(drawMatrix);
	}
}
