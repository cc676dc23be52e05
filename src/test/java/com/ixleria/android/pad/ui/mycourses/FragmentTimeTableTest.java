/*
 * Exercises the timetable screen against LocalServer, an in-process server reset before each test,
 * with a student signed in as user 10001. Each test grants a product, opens its timetable from the
 * main screen's course tab as a user would, and walks the course tree by tapping rows found by
 * their text. The tests cover the tree loaded online and again with no network, the agreement
 * dialog, a locked unit, exam and web units opening the browser, and a download broadcast and a
 * late server reply arriving around a stop and restart.
 */
package com.ixleria.android.pad.ui.mycourses;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.timetable.treeview.TreeViewList;
import com.ixleria.android.pad.ui.main.ActivityBrowser;
import com.ixleria.android.pad.ui.main.ActivityMain;

import net.ixleria.koolearndownlodlib.bean.BROADCASTRESULTLIB;
import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;

import server.LocalServer;

/** The timetable of a granted product, online and offline, its agreement check, unit lock and exam. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FragmentTimeTableTest {

	@Before
	public void setUp() throws Exception {
		// AppHost.start runs first. The server session id and the user id then go into the app's
		// preferences, where the screens read them.
		AppHost.start();
		LocalServer server = LocalServer.start();
		server.reset();
		PreferencesCommons prefs = PreferencesCommons.getInstance(RuntimeEnvironment.getApplication());
		prefs.saveSid(server.login("student"));
		prefs.saveUserId("10001");
	}

	@Test
	public void treeComesFromTheServerAndOfflineFromTheDatabase() {
		LocalServer.start().grant("student", 101, 30);
		// The first pass loads the tree from the server. The second pass clears the active
		// network, so the same tree must come from what the first pass stored.
		for (boolean online : new boolean[] { true, false }) {
			if (!online)
				shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
						.setActiveNetworkInfo(null);
			Activity timetable = open("托福词汇精讲班");
			assertEquals("托福词汇精讲班", ((TextView) timetable.findViewById(R.id.tv_name)).getText().toString());
			assertEquals("课时：7.0", ((TextView) timetable.findViewById(R.id.tv_subtitle)).getText().toString());
			assertNotNull(row(timetable, "阶段测试与拓展"));
			// The tree expands one level at a time, a chapter row and then a lecture row. Each tap
			// is followed by idle so the adapter redraws before the next row is searched for.
			row(timetable, "词汇基础").performClick();
			AppHost.idle();
			row(timetable, "第二讲 高频词").performClick();
			AppHost.idle();
			assertNotNull(row(timetable, "高频词（上）"));
			timetable.finish();
		}
	}

	@Test
	public void unsignedAgreementShowsTheSignDialogAndCancelClosesTheTimetable() {
		// The timetable for this grant opens with the "sign" dialog, which the assertion below
		// requires.
		LocalServer.start().grant("student", 102, 30);
		Activity timetable = open("雅思写作提高班");
		DialogFragment sign = (DialogFragment) ((ActivityTimeTable) timetable).getSupportFragmentManager().findFragmentByTag("sign");
		assertTrue(sign.getDialog().isShowing());
		// Cancelling the agreement finishes the whole timetable, not just the dialog.
		sign.getDialog().findViewById(R.id.dialog_btn_cancel).performClick();
		AppHost.idle();
		assertTrue(timetable.isFinishing());
	}

	@Test
	public void lockedUnitIsRefusedAndExamAndHtml5UnitsOpenTheBrowser() {
		String account = LocalServer.start().grant("student", 101, 30);
		Activity timetable = open("托福词汇精讲班");
		row(timetable, "词汇基础").performClick();
		AppHost.idle();
		row(timetable, "第二讲 高频词").performClick();
		AppHost.idle();
		// Tapping the locked unit leads to the toast checked below.
		row(timetable, "高频词（下）").performClick();
		AppHost.idle();
		assertEquals("此课程为进阶课程", ShadowToast.getTextOfLatestToast());

		row(timetable, "阶段测试与拓展").performClick();
		AppHost.idle();
		// start, redo and review: each opens the signed-in browser on the page the server named
		int[] buttons = { R.id.btn_start_exam, R.id.btn_redo, R.id.btn_review };
		String[] kinds = { "gettoexam", "getwrongnote", "getexamresult" };
		for (int i = 0; i < buttons.length; i++) {
			row(timetable, "词汇测试一").findViewById(buttons[i]).performClick();
			AppHost.idle();
			Intent browser = shadowOf(timetable).getNextStartedActivity();
			// The browser receives a bundle keyed by its class name plus ".Bundle". The page URL
			// sits under ".Bundle.url" inside that bundle.
			Bundle extras = browser.getBundleExtra(ActivityBrowser.class.getName() + ".Bundle");
			assertTrue(extras.getBoolean("to_web_play_html5"));
			// Only the end of the URL is compared. The target page, URL-encoded, is the last query
			// parameter, so the part before it is not checked.
			assertTrue(extras.getString(ActivityBrowser.class.getName() + ".Bundle.url").endsWith("&url="
					+ URLEncoder.encode("http://mobi.edu-platform.example/product/exam?unit_id=50105&kind=" + kinds[i])));
			// A browser built from the captured intent shows the unit's title in its header.
			Activity page = Robolectric.buildActivity(ActivityBrowser.class, browser).setup().get();
			assertEquals("词汇测试一", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
		}

		// A web-page unit takes the same route. Its target carries the unit, course and record ids
		// and the granted account id.
		row(timetable, "网页版讲座").performClick();
		AppHost.idle();
		Bundle html5 = shadowOf(timetable).getNextStartedActivity().getBundleExtra(ActivityBrowser.class.getName() + ".Bundle");
		assertTrue(html5.getString(ActivityBrowser.class.getName() + ".Bundle.url").endsWith("&url="
				+ URLEncoder.encode("http://m.courses.example/pad/play_video.jsp?unit_id=50108&course_id=1002&record_id=50108&account_id=" + account)));
	}

	@Test
	public void aDownloadFinishingWhileItLoadsAndACourseSelectionReplyAfterTheUserLeftAreBothTaken() {
		LocalServer server = LocalServer.start();
		server.grant("student", 101, 30);
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		AppHost.idle();
		FragmentOnStudyTest.tap(main, "托福词汇精讲班");
		AppHost.idle();
		ActivityController<ActivityTimeTable> timetable;
		// Holding the lock on the server state makes requests that need it wait, so their replies
		// can only arrive after the timetable is stopped. Changing the product list under the same
		// lock makes those replies carry a selectUrl.
		synchronized (server.state()) { // the server answers once the user has left the timetable
			for (Map<String, Object> product : (List<Map<String, Object>>) server.state().get("products"))
				product.put("selectUrl", "http://mobi.service.example/product/choosecourse");
			timetable = Robolectric.buildActivity(ActivityTimeTable.class, shadowOf(main).getNextStartedActivity()).setup();
			IxleriaKnowledgeUpdateLibBean unit = new IxleriaKnowledgeUpdateLibBean();
			unit.setKnowledge_id("50101");
			// A download-finished broadcast for unit 50101 arrives while the timetable is still
			// loading its tree.
			timetable.get().sendBroadcast(new Intent("net.ixleria.koolearndownloadlib.downloadtask")
					.putExtra("state_flag", BROADCASTRESULTLIB.FINISH.value).putExtra("content_flag", unit));
			AppHost.idle();
			// Pause, state save and stop model the user leaving before the reply arrives. The lock
			// is released right after this.
			timetable.pause().saveInstanceState(new Bundle()).stop();
		}
		AppHost.idle();
		// After restarting, the timetable must show the selection dialog from the reply that came
		// in while it was stopped, and its tree as well.
		timetable.start().resume();
		AppHost.idle();
		DialogFragment select = (DialogFragment) timetable.get().getSupportFragmentManager().findFragmentByTag("select");
		assertTrue(select.getDialog().isShowing());
		assertNotNull(row(timetable.get(), "词汇基础"));
	}

	/** From the "my course" tab, as a person would: taps the product and starts the timetable that the tab asks for. */
	private static Activity open(String product) {
		// A fresh main screen on each call, so its next started intent is the timetable launch
		// caused by this tap.
		ActivityMain main = Robolectric.setupActivity(ActivityMain.class);
		AppHost.idle();
		FragmentOnStudyTest.tap(main, product);
		AppHost.idle();
		// Built from the intent the course tab started, so the timetable gets the same extras it
		// would get in the app.
		Activity timetable = Robolectric.buildActivity(ActivityTimeTable.class, shadowOf(main).getNextStartedActivity()).setup().get();
		AppHost.idle();
		return timetable;
	}

	/** The row of the shown course tree that shows this text. */
	private static View row(Activity timetable, String text) {
		// Searches only this timetable's window for a view showing the text. The assertion message
		// names the missing text.
		View found = AppHost.text(timetable.getWindow().getDecorView(), text);
		assertNotNull("no row shows " + text, found);
		// Climbs from the text view to the TreeViewList's direct child, the whole row that takes
		// clicks and holds the row's buttons.
		while (!(found.getParent() instanceof TreeViewList))
			found = (View) found.getParent();
		return found;
	}

}
