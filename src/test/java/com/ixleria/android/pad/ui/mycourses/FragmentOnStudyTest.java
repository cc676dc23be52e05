/*
 * Checks the "my course" tab of a signed-in student against the LocalServer: a product granted in
 * setUp appears in the grid, and tapping it starts ActivityTimeTable with that account in the
 * intent. When every account's status is set to 2, the tap gives the suspended toast instead and
 * starts nothing. tap finds a grid cell by its shown text and clicks it the way the grid would.
 */
package com.ixleria.android.pad.ui.mycourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.Bought;
import com.ixleria.android.pad.lib.PullToRefreshStickyGridHeadersGridView;
import com.ixleria.android.pad.ui.main.ActivityMain;

import server.LocalServer;

/** The "my course" tab lists the products granted on the server; a tap opens the timetable, a suspended product is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FragmentOnStudyTest {

	/**
	 * Account id returned by the grant in setUp; the timetable intent's Bought must carry this
	 * same id.
	 */
	private String mAccount;

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		LocalServer server = LocalServer.start();
		server.reset();
		// Grants product 101 to "student", with 30 passed as the grant's third argument, and keeps
		// the account id the server returns.
		mAccount = server.grant("student", 101, 30);
		PreferencesCommons prefs = PreferencesCommons.getInstance(RuntimeEnvironment.getApplication());
		// Signs in by saving a server-issued sid and the student's id before any activity starts.
		prefs.saveSid(server.login("student"));
		prefs.saveUserId("10001");
	}

	@Test
	public void tabListsTheProductAndATapOpensItsTimetable() {
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		AppHost.idle();
		tap(main, "托福词汇精讲班");
		AppHost.idle();
		Intent timetable = shadowOf(main).getNextStartedActivity();
		assertEquals(ActivityTimeTable.class.getName(), timetable.getComponent().getClassName());
		Bought bought = timetable.getParcelableExtra(ActivityTimeTable.class.getName() + ".Bought");
		assertEquals(mAccount, bought.getAccountId());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void suspendedProductIsRefused() {
		// LocalServer.start returns the server used in setUp, whose state map is changed here
		// under its own lock.
		Map<String, Object> state = LocalServer.start().state();
		synchronized (state) {
			// Sets status 2 on every account, which includes the one granted in setUp, so the tap
			// below gets the suspended toast.
			for (Map<String, Object> account : (List<Map<String, Object>>) state.get("accounts"))
				account.put("status", 2L);
		}
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		AppHost.idle();
		tap(main, "托福词汇精讲班");
		AppHost.idle();
		assertEquals("此课程已休学", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	/** Taps the grid cell that shows this text. */
	static void tap(ActivityMain main, String text) {
		// Only cells that are laid out as children are searched, so the product must be visible
		// without scrolling; otherwise an AssertionError is thrown.
		GridView grid = ((PullToRefreshStickyGridHeadersGridView) main.findViewById(R.id.pull_refresh_grid)).getRefreshableView();
		for (int i = 0; i < grid.getChildCount(); i++) {
			View cell = grid.getChildAt(i);
			if (AppHost.text(cell, text) != null) {
				// Position and item id come from the grid itself, so the click reaches the item
				// listener just as a real tap would.
				int position = grid.getPositionForView(cell);
				grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
				return;
			}
		}
		throw new AssertionError("no cell shows " + text);
	}

}
