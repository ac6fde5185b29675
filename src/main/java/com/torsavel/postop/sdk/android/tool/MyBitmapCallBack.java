/*
 * xUtils load callback that puts a loaded bitmap into an ImageView, or into the background of any
 * other view, and can then play a load animation. On failure it shows the fixed resource res_id in
 * the same two ways and ignores the drawable the loader passes in.
 */
package com.torsavel.postop.sdk.android.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * 类名称：MyBitmapCallBack
 * 类描述：自定义的图片显示回调接口用于重写 imageView和背景色的显示
 */
public class MyBitmapCallBack extends BitmapLoadCallBack<View> {
	private int res_id;
	private int alphaId;
	boolean isAlpha = false;
	Context ct;

	/**
	 * Leaves ct null and isAlpha false, so no animation runs and ct is never needed.
	 */
	public MyBitmapCallBack(int res_id) {
		this.res_id = res_id;
	}

	public MyBitmapCallBack(int res_id, Context ct, int alphaId, boolean isAlpha) {
		this.res_id = res_id;
		this.ct = ct;
		this.alphaId = alphaId;
		this.isAlpha = isAlpha;
	}

	@Override
	public void onLoadCompleted(View view, String uri, Bitmap bm,
			BitmapDisplayConfig config, BitmapLoadFrom from) {
		if (view != null) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageBitmap(bm);
			} else {
				view.setBackground(new BitmapDrawable(bm));
			}
			// Relies on ct and alphaId, which only the four-argument constructor sets.
			if (isAlpha)
				view.startAnimation(AnimationUtils.loadAnimation(ct, alphaId));
		}

	}

	@Override
	public void onLoadFailed(View view, String uri, Drawable drawable) {
		if (view != null) {
			if (view instanceof ImageView) {
				((ImageView) view).setImageResource(res_id);
			} else {
				view.setBackgroundResource(res_id);
			}
		}
	}

}
