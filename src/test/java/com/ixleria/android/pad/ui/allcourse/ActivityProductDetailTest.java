/*
 * Drives ActivityProductDetail in Robolectric against LocalServer. open() builds the product
 * extra, the test clicks the favourite icon, and it reads the outcome from the latest toast and
 * from the server's in-memory state. The logged-in case stores a session from the server's login
 * for student together with a user id; the logged-out case clears the session and expects a toast
 * and a started login screen.
 */
package com.ixleria.android.pad.ui.allcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.ProductNew;
import com.ixleria.android.pad.ui.login.ActivityLoginAndReg;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

/** The product page adds the product to the user's favourites on the server and removes it; logged out, it asks for login. */
@RunWith(RobolectricTestRunner.class)
public class ActivityProductDetailTest {

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		LocalServer.start().reset();
	}

	@Test
	public void favouriteIsAddedAndRemovedOnTheServer() {
		PreferencesCommons prefs = PreferencesCommons.getInstance(RuntimeEnvironment.getApplication());
		// The session comes from LocalServer's login for student, the same user whose favourites
		// list favourites() reads back.
		prefs.saveSid(LocalServer.start().login("student"));
		prefs.saveUserId("10001");
		ActivityProductDetail activity = open();
		View fav = activity.findViewById(R.id.iv_on_fav);

		fav.performClick();
		AppHost.idle();
		// 101 is the product id that open() puts in the extra; the server keeps it as a Long, so
		// the check uses 101L.
		assertTrue(favourites().contains(101L));
		assertEquals("添加收藏成功", ShadowToast.getTextOfLatestToast());

		// A second click on the same icon toggles the favourite off again.
		fav.performClick();
		AppHost.idle();
		assertFalse(favourites().contains(101L));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void loggedOutUserIsAskedToLogIn() {
		PreferencesCommons.getInstance(RuntimeEnvironment.getApplication()).cleanSid();
		ActivityProductDetail activity = open();

		activity.findViewById(R.id.iv_on_fav).performClick();

		assertEquals("需要登录后才能收藏", ShadowToast.getTextOfLatestToast());
		// The login screen is only recorded as started, not launched, so its class is read from
		// the next started intent.
		assertEquals(ActivityLoginAndReg.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	private static ActivityProductDetail open() {
		ProductNew product = new ProductNew();
		product.setProductId("101");
		product.setVersionId("1");
		product.setName("托福词汇精讲班");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityProductDetail.class);
		// Only the product id, version id and name are set; id 101 is the one the favourite
		// assertions look for.
		intent.putExtra("com.ixleria.android.pad.ui.allcourse.ActivityProductDetail.Product", product);
		ActivityProductDetail activity = Robolectric.buildActivity(ActivityProductDetail.class, intent).setup().get();
		AppHost.idle();
		return activity;
	}

	@SuppressWarnings("unchecked")
	private static List<Object> favourites() {
		Map<String, Object> state = LocalServer.start().state();
		// Reads the state while holding its lock, because the server changes the same map on its
		// own request threads.
		synchronized (state) {
			for (Map<String, Object> user : (List<Map<String, Object>>) state.get("users"))
				if ("student".equals(user.get("userName")))
					return (List<Object>) user.get("favourites");
		}
		// Returns null when the seed has no student user, and the caller's contains then throws.
		return null;
	}
}
