/*
 * Builds a menu from the inflated arc_menu layout: a control view with a rotating hint icon, and
 * an ArcLayout that holds the item views. A layout listener passes the control's position to the
 * ArcLayout as its centre on each layout pass until the control's x is non-zero, and then removes
 * itself. Pressing the control rotates the hint and calls switchState, passing animationCallBack
 * only when the ArcLayout reports itself expanded. Tapping an item animates all items, calls the
 * caller's listener, and, when the tapped item's animation ends, clears every animation and calls
 * switchState(false) with the callback.
 */
package com.torsavel.postop.doctor.android.ui.widgets.menu;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.sdk.android.business.log.LogHelper;
import com.torsavel.postop.sdk.android.tool.ViewTool;

@SuppressLint("NewApi")
public class ArcMenu extends RelativeLayout {

	/**
	 * Context kept for the dip-to-pixel conversions; init also hands it to mArcLayout.
	 */
	Context ct;
	private ArcLayout mArcLayout;
	private ImageView mHintView;
	/**
	 * Its position, read in the layout listener, is where the ArcLayout's centre comes from.
	 */
	public ViewGroup controlLayout;
	/**
	 * Passed to switchState when the ArcLayout was expanded at the start of the switch, and after
	 * an item tap; null is passed otherwise.
	 */
	IAnimationCallBack animationCallBack;
	IUiComplete uiComplete;
	public void setAnimationCallBack(IAnimationCallBack callBack){
		this.animationCallBack = callBack;
	}
	public void setUiComplete(IUiComplete callBack){
		this.uiComplete = callBack;
	}

	public ArcMenu(Context context) {
		super(context);
		init(context);
	}

	/**
	 * Only this constructor reads XML attributes; the one-argument constructor keeps the
	 * ArcLayout's own arc and child size.
	 */
	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
		applyAttrs(attrs);
	}

	/**
	 * Inflates into this view, so the findViewById calls below search the inflated layout. They
	 * run after the listener is registered but before any layout pass can invoke it, so the fields
	 * the listener reads are set by then.
	 */
	private void init(Context context) {
		this.ct = context;
		LayoutInflater layoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.arc_menu, this);

		getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						LogHelper.i("ArcMenu",
								controlLayout.getX() + "---------"
										+ controlLayout.getY());
						// Converts the control's position into the ArcLayout's coordinates: x is
						// the control's x plus 21 dp, and y is the control's y minus the
						// ArcLayout's y plus 32 dp. For example, with the control at y 600 px, the
						// ArcLayout at y 100 px and 32 dp equal to 64 px, y is 564 px.
						mArcLayout.setCenteYCenteY(
								controlLayout.getX()
										+ ViewTool.dip2px(ct, 21),
								controlLayout.getY() - mArcLayout.getY() + ViewTool.dip2px(ct,32));
						mArcLayout.invalidate();
						// While the control's x is still 0, the listener stays registered, so the
						// centre is set again on every layout pass.
						if (controlLayout.getX() != 0) {
							LogHelper.i("ArcMenu", "我取到了坐标数据");
							getViewTreeObserver().removeOnGlobalLayoutListener(
									this);
						}
					}
				});

		mArcLayout = (ArcLayout) findViewById(R.id.item_layout);
		mArcLayout.ct = ct;
		controlLayout = (ViewGroup) findViewById(R.id.control_layout);
		controlLayout.setClickable(true);

		controlLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Acts on the press itself rather than on a click. The hint rotation is chosen
				// from the state before the switch, so an expanded menu rotates from 45 to 0
				// degrees.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					mHintView.startAnimation(createHintSwitchAnimation(mArcLayout.isExpanded()));
					if (mArcLayout.isExpanded()) {
						mArcLayout.switchState(true,animationCallBack);
					} else {
						mArcLayout.switchState(true,null);
					}
				}
				// Returning false leaves the event unconsumed, so the control's own touch
				// handling, made clickable above, still runs.
				return false;
			}
		});

		mHintView = (ImageView) findViewById(R.id.control_hint);
	}

	/**
	 * Repeats the control's ACTION_DOWN handling for callers that toggle the menu from code.
	 */
	public void startAnimation() {
		mHintView.startAnimation(createHintSwitchAnimation(mArcLayout
				.isExpanded()));
		if (mArcLayout.isExpanded()) {
			mArcLayout.switchState(true,animationCallBack);
		} else {
			mArcLayout.switchState(true,null);
		}
	}
	/**
	 * Uses the given flag in place of mArcLayout.isExpanded(), so the hint rotation and the
	 * callback follow the caller's flag, even where it differs from the layout's state.
	 */
	public void startAnimation(boolean isExpand) {
		mHintView.startAnimation(createHintSwitchAnimation(isExpand));
		if (isExpand) {
			mArcLayout.switchState(true,animationCallBack);
		} else {
			mArcLayout.switchState(true,null);
		}
	}


	/**
	 * Called only after init, because it writes into mArcLayout; a missing childSize attribute
	 * keeps the ArcLayout's current child size.
	 */
	private void applyAttrs(AttributeSet attrs) {
		if (attrs != null) {
			// Read from R.styleable.ArcLayout: fromDegrees defaults to 270 and toDegrees to 360.
			TypedArray a = getContext().obtainStyledAttributes(attrs,R.styleable.ArcLayout, 0, 0);
			float fromDegrees = a.getFloat(R.styleable.ArcLayout_fromDegrees,270.0f);
			float toDegrees = a.getFloat(R.styleable.ArcLayout_toDegrees,360.0f);
			mArcLayout.setArc(fromDegrees, toDegrees);
			int defaultChildSize = mArcLayout.getChildSize();
			int newChildSize = a.getDimensionPixelSize(R.styleable.ArcLayout_childSize, defaultChildSize);
			mArcLayout.setChildSize(newChildSize);
			a.recycle();
		}
	}

	/**
	 * 添加子菜单
	 * */
	public void addItem(View item, OnClickListener listener) {
		// Items appear in the ArcLayout in the order of the addItem calls, and the caller's
		// listener is wrapped rather than set directly.
		mArcLayout.addView(item);
		item.setOnClickListener(getItemClickListener(listener));
	}

	private OnClickListener getItemClickListener(final OnClickListener listener) {
		return new OnClickListener() {
			@Override
			public void onClick(View viewClicked) {
				// The tapped item grows to twice its size and fades over 400 ms, while the others
				// shrink to nothing in 300 ms. The tapped item therefore finishes last, and its
				// end triggers the cleanup.
				Animation animation = bindItemAnimation(viewClicked, true,
						400);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {

					}
					@Override
					public void onAnimationRepeat(Animation animation) {

					}
					@Override
					public void onAnimationEnd(Animation animation) {
						// Posting with zero delay runs itemDidDisappear on a later pass of the
						// message loop, after this animation callback has returned, rather than
						// inside it.
						postDelayed(new Runnable() {
							@Override
							public void run() {
								itemDidDisappear();
							}
						}, 0);
					}
				});
				final int itemCount = mArcLayout.getChildCount();
				for (int i = 0; i < itemCount; i++) {
					//其他干掉
					View item = mArcLayout.getChildAt(i);
					if (viewClicked != item) {
						bindItemAnimation(item, false, 300);
					}
				}
				// setAnimation only attaches the animations; invalidating the ArcLayout makes its
				// children redraw, which starts them.
				mArcLayout.invalidate();
				// Always rotates the hint from 45 back to 0 degrees, as for an expanded menu.
				mHintView.startAnimation(createHintSwitchAnimation(true));
				// 点击事件回调
				if (listener != null) {
					listener.onClick(viewClicked);
				}
			}
		};
	}

	/**
	 * 给item_layout中的item设计动画
	 * 
	 * @param child
	 *            需要设置动画的item对象
	 * @param isClicked
	 *            item元素是否被点击
	 * @param duration
	 *            动画持续时间
	 */
	private Animation bindItemAnimation(final View child, final boolean isClicked, final long duration) {
		Animation animation = createItemDisapperAnimation(duration, isClicked);
		child.setAnimation(animation);
		return animation;
	}

	/**
	 * Clearing is needed because fillAfter keeps each item at its final scale and zero alpha;
	 * switchState is then called with false and the animation callback.
	 */
	private void itemDidDisappear() {
		final int itemCount = mArcLayout.getChildCount();
		for (int i = 0; i < itemCount; i++) {
			View item = mArcLayout.getChildAt(i);
			item.clearAnimation();
		}
		mArcLayout.switchState(false,animationCallBack);
	}

	/** ---------------- Animation util method ---------------- **/
	private static Animation createItemDisapperAnimation(final long duration, boolean isClicked) {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f,isClicked?2.0f:0.0f,1.0f,!isClicked?0.0f:2.0f,Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
		animationSet.addAnimation(scaleAnimation);
		AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
		animationSet.addAnimation(alphaAnimation);
		animationSet.setDuration(duration);
		animationSet.setInterpolator(new DecelerateInterpolator());
		animationSet.setFillAfter(true);
		return animationSet;
	}
	
	/**
	 * Rotates about the hint's centre: from 45 to 0 degrees when expanded and from 0 to 45 when
	 * not, over 100 ms, with fillAfter keeping the final angle.
	 */
	private static Animation createHintSwitchAnimation(boolean isExpanded) {
		Animation animation = new RotateAnimation(isExpanded ? 45.0f : 0.0f,!isExpanded ? 45.0f : 0.0f,Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setStartOffset(0);
		animation.setDuration(100);
		animation.setInterpolator(new DecelerateInterpolator());
		animation.setFillAfter(true);
		return animation;
	}
}
