/*
 * Shared base for the settings fragments. When the view is created it captures the host
 * ActivitySettings and builds a loading dialog. BaseHandler maps message 16 to showing that
 * dialog, 17 to cancelling it, and 18 to toasting a string obj. Subclasses must call
 * super.onCreateView before touching mActivity or mDialog.
 */
package com.ixleria.android.pad.ui.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.pad.ui.common.LoadingDialog;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import net.ixleria.lib.net.Utils.TextUtil;

@SuppressLint("HandlerLeak")
public class FragmentBaseSettings extends FragmentBase {

	protected final String TAG = getClass().getSimpleName();
	protected ActivitySettings mActivity;
	protected LoadingDialog mDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This cast throws ClassCastException if the fragment is hosted by any other activity.
		mActivity = (ActivitySettings) getActivity();
		mDialog = new LoadingDialog(getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onHandle(Message msg) {

	}

	/**
	 * An inner, non-static class, so it can reach mDialog and getActivity(). Subclasses extend
	 * handleMessage for their own ids.
	 */
	class BaseHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 16:
				mDialog.show();
				break;
			case 17:
				mDialog.cancel();
				break;
			case 18:
				String message = (String) msg.obj;
				// The toast is skipped when TextUtil.isEmpty rejects the message, so posting 18
				// with no text shows nothing.
				if (!TextUtil.isEmpty(message)) {
					ToastFactory.showToast(getActivity(), message);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}
}
