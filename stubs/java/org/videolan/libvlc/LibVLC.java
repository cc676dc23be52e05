// Stand-in for the old (2.x) libVLC Android API's player (org.videolan.libvlc.LibVLC), which no registry serves.
// It decodes nothing and draws nothing: it holds the media it is given and reports parsed, playing,
// paused, stopped and end reached through EventHandler. Times are in milliseconds; the time advances
// with real time (times the rate) while playing, and the length is read from the media's metadata
// when it can be (0 when unknown, and then the end is never reached). Calls come on the main thread.
package org.videolan.libvlc;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.util.HashMap;

public class LibVLC {

	private static LibVLC sInstance;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private String mMrl;
	/** Counts the media loaded, so that a length read for an earlier one is dropped. */
	private int mSession;
	private long mLength;
	private long mTime;
	private long mPlayingSince;
	private boolean mPlaying;
	private float mRate = 1f;

	private final Runnable mEndCheck = new Runnable() {
		@Override
		public void run() {
			if (mPlaying && mLength > 0 && getTime() >= mLength) {
				mTime = mLength;
				mPlaying = false;
				event(EventHandler.MediaPlayerEndReached);
			}
		}
	};

	public static synchronized LibVLC getInstance() throws LibVlcException {
		if (sInstance == null) {
			sInstance = new LibVLC();
		}
		return sInstance;
	}

	/** Restarts the player after its settings changed, which stops what it plays. */
	public static synchronized void restart(Context context) {
		if (sInstance != null) {
			sInstance.stop();
		}
	}

	public static String PathToURI(String path) {
		return path.contains("://") ? path : Uri.fromFile(new File(path)).toString();
	}

	public void destroy() {
		stop();
		synchronized (LibVLC.class) {
			if (sInstance == this) {
				sInstance = null;
			}
		}
	}

	// Video output and decoder settings: with nothing decoded or drawn, there is nothing to set.

	public void eventVideoPlayerActivityCreated(boolean created) {
	}

	public void attachSurface(Surface surface, IVideoPlayer player) {
	}

	public void detachSurface() {
	}

	public void setHardwareAcceleration(int hardwareAcceleration) {
	}

	public void setSubtitlesEncoding(String encoding) {
	}

	public void setAout(int aout) {
	}

	public void setTimeStretching(boolean timeStretching) {
	}

	public void setVerboseMode(boolean verboseMode) {
	}

	public void setVout(int vout) {
	}

	void playMRL(String mrl) {
		stop();
		mMrl = mrl;
		mLength = 0;
		final int session = ++mSession;
		new Thread(new Runnable() {
			@Override
			public void run() {
				final long length = readLengthMs(mrl);
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (session != mSession) {
							return;
						}
						mLength = length;
						event(EventHandler.MediaParsedChanged);
						play();
					}
				});
			}
		}).start();
	}

	public void play() {
		if (mMrl == null || mPlaying) {
			return;
		}
		if (mLength > 0 && mTime >= mLength) {
			mTime = 0;
		}
		mPlaying = true;
		mPlayingSince = SystemClock.uptimeMillis();
		event(EventHandler.MediaPlayerPlaying);
		scheduleEndCheck();
	}

	public void pause() {
		if (mPlaying) {
			mTime = getTime();
			mPlaying = false;
			mHandler.removeCallbacks(mEndCheck);
			event(EventHandler.MediaPlayerPaused);
		}
	}

	public void stop() {
		mHandler.removeCallbacks(mEndCheck);
		mSession++;
		mTime = 0;
		if (mPlaying) {
			mPlaying = false;
			event(EventHandler.MediaPlayerStopped);
		}
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public long getTime() {
		long time = mTime;
		if (mPlaying) {
			time += (long) ((SystemClock.uptimeMillis() - mPlayingSince) * mRate);
		}
		return mLength > 0 ? Math.min(time, mLength) : time;
	}

	public long getLength() {
		return mLength;
	}

	public void setTime(long time) {
		mTime = mLength > 0 ? Math.min(Math.max(0, time), mLength) : Math.max(0, time);
		mPlayingSince = SystemClock.uptimeMillis();
		scheduleEndCheck();
	}

	public void setRate(float rate) {
		mTime = getTime();
		mPlayingSince = SystemClock.uptimeMillis();
		mRate = rate;
		scheduleEndCheck();
	}

	private void scheduleEndCheck() {
		mHandler.removeCallbacks(mEndCheck);
		if (mPlaying && mLength > 0) {
			mHandler.postDelayed(mEndCheck, (long) Math.ceil((mLength - getTime()) / mRate));
		}
	}

	private static void event(int event) {
		EventHandler.getInstance().callback(event, new Bundle());
	}

	/** The length in milliseconds from the media's metadata, or 0 when it cannot be read. */
	private static long readLengthMs(String mrl) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (mrl.startsWith("file://")) {
				retriever.setDataSource(Uri.parse(mrl).getPath());
			} else {
				retriever.setDataSource(mrl, new HashMap<String, String>());
			}
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? 0 : Long.parseLong(ms);
		} catch (RuntimeException e) {
			return 0;
		} finally {
			try {
				retriever.release();
			} catch (Exception e) {
				// nothing more to free
			}
		}
	}
}
