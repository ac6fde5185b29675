package com.torsavel.postop.doctor.android.business.chat.util;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;

import com.torsavel.postop.doctor.android.android.app.GoGoApp;
import com.torsavel.postop.sdk.android.business.log.LogHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 聊天图片保存到相册
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /**
     * 把网络地址或本地路径的图片存进相册（DCIM），在子线程调用；失败返回 null
     */
    public static Uri saveImageToDCIM(String url) {
        if (url == null || url.length() == 0) {
            return null;
        }
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                GoGoApp.getContext().getPackageName());
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            if (url.startsWith("http://") || url.startsWith("https://")) {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                in = connection.getInputStream();
            } else {
                in = new FileInputStream(url.startsWith("file://") ? Uri.parse(url).getPath() : url);
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } catch (IOException e) {
            LogHelper.e(TAG, "save image failed: " + e.getMessage());
            file.delete();
            return null;
        } finally {
            // Both streams are closed on success and on error; close logs its own IOException, so
            // a failure closing the input does not skip closing the output.
            close(in);
            close(out);
        }
        // 通知相册有新图片
        MediaScannerConnection.scanFile(GoGoApp.getContext(), new String[]{file.getAbsolutePath()}, null, null);
        return Uri.fromFile(file);
    }

    private static void close(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogHelper.e(TAG, e.getMessage());
            }
        }
    }
}
