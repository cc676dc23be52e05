/*
 * Checks how PreferencesCommons stores the user id, using Robolectric's SharedPreferences. After
 * the singleton is cleared, a new instance reads an empty id. saveUserId writes to PrefsCommons a
 * value that differs from the plain id and decrypts back with the DES helper, and also writes the
 * plain id as sid in downloadrootdirect. cleanUserId empties the id again.
 */
package com.ixleria.android.pad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixleria.android.pad.tools.DESEncryptionAndDecryptionUtil;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user id is stored DES-encrypted and read back; nothing stored reads as "". */
@RunWith(RobolectricTestRunner.class)
public class PreferencesCommonsTest {

	@Test
	public void userIdIsStoredEncryptedAndReadBack() throws Exception {
		// The singleton keeps the first Context it was given: start from this test's application.
		Field instance = PreferencesCommons.class.getDeclaredField("mInstance");
		instance.setAccessible(true);
		// Without this reset, an instance built on an earlier test's application would read that
		// test's stores.
		instance.set(null, null);
		Context context = RuntimeEnvironment.getApplication();
		PreferencesCommons prefs = PreferencesCommons.getInstance(context);
		assertEquals("", prefs.getUserId());

		prefs.saveUserId("10086");
		String stored = context.getSharedPreferences("PrefsCommons", Context.MODE_PRIVATE).getString("user_id", "");
		// Reading the raw value checks that the plain id never lands under user_id.
		assertNotEquals("10086", stored);
		assertEquals("10086", new DESEncryptionAndDecryptionUtil("ixleria_pad").decrypt(stored));
		assertEquals("10086", prefs.getUserId());
		SharedPreferences download = context.getSharedPreferences("downloadrootdirect", Context.MODE_PRIVATE);
		// The second store gets the id unencrypted, and the test expects it there too.
		assertEquals("10086", download.getString("sid", ""));

		prefs.cleanUserId();
		assertEquals("", prefs.getUserId());
	}
}
