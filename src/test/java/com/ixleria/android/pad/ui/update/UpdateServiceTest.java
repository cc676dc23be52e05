/*
 * Exercises the update flow against the local server, whose latest version reads as current until
 * raiseLatestVersion() sets it to 2.1.0. One test checks by hand from the settings menu, and the
 * other lets the start-up check open ActivityUpdate. Both then run UpdateService from the intent
 * it was started with, and check the APK file and the install intent. setUp() resets the server
 * before each test, so the raised version does not carry into the next one.
 */
package com.ixleria.android.pad.ui.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.file.FileManager;
import com.ixleria.android.pad.ui.main.ActivityMain;
import com.ixleria.android.pad.ui.settings.FragmentSettingBase;

import server.LocalServer;

/** The version check by hand and at start-up, and the download of the APK the server names. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class UpdateServiceTest {

	/**
	 * Shadow of the application; it records the activities and services started, which the
	 * getNext…() calls hand back in order.
	 */
	private ShadowApplication host;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		LocalServer.start().reset();
		host = shadowOf(RuntimeEnvironment.getApplication());
	}

	@Test
	public void checkForUpdateSaysUpToDateThenOffersTheNewerVersionWhose更新DownloadsTheApk() {
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		AppHost.idle();
		main.findViewById(R.id.menu_btn_setting).performClick();
		AppHost.idle();
		main.findViewById(R.id.setting_checkout_layout).performClick();
		AppHost.idle();
		assertEquals("已经是最新的版本了", ShadowToast.getTextOfLatestToast());

		raiseLatestVersion();
		main.findViewById(R.id.setting_checkout_layout).performClick();
		AppHost.idle();
		Dialog dialog = updateDialog(main).getDialog();
		assertEquals("发现最新版本", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		// The button with the cancel id is the update button in this dialog, so clicking it is
		// what starts UpdateService.
		dialog.findViewById(R.id.dialog_btn_cancel).performClick(); // "更新"
		runStartedService();
		assertDownloadedAndInstalled();
	}

	@Test
	public void startUpCheckOpensTheUpdateScreenWhose更新DownloadsWithProgress() {
		raiseLatestVersion();
		Robolectric.setupActivity(ActivityMain.class);
		AppHost.idle();
		Intent open = host.getNextStartedActivity();
		assertEquals(ActivityUpdate.class.getName(), open.getComponent().getClassName());
		ActivityUpdate update = Robolectric.buildActivity(ActivityUpdate.class, open).setup().get();
		update.findViewById(R.id.update_btn_update).performClick();
		runStartedService();
		assertEquals("更新下载完成", ((TextView) update.findViewById(R.id.update_progress_text)).getText().toString());
		assertDownloadedAndInstalled();
	}

	@SuppressWarnings("unchecked")
	private static void raiseLatestVersion() {
		Map<String, Object> state = LocalServer.start().state();
		// The map is shared with the server, so the change is made while holding its lock.
		synchronized (state) {
			((Map<String, Object>) state.get("latest")).put("version", "2.1.0");
		}
	}

	private void runStartedService() {
		Intent service;
		do // the decoder check's service was started before
			service = host.getNextStartedService();
		while (!UpdateService.class.getName().equals(service.getComponent().getClassName()));
		// Robolectric does not run started services on its own, so the service is built from the
		// captured intent and its start command is run here with startId 1.
		Robolectric.buildService(UpdateService.class, service).create().startCommand(0, 1);
		AppHost.idle();
	}

	private void assertDownloadedAndInstalled() {
		// The file name follows from the version raised to 2.1.0; a length above zero shows the
		// download wrote bytes.
		File apk = new File(FileManager.getDownloadApkPath(), "ixleria_pad_2.1.0.apk");
		assertTrue(apk.length() > 0);
		Intent install = host.getNextStartedActivity();
		// An ACTION_VIEW of the file with the package-archive type is the install request the
		// download is expected to end in.
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	private static DialogFragment updateDialog(ActivityMain main) {
		// The update dialog is a child of the settings fragment, so its tag is looked up in that
		// fragment's child manager; the result is null when no such fragment is shown.
		for (Fragment f : main.getSupportFragmentManager().getFragments())
			if (f instanceof FragmentSettingBase)
				return (DialogFragment) f.getChildFragmentManager().findFragmentByTag("update");
		return null;
	}
}
