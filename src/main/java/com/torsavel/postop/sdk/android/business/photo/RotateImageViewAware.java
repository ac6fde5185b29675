package com.torsavel.postop.sdk.android.business.photo;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.io.IOException;

/**
 * 类名称：RotateImageViewAware
 * 类描述：ImageViewAware that turns a local photo upright by its EXIF orientation before showing it.
 */
public class RotateImageViewAware extends ImageViewAware {
	private final String path;

	/** path is the image's uri or file path; only local files ("file://" or a plain path) are turned. */
	public RotateImageViewAware(ImageView imageView, String path) {
		super(imageView);
		this.path = path;
	}

	@Override
	protected void setImageBitmapInto(Bitmap bitmap, android.view.View view) {
		int degree = getDegree(path);
		if (degree != 0 && bitmap != null) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degree);
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
		}
		super.setImageBitmapInto(bitmap, view);
	}

	static int getDegree(String path) {
		if (path == null || path.contains("://") && !path.startsWith("file://")) {
			return 0;
		}
		try {
			ExifInterface exif = new ExifInterface(path.replace("file://", ""));
			switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
