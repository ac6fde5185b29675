/*
 * Alert dialog pinned to the bottom of its window that slides an inner view in on show and out on
 * dismiss. init builds two vertical translate animations of the same duration. onCreate wraps any
 * view given before it ran in a LinearLayout container, and setInnerView adds later views straight
 * into that container. Every plain dismiss is turned into dismissFromBottom. That method plays the
 * exit animation, then after the same duration calls dismiss again with dismissEnable set, so the
 * real dismissal goes through.
 */
package com.torsavel.postop.doctor.android.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

@SuppressWarnings("unused")
public class BaseBottomDailog extends AlertDialog {
	private Context mContext;
	private Animation mEnterAnimation;
	private Animation mExitAnimation;
	/**
	 * Used for both animations and as the delay before the real dismissal, so the window closes as
	 * the exit slide ends.
	 */
	private long mDurationMillis = 300;
	private View mView, innerView;
	private Handler mHandler;
	private Runnable mRunnable;
	/**
	 * Gate read by dismiss. When false, dismiss takes the animated path. When true, super.dismiss
	 * runs once and the gate is reset at once.
	 */
	private boolean dismissEnable = false;
	private ViewGroup.LayoutParams params;

	public BaseBottomDailog(Context context) {
		super(context);
		init(context);
	}

	public BaseBottomDailog(Context context, int theme) {
		super(context, theme);
		init(context);

	}

	public BaseBottomDailog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init(context);

	}

	private void init(Context context) {
		this.mContext = context;
		// Enter slides from 1000 px below up to the view's place, and exit does the reverse. Both
		// are built once here, and the setters replace them.
		mEnterAnimation = new TranslateAnimation(0, 0, 1000, 0);
		mExitAnimation = new TranslateAnimation(0, 0, 0, 1000);
		mEnterAnimation.setDuration(mDurationMillis);
		mExitAnimation.setDuration(mDurationMillis);
		// Set before show so the window appears at the bottom from the start.
		getWindow().setGravity(Gravity.BOTTOM);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Container for setInnerView; a view passed in before onCreate is added here, since
		// mView was still null at that time.
		mView = new LinearLayout(mContext);
		if (innerView != null) {
			((LinearLayout) mView).addView(innerView);
		}
		params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(mView, params);
	}

	public void dismissFromBottom() {
		// Without an inner view there is nothing to animate, so the gate is opened and the dialog
		// closes at once.
		if(innerView != null){
			innerView.clearAnimation();
			innerView.setAnimation(mExitAnimation);
			mExitAnimation.start();
			if (mHandler == null) {
				mHandler = new Handler();
			}
			if (mRunnable == null) {
				mRunnable = new Runnable() {
					@Override
					public void run() {
						dismissEnable = true;
						dismiss();
					}
				};
			}
			// The real dismissal runs once the exit animation has had mDurationMillis to play.
			mHandler.postDelayed(mRunnable, mDurationMillis);
		}else{
			dismissEnable = true;
			dismiss();
		}
		// This only drops the fields' references. The posted runnable still runs, and the next
		// call builds a fresh handler and runnable.
		mRunnable = null;
		mHandler = null;
	}

	@Override
	public void show() {
		if(innerView != null){
			innerView.clearAnimation();
			innerView.setAnimation(mEnterAnimation);
			mEnterAnimation.start();

		}
		super.show();
	}

	@Override
	public void dismiss() {
		if (dismissEnable) {
			dismissEnable = false;
			super.dismiss();
		} else {
			// A first call ends up here. dismissFromBottom later calls dismiss again with the gate
			// open.
			dismissFromBottom();
		}
	}

	public void setEnterAnimation(Animation anim) {
		if (anim != null) {
			mEnterAnimation = anim;
		}
	}

	public void setExitAnimation(Animation anim) {
		if (anim != null) {
			mExitAnimation = anim;
		}
	}

	/**
	 * 添加view
	 * @param view
	 */
	public void setInnerView(View view, ViewGroup.LayoutParams params) {
		// If onCreate has not run yet, mView is null and the view is only stored. onCreate adds it
		// later, without these params.
		if(view != null){
			innerView = view;
			innerView.clearAnimation();
			innerView.setAnimation(mEnterAnimation);
			mEnterAnimation.start();
			if(mView != null){
				LinearLayout parent = (LinearLayout)mView;
				parent.addView(innerView, params);
			}
		}
	}
	
	/**
	 * 添加view
	 * @param view
	 */
	public void setInnerView(View view) {
		if(view != null){
			innerView = view;
			innerView.clearAnimation();
			innerView.setAnimation(mEnterAnimation);
			mEnterAnimation.start();
			if(mView != null){
				LinearLayout parent = (LinearLayout)mView;
				parent.addView(innerView);
			}
		}
	}
}
