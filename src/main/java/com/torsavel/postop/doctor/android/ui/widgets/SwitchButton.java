/*
 * Draws an on/off switch by hand on top of CompoundButton's checked state and tap toggling.
 */
package com.torsavel.postop.doctor.android.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * On/off switch: a tap toggles it (CompoundButton), and it draws a rounded track, green when
 * checked and grey when not, with the white knob on the right or the left.
 */
public class SwitchButton extends CompoundButton {

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF track = new RectF();

	public SwitchButton(Context context) {
		this(context, null);
	}

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
		setFocusable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 52 × 32 dp, which resolveSize lets the parent's spec override.
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (32 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The knob is smaller than the track by 1/16 of the height on each side, e.g. 2 px at a
		// height of 32 px.
		float inset = getHeight() * 0.0625f;
		track.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
				getHeight() - getPaddingBottom());
		// Half the height as corner radius turns both track ends into semicircles that the knob
		// fits.
		float radius = track.height() / 2;
		paint.setColor(isEnabled() ? (isChecked() ? 0xFF4CD964 : 0xFFCCCCCC)
				: (isChecked() ? 0xFFA5ECB1 : 0xFFE5E5E5));
		canvas.drawRoundRect(track, radius, radius, paint);
		// Placing the knob centre one radius from the end makes it concentric with that end cap.
		float cx = isChecked() ? track.right - radius : track.left + radius;
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, track.centerY(), radius - inset, paint);
	}
}
