/*
 * Extracts a course package archive entry by entry into a target folder, refusing any entry whose
 * resolved path lies outside that folder.
 */
package com.torsavel.postop.doctor.android.business.course.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 课程包解压
 */
public class Zip {

	/**
	 * Extracts every entry of zipFile under descDir, keeping the entries' folders. Existing files of
	 * the same name are overwritten.
	 */
	public static void unZipFiles(File zipFile, String descDir) throws IOException {
		ZipFile zip = new ZipFile(zipFile);
		try {
			byte[] buf = new byte[8192];
			// The trailing separator keeps a sibling such as /data/course2 from matching a base of
			// /data/course; an entry like ../x resolves outside the base and throws, while entries
			// already written stay on disk.
			String base = new File(descDir).getCanonicalPath() + File.separator;
			for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements();) {
				ZipEntry entry = entries.nextElement();
				File out = new File(descDir, entry.getName());
				if (!(out.getCanonicalPath() + File.separator).startsWith(base)) {
					throw new IOException("Entry is outside the target folder: " + entry.getName());
				}
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				// Parent folders are made here because an archive may list a file before its
				// folder entry, or without one.
				out.getParentFile().mkdirs();
				InputStream in = zip.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				try {
					int len;
					while ((len = in.read(buf)) > 0) {
						os.write(buf, 0, len);
					}
				} finally {
					in.close();
					os.close();
				}
			}
		} finally {
			zip.close();
		}
	}
}
