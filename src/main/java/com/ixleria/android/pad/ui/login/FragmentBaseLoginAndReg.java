/*
 * Base for the login and registration fragments: onCreateView stores the host activity and builds
 * a loading dialog, and onHandle uses that dialog to show or close progress or to show a non-empty
 * toast. The host must be ActivityLoginAndReg, since the cast fails otherwise.
 */
package com.ixleria.android.pad.ui.login;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.pad.ui.common.LoadingDialog;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.ActivityBase;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import net.ixleria.lib.net.Utils.TextUtil;

public class FragmentBaseLoginAndReg extends FragmentBase {
	
	protected ActivityLoginAndReg mActivity;
	protected LoadingDialog mDialog;
	/**
	 * Simple name of the concrete subclass, so each page logs under its own tag.
	 */
	protected final String TAG = getClass().getSimpleName();
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mActivity = (ActivityLoginAndReg)getActivity();
		// A new dialog is built each time the view is created, before onHandle can use it.
		mDialog = new LoadingDialog(getActivity());
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	@Override
	public void onHandle(Message msg) {
		switch (msg.what) {
		case ActivityBase.MSG_ID_SHOW_PROGRESS_DIALOG:
			mDialog.show();
			break;
		case ActivityBase.MSG_ID_CLOSE_PROGRESS_DIALOG:
			mDialog.cancel();
			break;
		case ActivityBase.MSG_ID_SHOW_TOAST:
			String toast = (String) msg.obj;
			if (!TextUtil.isEmpty(toast))
				ToastFactory.showToast(getActivity(), toast);
			
			break;

		default:
			break;
		}
	}
}
