/*
 * Opens the open-platform page of the login activity, chooses Sina, and expects the
 * authorisation-failed toast with no sid saved and the activity still open. No server is started
 * here; only AppHost.start runs before the test.
 */
package com.ixleria.android.pad.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Choosing a platform ends, through the sign-in stand-in, in "授权失败" and no login. */
@RunWith(RobolectricTestRunner.class)
public class FragmentOpenPlatformTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@Test
	public void choosingSinaFailsWithoutLogin() {
		ActivityLoginAndReg activity = Robolectric.buildActivity(ActivityLoginAndReg.class).setup().get();
		// Switches straight to the open-platform fragment, with zoom animations, and idles the
		// main looper so that its views exist before the click.
		activity.switchFragment(ActivityLoginAndReg.FRAGMENT_ID_OPENPLATFORM, R.anim.zoom_in, R.anim.zoom_out);
		shadowOf(Looper.getMainLooper()).idle();

		activity.findViewById(R.id.open_platform_btn_sina).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// A failed authorisation must save no sid and must not finish the activity.
		assertEquals("授权失败", ShadowToast.getTextOfLatestToast());
		assertEquals("", PreferencesCommons.getInstance(activity).getSid());
		assertFalse(activity.isFinishing());
	}
}
