/*
 * Shows the login, registration and password-reset fragments, one at a time, in a child container
 * of a fixed-size dialog that touches outside do not close. The child fragments switch between
 * each other through showSecondFragment. The Back key is routed to exitApp: two presses within two
 * seconds broadcast an exit action and end the process. loginSuccess stores the user's session in
 * preferences and the database, broadcasts the login, dismisses the dialog and tells ActivityMain
 * to show courses.
 */
package com.ixleria.android.pad.ui.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanUser;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.ui.common.ToastFactory;
import com.ixleria.android.pad.ui.main.ActivityMain;
import com.nostra13.universalimageloader.core.ImageLoader;

public class KooLoginDialog extends DialogFragment {

	/**
	 * The login instance is kept and reused when returning to login, while the register and reset
	 * fragments are created anew each time, so each starts at its first page.
	 */
	private FragmentLogin mFragmentlogin;
	private FragmentRegisterManager mFragmentregister;
	private FragmentRetrievePassword mFragmentretrievePassword;
	
	/**
	 * Time of the last Back press that showed the exit hint. Starting at 0 means the first press
	 * always shows the hint.
	 */
	private long exitTime = 0;
	private PreferencesCommons mPreferencesCommons;
	private ActivityMain mActivityMain;

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.TranslucentDialog);
		View view = LayoutInflater.from(IxleriaApp.getInstance()).inflate(R.layout.layout_login_common, null, false);
		mFragmentlogin = new FragmentLogin();
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		transaction.replace(R.id.login_common_content, mFragmentlogin);
		transaction.commit();
		// The dialog size comes from the x1234 and y1054 dimension resources, truncated to whole
		// pixels.
		int width = (int) (getActivity().getResources().getDimension(R.dimen.x1234));
		int height = (int) (getActivity().getResources().getDimension(R.dimen.y1054));
		dialog.setContentView(view, new ViewGroup.LayoutParams(width, height));
		dialog.setCanceledOnTouchOutside(false);

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Only ACTION_DOWN triggers exitApp, so one press counts once rather than on both
				// down and up; returning true consumes the key.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					exitApp();
					return true;
				} else {
					return false;
				}
			}
		});
		mPreferencesCommons = PreferencesCommons.getInstance(getActivity());
		// The host must be an ActivityMain, or this cast throws; loginSuccess relies on it.
		mActivityMain =	(ActivityMain) getActivity();
		return dialog;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.layout_login_common, container, false);
		return view;
	}
	
	// 0: 找回密码, 1: 注册, 2: 登录
	public void showSecondFragment(int id) {
		FragmentManager manager = getChildFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		// Ids follow the comment above: 0 is reset, 1 is register and 2 is login. Any other id
		// commits an empty transaction.
		switch (id) {
			case 1:
				mFragmentregister = new FragmentRegisterManager();
				transaction.replace(R.id.login_common_content, mFragmentregister);
				break;
				case 0:
				mFragmentretrievePassword = new FragmentRetrievePassword();
				transaction.replace(R.id.login_common_content, mFragmentretrievePassword);
				break;
				case 2:
				if (mFragmentlogin == null) {
					mFragmentlogin = new FragmentLogin();
				}
				transaction.replace(R.id.login_common_content, mFragmentlogin);
				break;
		}
		// Allowing state loss lets the swap run after the host's state is saved, for example when
		// a reset request's reply arrives late, but such a change is not restored.
		transaction.commitAllowingStateLoss();
	}
	
	public void exitApp() {
		// Presses at 10000 and 11500 ms are 1500 apart, not over 2000, so the second one exits. A
		// press at 12500 after one at 10000 only shows the hint again.
		if (System.currentTimeMillis() - exitTime > 2000) {
			ToastFactory.showToast(getActivity(), "再按一次退出程序");
			exitTime = System.currentTimeMillis();
		} else {
			Intent intent = new Intent();
			intent.setAction("com.ixleria.android.pad.ui.interfaces.ActivityBase.exit_app");
			getActivity().sendBroadcast(intent);
			exit();
		}
	}
	
	private void exit() {
		if (mPreferencesCommons.getExitAppClearImageStatus()) {
			ImageLoader.getInstance().clearMemoryCache();
			ImageLoader.getInstance().clearDiskCache();
		}
		// Dismissing, opening the home screen and finishing all come before killProcess, because
		// nothing after that call runs.
		getDialog().dismiss();
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public void loginSuccess(BeanUser userInfo) {
		mPreferencesCommons.saveSid(userInfo.getSid());
		mPreferencesCommons.saveUserId(userInfo.getUserId());
		mPreferencesCommons.saveLastLoginUserId(userInfo.getUserId());
		mPreferencesCommons.saveUserName(userInfo.getUserName());
		GreenDaoHelper.getInstance().saveUserInfo(Long.valueOf(userInfo.getUserId()),userInfo.getEmail(),userInfo.getUserName(),userInfo.getMobile_number());
		Intent intent = new Intent();
		intent.putExtra("name",userInfo.getUserName());
		intent.setAction("com.ixleria.android.pad.login.success");
		getActivity().sendBroadcast(intent);
		getDialog().dismiss();
		mActivityMain.showMycourse();
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		super.show(manager, tag);
	}
	
	public void onResult(int requestCode, int resultCode, Intent data) {
		// Results always go to the login instance, even while the register or reset fragment is
		// shown.
		mFragmentlogin.onActivityResult(requestCode, resultCode, data);
	}
}
