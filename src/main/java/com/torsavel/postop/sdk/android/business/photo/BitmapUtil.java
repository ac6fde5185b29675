package com.torsavel.postop.sdk.android.business.photo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * 类名称：BitmapUtil
 * 类描述：按尺寸缩小读取图片
 */
public class BitmapUtil {
	/** The image at path decoded at the smallest power-of-two reduction still at least width x height. */
	public static Bitmap getScaleBitmap(int width, int height, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
