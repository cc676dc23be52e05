/*
 * Shows the about page and returns to the settings page, through the host activity, when its back
 * button is tapped.
 */
package com.ixleria.android.pad.ui.settings;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixleria.android.pad.R;

import roboguice.inject.InjectView;

public class FragmentAbout extends FragmentBaseSettings {

	/**
	 * RoboGuice injects this after the view is created. It is therefore usable from onViewCreated
	 * on, not in onCreateView.
	 */
	@InjectView(R.id.btn_back)
	ImageView mBtnBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// This call is needed because the base sets mActivity and mDialog. Its returned view is
		// discarded in favour of the inflated layout.
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_about, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mBtnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mActivity.switchFragment(ActivitySettings.FRAGMENT_ID_SETTING);
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onHandle(Message msg) {

	}
}
