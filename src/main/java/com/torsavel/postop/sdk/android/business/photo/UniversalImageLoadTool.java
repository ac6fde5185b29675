package com.torsavel.postop.sdk.android.business.photo;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

/**
 * 类名称：UniversalImageLoadTool
 * 类描述：universal-image-loader 的图片显示 (call CheckImageLoaderConfiguration first)
 */
public class UniversalImageLoadTool {
	private static DisplayImageOptions options(int defaultRes, boolean cacheOnDisk) {
		return new DisplayImageOptions.Builder()
				.showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes)
				.showImageOnFail(defaultRes)
				.cacheInMemory(true)
				.cacheOnDisk(cacheOnDisk)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
	}

	/** Loads uri in the background into the view, showing defaultRes until then or on failure. */
	public static void disPlay(String uri, RotateImageViewAware imageAware, int defaultRes) {
		ImageLoader.getInstance().displayImage(uri, imageAware, options(defaultRes, true));
	}

	/**
	 * A local image (isLocal, a "file://" uri) is decoded now at the view's size, shown and returned;
	 * a remote one is loaded in the background as in disPlay, and null is returned.
	 */
	public static Bitmap customLoadImageSync(String uri, RotateImageViewAware imageAware, int defaultRes,
			boolean isLocal) {
		if (!isLocal) {
			disPlay(uri, imageAware, defaultRes);
			return null;
		}
		int width = imageAware.getWidth();
		int height = imageAware.getHeight();
		ImageSize size = width > 0 && height > 0 ? new ImageSize(width, height) : null;
		Bitmap bitmap = ImageLoader.getInstance().loadImageSync(uri, size, options(defaultRes, false));
		if (bitmap != null) {
			imageAware.setImageBitmap(bitmap);
		} else {
			imageAware.getWrappedView().setImageResource(defaultRes);
		}
		return bitmap;
	}

	/** Empties the memory cache. */
	public static void clear() {
		ImageLoader.getInstance().clearMemoryCache();
	}
}
