/*
 * Resolves file locations for chat media: a cache directory for images, fresh temporary image
 * files, and the local path behind a picked image's Uri. Both directory helpers create their
 * folder on demand before using it. The Uri helper returns the path of file Uris directly and asks
 * the media store's DATA column for any other scheme.
 */
package com.torsavel.postop.doctor.android.txim.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.torsavel.postop.doctor.android.comm.uitl.PathUtil;
import com.torsavel.postop.sdk.android.business.log.LogHelper;

import java.io.File;
import java.io.IOException;

/**
 * 聊天用到的文件：图片缓存目录、拍照的临时文件、相册图片的路径
 */
public class FileUtil {
    private static final String TAG = "FileUtil";

    /**
     * Selects the name pattern in getTempFile; IMG yields files named IMG_ plus a unique part plus
     * .jpg.
     */
    public enum FileType {
        IMG
    }

    /**
     * 聊天图片的缓存目录，不存在时创建
     */
    public static String getCacheDir() {
        File dir = new File(PathUtil.PHOTOCACHEPIC);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath();
    }

    /**
     * 缓存目录下的文件路径
     */
    public static String getCacheFilePath(String fileName) {
        // Goes through getCacheDir each time, so the directory is recreated if it was removed; for
        // example "a.jpg" becomes the cache directory path, a separator, then "a.jpg".
        return getCacheDir() + File.separator + fileName;
    }

    /**
     * 新建一个临时文件（如拍照的输出），失败时返回 null
     */
    public static File getTempFile(FileType type) {
        File dir = new File(PathUtil.CACHETEMP);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            switch (type) {
                case IMG:
                    // createTempFile inserts a unique part between prefix and suffix and creates
                    // the file, so each call returns a file that did not exist before.
                    return File.createTempFile("IMG_", ".jpg", dir);
                default:
                    return null;
            }
        } catch (IOException e) {
            LogHelper.e(TAG, "create temp file failed: " + e.getMessage());
            return null;
        }
    }

    /**
     * 相册返回的 Uri 对应的图片路径，取不到时返回 null
     */
    public static String getImageFilePath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file Uri already carries the path; content and other schemes go through the resolver
        // query below.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            try {
                // Only the first row is read; a null cursor or an empty result leaves path null,
                // and the cursor is closed in the finally block either way.
                if (cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            } finally {
                cursor.close();
            }
        }
        return path;
    }
}
