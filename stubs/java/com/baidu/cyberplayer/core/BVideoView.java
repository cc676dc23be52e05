// Stand-in for the Baidu CyberPlayer SDK's video view (com.baidu.cyberplayer.core.BVideoView), which no registry serves.
// It decodes nothing and draws nothing: it holds the path it is given and reports, through the
// listeners, preparing (buffering), prepared, playing, paused, position and completion. Times are
// in seconds as in the SDK; the position advances with real time while playing, and the duration
// is read from the media's metadata when it can be (0 when unknown, and then no completion comes).
// The listeners are called on the player's own thread, and stopPlayback() ends a prepared media with
// onCompletion(), which the callers wait for; a media still preparing is dropped without a callback.
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public class BVideoView extends View {

	public static final int DECODE_SW = 1;
	public static final int MEDIA_INFO_BUFFERING_START = 701;
	public static final int MEDIA_INFO_BUFFERING_END = 702;

	public interface OnPreparedListener {
		void onPrepared();
	}

	public interface OnCompletionListener {
		void onCompletion();
	}

	public interface OnErrorListener {
		boolean onError(int what, int extra);
	}

	public interface OnInfoListener {
		boolean onInfo(int what, int extra);
	}

	public interface OnPlayingBufferCacheListener {
		void onPlayingBufferCache(int percent);
	}

	public interface OnNetworkSpeedListener {
		void onNetworkSpeedUpdate(int speed);
	}

	private static final int IDLE = 0, PREPARING = 1, PLAYING = 2, PAUSED = 3;

	private static Handler sPlayerHandler;

	private OnPreparedListener mOnPreparedListener;
	private OnCompletionListener mOnCompletionListener;
	private OnErrorListener mOnErrorListener;
	private OnInfoListener mOnInfoListener;
	private OnPlayingBufferCacheListener mOnPlayingBufferCacheListener;
	private OnNetworkSpeedListener mOnNetworkSpeedListener;

	private String mPath;
	private int mState = IDLE;
	/** Counts the media started, so that work queued for an earlier one is dropped. */
	private int mSession;
	private int mDuration;
	private long mPositionMs;
	private long mPlayingSince;

	private final Runnable mEndCheck = new Runnable() {
		@Override
		public void run() {
			OnCompletionListener listener;
			synchronized (BVideoView.this) {
				if (mState != PLAYING || mDuration <= 0 || currentMs() < mDuration * 1000L) {
					return;
				}
				mState = IDLE;
				mPositionMs = mDuration * 1000L;
				listener = mOnCompletionListener;
			}
			if (listener != null) {
				listener.onCompletion();
			}
		}
	};

	public BVideoView(Context context) {
		super(context);
	}

	public BVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** The SDK's licence keys; the stand-in player keeps none (the licence server stand-in refuses them). */
	public static void setAKSK(String ak, String sk) {
	}

	private static synchronized Handler playerHandler() {
		if (sPlayerHandler == null) {
			HandlerThread thread = new HandlerThread("BVideoView");
			thread.start();
			sPlayerHandler = new Handler(thread.getLooper());
		}
		return sPlayerHandler;
	}

	/** Software or hardware decoding; without decoding there is nothing to choose. */
	public void setDecodeMode(int mode) {
	}

	/** The SDK's own buffering overlay; the stand-in draws none. */
	public void showCacheInfo(boolean show) {
	}

	public void setOnPreparedListener(OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnCompletionListener(OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnErrorListener(OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnInfoListener(OnInfoListener l) {
		mOnInfoListener = l;
	}

	public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener l) {
		mOnPlayingBufferCacheListener = l;
	}

	public void setOnNetworkSpeedListener(OnNetworkSpeedListener l) {
		mOnNetworkSpeedListener = l;
	}

	public synchronized void setVideoPath(String path) {
		mPath = path;
		mPositionMs = 0;
	}

	/** Prepares the media set by setVideoPath() and plays it from the position set by seekTo(). */
	public void start() {
		final int session;
		final String path;
		synchronized (this) {
			if (mState == PAUSED) {
				resume();
				return;
			}
			if (mState != IDLE || mPath == null) {
				return;
			}
			mState = PREPARING;
			mDuration = 0;
			session = ++mSession;
			path = mPath;
		}
		playerHandler().post(new Runnable() {
			@Override
			public void run() {
				OnInfoListener info = mOnInfoListener;
				if (info != null) {
					info.onInfo(MEDIA_INFO_BUFFERING_START, 0);
				}
				int duration = readDurationSeconds(path);
				synchronized (BVideoView.this) {
					if (session != mSession || mState != PREPARING) {
						return;
					}
					mDuration = duration;
					mState = PLAYING;
					mPlayingSince = SystemClock.uptimeMillis();
				}
				if (info != null) {
					info.onInfo(MEDIA_INFO_BUFFERING_END, 0);
				}
				OnPreparedListener prepared = mOnPreparedListener;
				if (prepared != null) {
					prepared.onPrepared();
				}
				scheduleEndCheck();
			}
		});
	}

	public synchronized void pause() {
		if (mState == PLAYING) {
			mPositionMs = currentMs();
			mState = PAUSED;
			playerHandler().removeCallbacks(mEndCheck);
		}
	}

	public synchronized void resume() {
		if (mState == PAUSED) {
			mState = PLAYING;
			mPlayingSince = SystemClock.uptimeMillis();
			scheduleEndCheck();
		}
	}

	/** Seconds; before start() it sets where playback will begin. */
	public synchronized void seekTo(int seconds) {
		long ms = Math.max(0, seconds) * 1000L;
		if (mDuration > 0) {
			ms = Math.min(ms, mDuration * 1000L);
		}
		mPositionMs = ms;
		mPlayingSince = SystemClock.uptimeMillis();
		if (mState == PLAYING) {
			scheduleEndCheck();
		}
	}

	public void stopPlayback() {
		boolean wasPrepared;
		synchronized (this) {
			wasPrepared = mState == PLAYING || mState == PAUSED;
			mState = IDLE;
			mSession++;
			mPositionMs = 0;
			mDuration = 0;
			playerHandler().removeCallbacks(mEndCheck);
		}
		if (!wasPrepared) {
			return;
		}
		playerHandler().post(new Runnable() {
			@Override
			public void run() {
				OnCompletionListener listener = mOnCompletionListener;
				if (listener != null) {
					listener.onCompletion();
				}
			}
		});
	}

	public synchronized boolean isPlaying() {
		return mState == PLAYING;
	}

	public synchronized int getDuration() {
		return mDuration;
	}

	public synchronized int getCurrentPosition() {
		return (int) (currentMs() / 1000);
	}

	private long currentMs() {
		long ms = mPositionMs;
		if (mState == PLAYING) {
			ms += SystemClock.uptimeMillis() - mPlayingSince;
		}
		return mDuration > 0 ? Math.min(ms, mDuration * 1000L) : ms;
	}

	private synchronized void scheduleEndCheck() {
		playerHandler().removeCallbacks(mEndCheck);
		if (mState == PLAYING && mDuration > 0) {
			playerHandler().postDelayed(mEndCheck, Math.max(0, mDuration * 1000L - currentMs()));
		}
	}

	/** The duration in whole seconds from the media's metadata, or 0 when it cannot be read. */
	private static int readDurationSeconds(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			if (path.contains("://")) {
				retriever.setDataSource(path, new HashMap<String, String>());
			} else {
				retriever.setDataSource(path);
			}
			String ms = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			return ms == null ? 0 : (int) (Long.parseLong(ms) / 1000);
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
