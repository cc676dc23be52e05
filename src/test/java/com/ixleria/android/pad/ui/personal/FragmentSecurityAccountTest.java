/*
 * Drives the personal centre through the Personal helpers against the local server. It signs in as
 * student and opens the security pane, then replaces the bound mobile using the verification code
 * the server issued for the new number. Finally it checks that the new number shows both in that
 * pane and on the personal info entry.
 */
package com.ixleria.android.pad.ui.personal;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.ixleria.android.pad.AppHost;
import com.ixleria.android.pad.R;
import com.ixleria.android.pad.ui.main.ActivityMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import server.LocalServer;

/** The security pane shows the bound mobile; binding a new one with the server's code changes it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class FragmentSecurityAccountTest {

	@Test
	public void bindsANewMobileWithTheVerificationCode() throws Exception {
		ActivityMain main = Personal.start();
		Personal.login(main, "student", "123456");
		Personal.open(main, R.id.layout_security_acount);
		assertEquals("13800000001", Personal.text(main, R.id.security_tv_mobile));

		main.findViewById(R.id.security_btn_change_mobile).performClick();
		AppHost.idle();
		((TextView) main.findViewById(R.id.input_mobile_edit)).setText("13900000009");
		// The code request has to reach the server before the code is read back from LocalServer
		// for the same number.
		main.findViewById(R.id.btn_register_get_verifycode).performClick();
		AppHost.idle();
		((TextView) main.findViewById(R.id.input_verify_code_edit)).setText(LocalServer.start().code("13900000009"));
		main.findViewById(R.id.btn_change_bind_mobile).performClick();
		AppHost.idle();

		assertEquals("13900000009", Personal.text(main, R.id.security_tv_mobile));
		// The personal info entry must show the new number as well, not only the security pane.
		main.findViewById(R.id.layout_person).performClick();
		AppHost.idle();
		assertEquals("13900000009", Personal.text(main, R.id.mobile_text));
	}
}
