package com.ixleria.android.pad.ui.interfaces;

import android.os.Bundle;

import com.ixleria.android.pad.ui.common.LoadingDialog;

/**
 * Base of the screens shown as a dialog (login, personal centre, settings): ActivityBase with a
 * loading dialog.
 */
public abstract class ActivityForDialogBase extends ActivityBase {

	protected final String TAG = getClass().getSimpleName();
	protected LoadingDialog mDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once in onCreate. Subclasses may use mDialog only after calling super.onCreate.
		mDialog = new LoadingDialog(this);
	}
}
