// Stand-in for the old (2.x) libVLC Android API's event dispatcher (org.videolan.libvlc.EventHandler).
// Each event goes to every registered Handler as a Message whose data holds the int "event".
package org.videolan.libvlc;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

public class EventHandler {

	public static final int MediaParsedChanged = 3;
	public static final int MediaPlayerPlaying = 0x104;
	public static final int MediaPlayerPaused = 0x105;
	public static final int MediaPlayerStopped = 0x106;
	public static final int MediaPlayerEndReached = 0x109;
	public static final int HardwareAccelerationError = 0x3000;

	private static EventHandler sInstance;

	private final ArrayList<Handler> mEventHandlers = new ArrayList<>();

	public static synchronized EventHandler getInstance() {
		if (sInstance == null) {
			sInstance = new EventHandler();
		}
		return sInstance;
	}

	public synchronized void addHandler(Handler handler) {
		if (!mEventHandlers.contains(handler)) {
			mEventHandlers.add(handler);
		}
	}

	public synchronized void removeHandler(Handler handler) {
		mEventHandlers.remove(handler);
	}

	public synchronized void callback(int event, Bundle b) {
		b.putInt("event", event);
		for (Handler handler : mEventHandlers) {
			Message msg = Message.obtain();
			msg.setData(b);
			handler.sendMessage(msg);
		}
	}
}
