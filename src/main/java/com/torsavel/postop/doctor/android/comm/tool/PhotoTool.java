package com.torsavel.postop.doctor.android.comm.tool;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.doctor.android.ui.acitivty.base.photo.SelectPhotoActivity;
import com.torsavel.postop.sdk.android.tool.FileTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 拍照、相册、裁切与压缩. The request codes are the ones the screens' onActivityResult compare
 * with: 10 camera, 11 album, 12 camera for the head picture, 13 gallery for the head picture
 * (14, the crop, is started by the screens themselves).
 */
public class PhotoTool {
	public static final int REQUEST_CODE_CAPTURE = 10;
	public static final int REQUEST_CODE_ALBUM = 11;
	public static final int REQUEST_CODE_HEAD_CAMERA = 12;
	public static final int REQUEST_CODE_HEAD_GALLERY = 13;
	/** A compressed picture is brought under this many bytes where the quality allows. */
	private static final int MAX_BYTES = 200 * 1024;

	/** The file the camera writes to. */
	public static File mAvatarFile;
	/** The head picture being cropped; the crop writes its result here. */
	public static Uri imageUri;

	/** Takes a picture into a new file under PHOTOCACHEPIC (request 10). */
	public static void doTakePhoto(Context ct) {
		mAvatarFile = newPhotoFile("IMG_");
		startCamera((Activity) ct, Uri.fromFile(mAvatarFile), REQUEST_CODE_CAPTURE);
	}

	/** Takes a head picture; imageUri points at it for the crop (request 12). */
	public static void doCameraPhoto(Activity activity) {
		mAvatarFile = newPhotoFile("head_temp_");
		imageUri = Uri.fromFile(mAvatarFile);
		startCamera(activity, imageUri, REQUEST_CODE_HEAD_CAMERA);
	}

	/** Picks one picture from the system gallery; the result's data is its Uri (request 11). */
	public static void doPickPhoto(Activity activity) {
		activity.startActivityForResult(getPickIntent(), REQUEST_CODE_ALBUM);
	}

	/** Picks a head picture from the system gallery (request 13). */
	public static void doPickPhotoFromGallery(Activity activity) {
		activity.startActivityForResult(getPickIntent(), REQUEST_CODE_HEAD_GALLERY);
	}

	/**
	 * Opens the app's own album (request 11); count is how many photos the caller already holds,
	 * and the result carries the chosen PhotoInfo list under SelectPhotoActivity.EXTRA_PHOTOS.
	 */
	public static void doTakePhotoFromSelectPhotoActivity(Activity activity, int count) {
		Intent intent = new Intent(activity, SelectPhotoActivity.class);
		intent.putExtra(SelectPhotoActivity.EXTRA_COUNT, count);
		activity.startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

	/** A square crop of uri, size pixels wide, written to imageUri. */
	public static Intent getCropImageIntent(Uri uri, int size) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		return intent;
	}

	/** The file path of a file:// Uri or of a MediaStore content:// Uri; null when there is none. */
	public static String getImageAbsolutePath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}
		if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
			String[] projection = {MediaStore.Images.Media.DATA};
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor == null) {
				return null;
			}
			try {
				return cursor.moveToFirst() ? cursor.getString(cursor.getColumnIndexOrThrow(projection[0])) : null;
			} finally {
				cursor.close();
			}
		}
		return null;
	}

	/**
	 * Writes a copy of the picture at path no wider than width, as a JPEG whose quality is lowered
	 * until it is under MAX_BYTES (or the quality reaches 30), and returns the copy's path; null
	 * when the picture cannot be read or written.
	 */
	public static String imageCompressForBytes(String path, int width) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sample = 1;
		while (width > 0 && options.outWidth / (sample * 2) >= width) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			return null;
		}
		if (width > 0 && bitmap.getWidth() > width) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
			bitmap.recycle();
			bitmap = scaled;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		while (bytes.size() > MAX_BYTES && quality > 30) {
			quality -= 10;
			bytes.reset();
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		}
		bitmap.recycle();
		File out = newPhotoFile("compress_");
		try {
			FileOutputStream os = new FileOutputStream(out);
			try {
				bytes.writeTo(os);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return out.getAbsolutePath();
	}

	private static File newPhotoFile(String prefix) {
		FileTool.mkdirFile(PathUtil.PHOTOCACHEPIC);
		return new File(PathUtil.PHOTOCACHEPIC, prefix + System.currentTimeMillis() + ".jpg");
	}

	private static Intent getPickIntent() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
		return intent;
	}

	private static void startCamera(Activity activity, Uri output, int requestCode) {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		activity.startActivityForResult(intent, requestCode);
	}
}
