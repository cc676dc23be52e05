/*
 * Works out storage paths under the primary external storage and handles image files: the download
 * directory honours a saved preference, secondary card roots come from app-specific directories,
 * and bitmaps are downsampled to the screen or saved as private JPEGs.
 */
package com.ixleria.android.pad.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 存储路径与图片文件
 */
public class FileManager {
	/** 应用在存储卡上的目录，FragmentStorePath 用同样的后缀拼下载目录 */
	private static final String APP_DIR = "Android/data/com.ixleriaPad.android/";
	private static final String UPLOAD_FILE = "upload_tmp.jpg";

	private static String getAppPath() {
		// Ends with a separator, so callers append names directly.
		return Environment.getExternalStorageDirectory().getPath() + File.separator + APP_DIR;
	}

	/**
	 * 默认的视频下载目录
	 */
	public static String getCachePath() {
		return getAppPath() + "VIDEO/";
	}

	/**
	 * 当前的视频下载目录：设置中保存的目录，未保存时为默认目录
	 */
	public static String getDownloadVideoPath() {
		String root = PreferencesCommons.getInstance(IxleriaApp.getInstance()).getDownloadRoot();
		return TextUtils.isEmpty(root) ? getCachePath() : root;
	}

	public static String getDownloadApkPath() {
		File dir = new File(getAppPath() + "APK/");
		// File.getPath drops the trailing slash, so the result has none.
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * 可用的存储卡根目录，第一个是主存储
	 */
	public static List<String> getExtSDCardPaths() {
		List<String> list = new ArrayList<String>();
		list.add(Environment.getExternalStorageDirectory().getPath());
		File[] dirs = IxleriaApp.getInstance().getExternalFilesDirs(null);
		// Index 0 is skipped since primary storage was added above; null entries are skipped.
		// Example: /storage/sdcard1/Android/data/x/files yields /storage/sdcard1.
		for (int i = 1; i < dirs.length; i++) {
			if (dirs[i] != null && dirs[i].getPath().contains("/Android/data/")) {
				list.add(dirs[i].getPath().substring(0, dirs[i].getPath().indexOf("/Android/data/")));
			}
		}
		return list;
	}

	public static boolean isExternalStorageMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * 拍照头像的临时文件
	 */
	public static File getTempImage() {
		File dir = new File(getAppPath());
		dir.mkdirs();
		// Fixed name, so each capture replaces the last.
		return new File(dir, "temp_avatar.jpg");
	}

	/**
	 * 按屏幕大小缩小读入图片
	 */
	public static Bitmap getScaleBitmap(Context context, String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		int sampleSize = 1;
		// Doubles while one more halving would still leave either side at least screen size; a
		// 4000x3000 image on a 1280x800 screen stops at 2, since 1000 and 750 fall below.
		while (options.outWidth / (sampleSize * 2) >= metrics.widthPixels
				|| options.outHeight / (sampleSize * 2) >= metrics.heightPixels) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 把头像存为 upload_tmp.jpg，返回其路径，失败时为 null
	 */
	public static String SaveBitmapToFile(Bitmap bm, Context context) {
		FileOutputStream out = null;
		try {
			out = context.openFileOutput(UPLOAD_FILE, Context.MODE_PRIVATE);
			// Any thrown exception, including from a null bitmap, returns null instead of a path.
			bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
			return context.getFileStreamPath(UPLOAD_FILE).getPath();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				if (out != null) {
					// Close errors are swallowed so they cannot replace the returned value.
					out.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
