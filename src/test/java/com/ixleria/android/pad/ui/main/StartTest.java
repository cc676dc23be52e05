/*
 * Drives the app's first screens under Robolectric on a landscape tablet configuration, with
 * AppHost.start before each test. The first test follows the splash screen to the guide, swipes
 * its three pages until the first-run flag clears, and checks that a second splash goes straight
 * to the main screen. The other tests check that a logged-out main screen opens on the personal
 * tab with the login dialog, that each menu button shows only its own tab, and that two back
 * presses close every open screen.
 */
package com.ixleria.android.pad.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.downloadmgr.FragmentDownloadManager;
import com.ixleria.android.pad.ui.login.KooLoginDialog;
import com.ixleria.android.pad.ui.mycourses.FragmentOnStudy;
import com.ixleria.android.pad.ui.personal.FragmentPersonCommon;
import com.ixleria.android.pad.ui.settings.FragmentSettingBase;

/** From the launcher to the main screen, and the main screen's tabs and exit. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class StartTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	/**
	 * Runs pending work first, so an activity start queued by a handler or background task is
	 * recorded before the next started intent is read. Robolectric returns null if nothing was
	 * started.
	 */
	private static Intent next(Activity activity) {
		AppHost.idle();
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void firstRunGoesThroughTheGuideToMainAndALaterRunStraightToMain() {
		Intent help = next(Robolectric.setupActivity(ActivitySplash.class));
		assertEquals(ActivityHelp.class.getName(), help.getComponent().getClassName());
		ActivityHelp guide = Robolectric.buildActivity(ActivityHelp.class, help).setup().get();
		PreferencesCommons prefs = PreferencesCommons.getInstance(guide);
		// The flag is still true before each of the three swipes and false after the third. So it
		// is cleared only on reaching the last guide page, not earlier.
		for (int page = 0; page < 3; page++) {
			assertTrue(prefs.getFirstRun());
			AppHost.swipeLeft(guide.findViewById(R.id.view_flow_help));
		}
		assertFalse(prefs.getFirstRun());
		AppHost.shown(guide.getWindow().getDecorView(), R.id.btn_goto_main).performClick();
		assertEquals(ActivityMain.class.getName(), next(guide).getComponent().getClassName());

		// A second splash, with the flag now false, skips the guide.
		Intent main = next(Robolectric.setupActivity(ActivitySplash.class));
		assertEquals(ActivityMain.class.getName(), main.getComponent().getClassName());
	}

	@Test
	public void loggedOutMainOpensOnThePersonalTabWithTheLoginDialogAndEachMenuItemShowsItsTab() {
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		AppHost.idle();
		assertShownAlone(main, FragmentPersonCommon.class);
		KooLoginDialog login = (KooLoginDialog) main.getSupportFragmentManager().findFragmentByTag("login");
		assertTrue(login.getDialog().isShowing());
		main.loginout(); // as the invalid-session dialog's button does: the shown dialog stays
		AppHost.idle();
		assertSame(login, main.getSupportFragmentManager().findFragmentByTag("login"));
		assertTrue(login.getDialog().isShowing());

		// Menu items and tabs are paired by index, so the two arrays must keep the same length and
		// order.
		int[] items = { R.id.menu_btn_my_course, R.id.menu_btn_download_manager, R.id.menu_btn_setting, R.id.menu_btn_help };
		Class<?>[] tabs = { FragmentOnStudy.class, FragmentDownloadManager.class, FragmentSettingBase.class, FragmentHelp.class };
		for (int i = 0; i < items.length; i++) {
			main.findViewById(items[i]).performClick();
			AppHost.idle();
			assertShownAlone(main, tabs[i]);
		}
	}

	@Test
	public void doubleBackWithinTwoSecondsExitsAndClosesEveryScreen() {
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		Activity other = Robolectric.setupActivity(ActivityHelp.class);
		AppHost.idle();
		// The first press only warns with a toast and leaves the activity running.
		main.onBackPressed();
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		AppHost.idle();
		assertTrue(main.isFinishing());
		assertTrue(other.isFinishing());
	}

	/**
	 * Returns the first added fragment of the given type, or null if there is none.
	 */
	private static Fragment findAdded(ActivityMain main, Class<?> type) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(fragment))
				return fragment;
		}
		return null;
	}

	/**
	 * Every fragment in the main_content container must be visible exactly when it is of the given
	 * type, and the failure message names the fragment that breaks this. The last line also
	 * requires a fragment of that type to be added and visible.
	 */
	private static void assertShownAlone(ActivityMain main, Class<?> tab) {
		for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
			if (fragment != null && fragment.getId() == R.id.main_content) {
				assertEquals(fragment.getClass().getSimpleName(), tab.isInstance(fragment), fragment.isVisible());
			}
		}
		assertTrue(findAdded(main, tab).isVisible());
	}
}
