/*
 * Plays a unit of a granted product under Robolectric, with LocalServer reset, a student signed in
 * as user 10001 and a decoder type preset. Each test opens the product's timetable from the main
 * screen, expands its first chapter and lecture, taps a unit and checks the player intent that was
 * started. The tests cover online play with pause, resume and the progress result that marks the
 * last-learned unit; a downloaded unit served by the local file server; the wifi-only setting
 * before and during play; and the decoder check, where an empty type is refused and an unknown one
 * falls back to the system player.
 */
package com.ixleria.android.pad.ui.mycourses;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;

import com.baidu.cyberplayer.core.BVideoView;
import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.Bought;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.ui.main.ActivityMain;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import net.ixleria.koolearnvideolib.BMainVideoLibActivity;
import net.ixleria.koolearnvideolib.IxleriaVideoView;
import net.ixleria.koolearnvideolib.MainVideoLibActivity;
import net.ixleria.koolearnvideolib.VideoInfo;
import net.ixleria.koolearnvideolib.preference.VideoLibSharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

/** A unit of the timetable played online and offline, behind the decoder check. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class PlayTest {

	/**
	 * The fields are set afresh in setUp for each test.
	 */
	private Application app;
	private PreferencesCommons prefs;
	private String sid;
	/**
	 * Mirrors the granted product, so download rows can be saved for it and its account id can be
	 * used for lookups.
	 */
	private Bought bought;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		LocalServer server = LocalServer.start();
		server.reset();
		app = RuntimeEnvironment.getApplication();
		prefs = PreferencesCommons.getInstance(app);
		sid = server.login("student");
		prefs.saveSid(sid);
		prefs.saveUserId("10001");
		bought = new Bought();
		// grant returns the account id as a string. It is later parsed to look up the
		// last-learning status.
		bought.setAccountId(server.grant("student", 101, 30));
		bought.setProductId(101);
		bought.setName("托福词汇精讲班");
		// where a device stands after the decoder check passed once
		VideoLibSharedPreferences.setCpuType(app, "ARMV7_NEON");
	}

	@Test
	public void onlineUnitPlaysThePlayVideoUrlPausesAndReturnsItsProgressMarkedLastLearned() {
		network(ConnectivityManager.TYPE_WIFI);
		ActivityTimeTable table = openUnit(main(), "词根入门");
		Intent intent = shadowOf(table).getNextStartedActivity();
		assertEquals(BMainVideoLibActivity.class.getName(), intent.getComponent().getClassName());
		String url = ((VideoInfo) intent.getParcelableExtra("VIDEOLIB_VideoInfo")).getPath();
		assertTrue(url, url.startsWith("http://mobi.edu-platform.example/product/play_video?"));
		assertTrue(url, url.contains("unit_id=50101") && url.contains("sid=" + sid));

		// Robolectric plays no real media, so the shadow is given a duration of 30000 for this URL
		// before the player starts.
		ShadowMediaMetadataRetriever.addMetadata(url, MediaMetadataRetriever.METADATA_KEY_DURATION, "30000");
		BMainVideoLibActivity player = play(intent);
		assertNotNull(AppHost.text(player.getWindow().getDecorView(), "词根入门"));
		BVideoView video = (BVideoView) player.findViewById(R.id.b_lib_video_bvideoview);
		assertTrue(video.isPlaying());
		// The play button lives in a popup window, not in the activity's view tree, so it is
		// searched for across all window roots.
		View button = popup(R.id.control_play_btn);
		button.performClick();
		AppHost.idle();
		assertFalse(video.isPlaying());
		// The video library records the play state in its shared preferences. It reads 2 after
		// pausing and 1 after resuming.
		assertEquals(2, VideoLibSharedPreferences.getVideoPlayState(app));
		button.performClick();
		AppHost.idle();
		assertTrue(video.isPlaying());
		assertEquals(1, VideoLibSharedPreferences.getVideoPlayState(app));

		// Read before back is pressed. The result extra must equal this exact value.
		int position = video.getCurrentPosition();
		player.onBackPressed();
		assertTrue(player.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(player).getResultCode());
		// left part way, the player reports where it stopped, not the media's duration
		assertTrue(position < 30);
		assertEquals(position, shadowOf(player).getResultIntent().getIntExtra("VIDEOLIB_PROGRESS", -1));
		// The player's result is handed to the timetable by hand, with the original intent and the
		// player's result intent.
		shadowOf(table).receiveResult(intent, Activity.RESULT_OK, shadowOf(player).getResultIntent());
		AppHost.idle();
		// Both the row's last-study label and the stored last-learning unit must now point at
		// 50101.
		assertTrue(row(table, "词根入门").findViewById(R.id.course_item_last_study_text).isShown());
		long accountId = Long.parseLong(bought.getAccountId());
		assertEquals(50101L, (long) GreenDaoHelper.getInstance().getLastLearningStatus(accountId).getCourseUnit_id());
	}

	@Test
	public void downloadedUnitPlaysTheLocalCopyThatTheLocalFileServerServes() throws Exception {
		ActivityMain main = main();
		// the unit as the download engine leaves it: the playlist rewritten to local names, its segment, the row finished
		String root = prefs.getDownloadRoot();
		// The folder path is the root, then the user id, then the second argument given to
		// saveDownloadList below (1011), then the unit id.
		File dir = new File(root + "10001/1011/50101/");
		dir.mkdirs();
		// A playlist with one AES-128 segment. The key and segment names are relative to the
		// playlist's folder.
		String m3u8 = "#EXTM3U\n#EXT-X-KEY:METHOD=AES-128,URI=\"key_.bin\"\n#EXTINF:10.0,\nseg0.ts\n#EXT-X-ENDLIST\n";
		byte[] segment = { 0x47, 0x1F, (byte) 0xFF, 0x10 };
		write(new File(dir, "50101.m3u8"), m3u8.getBytes(StandardCharsets.UTF_8));
		write(new File(dir, "seg0.ts"), segment);
		GreenDaoHelper.getInstance().saveDownloadList(50101, 1011, bought, root);
		GreenDaoHelper.getInstance().updateCourseUnitDownloadStatus(50101, 2, root);

		Intent intent = shadowOf(openUnit(main, "词根入门")).getNextStartedActivity();
		String url = ((VideoInfo) intent.getParcelableExtra("VIDEOLIB_VideoInfo")).getPath();
		// The local file server listens on port 7766 and maps the URL path directly onto the
		// absolute file path.
		assertEquals("http://localhost:7766" + root + "10001/1011/50101/50101.m3u8", url);
		play(intent);
		// Reads both files back over HTTP and compares them byte for byte. The segment is fetched
		// by the playlist's own relative name.
		assertArrayEquals(m3u8.getBytes(StandardCharsets.UTF_8), get(url));
		assertArrayEquals(segment, get(url.replace("50101.m3u8", "seg0.ts")));
		// a file of the app outside the download root is not served
		File own = new File(app.getFilesDir(), "own.txt");
		write(own, segment);
		// A path outside the root comes back as an empty body.
		assertEquals(0, get("http://localhost:7766" + own.getPath()).length);
	}

	@Test
	public void wifiOnlyRefusesOnlinePlayOnMobileDataAndThePlayerFollowsTheSameSetting() {
		// Relies on the wifi-only play setting being on at the start.
		network(ConnectivityManager.TYPE_MOBILE);
		ActivityTimeTable table = openUnit(main(), "词根入门");
		assertNull(shadowOf(table).getNextStartedActivity());
		assertEquals("当前设置为仅在wifi下播放，如需修改，请在设置中修改配置", ShadowToast.getTextOfLatestToast());

		// switched off in the settings, the unit plays on mobile data and a network change does not stop it
		prefs.savePlayUnderWifiStatus(false);
		tap(table, "词根入门");
		BMainVideoLibActivity player = play(shadowOf(table).getNextStartedActivity());
		// Each connectivity broadcast makes the player check the setting again. With the setting
		// off the player keeps going; once it is on again, the same broadcast finishes the player.
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.idle();
		assertFalse(player.isFinishing());
		prefs.savePlayUnderWifiStatus(true);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		AppHost.idle();
		assertTrue(player.isFinishing());
	}

	@Test
	public void decoderCheckRefusesThePlayersKeysAndAnUnknownCpuPlaysInTheSystemPlayer() {
		// With the decoder type cleared, the check runs again. Against this server it fails with
		// the toast checked below.
		VideoLibSharedPreferences.setCpuType(app, "");
		network(ConnectivityManager.TYPE_WIFI);
		ActivityMain main = main(); // its start-up check is refused as well
		// Counted after the main screen's own refused check, so only the toasts caused by tapping
		// the unit are measured, and there must be exactly one.
		int toasts = ShadowToast.shownToastCount();
		ActivityTimeTable table = openUnit(main, "词根入门");
		assertNull(shadowOf(table).getNextStartedActivity());
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
		assertEquals("aksk过期，请联系开发者", ShadowToast.getTextOfLatestToast());

		// UNKNOWN routes to the system-player activity. That is why the shadow media player, not
		// the retriever, is given the media below.
		VideoLibSharedPreferences.setCpuType(app, "UNKNOWN");
		tap(table, "词根入门");
		Intent intent = shadowOf(table).getNextStartedActivity();
		assertEquals(MainVideoLibActivity.class.getName(), intent.getComponent().getClassName());
		String url = ((VideoInfo) intent.getParcelableExtra("VIDEOLIB_VideoInfo")).getPath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(30000, 0));
		MainVideoLibActivity player = Robolectric.buildActivity(MainVideoLibActivity.class, intent).setup().get();
		AppHost.idle();
		assertTrue(((IxleriaVideoView) player.findViewById(R.id.lib_video_customervideo)).isPlaying());
	}

	/**
	 * Builds and starts the player from the captured intent, then lets pending work run so
	 * playback has begun.
	 */
	private static BMainVideoLibActivity play(Intent intent) {
		BMainVideoLibActivity player = Robolectric.buildActivity(BMainVideoLibActivity.class, intent).setup().get();
		AppHost.idle();
		return player;
	}

	/**
	 * Creates or overwrites the file. Its folder must already exist.
	 */
	private static void write(File file, byte[] bytes) throws Exception {
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(bytes);
		}
	}

	private static byte[] get(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			return in.readAllBytes();
		}
	}

	/**
	 * Sets a connected network of the given type as the active one. The app reads it to tell wifi
	 * from mobile data.
	 */
	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	private static ActivityMain main() {
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		AppHost.idle();
		return main;
	}

	/** Opens the product's timetable from the main screen's course list and taps the unit of its first lecture. */
	private static ActivityTimeTable openUnit(ActivityMain main, String unit) {
		tap(main, "托福词汇精讲班");
		Intent intent = shadowOf(main).getNextStartedActivity();
		ActivityTimeTable table = Robolectric.buildActivity(ActivityTimeTable.class, intent).setup().get();
		AppHost.idle();
		tap(table, "词汇基础");
		tap(table, "第一讲 词根词缀");
		tap(table, unit);
		return table;
	}

	/** The shown list row titled so. */
	private static View row(Activity activity, String title) {
		View row = AppHost.text(activity.getWindow().getDecorView(), title);
		while (!(row.getParent() instanceof AdapterView))
			row = (View) row.getParent();
		return row;
	}

	private static void tap(Activity activity, String title) {
		View row = row(activity, title);
		AdapterView<?> list = (AdapterView<?>) row.getParent();
		// A list with an item listener gets an item click at the row's position, as a real tap
		// would produce. Other lists get a click on the row view itself.
		if (list.getOnItemClickListener() != null)
			list.performItemClick(row, list.getPositionForView(row), 0);
		else
			row.performClick();
		AppHost.idle();
	}


	/** The view with this id in a shown popup window (the player's control bar). */
	private static View popup(int id) {
		// WindowManagerGlobal holds every attached root view, including popup windows.
		WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
		for (String name : windows.getViewRootNames()) {
			View found = AppHost.shown(windows.getRootView(name), id);
			if (found != null)
				return found;
		}
		// Null when no shown window has a view with this id.
		return null;
	}
}
