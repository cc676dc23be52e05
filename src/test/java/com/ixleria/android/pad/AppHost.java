package com.ixleria.android.pad;

import static org.robolectric.Shadows.shadowOf;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import android.app.Application;
import android.content.ComponentName;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixleria.android.pad.ui.common.ToastFactory;

import net.ixleria.koolearnvideolib.webserver.DownloadNativeSoService;

import server.LocalServer;

/**
 * The parts of the Android host that Robolectric leaves to the test: fresh preferences, the local server up, a bound
 * service connected to the app's own service, and time passing on the main looper while the
 * server answers on other threads.
 */
public class AppHost {

	/**
	 * Call this before building any activity, since earlier tests leave singleton state behind.
	 */
	public static void start() throws Exception {
		// the preferences singleton keeps the Context of the test before
		Field preferences = PreferencesCommons.class.getDeclaredField("mInstance");
		preferences.setAccessible(true);
		preferences.set(null, null);
		// ToastFactory drops toasts for 2 s after one; the message that reopens it does not outlive a test
		Field isShow = ToastFactory.class.getDeclaredField("isShow");
		isShow.setAccessible(true);
		isShow.setBoolean(null, true);
		LocalServer.start();
		Application app = RuntimeEnvironment.getApplication();
		// bindService for this component is answered with the binder of a service created here.
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadNativeSoService.class),
				Robolectric.buildService(DownloadNativeSoService.class).create().get().onBind(null));
	}

	public static void idle() {
		// Each call runs ten rounds: 500 ms of looper time, then 100 ms of real time so server
		// threads can answer. That is about 5 s on the looper and 1 s of wall time.
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** The view with this id that is on the screen (each guide page holds a button of that id). */
	public static View shown(View view, int id) {
		// The search is depth-first, and the first shown match wins.
		if (view.getId() == id && view.isShown())
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = shown(((ViewGroup) view).getChildAt(i), id);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** A finger drawn from right to left across the view. */
	public static void swipeLeft(View view) {
		long t = SystemClock.uptimeMillis();
		// The finger moves from 80% to 20% of the width, with events 50 ms apart.
		float y = view.getHeight() / 2f, from = view.getWidth() * 0.8f, to = view.getWidth() * 0.2f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, to, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, to, y, 0));
		// This lets the settle to the next page finish before the caller goes on.
		AppHost.idle();
	}

	/** The shown TextView with this text. */
	public static View text(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString()))
			return view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = text(((ViewGroup) view).getChildAt(i), text);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
