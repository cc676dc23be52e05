/*
 * Drives the settings tab of a fresh main screen under Robolectric, opened through its menu
 * button. One test turns the wifi-only download switch off twice, first cancelling and then
 * confirming the tip dialog, and checks the stored preference. Another picks the first store path
 * and checks the download root saved for it. The last saves an image in the disk cache and exits
 * the app with the clear-cache switch off and then on, once through the login dialog and once
 * through the main screen.
 */
package com.ixleria.android.pad.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import android.graphics.Bitmap;
import android.os.Environment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.login.KooLoginDialog;
import com.ixleria.android.pad.ui.main.ActivityMain;
import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.ixleria.lib.ui.widget.SlipButton;

/** The settings tab's wifi-only download switch, the store path and the clear-cache-on-exit switch. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FragmentSettingTest {

	@Test
	public void turningWifiOnlyDownloadOffAsksAndConfirmStoresFalseWhileCancelTurnsItBackOn() throws Exception {
		AppHost.start();
		ActivityMain main = openSettings();
		PreferencesCommons prefs = PreferencesCommons.getInstance(main);
		SlipButton slip = (SlipButton) main.findViewById(R.id.setting_wifi_download_slip);

		// The click opens the tip dialog. Cancelling it leaves the stored preference true.
		slip.performClick();
		AppHost.idle();
		tipDialog(main).getDialog().findViewById(R.id.dialog_btn_cancel).performClick();
		AppHost.idle();
		assertTrue(prefs.getDownloadUnderWifiStatus());
		slip.performClick(); // back on: a click turns it off again and asks again
		AppHost.idle();
		tipDialog(main).getDialog().findViewById(R.id.dialog_btn_sure).performClick();
		AppHost.idle();
		assertFalse(prefs.getDownloadUnderWifiStatus());
	}

	@Test
	public void choosingAStorePathStoresItsVideoFolderAsTheDownloadRoot() throws Exception {
		AppHost.start();
		// An earlier root is saved first, so the assertion shows that the choice replaces it.
		PreferencesCommons.getInstance(RuntimeEnvironment.getApplication()).saveDownloadRoot("/mnt/old/VIDEO/");
		ActivityMain main = openSettings();
		main.findViewById(R.id.setting_download_path_layout).performClick();
		AppHost.idle();
		ListView list = (ListView) main.findViewById(R.id.download_list_path);
		// Row 0 is the first listed location. The stored root is that location's path followed by
		// the app's data folder and VIDEO/.
		list.performItemClick(list.getChildAt(0), 0, 0);
		main.findViewById(R.id.download_path_confirm_btn).performClick();
		assertEquals(Environment.getExternalStorageDirectory().getPath() + File.separator + "Android/data/com.ixleriaPad.android/VIDEO/",
				PreferencesCommons.getInstance(main).getDownloadRoot());
	}

	@Test
	public void clearCacheOnExitSwitchEmptiesTheImageDiskCacheWhenTheAppExits() throws Exception {
		AppHost.start();
		DiskCache cache = ImageLoader.getInstance().getDiskCache();
		String image = "http://img.example/cover.png";
		// Any bitmap will do. Only the existence of the cached file is checked.
		cache.save(image, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		doubleBack(openSettings()); // the switch is off
		assertTrue(cache.get(image).exists());

		ActivityMain main = openSettings();
		main.findViewById(R.id.setting_clear_cache_slip).performClick();
		doubleBack(main); // in the login dialog
		assertFalse(cache.get(image).exists());
		cache.save(image, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		main = openSettings();
		// Two exit calls in a row stand for the double press. The first one only warns.
		main.exitApp();
		main.exitApp(); // on the main screen
		assertFalse(cache.get(image).exists());
		// reopened, the switch shows that it is on, so one tap turns it off
		openSettings().findViewById(R.id.setting_clear_cache_slip).performClick();
		assertFalse(PreferencesCommons.getInstance(main).getExitAppClearImageStatus());
	}

	/**
	 * A logged-out main screen shows the login dialog, so exiting goes through that dialog. Two
	 * calls must finish the activity.
	 */
	private static void doubleBack(ActivityMain main) {
		KooLoginDialog login = (KooLoginDialog) main.getSupportFragmentManager().findFragmentByTag("login");
		login.exitApp();
		login.exitApp();
		AppHost.idle();
		assertTrue(main.isFinishing());
	}

	private static ActivityMain openSettings() {
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		AppHost.idle();
		main.findViewById(R.id.menu_btn_setting).performClick();
		AppHost.idle();
		return main;
	}

	/**
	 * The tip dialog is a child of the settings fragment, so it is found through that fragment's
	 * child manager. Returns null if the settings fragment is not added.
	 */
	private static DialogFragment tipDialog(ActivityMain main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof FragmentSettingBase)
				return (DialogFragment) f.getChildFragmentManager().findFragmentByTag("wifi_download_status");
		return null;
	}
}
