package com.torsavel.postop.sdk.android.tool;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 类名称：FileTool
 * 类描述：文件操作
 */
public class FileTool {
	/** Creates the folder and its parents when missing. */
	public static boolean mkdirFile(String path) {
		File file = new File(path);
		return file.isDirectory() || file.mkdirs();
	}

	/** The file's length in bytes; 0 for a missing path. */
	public static long getFileSize(String path) {
		if (path == null) {
			return 0;
		}
		File file = new File(path);
		return file.isFile() ? file.length() : 0;
	}

	public static boolean isExist(String path) {
		return path != null && new File(path).exists();
	}

	/** Deletes a file, or a folder with everything in it. */
	public static boolean deleteFile(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		return file.delete();
	}

	public static boolean isSDExist() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** Free space on the external storage in MB; 0 when there is none. */
	public static long getSDAvailaleSpace() {
		if (!isSDExist()) {
			return 0;
		}
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		return stat.getAvailableBytes() / (1024 * 1024);
	}

	/** MD5 of the file's content, as 32 lower-case hex digits. */
	public static String getFileMD5(String path) throws IOException, NoSuchAlgorithmException {
		MessageDigest digest = MessageDigest.getInstance("MD5");
		InputStream in = new FileInputStream(path);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				digest.update(buffer, 0, len);
			}
		} finally {
			in.close();
		}
		return MD5Tool.toHex(digest.digest());
	}
}
