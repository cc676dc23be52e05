/*
 * Inflates the video library's control bar through its R constants. It checks that the ids find
 * views of the expected types and that the layout constant resolves to its own entry name. A
 * hand-written id that no longer matches the built resource table would fail here.
 */
package net.ixleria.koolearnvideolib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

/** The hand-written library R ids are the ids of the built resource table. */
@RunWith(RobolectricTestRunner.class)
public class VideoLibLayoutTest {

	@Test
	public void controlBarInflatesThroughItsHandWrittenIds() {
		View control = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.controler_video_lib, null);
		assertTrue(control.findViewById(R.id.control_play_btn) instanceof ImageView);
		assertTrue(control.findViewById(R.id.seekbar) instanceof SeekBar);
		assertEquals("controler_video_lib",
				RuntimeEnvironment.getApplication().getResources().getResourceEntryName(R.layout.controler_video_lib));
	}
}
