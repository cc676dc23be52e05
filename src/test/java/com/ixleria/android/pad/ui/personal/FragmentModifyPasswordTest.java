/*
 * Changes the password from the personal pane of the main activity using the test helper Personal.
 * A wrong current password shows the error text and keeps the session; the right one ends the
 * session, after which the old password no longer logs in and the new one does.
 */
package com.ixleria.android.pad.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.TextView;

import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.PreferencesCommons;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.main.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A wrong current password is refused; the right one changes it, logs out, and the new one logs in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FragmentModifyPasswordTest {

	@Test
	public void changesThePasswordAndLogsInAgainWithTheNewOne() throws Exception {
		ActivityMain main = Personal.start();
		Personal.login(main, "student", "123456");
		Personal.open(main, R.id.layout_change_pwd);
		PreferencesCommons prefs = PreferencesCommons.getInstance(main);

		change(main, "000000", "654321");
		assertEquals("当前密码输入错误，请重新输入", Personal.text(main, R.id.modify_pwd_error_text));
		// A refused change leaves the session in place.
		assertFalse(prefs.getSid().isEmpty());

		change(main, "123456", "654321");
		// A successful change clears the sid; the next login with the old password leaves it
		// empty, and only the new password saves one again.
		assertEquals("", prefs.getSid());
		Personal.login(main, "student", "123456");
		assertEquals("", prefs.getSid());
		Personal.login(main, "student", "654321");
		assertFalse(prefs.getSid().isEmpty());
	}

	/**
	 * Puts the new password into both the new and the repeat fields, so only the current password
	 * decides the result; idles after submitting.
	 */
	private static void change(ActivityMain main, String old, String password) {
		((TextView) main.findViewById(R.id.modify_pwd_curr_pwd_edit)).setText(old);
		((TextView) main.findViewById(R.id.modify_pwd_new_pwd_edit)).setText(password);
		((TextView) main.findViewById(R.id.modify_pwd_new_repeat_pwd_edit)).setText(password);
		main.findViewById(R.id.btn_modify_pass_submit).performClick();
		AppHost.idle();
	}
}
