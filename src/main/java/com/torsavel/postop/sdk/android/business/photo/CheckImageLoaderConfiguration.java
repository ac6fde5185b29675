/*
 * Initializes the shared ImageLoader singleton with the default configuration, but only when none
 * is set yet, so callers may invoke it before every use.
 */
package com.torsavel.postop.sdk.android.business.photo;

import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 类名称：CheckImageLoaderConfiguration
 * 类描述：ImageLoader 未初始化时用默认配置初始化
 */
public class CheckImageLoaderConfiguration {
	public static void checkImageLoaderConfiguration(Context context) {
		if (!ImageLoader.getInstance().isInited()) {
			// The application context keeps a short-lived Activity out of the long-lived
			// configuration.
			ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context.getApplicationContext()));
		}
	}
}
