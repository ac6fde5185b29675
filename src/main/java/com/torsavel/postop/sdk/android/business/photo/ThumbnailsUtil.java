package com.torsavel.postop.sdk.android.business.photo;

/**
 * 类名称：ThumbnailsUtil
 * 类描述：相册图片的显示地址. No thumbnail index is kept, so an image is shown from its own file.
 */
public class ThumbnailsUtil {
	/** The "file://" uri to show for the gallery image imageId stored at path. */
	public static String MapgetHashValue(int imageId, String path) {
		return "file://" + path;
	}
}
