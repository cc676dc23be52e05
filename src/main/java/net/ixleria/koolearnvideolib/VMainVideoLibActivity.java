/*
 * Plays one video through LibVLC full-screen, with a popup control bar, a top title bar, swipe and
 * key controls for volume, brightness and seeking, and a collection button that talks to the host
 * app by broadcast. onCreate reads the VideoInfo extra, takes the LibVLC instance, builds the
 * views, and then loadMedia queues a single Media in a MediaListPlayer and starts it. LibVLC
 * events arrive at VideoPlayerEventHandler. Timed UI work (progress ticks, auto-hiding controls,
 * the network speed label) runs as messages on myHandler. mVolume and mBrightness use -1 to mean
 * "read afresh on next use", mCurrentSeekto holds a pending swipe seek in seconds, and mResumeTime
 * carries a position from onPause to onResume. onDestroy must release and detach the player before
 * it destroys the LibVLC instance.
 */
package net.ixleria.koolearnvideolib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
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
import android.widget.Toast;

import net.ixleria.koolearnvideolib.utils.IxleriaVideoLibUtils;
import net.ixleria.koolearnvideolib.utils.IxleriaVideoTrafficUtils;
import net.ixleria.koolearnvideolib.utils.WeakHandler;
import net.ixleria.koolearnvideolib.view.VerticalSeekBar;
import net.ixleria.koolearnvideolib.webserver.IxleriaVideoServerLib;

import org.videolan.libvlc.EventHandler;
import org.videolan.libvlc.IVideoPlayer;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.LibVlcException;
import org.videolan.libvlc.LibVlcUtil;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaList;
import org.videolan.libvlc.MediaListPlayer;

/**
 * Serves as its own LibVLC video-player callback, main-queue idle handler, seek-bar listener, size
 * and play-state listener for the video view, and click listener for every button wired in
 * initView.
 */
public class VMainVideoLibActivity extends Activity implements IVideoPlayer, MessageQueue.IdleHandler, SeekBar.OnSeekBarChangeListener, IxleriaVideoView.MySizeChangeLinstener, IxleriaVideoView.MyControlChangeLinstener, View.OnClickListener {
    private static String TAG = "VMainVideoLibActivity";
    /**
     * Set as the action of the launch intent by start(); onCreate reads only the extras, not this
     * action.
     */
    private static final String PLAY_FROM_VIDEOGRID = "net.ixleria.koolearnvideolib.VMainVideoPLibActivity.Player";

    /**
     * Shared instance from LibVLC.getInstance(). releasePlayer sets this field to null, which is
     * why onDestroy keeps a local copy to call destroy() on.
     */
    private LibVLC mLibVLC;
    /**
     * Current drawing surface; surfaceChanged replaces it and surfaceDestroyed clears it.
     * configureSurface compares against it to ignore resize requests for a surface that has
     * already been swapped out.
     */
    private Surface mSurface;
    private SurfaceHolder mSurfaceHolder;

    /**
     * Message codes for myHandler, one case each in VideoPlayerHandler.handleMessage; the values
     * must stay distinct.
     */
    private static final int PROGRESS_CHANGED = 0;
    private static final int HIDE_CONTROLER = 1;
    private static final int UPDATE_PROGRESS = 2;
    private static final int HIDE_VOLSUN = 3;
    private static final int CHECKVIDEO = 4;
    private static final int PLAYVIDEO_OFFLINE = 5;
    private static final int KNOWLEDGE_KEEP = 6;
    private static final int TESTNETWORK = 7;

    /**
     * initView calls isOnline() on this object, so the launch intent must carry the VideoInfo
     * extra.
     */
    private VideoInfo mVideoInfo = null;//视频的名字、路径、时长、观看的进度等信息

    private boolean isFullScreen = false;//是否全屏
    /**
     * Shared by the static pix2Dip and dip2px, so both give meaningful values only after
     * getScreenSize has stored the density.
     */
    private static float scale = 0;//屏幕密度

    private PopupWindow mControler = null;//底部控制条弹窗
    private View mControlView = null;//控制条
    private View mVolumeSeekbarView = null;//音量seekbar

    private SeekBar mSeekBar = null;//底部进度条
    /*playbutton*/
    private ImageView mPlayButton = null;//控制— 播放按钮
    private ImageView mVolumeButton = null;//控制— 音量按钮

    private String mLocation;//视频地址

    private TextView mDurationTextView = null;//底部 - 结束时间
    private TextView mPlayedTextView = null;//底部 - 已经播放时间

    private AudioManager mAudioManager;//音量管理
    private int mMaxVolume;//音量最大值
    /**
     * -1 means the stream volume is read from AudioManager on next use; endGesture puts it back to
     * -1 so each swipe starts from the real volume.
     */
    private int mVolume = -1;//当前音量
    /**
     * -1 means the window brightness is read on next use; endGesture resets it after each gesture.
     */
    private float mBrightness = -1f;//当前亮度
    private ImageView mImageViewTip = null;//视频提示 - 开始按钮 - 触笔

    private View mLoadingProgressBar = null;
    private TextView mKbpsTextView = null; // 下载速度

    private FrameLayout mFrameLayoutViewPercentTip = null;//音量 - 亮度 - 快进
    private TextView mTextviewPercentTip = null;//音量 - 亮度 - 快进

    private FrameLayout mFrameLayout = null;//整体布局
    private VLCView mVideoView;//播放器播放的view
    /**
     * Delay in milliseconds before a HIDE_CONTROLER message hides the controls.
     */
    private static final int TIMEDISPLSY = 8000;
    private static int screenWidth = 0;//屏幕宽度
    private static int screenHeight = 0;//屏幕高度
    /**
     * 76 dp converted to pixels in getScreenSize; used both as the control popup height and the
     * title bar height.
     */
    private static int controlHeight = 0;
    /**
     * Starts true because queueIdle shows the controls once at startup.
     */
    private boolean isControllerShow = true;
    private GestureDetector mGestureDetector = null;//手势监听

    /**
     * Target position in whole seconds computed by onSeekShow during a horizontal swipe; a nonzero
     * value makes endGesture seek there.
     */
    private int mCurrentSeekto = 0;
    /**
     * Playback position in milliseconds captured on ACTION_DOWN; onSeekShow offsets the swipe from
     * it.
     */
    private int mCurrentTime = 0;
    /**
     * Set on the end-reached event so sendFinishMsg reports the full duration rather than the
     * current position.
     */
    private boolean mIsCompleate = false;

    /**
     * Position seen at the previous PROGRESS_CHANGED tick, -1 before the first tick; two equal
     * consecutive positions are treated as buffering.
     */
    private int _currentProgress = -1;

    /**
     * Fallback path that playVideo hands to the video view when there is no VideoInfo or its path
     * is empty.
     */
    private static String urlString = "http://media.example/loading/loading.mp4";

    /**
     * Seek-bar value while the user drags; onStopTrackingTouch seeks to it and then clears it to
     * 0.
     */
    private int _changeProgress = 0;

    private TextView mTitleBarTitleTv = null;//横屏模式下titlebar的title
    private ImageView mTitleBarBackBtn = null;//横屏模式下titlebar的back btn

    private Button mKeepBtn = null;//横屏模式下titlebar的keep btn
    /**
     * Registered in initView only when the video is collectable, so onDestroy unregisters it only
     * when it is non-null.
     */
    private KeepResultReceiver mKeepResultReceiver;

    private View mTitleView = null;//横屏模式下的titlebar
    private ImageView mCoverView;

    private IxleriaVideoServerLib mIxleriaVideoServerLib = null;//本地m3u8视频服务

    public IxleriaVideoLibUtils mIxleriaVideoLibUtils = new IxleriaVideoLibUtils();

    private IxleriaVideoTrafficUtils mKVTU;

    private View mErrorView = null;
    /**
     * Position in milliseconds to return to after the activity comes back; written by onPause,
     * applied by onResume, 0 means none.
     */
    private long mResumeTime = 0;

    /**
     * Holds the activity weakly, so pending delayed messages do nothing once the activity is gone.
     */
    private final VideoPlayerHandler myHandler = new VideoPlayerHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, which the framework requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        // Low-profile mode dims the system bars while the video plays.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        getWindow().setAttributes(params);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置后屏幕不休眠
        // Switch to the loading screen
        setContentView(R.layout.view_vlc);

        //获得videoModel对象 - 视频的名字、路径、时长、观看的进度
        Intent intent = this.getIntent();
        // Can be null when the extra is absent; onCreate then skips loading media.
        mVideoInfo = intent.getParcelableExtra("VIDEOLIB_VideoInfo");
        // Videos offline
        boolean isOffline = getIntent().getBooleanExtra("offline", false);

        mIxleriaVideoLibUtils.checkOnLine(mVideoInfo);

        // 获取分辨率
        getScreenSize();
        try {
            mLibVLC = LibVLC.getInstance();
        } catch (LibVlcException e) {
            e.printStackTrace();
        }
        // Wraps the LibVLC instance; loadMedia fills its list with the one video to play.
        mMediaListPlayer = new MediaListPlayer(mLibVLC);
        // 设置播放界面
        mLibVLC.eventVideoPlayerActivityCreated(true);

        // initView sets mSurfaceHolder, which loadMedia uses, so the view setup has to come first.
        initView();
        //音量类
        initAudio();

        if (mVideoInfo != null) {
            mLocation = mVideoInfo.getPath();// 获取视频地址
            if (isOffline)
                mLocation = "file://" + mLocation;
            loadMedia();
        }
        setGestureDetector();

        // The control popup needs an attached anchor view, so showing it is left to the first
        // moment the main queue goes idle.
        Looper.myQueue().addIdleHandler(this);
    }

    /**
     * mMaxVolume is later the denominator of every volume percentage shown on screen.
     */
    private void initAudio() {
        // 初始化声音管理
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // 获取最大声音
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Builds every overlay of the player: the loading box, the center play button, the percent tip
     * used by swipes and volume keys, the title bar with back, speed and collection buttons, and
     * the control popup with seek bar, time labels, volume and play buttons. Several overlays are
     * created here but added to mFrameLayout later, on demand.
     */
    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.main_video_root_framelayout);


        mCoverView = (ImageView) findViewById(R.id.img_default_cover);


        mVideoView = (VLCView) findViewById(R.id.lib_video_customervideo);
        mVideoView.setMySizeChangeLinstener(this);

        mVideoView.setMyControlChangeLinstener(this);

        // Gives the video view the LibVLC instance before its surface and holder are read back
        // below.
        mVideoView.initVLCPlayer(mLibVLC);

        //loding添加holder监听
        mVideoView.addHolderCallback(mSurfaceCallback);
        mSurface = mVideoView.getSurface();
        mSurfaceHolder = mVideoView.getSurfaceHolder();

        mKVTU = new IxleriaVideoTrafficUtils();

        // The loading box is on screen from the start; UPDATE_PROGRESS removes it once a duration
        // is known, and PROGRESS_CHANGED adds or removes it as buffering starts and stops.
        mLoadingProgressBar = View.inflate(this, R.layout.progressdialog_video_lib, null);
        mKbpsTextView = (TextView) mLoadingProgressBar.findViewById(R.id.koolearnviedolib_progress_kbps_tv);
        // The download speed is only refreshed for online videos, so the label is hidden
        // otherwise.
        if (!mVideoInfo.isOnline()) {
            mKbpsTextView.setVisibility(View.GONE);
        }
        FrameLayout.LayoutParams flpp = new android.widget.FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        flpp.gravity = Gravity.CENTER;
        mLoadingProgressBar.setLayoutParams(flpp);
        mFrameLayout.addView(mLoadingProgressBar);

        if (mVideoInfo.isOnline()) {
            // Starts the speed label refresh, which then reschedules itself every two seconds.
            myHandler.sendEmptyMessage(TESTNETWORK);
        }

        // Center play button; setChangeView adds it while playback is paused and removes it while
        // playing.
        mImageViewTip = new ImageView(this);
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER;
        mImageViewTip.setScaleX(0.7f);
        mImageViewTip.setScaleY(0.7f);
        mImageViewTip.setLayoutParams(fl);
        mImageViewTip.setBackgroundResource(R.drawable.control_centre_play_style);
        mImageViewTip.setId(R.id.main_video_control_centre_play_btn);
        mImageViewTip.setOnClickListener(this);

        /*----------------------工具条和快进类方案-由于移动的值手动传入，所以不用定位到当前位置-------------开始*/
        mFrameLayoutViewPercentTip = new FrameLayout(this);
        // A square one third of the screen height, for example 360 by 360 pixels on a
        // 1080-pixel-high screen.
        FrameLayout.LayoutParams flvol = new FrameLayout.LayoutParams(screenHeight / 3, screenHeight / 3);
        flvol.gravity = Gravity.CENTER;
        mFrameLayoutViewPercentTip.setLayoutParams(flvol);
        mTextviewPercentTip = new TextView(this);
        mTextviewPercentTip.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // pix2Dip gives (int)(50 / density + 0.5), for example 17 at density 3.0, and that number
        // is used as a pixel margin.
        mParams.bottomMargin = pix2Dip(50);
        mTextviewPercentTip.setLayoutParams(mParams);
        mFrameLayoutViewPercentTip.addView(mTextviewPercentTip);
			/*----------------------工具条和快进类方案-由于移动的值手动传入，所以不用定位到当前位置-------------结束*/

        mTitleView = View.inflate(this, R.layout.main_video_tittlebar_with_speed, null);
        // Same height as the control popup, pinned to the top of the root layout.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.FILL_PARENT, controlHeight);
        flp.gravity = Gravity.TOP;
        mTitleView.setLayoutParams(flp);
        mTitleBarBackBtn = (ImageView) mTitleView.findViewById(R.id.main_video_lib_back_btn);
        mTitleBarBackBtn.setOnClickListener(this);
        mTitleBarTitleTv = (TextView) mTitleView.findViewById(R.id.main_video_lib_title_tv);
        // Shows "--" when no VideoInfo was passed.
        String title = mVideoInfo == null ? "--" : mVideoInfo.displayName;
        mTitleBarTitleTv.setText(title);

        mKeepBtn = (Button) mTitleView.findViewById(R.id.main_video_lib_keep);
        mIvSpeed = (ImageView) mTitleView.findViewById(R.id.iv_speed);
        mIvSpeed.setOnClickListener(mSpeedListener);

        // The collection button appears only for collectable videos; a collection id of "0" means
        // not collected, any other id selects the collected icon.
        if (mVideoInfo != null && mVideoInfo.isKeep) {
            mKeepBtn.setVisibility(View.VISIBLE);
            mKeepBtn.setOnClickListener(this);
            if (!"0".equals(mVideoInfo.getCollection_ids())) {
                mKeepBtn.setBackgroundResource(R.drawable.main_video_lib_keep_keeped);
            }

            // Listens for the result broadcasts that answer the add and cancel requests sent from
            // onClick.
            mKeepResultReceiver = new KeepResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("net.ixleria.mobilelibrary.add.collection.result");
            filter.addAction("net.ixleria.mobilelibrary.cancel.collection.result");
            registerReceiver(mKeepResultReceiver, filter);

        }

        // Created without a size; queueIdle shows and sizes it, and later show and hide calls only
        // change its height.
        mControlView = this.getLayoutInflater().inflate(R.layout.controler_video_lib, null);
        mControler = new PopupWindow(mControlView);

        mSeekBar = (SeekBar) mControlView.findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(this);

        mDurationTextView = (TextView) mControlView.findViewById(R.id.duration);
        mPlayedTextView = (TextView) mControlView.findViewById(R.id.has_played);

        /*----------------------start-声音-----------------------*/
        mVolumeButton = (ImageView) mControlView.findViewById(R.id.control_volume_btn);
        mVolumeButton.setOnClickListener(this);
		/*----------------------声音-----------------------end*/

        /*----------------------start-播放-----------------------*/
        mPlayButton = (ImageView) mControlView.findViewById(R.id.control_play_btn);
        mPlayButton.setOnClickListener(this);
		/*----------------------播放-----------------------end*/
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super.onBackPressed finishes the activity, or the caller
        // would not receive it.
        sendFinishMsg();
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The play button on the bar and the center play button both call the video view's
        // pause().
        if (viewId == R.id.control_play_btn || viewId == R.id.main_video_control_centre_play_btn) {
            mVideoView.pause();
        } else if (viewId == R.id.main_video_lib_back_btn) {
            sendFinishMsg();
            finish();
        } else if (viewId == R.id.control_volume_btn) {
            // The volume button toggles the vertical volume bar: it adds it when absent and
            // removes it when present.
            if (mVolumeSeekbarView == null) {
                addVolumeView();
            } else {
                hideVolumeSeekbarView();
            }
        } else if (viewId == R.id.main_video_lib_keep) {
            // Disabled until KNOWLEDGE_KEEP re-enables it after a result broadcast, so a second
            // tap cannot send another request while one is pending.
            mKeepBtn.setEnabled(false);
            // A collection id other than "0" means already collected, so the tap asks to cancel;
            // "0" asks to add.
            if (!("0".equals(mVideoInfo.getCollection_ids()))) {
                Intent intent = new Intent();
                intent.setAction("net.ixleria.mobilelibrary.cancel.collection");
                intent.putExtra("VIDEOLIB_VideoInfo", mVideoInfo);
                sendBroadcast(intent);
            } else {
                Intent intent = new Intent();
                intent.setAction("net.ixleria.mobilelibrary.add.collection");
                intent.putExtra("VIDEOLIB_VideoInfo", mVideoInfo);
                sendBroadcast(intent);
            }
        }
    }


    /**
     * Picks how to open the video: offline m3u8 paths need the local video server, and on its
     * first start this branch does not set the path itself, while PLAYVIDEO_OFFLINE in myHandler
     * sets the same path. Every other path goes straight to the video view.
     */
    private void playVideo() {
        if (mVideoInfo != null && !"".equals(mVideoInfo.path)) {
            if (!mVideoInfo.isOnline() && mVideoInfo.getPath().contains("m3u8")) {
                if (mIxleriaVideoServerLib == null) {
                    mIxleriaVideoServerLib = new IxleriaVideoServerLib(this, myHandler);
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
    }

    /**
     * Adds the title bar and grows the popup back to full height instead of showing it again. The
     * title view must not already be attached, since adding a view twice throws, so callers check
     * isControllerShow first.
     */
    private void showController() {
        mFrameLayout.addView(mTitleView);
        mControler.update(0, 0, screenWidth, controlHeight);
        isControllerShow = true;
    }

    /**
     * Collapses the popup to zero height rather than dismissing it, and removes the title bar and
     * any volume bar. Does nothing until queueIdle has shown the popup.
     */
    private void hideController() {
        if (mControler.isShowing()) {
            mControler.update(0, 0, screenWidth, 0);
            mFrameLayout.removeView(mTitleView);
            // The volume bar belongs to the controls, so it goes away with them.
            hideVolumeSeekbarView();
            mFrameLayout.removeView(mVolumeSeekbarView);
            mVolumeSeekbarView = null;
            isControllerShow = false;
        }
    }

    private void hideVolumeSeekbarView() {
        if (mVolumeSeekbarView != null) {
            mFrameLayout.removeView(mVolumeSeekbarView);
            mVolumeSeekbarView = null;
        }
    }

    /**
     * Each call queues another delayed hide; cancelDelayHide removes all pending ones at once.
     */
    private void hideControllerDelay() {
        myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIMEDISPLSY);
    }

    /**
     * Reads the display size in pixels for the orientation at the moment of the call and keeps it
     * in static fields shared by the gesture zones and layout sizes.
     */
    private void getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        screenHeight = display.getHeight();
        screenWidth = display.getWidth();
        //获取当前手机的dpi密度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        scale = dm.density;
        controlHeight = dip2px(76);// 控制view 的高度
    }

    /**
     * For example, at density 2.0 a value of 100 gives (int)(100 / 2.0 + 0.5) = 50.
     */
    public static int pix2Dip(float pixfloat) {
        return (int) (pixfloat / scale + 0.5f);
    }

    /**
     * For example, 76 at density 2.0 gives (int)(2.0 * 76 + 0.5) = 152 pixels, the value stored in
     * controlHeight.
     */
    public static int dip2px(float dipValue) {
        return (int) (scale * dipValue + 0.5f);
    }

    /**
     * Removes every pending HIDE_CONTROLER message, so the controls stay up until a new delay is
     * scheduled.
     */
    private void cancelDelayHide() {
        myHandler.removeMessages(HIDE_CONTROLER);
    }

    /**
     * Builds the detector that onTouchEvent feeds; it handles double tap, single tap and scroll,
     * and leaves fling and long press unused.
     */
    private void setGestureDetector() {
        mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            private static final int SWIPE_MAX_OFF_PATH = 250;// 距离
            private static final int SWIPE_MIN_DISTANCE = 120;// 滑动的最小距离
            private static final int SWIPE_THRESHOLD_VELOCITY = 200;// 滑动的最小速度

            // A double tap switches between fit-to-aspect and stretch-to-screen; isFullScreen
            // records which one is current.
            public boolean onDoubleTap(MotionEvent e) {
                if (isFullScreen) {
                    setVideoScale(VideoModel.SCREEN_DEFAULT);
                } else {
                    setVideoScale(VideoModel.SCREEN_FULL);
                }
                isFullScreen = !isFullScreen;
                return true;
            }

            // Uses the confirmed single tap, so a double tap does not also toggle the controls.
            // Showing schedules an auto-hide, and hiding cancels the pending one.
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (!isControllerShow) {
                    showController();
                    hideControllerDelay();
                } else {
                    cancelDelayHide();
                    hideController();
                }
                return true;
            }

            // The zone is chosen by where the finger first touched, and each call passes the total
            // drag since that touch, not the step since the last call. Right fifth means volume,
            // left fifth means brightness, and the lower half in between means seeking. For
            // example, with a 1000-pixel-high screen, a start at y 800 and a current y of 600 give
            // +0.2, an upward swipe.
            public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                    float distanceX, float distanceY) {
                float mOldX = e1.getX();
                float mOldY = e1.getY();
                int y = (int) e2.getRawY();
                int x = (int) e2.getRawX();
                if (checkTouchScreenRightDirect(mOldX)) {//声音
                    // Swiping for volume is ignored while the vertical volume bar is open, so the
                    // two controls do not fight.
                    if (mVolumeSeekbarView == null)
                        onVolumeSlide((mOldY - y) / screenHeight);
                } else if (checkTouchScreenLeftDirect(mOldX)) {//亮度
                    onBrightnessSlide((mOldY - y) / screenHeight);
                } else if (checkTouchScreenCenter(mOldY)) {//进度
                    // Horizontal drag as a fraction of screen width; a leftward drag is negative
                    // and seeks back.
                    onSeekShow((x - mOldX) / screenWidth);
                }
                return super.onScroll(e1, e2, distanceX, distanceY);
            }

            public boolean onFling(MotionEvent e1, MotionEvent e2,
                                   float velocityX, float velocityY) {
                return false;
            }

            public void onLongPress(MotionEvent e) {

            }
        });
    }

    /**
     * Right fifth of the screen; at width 1920 that means x above 1536.
     */
    private boolean checkTouchScreenRightDirect(float x) {
        if (x > screenWidth * 4.0 / 5) {
            return true;
        }
        return false;
    }

    /**
     * Left fifth, using integer division; at width 1920 that means x below 384.
     */
    private boolean checkTouchScreenLeftDirect(float x) {
        if (x < screenWidth / 5) {
            return true;
        }
        return false;
    }

    /**
     * Lower half of the screen by the y coordinate of the starting touch.
     */
    private boolean checkTouchScreenCenter(float y) {
        if (y > screenHeight / 2) {
            return true;
        }
        return false;
    }

    /**
     * The volume keys are consumed here and change the music stream directly with no system volume
     * UI (flag 0). The tip shows the volume from before the step: with a maximum of 15 and a
     * current volume of 7 it reads 46% and then sets 6. Other keys go to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // A held key repeats onKeyDown, and clearing the pending hide keeps the tip visible until
        // the key is released.
        myHandler.removeMessages(HIDE_VOLSUN);
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            if (mVolumeSeekbarView == null) {
                setVolumeCurrentStatic();
                Log.v(TAG, "current:" + mVolume);
                mTextviewPercentTip.setText((int) ((float) mVolume / mMaxVolume * 100) + "%");
                mVolume--;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
            }
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            if (mVolumeSeekbarView == null) {
                setVolumeCurrentStatic();
                Log.v(TAG, "current:" + mVolume);
                mTextviewPercentTip.setText((int) ((float) mVolume / mMaxVolume * 100) + "%");
                mVolume++;
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
            }
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * The tip is hidden three seconds after a volume key is released.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            myHandler.sendEmptyMessageDelayed(HIDE_VOLSUN, 3000);
        } else {
            result = super.onKeyUp(keyCode, event);
        }
        return result;
    }

    /**
     * Adds the percent tip with the volume background when it is not yet shown, and brings mVolume
     * into range. A -1 value is read from AudioManager, with a floor of 0. A value above the
     * maximum is read again and capped at mMaxVolume.
     */
    private void setVolumeCurrentStatic() {
        int index = mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip);
        if (index == -1) {
            mFrameLayoutViewPercentTip.setBackgroundResource(R.drawable.main_video_lib_volumn);
            mFrameLayout.addView(mFrameLayoutViewPercentTip);
        }


        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0) {
                mVolume = 0;
            }
        }
        if (mVolume > mMaxVolume) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume > mMaxVolume) {
                mVolume = mMaxVolume;
            }
        }
    }

    /**
     * Places the vertical volume bar above the volume button. Its left margin is the button's x
     * position on screen, and its bottom margin is the control height plus 10 dp, so it sits just
     * above the popup.
     */
    private void addVolumeView() {
        mVolumeSeekbarView = View.inflate(this, R.layout.main_video_extview_lib, null);
        VerticalSeekBar mVolumeBar = (VerticalSeekBar) mVolumeSeekbarView.findViewById(R.id.seek);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int[] arrayOfInt = new int[2];
        mVolumeButton.getLocationOnScreen(arrayOfInt);
        flp.leftMargin = arrayOfInt[0];
        flp.gravity = Gravity.BOTTOM;
        flp.bottomMargin = controlHeight + dip2px(10);
        mVolumeSeekbarView.setLayoutParams(flp);
        mFrameLayout.addView(mVolumeSeekbarView);


        // The bar works in percent (0 to 100) and is converted to stream steps on every change.
        mVolumeBar.setMax(100);
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
        }
        mVolumeBar.setThumbOffset(0);
        // Starts at the current volume as a percentage, for example 5 of 15 gives 33.
        mVolumeBar.setProgress((int) ((float) mVolume / mMaxVolume * 100));
        mVolumeBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                // After the drag ends, the tip hides in three seconds and the controls hide after
                // TIMEDISPLSY.
                myHandler.sendEmptyMessageDelayed(HIDE_VOLSUN, 3000);
                hideControllerDelay();
            }

            @Override
            public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                int index = mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip);
                if (index == -1) {
                    mFrameLayoutViewPercentTip.setBackgroundResource(R.drawable.main_video_lib_volumn);
                    mFrameLayout.addView(mFrameLayoutViewPercentTip);
                }
                // The controls must not auto-hide while the user is dragging the volume bar.
                cancelDelayHide();
            }

            @Override
            public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
                // A progress of 50 with a maximum of 15 gives (int) 7.5 = 7 steps.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
                        (int) ((float) progress / 100.0 * mMaxVolume), 0);
                mTextviewPercentTip.setText(progress + "%");
            }
        });
    }

    /**
     * Copies LibVLC's current time and length, both in milliseconds, into the seek bar and returns
     * the time. Returns 0 without touching the bar when there is no LibVLC instance.
     */
    private int setOverlayProgress() {
        int time;
        if (mLibVLC == null) {
            return 0;
        }
        int position = (int) mLibVLC.getTime();
        time = position;
        int duration = (int) mLibVLC.getLength();
        mSeekBar.setMax(duration);
        mSeekBar.setProgress(position);
        return time;
    }

    /**
     * Adds the swipe fraction to the volume captured when the gesture began; mVolume stays fixed
     * until endGesture resets it. For example, with a maximum of 15, a start volume of 5 and a
     * fraction of 0.2, the result is 3 + 5 = 8. The result is kept between 0 and mMaxVolume.
     */
    private void onVolumeSlide(float percent) {
        setVolumeCurrentStatic();
        int index = (int) (mMaxVolume * percent) + mVolume;
        if (index > mMaxVolume) {
            index = mMaxVolume;
        } else if (index < 0) {
            index = 0;
        }
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);
        // Integer percentage, for example 8 * 100 / 15 = 53.
        int i = (index * 100) / mMaxVolume;
        mTextviewPercentTip.setText(i + "%");
    }

    /**
     * Adds the swipe fraction to the brightness captured at the start of the gesture and writes it
     * to this window only.
     */
    private void onBrightnessSlide(float percent) {
        int index = mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip);
        if (index == -1) {
            mFrameLayoutViewPercentTip.setBackgroundResource(R.drawable.main_video_lib_brightness);
            mFrameLayout.addView(mFrameLayoutViewPercentTip);
        }
        // The window brightness is -1 when it follows the system setting, and that value, like 0,
        // is replaced by 0.5 as a starting point.
        if (mBrightness < 0) {
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f) {
                mBrightness = 0.50f;
            }
            if (mBrightness < 0.01f) {
                mBrightness = 0.01f;
            }
        }
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // For example, a start of 0.5 with a fraction of 0.3 gives 0.8, shown as 80%. The result
        // is kept between 0.01 and 1.0.
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        getWindow().setAttributes(lpa);
        mTextviewPercentTip.setText((int) (lpa.screenBrightness * 100) + "%");
    }

    /**
     * Only previews the target of a horizontal swipe; endGesture does the actual seek. A full
     * screen-width swipe moves 100 seconds (fraction times 100000 ms). For example, a position of
     * 60000 ms with a fraction of 0.25 gives 25000 + 60000 = 85000 ms, which is 85 s and shows
     * 00:01:25.
     */
    private void onSeekShow(float percent) {
        int index = mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip);
        if (index == -1) {
            mFrameLayoutViewPercentTip.setBackgroundResource(R.drawable.main_video_lib_brightness);
            mFrameLayout.addView(mFrameLayoutViewPercentTip);
        }
        // The arrow background shows the direction of the seek.
        if (percent < 0) {
            mFrameLayoutViewPercentTip.setBackgroundResource(R.drawable.main_video_lib_toleft);
        } else {
            mFrameLayoutViewPercentTip.setBackgroundResource(R.drawable.main_video_lib_toright);
        }
        mCurrentSeekto = (int) (percent * 100000);
        mCurrentSeekto = mCurrentSeekto + mCurrentTime;
        mCurrentSeekto = mCurrentSeekto / 1000;
        // Despite its name, second holds whole minutes here, and hour is derived from it.
        int second = mCurrentSeekto / 60;
        int hour = second / 60;
        int secondend = mCurrentSeekto % 60;
        int minuteend = second % 60;
        // Targets before zero would give negative fields, which the display clamps to 00.
        if (minuteend < 0) {
            minuteend = 0;
        }
        if (hour < 0) {
            hour = 0;
        }
        if (secondend < 0) {
            secondend = 0;
        }
        mTextviewPercentTip.setText(String.format("%02d:%02d:%02d", hour, minuteend, secondend));
    }

    /**
     * SCREEN_FULL stretches the video to the whole screen. SCREEN_DEFAULT fits the video's aspect
     * inside the screen minus 25 pixels of height. For example, a 1280x720 video in a 1920x1055
     * box gives 1280*1055 = 1350400 < 1920*720 = 1382400, so the width shrinks to 1055*1280/720 =
     * 1875, giving 1875x1055. When the video size is not yet known, the box itself is used.
     */
    private void setVideoScale(VideoModel model) {
        switch (model) {
            case SCREEN_FULL:
                mVideoView.setVideoScale(screenWidth, screenHeight);
                break;
            case SCREEN_DEFAULT:
                int videoWidth = mVideoView.getVideoWidth();
                int videoHeight = mVideoView.getVideoHeight();
                int mWidth = screenWidth;
                int mHeight = screenHeight - 25;
                if (videoWidth > 0 && videoHeight > 0) {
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

    /**
     * The gesture detector sees the event first; only events it does not consume reach the up and
     * down handling below and the default handler.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean result;
        if (mGestureDetector == null) {
            result = false;
        } else {
            result = mGestureDetector.onTouchEvent(event);
            if (!result) {
                // An unconsumed finger lift ends the gesture through endGesture, which commits any
                // pending seek and resets the captured volume and brightness.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (checkTouchScreenLeftDirect(event.getAction()) || checkTouchScreenRightDirect(event.getX())) {
                        endGesture();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The position at finger-down is the base that onSeekShow adds the swipe
                    // offset to.
                    mCurrentTime = mVideoView.getCurrentPosition();
                    if (checkTouchScreenRightDirect(event.getX())) {

                    }

                }
                result = super.onTouchEvent(event);
            }
        }
        return result;
    }

    /**
     * The two scaling modes that setVideoScale understands.
     */
    private enum VideoModel {
        SCREEN_FULL,
        SCREEN_DEFAULT
    }

    /**
     * Called when a swipe ends. It clears the captured volume and brightness so the next swipe
     * reads them afresh, and hides the tip one second later. It converts the pending seek from
     * seconds back to milliseconds. A target of exactly 0 seconds reads as "no seek" and is
     * skipped.
     */
    private void endGesture() {
        mVolume = -1;
        mBrightness = -1f;
        myHandler.sendEmptyMessageDelayed(HIDE_VOLSUN, 1000);
        if (mCurrentSeekto != 0) {
            mVideoView.forwardAndbackSeekTo(mCurrentSeekto * 1000);
        }
        mCurrentSeekto = 0;
    }

    @Override
    protected void onDestroy() {
        mResumeTime = 0;

        System.out.println("time---start" + System.currentTimeMillis());
        // Releases the video view's media player if it holds one, and clears the field so it is
        // not used afterwards.
        if (mVideoView.mMediaPlayer != null) {
            mVideoView.mMediaPlayer.reset();
            mVideoView.mMediaPlayer.release();
            mVideoView.mMediaPlayer = null;
        }
        Log.v(TAG, "onDestroy");
        if (mKeepResultReceiver != null)
            unregisterReceiver(mKeepResultReceiver);
        // An open popup has to be dismissed before the activity window goes, or Android reports a
        // leaked window.
        if (mControler != null && mControler.isShowing()) {
            mControler.dismiss();
        }
        // Drops the queued timed work so none of it runs against views that are being torn down.
        myHandler.removeMessages(PROGRESS_CHANGED);
        myHandler.removeMessages(HIDE_CONTROLER);
        myHandler.removeMessages(CHECKVIDEO);
        myHandler.removeMessages(TESTNETWORK);
        myHandler.removeMessages(UPDATE_PROGRESS);
        if (mVideoView != null && mVideoView.isPlaying()) {
            stop();
        }
        if (mIxleriaVideoServerLib != null) {
            mIxleriaVideoServerLib.closeVideoServer();
            mIxleriaVideoServerLib = null;
        }
        System.out.println("time---end" + System.currentTimeMillis());
        super.onDestroy();
        System.out.println("time---end1" + System.currentTimeMillis());
        // LibVLC is told the activity is gone; releasePlayer stops and detaches before the
        // instance is destroyed.
        mLibVLC.eventVideoPlayerActivityCreated(false);
        // releasePlayer sets mLibVLC to null, so the instance is kept in a local to destroy it
        // afterwards.
        LibVLC libVLC = mLibVLC;
        mAudioManager = null;
        releasePlayer();
        libVLC.destroy();
    }

    /**
     * Holds the playlist of the one queued video; created in onCreate and filled in loadMedia.
     */
    private MediaListPlayer mMediaListPlayer;

    /**
     * play, pause and stop each pair a LibVLC call with keeping the screen on while playing and
     * letting it sleep otherwise.
     */
    private void play() {
        mLibVLC.play();
        mVideoView.setKeepScreenOn(true);
    }

    private void pause() {
        mLibVLC.pause();
        mVideoView.setKeepScreenOn(false);
    }


    private void stop() {
        mLibVLC.stop();
        mVideoView.setKeepScreenOn(false);
    }

    //	------------------------------------------------------------------------------
    @Override
    public boolean queueIdle() {
        // Shows and sizes the control popup and adds the title bar, but only when the video view
        // is on screen. Returning false removes this idle handler, so it runs once; if the view
        // was not shown at that moment, the controls first appear after a single tap.
        if (mControler != null && mVideoView.isShown()) {
            mControler.showAtLocation(mVideoView, Gravity.BOTTOM, 0, 0);
            mControler.update(0, 0, screenWidth, controlHeight);
            mFrameLayout.addView(mTitleView);
        }

        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Only user drags on a playing video seek, live, by calling setTime in milliseconds; the
        // bar's max is the duration in ms. The programmatic updates made by PROGRESS_CHANGED pass
        // fromUser false and do not seek.
        if (fromUser && mVideoView.isPlaying()) {
            _changeProgress = progress;
            mLibVLC.setTime(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // The controls stay up while the user drags; onStopTrackingTouch schedules the hide again.
        cancelDelayHide();
        _changeProgress = seekBar.getProgress();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        hideControllerDelay();
        if (mVideoView.isPlaying()) {
            // Seeks once more to the last dragged value when the finger lifts, as long as playback
            // is still running.
            mVideoView.seekTo(_changeProgress);
        }
        _changeProgress = 0;
    }

    @Override
    public void onVideoSizeKnown() {
        // Called by the video view once the video size is known, so the default fit can be
        // computed from real dimensions.
        setVideoScale(VideoModel.SCREEN_DEFAULT);
    }

    /**
     * Holds the activity weakly; returns early once the activity is gone.
     */
    private static final class VideoPlayerHandler extends WeakHandler<VMainVideoLibActivity> {
        public VideoPlayerHandler(VMainVideoLibActivity owner) {
            super(owner);
        }

        /**
         * Runs on the main looper. Each case reads the activity through the weak owner, which is
         * why every field access goes through act.
         */
        @Override
        public void handleMessage(Message msg) {
            VMainVideoLibActivity act = getOwner();
            if (act == null) return;
            int second, hour, minute;
            switch (msg.what) {
                // A one-second tick. If the position has not moved since the last tick (for
                // example 12000 then 12000), playback is treated as buffering: the loading box
                // appears, the play button is disabled and, for online videos, the speed label
                // refreshes. Otherwise any loading box is removed and the button is enabled again.
                case PROGRESS_CHANGED:
                    int i = act.mVideoView.getCurrentPosition();
                    if (-1 != act._currentProgress && i == act._currentProgress) {
                        /*缓冲中。。，，，*/
                        act.mPlayButton.setEnabled(false);
                        int index = act.mFrameLayout.indexOfChild(act.mLoadingProgressBar);
                        if (index == -1) {
                            act.mFrameLayout.addView(act.mLoadingProgressBar);
                        }
                        if (act.mKVTU != null && act.mVideoInfo.isOnline())
                            act.mKbpsTextView.setText(act.mKVTU.refresh());
                    } else {
                        int index = act.mFrameLayout.indexOfChild(act.mLoadingProgressBar);
                        if (-1 != index) {
                        /*缓冲完毕。。。*/
                            act.mPlayButton.setEnabled(true);
                            act.mFrameLayout.removeView(act.mLoadingProgressBar);
                        }
                    }
                    // Reschedules itself; setChangeView(false), systemStop and onDestroy remove it
                    // to end the ticking.
                    act.mSeekBar.setProgress(i);
                    act.mPlayedTextView.setText(formatTime(i));
                    sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
                    act._currentProgress = i;
                    break;
                case HIDE_CONTROLER:
                    act.hideController();
                    break;
                // Polls once a second until the video view reports a positive duration. Then it
                // sets the bar maximum and the duration label, starts the PROGRESS_CHANGED ticks,
                // stores the duration in VideoInfo, schedules the auto-hide, and removes the
                // loading box together with the speed refresh. For example, 3725000 ms shows
                // 01:02:05.
                case UPDATE_PROGRESS:
                    int duration = act.mVideoView.getDuration();
                    if (duration > 0) {
                        act.mSeekBar.setMax(duration);
                        second = duration / 1000;
                        minute = second / 60;
                        hour = minute / 60;
                        second = second % 60;
                        minute = minute % 60;
                        act.mDurationTextView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
                        act.myHandler.sendEmptyMessage(PROGRESS_CHANGED);
                        act.mVideoInfo.setVideoDuration(act.mVideoView.getDuration());
                        act.hideControllerDelay();
                        // duration is reused here to hold the loading box's child index.
                        duration = act.mFrameLayout.indexOfChild(act.mLoadingProgressBar);
                        if (duration != -1) {
                            act.mFrameLayout.removeView(act.mLoadingProgressBar);
                            act.myHandler.removeMessages(TESTNETWORK);
                        }
                    } else {
                        act.myHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                    }
                    break;
                // Removes the volume, brightness or seek tip, whichever one is showing.
                case HIDE_VOLSUN:
                    duration = act.mFrameLayout.indexOfChild(act.mFrameLayoutViewPercentTip);
                    if (duration != -1) {
                        act.mFrameLayout.removeView(act.mFrameLayoutViewPercentTip);
                    }
                    break;
                // If both position and duration are still 0, the error view is shown with code
                // 998.
                case CHECKVIDEO:
                    duration = act.mVideoView.getCurrentPosition();
                    int durationsum = act.mVideoView.getDuration();
                    if (duration == 0 && durationsum == 0) {
                        act.encountError(998, 0);
                    }
                    break;
                // Sets the stored path once playback is routed through this message, the same path
                // playVideo uses.
                case PLAYVIDEO_OFFLINE:
                    act.mVideoView.setVideoPath(act.mVideoInfo.getPath());
                    break;
                // Refreshes the collection icon from the id updated by KeepResultReceiver, and
                // re-enables the button that onClick disabled.
                case KNOWLEDGE_KEEP:
                    if (!("0".equals(act.mVideoInfo.getCollection_ids()))) {
                        act.mKeepBtn.setBackgroundResource(R.drawable.main_video_lib_keep_keeped);
                    } else {
                        act.mKeepBtn.setBackgroundResource(R.drawable.main_video_lib_keep_style);
                    }
                    act.mKeepBtn.setEnabled(true);
                    break;
                case TESTNETWORK:
                    act.mKbpsTextView.setText(act.mKVTU.refresh());
                    // Reschedules itself, so TESTNETWORK repeats every 2 seconds until
                    // removeMessages(TESTNETWORK) runs in UPDATE_PROGRESS, encountError or onDestroy.
                    act.myHandler.sendEmptyMessageDelayed(TESTNETWORK, 2000);
                    break;
                default:
                    break;
            }
            // Passes the message on to the WeakHandler base class after the case has been handled.
            super.handleMessage(msg);
        }
    }

    /**
     * Formats milliseconds as hh:mm:ss with hours not wrapped; for example 3725000 gives 01:02:05,
     * and 360000000 gives 100:00:00.
     */
    public static String formatTime(int millisecond) {
        int totalSeconds = millisecond / 1000;
        int minute = totalSeconds / 60;
        int hour = minute / 60;
        int second = totalSeconds % 60;
        minute = minute % 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * Called by the video view when playback starts (true) or stops (false). It starts or stops
     * the progress ticks, hides or shows the center play button, swaps the bar icon, and keeps the
     * screen on only while playing.
     */
    @Override
    public void setChangeView(boolean mIsPlay) {
        if (mIsPlay) {
            myHandler.sendEmptyMessage(PROGRESS_CHANGED);
            if (-1 != mFrameLayout.indexOfChild(mImageViewTip)) {
                mFrameLayout.removeView(mImageViewTip);
            }
            mPlayButton.setImageResource(R.drawable.control_pause_style);//pause
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 设置后屏幕不休眠
        } else {
            myHandler.removeMessages(PROGRESS_CHANGED);
            if (-1 == mFrameLayout.indexOfChild(mImageViewTip)) {
                mFrameLayout.addView(mImageViewTip);
            }
            mPlayButton.setImageResource(R.drawable.control_play_style);//播放
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }


    /**
     * Shows the error view with the codes -1, -1.
     */
    private boolean encountError() {
        return encountError(-1, -1);
    }

    /**
     * Stops the speed refresh, removes the loading box and adds the error view, sized like the
     * video view. On the first call mErrorView is null and indexOfChild returns -1, so the view is
     * built then. The view is rebuilt whenever it is not attached. Retry removes the error view,
     * shows the loading box again, restarts the speed refresh for online videos and calls play().
     * Always returns false.
     */
    private boolean encountError(int what, int extra) {
        myHandler.removeMessages(TESTNETWORK);
        int indexnet = mFrameLayout.indexOfChild(mLoadingProgressBar);
        if (-1 != indexnet) {
            mFrameLayout.removeView(mLoadingProgressBar);
        }
        int index = mFrameLayout.indexOfChild(mErrorView);
        if (-1 == index) {
            mErrorView = View.inflate(this, R.layout.main_video_error_lib, null);
            RelativeLayout.LayoutParams flpp = new RelativeLayout.LayoutParams(mVideoView.getLayoutParams().width, mVideoView.getLayoutParams().height);
            mErrorView.setLayoutParams(flpp);
            mFrameLayout.addView(mErrorView);
            Button mTryBtn = (Button) mErrorView.findViewById(R.id.main_video_lib_error_btn);
            TextView mTtyTV = (TextView) mErrorView.findViewById(R.id.main_video_lib_error_tv);
            // The message shows both codes, for example "( error code: 998,0)".
            mTtyTV.setText("Sorry出错了!请重试( error code: " + what + "," + extra + ")");
            mTryBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = mFrameLayout.indexOfChild(mErrorView);
                    if (-1 != index) {
                        mFrameLayout.removeView(mErrorView);
                    }
                    int indexLoading = mFrameLayout.indexOfChild(mLoadingProgressBar);
                    if (-1 == indexLoading) {
                        mFrameLayout.addView(mLoadingProgressBar);//loading ...
                    }
                    if (mVideoInfo.isOnline())
                        myHandler.sendEmptyMessage(TESTNETWORK);
                    play();
                }
            });
        }
        return false;
    }

    /**
     * Logs a millisecond time as hh:mm:ss, the same format as formatTime.
     */
    private void debugForTime(long time) {
        long theTime = time / 1000;
        int minute = (int) theTime / 60;
        int hour = minute / 60;
        int second = (int) theTime % 60;
        minute = minute % 60;
        Log.i("XXXXXXXXX", String.format("%02d:%02d:%02d", hour, minute, second));

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.v(TAG, "onSaveInstanceState");
        if (mVideoView != null) {
            // The position is saved under "timeHistory", and onRestoreInstanceState puts it back
            // into VideoInfo.
            int now = mVideoView.getCurrentPosition();
            outState.putInt("timeHistory", now);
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
            // The first playing event afterwards seeks to this history and then clears it.
            mVideoInfo.setTimeHistory(savedInstanceState.getInt("timeHistory"));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Keeps a resume point five seconds before the current time. For example, time 65000 with
     * length 600000 gives 60000. Within five seconds of the end the result is 0, which is not
     * stored, and a time under five seconds gives a negative value, which is not stored either; in
     * both cases mResumeTime keeps any earlier value.
     */
    @Override
    protected void onPause() {
        mVideoView.setKeepScreenOn(false);
        // 记录回到前台时的播放位置（回退5秒，接近结尾则从头开始）
        long time = mLibVLC.getTime();
        long length = mLibVLC.getLength();
        if ((length - time) < 5 * 1000) {
            time = 0;
        } else {
            time = time - 5 * 1000;
        }
        if (time > 0) {
            mResumeTime = time;
        }

        // Playback is stopped, not paused, while the activity is in the background.
        systemStop();
        super.onPause();
    }

    /**
     * 停止播放并显示中间的播放按钮
     */
    private void systemStop() {
        // Stops LibVLC directly, so the video view's play-state callbacks are not relied on to end
        // the progress ticks, which are removed below instead.
        mLibVLC.stop();
        if (myHandler != null) {
            myHandler.removeMessages(PROGRESS_CHANGED);
        }
        int index = mFrameLayout.indexOfChild(mImageViewTip);
        if (-1 == index) {
            mFrameLayout.addView(mImageViewTip);
        }
    }

    /**
     * 延迟1秒后暂停播放并显示中间的播放按钮
     */
    private void systemPause() {
        // new Handler() binds to the calling thread's looper, so this must be called on a thread
        // that has one.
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
                int index = mFrameLayout.indexOfChild(mImageViewTip);
                if (-1 == index) {
                    mFrameLayout.addView(mImageViewTip);
                }
            }
        }, 1000);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // With a stored resume point, calls the video view's pause() and moves LibVLC to that
        // time.
        if (mResumeTime > 0) {
            mVideoView.pause();
            mLibVLC.setTime(mResumeTime);
        }
        debugForTime(mLibVLC.getTime());
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Both result actions carry the new collection id as a String under "VIDEOLIB_VideoInfo". The
     * receiver stores it on VideoInfo and posts KNOWLEDGE_KEEP to refresh and re-enable the
     * button.
     */
    private class KeepResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                if ("net.ixleria.mobilelibrary.add.collection.result".equals(intent.getAction())) {
                    String mResultString = intent.getExtras().getString("VIDEOLIB_VideoInfo");
                    mVideoInfo.setCollection_ids(mResultString);
                    myHandler.sendEmptyMessage(KNOWLEDGE_KEEP);
                } else if ("net.ixleria.mobilelibrary.cancel.collection.result".equals(intent.getAction())) {
                    String mResultString = intent.getExtras().getString("VIDEOLIB_VideoInfo");
                    mVideoInfo.setCollection_ids(mResultString);
                    myHandler.sendEmptyMessage(KNOWLEDGE_KEEP);
                }
            }
        }
    }

    /**
     * Puts the position in milliseconds into the result intent: the full duration after the end
     * was reached, otherwise the current position. For collectable videos it also adds VideoInfo,
     * so the caller sees collection changes. Nothing is set when there is no video view. Callers
     * run it before finishing.
     */
    private void sendFinishMsg() {
        Bundle bundle = new Bundle();//回传页面
        if (mVideoView != null) {
            if (mIsCompleate) {
                bundle.putInt("VIDEOLIB_PROGRESS", mVideoView.getDuration());
            } else {
                bundle.putInt("VIDEOLIB_PROGRESS", mVideoView.getCurrentPosition());
            }
            if ((mVideoInfo != null) && mVideoInfo.isKeep) {
                bundle.putParcelable("VIDEOLIB_KEEP_FLAG", mVideoInfo);
            }
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
    }

    /* ------------------------.............VLCPlayer视频播放解码.............----------------------- */

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        // When the holder gives a different surface, any thread waiting on the old surface in
        // configureSurface is woken before the new one is attached. Attach is then called once
        // more on every size or format change, even if the surface did not change.
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            if (mLibVLC != null) {

                Surface newSurface = holder.getSurface();
                if (mSurface != newSurface) {
                    if (mSurface != null) {
                        synchronized (mSurface) {
                            mSurface.notifyAll();
                        }
                    }
                    mSurface = newSurface;
                    Log.d(TAG, "surfaceChanged: " + mSurface);
                    mLibVLC.attachSurface(mSurface, VMainVideoLibActivity.this);
                }
                mLibVLC.attachSurface(mSurface, VMainVideoLibActivity.this);
            }

        }


        @Override
        public void surfaceCreated(SurfaceHolder holder) {
        }

        // Wakes any configureSurface waiter before the surface goes away, then detaches LibVLC
        // from it.
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            Log.d(TAG, "surfaceDestroyed");
            if (mLibVLC != null) {
                synchronized (mSurface) {
                    mSurface.notifyAll();
                }
                mSurface = null;
                mLibVLC.detachSurface();
            }
        }
    };

    /**
     * Left empty; sizing is done by setVideoScale once the video view reports the video size.
     */
    @Override
    public void setSurfaceLayout(int width, int height, int visible_width,
                                 int visible_height, int sar_num, int sar_den) {

    }


    /**
     * Returns -1 on Ice Cream Sandwich or later, or when there is no surface, and returns 0 for a
     * zero area. Otherwise it posts the format and size change to the main thread and blocks on
     * the surface monitor until that task or a surface callback calls notifyAll. It returns 1
     * after the wake and 0 if interrupted. Because the posted task has to run on the main thread,
     * this must be called from another thread.
     */
    @Override
    public int configureSurface(Surface surface, int width, int height, int hal) {
        if (LibVlcUtil.isICSOrLater() || surface == null)
            return -1;
        if (width * height == 0)
            return 0;
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The surface may have been replaced while the task was queued, and a stale
                // surface must not resize the current holder.
                if (mSurface == surface && mSurfaceHolder != null) {
                    if (hal != 0)
                        mSurfaceHolder.setFormat(hal);
                    mSurfaceHolder.setFixedSize(width, height);
                }

                synchronized (surface) {
                    surface.notifyAll();
                }
            }
        });

        try {
            synchronized (surface) {
                surface.wait();
            }
        } catch (InterruptedException ex) {
            return 0;
        }
        return 1;
    }

    @Override
    public void eventHardwareAccelerationError() {
        // Forwards the error to the registered LibVLC event handlers with an empty bundle, then
        // releases the player.
        EventHandler em = EventHandler.getInstance();
        em.callback(EventHandler.HardwareAccelerationError, new Bundle());
        releasePlayer();
    }


    /* ------------------------.............播放器播放.............----------------------- */

    private void loadMedia() {
        // Configures the instance before the restart and before the media is queued, then
        // registers for events and starts the single video.
        try {
            mLibVLC.setHardwareAcceleration(0);
            mLibVLC.setSubtitlesEncoding("");
            mLibVLC.setAout(2);
            mLibVLC.setTimeStretching(true);
            mLibVLC.setVerboseMode(true);

            if (LibVlcUtil.isGingerbreadOrLater()) {
                mLibVLC.setVout(2);
            } else {
                mLibVLC.setVout(0);
            }

            LibVLC.restart(this);
            // releasePlayer removes this handler again, so events stop once the player is
            // released.
            EventHandler.getInstance().addHandler(mEventHandler);
            mSurfaceHolder.setKeepScreenOn(true);

            MediaList list = mMediaListPlayer.getMediaList();
            // Clearing first keeps exactly one media in the list, the one played at index 0.
            list.clear();
            list.add(new Media(mLibVLC, LibVLC.PathToURI(mLocation)));
            mMediaListPlayer.playIndex(0);

        } catch (Exception e) {
            // Any failure while configuring or queueing ends in this toast, with no media started.
            Toast.makeText(VMainVideoLibActivity.this, "Error creating player!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives LibVLC events, registered in loadMedia and removed in releasePlayer.
     */
    private final Handler mEventHandler = new VideoPlayerEventHandler(this);

    /**
     * Returns early once the activity is gone.
     */
    private static class VideoPlayerEventHandler extends WeakHandler<VMainVideoLibActivity> {
        public VideoPlayerEventHandler(VMainVideoLibActivity owner) {
            super(owner);
        }

        @Override
        public void handleMessage(Message msg) {
            VMainVideoLibActivity activity = getOwner();
            if (activity == null) return;

            // LibVLC puts the event code in the message's data bundle under the key "event".
            switch (msg.getData().getInt("event")) {
                case 260: // MediaPlayerPlaying
                    // Brings the video view in front of the cover image and the other overlays
                    // once frames are playing.
                    activity.mFrameLayout.bringChildToFront(activity.mVideoView);

                    Log.i(TAG, "MediaPlayerPlaying");

                    // Seeks to the saved history position on the first playing event; the history
                    // is then cleared so later playing events keep the current position.
                    if (activity.mVideoInfo != null && activity.mVideoInfo.getTimeHistory() != 0) {
                        activity.mVideoView.seekTo(activity.mVideoInfo.getTimeHistory());
                        activity.mVideoInfo.setTimeHistory(0);
                    }

                    activity.mPlayButton.setImageResource(R.drawable.control_pause_style);//暂停
                    break;
                case 261: // MediaPlayerPaused
                    Log.i(TAG, "MediaPlayerPaused");
                    break;
                case 262: // MediaPlayerStopped
                    Log.i(TAG, "MediaPlayerStopped");
                    break;
                case 265: // MediaPlayerEndReached
                    Log.i(TAG, "MediaPlayerEndReached");
                    // Completion makes sendFinishMsg report the full duration, and the activity
                    // then closes itself.
                    activity.mIsCompleate = true;
                    activity.sendFinishMsg();
                    activity.finish();
                    break;
                case 266: // MediaPlayerEncounteredError
                    Log.i(TAG, "MediaPlayerEncounteredError");
                    break;
                case 12288: // HardwareAccelerationError
                    Log.i(TAG, "HardwareAccelerationError");
                    break;
                case 3: // MediaParsedChanged
                    // The UPDATE_PROGRESS polling starts three seconds after the media is parsed.
                    activity.myHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 3000);
                    Log.i(TAG, "MediaParsedChanged");
                    break;
                // These events are ignored on purpose, so they are not logged as unhandled.
                case 267:
                case 268:
                case 274:
                    break;
                default:
                    Log.e(TAG, String.format("Event not handled (0x%x)", msg.getData().getInt("event")));
                    break;
            }
        }
    }

    /**
     * Does nothing once mLibVLC is null, so later calls return at once. It leaves the instance
     * itself alive; onDestroy destroys it afterwards.
     */
    private void releasePlayer() {
        if (mLibVLC == null)
            return;
        EventHandler.getInstance().removeHandler(mEventHandler);
        mLibVLC.stop();
        mLibVLC.detachSurface();
        mSurface = null;
        mLibVLC = null;

    }


    /**
     * Launch helper; the extra keys it sets match the ones onCreate reads, with offline selecting
     * the file URI prefix.
     */
    public static void start(Context context, VideoInfo vm, boolean offline) {
        Intent player_intent = new Intent(context, VMainVideoLibActivity.class);
        player_intent.setAction(PLAY_FROM_VIDEOGRID);
        player_intent.putExtra("VIDEOLIB_VideoInfo", vm);
        player_intent.putExtra("offline", offline);
        context.startActivity(player_intent);
    }

    /**
     * Speed toggle in the title bar; its tag records the current rate state.
     */
    private ImageView mIvSpeed;
    /**
     * Compared by reference in mSpeedListener, so the tag must be these exact objects; new Integer
     * gives two separate instances instead of the shared cached ones from valueOf.
     */
    private Integer TAG_I = new Integer(1);
    private Integer TAG_II = new Integer(2);

    /**
     * With no tag or TAG_I the listener switches to double speed and tags TAG_II; with TAG_II it
     * returns to normal speed and tags TAG_I. The first tap therefore always doubles the speed.
     */
    private View.OnClickListener mSpeedListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mIvSpeed.getTag() == null) {
                mLibVLC.setRate(2f);
                mIvSpeed.setTag(TAG_II);
                mIvSpeed.setBackgroundResource(R.drawable.no_speed_selector);
            } else if (mIvSpeed.getTag() == TAG_I) {
                mLibVLC.setRate(2f);
                mIvSpeed.setTag(TAG_II);
                mIvSpeed.setBackgroundResource(R.drawable.no_speed_selector);
            } else if (mIvSpeed.getTag() == TAG_II) {
                mLibVLC.setRate(1f);
                mIvSpeed.setTag(TAG_I);
                mIvSpeed.setBackgroundResource(R.drawable.on_speed_selector);
            }
        }
    };
}
