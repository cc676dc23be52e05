package net.ixleria.koolearnvideolib.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import net.ixleria.koolearnvideolib.VideoInfo;

public class IxleriaVideoLibUtils {

	/**
	 * 判断在线播放还是本地缓存播放: a path on the local file server (http://localhost) is offline.
	 */
	public void checkOnLine(VideoInfo videoInfo) {
		if (videoInfo != null && videoInfo.getPath() != null) {
			videoInfo.setOnline(StringUtil.isOnlinePlay(videoInfo.getPath()));
		}
	}

	/** 当前网络是否为wifi */
	public static boolean isWifi(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected()
				&& info.getType() == ConnectivityManager.TYPE_WIFI;
	}
}
