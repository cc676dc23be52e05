/*
 * Shows the app update screen and chooses between an update prompt fragment and a download
 * progress fragment from the launching intent's extras. A forced update, marked by the intent
 * action, turns the back key into a press-twice-to-quit exit that also broadcasts an app-wide exit
 * and kills the process.
 */
package com.ixleria.android.pad.ui.update;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;

import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.UpdateInfo;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.interfaces.ActivityBase;
import com.ixleria.android.pad.ui.interfaces.FragmentBase;

public class ActivityUpdate extends ActivityBase {
	public static final int FRAGMENT_ID_UPDATE_ALERT = 0;

	public static final int FRAGMENT_ID_UPDATE_DOWNLOAD = 1;

	private FragmentBase mFragmentUpdateAlert;

	private FragmentBase mFragmentUpdateDownload;

	public UpdateInfo mUpdateInfo;

	private PreferencesCommons mPreferencesCommons;

	/**
	 * Time of the last back press that showed the exit hint; starting at 0 makes the first press
	 * always show it.
	 */
	private long exitTime = 0;
	
	/**
	 * Set only in the prompt branch of onCreate, from the intent action, and read by
	 * onBackPressed.
	 */
	private boolean is_force ;

	@Override
	protected void onHandleMsg(Message msg_what) {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login_and_reg);
		mPreferencesCommons = PreferencesCommons.getInstance(mContext);
		mUpdateInfo = (UpdateInfo) getIntent().getSerializableExtra(
				"update_info");
		// With no UpdateInfo extra the screen closes at once.
		if (mUpdateInfo == null) {
			
			finish();
		}else if(getIntent().getStringExtra("open_update_from").equals("update_download")){
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new FragmentUpdateDownload()).commit();
		}
		else {
			String action = getIntent().getAction();
			if("new_version_force_update".equals(action)){
				is_force = true;
			}else{
				is_force = false;
			}
			// The prompt fragment is built with the force flag.
			FragmentUpdateAlert updateAlert = FragmentUpdateAlert.getInstance(is_force);
			getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, updateAlert).commit();
		}
	}

	/**
	 * Fragments are created on first use and kept in fields, so switching back reuses the same
	 * instance. The enter and exit arguments are not used. An id other than the two constants
	 * commits a transaction with only the transition set.
	 */
	public void switchFragment(int id_fragment, int enter, int exit) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction().setTransition(
						FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		switch (id_fragment) {
		case FRAGMENT_ID_UPDATE_ALERT:
			if (mFragmentUpdateAlert == null) {
				mFragmentUpdateAlert = new FragmentUpdateAlert();
			}
			fragmentTransaction.replace(R.id.content_frame, mFragmentUpdateAlert);

			break;
		case FRAGMENT_ID_UPDATE_DOWNLOAD:
			if (mFragmentUpdateDownload == null) {
				mFragmentUpdateDownload = new FragmentUpdateDownload();
			}
			fragmentTransaction.replace(R.id.content_frame, mFragmentUpdateDownload);

			break;
		}
		fragmentTransaction.commit();
	}

	@Override
	public void onBackPressed() {
		// On a forced update, back never returns to a previous screen.
		if(is_force){
			exitApp();
		} else {
			super.onBackPressed();
		}
	}
	
	public void exitApp() {
		// Example: a press at 10000 ms with exitTime 0 gives 10000 > 2000, so it toasts and stores
		// 10000; a press at 11500 gives 1500, which is not over 2000, so the app exits.
		if ((System.currentTimeMillis() - exitTime) > 2000) {
			ToastFactory.showToast(this, "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			Intent mIntent = new Intent();
			// Broadcast with the ActivityBase exit action, sent before this process is killed.
			mIntent.setAction("com.ixleria.android.pad.ui.interfaces.ActivityBase.exit_app");
			sendBroadcast(mIntent);
			exit();
		}
	}
	/**
	 * 退出模拟Home退出
	 */
	private void exit() {

		// Brings up the home screen, finishes this activity, then kills the process.
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
		this.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
