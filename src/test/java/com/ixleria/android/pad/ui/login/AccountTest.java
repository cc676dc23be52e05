/*
 * Drives the account flows of the main screen's login dialog and of the separate login activity
 * against a LocalServer that setUp starts and resets before each test. The flows covered are
 * login, mobile registration, password retrieval, logout, a rejected stored sid and the
 * "sid_invalid" broadcast. Small helpers find the dialog by its "login" fragment tag and type into
 * or click views looked up through AppHost.shown, calling AppHost.idle after each click before
 * anything is asserted. assertLoggedIn is the shared end check: the menu name, the saved sid, the
 * server's session table, the preferences and the local user row must all point at one user.
 */
package com.ixleria.android.pad.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.IxleriaApp;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.green.Green_UserInfo;
import com.ixleria.android.pad.ui.common.KooDialog;
import com.ixleria.android.pad.ui.main.ActivityMain;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowViewGroup;

import server.LocalServer;

/** The account jobs from the main screen against the local server. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", shadows = AccountTest.PlatformViewAnimator.class)
public class AccountTest {

	/**
	 * Robolectric's own ViewAnimator shadow does not wrap the index as the platform does, so the
	 * first page that FragmentRegisterManager adds to its ViewFlipper would stay hidden: the
	 * platform's code runs instead.
	 */
	@Implements(ViewAnimator.class)
	public static class PlatformViewAnimator extends ShadowViewGroup {
	}

	/**
	 * Started and reset in setUp; its state map is read under that map's own lock.
	 */
	private LocalServer server;
	private PreferencesCommons prefs;

	/**
	 * Each test starts from a reset server, so a password changed or an account registered in one
	 * test is not what another test logs in with.
	 */
	@Before
	public void setUp() throws Exception {
		AppHost.start();
		server = LocalServer.start();
		server.reset();
		prefs = PreferencesCommons.getInstance(RuntimeEnvironment.getApplication());
	}

	/**
	 * setupActivity takes the activity through create, start and resume; the idle that follows
	 * runs the queued startup work, after which the tests expect the "login" dialog fragment to be
	 * present.
	 */
	private static ActivityMain main() {
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		AppHost.idle();
		return main;
	}

	/**
	 * Returns null when no fragment carries the "login" tag, which
	 * registerByMobileCreatesAUserWhoCanLogIn asserts once the user is logged in.
	 */
	private static KooLoginDialog dialog(ActivityMain main) {
		return (KooLoginDialog) main.getSupportFragmentManager().findFragmentByTag("login");
	}

	private static void type(View root, int id, String text) {
		((EditText) AppHost.shown(root, id)).setText(text);
	}

	/**
	 * Idles after the click so that requests and UI updates it starts have run before the caller
	 * asserts.
	 */
	private static void click(View root, int id) {
		AppHost.shown(root, id).performClick();
		AppHost.idle();
	}

	/**
	 * Fills the name and password fields in that order, then clicks the login button; callers pass
	 * either the dialog's view or a whole window.
	 */
	private static void login(View root, String name, String password) {
		type(root, R.id.login_et_username, name);
		type(root, R.id.login_et_password, password);
		click(root, R.id.login_btn_login);
	}

	/**
	 * Checks one logged-in user from five sides; userId is the server's numeric id as a string,
	 * such as "10001", which is also the key used to load the local user row.
	 */
	private void assertLoggedIn(ActivityMain main, String name, String userId) {
		assertEquals(name, ((TextView) main.findViewById(R.id.menu_tv_name)).getText().toString());
		String sid = prefs.getSid();
		// The server state map is shared, so the session table is read while holding that map's
		// monitor.
		synchronized (server.state()) {
			assertEquals(userId, ((Map<?, ?>) server.state().get("sessions")).get(sid));
		}
		// The raw "user_id" entry in the PrefsCommons file must differ from the id that
		// prefs.getUserId returns, so the id is not stored on disk in the form the getter returns
		// it.
		String stored = RuntimeEnvironment.getApplication().getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE).getString("user_id", "");
		assertNotEquals(userId, stored);
		assertEquals(userId, prefs.getUserId());
		Green_UserInfo user = IxleriaApp.getDaoSession().getGreen_UserInfoDao().load(Long.valueOf(userId));
		assertEquals(name, user.getUser_name());
	}

	@Test
	public void logInWithNameAndPassword() {
		ActivityMain main = main();
		KooLoginDialog dialog = dialog(main);
		View form = dialog.getView();

		// With both fields empty the name prompt comes first, and no request is sent.
		click(form, R.id.login_btn_login);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		// Runs the first toast's queued work before the second click, so the next assertion reads
		// the new toast.
		AppHost.idle();
		type(form, R.id.login_et_username, "student");
		click(form, R.id.login_btn_login);
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// no request: a request would have shown the loading dialog over the login dialog
		assertSame(dialog.getDialog(), ShadowDialog.getLatestDialog());

		// A wrong password gives the error toast and saves neither a sid nor a user id, and the
		// dialog stays open for another try.
		login(form, "student", "wrong");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("", prefs.getSid());
		assertEquals("", prefs.getUserId());
		assertTrue(dialog(main).getDialog().isShowing());

		// Success removes the dialog fragment, so isAdded turns false on the instance held from
		// before.
		login(form, "student", "123456");
		assertFalse(dialog.isAdded());
		assertLoggedIn(main, "student", "10001");
	}

	@Test
	public void registerByMobileCreatesAUserWhoCanLogIn() {
		ActivityMain main = main();
		View root = dialog(main).getView();
		TextView link = (TextView) AppHost.shown(root, R.id.login_tv_register);
		// The full width is the measured label text plus the total left and right padding; the
		// link must be at least that wide so its label is not clipped.
		float whole = link.getPaint().measureText("注册新账号") + link.getTotalPaddingLeft() + link.getTotalPaddingRight();
		assertTrue(link.getWidth() + " < " + whole, link.getWidth() >= whole);
		click(root, R.id.login_tv_register);
		type(root, R.id.register_phone_edit, "13800000009");
		type(root, R.id.register_name_edit, "newbie");
		type(root, R.id.register_pwd_edit, "secret9");
		// The first next-step click submits phone, name and password; the second submits the code
		// that the server recorded for that number.
		click(root, R.id.btn_register_next_step);
		type(root, R.id.register_verifycode_edit, server.code("13800000009"));
		click(root, R.id.btn_register_next_step);
		// After the code is accepted the same button turns into the log-in-now step, and a third
		// click logs the new user in.
		assertEquals("立即登录", ((TextView) AppHost.shown(root, R.id.btn_register_next_step)).getText().toString());
		click(root, R.id.btn_register_next_step);
		assertNull(dialog(main));
		// The new user's id is assigned by the server, so it is read back from the preferences
		// rather than written into the test.
		String id = prefs.getUserId();
		assertLoggedIn(main, "newbie", id);

		// Logging out and back in with the registered name and password shows that the account
		// exists on the server, not only in the local session.
		main.loginout();
		AppHost.idle();
		login(dialog(main).getView(), "newbie", "secret9");
		assertLoggedIn(main, "newbie", id);
	}

	@Test
	public void retrievePasswordChangesIt() {
		ActivityMain main = main();
		View root = dialog(main).getView();
		click(root, R.id.login_tv_retrieve_password);
		type(root, R.id.edt_mobile, "13800000002");
		click(root, R.id.btn_get_verify_code);
		type(root, R.id.edt_verify_code, server.code("13800000002"));
		click(root, R.id.btn_submit_verify_code);
		type(root, R.id.edt_set_password, "newpass1");
		click(root, R.id.btn_complete_retrieve);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

		// The same root view is used because the retrieve pane closes back to the login form; the
		// retrieved account belongs to "lily", whose server id is "10002".
		login(root, "lily", "newpass1");
		assertLoggedIn(main, "lily", "10002");
	}

	@Test
	public void retrievePasswordKeepsTheNumberWhenTheUserComesBackWithTheTextedCode() {
		// A controller is kept, rather than using setupActivity, so that the activity can be taken
		// through pause, stop and restart.
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
		AppHost.idle();
		View root = dialog(controller.get()).getView();
		click(root, R.id.login_tv_retrieve_password);
		type(root, R.id.edt_mobile, "13800000002");
		click(root, R.id.btn_get_verify_code);
		// the user leaves for the message app and comes back with the code
		controller.pause().stop().restart().start().resume();
		AppHost.idle();
		// The view hierarchy taken before the lifecycle round trip is reused; the final success
		// toast can only appear if the number typed before leaving was kept.
		type(root, R.id.edt_verify_code, server.code("13800000002"));
		click(root, R.id.btn_submit_verify_code);
		type(root, R.id.edt_set_password, "newpass1");
		click(root, R.id.btn_complete_retrieve);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void logOutClearsSidAndUserIdAndShowsTheLoginDialog() {
		ActivityMain main = main();
		login(dialog(main).getView(), "student", "123456");
		// Opens the personal pane; the logout button is searched from the whole window because it
		// is not inside the dialog.
		main.findViewById(R.id.menu_person_info).performClick();
		AppHost.idle();
		click(main.getWindow().getDecorView(), R.id.btn_login_out);

		// Logout empties both the sid and the user id, resets the menu name to its click-to-log-in
		// label and shows the login dialog again.
		assertEquals("", prefs.getSid());
		assertEquals("", prefs.getUserId());
		assertEquals("点击登录", ((TextView) main.findViewById(R.id.menu_tv_name)).getText().toString());
		assertTrue(dialog(main).getDialog().isShowing());
	}

	@Test
	public void anAnswer9708BringsTheReloginDialog() {
		// "stale" is not a session the server issued; on startup the app is expected to show the
		// confirm dialog tagged "sid".
		prefs.saveSid("stale");
		prefs.saveUserId("10001");
		ActivityMain main = main();
		KooDialog relogin = (KooDialog) main.getSupportFragmentManager().findFragmentByTag("sid");
		assertTrue(relogin.getDialog().isShowing());
		// Confirming clears the stored sid and leaves the login dialog in place, where a normal
		// login succeeds.
		relogin.getDialog().findViewById(R.id.dialog_btn_sure).performClick();
		AppHost.idle();

		assertEquals("", prefs.getSid());
		login(dialog(main).getView(), "student", "123456");
		assertLoggedIn(main, "student", "10001");
	}

	@Test
	public void sidInvalidBroadcastOpensTheLoginScreenWhereTheUserLogsInAgain() {
		// The sid here is a real session from the server, so only the broadcast, not the server's
		// answer, ends it.
		prefs.saveSid(server.login("student"));
		prefs.saveUserId("10001");
		ActivityMain main = main();
		// The broadcast clears the sid and starts the login activity for a result.
		main.sendBroadcast(new Intent("sid_invalid"));
		AppHost.idle();
		assertEquals("", prefs.getSid());
		Intent next = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(ActivityLoginAndReg.class.getName(), next.getComponent().getClassName());

		// The login screen is built from the very intent that the main activity started.
		ActivityLoginAndReg screen = Robolectric.buildActivity(ActivityLoginAndReg.class, next).setup().get();
		View root = screen.getWindow().getDecorView();
		// Opening register and retrieve and going back from each must return to the login form,
		// where the login fields are then found.
		click(root, R.id.login_tv_register);
		click(root, R.id.btn_back);
		click(root, R.id.login_tv_retrieve_password);
		click(root, R.id.btn_back);
		login(root, "student", "123456");
		// A successful login finishes the screen with RESULT_OK, and the main activity shows the
		// logged-in user.
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertLoggedIn(main, "student", "10001");
	}

	@Test
	public void doubleBackInTheLoginDialogOrTheLoginScreenExits() {
		ActivityMain main = main();
		KooLoginDialog login = dialog(main);
		// The first call only shows the press-again toast; the second, once idled, finishes the
		// activity and the dialog is gone.
		login.exitApp();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		login.exitApp();
		AppHost.idle();
		assertTrue(main.isFinishing());
		assertNull(login.getDialog());

		ActivityLoginAndReg screen = Robolectric.setupActivity(ActivityLoginAndReg.class);
		// On the login activity the first back key press leaves it open and the second finishes
		// it.
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(screen.isFinishing());
		screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(screen.isFinishing());
	}
}
