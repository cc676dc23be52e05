/*
 * Offers a new version to install. Update starts UpdateService with the activity's mUpdateInfo and
 * switches ActivityUpdate to the download fragment; cancel finishes the activity. A forced update
 * hides the cancel button, which leaves update as the only choice. The force flag travels in the
 * fragment arguments, so instances are made through getInstance.
 */
package com.ixleria.android.pad.ui.update;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

import roboguice.inject.InjectView;

/**
 * 发现新版本：更新（开始下载）或取消；强制更新时不能取消
 */
public class FragmentUpdateAlert extends FragmentBase implements View.OnClickListener {

	private static final String IS_FORCE = "is_force";

	@InjectView(R.id.update_btn_update)
	Button mBtnUpdate;
	@InjectView(R.id.update_btn_cancel)
	Button mBtnCancel;

	/**
	 * Fragment arguments are kept by the framework when it recreates the fragment, so the flag
	 * survives recreation.
	 */
	public static FragmentUpdateAlert getInstance(boolean isForce) {
		FragmentUpdateAlert fragment = new FragmentUpdateAlert();
		Bundle args = new Bundle();
		args.putBoolean(IS_FORCE, isForce);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_update_alert, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBtnUpdate.setOnClickListener(this);
		mBtnCancel.setOnClickListener(this);
		// Missing arguments count as not forced.
		if (getArguments() != null && getArguments().getBoolean(IS_FORCE)) {
			mBtnCancel.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// The host must be ActivityUpdate, since its update info and fragment switching are used
		// here.
		ActivityUpdate activity = (ActivityUpdate) getActivity();
		if (v.getId() == R.id.update_btn_update) {
			Intent intent = new Intent(activity, UpdateService.class);
			intent.putExtra("update_info", activity.mUpdateInfo);
			activity.startService(intent);
			activity.switchFragment(ActivityUpdate.FRAGMENT_ID_UPDATE_DOWNLOAD, R.anim.zoom_in, R.anim.zoom_out);
		} else {
			activity.finish();
		}
	}
}
