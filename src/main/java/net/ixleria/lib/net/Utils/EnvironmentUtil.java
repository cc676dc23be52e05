package net.ixleria.lib.net.Utils;

import android.os.Environment;
import android.os.StatFs;

import java.util.Locale;

/**
 * SD卡空间
 */
public class EnvironmentUtil {

	private static StatFs getSDStat() {
		return new StatFs(Environment.getExternalStorageDirectory().getPath());
	}

	public static String getSDUsedSizeForString() {
		StatFs stat = getSDStat();
		return formatSize(stat.getTotalBytes() - stat.getAvailableBytes());
	}

	public static String getSDFreeSizeForString() {
		return formatSize(getSDStat().getAvailableBytes());
	}

	/** 已用空间占总空间的百分比 */
	public static int generateSizePercent() {
		StatFs stat = getSDStat();
		long total = stat.getTotalBytes();
		return total == 0 ? 0 : (int) ((total - stat.getAvailableBytes()) * 100 / total);
	}

	private static String formatSize(long size) {
		if (size >= 1L << 30) {
			return String.format(Locale.US, "%.2fG", size / (double) (1L << 30));
		}
		return String.format(Locale.US, "%.2fM", size / (double) (1L << 20));
	}
}
