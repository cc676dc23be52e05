/*
 * Broadcast receiver that, once bound to a context, watches connectivity changes and tells one
 * listener when the device loses its connection or connects through the mobile network. bind and
 * unbind register and unregister it on the given context, so they must be called in pairs on the
 * same context.
 */
package com.ixleria.android.pad.tools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 监听网络变化：断网或切换到移动网络时通知监听者
 */
public class ConnectivityReceiver extends BroadcastReceiver {

	public interface OnNetworkAvailableListener {
		void onNetworkChangeToMobile();

		void onNetworkUnavailable();
	}

	private ConnectivityManager mConnectivityManager;
	private OnNetworkAvailableListener mListener;

	public ConnectivityReceiver(Context context) {
		mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public void setOnNetworkAvailableListener(OnNetworkAvailableListener listener) {
		mListener = listener;
	}

	public void bind(Context context) {
		context.registerReceiver(this, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	public void unbind(Context context) {
		context.unregisterReceiver(this);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Without a listener, the broadcast is ignored.
		if (mListener == null) {
			return;
		}
		NetworkInfo info = mConnectivityManager.getActiveNetworkInfo();
		// A connected network of any other type, such as Wi-Fi, calls neither listener method.
		if (info == null || !info.isConnected()) {
			mListener.onNetworkUnavailable();
		} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			mListener.onNetworkChangeToMobile();
		}
	}
}
