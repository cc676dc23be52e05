/*
 * Base activity that every screen extends: onCreate forces landscape and registers a receiver for
 * two broadcast actions, and onDestroy unregisters it. The exit action finishes the activity,
 * while "sid_invalid" clears the stored sid and opens the login screen for a result. The static
 * sLoginPending flag ensures that only one login screen is opened per invalidation, and it is
 * reset whenever any of these activities resumes. onPause and onResume report page timing to
 * MobclickAgent under the concrete class name. mBaseHandler absorbs the three shared message ids
 * and passes every other id to the subclass's onHandleMsg.
 */
package com.ixleria.android.pad.ui.interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.github.rtyley.android.sherlock.roboguice.activity.RoboSherlockFragmentActivity;
import com.ixleria.android.pad.Constant;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.ui.login.ActivityLoginAndReg;
import com.umeng.analytics.MobclickAgent;

public abstract class ActivityBase extends RoboSherlockFragmentActivity {
	
	protected Context mContext;
	
	/**
	 * Static, so every open activity shares it: each receives the same sid_invalid broadcast, but
	 * only the first to run sidInvalid starts the login screen.
	 */
	private static boolean sLoginPending;
	
	public static final int MSG_ID_SHOW_PROGRESS_DIALOG = 16;
	public static final int MSG_ID_CLOSE_PROGRESS_DIALOG = 17;
	public static final int MSG_ID_SHOW_TOAST = 18;
	
	protected Handler mBaseHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_SHOW_PROGRESS_DIALOG:
				break;
			case MSG_ID_CLOSE_PROGRESS_DIALOG:
				break;
			case MSG_ID_SHOW_TOAST:
				break;
			default:
				onHandleMsg(msg);
				break;
			}
			super.handleMessage(msg);
		}
		
	};
	
	abstract protected void onHandleMsg(Message msg);
	
	BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The filter holds only these two actions, so any other action reaching here is the
			// exit action.
			if (intent.getAction().equals("sid_invalid")) {
				sidInvalid();
			} 
			else
				finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mContext = this;
		setScreenOrientation(true);
		IntentFilter exitIntentFilter = new IntentFilter();
		exitIntentFilter.addAction("com.ixleria.android.pad.ui.interfaces.ActivityBase.exit_app");
		exitIntentFilter.addAction("sid_invalid");
		// The receiver is registered here and unregistered in onDestroy, so it lives exactly as
		// long as this instance.
		registerReceiver(broadcastReceiver, exitIntentFilter);
	}

	protected void hideTitleBar() {
		// 去除标题栏；@ContentView 已在 super.onCreate 里设置了内容，所以隐藏 ActionBar
		getSupportActionBar().hide();
	}
	
	/**
	 * @param isOrientationLandscape
	 * 	true为 横屏
	 */
	protected void setScreenOrientation(boolean isOrientationLandscape){
		if (!isOrientationLandscape) {
			//强制竖屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		else{
			//强制横屏
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}
	
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Clearing the flag on resume lets a later sid_invalid open the login screen again.
		sLoginPending = false;
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);

	}
	
	private void sidInvalid(){
		// The sid is cleared before the pending check, so every receiving activity clears it even
		// when a login screen is already on its way.
		PreferencesCommons.getInstance(this).cleanSid();
		if (sLoginPending) {
			return;
		}
		sLoginPending = true;
		startActivityForResult(new Intent(this, ActivityLoginAndReg.class), Constant.SID_INVALID);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(broadcastReceiver);
	}
}
