/*
 * Base for pages that are not fragments. The constructor stores the context, gets a LayoutInflater
 * from the system service, and builds an image loader on the application context with the same
 * cache path and default drawable as BaseFragment. Subclasses implement intentData and initView,
 * and getRootView returns whatever rootView they assign.
 */
package com.torsavel.postop.doctor.android.ui.acitivty.base.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.doctor.android.R;
import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.sdk.android.tool.BitmapHelp;

public abstract class BasePage {
	protected LayoutInflater inflater;
	/** 展示的每一页的View **/
	protected View rootView;
	/** 异步加载图片的类 **/
	protected BitmapUtils finalBitmap;
	
	protected Context ct;

	public BasePage(Context ct) {
		this.ct = ct;
		inflater = (LayoutInflater) ct
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		finalBitmap = BitmapHelp.getBitmapUtils(GoGoApp.getContext(),
				PathUtil.XUTILS_CACHE, R.drawable.iv_defalut_image);
	}

	public abstract void intentData() ;

	public abstract View initView();

	public View getRootView() {
		return rootView;
	}

}
