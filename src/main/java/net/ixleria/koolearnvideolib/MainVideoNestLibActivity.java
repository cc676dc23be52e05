/*
 * Plays one video inside a view that also holds a popup control bar, a title-bar overlay, a
 * loading indicator and gesture feedback overlays, all driven by one Handler message loop.
 * onCreate reads a VideoInfo and flags from the Intent, measures the screen into static fields,
 * builds the views and may start playback. A subclass then calls setChildContentView, which places
 * its content below the video and runs initProgress to create the loading view. Player callbacks
 * schedule Handler messages that poll position once a second, detect stalls and hide the controls
 * after a delay. Orientation changes switch between a portrait layout sized from the video view's
 * layout height and a full-screen landscape layout.
 */
package net.ixleria.koolearnvideolib;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import net.ixleria.koolearnvideolib.utils.IxleriaVideoLibUtils;
import net.ixleria.koolearnvideolib.utils.IxleriaVideoTrafficUtils;
import net.ixleria.koolearnvideolib.view.VerticalSeekBar;
import net.ixleria.koolearnvideolib.webserver.IxleriaVideoServerLib;

/**
 * The activity is its own listener for the player, the seek bar, clicks and the video view's
 * callbacks, so every callback below reads and writes the same fields without passing state
 * between objects.
 */
public class MainVideoNestLibActivity extends FragmentActivity implements
		MessageQueue.IdleHandler, MediaPlayer.OnPreparedListener,
		SeekBar.OnSeekBarChangeListener,
		IxleriaVideoView.MySizeChangeLinstener,
		IxleriaVideoView.MyControlChangeLinstener,
		MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
		View.OnClickListener, MediaPlayer.OnBufferingUpdateListener {
	private static String TAG = "MainVideoNestLibActivity";

	/** 屏幕密度 */
	private static float scale = 0.0f;

	/** 未指定视频时播放的默认视频 */
	private static String urlString = "http://media.example/loading/loading.mp4";

	/** 屏幕宽度 */
	protected static int screenWidth = 0;
	/** 屏幕高度 */
	protected static int screenHeight = 0;
	/** 底部控制栏高度 */
	protected static int controlHeight = 0;
	/** 标题栏高度 */
	protected static int titlebarHeight = 0;
	/**
	 * Read from the Intent in onCreate, where it picks the content layout and decides whether
	 * mTitleFrameLayout is looked up at all. Being static, its value is shared by every instance.
	 */
	protected static boolean isShowTitle = false;
	/**
	 * Bound in initView. Many handler branches and callbacks call it without a null check, so they
	 * assume initView has already run.
	 */
	public IxleriaVideoView mVideoView;
	private AudioManager mAudioManager;
	/**
	 * Highest music-stream index, set in initAudio. It is the denominator for every volume
	 * percentage and the upper clamp in onVolumeSlide.
	 */
	private int mMaxVolume;

	/**
	 * 流量监控
	 */
	private IxleriaVideoTrafficUtils mKVTU;
	/**
	 * Lives inside mLoadingProgressBar and exists only after initProgress. It is hidden for
	 * offline videos.
	 */
	private TextView mKbpsTextView;

	/** 隐藏控制器 */
	private static final int HIDE_CONTROLER = 1;

	/** 刷新进度条 */
	private static final int UPDATE_PROGRESS = 2;

	/** 隐藏音量、亮度、进度提示 */
	private static final int HIDE_VOLSUN = 3;

	/** 检查视频是否开始播放 判断格式是否支持 */
	private static final int CHECKVIDEO = 4;

	/** 离线方式播放 */
	private static final int PLAYVIDEO_OFFLINE = 5;

	/** 知识点时间保存 */
	private static final int KNOWLEDGE_KEEP = 6;

	/** 刷新流量显示 */
	private static final int TESTNETWORK = 7;

	/** 竖屏控制条高度 */
	private static final int CONTROLHEIGHTPOR = 50;

	/** 横屏控制条高度 */
	private static final int CONTROLHEIGHTLAN = 76;

	/** 进度条改变 */
	private static final int PROGRESS_CHANGED = 0;
	/**
	 * Delay in milliseconds (8 s) between hideControllerDelay and the HIDE_CONTROLER message that
	 * hides the controls.
	 */
	private static final int TIMEDISPLSY = 8000;

	//播放视频类
	public VideoInfo mVideoInfo = null;

	/**
	 * Stays null unless isShowTitle was set when initView ran.
	 */
	protected FrameLayout mTitleFrameLayout = null;

	/** 横向竖直屏显示模式 */
	private boolean isHorizontalScreen = false;
	/** 控制器 */
	public PopupWindow mControler = null;
	/** 底部controler显示view */
	private View mControlView = null;
	/** 音量view */
	private View mVolumeSeekbarView = null;
	/** 快进条 */
	private SeekBar mSeekBar = null;
	/** 底部控制器播放按钮ImageView */
	private ImageView mPlayButton = null;
	/** 底部控制器放大ImageView */
	private ImageView mFullButton = null;
	/** 底部控制器音量大小按钮ImageView */
	private ImageView mVolumeButton = null;

	/** 全程时间 */
	private TextView mDurationTextView = null;
	/** 播放时间 */
	private TextView mPlayedTextView = null;

	/** 子View */
	protected View mChildView = null;

	/**
	 * 当前声音
	 */
	private int mVolume = -1;
	/**
	 * 当前亮度
	 */
	private float mBrightness = -1f;
	/**
	 * 屏幕上控制view
	 */
	public ImageView mImageViewTip = null;
	/** 滚动条 loading */
	private View mLoadingProgressBar = null;
	/** 音量、亮度、进度提示 */
	private FrameLayout mFrameLayoutViewPercentTip = null;
	/** 提示数值 */
	private TextView mTextviewPercentTip = null;
	/** 根布局 */
	public FrameLayout mFrameLayout = null;
	/** 标题栏 */
	private View mTitleView = null;
	/** 标题栏back按钮Button */
	private ImageView mTitleBarBackBtn = null;
	/** 标题栏标题 */
	public TextView mTitleBarTitleTv = null;
	/**
	 * Toggled by showController and hideController. A single tap reads it to decide whether to
	 * show or hide the controls.
	 */
	protected boolean isControllerShow = true;

	/**
	 * Stays null until the end of onCreate. While it is null, onTouchEvent returns false and
	 * consumes nothing.
	 */
	private GestureDetector mGestureDetector = null;
	/**
	 * Seek target in whole seconds, computed by onSeekShow during a horizontal swipe. endGesture
	 * multiplies it by 1000 and seeks only when it is non-zero, then resets it to 0.
	 */
	private int mCurrentSeekto = 0;
	/**
	 * Playback position in milliseconds captured on ACTION_DOWN in onTouchEvent. onSeekShow adds
	 * the swipe offset to it.
	 */
	private int mCurrentTime = 0;

	/** 最后更新SeekBar时间 */
	private int _currentProgress = -1;

	/** 播放View 长 */
	protected int mVideoViewLayParmHeight = 0;

	/** 本地服务 */
	private IxleriaVideoServerLib mIxleriaVideoServerLib = null;

	/**
	 * checkOnLine is passed mVideoInfo in onCreate and at the start of each play-button action,
	 * before isOnline is read.
	 */
	public IxleriaVideoLibUtils mIxleriaVideoLibUtils = new IxleriaVideoLibUtils();

	/**
	 * While this view is null or detached from mFrameLayout, onError inflates a new one. While it
	 * is attached, further errors add nothing.
	 */
	private View mErrorView = null;
	
	/**
	 * Empty hook that playVideo calls after choosing a path. Subclasses may override it.
	 */
	protected void addInHistory(){};

	/**
	 * Created on the UI thread during construction, so it runs on the main looper. Every view
	 * change it makes is therefore on the UI thread.
	 */
	private Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Polls until the player reports a positive duration, retrying every second. Once it
			// has one, it sets the seek-bar range, shows the total time, starts the progress loop,
			// stores the duration, schedules auto-hide and removes the loader.
			case UPDATE_PROGRESS:
				int mDuration = mVideoView.getDuration();
				if (mDuration > 0) {
					mSeekBar.setMax(mDuration);
					// Worked example: a duration of 3725000 ms gives 3725 s, so seconds = 3725 %
					// 60 = 5, minutes = 62 % 60 = 2 and hours = 1, shown as 01:02:05.
					int totalSeconds = mDuration / 1000;
					int seconds = totalSeconds % 60;
					int minutes = (totalSeconds / 60) % 60;
					int hours = totalSeconds / 3600;
					mDurationTextView.setText(String.format("%02d:%02d:%02d",
							hours, minutes, seconds));
					// Starts the self-rescheduling PROGRESS_CHANGED loop that moves the seek bar
					// once a second.
					myHandler.sendEmptyMessage(PROGRESS_CHANGED);
					// 保存视频时长
					mVideoInfo.setVideoDuration(mVideoView.getDuration());
					// 自动隐藏controler
					hideControllerDelay();
					// The kbps readout is inside the loader, so traffic polling stops when the
					// loader is removed.
					if (mFrameLayout.indexOfChild(mLoadingProgressBar) != (-1)) {
						mFrameLayout.removeView(mLoadingProgressBar);
						// check Status
						myHandler.removeMessages(TESTNETWORK);
					}
				} else {
					// Duration is still 0 or unknown, so this case is tried again in one second.
					myHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
				}
				break;
			// Stall detection compares the position with the value from the previous tick, one
			// second earlier. Example: 12000 then 12000 means no progress, so the loader appears
			// and the play button is disabled. 12000 then 13010 removes the loader. A stored value
			// of -1 means there was no earlier tick.
			case PROGRESS_CHANGED:
				int progress = mVideoView.getCurrentPosition();
				if ((-1) != _currentProgress) {
					// 播放位置没有变化时显示loading
					if ((progress - _currentProgress) == 0) {
						mPlayButton.setEnabled(false);
						if ((-1) == mFrameLayout.indexOfChild(mLoadingProgressBar)) {
							mFrameLayout.addView(mLoadingProgressBar,
									ViewGroup.LayoutParams.MATCH_PARENT);
						}
						// 流量
						if (null != mKVTU && mVideoInfo.isOnline()) {
							// Traffic is refreshed on stalls only for online videos, matching
							// initProgress, which hides the kbps text for offline ones.
							mKbpsTextView.setText(mKVTU.refresh());
						}
					} else {
						if ((-1) != mFrameLayout.indexOfChild(mLoadingProgressBar)) {
							mPlayButton.setEnabled(true);
							mFrameLayout.removeView(mLoadingProgressBar);
						}
					}
				} else {
					if ((-1) != mFrameLayout.indexOfChild(mLoadingProgressBar)) {
						mPlayButton.setEnabled(true);
						mFrameLayout.removeView(mLoadingProgressBar);
					}
				}
				mSeekBar.setProgress(progress);
				mPlayedTextView.setText(formatTime(progress));
				// Reschedules itself. The loop ends only when removeMessages(PROGRESS_CHANGED)
				// runs in setChangeView(false), systemPause or onDestroy.
				sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
				// Kept for the next tick's stall comparison.
				_currentProgress = progress;
				break;
			case HIDE_CONTROLER:
				hideController();
				break;
			// Removes the volume, brightness or seek feedback box. Key releases, volume-bar
			// releases and endGesture send this with a delay.
			case HIDE_VOLSUN:
				if (mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip) != (-1)) {
					mFrameLayout.removeView(mFrameLayoutViewPercentTip);
				}
				break;
			// Sent 30 s after onPrepared. If position and duration are both still 0, it routes
			// into onError with what = 998, so the retry overlay appears and shows that code.
			case CHECKVIDEO:
				if (mVideoView.getCurrentPosition() == 0
						&& mVideoView.getDuration() == 0) {
					onError(null, 998, 0);
				}
				break;
			// myHandler is handed to IxleriaVideoServerLib in playVideo. The branch there that
			// calls start() does not set a path on the view itself.
			case PLAYVIDEO_OFFLINE:
				mVideoView.setVideoPath(mVideoInfo.getPath());
				break;
			// Refreshes the kbps text every two seconds. It stops when a duration becomes known,
			// on error, or in onDestroy.
			case TESTNETWORK:
				mKbpsTextView.setText(mKVTU.refresh());
				myHandler.sendEmptyMessageDelayed(TESTNETWORK, 2000);
				break;
			}
			super.handleMessage(msg);
		};
	};

	/**
	 * Order matters. The window feature must be requested before setContentView, the screen must
	 * be measured before initView sizes overlays from screenWidth and controlHeight, and the views
	 * must exist before playVideo uses mVideoView.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Android requires window features to be requested before any content is set. Calling this
		// after setContentView throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// 获取视频对象
		mVideoInfo = getIntent().getParcelableExtra("VIDEOLIB_VideoInfo");
		// Starts from the caller's extra height. When the title layout is used, the title
		// dimension is added on top. The total offsets the popup's y position below the title
		// area.
		titlebarHeight = getIntent().getIntExtra("VIDEOLIB_VideoTitleBar", 0);
		isShowTitle = getIntent().getBooleanExtra("VIDEOLIB_SHOWTITLE_FLAG",
				false);
		if (isShowTitle) {
			// The compound assignment truncates the float dimension. For example, 0 + 48.0 becomes
			// 48.
			titlebarHeight += getResources().getDimension(
					R.dimen.lib_title_height);
			setContentView(R.layout.activity_main_video_nest_title_lib);
		} else {
			setContentView(R.layout.activity_main_video_nest_lib);
		}
		mIxleriaVideoLibUtils.checkOnLine(mVideoInfo);
		// Must run before initView, which reads screenWidth and controlHeight.
		getScreenSize();
		initView();
		initAudio();
		// Autoplay starts here, before any subclass has called setChildContentView and therefore
		// before the loader exists.
		if (null != mVideoInfo && mVideoInfo.isAutoPlay) {
			playVideo();
		}
		// Created last, so touches that arrive during setup are passed straight to super.
		setGestureDetector();
	}

	private void initAudio() {
		// Only the music stream is used everywhere in this class, for reading, setting and
		// computing the maximum.
		mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mMaxVolume = mAudioManager
				.getStreamMaxVolume(AudioManager.STREAM_MUSIC); // 获取系统最大音量
	}

	/**
	 * Builds the overlays (tip box, title bar, popup controller) but attaches none of them to
	 * mFrameLayout. They are added later as needed, and the popup is first shown in onPrepared.
	 */
	private void initView() {

		mFrameLayout = (FrameLayout) findViewById(R.id.main_video_nest_root_framelayout);
		mVideoView = (IxleriaVideoView) findViewById(R.id.lib_video_nest_customervideo);
		//videoView监听事件
		mVideoView.setMySizeChangeLinstener(this);
		mVideoView.setMyControlChangeLinstener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnBufferingUpdateListener(this);

		// 标题区域
		if (isShowTitle) {
			mTitleFrameLayout = (FrameLayout) findViewById(R.id.lib_video_nest_title);
		}
		// The centre play button overlay shares onClick with the bar's play button by giving it a
		// known id.
		mImageViewTip = new ImageView(this);
		mImageViewTip.setScaleX(0.6f);
		mImageViewTip.setScaleY(0.6f);
		mImageViewTip
				.setImageResource(R.drawable.control_centre_play_style);
		mImageViewTip.setId(R.id.main_video_control_centre_play_btn);
		mImageViewTip.setOnClickListener(this);

		// 音量 和 亮度进度条显示
		mFrameLayoutViewPercentTip = new FrameLayout(this);
		// The feedback box is a square one third of the screen width on each side. At 1080 px wide
		// that is 360 × 360.
		FrameLayout.LayoutParams flvol = new FrameLayout.LayoutParams(
				(screenWidth / 3), (screenWidth / 3));
		flvol.gravity = Gravity.CENTER;
		mFrameLayoutViewPercentTip.setLayoutParams(flvol);
		mTextviewPercentTip = new TextView(this);
		mTextviewPercentTip.setTextColor(-1);
		FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		// pix2Dip converts pixels down to dp. At density 3 this gives 50 / 3 + 0.5 = 17 as the
		// bottom margin.
		mParams.bottomMargin = pix2Dip(CONTROLHEIGHTPOR);
		mTextviewPercentTip.setLayoutParams(mParams);
		mFrameLayoutViewPercentTip.addView(mTextviewPercentTip);

		/**
		 * 标题栏
		 */
		mTitleView = View.inflate(this, R.layout.main_video_titlebar_lib, null);
		// The title bar's height follows controlHeight. onConfigurationChanged resizes it for each
		// orientation.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, controlHeight);
		flp.gravity = Gravity.TOP;
		mTitleView.setLayoutParams(flp);
		mTitleBarBackBtn = (ImageView) mTitleView
				.findViewById(R.id.main_video_lib_back_btn);
		// Hidden at start. The back-button branch in onClick can act only once the button is made
		// visible.
		mTitleBarBackBtn.setVisibility(View.INVISIBLE);
		mTitleBarTitleTv = (TextView) mTitleView
				.findViewById(R.id.main_video_lib_title_tv);
		// Falls back to "--" when no VideoInfo came with the Intent.
		mTitleBarTitleTv.setText(mVideoInfo == null ? "--"
				: mVideoInfo.displayName);

		// 控制器
		mControlView = getLayoutInflater()
				.inflate(R.layout.controler_video_lib, null, false);
		// The popup is created with content only. showAtLocation in onPrepared and the update
		// calls give it a position and size.
		mControler = new PopupWindow(mControlView);
		// 各控件
		mSeekBar = (SeekBar) mControlView.findViewById(R.id.seekbar);
		mSeekBar.setOnSeekBarChangeListener(this);
		// 时间
		mDurationTextView = (TextView) mControlView.findViewById(R.id.duration);
		mPlayedTextView = (TextView) mControlView.findViewById(R.id.has_played);
		// 切换 全屏 或者 默认
		mFullButton = (ImageView) mControlView
				.findViewById(R.id.control_fullscreen_btn);
		mFullButton.setOnClickListener(this);
		// 音量调整
		mVolumeButton = (ImageView) mControlView
				.findViewById(R.id.control_volume_btn);
		mVolumeButton.setOnClickListener(this);
		// 播放 中断按钮
		mPlayButton = (ImageView) mControlView
				.findViewById(R.id.control_play_btn);
		mPlayButton.setOnClickListener(this);

		// 模式切换
		setScrolControlView(true);
	}

	/**
	 * Runs from setChildContentView, after mVideoViewLayParmHeight is known. It dereferences
	 * mVideoInfo, so it needs a VideoInfo in the Intent.
	 */
	public void initProgress() {
		mKVTU = new IxleriaVideoTrafficUtils();
		mLoadingProgressBar = View.inflate(this,
				R.layout.progressdialog_video_lib, null);
		mKbpsTextView = (TextView) mLoadingProgressBar
				.findViewById(R.id.koolearnviedolib_progress_kbps_tv);

		// 只有线上视频显示流量
		if (!mVideoInfo.isOnline()) {
			mKbpsTextView.setVisibility(View.GONE);
		}
		FrameLayout.LayoutParams flpp = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		flpp.gravity = Gravity.CENTER;
		mLoadingProgressBar.setLayoutParams(flpp);
		
		// With autoplay, the loader is shown at once and traffic polling starts for online videos.
		// Otherwise the centre play overlay waits for a tap.
		if (mVideoInfo.isAutoPlay) {
			mFrameLayout.addView(mLoadingProgressBar,
					ViewGroup.LayoutParams.MATCH_PARENT);
			if (mVideoInfo.isOnline()) {
				myHandler.sendEmptyMessage(TESTNETWORK);
			}
		} else {
				if (-1 == mFrameLayout.indexOfChild(mImageViewTip)) {
					// Places the tip near the bottom of the video area. With a video height of 600
					// and controlHeight 150, it is 300 tall with a top margin of 300.
					FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, mVideoViewLayParmHeight/2);
					fl.gravity =  Gravity.TOP | Gravity.LEFT;
					fl.topMargin = mVideoViewLayParmHeight - controlHeight*2;
					mImageViewTip.setLayoutParams(fl);
					
					mFrameLayout.addView(mImageViewTip);
					// Tag 999 marks that the first start is still pending. playButtonListener
					// checks it to choose between starting and pausing.
					mImageViewTip.setTag(999);
				}
			mPlayButton.setImageResource(R.drawable.control_play_style);
			// Lets the screen sleep until playback actually begins.
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/**
	 * 设置ControlView 显示不同模式
	 * 
	 * @param isModel
	 */
	public void setScrolControlView(boolean isModel) {
		// true means portrait and false means landscape. Each call scales text sizes by 0.75 or by
		// 1 / 0.75, for example 40 px to 30 px and back, so the two modes must alternate to keep
		// sizes stable. The played-time size is derived from the duration text size, so both end
		// up equal. Unit 0 is TypedValue.COMPLEX_UNIT_PX.
		if (isModel) {
			/** 竖屏模式 */
			mPlayButton.setScaleX(0.6f);
			mVolumeButton.setVisibility(View.GONE);
			mPlayedTextView.setTextSize(0,
					mDurationTextView.getTextSize() * 0.75f);
			mDurationTextView.setTextSize(0,
					mDurationTextView.getTextSize() * 0.75f);
			mTitleBarTitleTv.setTextSize(0,
					mTitleBarTitleTv.getTextSize() * 0.75f);
			if (null != mChildView) {
				mChildView.setVisibility(View.VISIBLE);
			}
		} else {
			/** 横屏即全屏幕模式 */
			mPlayButton.setScaleX(1);
			mVolumeButton.setVisibility(View.VISIBLE);
			mPlayedTextView.setTextSize(0,
					mDurationTextView.getTextSize() / 0.75f);
			mDurationTextView.setTextSize(0,
					mDurationTextView.getTextSize() / 0.75f);
			mTitleBarTitleTv.setTextSize(0,
					mTitleBarTitleTv.getTextSize() / 0.75f);
			if (null != mChildView) {
				mChildView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id, so both the bar button and the centre overlay reach the same play
		// logic.
		int viewId = v.getId();
		if (viewId == R.id.control_play_btn
				|| viewId == R.id.main_video_control_centre_play_btn) {
			playButtonListener();
		} else if (viewId == R.id.main_video_lib_back_btn) {
			this.finish();
		} else if (viewId == R.id.control_fullscreen_btn) {
			// The fullscreen button's tag stores the orientation state. onConfigurationChanged
			// sets it to 1 in landscape and to null in portrait.
			if (null == mFullButton.getTag()) {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		} else if (viewId == R.id.control_volume_btn) {
			// The volume button toggles a vertical volume bar. A non-null mVideoSeekbarView field
			// means the bar is open.
			if (null == mVolumeSeekbarView) {
				addVolumeView();
			} else {
				hideVolumeSeekbarView();
			}
		}
	}
	//播放按钮的监听事件
	public void playButtonListener(){
		mIxleriaVideoLibUtils.checkOnLine(mVideoInfo);
		// Checks for null first because unboxing a null tag would throw. 999 is the marker set by
		// initProgress.
		if (null!=mImageViewTip.getTag()&&999==((Integer) mImageViewTip.getTag()).intValue()) {
			playVideo();
			// With the tag cleared, later clicks take the pause branch.
			mImageViewTip.setTag(null);	
			if((-1) != mFrameLayout.indexOfChild(mImageViewTip)){
				mFrameLayout.removeView(mImageViewTip);
			}
			mPlayButton.setImageResource(R.drawable.control_pause_style);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			// The loader keeps the layout params given to it in initProgress, so this addView
			// needs none.
			if(mFrameLayout.indexOfChild(mLoadingProgressBar)==-1){
					mFrameLayout.addView(mLoadingProgressBar);
			}
			if(mVideoInfo.isOnline()){
				myHandler.sendEmptyMessage(TESTNETWORK);
			}
			
			// The tip is re-centred at 0.7 scale. That is the layout used when setChangeView or
			// systemPause re-adds it after a pause in landscape.
			FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			fl.gravity =  Gravity.CENTER;
			mImageViewTip.setScaleX(0.7f);
			mImageViewTip.setScaleY(0.7f);
			mImageViewTip.setLayoutParams(fl);
		} else {
			// Without the 999 tag, a click only pauses the view.
			mVideoView.pause();
		}
	}
	/**
	 * Chooses one of three paths. A missing VideoInfo or an empty path plays urlString. A local
	 * m3u8 goes through IxleriaVideoServerLib, which is started on first use and supplies the path
	 * only once it is running. Anything else sets the path directly. addInHistory runs in every
	 * case.
	 */
	public void playVideo() {
		if (null != mVideoInfo && !"".equals(mVideoInfo.path)) {
			if (!mVideoInfo.isOnline()
					&& mVideoInfo.getPath().contains("m3u8")) {
				// Created once and reused by retries from the error overlay. onDestroy closes it
				// and sets it to null.
				if (null == mIxleriaVideoServerLib) {
					mIxleriaVideoServerLib = new IxleriaVideoServerLib(
							MainVideoNestLibActivity.this, myHandler);
				}
				if (!mIxleriaVideoServerLib.isRunState()) {
					mIxleriaVideoServerLib.start();
				} else {
					mVideoView.setVideoPath(mVideoInfo.getPath());
				}
			} else {
				mVideoView.setVideoPath(mVideoInfo.getPath());
			}
		} else {
			mVideoView.setVideoPath(urlString);
		}
		addInHistory();
	}

	/**
	 * Selects a branch of setVideoScale: the full-screen size, or the aspect-fitted portrait size.
	 */
	private enum VideoModel {
		SCREEN_FULL, SCREEN_DEFAULT,
	}

	/** 显示controler */
	private void showController() {
		// In landscape the popup is moved to the bottom edge. With screenHeight 1920 and
		// controlHeight 228, it sits at y = 1692 and is 1920 wide. screenHeight acts as the width
		// here because the screen was measured in portrait.
		if (-1 == mFrameLayout.indexOfChild(mTitleView)) {
			mFrameLayout.addView(mTitleView);
		}
		if (isHorizontalScreen) {
			mControler.update(0,
					(screenHeight - controlHeight), screenHeight,
					controlHeight);
		}
		isControllerShow = true;
	}

	/** 隐藏controler */
	private void hideController() {
		// Only acts while the popup is showing. In landscape it moves the popup below the screen
		// with zero height instead of dismissing it. In portrait only the title bar and volume bar
		// go away.
		if (mControler.isShowing()) {
			if (isHorizontalScreen) {
				mControler.update(0,
						(screenHeight + controlHeight), screenHeight, 0);
			}
			mFrameLayout.removeView(mTitleView);
			hideVolumeSeekbarView();
			mFrameLayout.removeView(mVolumeSeekbarView);
			mVolumeSeekbarView = null;
			isControllerShow = false;
		}
	}

	/** 隐藏VolumeSeekbarView */
	private void hideVolumeSeekbarView() {
		// Nulling the field is what onClick, onScroll and onKeyDown read as "volume bar closed".
		if (null != mVolumeSeekbarView) {
			mFrameLayout.removeView(mVolumeSeekbarView);
			mVolumeSeekbarView = null;
		}
	}

	/** 延时隐藏controler */
	private void hideControllerDelay() {
		// Each call queues one HIDE_CONTROLER message eight seconds ahead.
		myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIMEDISPLSY);
	}

	/**
	 * Measured once, in the orientation the activity was created in. controlHeight starts at the
	 * portrait value: at density 3 that is 50 × 3 + 0.5 = 150 px.
	 */
	private void getScreenSize() {
		Display mDisplay = getWindowManager().getDefaultDisplay();
		screenHeight = mDisplay.getHeight();
		screenWidth = mDisplay.getWidth();
		scale = this.getResources().getDisplayMetrics().density;
		controlHeight = dip2px(CONTROLHEIGHTPOR);
	}

	/** 根据px转为dp 不考虑字体大小 */
	public static int pix2Dip(float pixfloat) {
		// Pixels to dp, rounded half up. At density 3, 150 px gives 150 / 3 + 0.5 = 50.5, which
		// truncates to 50.
		return (int) ((pixfloat / scale) + 0.5f);
	}

	/** 根据dp转为px 不考虑字体大小 */
	public static int dip2px(float nfloat) {
		// dp to pixels, rounded half up. At density 2.625, 76 dp gives 199.5 + 0.5 = 200 px.
		return (int) ((nfloat * scale + 0.5f));
	}

	// 取消延时隐藏控制器
	private void cancelDelayHide() {
		// Removes every pending HIDE_CONTROLER message, so controls stay up until a new delay is
		// queued.
		myHandler.removeMessages(HIDE_CONTROLER);
	}

	private void setGestureDetector() {
		mGestureDetector = new GestureDetector(
				new GestureDetector.SimpleOnGestureListener() {
					private static final int SWIPE_MAX_OFF_PATH = 250;
					private static final int SWIPE_MIN_DISTANCE = 120;
					private static final int SWIPE_THRESHOLD_VELOCITY = 200;

					// Returning true from onDown makes onTouchEvent report downs as consumed. That
					// sends them to the branch that records mCurrentTime.
					@Override
					public boolean onDown(MotionEvent e) {
						return true;
					}

					@Override
					public boolean onDoubleTap(MotionEvent e) {
						// Consumes double taps so they have no effect.
						return true;
					}

					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						// A confirmed single tap toggles the controls. Showing them also queues
						// the eight-second auto-hide, and hiding them cancels any pending one.
						if (false == isControllerShow) {
							showController();
							hideControllerDelay();
						} else {
							cancelDelayHide();
							hideController();
						}
						return true;
					}

					@Override
					public void onLongPress(MotionEvent e) {
					}

					/* onScroll：手指在屏幕上滑动时，按滑动距离调节音量、亮度或进度 */
					@Override
					public boolean onScroll(MotionEvent e1, MotionEvent e2,
							float distanceX, float distanceY) {

						// 竖直屏幕不可划动
						if (!isHorizontalScreen) {
							// 非横屏
							return super.onScroll(e1, e2, distanceX, distanceY);
						}

						// Only landscape reaches this point. The start x picks the region: right
						// edge for volume, left fifth for brightness, otherwise a start y past
						// half of screenWidth for seeking. Offsets are measured from the gesture's
						// first event and divided by screenHeight. A 300 px upward swipe on a 1920
						// px side gives about 0.156.
						float mOldX = e1.getX(), mOldY = e1.getY();
						int y = (int) e2.getRawY();
						int x = (int) e2.getRawX();
						if (checkTouchScreenRightDirect(mOldX)) {
							// 显示音量view时不通过滑动调节音量
							if (null == mVolumeSeekbarView) {
								// While the volume bar is open it owns the volume, so vertical
								// swipes on the right are ignored.
								onVolumeSlide((mOldY - y) / screenHeight);// 调节音量
							}
						} else if (checkTouchScreenLeftDirect(mOldX)) {
							onBrightnessSlide((mOldY - y) / screenHeight);// 调节亮度
						} else if (checkTouchScreenCenter(mOldY)) {// 快进快退
							// Horizontal offset as a fraction of the landscape width. onSeekShow
							// maps a full-width swipe to 100 seconds.
							onSeekShow((x - mOldX) / screenHeight);
						}
						return true;
					}
				});
	}

	/**
	 * 判断是否是声音调节区域
	 * 
	 * @param x
	 *            触摸x
	 */
	private boolean checkTouchScreenRightDirect(float x) {
		return (x > 6.0 * screenWidth / 5);
	}

	/**
	 * 判断是否是亮度调节区域
	 * 
	 * @param x
	 */
	private boolean checkTouchScreenLeftDirect(float x) {
		// Integer division: at 1080 px wide the brightness zone is x < 216.
		return (x < screenWidth / 5);
	}

	/**
	 * 判断是否是快进快退区域
	 * 
	 * @param y
	 */
	private boolean checkTouchScreenCenter(float y) {
		// Integer division. At 1080 px, seeking needs a start y above 540.
		return y > screenWidth / 2 ? true : false;
	}

	/**
	 * 快进快退滑动方向图标
	 * 
	 * @param percent
	 */
	private void onSeekShow(float percent) {
		// Shows the seek box with a left or right arrow chosen by the sign of the offset.
		if ((-1) == mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip)) {
			mFrameLayoutViewPercentTip
					.setBackgroundResource(R.drawable.main_video_lib_brightness);
			mFrameLayout.addView(mFrameLayoutViewPercentTip);
		}
		if (percent < 0) { // 显示方向
			mFrameLayoutViewPercentTip
					.setBackgroundResource(R.drawable.main_video_lib_toleft);
		} else {
			mFrameLayoutViewPercentTip
					.setBackgroundResource(R.drawable.main_video_lib_toright);
		}
		// Target = offset × 100000 ms plus the position at touch-down, in whole seconds. Example:
		// 0.25 with mCurrentTime 60000 gives 25000 + 60000 = 85000 ms, which is 85 s, shown as
		// 00:01:25.
		mCurrentSeekto = (int) (100000.0f * percent);
		mCurrentSeekto += mCurrentTime;
		mCurrentSeekto /= 1000;
		int totalSeconds = mCurrentSeekto;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		// Clamping applies to the displayed fields only. mCurrentSeekto keeps its sign. For
		// example, -0.8 from 30000 ms gives -50 s, shown as 00:00:00.
		if (minutes < 0) {
			minutes = 0;
		}
		if (hours < 0) {
			hours = 0;
		}
		if (seconds < 0) {
			seconds = 0;
		}
		mTextviewPercentTip.setText(String.format("%02d:%02d:%02d", hours,
				minutes, seconds));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// Cancels any pending removal of the feedback box so it stays visible while a key repeats.
		myHandler.removeMessages(HIDE_VOLSUN);
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
			// 有音量view 则停止 减
			if (null == mVolumeSeekbarView) {
				// The percentage shown is the level before this press changes it. With 8 of 15 it
				// shows 53%, then sets 7. mVolume persists across presses until endGesture resets
				// it.
				setVolumeCurrentStatic();
				Log.v(TAG, "current:" + mVolume);
				float currentA = (float) mVolume / (float) mMaxVolume;
				mTextviewPercentTip.setText((int) (currentA * 100) + "%");
				// Volume keys return true, so the system does not also change the volume. If the
				// volume bar is open, the key is consumed with no change.
				mVolume--;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						mVolume, 0);
			}
		} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			if (null == mVolumeSeekbarView) {
				setVolumeCurrentStatic();
				float currentA = (float) mVolume / (float) mMaxVolume;
				mTextviewPercentTip.setText((int) (currentA * 100) + "%");
				mVolume++;
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						mVolume, 0);
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 全屏时返回键切换为竖屏
			if (null != mFullButton.getTag()) {
				// In landscape, back returns to portrait instead of leaving the activity.
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
				|| keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
			// Removes the feedback box three seconds after a volume key is released. The key-up is
			// consumed to match onKeyDown.
			myHandler.sendEmptyMessageDelayed(HIDE_VOLSUN, 3000);
		} else {
			result = super.onKeyUp(keyCode, event);
		}

		return result;
	}

	private void setVolumeCurrentStatic() {
		// 设置矩形图
		if ((-1) == mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip)) {
			mFrameLayoutViewPercentTip
					.setBackgroundResource(R.drawable.main_video_lib_volumn);
			mFrameLayout.addView(mFrameLayoutViewPercentTip);
		}
		// 现在声音大小
		if (mVolume == -1) {
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0)
				mVolume = 0;
		}
		if (mVolume > mMaxVolume) {
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume > mMaxVolume)
				mVolume = mMaxVolume;
		}

	}

	/**
	 * 滑动调节声音大小
	 */
	private void addVolumeView() {
		// The volume bar is placed above the volume button. That button is visible only in
		// landscape, so screenWidth serves as the screen height. With controlHeight 228 at density
		// 3, the bar is pix2Dip(684) = 228 tall and its top margin is 1080 − 228 − 235 = 617.
		mVolumeSeekbarView = View.inflate(this,
				R.layout.main_video_extview_lib, null);
		VerticalSeekBar mVolumeBar = (VerticalSeekBar) mVolumeSeekbarView
				.findViewById(R.id.seek);
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, pix2Dip(controlHeight * 3));
		flp.leftMargin = mVolumeButton.getLeft();
		flp.topMargin = screenWidth - controlHeight
				- pix2Dip(controlHeight * 3 + 20);
		mVolumeSeekbarView.setLayoutParams(flp);
		mFrameLayout.addView(mVolumeSeekbarView);
		// 音量按百分比显示
		mVolumeBar.setMax(100);
		if (mVolume == -1) {
			mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if (mVolume < 0)
				mVolume = 0;
		}
		mVolumeBar.setThumbOffset(0);
		// Starts at the current level. For example, 8 of 15 becomes progress 53.
		float currentA = (float) mVolume / (float) mMaxVolume;
		mVolumeBar.setProgress((int) (currentA * 100));

		mVolumeBar
				.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
					@Override
					public void onStopTrackingTouch(VerticalSeekBar seekBar) {
						// After release, the feedback box hides in three seconds and the controls
						// in eight.
						myHandler.sendEmptyMessageDelayed(HIDE_VOLSUN, 3000);
						hideControllerDelay();
					}

					@Override
					public void onStartTrackingTouch(VerticalSeekBar seekBar) {
						if ((-1) == mFrameLayout
								.indexOfChild(mFrameLayoutViewPercentTip)) {
							mFrameLayoutViewPercentTip
									.setBackgroundResource(R.drawable.main_video_lib_volumn);
							mFrameLayout.addView(mFrameLayoutViewPercentTip);
						}
						// Keeps the controls up while the user drags the volume bar.
						cancelDelayHide();
					}

					@Override
					public void onProgressChanged(VerticalSeekBar seekBar,
							int progress, boolean fromUser) {
						Log.v(TAG, "current: " + ((float) progress / 100.0)
								* mMaxVolume);
						// Percent back to index, truncated. Progress 60 with a maximum of 15 gives
						// 9.
						mAudioManager.setStreamVolume(
								AudioManager.STREAM_MUSIC,
								(int) (((float) progress / 100.0) * mMaxVolume),
								0);
						mTextviewPercentTip.setText(progress + "%");
					}
				});
	}

	/*
	 * 滑动改变声音大小
	 * 
	 * @param percent
	 */
	private void onVolumeSlide(float percent) {
		// mVolume is the level at the start of the gesture and is not updated during the scroll.
		// Each call therefore applies the whole offset from the start. Example: maximum 15, start
		// 8, offset 0.3 gives 4 + 8 = 12, shown as 80%. The result is clamped to 0..max.
		setVolumeCurrentStatic();
		// 变化声音
		int index = (int) (percent * mMaxVolume) + mVolume;
		if (index > mMaxVolume)
			index = mMaxVolume;
		else if (index < 0)
			index = 0;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
		// 变更进度条
		mTextviewPercentTip.setText(index * 100 / mMaxVolume + "%");
	}

	/**
	 * 滑动改变亮度
	 * 
	 * @param percent
	 */
	private void onBrightnessSlide(float percent) {
		// mBrightness is captured once per gesture and reset to -1 by endGesture, so each call
		// applies the whole offset from the start brightness.
		if ((-1) == mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip)) {
			mFrameLayoutViewPercentTip
					.setBackgroundResource(R.drawable.main_video_lib_brightness);
			mFrameLayout.addView(mFrameLayoutViewPercentTip);
		}
		if (mBrightness < 0) {
			// A window brightness of -1 means it follows the system setting. Any value of 0 or
			// below therefore starts from 0.5, and a tiny positive value is raised to 0.01.
			mBrightness = getWindow().getAttributes().screenBrightness;
			if (mBrightness <= 0.00f)
				mBrightness = 0.50f;
			if (mBrightness < 0.01f)
				mBrightness = 0.01f;
		}
		WindowManager.LayoutParams lpa = getWindow().getAttributes();
		// Clamped to 0.01..1. Starting at 0.5, an offset of 0.2 gives 0.7, shown as 70%.
		lpa.screenBrightness = mBrightness + percent;
		if (lpa.screenBrightness > 1.0f)
			lpa.screenBrightness = 1.0f;
		else if (lpa.screenBrightness < 0.01f)
			lpa.screenBrightness = 0.01f;
		getWindow().setAttributes(lpa);
		mTextviewPercentTip.setText((int) (lpa.screenBrightness * 100) + "%");
	}

	/**
	 * 改变屏幕播放大小
	 * 
	 * @param model
	 */
	private void setVideoScale(VideoModel model) {
		Log.v(TAG, "setVideoScale");
		// The full-screen size swaps the portrait-measured dimensions. The default size uses the
		// fitted width with the video view's layout height. ints[1] is only logged.
		switch (model) {
		case SCREEN_FULL:
			mVideoView.setVideoScale(screenHeight, screenWidth);
			break;
		case SCREEN_DEFAULT:
			int[] ints = fixVideoView();
			mVideoView.setVideoScale(ints[0], mVideoViewLayParmHeight); // 按视频比例计算宽度
			Log.v(TAG, "screen_default:" + ints[1]);
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Landscape sets full-screen flags, a low-profile system UI, tag 1 on the fullscreen
		// button, the 76 dp control height, a full-size video and a bottom-edge popup. It then
		// shows the controls with auto-hide.
		super.onConfigurationChanged(newConfig);
		// 横竖屏切换
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// 切换成横屏
			// 消除状态栏
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mFrameLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);

			// 改变按钮图标
			mFullButton
					.setBackgroundResource(R.drawable.control_fullscreen_in_btn_style);
			// onClick and onKeyDown read this tag as "currently landscape".
			mFullButton.setTag(1);
			isHorizontalScreen = true;
			// 设置底部controler高度
			controlHeight = dip2px(CONTROLHEIGHTLAN);
			// 设置标题栏大小
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, controlHeight);
			flp.gravity = Gravity.TOP;
			mTitleView.setLayoutParams(flp);

			// 改变视频View大小
			setVideoScale(VideoModel.SCREEN_FULL);
			// 设置
			setScrolControlView(false);
			// 更新底部控制器
			mControler.update(0,
					(screenHeight - controlHeight), screenHeight,
					controlHeight);
			// The host's title area is hidden in landscape and restored in portrait.
			if (isShowTitle && null != mTitleFrameLayout) {
				mTitleFrameLayout.setVisibility(View.GONE);
			}
			// Controls are shown right after rotation and hide again after eight seconds.
			showController();
			hideControllerDelay();
		} else {
			// 显示状态栏
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			// The portrait branch reverses the landscape one. The popup goes to the bottom of the
			// video area below the title. With a video height of 600, title height 144 and control
			// height 150, y = 594.
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			mFrameLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);

			// 改变按钮图标
			mFullButton
					.setBackgroundResource(R.drawable.control_fullscreen_out_btn_style);
			mFullButton.setTag(null);
			isHorizontalScreen = false;
			// 设置底部controler高度
			controlHeight = dip2px(CONTROLHEIGHTPOR);
			// 设置标题栏大小
			FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, controlHeight);
			flp.gravity = Gravity.TOP;
			mTitleView.setLayoutParams(flp);

			// 改变视频View大小
			setVideoScale(VideoModel.SCREEN_DEFAULT);

			// 设置
			setScrolControlView(true);
			// 更新底部控制器
			mControler.update(0, (mVideoViewLayParmHeight + titlebarHeight)
					- controlHeight, screenWidth, controlHeight);
			if (isShowTitle && null != mTitleFrameLayout) {
				mTitleFrameLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 解决视频比例不协调的问题
	 */
	public int[] fixVideoView() {
		// Fits the video's aspect ratio into a box of screenWidth by screenHeight − 25. Example: a
		// 1280×720 video in 1080×1895 is wider, so height = 1080 × 720 / 1280 = 607 and the result
		// is [1080, 607]. With unknown (zero) video sizes, or an equal ratio, the box is returned
		// unchanged.
		int videoWidth = mVideoView.getVideoWidth();
		int videoHeight = mVideoView.getVideoHeight();
		int mWidth = screenWidth;
		int mHeight = screenHeight - 25;

		int[] ints = new int[2];
		if (videoWidth > 0 && videoHeight > 0) {
			if (videoWidth * mHeight > mWidth * videoHeight) {
				mHeight = mWidth * videoHeight / videoWidth;
			} else if (videoWidth * mHeight < mWidth * videoHeight) {
				mWidth = mHeight * videoWidth / videoHeight;
			}
		}
		ints[0] = mWidth;
		ints[1] = mHeight;

		return ints;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Feeds every event to the gesture detector first. Events it leaves unconsumed fall
		// through to super after the down/up handling below.
		boolean result;
		if (null == mGestureDetector) {
			result = false;
		} else {
			result = mGestureDetector.onTouchEvent(event);
			if (!result) {
				// On an unconsumed ACTION_UP, such as the end of a scroll, the region tests decide
				// whether endGesture runs. endGesture applies any pending seek and clears the
				// per-gesture baselines.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (checkTouchScreenLeftDirect(event.getAction())
							|| checkTouchScreenRightDirect(event.getX())) {
						endGesture();
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 记录按下时的播放位置
					mCurrentTime = mVideoView.getCurrentPosition();
					Log.v("123", ":" + mCurrentTime);
					if (checkTouchScreenRightDirect(event.getX())) {
					}
				}
				result = super.onTouchEvent(event);
			} else {
				// Downs are consumed because onDown returns true. This branch is therefore where
				// the touch-down position used by onSeekShow is recorded.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					// 记录按下时的播放位置
					mCurrentTime = mVideoView.getCurrentPosition();
				}
			}
		}
		return result;
	}

	/**
	 * 手势结束
	 */
	private void endGesture() {
		// Resets the baselines to -1 so the next gesture re-reads the volume and brightness.
		mVolume = -1;
		mBrightness = -1f;
		// 延时隐藏提示并执行快进快退
		myHandler.sendEmptyMessageDelayed(HIDE_VOLSUN, 1000);
		if (mCurrentSeekto != 0) {
			// The seek target is in seconds and the view takes milliseconds, so 85 becomes 85000.
			mVideoView.forwardAndbackSeekTo(mCurrentSeekto * 1000);
		}
		mCurrentSeekto = 0;
	}

	@Override
	protected void onDestroy() {
		Log.v(TAG, "onDestroy");
		// Dismisses the popup before the window goes away. A PopupWindow still showing at that
		// point is reported as a leaked window.
		if (null != mControler && mControler.isShowing()) {
			mControler.dismiss();
		}

		// Clears the self-rescheduling loops so no handler case touches views after destruction.
		myHandler.removeMessages(PROGRESS_CHANGED);
		myHandler.removeMessages(HIDE_CONTROLER);
		myHandler.removeMessages(CHECKVIDEO);
		myHandler.removeMessages(UPDATE_PROGRESS);
		myHandler.removeMessages(TESTNETWORK);

		if (null != mVideoView && mVideoView.isPlaying()) {
			mVideoView.stopPlayback();
		}
		if (null != mIxleriaVideoServerLib) {
			mIxleriaVideoServerLib.closeVideoServer();
			mIxleriaVideoServerLib = null;
		}
		super.onDestroy();
	}

	@Override
	public boolean queueIdle() {
		// Returning false tells MessageQueue to drop this idle handler after it runs once.
		return false;
	}

	// 拖动进度条选中的播放时间
	private int _changeProgress = 0;

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags during playback are recorded. The once-a-second setProgress calls arrive
		// with fromUser false.
		if (fromUser) {
			if (mVideoView.isPlaying())
				_changeProgress = progress;
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		cancelDelayHide();
		// Seeded with the current progress, so a tap without movement seeks to where the thumb
		// already is.
		_changeProgress = seekBar.getProgress();
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		hideControllerDelay();
		// The seek applies only while playing. Afterwards the stored value returns to 0.
		if (mVideoView.isPlaying()) {
			mVideoView.seekTo(_changeProgress);
		}
		_changeProgress = 0;
	}

	@Override
	public void onVideoSizeKnown() {
	}

	/**
	 * Milliseconds to HH:MM:SS with hours not wrapped. 90061000 ms gives 90061 s, which is
	 * 25:01:01.
	 */
	public static String formatTime(int time) {
		int totalSeconds = time / 1000;
		int seconds = totalSeconds % 60;
		int minutes = (totalSeconds / 60) % 60;
		int hours = totalSeconds / 3600;
		return String.format("%02d:%02d:%02d", hours, minutes, seconds);
	}

	@Override
	public void setChangeView(boolean isPlay) {
		// Called by the video view on play or pause changes. Play restarts the progress loop,
		// removes the centre tip and keeps the screen on. Pause stops the loop, shows the tip only
		// in landscape and lets the screen sleep.
		if (isPlay) {
			myHandler.sendEmptyMessage(PROGRESS_CHANGED);
			if ((-1) != mFrameLayout.indexOfChild(mImageViewTip)) {
				mFrameLayout.removeView(mImageViewTip);
			}
			mPlayButton.setImageResource(R.drawable.control_pause_style);
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			myHandler.removeMessages(PROGRESS_CHANGED);
			if ((-1) == mFrameLayout.indexOfChild(mImageViewTip)
					&& isHorizontalScreen) {
				mFrameLayout.addView(mImageViewTip);
			}
			mPlayButton.setImageResource(R.drawable.control_play_style);
			getWindow().clearFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if(null!=mp){
			// When playback ends, the player is stopped and the activity closes.
			mp.stop();
		}
		this.finish();
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Also called directly by the CHECKVIDEO case with a null player. It stops traffic
		// polling, removes the loader, and adds an error overlay the size of the video view
		// showing what and extra.
		myHandler.removeMessages(TESTNETWORK);
		if ((-1) != mFrameLayout.indexOfChild(mLoadingProgressBar)) {
			mFrameLayout.removeView(mLoadingProgressBar);
		}
		if ((-1) == mFrameLayout.indexOfChild(mErrorView)) {
			mErrorView = View.inflate(this, R.layout.main_video_error_lib,
					null);
			RelativeLayout.LayoutParams flpp = new RelativeLayout.LayoutParams(
					mVideoView.getLayoutParams().width,
					mVideoView.getLayoutParams().height);
			mErrorView.setLayoutParams(flpp);
			mFrameLayout.addView(mErrorView);
			Button mTryBtn = (Button) mErrorView
					.findViewById(R.id.main_video_lib_error_btn);
			TextView mTtyTV = (TextView) mErrorView
					.findViewById(R.id.main_video_lib_error_tv);
			mTtyTV.setText("Sorry出错了!请重试( error code: " + what + "," + extra
					+ ")");
			mTryBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Retry detaches the overlay, shows the loader and replays. The field stays
					// set but is detached, so the next error inflates a new overlay.
					if ((-1) != mFrameLayout.indexOfChild(mErrorView)) {
						mFrameLayout.removeView(mErrorView);
					}
					if ((-1) == mFrameLayout.indexOfChild(mLoadingProgressBar)) {
						mFrameLayout.addView(mLoadingProgressBar);
					}
					if (mVideoInfo.isOnline()) {
						myHandler.sendEmptyMessage(TESTNETWORK);
					}
					playVideo();
				}
			});
		}
		// Returning true keeps the player from calling onCompletion, so the error view stays.
		return true;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Resumes from a saved or passed position when it is non-zero.
		if (null != mVideoInfo && 0 != mVideoInfo.getTimeHistory()) {
			mVideoView.seekTo(mVideoInfo.getTimeHistory());
		}
		// Rotation follows the sensor from the first successful prepare onward.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		// The first duration poll waits 5 s without autoplay and 3 s with it. CHECKVIDEO gives the
		// stream 30 s to show any progress.
		if (!mVideoInfo.isAutoPlay) {
			myHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 5000);
		}else{
			myHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 3000);
		}
		myHandler.sendEmptyMessageDelayed(CHECKVIDEO, 30000);
		mPlayButton.setImageResource(R.drawable.control_pause_style);
		// The controller is shown only once the video view is on screen. It is placed at the
		// bottom of the video area and then shifted below the title area by titlebarHeight.
		if (null != mControler && mVideoView.isShown()) {
			mControler.showAtLocation(mFrameLayout, Gravity.TOP, 0,
					mVideoViewLayParmHeight - controlHeight);
			mControler
					.update(0,
							(mVideoViewLayParmHeight + titlebarHeight)
									- controlHeight, screenWidth, controlHeight);
			if (-1 == mFrameLayout.indexOfChild(mTitleView)) {
				mFrameLayout.addView(mTitleView);
			}
		}
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		// Buffered percent scaled to the seek range in milliseconds. With a maximum of 200000 and
		// 45%, secondary progress is 90000.
		this.mSeekBar.setSecondaryProgress(this.mSeekBar.getMax() * percent
				/ 100);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		Log.v(TAG, "onSaveInstanceState");
		if (null != mVideoView) {
			// Stores the position under timeHistory and pauses, so the saved value matches where
			// playback stopped.
			outState.putInt("timeHistory",
					mVideoView.getCurrentPosition());
			if (mVideoView.isPlaying()) {
				mVideoView.pause();
			}
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		Log.v(TAG, "onRestoreInstanceState");
		// onRestoreInstanceState runs after onStart. The value reaches playback only through
		// onPrepared, which reads getTimeHistory when preparation finishes.
		if (null != mVideoInfo) {
			mVideoInfo.setTimeHistory(savedInstanceState
					.getInt("timeHistory"));
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onPause() {
		Log.v(TAG, "onPause");
		// onStop calls systemPause too, so leaving the screen can queue two delayed pauses.
		systemPause();
		super.onPause();
	}

	/**
	 * 延时暂停播放
	 */
	private void systemPause() {
		// Waits one second on a new main-thread Handler, then pauses, stops the progress loop,
		// re-adds the tip in landscape and clears the loader.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (mVideoView != null) {
					mVideoView.pause();
				}
				if (myHandler != null) {
					myHandler.removeMessages(PROGRESS_CHANGED);
				}
				if ((-1) == mFrameLayout.indexOfChild(mImageViewTip)
						&& isHorizontalScreen) {
					mFrameLayout.addView(mImageViewTip);
				}
				if ((-1) != mFrameLayout.indexOfChild(mLoadingProgressBar)) {
					mPlayButton.setEnabled(true);
					mFrameLayout.removeView(mLoadingProgressBar);
				}

			}
		}, 1000);
	}

	@Override
	protected void onResume() {
		// Only logs. Nothing here restarts playback.
		Log.v(TAG, "onResume");

		super.onResume();
	}

	@Override
	protected void onStart() {
		Log.v(TAG, "onStart");
		super.onStart();
	}

	@Override
	protected void onStop() {
		Log.v(TAG, "onStop");
		systemPause();
		super.onStop();
	}

	/**
	 * 设置正文内容 after setContentView();
	 * 
	 * @param mview
	 */
	protected void setChildContentView(View mview) {
		// Must run after setContentView. The child fills the frame below the video by using the
		// video view's layout height as its top margin. initProgress runs last because it sizes
		// the tip from mVideoViewLayParmHeight.
		mChildView = mview;
		FrameLayout.LayoutParams flLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		flLayoutParams.gravity = Gravity.TOP;
		// Uses the raw layout-param height, so the video view is expected to have a fixed pixel
		// height rather than a match or wrap constant.
		mVideoViewLayParmHeight = mVideoView.getLayoutParams().height;
		flLayoutParams.topMargin = mVideoViewLayParmHeight;
		mChildView.setLayoutParams(flLayoutParams);
		mFrameLayout.addView(mChildView);
		initProgress();
	}

	protected void setChildContentView(View mview, View mTitleView) {
		setChildContentView(mview);
		// mTitleFrameLayout is looked up only when isShowTitle was set, so this overload belongs
		// with the title layout.
		mTitleFrameLayout.addView(mTitleView);
	}
}
