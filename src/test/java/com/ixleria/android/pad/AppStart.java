package com.ixleria.android.pad;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import org.robolectric.shadows.ShadowInstrumentation;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.ixleria.android.pad.ui.main.ActivitySplash;

/**
 * The start: the Android host's part, done by Robolectric (with AppHost). It launches the app from its launcher
 * ActivitySplash with the local server up, follows each screen the app starts, prints it and saves
 * what it draws as target/start/N-Screen.png. On the first-run guide it swipes through the pages
 * and taps the last page's button, as a person would.
 * Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land-mdpi")
public class AppStart {

	private int mShot;

	@Test
	public void start() throws Exception {
		AppHost.start();
		Activity screen = Robolectric.buildActivity(ActivitySplash.class).setup().get();
		// The loop ends when a screen starts no further activity.
		while (screen != null) {
			AppHost.idle();
			show(screen);
			if (screen.getClass().getSimpleName().equals("ActivityHelp")) {
				View flow = screen.findViewById(R.id.view_flow_help);
				// After three swipes the page holding btn_goto_main must be shown. Otherwise
				// shown() returns null and performClick throws NullPointerException.
				for (int i = 0; i < 3; i++) {
					AppHost.swipeLeft(flow);
				}
				show(screen);
				AppHost.shown(screen.getWindow().getDecorView(), R.id.btn_goto_main).performClick();
			}
			Intent next = shadowOf(screen).getNextStartedActivity();
			// The next screen is built from the started Intent, so it gets that Intent's extras.
			screen = next == null ? null : (Activity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		}
	}

	private void show(Activity screen) throws Exception {
		Bitmap bitmap;
		try {
			// every window, dialogs included
			bitmap = ShadowInstrumentation.getInstrumentation().getUiAutomation().takeScreenshot();
		} catch (Throwable onlyOneWindow) {
			View decor = screen.getWindow().getDecorView();
			// Each side is at least 1, because createBitmap rejects a zero size before layout.
			bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
			decor.draw(new Canvas(bitmap));
		}
		File dir = new File("target/start");
		dir.mkdirs();
		// N counts shots across the run, so the files sort in the order the screens appeared.
		File png = new File(dir, (++mShot) + "-" + screen.getClass().getSimpleName() + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen: " + screen.getClass().getName() + " -> " + png);
	}
}
