/*
 * Steps shared by the personal-centre tests, each ending in AppHost.idle() so that queued work and
 * server replies finish before the next step. start() must come first: it resets the local server
 * and builds ActivityMain, whose login dialog login() then fills.
 */
package com.ixleria.android.pad.ui.personal;

import android.widget.TextView;

import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.login.KooLoginDialog;
import com.ixleria.android.pad.ui.main.ActivityMain;

import org.robolectric.Robolectric;

import server.LocalServer;

/** The personal centre as a user reaches it: main screen, sign-in in the login dialog, the menu's personal tab, one entry. */
class Personal {

	static ActivityMain start() throws Exception {
		AppHost.start();
		LocalServer.start().reset();
		ActivityMain main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		AppHost.idle();
		return main;
	}

	static void login(ActivityMain main, String user, String password) {
		// findFragmentByTag gives null when no dialog tagged "login" is showing, and the next line
		// then throws.
		KooLoginDialog dialog = (KooLoginDialog) main.getSupportFragmentManager().findFragmentByTag("login");
		((TextView) dialog.getDialog().findViewById(R.id.login_et_username)).setText(user);
		((TextView) dialog.getDialog().findViewById(R.id.login_et_password)).setText(password);
		dialog.getDialog().findViewById(R.id.login_btn_login).performClick();
		AppHost.idle();
	}

	static void open(ActivityMain main, int entry) {
		// The menu's personal tab has to be opened before any of its entries can be found and
		// clicked.
		main.findViewById(R.id.menu_person_info).performClick();
		AppHost.idle();
		main.findViewById(entry).performClick();
		AppHost.idle();
	}

	static String text(ActivityMain main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}
}
