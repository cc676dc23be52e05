// Working replacement for the Baidu CyberPlayer SDK's unzip helper (com.baidu.cyberplayer.utils.ZipUtils),
// which no registry serves: it unpacks a zip file into a directory with java.util.zip.
package com.baidu.cyberplayer.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

	private static ZipUtils sInstance;

	public static synchronized ZipUtils getInstance() {
		if (sInstance == null) {
			sInstance = new ZipUtils();
		}
		return sInstance;
	}

	public void unZip(Context context, String zipPath, String destDir) throws IOException {
		File dest = new File(destDir);
		String destRoot = dest.getCanonicalPath() + File.separator;
		byte[] buffer = new byte[8192];
		ZipInputStream zis = new ZipInputStream(new FileInputStream(zipPath));
		try {
			ZipEntry entry;
			while ((entry = zis.getNextEntry()) != null) {
				File file = new File(dest, entry.getName());
				if (!file.getCanonicalPath().startsWith(destRoot)) {
					throw new IOException("Entry outside the target directory: " + entry.getName());
				}
				if (entry.isDirectory()) {
					file.mkdirs();
					continue;
				}
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				try {
					int len;
					while ((len = zis.read(buffer)) != -1) {
						out.write(buffer, 0, len);
					}
				} finally {
					out.close();
				}
			}
		} finally {
			zis.close();
		}
	}
}
