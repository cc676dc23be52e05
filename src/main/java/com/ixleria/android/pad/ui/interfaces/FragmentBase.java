/*
 * Base fragment that keeps one LoadingDialog per fragment, created on the first show message and
 * reused after that. mPreferencesCommons becomes usable only from onAttach onward. The showToast
 * overloads do nothing once the fragment has no activity, and getCurrentState tells a fresh
 * creation apart from a restore by whether there is a saved state.
 */
package com.ixleria.android.pad.ui.interfaces;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.github.rtyley.android.sherlock.roboguice.fragment.RoboSherlockFragment;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.ui.common.LoadingDialog;
import com.ixleria.android.pad.ui.common.ToastFactory;

import net.ixleria.lib.net.NetworkException;

/**
 * Fragment-side counterpart of ActivityBase: a handler that shows (102) and hides (103) the
 * loading dialog and passes every other message to onHandle, the preferences and the toasts.
 */
public class FragmentBase extends RoboSherlockFragment {

	public enum TOASTTYPE {
		NORMAL, NO_NETWORK
	}

	protected final String TAG = getClass().getSimpleName();
	protected PreferencesCommons mPreferencesCommons;
	/**
	 * Built along with the fragment, so its messages run on the looper of the thread that created
	 * it.
	 */
	protected Handler myHandler = new BaseHandler();
	private LoadingDialog mLoadingDialog;

	protected class BaseHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 102:
				// With no activity there is nothing to build the dialog on, so a show request that
				// comes after detach is dropped.
				if (getActivity() != null) {
					if (mLoadingDialog == null)
						mLoadingDialog = new LoadingDialog(getActivity());
					mLoadingDialog.show();
				}
				break;
			case 103:
				// A hide request that comes before any show request finds no dialog and does
				// nothing.
				if (mLoadingDialog != null)
					mLoadingDialog.cancel();
				break;
			default:
				onHandle(msg);
				break;
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mPreferencesCommons = PreferencesCommons.getInstance(activity);
	}

	/**
	 * Empty by default; subclasses override it to receive every message except 102 and 103.
	 */
	public void onHandle(Message msg) {
	}

	/**
	 * 0 on the first creation, when the fragment loads its data; 1 when it is restored.
	 */
	protected int getCurrentState(Bundle savedInstanceState) {
		return savedInstanceState == null ? 0 : 1;
	}

	protected void showToast(TOASTTYPE type) {
		showToast(type, null);
	}

	protected void showToast(TOASTTYPE type, String message) {
		if (getActivity() == null)
			return;
		// NO_NETWORK replaces whatever message was passed in with the fixed no-network text.
		if (type == TOASTTYPE.NO_NETWORK)
			message = "网络未连接，请检查您的网络！";
		ToastFactory.showToast(getActivity(), message);
	}

	protected void showToast(NetworkException e) {
		if (getActivity() != null)
			ToastFactory.showToast(myHandler, getActivity(), e);
	}
}
