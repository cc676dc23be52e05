/*
 * Sets two devices on the first server user, signs that user in through saved preferences and a
 * local account row, then turns on the bind-device switch in ActivityPersonal. The test expects
 * the limit toast and an unchanged device list on the server.
 */
package com.ixleria.android.pad.ui.personal;

import static org.junit.Assert.assertEquals;

import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.BeanAccount;
import com.ixleria.android.pad.bean.BeanUser;
import com.ixleria.android.pad.database.DBTaskAccount;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.ui.widget.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.LocalServer;

/** With two other devices bound on the server, binding this one is refused with the code's message. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPersonalTest {

	@Test
	@SuppressWarnings("unchecked")
	public void thirdDeviceIsRefused() throws Exception {
		AppHost.start();
		LocalServer server = LocalServer.start();
		server.reset();
		List<Object> devices;
		synchronized (server.state()) {
			// The first user in the reset data is the student with id "10001".
			Map<String, Object> student = ((List<Map<String, Object>>) server.state().get("users")).get(0);
			// A mutable list is stored so the server could append to it; the final check shows it
			// was not changed.
			devices = new ArrayList<Object>(Arrays.asList("pad-a", "pad-b"));
			student.put("devices", devices);
		}
		// signed in as ActivitySettings' login does
		PreferencesCommons prefs = PreferencesCommons.getInstance(RuntimeEnvironment.getApplication());
		prefs.saveSid(server.login("student"));
		prefs.saveUserId("10001");
		BeanUser user = new BeanUser();
		user.setUserId("10001");
		user.setUserName("student");
		BeanAccount account = new BeanAccount();
		account.setUserId("10001");
		account.setUser(user);
		// The local account row gives the activity the user it shows; sid and user id alone are
		// saved in the preferences.
		DBTaskAccount.addOrUpdateAccount(account);

		ActivityPersonal activity = Robolectric.buildActivity(ActivityPersonal.class).setup().get();
		AppHost.idle();
		SlipButton bind = (SlipButton) activity.findViewById(R.id.btn_bind_device);
		bind.performClick();
		AppHost.idle();

		assertEquals("您的账号绑定的设备数超过限制数量，请解绑其他设备", ShadowToast.getTextOfLatestToast());
		// The list still holds only the two earlier devices, so the refused bind added nothing.
		assertEquals("[pad-a, pad-b]", devices.toString());
	}
}
