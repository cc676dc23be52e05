/*
 * Exercises downloads end to end in Robolectric. setUp clears the download library's static
 * singletons, reseeds LocalServer, grants product 101 to student, logs in and opens ActivityMain.
 * Each test adds a course, either from ActivityTimeTable's manage mode or through the
 * download-manager tab. It then creates IxleriaDownloadLibService by hand from the start request
 * the app recorded. While the engine downloads on its own threads, the test polls with until().
 * Results are checked on disk under the download root, in the library's database, in the GreenDao
 * tables and in the tab's rows. tearDown removes all tasks so no download outlasts its test.
 */
package com.ixleria.android.pad.ui.downloadmgr;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.dao.GreenDaoHelper;
import com.ixleria.android.pad.ui.main.ActivityMain;
import com.ixleria.android.pad.ui.mycourses.ActivityTimeTable;
import com.readystatesoftware.viewbadger.BadgeView;

import net.ixleria.koolearndownlodlib.IxleriaDownloadConfigLib;
import net.ixleria.koolearndownlodlib.db.DownloadLibDBOpenHelper;
import net.ixleria.koolearndownlodlib.db.IxleriaDownloadM3u8LibService;
import net.ixleria.koolearndownlodlib.task.IxleriaDownloadLibService;
import net.ixleria.koolearndownlodlib.task.IxleriaDownloadLibTaskLoopThread;
import net.ixleria.koolearndownlodlib.task.IxleriaDownloadLibTaskManager;

import server.LocalServer;

/** Downloads added from the timetable's manage mode, the download engine, the download-manager tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class DownloadTest {
	/**
	 * The id saved as the logged-in user; it names the user's folder under the download root and
	 * is the user key for the library's database queries.
	 */
	private static final String USER = "10001";
	private LocalServer server;
	private PreferencesCommons prefs;
	private ActivityMain main;
	/**
	 * The library's database service, fetched after the static reset so it is the instance built
	 * for this test.
	 */
	private IxleriaDownloadM3u8LibService db;

	@Before
	public void setUp() throws Exception {
		// the download library keeps the first Context and its loop in static fields: a fresh start per test
		clear(DownloadLibDBOpenHelper.class, "mInstance");
		clear(IxleriaDownloadM3u8LibService.class, "mDownloadM3u8Service");
		clear(IxleriaDownloadLibTaskLoopThread.class, "downloadTaskManagerThread");
		// AppHost.start runs after the library singletons are cleared, so nothing from the
		// previous test survives into this one.
		AppHost.start();
		server = LocalServer.start();
		server.reset();
		// Product 101 is the one whose units 50101, 50102 and 50103 the tests download.
		server.grant("student", 101, 30);
		prefs = PreferencesCommons.getInstance(RuntimeEnvironment.getApplication());
		prefs.saveSid(server.login("student"));
		prefs.saveUserId(USER);
		main = Robolectric.setupActivity(ActivityMain.class);
		AppHost.idle();
		db = IxleriaDownloadM3u8LibService.getInstance(main);
	}

	@After
	public void tearDown() {
		// Removes any tasks still queued or running, so their threads do not write into the next
		// test's fresh state.
		IxleriaDownloadLibTaskManager.getInstance().removeAllTask();
	}

	@Test
	public void addingACourseDownloadsEveryUnitAndDeletingRemovesIt() throws Exception {
		ActivityTimeTable table = managedTimetable();
		click(table, R.id.course_item_root_btn_download);
		assertEquals("已成功加入缓存队列", ShadowToast.getTextOfLatestToast());
		// The badge is the first BadgeView in the main window; adding product 101 queues its three
		// units.
		assertEquals("3", ((TextView) find(main.getWindow().getDecorView(), BadgeView.class)).getText().toString());

		// Nothing downloads until the service is created, so the queue and the badge can be
		// checked first.
		startEngine();
		for (long unit : new long[] { 50101, 50102, 50103 }) {
			// Waits for the unit's GreenDao download type to reach 2, the value it reaches after a
			// full download in this test.
			until(() -> GreenDaoHelper.getInstance().getUnitDownloadType(unit, prefs.getDownloadRoot()) == 2);
			File dir = unitDir(unit);
			int segments = unit == 50102 ? 4 : 3;
			// Each folder holds the segments plus the playlist and key_.bin; the seed gives 50102
			// four segments and the other units three, so 50101 holds 5 entries.
			assertEquals(segments + 2, dir.list().length);
			String playlist = new String(Files.readAllBytes(new File(dir, unit + ".m3u8").toPath()), "UTF-8");
			// The saved playlist refers to the local key file and to the first segment by relative
			// name.
			assertTrue(playlist, playlist.contains("URI=\"key_.bin\"") && playlist.contains("\nseg0.ts\n"));
			assertEquals(1, db.queryKnowledgeDownLoadState(String.valueOf(unit), USER));
			// After completion the library reports state 1, and its count of downloaded segments
			// equals the files on disk.
			assertEquals(segments, db.queryCurrDownloadTsNums(String.valueOf(unit), USER));
		}
		// key_.bin holds the server's key, encrypted with the library's key
		Cipher aes = Cipher.getInstance("AES");
		aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(IxleriaDownloadConfigLib.temphaha, "AES"));
		// The expected key is the first 16 bytes of the SHA-256 of "key:50101", compared with the
		// decrypted file.
		byte[] key = Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest("key:50101".getBytes("UTF-8")), 16);
		assertArrayEquals(key, aes.doFinal(Files.readAllBytes(new File(unitDir(50101), "key_.bin").toPath())));

		// Delete in manage mode removes, for each unit, its folder, its library row (state -1) and
		// its GreenDao download list.
		click(table, R.id.course_item_root_btn_delete);
		assertEquals("已成功删除", ShadowToast.getTextOfLatestToast());
		for (long unit : new long[] { 50101, 50102, 50103 }) {
			assertFalse(unitDir(unit).exists());
			assertEquals(-1, db.queryKnowledgeDownLoadState(String.valueOf(unit), USER));
			assertNull(GreenDaoHelper.getInstance().queryDownloadList(unit, prefs.getDownloadRoot()));
		}
	}

	@Test
	public void theManagerTabShowsTheDownloadPausesItRefusesMobileDataAndDeletesIt() throws Exception {
		// 2000 segments keep the download running long enough to pause it partway.
		firstUnit().put("segments", 2000L);
		// Mobile data is set before anything is added; the test checks its effect only on the
		// resume below.
		onMobileData();
		addCourseShownInTheManagerTab();
		assertEquals("等待中", status("词根入门"));

		startEngine();
		until(() -> "正在下载".equals(status("词根入门")));
		row("词根入门").findViewById(R.id.download_child_btn).performClick();
		AppHost.idle();
		assertEquals("已暂停", status("词根入门"));
		// The count read after the pause must stay the same across another idle, which shows no
		// segment is written once paused.
		int done = db.queryCurrDownloadTsNums("50101", USER);
		AppHost.idle();
		assertEquals(done, db.queryCurrDownloadTsNums("50101", USER));
		assertTrue(done < 2000);
		// A paused unit keeps GreenDao type 1, the same value a parse failure leaves below.
		assertEquals(1, GreenDaoHelper.getInstance().getUnitDownloadType(50101, prefs.getDownloadRoot()));

		// wifi-only download (the default) on mobile data
		row("词根入门").findViewById(R.id.download_child_btn).performClick();
		AppHost.idle();
		assertEquals("请在连接wifi情况下下载或者更改设置允许在非wifi下下载", ShadowToast.getTextOfLatestToast());
		assertEquals("已暂停", status("词根入门"));
		assertEquals(done, db.queryCurrDownloadTsNums("50101", USER));

		// The delete button enters selection mode, the row's select area marks the unit, and
		// confirm deletes it.
		main.findViewById(R.id.download_manager_btn_delete).performClick();
		row("词根入门").findViewById(R.id.download_child_select_layout).performClick();
		main.findViewById(R.id.layout_delete_btn_confirm_delete).performClick();
		AppHost.idle();
		assertNull(row("词根入门"));
		assertFalse(unitDir(50101).exists());
		assertEquals(-1, db.queryKnowledgeDownLoadState("50101", USER));
		assertNull(GreenDaoHelper.getInstance().queryDownloadList(50101, prefs.getDownloadRoot()));
	}

	@Test
	public void aPlaylistWithoutAKeyEndsInTheParseErrorState() throws Exception {
		// Makes play_video answer 50101 with no key, so the library cannot parse the unit's
		// playlist.
		firstUnit().put("key", false);
		addCourseShownInTheManagerTab();
		startEngine();
		until(() -> "下载解析文件失败".equals(status("词根入门")));
		// The failure happens before any segment is recorded for the unit.
		assertEquals(0, db.queryTsNums("50101", USER));
		assertEquals(1, GreenDaoHelper.getInstance().getUnitDownloadType(50101, prefs.getDownloadRoot()));
	}

	@Test
	public void theManagerTabsButtonsDoNothingWhileLoggedOut() {
		prefs.cleanSid();
		// A second ActivityMain is built because main was set up while logged in.
		ActivityMain loggedOut = Robolectric.setupActivity(ActivityMain.class);
		AppHost.idle();
		loggedOut.findViewById(R.id.menu_btn_download_manager).performClick();
		AppHost.idle();
		for (int id : new int[] { R.id.download_manager_btn_all_start, R.id.download_manager_btn_all_stop, R.id.download_manager_btn_delete })
			loggedOut.findViewById(id).performClick();
		AppHost.idle();
		// The test passes if the three clicks throw nothing and leave the delete button shown.
		assertTrue(loggedOut.findViewById(R.id.download_manager_btn_delete).isShown());
	}

	/** The product tapped in the my-course tab, its timetable in manage mode. */
	private ActivityTimeTable managedTimetable() {
		main.findViewById(R.id.menu_btn_my_course).performClick();
		AppHost.idle();
		// The product grid is the first shown view with id gridview, searched depth-first from the
		// decor view.
		AdapterView<?> grid = (AdapterView<?>) AppHost.shown(main.getWindow().getDecorView(), R.id.gridview);
		View item = AppHost.shown(grid, R.id.tv_product_name);
		while (item.getParent() != grid)
			item = (View) item.getParent();
		grid.performItemClick(item, grid.getPositionForView(item), 0);
		AppHost.idle();
		// The timetable was only recorded as started for result, so its intent is replayed into an
		// activity built here.
		Intent timetable = shadowOf(main).getNextStartedActivityForResult().intent;
		ActivityTimeTable table = Robolectric.buildActivity(ActivityTimeTable.class, timetable).setup().get();
		AppHost.idle();
		click(table, R.id.my_course_btn_download_manager);
		return table;
	}

	/** With the manager tab open, the first course added from the timetable; its product row tapped open. */
	private void addCourseShownInTheManagerTab() {
		main.findViewById(R.id.menu_btn_download_manager).performClick();
		AppHost.idle();
		// The tab is tapped again after the course is added, so it shows the course that was just
		// added.
		click(managedTimetable(), R.id.course_item_root_btn_download);
		main.findViewById(R.id.menu_btn_download_manager).performClick();
		AppHost.idle();
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.download_manager_expand_list);
		// Tapping group 0 expands the product, so its unit rows, found by title, exist.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		AppHost.idle();
	}

	private static void click(Activity activity, int id) {
		AppHost.shown(activity.getWindow().getDecorView(), id).performClick();
		AppHost.idle();
	}

	/** The host's part: IxleriaDownloadLibTaskManager asked for the service, Android would create and start it. */
	private void startEngine() {
		Intent intent;
		// Drains the recorded service starts, skipping others, until the download service's
		// request; if there is none, the test fails.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(IxleriaDownloadLibService.class.getName())) {
				// startCommand(0, 1) delivers the recorded intent with no flags and start id 1, as
				// the system would after create.
				Robolectric.buildService(IxleriaDownloadLibService.class, intent).create().startCommand(0, 1);
				return;
			}
		}
		throw new AssertionError("the download service was not started");
	}

	private static void until(Callable<Boolean> condition) throws Exception {
		// Polls up to 300 rounds of 100 ms of looper time and 50 ms of real sleep, about 15 s of
		// wall time, so both main-thread messages and engine threads advance; the final assert
		// fails if the condition is still false.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}
		assertTrue(condition.call());
	}

	private void onMobileData() {
		ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A connected mobile network becomes the active one, so the app's wifi check sees no wifi.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
	}

	private File unitDir(long unit) {
		// A unit's folder is root + user + "/" + parent id + "/" + unit; 50103 sits under 1012 and
		// the other two units under 1011.
		return new File(prefs.getDownloadRoot() + USER + "/" + (unit == 50103 ? 1012 : 1011) + "/" + unit);
	}

	/** The manager tab's row of this unit, or null. */
	private View row(String name) {
		View title = find(main.getWindow().getDecorView(), name);
		// A row is the title's direct parent, so status() can find the status text beside the
		// title.
		return title == null ? null : (View) title.getParent();
	}

	private String status(String name) {
		View row = row(name);
		return row == null ? null : ((TextView) row.findViewById(R.id.download_child_status_text)).getText().toString();
	}

	private static View find(View view, Object what) {
		// A Class matches any instance, so find returns the first BadgeView depth-first; a String
		// matches only a download_child_tilte_txt view with that exact text.
		if (what instanceof Class ? ((Class<?>) what).isInstance(view)
				: view.getId() == R.id.download_child_tilte_txt && what.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), what);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** 词根入门 (unit 50101 of product 101) in the server's seed, to change what play_video answers for it. */
	@SuppressWarnings("unchecked")
	private Map<String, Object> firstUnit() {
		Object node = server.state().get("products");
		// Walks products[0].courses[0].children[0].units[0]: Integer keys index lists and String
		// keys index maps.
		for (Object key : new Object[] { 0, "courses", 0, "children", 0, "units", 0 })
			node = key instanceof Integer ? ((List<?>) node).get((Integer) key) : ((Map<?, ?>) node).get(key);
		// Fails at once if the seed no longer has 50101 at that path, instead of editing the wrong
		// unit.
		assertEquals(50101L, ((Map<?, ?>) node).get("cu_id"));
		// The map returned is the server's live state, so later changes to it change what
		// play_video answers.
		return (Map<String, Object>) node;
	}

	private static void clear(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		// Only static fields are cleared: the null receiver is valid only for them.
		field.set(null, null);
	}
}
