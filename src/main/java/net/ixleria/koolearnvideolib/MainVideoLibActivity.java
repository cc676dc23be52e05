/*
 * Full-screen video player activity. onCreate reads a VideoInfo, an optional playlist and a start
 * index from the launching Intent, builds overlay views in one FrameLayout, starts playback, and
 * registers an idle handler that shows the bottom controller once the window is up. The overlays
 * are a loading spinner with a speed readout, a centre play tip, a percent tip, a title bar and a
 * PopupWindow controller. MediaPlayer callbacks for prepared, buffering, completion and error feed
 * myHandler, whose message codes drive one-second progress polling, controller auto-hide, a
 * two-second speed readout and a 30-second no-progress check. Drags adjust volume, brightness or
 * seek position depending on where they start. The caller gets back the played position and keep
 * flag, or a chosen player type, through setResult.
 */
package net.ixleria.koolearnvideolib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import net.ixleria.koolearnvideolib.preference.VideoLibSharedPreferences;
import net.ixleria.koolearnvideolib.utils.IxleriaVideoLibUtils;
import net.ixleria.koolearnvideolib.utils.IxleriaVideoTrafficUtils;
import net.ixleria.koolearnvideolib.utils.MenuPopwindow;
import net.ixleria.koolearnvideolib.view.VerticalSeekBar;
import net.ixleria.koolearnvideolib.webserver.IxleriaVideoServerLib;

/**
 * 
 * 播放器
 * 
 * 
 */
public class MainVideoLibActivity extends Activity implements MessageQueue.IdleHandler,
        MediaPlayer.OnPreparedListener, SeekBar.OnSeekBarChangeListener,
        IxleriaVideoView.MySizeChangeLinstener, IxleriaVideoView.MyControlChangeLinstener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener,
        MediaPlayer.OnBufferingUpdateListener {
    /**
     * Message codes for myHandler; handleMessage has one case per code, and several of them
     * reschedule themselves until removed.
     */
    private static final int PROGRESS_CHANGED = 0;
    private static final int HIDE_CONTROLER = 1;
    private static final int UPDATE_PROGRESS = 2;
    private static final int HIDE_VOLSUN = 3;
    private static final int CHECKVIDEO = 4;
    private static final int PLAYVIDEO_OFFLINE = 5;
    private static final int KNOWLEDGE_KEEP = 6;
    private static final int TESTNETWORK = 7;
    public static final int UPDATE_VIDEO_TITLE = 15;
    private static String TAG = "MainVideoLibActivity";
    /**
     * Milliseconds before HIDE_CONTROLER fires after the controller is shown, after a seek-bar
     * drag ends or once playback starts.
     */
    private static final int TIMEDISPLSY = 8000;
    /**
     * Display density, set in getScreenSize; pix2Dip and dip2px return 0 or a division by zero
     * result until it is set, so getScreenSize must run first.
     */
    private static float scale = 0;
    /**
     * Played by playVideo when mVideoInfo is null or its path is the empty string.
     */
    private static String urlString = "http://media.example/videoloading/videoloading.mp4";
    /**
     * Screen size in pixels as reported by the default display when getScreenSize ran; gesture
     * regions, overlay sizes and the video scale are all derived from these.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    /**
     * Height in pixels of the title bar and of the shown controller popup: 76 dp converted by
     * dip2px.
     */
    private static int controlHeight = 0;
    /**
     * Video currently playing; nextVideo replaces it, KeepResultReceiver updates its collection id
     * and onRestoreInstanceState its time history.
     */
    private VideoInfo mVideoInfo = null;

    private IxleriaVideoView mVideoView;
    private FrameLayout mFrameLayout;
    private boolean isFullScreen = false;
    private PopupWindow mControler = null;
    private View mControlView = null;
    private View mVolumeSeekbarView = null;
    private SeekBar mSeekBar = null;
    private ImageView mPlayButton = null;
    private ImageView mVolumeButton = null;
    private TextView mDurationTextView = null;
    private TextView mPlayedTextView = null;
    /**
     * Stream volume cached during a gesture or key presses; -1 means read it from AudioManager on
     * next use, and endGesture resets it to -1.
     */
    private int mVolume = -1;
    /**
     * Window brightness cached during a slide; any negative value means read the window attributes
     * on next use.
     */
    private float mBrightness = -1;
    private int mMaxVolume;
    private AudioManager mAudioManager;
    private ImageView mImageViewTip = null;
    private View mLoadingProgressBar = null;
    private FrameLayout mFrameLayoutViewPercentTip = null;
    private TextView mTextviewPercentTip = null;

    private View mTitleView = null;
    private ImageView mTitleBarBackBtn = null;
    private TextView mTitleBarTitleTv = null;
    private Button mKeepBtn = null;
    /**
     * Starts true because queueIdle shows the controller and title bar on the first idle pass.
     */
    private boolean isControllerShow = true;
    private GestureDetector mGestureDetector = null;
    /**
     * Pending seek target in seconds set by onSeekShow; 0 means no seek, and endGesture applies
     * and clears it.
     */
    private int mCurrentSeekto = 0;
    /**
     * Playback position in milliseconds captured on ACTION_DOWN; onSeekShow offsets from it.
     */
    private int mCurrentTime = 0;
    /**
     * Set only on the finishing path of nextVideo so sendFinishMsg reports the full duration
     * instead of the current position.
     */
    private boolean mIsCompleate = false;
    private KeepResultReceiver mKeepResultReceiver;
    /**
     * Position seen on the previous PROGRESS_CHANGED tick, -1 before the first; an unchanged
     * position between ticks is treated as stalled.
     */
    private int _currentProgress = -1;
    /**
     * Seek target in milliseconds picked by dragging mSeekBar, applied in onStopTrackingTouch.
     */
    private int _changeProgress = 0;

    /**
     * refresh() returns the text shown in mKbpsTextView, polled by TESTNETWORK and by stalled
     * progress ticks.
     */
    private IxleriaVideoTrafficUtils mKVTU;
    private TextView mKbpsTextView;

    /** 本地m3u8播放HTTP服务器 **/
    private IxleriaVideoServerLib mIxleriaVideoServerLib = null;

    /**
     * SCREEN_FULL stretches the video to the whole screen; SCREEN_DEFAULT fits it keeping its
     * aspect ratio.
     */
    private enum VideoModel {
        SCREEN_FULL, SCREEN_DEFAULT
    }

    public IxleriaVideoLibUtils mIxleriaVideoLibUtils = new IxleriaVideoLibUtils();
    private View mErrorView = null;
    /**
     * True only while a next-button click is being handled, telling nextVideo to advance instead
     * of finishing; nextVideo clears it on both paths.
     */
    private boolean isNext = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "oncreate");
        // Window features must be requested before setContentView, so the title and fullscreen
        // flags come first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = getWindow().getAttributes();

        // SYSTEM_UI_FLAG_LOW_PROFILE exists from API 11, hence the version guard.
        if (Build.VERSION.SDK_INT >= 11) {
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }

        getWindow().setAttributes(params);

        // 防止锁屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main_video_lib);
        // The playlist extra may be absent, leaving videoInfoArrayList null; index defaults to 0.
        mVideoInfo = (VideoInfo) getIntent().getParcelableExtra(
                "VIDEOLIB_VideoInfo");
        videoInfoArrayList = getIntent().getParcelableArrayListExtra(
                "videoInfoList");
        index = getIntent().getIntExtra("index", 0);
        mIxleriaVideoLibUtils.checkOnLine(mVideoInfo);

        // getScreenSize must precede initView, which sizes overlays from screenHeight and
        // controlHeight and calls pix2Dip, which divides by scale.
        getScreenSize();
        initView();
        initAudio();
        playVideo();
        setGestureDetector();

        // queueIdle runs once the main queue has drained after setup, when the video view is
        // attached and can anchor the controller popup.
        Looper.myQueue().addIdleHandler(this);
    }

    /**
     * 音量控制初始化
     */
    private void initAudio() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Highest STREAM_MUSIC index, used to convert between stream indexes and the percentages
        // shown in the tip and the vertical seek bar.
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * 初始化各种组件
     */
    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.main_video_root_framelayout);
        mVideoView = (IxleriaVideoView) findViewById(R.id.lib_video_customervideo);
        // This activity receives every player callback, so its methods are the only route from
        // playback events to the UI.
        mVideoView.setMySizeChangeLinstener(this);
        mVideoView.setMyControlChangeLinstener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnBufferingUpdateListener(this);

        // 加载控件
        mKVTU = new IxleriaVideoTrafficUtils();
        // The spinner is added at once and stays until UPDATE_PROGRESS sees a positive duration, a
        // progress tick sees movement, or onError removes it.
        mLoadingProgressBar = View.inflate(this,
                R.layout.progressdialog_video_lib, null);
        mKbpsTextView = (TextView) mLoadingProgressBar
                .findViewById(R.id.koolearnviedolib_progress_kbps_tv);
        // Offline videos have no network speed to show.
        if (!mVideoInfo.isOnline()) {
            mKbpsTextView.setVisibility(View.GONE);
        }
        FrameLayout.LayoutParams flpp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        flpp.gravity = Gravity.CENTER;
        mLoadingProgressBar.setLayoutParams(flpp);

        mFrameLayout.addView(mLoadingProgressBar);
        if (mVideoInfo.isOnline()) {
            // Starts the TESTNETWORK loop, which reposts itself every 2 s until UPDATE_PROGRESS,
            // onError or onDestroy removes it.
            myHandler.sendEmptyMessage(TESTNETWORK);
        }

        // Centre play tip, not added here; setChangeView(false) and systemPause add it while
        // paused and setChangeView(true) removes it. Clicks route to onClick.
        mImageViewTip = new ImageView(this);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER;
        if (Build.VERSION.SDK_INT >= 11) {
            mImageViewTip.setScaleX(0.7f);
            mImageViewTip.setScaleY(0.7f);
        }
        mImageViewTip.setLayoutParams(fl);
        mImageViewTip
                .setBackgroundResource(R.drawable.control_centre_play_style);
        mImageViewTip.setId(R.id.main_video_control_centre_play_btn);
        mImageViewTip.setOnClickListener(this);

        // Square percent tip, each side a third of the screen height, e.g. 1080 px gives 360 px;
        // added on demand by slides and volume keys and removed by HIDE_VOLSUN.
        mFrameLayoutViewPercentTip = new FrameLayout(this);
        FrameLayout.LayoutParams flvol = new FrameLayout.LayoutParams(
                screenHeight / 3, screenHeight / 3);
        flvol.gravity = Gravity.CENTER;
        mFrameLayoutViewPercentTip.setLayoutParams(flvol);
        mTextviewPercentTip = new TextView(this);
        mTextviewPercentTip.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mParams.gravity = Gravity.CENTER | Gravity.BOTTOM;
        // pix2Dip divides by density, so at density 3 this margin is (int)(50 / 3 + 0.5) = 17
        // pixels.
        mParams.bottomMargin = pix2Dip(50);
        mTextviewPercentTip.setLayoutParams(mParams);
        mFrameLayoutViewPercentTip.addView(mTextviewPercentTip);

        // Title bar is added to and removed from the frame together with the controller's show and
        // hide.
        mTitleView = View.inflate(this, R.layout.main_video_titlebar_lib, null);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, controlHeight);
        flp.gravity = Gravity.TOP;
        mTitleView.setLayoutParams(flp);
        mTitleBarBackBtn = (ImageView) mTitleView
                .findViewById(R.id.main_video_lib_back_btn);
        mTitleBarBackBtn.setOnClickListener(this);
        mTitleBarTitleTv = (TextView) mTitleView
                .findViewById(R.id.main_video_lib_title_tv);
        mTitleBarTitleTv.setText(mVideoInfo == null ? "--"
                : mVideoInfo.displayName);
        mKeepBtn = (Button) mTitleView.findViewById(R.id.main_video_lib_keep);
        // The keep button and its result receiver exist only for videos with isKeep, so onDestroy
        // unregisters only when mKeepResultReceiver is non-null.
        if (mVideoInfo != null && mVideoInfo.isKeep) {
            mKeepBtn.setVisibility(View.VISIBLE);
            mKeepBtn.setOnClickListener(this);

            // A collection id of "0" means not collected; any other value shows the collected
            // drawable.
            if (!"0".equals(mVideoInfo.getCollection_ids())) {
                mKeepBtn.setBackgroundResource(R.drawable.main_video_lib_keep_keeped);
            }

            mKeepResultReceiver = new KeepResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("net.ixleria.mobilelibrary.add.collection.result");// 收藏
            filter.addAction("net.ixleria.mobilelibrary.cancel.collection.result");// 取消收藏
            registerReceiver(mKeepResultReceiver, filter);
        }

        mControlView = getLayoutInflater().inflate(
                R.layout.controler_video_lib, null);
        // The popup is built here but not shown; queueIdle shows it, and afterwards it is hidden
        // by shrinking its height to 0 rather than dismissed.
        mControler = new PopupWindow(mControlView);
        mSeekBar = (SeekBar) mControlView.findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(this);
        mDurationTextView = (TextView) mControlView.findViewById(R.id.duration);
        mPlayedTextView = (TextView) mControlView
                .findViewById(R.id.has_played);
        mVolumeButton = (ImageView) mControlView
                .findViewById(R.id.control_volume_btn);
        mVolumeButton.setOnClickListener(this);
        mPlayButton = (ImageView) mControlView
                .findViewById(R.id.control_play_btn);
        mPlayButton.setOnClickListener(this);
        img_next = (ImageView) mControlView.findViewById(R.id.control_next_btn);
        img_next.setOnClickListener(this);

        txt_change_player = (TextView) mTitleView
                .findViewById(R.id.txt_change_player);
        txt_change_player.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showSelectPlayerPopwindow(v);
            }
        });

        // INVISIBLE keeps the space of the player switch and next button in the layout while
        // hiding them when the preference is off.
        if (!VideoLibSharedPreferences.getChangePlayer(this)) {
            txt_change_player.setVisibility(View.INVISIBLE);
            img_next.setVisibility(View.INVISIBLE);
        }
    }

    private TextView txt_change_player;

    @Override
    public void onBackPressed() {
        // The result must be set before super finishes the activity for the caller to receive it.
        sendFinishMsg();
        super.onBackPressed();
    }

    /**
     * Both actions are handled alike: the returned string becomes the collection id and
     * KNOWLEDGE_KEEP refreshes the button and re-enables it.
     */
    private class KeepResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("net.ixleria.mobilelibrary.add.collection.result"
                        .equals(intent.getAction())) {
                    String mResultString = intent.getExtras().getString(
                            "VIDEOLIB_VideoInfo");
                    mVideoInfo.setCollection_ids(mResultString);
                    myHandler.sendEmptyMessage(KNOWLEDGE_KEEP);
                } else if ("net.ixleria.mobilelibrary.cancel.collection.result"
                        .equals(intent.getAction())) {
                    String mResultString = intent.getExtras().getString(
                            "VIDEOLIB_VideoInfo");
                    mVideoInfo.setCollection_ids(mResultString);
                    myHandler.sendEmptyMessage(KNOWLEDGE_KEEP);
                }
            }
        }
    }

    /**
     * OnClickListener
     */
    public void onClick(View view) {
        final int id = view.getId();
        if (id == R.id.control_play_btn
                || id == R.id.main_video_control_centre_play_btn) {
            // Both the controller play button and the centre tip call the same pause on the video
            // view.
            mVideoView.pause();
        } else if (id == R.id.main_video_lib_back_btn) {
            sendFinishMsg();
            finish();
        } else if (id == R.id.control_volume_btn) {
            if (mVolumeSeekbarView == null) {
                addVolumeView();
            } else {
                hideVolumeSeekbarView();
            }
        } else if (id == R.id.main_video_lib_keep) {
            // Disabled until a result broadcast arrives, when KNOWLEDGE_KEEP re-enables it, so
            // repeated taps cannot send overlapping requests.
            mKeepBtn.setEnabled(false);
            // A collection id other than "0" means the video is collected, so the tap asks the
            // host to cancel; otherwise it asks to add.
            if (!"0".equals(mVideoInfo.getCollection_ids())) {
                Intent intent = new Intent();
                // 取消收藏
                intent.setAction("net.ixleria.mobilelibrary.cancel.collection");
                intent.putExtra("VIDEOLIB_VideoInfo", mVideoInfo);
                sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                // 收藏
                intent.setAction("net.ixleria.mobilelibrary.add.collection");
                intent.putExtra("VIDEOLIB_VideoInfo", mVideoInfo);
                sendBroadcast(intent);
            }
        } else if (id == R.id.control_next_btn) {
            Log.i("next------------", id + "");
            // Must be set before nextVideo so it advances through the playlist instead of
            // finishing.
            isNext = true;
            nextVideo(null);
        }
    }

    ImageView img_next;// 下一集

    /**
     * 播放本地或者http高清视频
     */
    private void playVideo() {
        // Three routes: online or non-m3u8 paths go straight to the view; local m3u8 needs the
        // local HTTP server; a missing or empty path plays urlString.
        if (mVideoInfo != null && !"".equals(mVideoInfo.path)) {
            if (mVideoInfo.isOnline()
                    || !mVideoInfo.getPath().contains("m3u8")) {
                mVideoView.setVideoPath(mVideoInfo.getPath());
            } else {
                // The server is created once and handed myHandler; when it is started here the
                // path is not set, and the PLAYVIDEO_OFFLINE case is what sets it.
                if (mIxleriaVideoServerLib == null) {
                    mIxleriaVideoServerLib = new IxleriaVideoServerLib(this,
                            myHandler);
                }
                if (!mIxleriaVideoServerLib.isRunState()) {
                    mIxleriaVideoServerLib.start();
                } else {
                    mVideoView.setVideoPath(mVideoInfo.getPath());
                }
            }

        } else {
            mVideoView.setVideoPath(urlString);
        }
    }

    private void showController() {
        // The title view must not already be a child, since adding a view that has a parent
        // throws; isControllerShow guards this in onSingleTapConfirmed.
        mFrameLayout.addView(mTitleView);
        mControler.update(0, 0, screenWidth, controlHeight);
        isControllerShow = true;
    }

    private void hideController() {
        if (mControler.isShowing()) {
            // Hiding shrinks the popup to zero height so showController only needs update, and
            // also drops the title bar and any open volume bar.
            mControler.update(0, 0, screenWidth, 0);
            mFrameLayout.removeView(mTitleView);

            hideVolumeSeekbarView();
            mFrameLayout.removeView(mVolumeSeekbarView);
            mVolumeSeekbarView = null;

            isControllerShow = false;
        }
    }

    /**
     * 隐藏音量进度条
     */
    private void hideVolumeSeekbarView() {
        if (mVolumeSeekbarView != null) {
            mFrameLayout.removeView(mVolumeSeekbarView);
            mVolumeSeekbarView = null;
        }
    }

    private void hideControllerDelay() {
        // Each call queues another HIDE_CONTROLER; cancelDelayHide removes every queued one.
        myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIMEDISPLSY);
    }

    private void getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        // Pixel sizes in the current orientation; e.g. density 2 makes controlHeight (int)(2 * 76
        // + 0.5) = 152.
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        scale = getResources().getDisplayMetrics().density;
        controlHeight = dip2px(76);
    }

    public static int pix2Dip(float pixfloat) {
        // Rounds to nearest; e.g. scale 2 turns 120 px into 60.
        return (int) (pixfloat / scale + 0.5f);
    }

    public static int dip2px(float dipValue) {
        // Rounds to nearest; e.g. 76 dp at scale 2.0 gives 152 px.
        return (int) (scale * dipValue + 0.5f);
    }

    private void cancelDelayHide() {
        myHandler.removeMessages(HIDE_CONTROLER);
    }

    /**
     * 添加触摸 屏幕切换
     */
    @SuppressWarnings("deprecation")
    private void setGestureDetector() {
        // Uses the deprecated constructor without a Context; onTouchEvent feeds every touch to
        // this detector.
        mGestureDetector = new GestureDetector(
                new GestureDetector.SimpleOnGestureListener() {
                    private static final int SWIPE_MAX_OFF_PATH = 250;
                    private static final int SWIPE_MIN_DISTANCE = 120;
                    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // 全屏与默认屏幕切换
                        if (isFullScreen) {
                            setVideoScale(VideoModel.SCREEN_DEFAULT);
                        } else {
                            setVideoScale(VideoModel.SCREEN_FULL);
                        }
                        isFullScreen = !isFullScreen;
                        return true;
                    }

                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        if (!isControllerShow) {
                            showController();
                            hideControllerDelay();
                        }else{
                            cancelDelayHide();
                            hideController();
                        }
                        return true;
                    }

                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                            float velocityX, float velocityY) {
                        return false;
                    }

                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                            float distanceX, float distanceY) {
                        float mOldX = e1.getX();
                        float mOldY = e1.getY();
                        int y = (int) e2.getRawY();
                        int x = (int) e2.getRawX();

                        // Right fifth sets volume, left fifth brightness, otherwise the lower half
                        // seeks; drags starting in the upper middle do nothing.
                        if (checkTouchScreenRightDirect(mOldX)) {
                            // 调节音量,屏幕的右边1/5
                            if (mVolumeSeekbarView == null) {// 避免与自定义SEEKBAR的冲突
                                // Upward drag gives a positive fraction; e.g. 270 px up on a 1080
                                // px screen gives 0.25.
                                onVolumeSlide((mOldY - y) / screenHeight);
                            }
                        } else if (checkTouchScreenLeftDirect(mOldX)) {
                            // 调节亮度，屏幕左边的1/5
                            onBrightnessSlide((mOldY - y) / screenHeight);
                        } else if (checkTouchScreenCenter(mOldY)) {
                            // 调节快进
                            onSeekShow((x - mOldX) / screenWidth);
                        }
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }
                });
    }

    /**
     * 检查是否触摸屏幕右侧
     * 
     * @param mOldX
     * @return
     */
    private boolean checkTouchScreenRightDirect(float mOldX) {
        // e.g. width 1920 means x above 1536.
        return (mOldX > screenWidth * 4.0 / 5);
    }

    /**
     * 检查是否触摸屏幕左侧
     * 
     * @param mOldX
     * @return
     */
    private boolean checkTouchScreenLeftDirect(float mOldX) {
        // Integer division; e.g. width 1920 means x below 384.
        return (mOldX < screenWidth / 5);
    }

    /**
     * 检查手触屏是否在中央
     * 
     * @param mOldY
     * @return
     */
    private boolean checkTouchScreenCenter(float mOldY) {
        // Lower half of the screen, e.g. y above 540 on a 1080 px screen.
        return (mOldY > screenHeight / 2);
    }

    /**
     * 手机按键调整音量
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Volume keys are consumed here (true), so the system volume panel stays hidden; removing
        // HIDE_VOLSUN keeps the tip up while a key repeats.
        boolean isShow = true;
        myHandler.removeMessages(HIDE_VOLSUN);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mVolumeSeekbarView == null) {// 避免与自定义SEEKBAR的冲突
                setVolumeCurrentStatic();
                Log.v(TAG, "current:" + mVolume);
                // The text shows the level before this press; e.g. 10 of 15 shows 66% and the
                // stream is then set to 9.
                mTextviewPercentTip.setText((int) (((float) mVolume / (float) mMaxVolume) * 100)
                        + "%");
                // mVolume stays cached between presses until endGesture resets it, so repeated
                // presses step from the cached value.
                mVolume--;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        mVolume, 0);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mVolumeSeekbarView == null) {// 避免与自定义SEEKBAR的冲突
                setVolumeCurrentStatic();
                Log.v(TAG, "current:" + mVolume);
                mTextviewPercentTip.setText((int) (((float) mVolume / (float) mMaxVolume) * 100)
                        + "%");
                mVolume++;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        mVolume, 0);
            }
        } else {
            isShow = super.onKeyDown(keyCode, event);
        }
        return isShow;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean isShow = false;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // The tip disappears 3 s after the key is released.
            myHandler.sendEmptyMessageDelayed(HIDE_VOLSUN, 3000);
            isShow = true;
        } else {
            isShow = super.onKeyUp(keyCode, event);
        }
        return isShow;
    }

    private void setVolumeCurrentStatic() {
        // Adds the percent tip with the volume background if it is not showing.
        if (mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip) == -1) {
            mFrameLayoutViewPercentTip
                    .setBackgroundResource(R.drawable.main_video_lib_volumn);
            mFrameLayout.addView(mFrameLayoutViewPercentTip);
        }
        // Loads the stream volume when the -1 sentinel is set.
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0) {
                mVolume = 0;
            }
        }
        // When key presses pushed the cache past the maximum, re-reads the real volume and caps it
        // at mMaxVolume.
        if (mVolume > mMaxVolume) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume > mMaxVolume) {
                mVolume = mMaxVolume;
            }
        }
    }

    /**
     * 添加声音音量
     */
    private void addVolumeView() {
        // Vertical 0..100 bar above the volume button; at density 2, controlHeight 152 gives a
        // height of pix2Dip(456) = 228 px and a top of 1080 - 152 - 238 = 690 on a 1080 px screen.
        mVolumeSeekbarView = View.inflate(this,
                R.layout.main_video_extview_lib, null);
        VerticalSeekBar mVolumeBar = (VerticalSeekBar) mVolumeSeekbarView
                .findViewById(R.id.seek);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                pix2Dip(controlHeight * 3));
        flp.leftMargin = mVolumeButton.getLeft();
        flp.topMargin = screenHeight - controlHeight
                - pix2Dip(controlHeight * 3 + 20);
        mVolumeSeekbarView.setLayoutParams(flp);
        mFrameLayout.addView(mVolumeSeekbarView);
        mVolumeBar.setMax(100);
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0) {
                mVolume = 0;
            }
        }
        mVolumeBar.setThumbOffset(0);
        // Stream index as a percentage; e.g. 7 of 15 gives 46.
        mVolumeBar.setProgress((int) (((float) mVolume / (float) mMaxVolume) * 100));
        mVolumeBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                // On release, hides the tip after 3 s and re-arms controller auto-hide.
                myHandler.sendEmptyMessageDelayed(HIDE_VOLSUN, 3000);
                hideControllerDelay();
            }

            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                if (mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip) == -1) {
                    mFrameLayoutViewPercentTip
                            .setBackgroundResource(R.drawable.main_video_lib_volumn);
                    mFrameLayout.addView(mFrameLayoutViewPercentTip);
                }
                // Stops the controller hiding mid-drag.
                cancelDelayHide();
            }

            public void onProgressChanged(VerticalSeekBar seekBar,
                    int progress, boolean fromUser) {
                Log.v(TAG, "current: " + (float) progress / 100D * mMaxVolume);
                // Percentage back to a stream index, truncated; e.g. 50 of max 15 gives 7.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        (int) ((float) progress / 100D * mMaxVolume), 0);
                mTextviewPercentTip.setText(progress + "%");
            }
        });
    }

    private void onVolumeSlide(float percent) {
        setVolumeCurrentStatic();
        // New index is the cached start volume plus the fraction of the range, clamped to 0..max;
        // e.g. start 5, max 15, fraction 0.25 gives 3 + 5 = 8, shown as 53%.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;
        // 变更声音
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // 变更进度条
        mTextviewPercentTip.setText(index * 100 / mMaxVolume + "%");
    }

    /**
     * 设置亮度改变
     * 
     * @param percent
     */
    private void onBrightnessSlide(float percent) {
        if (mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip) == -1) {
            mFrameLayoutViewPercentTip
                    .setBackgroundResource(R.drawable.main_video_lib_brightness);
            mFrameLayout.addView(mFrameLayoutViewPercentTip);
        }
        // A negative screenBrightness means the window does not override the system value, so the
        // first slide starts from 0.5.
        if (mBrightness < 0) {
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
        }
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // Start brightness plus the drag fraction, kept within 0.01..1.0; e.g. 0.5 + 0.25 gives
        // 0.75, shown as 75%.
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        getWindow().setAttributes(lpa);
        mTextviewPercentTip.setText((int) (lpa.screenBrightness * 100) + "%");
    }

    private void onSeekShow(float percent) {
        // The tip is added with the brightness background, then switched to a left or right arrow
        // by direction.
        if (mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip) == -1) {
            mFrameLayoutViewPercentTip
                    .setBackgroundResource(R.drawable.main_video_lib_brightness);
            mFrameLayout.addView(mFrameLayoutViewPercentTip);
        }
        if (percent < 0) {
            mFrameLayoutViewPercentTip
                    .setBackgroundResource(R.drawable.main_video_lib_toleft);
        } else {
            mFrameLayoutViewPercentTip
                    .setBackgroundResource(R.drawable.main_video_lib_toright);
        }
        // A full screen width is 100 000 ms; target seconds = (fraction * 100000 + mCurrentTime) /
        // 1000, e.g. 0.3 from 65 000 ms gives 95 s.
        mCurrentSeekto = (int) (percent * 100000);
        mCurrentSeekto += mCurrentTime;
        mCurrentSeekto /= 1000;
        // Splits the target into h:m:s, e.g. 95 s gives 00:01:35; negative parts are shown as 0
        // but mCurrentSeekto keeps its value.
        int minute = mCurrentSeekto / 60;
        int hour = minute / 60;
        int second = mCurrentSeekto % 60;
        minute %= 60;

        if (minute < 0) {
            minute = 0;
        }
        if (hour < 0) {
            hour = 0;
        }
        if (second < 0) {
            second = 0;
        }
        mTextviewPercentTip.setText(String.format("%02d:%02d:%02d", hour,
                minute, second));
    }

    private void setVideoScale(VideoModel model) {
        switch (model) {
        case SCREEN_FULL:
            mVideoView.setVideoScale(screenWidth, screenHeight);
            break;
        case SCREEN_DEFAULT:
            // Fits the video within the screen less 25 px; cross-multiplying compares aspect
            // ratios without floats.
            int videoWidth = mVideoView.getVideoWidth();
            int videoHeight = mVideoView.getVideoHeight();
            int mWidth = screenWidth;
            int mHeight = screenHeight - 25;
            if (videoWidth > 0 && videoHeight > 0) {
                // e.g. box 1920x1055 and video 1280x720: 1 350 400 < 1 382 400, so width becomes
                // 1055 * 1280 / 720 = 1875; an unknown size (0) or equal ratio uses the whole box.
                if (videoWidth * mHeight > mWidth * videoHeight) {
                    mHeight = mWidth * videoHeight / videoWidth;
                } else if (videoWidth * mHeight < mWidth * videoHeight) {
                    mWidth = mHeight * videoWidth / videoHeight;
                }
            }
            mVideoView.setVideoScale(mWidth, mHeight);
            break;
        default:
            break;
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        boolean result = true;
        if (mGestureDetector == null) {
            result = false;
        } else {
            // Events the detector does not consume fall through to the ACTION_UP and ACTION_DOWN
            // handling and then to the default handler.
            result = mGestureDetector.onTouchEvent(event);
            if (!result) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (checkTouchScreenLeftDirect(event.getAction())
                            || checkTouchScreenRightDirect(event.getX())) {
                        endGesture();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // Records the position at the start of a drag so onSeekShow offsets from it.
                    mCurrentTime = mVideoView.getCurrentPosition();
                    if (checkTouchScreenRightDirect(event.getX())) {
                        // 音量
                    }
                }
                result = super.onTouchEvent(event);
            }
        }
        return result;
    }

    private void endGesture() {
        // Resetting the caches makes the next slide or key press re-read the real volume and
        // brightness.
        mVolume = -1;
        mBrightness = -1f;
        // 隐藏
        myHandler.sendEmptyMessageDelayed(HIDE_VOLSUN, 1000);
        if (mCurrentSeekto != 0) { // 视频Seek
            // Converts the pending target back to milliseconds; clearing it afterwards stops a
            // later gesture from repeating the seek.
            mVideoView.forwardAndbackSeekTo(mCurrentSeekto * 1000);
        }
        mCurrentSeekto = 0;
    }

    /**
     * Created as a field of the activity, so it is bound to the main looper and every case runs on
     * the UI thread.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case PROGRESS_CHANGED:// 更新进度
                int position = mVideoView.getCurrentPosition();
                // Polled every second: an unchanged position counts as stalled, showing the
                // spinner, disabling play and updating the speed for online videos; any change
                // removes them.
                if (-1 != _currentProgress && position == _currentProgress) {
                    mPlayButton.setEnabled(false);
                    if (-1 == mFrameLayout.indexOfChild(mLoadingProgressBar)) {
                        mFrameLayout.addView(mLoadingProgressBar);
                    }
                    if (mKVTU != null && mVideoInfo.isOnline()) {
                        mKbpsTextView.setText(mKVTU.refresh());
                    }
                } else {
                    if (-1 != mFrameLayout.indexOfChild(mLoadingProgressBar)) {
                        mPlayButton.setEnabled(true);
                        mFrameLayout.removeView(mLoadingProgressBar);
                    }
                }
                mSeekBar.setProgress(position);
                mPlayedTextView.setText(formatTime(position));
                // Reposts itself; only removing PROGRESS_CHANGED (setChangeView(false),
                // systemPause, onDestroy) stops the loop.
                sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
                _currentProgress = position;
                break;
            case HIDE_CONTROLER:// 隐藏控制条
                hideController();
                break;
            case UPDATE_PROGRESS:// 更新进度
                int duration = mVideoView.getDuration();
                // Duration stays 0 until the player is ready, so this retries every second; once
                // positive, e.g. 3 725 000 ms, it shows 01:02:05 and sets the seek bar range in
                // ms.
                if (duration > 0) {
                    // 视频已经开始播放
                    mSeekBar.setMax(duration);
                    int seconds = duration / 1000;
                    int minute = seconds / 60;
                    int hour = minute / 60;
                    int sec = seconds % 60;
                    minute %= 60;
                    mDurationTextView.setText(String.format("%02d:%02d:%02d",
                            hour, minute, sec));
                    // Starts the progress loop, records the duration in the VideoInfo, arms
                    // auto-hide and stops speed polling as the spinner goes away.
                    myHandler.sendEmptyMessage(PROGRESS_CHANGED);
                    mVideoInfo.setVideoDuration((int) mVideoView.getDuration());
                    hideControllerDelay();
                    if (mFrameLayout
                            .indexOfChild(mLoadingProgressBar) != -1) {
                        mFrameLayout.removeView(mLoadingProgressBar);
                        myHandler.removeMessages(TESTNETWORK);
                    }
                } else {
                    // 视频未开始播放,继续尝试.结束当前任务
                    myHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                }
                break;
            case HIDE_VOLSUN:
                if (mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip) != -1) {
                    mFrameLayout.removeView(mFrameLayoutViewPercentTip);
                }
                break;
            case CHECKVIDEO:
                // Watchdog posted 30 s after prepare: a position and duration both 0 bring up the
                // error panel with code 998.
                if (mVideoView.getCurrentPosition() == 0
                        && mVideoView.getDuration() == 0) {
                    onError(null, 998, 0);
                }
                break;
            case PLAYVIDEO_OFFLINE:
                mVideoView.setVideoPath(mVideoInfo.getPath()); // 本地播放
                break;
            case KNOWLEDGE_KEEP:
                if (!"0".equals(mVideoInfo.getCollection_ids())) {
                    mKeepBtn.setBackgroundResource(R.drawable.main_video_lib_keep_keeped);
                } else {
                    mKeepBtn.setBackgroundResource(R.drawable.main_video_lib_keep_style);
                }
                mKeepBtn.setEnabled(true);
                break;
            // Reposts every 2 s until removed.
            case TESTNETWORK:// 刷新网速
                mKbpsTextView.setText(mKVTU.refresh());// 取播放网速
                myHandler.sendEmptyMessageDelayed(TESTNETWORK, 2000);
                break;
            case UPDATE_VIDEO_TITLE:
                mTitleBarTitleTv.setText(mVideoInfo == null ? "--"
                        : mVideoInfo.displayName);
                break;
            default:
                break;
            }
            super.handleMessage(msg);
        };
    };
    /**
     * Position of mVideoInfo in videoInfoArrayList, from the "index" extra; nextVideo increments
     * it.
     */
    private int index;
    private ArrayList<VideoInfo> videoInfoArrayList;

    @Override
    protected void onDestroy() {
        System.out.println("time---start" + System.currentTimeMillis());

        // Resets and releases the view's player directly and nulls the field, before removing the
        // pending messages and closing the local server.
        if (mVideoView.mMediaPlayer != null) {
            mVideoView.mMediaPlayer.reset();
            mVideoView.mMediaPlayer.release();
            mVideoView.mMediaPlayer = null;
        }
        Log.v(TAG, "onDestroy");
        if (mKeepResultReceiver != null) {
            unregisterReceiver(mKeepResultReceiver);
        }
        if (mControler != null && mControler.isShowing()) {
            mControler.dismiss();
        }
        // Removing these stops the polling loops from touching views after destruction.
        myHandler.removeMessages(PROGRESS_CHANGED);
        myHandler.removeMessages(HIDE_CONTROLER);
        myHandler.removeMessages(CHECKVIDEO);
        myHandler.removeMessages(TESTNETWORK);
        myHandler.removeMessages(UPDATE_PROGRESS);
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.stopPlayback();
        }
        if (mIxleriaVideoServerLib != null) {
            mIxleriaVideoServerLib.closeVideoServer();
            mIxleriaVideoServerLib = null;
        }
        System.out.println("time---end" + System.currentTimeMillis());

        super.onDestroy();
        System.out.println("time---end1" + System.currentTimeMillis());
    }

    public boolean queueIdle() {
        // showAtLocation needs an attached anchor; returning false removes this idle handler, so
        // the controller and title bar are added only once here.
        if (mControler != null && mVideoView.isShown()) {
            mControler.showAtLocation(mVideoView, Gravity.BOTTOM, 0, 0);
            mControler.update(0, 0, screenWidth, controlHeight);
            mFrameLayout.addView(mTitleView);
        }
        return false;
    }

    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser) {
        // Only user drags during playback are recorded; setProgress calls from PROGRESS_CHANGED
        // arrive with fromUser false.
        if (fromUser && mVideoView.isPlaying()) {
            _changeProgress = progress;
        }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        cancelDelayHide();
        // Seeds the target with the current progress, so a tap without movement seeks to where the
        // thumb already is.
        _changeProgress = seekBar.getProgress();
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        hideControllerDelay();
        // A drag released while paused does not seek; the target is cleared either way.
        if (mVideoView.isPlaying()) {
            mVideoView.seekTo(_changeProgress);
        }
        _changeProgress = 0;
    }

    public void onVideoSizeKnown() {
        // Applies aspect-fit when the video size becomes known; isFullScreen is left unchanged.
        setVideoScale(VideoModel.SCREEN_DEFAULT);
    }

    public static String formatTime(int millis) {
        // Milliseconds to hh:mm:ss with hours unbounded; e.g. 3 725 000 gives 01:02:05.
        int seconds = millis / 1000;
        int minute = seconds / 60;
        int hour = minute / 60;
        int second = seconds % 60;
        minute %= 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * 外部接口，供播放控件、播放进度主动触发
     * 
     * @param isPlay
     */
    public void setChangeView(boolean isPlay) {
        // Playing starts the progress loop, hides the centre tip and keeps the screen on; paused
        // reverses all three.
        if (isPlay) {
            myHandler.sendEmptyMessage(PROGRESS_CHANGED);
            if (-1 != mFrameLayout.indexOfChild(mImageViewTip)) {
                mFrameLayout.removeView(mImageViewTip);
            }
            mPlayButton.setImageResource(R.drawable.control_pause_style);
            // 播放时屏幕常亮
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            myHandler.removeMessages(PROGRESS_CHANGED);
            if (-1 == mFrameLayout.indexOfChild(mImageViewTip)) {
                mFrameLayout.addView(mImageViewTip);
            }
            mPlayButton.setImageResource(R.drawable.control_play_style);
            // 暂停时消除屏幕常亮设置
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    public void nextVideo(MediaPlayer mp) {
        // isNext is false whenever onCompletion runs, since a next click clears it inside the same
        // call, so completion always takes this finishing path.
        if (!isNext) {// 未点击下一集按钮
            // Marks completion before sendFinishMsg so the result reports the full duration.
            mIsCompleate = true;
            sendFinishMsg();
            if (mp != null) {
                mp.stop();
            }
            finish();
        } else {
            index++;
            // Past the end of the list, the flag is cleared and the recursive call takes the
            // finishing path.
            if (index >= videoInfoArrayList.size()) {// 越界
                isNext = false;
                nextVideo(mp);
            } else {
                isNext = false;
                mVideoInfo = videoInfoArrayList.get(index);
                Log.i("play_next----",
                        index + "  "
                                + videoInfoArrayList.get(index)
                                        .getDisplayName() + "   "
                                + videoInfoArrayList.get(index).getPath());
                // The title is refreshed through the handler's UPDATE_VIDEO_TITLE case.
                myHandler.sendEmptyMessage(UPDATE_VIDEO_TITLE);
                mVideoView.setVideoPath(mVideoInfo.getPath());
                mVideoView.start();
            }
        }
    }

    public void onCompletion(MediaPlayer mp) {
        nextVideo(mp);
    }

    /**
     * Shows an in-player error panel instead of letting the framework handle it; returning true
     * marks the error as handled under the platform's OnErrorListener contract, so MediaPlayer
     * does not call onCompletion and the activity stays open for the retry panel. Also called
     * directly with a null player and code 998
     * when the CHECKVIDEO watchdog sees no progress.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Stops the speed loop, which has no use once playback has failed.
        myHandler.removeMessages(TESTNETWORK);// 停止网速判断
        if (-1 != mFrameLayout
                .indexOfChild(mLoadingProgressBar)) {
            mFrameLayout.removeView(mLoadingProgressBar);
        }
        // mErrorView is null at first and indexOfChild then returns -1; while the panel is
        // showing, later errors add nothing.
        if (-1 == mFrameLayout.indexOfChild(mErrorView)) {
            mErrorView = View.inflate(this, R.layout.main_video_error_lib, null);
            // The panel takes the video view's layout width and height, which may be MATCH_PARENT
            // or WRAP_CONTENT constants.
            RelativeLayout.LayoutParams flpp = new RelativeLayout.LayoutParams(
                    mVideoView.getLayoutParams().width,
                    mVideoView.getLayoutParams().height);
            mErrorView.setLayoutParams(flpp);
            mFrameLayout.addView(mErrorView);

            Button mTryBtn = (Button) mErrorView
                    .findViewById(R.id.main_video_lib_error_btn);
            TextView mTtyTV = (TextView) mErrorView
                    .findViewById(R.id.main_video_lib_error_tv);
            mTtyTV.setText("Sorry出错了!请重试( error code: " + what + "," + extra +")");
            mTryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Retry removes the panel, shows the spinner, restarts speed polling for
                    // online videos and runs the same playVideo routing as onCreate.
                    if (-1 != mFrameLayout.indexOfChild(mErrorView)) {
                        mFrameLayout.removeView(mErrorView);
                    }
                    if (mFrameLayout
                            .indexOfChild(mLoadingProgressBar) == -1) {
                        mFrameLayout.addView(mLoadingProgressBar);
                    }
                    if (mVideoInfo.isOnline()) {
                        myHandler.sendEmptyMessage(TESTNETWORK);
                    }
                    playVideo();
                }
            });
        }
        return true;
    }

    public void onPrepared(MediaPlayer mp) {
        // Resumes from the saved history position when it is non-zero; the value comes from the
        // caller's VideoInfo or onRestoreInstanceState.
        if (mVideoInfo != null && mVideoInfo.getTimeHistory() != 0) {
            // 断点续播，播放历史
            mVideoView.seekTo(mVideoInfo.getTimeHistory());
        }
        // UPDATE_PROGRESS starts 3 s later and keeps retrying; the 30 s CHECKVIDEO watchdog
        // catches playback that never moves.
        myHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 3000);
        myHandler.sendEmptyMessageDelayed(CHECKVIDEO, 30000);
        mPlayButton.setImageResource(R.drawable.control_pause_style);
    }

    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Buffer percentage in seek-bar units; e.g. max 600 000 ms at 25% gives 150 000.
        mSeekBar.setSecondaryProgress(mSeekBar.getMax() * percent / 100);
    }

    /** Save play progress **/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.v(TAG, "onSaveInstanceState");
        if (mVideoView != null) {
            // Saves the position in milliseconds and pauses so playback does not run on while the
            // state is saved.
            outState.putInt("timeHistory", mVideoView.getCurrentPosition());
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.v(TAG, "onRestoreInstanceState");
        if (mVideoInfo != null) {
            // Stores the position in mVideoInfo, where onPrepared reads it if preparation
            // completes after this.
            mVideoInfo.setTimeHistory(savedInstanceState.getInt("timeHistory"));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        Log.v(TAG, "onPause");
        // onPause and onStop both queue systemPause, and the tip check makes the second run
        // harmless.
        systemPause();
        super.onPause();
    }

    private void systemPause() {
        // One second after the call, on the main thread: pauses the view, stops the progress loop
        // and shows the centre tip.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (mVideoView != null) {
                    mVideoView.pause();
                }
                if (myHandler != null) {
                    myHandler.removeMessages(PROGRESS_CHANGED);
                }
                if (-1 == mFrameLayout.indexOfChild(mImageViewTip)) {
                    mFrameLayout.addView(mImageViewTip);
                }
            }
        }, 1000);
    }

    @Override
    protected void onStart() {
        Log.v(TAG, "onStart");
        super.onStart();
    }

    @Override
    protected void onResume() {
        Log.v(TAG, "onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        Log.v(TAG, "onStop");
        System.out.println("onStop--start" + System.currentTimeMillis());
        systemPause();
        super.onStop();
        System.out.println("onStop--end" + System.currentTimeMillis());
    }

    private void sendFinishMsg() {
        Bundle bundle = new Bundle();
        if (mVideoView != null) {
            // RESULT_OK with the duration after completion, otherwise the current position, plus
            // the VideoInfo when it is keepable; nothing is set if mVideoView is null.
            if (mIsCompleate) {
                bundle.putInt("VIDEOLIB_PROGRESS", mVideoView.getDuration());
            } else {
                bundle.putInt("VIDEOLIB_PROGRESS",
                        mVideoView.getCurrentPosition());
            }

            if (mVideoInfo != null && mVideoInfo.isKeep) {
                bundle.putParcelable("VIDEOLIB_KEEP_FLAG", mVideoInfo);
            }
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
    }

    private void showSelectPlayerPopwindow(View v) {
        MenuPopwindow pop = new MenuPopwindow(this, v,
                new String[] { "默认播放器(兼容性高)", "倍速播放器(支持倍速播放)" });
        pop.setCallback(new MenuPopwindow.OnMenuListOnclick() {
            @Override
            public void onclick(int position) {
                // Menu row 0 maps to type 2 and row 1 to type 1, with 2 as the default, returned
                // under result code 1234 before finishing.
                int player_type = 2;
                switch (position) {
                case 0:
                    player_type = 2;
                    break;
                case 1:
                    player_type = 1;
                    break;

                default:
                    break;
                }
                setResult(1234,
                        new Intent().putExtra("player_type", player_type));
                finish();
            }
        });
        pop.show();
    }
}
