// Stand-in for the licence server side of the Baidu CyberPlayer SDK (com.baidu.cyberplayer.utils.VersionManager),
// which no registry serves. There is no licence server behind it: both requests refuse the AK/SK
// (result 2), never name a CPU type or a download URL, and answer on a worker thread as the SDK does.
package com.baidu.cyberplayer.utils;

public class VersionManager {

	/** Result the SDK gives when the AK/SK is refused (0 is success, 1 a network error). */
	private static final int RESULT_AKSK_REFUSED = 2;

	private static VersionManager sInstance;

	public enum CPU_TYPE {
		ARMV7_NEON, UNKNOWN
	}

	public interface RequestCpuTypeAndFeatureCallback {
		void onComplete(CPU_TYPE type, int result);
	}

	public interface RequestDownloadUrlForCurrentVersionCallback {
		void onComplete(String url, int result);
	}

	public static synchronized VersionManager getInstance() {
		if (sInstance == null) {
			sInstance = new VersionManager();
		}
		return sInstance;
	}

	public void getCurrentSystemCpuTypeAndFeature(int timeout, String ak, String sk,
			final RequestCpuTypeAndFeatureCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onComplete(CPU_TYPE.UNKNOWN, RESULT_AKSK_REFUSED);
			}
		}).start();
	}

	public void getDownloadUrlForCurrentVersion(int timeout, CPU_TYPE type, String ak, String sk,
			final RequestDownloadUrlForCurrentVersionCallback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				callback.onComplete(null, RESULT_AKSK_REFUSED);
			}
		}).start();
	}
}
