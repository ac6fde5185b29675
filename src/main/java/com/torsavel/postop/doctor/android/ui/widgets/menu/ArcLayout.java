package com.torsavel.postop.doctor.android.ui.widgets.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Holds ArcMenu's items. Folded, they sit hidden on the centre point; unfolded, they are spread
 * evenly on an arc from fromDegrees to toDegrees around that point. switchState moves them between
 * the two, with a slide when asked.
 */
public class ArcLayout extends ViewGroup {

	public Context ct;
	private float mFromDegrees = 270.0f;
	private float mToDegrees = 360.0f;
	private int mChildSize;
	private float mCenterX;
	private float mCenterY;
	private boolean mExpanded = false;

	public ArcLayout(Context context) {
		super(context);
		init(context);
	}

	public ArcLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		ct = context;
		mChildSize = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	/** Sets the centre of the arc, in this layout's coordinates. */
	public void setCenteYCenteY(float centerX, float centerY) {
		mCenterX = centerX;
		mCenterY = centerY;
		requestLayout();
	}

	public void setArc(float fromDegrees, float toDegrees) {
		mFromDegrees = fromDegrees;
		mToDegrees = toDegrees;
		requestLayout();
	}

	public int getChildSize() {
		return mChildSize;
	}

	public void setChildSize(int size) {
		mChildSize = size;
		requestLayout();
	}

	public boolean isExpanded() {
		return mExpanded;
	}

	/** The arc is wide enough that neighbouring items do not overlap, and at least 2.5 items wide. */
	private float getRadius() {
		int count = getChildCount();
		float perDegrees = count > 1 ? Math.abs(mToDegrees - mFromDegrees) / (count - 1) : 90;
		double half = Math.toRadians(perDegrees / 2);
		float radius = half > 0 ? (float) (mChildSize / Math.sin(half)) : mChildSize;
		return Math.max(radius, mChildSize * 2.5f);
	}

	private float[] arcPoint(int index) {
		int count = getChildCount();
		float degrees = count > 1 ? mFromDegrees + (mToDegrees - mFromDegrees) * index / (count - 1)
				: (mFromDegrees + mToDegrees) / 2;
		double radians = Math.toRadians(degrees);
		float radius = getRadius();
		return new float[] { mCenterX + radius * (float) Math.cos(radians),
				mCenterY + radius * (float) Math.sin(radians) };
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int spec = MeasureSpec.makeMeasureSpec(mChildSize, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(spec, spec);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int half = mChildSize / 2;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			float[] point = mExpanded ? arcPoint(i) : new float[] { mCenterX, mCenterY };
			child.layout((int) point[0] - half, (int) point[1] - half, (int) point[0] + half,
					(int) point[1] + half);
			child.setVisibility(mExpanded ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Folds or unfolds the items. With showAnimation they slide between the centre and the arc,
	 * and the callback runs when the last slide ends; without it the callback runs at once.
	 */
	public void switchState(boolean showAnimation, final IAnimationCallBack callBack) {
		final boolean expanding = !mExpanded;
		int count = getChildCount();
		if (!showAnimation || count == 0) {
			mExpanded = expanding;
			requestLayout();
			if (callBack != null) {
				callBack.endAnimationCall();
			}
			return;
		}
		// The items are laid out unfolded while they slide, and folded again once they arrive.
		mExpanded = true;
		requestLayout();
		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			child.setVisibility(View.VISIBLE);
			float[] point = arcPoint(i);
			float dx = mCenterX - point[0];
			float dy = mCenterY - point[1];
			Animation animation = expanding ? new TranslateAnimation(dx, 0, dy, 0)
					: new TranslateAnimation(0, dx, 0, dy);
			animation.setDuration(300);
			animation.setStartOffset(30 * i);
			if (i == count - 1) {
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						post(new Runnable() {
							@Override
							public void run() {
								mExpanded = expanding;
								for (int j = 0; j < getChildCount(); j++) {
									getChildAt(j).clearAnimation();
								}
								requestLayout();
								if (callBack != null) {
									callBack.endAnimationCall();
								}
							}
						});
					}
				});
			}
			child.startAnimation(animation);
		}
	}
}
