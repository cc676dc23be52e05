/*
 * Signs a user in by putting a server-issued sid straight into the preferences, then opens
 * ActivitySettings on its feedback fragment. An empty submit only shows a toast. A filled one
 * shows a thank-you toast, adds one record to the server's feedback list and returns to
 * FragmentSetting.
 */
package com.ixleria.android.pad.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import android.widget.EditText;

import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;

import server.LocalServer;

/** Feedback from ActivitySettings is stored on the server and leads back to the settings; empty feedback is refused before sending. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FragmentFeedbackTest {

	@Test
	public void feedbackWithTextIsStoredAndEmptyFeedbackIsRefused() throws Exception {
		AppHost.start();
		LocalServer server = LocalServer.start();
		server.reset();
		// The login dialog is skipped: the sid the server issues for "student" is saved before the
		// activity is built, so its requests go out as that user.
		PreferencesCommons.getInstance(RuntimeEnvironment.getApplication()).saveSid(server.login("student"));
		ActivitySettings activity = Robolectric.buildActivity(ActivitySettings.class).setup().get();
		activity.switchFragment(ActivitySettings.FRAGMENT_ID_FEEDBACK);
		AppHost.idle();

		activity.findViewById(R.id.btn_submit).performClick();
		AppHost.idle();
		assertEquals("您还没有填写意见哦", ShadowToast.getTextOfLatestToast());
		((EditText) activity.findViewById(R.id.edt_feedback)).setText("播放时偶尔卡顿");
		activity.findViewById(R.id.btn_submit).performClick();
		AppHost.idle();
		assertEquals("您的反馈已提交，非常感谢！", ShadowToast.getTextOfLatestToast());
		List<?> feedback = (List<?>) server.state().get("feedback");
		// A single entry also shows that the empty submit sent nothing; its userId is the one the
		// server ties to the student sid.
		assertEquals("[{userId=10001, errorDescription=播放时偶尔卡顿}]", feedback.toString());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof FragmentSetting);
	}
}
