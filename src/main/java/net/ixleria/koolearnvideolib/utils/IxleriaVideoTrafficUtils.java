package net.ixleria.koolearnvideolib.utils;

import android.net.TrafficStats;
import android.os.Process;
import android.os.SystemClock;

/**
 * 网速: the bytes this app received since the last refresh(), per second.
 */
public class IxleriaVideoTrafficUtils {

	private long mLastBytes = -1;
	private long mLastTime;

	/** 取播放网速, as display text */
	public String refresh() {
		long bytes = TrafficStats.getUidRxBytes(Process.myUid());
		if (bytes == TrafficStats.UNSUPPORTED) {
			bytes = TrafficStats.getTotalRxBytes();
		}
		long now = SystemClock.elapsedRealtime();
		int speed = 0;
		if (mLastBytes >= 0 && bytes >= mLastBytes && now > mLastTime) {
			speed = (int) ((bytes - mLastBytes) * 1000 / (now - mLastTime));
		}
		mLastBytes = bytes;
		mLastTime = now;
		return formatSpeed(speed);
	}

	/** speed 单位 byte/s */
	public static String formatSpeed(int speed) {
		if (speed < 1024) {
			return Math.max(0, speed) + "B/s";
		} else if (speed < 1024 * 1024) {
			return speed / 1024 + "KB/s";
		}
		return String.format("%.1fMB/s", speed / (1024f * 1024f));
	}
}
