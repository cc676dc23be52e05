/*
 * Sends POSTs through NetworkManager to the local server and records, with Calls, which
 * JSONInterpret callbacks fire and in what order. setUp() starts the server and initialises the
 * singleton manager with the application's header map, and tearDown() recycles it after each test.
 * post() pumps the main looper while waiting, because the callbacks are delivered there.
 */
package net.ixleria.lib.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import server.LocalServer;

/** Signed POSTs through NetworkManager against the local server, and the callbacks each outcome ends in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NetworkManagerTest {

	private BaseApplication mApp;
	private NetworkManager mManager;

	@Before
	public void setUp() {
		LocalServer.start();
		mApp = (BaseApplication) RuntimeEnvironment.getApplication();
		mManager = NetworkManager.getInstance(mApp);
		mManager.init(mApp.generateHeadMap(), "com.ixleria.android.pad", "");
	}

	@After
	public void tearDown() {
		mManager.recycle();
	}

	@Test
	public void signedPostOverHttpAndHttpsComesBackThroughInterpret() throws Exception {
		for (String scheme : new String[] { "http", "https" }) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("level", "2");
			params.put("category_id", "1");
			Calls calls = post(scheme + "://mobi.app.example/product/get_productcategorylist", params);
			// Success is launchProgress, cancelProgress, then interpret; the message names the
			// scheme and any exception, to show which scheme failed.
			assertEquals(scheme + " " + calls.exception, "[launchProgress, cancelProgress, interpret]", calls.names.toString());
			assertEquals(0, new JSONObject(calls.json).getInt("code"));
		}
	}

	@Test
	public void paramsAreSortedWithAppIdAndSignedWithMd5() throws Exception {
		Map<String, String> params = new HashMap<String, String>();
		params.put("level", "2");
		params.put("category_id", "类");
		ArrayList<NameValuePair> pairs = NetworkManager.getParams(mApp, params, "app");
		assertEquals("[app_id=app, category_id=类, level=2]", pairs.toString());
		// The sign is the MD5 of the sorted name=value pairs joined by &, with the key appended.
		// It is taken over UTF-8 bytes and written as 32 lower-case hex digits, so a multibyte
		// value such as 类 is covered.
		byte[] md5 = MessageDigest.getInstance("MD5").digest("app_id=app&category_id=类&level=2key".getBytes("UTF-8"));
		assertEquals(String.format("%032x", new BigInteger(1, md5)), NetworkManager.generateSign(pairs, "key"));
	}

	@Test
	public void unknownSidEndsInSidInvalid() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("sid", "no-such-sid");
		params.put("status", "1");
		// An sid the server does not know ends in sidInvalid instead of interpret, after the
		// progress pair.
		Calls calls = post("https://mobi.learnsite.example/product/get_user_course", params);
		assertEquals(String.valueOf(calls.exception), "[launchProgress, cancelProgress, sidInvalid]", calls.names.toString());
	}

	@Test
	public void noActiveNetworkEndsInNoNetworkWithNothingSent() {
		// With no active network the manager calls noNetwork at once, with no progress callbacks,
		// so the test needs no waiting through post().
		shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Calls calls = new Calls();
		mManager.asyncPostRequest("http://mobi.app.example/product/get_productcategorylist", new HashMap<String, String>(), null, calls);
		assertEquals("[noNetwork]", calls.names.toString());
	}

	@Test
	public void refusedConnectionEndsInNetworkException() {
		// Port 1 on the loopback refuses the connection, and the NetworkException wraps the
		// underlying cause.
		Calls calls = post("http://127.0.0.1:1/product/get_productcategorylist", new HashMap<String, String>());
		assertEquals("[launchProgress, cancelProgress, networkException]", calls.names.toString());
		assertNotNull(calls.exception.getCause());
	}

	private Calls post(String url, Map<String, String> params) {
		Calls calls = new Calls();
		mManager.asyncPostRequest(url, params, null, calls);
		// Callbacks arrive through the main looper, which Robolectric runs only when idled. The
		// test pumps it every 10 ms until cancelProgress appears or 15 seconds pass.
		long end = System.currentTimeMillis() + 15000;
		while (!calls.names.contains("cancelProgress") && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Failing here means no outcome reached cancelProgress in time; the url tells which
		// request it was.
		assertTrue(url, calls.names.contains("cancelProgress"));
		return calls;
	}

	/** Records the callbacks in the order they fire. */
	private static class Calls implements JSONInterpret {
		final List<String> names = new ArrayList<String>();
		String json;
		NetworkException exception;

		public void launchProgress() { names.add("launchProgress"); }
		public void cancelProgress() { names.add("cancelProgress"); }
		public void interpret(String json) { names.add("interpret"); this.json = json; }
		public void networkException(NetworkException e) { names.add("networkException"); exception = e; }
		public void noNetwork() { names.add("noNetwork"); }
		public void sidInvalid() { names.add("sidInvalid"); }
	}
}
