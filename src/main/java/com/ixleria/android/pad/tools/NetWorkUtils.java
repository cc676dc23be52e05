/*
 * Reports whether the device has a connected network and what type it is, reaching
 * ConnectivityManager through the application-wide context.
 */
package com.ixleria.android.pad.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixleria.android.pad.IxleriaApp;

/**
 * 网络状态
 */
public class NetWorkUtils {

	private static NetworkInfo getActiveNetworkInfo() {
		ConnectivityManager manager = (ConnectivityManager) IxleriaApp.getInstance()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		return manager.getActiveNetworkInfo();
	}

	public static boolean isNetConnect() {
		NetworkInfo info = getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @return ConnectivityManager.TYPE_*，无网络时为 -1
	 */
	public static int getNetworkType() {
		NetworkInfo info = getActiveNetworkInfo();
		// A network that exists but is not connected also gives -1.
		return info != null && info.isConnected() ? info.getType() : -1;
	}
}
