package net.ixleria.messagecollectlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ixleria.android.pad.BuildConfig;
import com.ixleria.android.pad.IxleriaApp;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.ixleria.lib.net.BaseApplication;
import net.ixleria.lib.net.Utils.CommonUtil;
import net.ixleria.messagecollectlib.bean.ErrorBean;
import net.ixleria.messagecollectlib.db.MessageCollectLibService;
import net.ixleria.messagecollectlib.error.ErrorMessageCollectLib;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import server.LocalServer;

/** In release mode the collector uploads the stored errors and marks them sent; a refused upload leaves them unsent. */
@SuppressWarnings("unchecked")
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi", application = ErrorCollectTest.Restarted.class)
public class ErrorCollectTest {

	/** The app started again after a run whose error is still unsent in messagecollectlib.db. */
	public static class Restarted extends IxleriaApp {
		@Override
		public void onCreate() {
			// The local server is started first so the start-up upload has a server to reach.
			LocalServer.start();
			// The error is saved before super.onCreate(), so the start-up collector finds it
			// unsent.
			MessageCollectLibService.getInstance(this).SaveError(error("-1001", "E/AndroidRuntime: FATAL EXCEPTION: main"),
					CommonUtil.getCurVersion(this));
			super.onCreate();
		}
	}

	@Test
	public void storedErrorIsUploadedAndRefusedOneStaysUnsent() throws Exception {
		Restarted app = (Restarted) RuntimeEnvironment.getApplication();
		MessageCollectLibService db = MessageCollectLibService.getInstance(app);
		String version = BaseApplication.mVersion;
		List<Object> uploaded = (List<Object>) LocalServer.start().state().get("errors");
		collected();
		// BuildConfig.DEBUG is false: the start uploaded it with the app id and marked it sent
		assertNull(db.querySendErrorList(version));
		assertEquals(1, uploaded.size());
		Map<String, Object> sent = (Map<String, Object>) uploaded.get(0);
		assertEquals(BuildConfig.APPLICATION_ID, sent.get("app_id"));
		assertTrue(sent.get("errorDescription").toString().contains("\"error_code\":\"-1001\""));

		// a collector whose app id was never set: the server refuses, the error stays for the next run
		db.SaveError(error("-1002", "E/AndroidRuntime: java.lang.NullPointerException"), version);
		// The last argument is the empty app id the server refuses.
		new ErrorMessageCollectLib(app, false, new HashMap<>(Collections.singletonMap("version", version)), "").execute();
		collected();
		assertEquals("-1002", db.querySendErrorList(version).get(0).getmTitleCode());
		// The refused error was not added to the server's list.
		assertEquals(1, uploaded.size());
	}

	private static List<ErrorBean> error(String code, String text) {
		ErrorBean e = new ErrorBean();
		e.setmTitleCode(code);
		e.setmDescription(text);
		return Collections.singletonList(e);
	}

	/** Waits for the collectors' threads. */
	private static void collected() throws InterruptedException {
		// Joins every live thread whose class name starts with ErrorMessageCollectLib's, which
		// takes in its nested and anonymous classes. Each join waits at most 30 s, and a thread
		// already ended returns at once.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getClass().getName().startsWith(ErrorMessageCollectLib.class.getName()))
				t.join(30000);
	}
}
