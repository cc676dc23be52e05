/*
 * Shows the upgrade download's progress from broadcasts. The receiver is registered in onStart and
 * unregistered in onStop, so updates arrive only while the fragment is started. Each broadcast
 * carries a state and a percentage: the bar takes the percentage, and the text shows failure,
 * success or the running percentage.
 */
package com.ixleria.android.pad.ui.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixleria.android.pad.ActionType;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.tools.CheckVersionUtil;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import roboguice.inject.InjectView;

/**
 * 升级包下载进度，由 CheckVersionUtil.sendBroadcastReceiver 刷新
 */
public class FragmentUpdateDownload extends FragmentBase {

	@InjectView(R.id.update_progress_bar)
	ProgressBar mProgressBar;
	@InjectView(R.id.update_progress_text)
	TextView mProgressText;

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing state counts as running and a missing progress as 0; for example progress
			// 42 without a state sets the bar to 42 and the text to the downloading hint filled
			// with "42" followed by "%".
			int state = intent.getIntExtra("state", CheckVersionUtil.DOWNLOAD_STATE_RUNNING);
			int progress = intent.getIntExtra("progress", 0);
			mProgressBar.setProgress(progress);
			if (state == CheckVersionUtil.DOWNLOAD_STATE_FAILED) {
				mProgressText.setText(R.string.update_download_failed);
			} else if (state == CheckVersionUtil.DOWNLOAD_STATE_FINISH) {
				mProgressText.setText(R.string.update_download_success);
			} else {
				mProgressText.setText(getString(R.string.update_downloading_hint, String.valueOf(progress)) + "%");
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_update_download, container, false);
	}

	@Override
	public void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter(ActionType.ACTION_REFRESH_UPDATE_DOWNLOAD);
		// From Android 13 on a receiver registered at runtime can be marked not exported, which
		// keeps broadcasts from other apps out.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(mReceiver, filter);
		}
	}

	@Override
	public void onStop() {
		// Pairs with the registration in onStart; each start registers once and each stop removes
		// it.
		getActivity().unregisterReceiver(mReceiver);
		super.onStop();
	}
}
