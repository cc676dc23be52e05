/*
 * Calls made before the media is prepared are recorded in mStartWhenPrepared and
 * mSeekWhenPrepared, and the prepared callback applies them in order: report the size, seek, then
 * start. Direct calls to the player are gated by isInPlaybackState, which requires both a player
 * and mIsPrepared. openVideo always releases the previous player before creating a new one, and
 * release clears mIsPrepared, so each player is prepared afresh.
 */
package net.ixleria.koolearnvideolib;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

/**
 * 系统解码播放器: a SurfaceView that plays through android.media.MediaPlayer. Times are in ms.
 * setVideoPath() opens the media and it starts as soon as it is prepared; the surface is attached
 * when it exists, and a destroyed surface releases the player, which reopens at the same position
 * when the surface comes back.
 */
public class IxleriaVideoView extends SurfaceView {

	private static final String TAG = "IxleriaVideoView";

	/** 视频尺寸已知时回调, the activity then rescales the view. */
	public interface MySizeChangeLinstener {
		public void onVideoSizeKnown();
	}

	/** 播放/暂停状态变化回调 */
	public interface MyControlChangeLinstener {
		public void setChangeView(boolean isPlay);
	}

	protected Context mContext;
	protected Uri mUri;
	protected SurfaceHolder mSurfaceHolder = null;
	/**
	 * One player per openVideo; null after release.
	 */
	MediaPlayer mMediaPlayer = null;
	protected MyControlChangeLinstener myControlChangeLinstener;
	private MySizeChangeLinstener mMySizeChangeLinstener;

	/**
	 * True from onPrepared until release or an error.
	 */
	private boolean mIsPrepared;
	/**
	 * Whether to play once prepared; pause() also reports it as the new play state.
	 */
	private boolean mStartWhenPrepared;
	/**
	 * Milliseconds to seek to once prepared; 0 means no seek.
	 */
	private int mSeekWhenPrepared;
	private int mVideoWidth;
	private int mVideoHeight;

	/**
	 * The completion and buffering listeners are handed straight to the player in openVideo, so
	 * they take effect only if set before the media is opened; the prepared and error listeners
	 * are read when their callbacks fire.
	 */
	private MediaPlayer.OnCompletionListener mOnCompletionListener;
	private MediaPlayer.OnPreparedListener mOnPreparedListener;
	private MediaPlayer.OnErrorListener mOnErrorListener;
	private MediaPlayer.OnBufferingUpdateListener mOnBufferingUpdateListener;

	public IxleriaVideoView(Context context) {
		super(context);
		initVideoView(context);
	}

	public IxleriaVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initVideoView(context);
	}

	public IxleriaVideoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initVideoView(context);
	}

	private void initVideoView(Context context) {
		mContext = context;
		// The surface callback attaches the display, or releases the player when the surface goes
		// away.
		getHolder().addCallback(mSHCallback);
		setFocusable(true);
		setFocusableInTouchMode(true);
		requestFocus();
	}

	public void setMySizeChangeLinstener(MySizeChangeLinstener l) {
		mMySizeChangeLinstener = l;
	}

	public void setMyControlChangeLinstener(MyControlChangeLinstener l) {
		myControlChangeLinstener = l;
	}

	public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
		mOnCompletionListener = l;
	}

	public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		mOnPreparedListener = l;
	}

	public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		mOnErrorListener = l;
	}

	public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener l) {
		mOnBufferingUpdateListener = l;
	}

	/** 设置播放地址(网络地址或本地路径)并开始准备播放 */
	public void setVideoPath(String path) {
		mUri = Uri.parse(path);
		// A new path always starts from the beginning and plays as soon as it is prepared.
		mSeekWhenPrepared = 0;
		mStartWhenPrepared = true;
		openVideo();
		requestLayout();
		invalidate();
	}

	/** 改变播放区域大小 */
	public void setVideoScale(int width, int height) {
		ViewGroup.LayoutParams lp = getLayoutParams();
		lp.width = width;
		lp.height = height;
		setLayoutParams(lp);
	}

	public int getVideoWidth() {
		return mVideoWidth;
	}

	public int getVideoHeight() {
		return mVideoHeight;
	}

	protected void openVideo() {
		if (mUri == null) {
			return;
		}
		release();
		try {
			mMediaPlayer = new MediaPlayer();
			mMediaPlayer.setOnPreparedListener(mPreparedListener);
			mMediaPlayer.setOnVideoSizeChangedListener(mSizeChangedListener);
			mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
			mMediaPlayer.setOnErrorListener(mErrorListener);
			mMediaPlayer.setOnBufferingUpdateListener(mOnBufferingUpdateListener);
			mMediaPlayer.setDataSource(mContext, mUri);
			// Without a surface the player is prepared with no display; surfaceCreated attaches
			// one later.
			if (mSurfaceHolder != null) {
				mMediaPlayer.setDisplay(mSurfaceHolder);
			}
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setScreenOnWhilePlaying(true);
			// Preparation continues in mPreparedListener.
			mMediaPlayer.prepareAsync();
		} catch (IOException ex) {
			Log.w(TAG, "Unable to open content: " + mUri, ex);
			// Open failures go through the same wrapper as playback errors, so mIsPrepared stays
			// false and the user listener hears of it.
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		} catch (IllegalArgumentException ex) {
			Log.w(TAG, "Unable to open content: " + mUri, ex);
			mErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
		}
	}

	private void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mIsPrepared = false;
	}

	private boolean isInPlaybackState() {
		return mMediaPlayer != null && mIsPrepared;
	}

	private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
		public void onPrepared(MediaPlayer mp) {
			mIsPrepared = true;
			if (mOnPreparedListener != null) {
				mOnPreparedListener.onPrepared(mp);
			}
			// The size is also reported at prepare time, so the holder and the size listener get
			// it even without a separate size change.
			mSizeChangedListener.onVideoSizeChanged(mp, mp.getVideoWidth(), mp.getVideoHeight());
			// The seek comes before start, so playback resumes at the saved place.
			if (mSeekWhenPrepared != 0) {
				mp.seekTo(mSeekWhenPrepared);
				mSeekWhenPrepared = 0;
			}
			if (mStartWhenPrepared) {
				start();
			}
		}
	};

	private MediaPlayer.OnVideoSizeChangedListener mSizeChangedListener = new MediaPlayer.OnVideoSizeChangedListener() {
		public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
			mVideoWidth = width;
			mVideoHeight = height;
			// A width or height of 0 leaves the holder size and the size listener untouched.
			if (mVideoWidth != 0 && mVideoHeight != 0) {
				getHolder().setFixedSize(mVideoWidth, mVideoHeight);
				if (mMySizeChangeLinstener != null) {
					mMySizeChangeLinstener.onVideoSizeKnown();
				}
			}
		}
	};

	/** 出错后播放器不再可用; 返回 false 时 MediaPlayer 随后回调 onCompletion */
	private MediaPlayer.OnErrorListener mErrorListener = new MediaPlayer.OnErrorListener() {
		public boolean onError(MediaPlayer mp, int what, int extra) {
			Log.d(TAG, "Error: " + what + "," + extra);
			mIsPrepared = false;
			// True only when the user listener handled the error.
			return mOnErrorListener != null && mOnErrorListener.onError(mp, what, extra);
		}
	};

	protected SurfaceHolder.Callback mSHCallback = new SurfaceHolder.Callback() {
		public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		}

		public void surfaceCreated(SurfaceHolder holder) {
			mSurfaceHolder = holder;
			if (mMediaPlayer != null) {
				mMediaPlayer.setDisplay(holder);
			} else {
				// With no player, for example after the surface was destroyed, the same uri is
				// reopened; mSeekWhenPrepared and mStartWhenPrepared are kept, so playback resumes
				// where it was.
				openVideo();
			}
		}

		public void surfaceDestroyed(SurfaceHolder holder) {
			mSurfaceHolder = null;
			if (mMediaPlayer != null) {
				if (isInPlaybackState()) {
					// The position is saved only while prepared; otherwise any pending seek is
					// kept.
					mSeekWhenPrepared = mMediaPlayer.getCurrentPosition();
				}
				release();
			}
		}
	};

	public void start() {
		if (isInPlaybackState()) {
			mMediaPlayer.start();
		}
		// Recorded even when not prepared, so onPrepared starts playback later.
		mStartWhenPrepared = true;
	}

	/** 播放/暂停切换: 播放中则暂停, 否则继续播放, 并通知控制栏 */
	protected void pause() {
		if (isPlaying()) {
			mMediaPlayer.pause();
			// Cleared so that a reopen after the surface returns does not play on its own.
			mStartWhenPrepared = false;
		} else {
			start();
		}
		if (myControlChangeLinstener != null) {
			// After the toggle mStartWhenPrepared is the intended state; a start requested before
			// preparation reports true although no frame plays yet.
			myControlChangeLinstener.setChangeView(mStartWhenPrepared);
		}
	}

	public void stopPlayback() {
		if (isInPlaybackState()) {
			mMediaPlayer.stop();
		}
		release();
		// mUri is kept, so a later surfaceCreated reopens the media, but it will not start
		// playing.
		mStartWhenPrepared = false;
	}

	public boolean isPlaying() {
		return isInPlaybackState() && mMediaPlayer.isPlaying();
	}

	public int getDuration() {
		return isInPlaybackState() ? mMediaPlayer.getDuration() : 0;
	}

	public int getCurrentPosition() {
		// Before preparation this returns the pending seek, such as the position saved when the
		// surface was destroyed.
		return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : mSeekWhenPrepared;
	}

	public void seekTo(int msec) {
		if (isInPlaybackState()) {
			mMediaPlayer.seekTo(msec);
		} else {
			// Stored and applied in onPrepared.
			mSeekWhenPrepared = msec;
		}
	}

	/** 手势快进快退: 跳到 msec, 限于 0 到时长之间 */
	public void forwardAndbackSeekTo(int msec) {
		int duration = getDuration();
		// A duration of 0 (not prepared) skips the upper bound; with 60000 ms, 65000 becomes 60000
		// and -3000 becomes 0.
		if (duration > 0 && msec > duration) {
			msec = duration;
		}
		seekTo(Math.max(0, msec));
	}
}
