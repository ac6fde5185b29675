/*
 * Lazily creates three process-wide xUtils BitmapUtils instances and caches them in static fields:
 * a general one, one for heads and one for logos. Each getter builds its instance on the first
 * call only, so the context, cache path and default image from that call fix the setup, and later
 * arguments are ignored. The two getBitmapUtils overloads share one field, so whichever runs first
 * decides its configuration.
 */
package com.torsavel.postop.sdk.android.tool;

import android.content.Context;
import android.view.animation.AnimationUtils;

import com.lidroid.xutils.BitmapUtils;
import com.torsavel.postop.sdk.android.R;

/**
 * 类名称：BitmapHelp
 * 类描述：bimapUtils的帮助类
 */
public class BitmapHelp {
	private BitmapHelp() {
	}

	private static BitmapUtils bitmapUtils;
	private static BitmapUtils head_bitmapUtils;
	private static BitmapUtils logo_bitmapUtils;

	/**
	 * 获取BitmapUtils对象
	 * 
	 * @param ct
	 * @param savePath SD卡中创建缓存路径
	 * @param default_image_id 默认显示图片
	 * @return BitmapUtils
	 */
	public static BitmapUtils getBitmapUtils(Context ct, String savePath,int default_image_id) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(ct, savePath);
			// A default_image_id of 0 or less skips both calls, leaving the loading and failure
			// images unconfigured.
			if (default_image_id > 0) {
				bitmapUtils.configDefaultLoadingImage(default_image_id);
				bitmapUtils.configDefaultLoadFailedImage(default_image_id);
			}

		}
		return bitmapUtils;
	}

	/**
	 * 获取头像用的BitmapUtils对象
	 */
	public static BitmapUtils getHeadBitmapUtils(Context ct, String savePath,int default_image_id) {
		if (head_bitmapUtils == null) {
			head_bitmapUtils = new BitmapUtils(ct, savePath);
			if (default_image_id > 0) {
				head_bitmapUtils.configDefaultLoadingImage(default_image_id);
				head_bitmapUtils
						.configDefaultLoadFailedImage(default_image_id);
			}
		}
		return head_bitmapUtils;
	}

	/**
	 * 获取Logo用的BitmapUtils对象，加载时带淡入动画
	 */
	public static BitmapUtils getLogoBitmapUtils(Context ct, String savePath,int default_image_id) {
		if (logo_bitmapUtils == null) {
			logo_bitmapUtils = new BitmapUtils(ct, savePath);
			// Only the logo instance fades each image in, using R.anim.anim_alpha_in loaded with
			// the first caller's context.
			logo_bitmapUtils.configDefaultImageLoadAnimation(AnimationUtils
					.loadAnimation(ct, R.anim.anim_alpha_in));
			if (default_image_id > 0) {
				logo_bitmapUtils.configDefaultLoadingImage(default_image_id);
				logo_bitmapUtils.configDefaultLoadFailedImage(default_image_id);
			}

		}
		return logo_bitmapUtils;
	}

	/**
	 * 获取BitmapUtils对象
	 * 
	 * @param appContext
	 * @return BitmapUtils
	 */
	public static BitmapUtils getBitmapUtils(Context appContext) {
		// Reuses the shared field: if the three-argument overload ran first, this returns that
		// instance with its path and default image rather than iv_defalut_image.
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(appContext);
			bitmapUtils.configDefaultLoadingImage(R.drawable.iv_defalut_image);
			bitmapUtils
					.configDefaultLoadFailedImage(R.drawable.iv_defalut_image);
		}
		return bitmapUtils;
	}
}
