/*
 * Plays one video, or steps through a list of videos, full screen on a BVideoView, with a bottom
 * control bar, a title bar and swipe gestures for volume, brightness and seeking. The player
 * callbacks, gestures and broadcast receivers mostly post message codes to myHandler, which runs
 * on the main thread and does the view updates. mPlayerStatus, guarded by SYNC_Playing, moves from
 * idle to preparing in playVideo and to prepared in onPrepared; onError, onPause and the stop path
 * of nextVideo return it to idle. A shared preference play state (0 reset, 1 playing, 2 paused)
 * decides whether prePareVideo and the play button start playback. The caller gets the played
 * position back through setResult in sendFinishMsg, and collection changes go out and come back as
 * broadcasts.
 */
package net.ixleria.koolearnvideolib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.core.BVideoView;

import java.util.ArrayList;

import net.ixleria.koolearnvideolib.preference.VideoLibSharedPreferences;
import net.ixleria.koolearnvideolib.utils.IxleriaVideoLibUtils;
import net.ixleria.koolearnvideolib.utils.IxleriaVideoTrafficUtils;
import net.ixleria.koolearnvideolib.utils.MenuPopwindow;
import net.ixleria.koolearnvideolib.utils.StringUtil;
import net.ixleria.koolearnvideolib.view.VerticalSeekBar;
import net.ixleria.koolearnvideolib.webserver.IxleriaVideoServerLib;

/**
 * this activity plays a video from a remote
 * server, but you should implement the "addInHistory"
 * by yourself
 */
public class BMainVideoLibActivity extends Activity implements
        MessageQueue.IdleHandler,
        BVideoView.OnPreparedListener,
        BVideoView.OnCompletionListener,
        BVideoView.OnErrorListener,
        BVideoView.OnPlayingBufferCacheListener,
        BVideoView.OnNetworkSpeedListener,
        SeekBar.OnSeekBarChangeListener,
        BVideoView.OnInfoListener,
        View.OnClickListener {

    // constant values
    private static final int HIDE_CONTROLER = 1;
    /**
     * Message codes for myHandler; each must stay distinct, because handleMessage switches on
     * msg.what and removeMessages matches on it.
     */
    private static final int UPDATE_PROGRESS = 2;
    private static final int HIDE_VOLSUN = 3;
    private static final int CHECKVIDEO = 4;
    private static final int PLAYVIDEO_OFFLINE = 5;
    private static final int KNOWLEDGE_KEEP = 6;
    private static final int TESTNETWORK = 7;
    private static final int START_BUFFER = 8;
    private static final int STOP_BUFFER = 9;
    private static final int CHANGE_CONTROL_VIEW = 10;
    private static final int CHANGE_PREPARE_PLAY_VIEW = 11;
    private static final int UPDTE_CACHE_PERCENT = 12;
    private static final int ADDERRORVIEW = 13;
    public static final int NO_FOUND_VIDEO_FILE=14;
    /**
     * Delay in milliseconds before HIDE_CONTROLER hides the control bar, used by
     * hideControllerDelay.
     */
    private static final int TIMEDISPLSY = 8000;
    /**
     * Code 0 drives the self-repeating once-a-second progress update; setChangeView, onPause and
     * onDestroy cancel it by this code.
     */
    private static final int PROGRESS_CHANGED=0;
    //标题栏更新
    public static final int  UPDATE_VIDEO_TITLE=15;
    //toast提示信息
    public static  final  int SHOW_TOST=16;

    /**
     * Log tag shared by all lifecycle logging in this class.
     */
    private static String TAG = "MainVideoLibActivity";
    /**
     * Screen density, set in getScreenSize; dip2px and pix2Dip read it, so getScreenSize has to
     * run before them, as onCreate arranges.
     */
    private static float scale = 0;
    // fallback video when no path is given
    private static String urlString="http://cdn.example/loading/loading.mp4";

    /**
     * Screen size in pixels, captured once in getScreenSize; the gesture zones, the tip size and
     * the control bar width all derive from these.
     */
    private static int screenWidth = 0;
    private static int screenHeight = 0;
    /**
     * Height in pixels shared by the bottom control popup and the title bar; 38dp converted in
     * getScreenSize.
     */
    private static int controlHeight = 0;

    // UI references
    /*
	 * video view.
	 */
    private BIxleriaVideoView mVideoView; // video view

    /*
	 * player controler.
	 */
    private PopupWindow mControler = null; // View window for controler
    private View mControlView = null; // controler view
    private View mVolumeSeekbarView = null; // volume seekbar view
    private SeekBar mSeekBar = null; // video seek bar
    private ImageView mPlayButton = null; // play button
    private ImageView mVolumeButton = null; // volume button
    /**
     * Next button in the control bar; onClick sends it to nextVideo.
     */
    private ImageView img_next;//播放下一个视频
    private TextView txt_change_player;// 更换播放器
    /**
     * Playlist passed in the intent; nextVideo walks it by index and assigns each entry to
     * mVideoInfo.
     */
    private ArrayList<VideoInfo> videoInfoArrayList;
    /**
     * Position in videoInfoArrayList of the video now playing; intent default 0, incremented by
     * nextVideo and decremented once by onCompletion after a next-button click.
     */
    private int index;

    private TextView mDurationTextView = null; // total time
    private TextView mPlayedTextView = null; // played time

    // gesture control
    private int mMaxVolume; // max volume
    /**
     * -1 is a sentinel meaning "read the stream volume from AudioManager on next use"; endGesture
     * puts it back to -1.
     */
    private int mVolume = -1; // current volume
    /**
     * -1 is a sentinel meaning "read the window brightness on next use"; endGesture puts it back
     * to -1.
     */
    private float mBrightness = -1f; // current light strength
    private AudioManager mAudioManager; // audio manager
    private ImageView mImageViewTip = null; // video view tip
    private View mLoadingProgressBar = null; // loading dialog
    /**
     * One tip frame reused for volume, brightness and seek feedback; added to mFrameLayout on
     * demand and removed by HIDE_VOLSUN.
     */
    private FrameLayout mFrameLayoutViewPercentTip = null; // percent tip for volume or brightness
    private TextView mTextviewPercentTip = null; // text view for percent tip of volume or brightness
    private FrameLayout mFrameLayout = null; // main frame layout
    private View mTitleView = null; // title bar view
    private ImageView mTitleBarBackBtn = null; // back button in title bar
    private TextView mTitleBarTitleTv = null; // video title
    private Button mKeepBtn = null; // keep button
    /**
     * Starts true because queueIdle shows the control bar and title bar once the video view is on
     * screen.
     */
    private boolean isControllerShow = true; // controler shown flag

    // gesture detector
    private GestureDetector mGestureDetector = null;

    /**
     * Seek target in seconds built by onSeekShow from mCurrentTime; endGesture seeks to it when
     * nonzero and clears it.
     */
    private int mCurrentSeekto = 0; 	// current seek position
    /**
     * Position captured on ACTION_DOWN; onSeekShow adds the swipe offset to it.
     */
    private int mCurrentTime = 0; 	// current playing time

    // changed progress
    private int _changeProgress = 0;

    /**
     * Video being played; replaced by nextVideo, and read by the keep, title, error and result
     * code.
     */
    private VideoInfo mVideoInfo = null; // video info

    /**
     * Local server thread for offline m3u8 files; created lazily in prePareVideo, closed in
     * onDestroy.
     */
    private IxleriaVideoServerLib mIxleriaVideoServerLib = null; // local video server of thread

    /**
     * Helper whose checkOnLine is called on the incoming VideoInfo in onCreate.
     */
    public IxleriaVideoLibUtils mIxleriaVideoLibUtils = new IxleriaVideoLibUtils();

    /**
     * Error overlay; stays null until the first ADDERRORVIEW message inflates it.
     */
    private View mErrorView = null; // error for view

    /**
     * Player lifecycle state; playVideo waits on SYNC_Playing while this is not PLAYER_IDLE.
     */
    private PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

    /**
     * Position saved by onPause when stopping a prepared player; playVideo seeks to it once and
     * clears it.
     */
    private int mLastPos = 0;

    /**
     * Monitor pairing playVideo's wait with the notify calls in onError and nextVideo.
     */
    private final Object SYNC_Playing = new Object();

    /**
     * Speed label inside the loading view, filled by TESTNETWORK messages.
     */
    private TextView mKbpsTextView; // play speed view

    /**
     * Connectivity receiver registered in onCreate and unregistered in onDestroy.
     */
    private NetworkBroadCast mConnectBroadcats;

    /**
     * Buffer percentage label inside the loading view, filled by UPDTE_CACHE_PERCENT.
     */
    private TextView mCacheTextView; // buffer progress

    /**
     * True from playVideo onward; back navigation and onPause set it false. sendFinishMsg then
     * reports the full duration or the current position, and nextVideo finishes the activity only
     * while it is true.
     */
    private boolean isCompletion = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "oncreate");
        // requestWindowFeature has to run before setContentView, or the window feature cannot be
        // applied.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // systemUiVisibility on window attributes is used only from API 11 upward; older devices
        // keep just the fullscreen flag.
        if (Build.VERSION.SDK_INT >= 11) {
            params.systemUiVisibility = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        }
        getWindow().setAttributes(params);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.b_activity_main_video_lib);

        // Registered before any playback starts so a network switch is seen from the first frame;
        // the action is the platform connectivity-change broadcast.
        mConnectBroadcats=new NetworkBroadCast();
        IntentFilter mFilter=new IntentFilter();
        mFilter.addAction(mConnectBroadcats.ACTION);
        registerReceiver(mConnectBroadcats,mFilter);

        // get intent values
        mVideoInfo = (VideoInfo) getIntent()
                .getParcelableExtra("VIDEOLIB_VideoInfo");
        // The playlist and index are optional extras; nextVideo reads videoInfoArrayList.size()
        // without a null check, so callers that allow next must supply the list.
        videoInfoArrayList=getIntent().getParcelableArrayListExtra("videoInfoList");
        index=getIntent().getIntExtra("index",0);
        // Resets the shared play state to 0 so a paused state 2 left by an earlier session does
        // not stop prePareVideo from playing.
        VideoLibSharedPreferences.setVideoPlayState(getApplicationContext(), 0);

        mIxleriaVideoLibUtils.checkOnLine(mVideoInfo);

        // UI and components
        getScreenSize();
        initView();
        initAudio();
        setGestureDetector();

        // addIdleHandler
        Looper.myQueue().addIdleHandler(this);
    }

    private void initAudio() {
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    private void initView() {
        mFrameLayout = (FrameLayout) findViewById(R.id.b_main_video_root_framelayout);
        mVideoView = (BIxleriaVideoView) findViewById(R.id.b_lib_video_bvideoview);
        // Software decoding is forced for every video this activity plays.
        mVideoView.setDecodeMode(BVideoView.DECODE_SW);
        mVideoView.showCacheInfo(false);
        // 注册listener
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnPlayingBufferCacheListener(this);
        mVideoView.setOnNetworkSpeedListener(this);

        mLoadingProgressBar = View.inflate(this,
                R.layout.b_progressdialog_video_lib, null); // loadding
        mKbpsTextView = (TextView) mLoadingProgressBar
                .findViewById(R.id.koolearnviedolib_progress_kbps_tv);
        mCacheTextView = (TextView) mLoadingProgressBar
                .findViewById(R.id.koolearnviedolib_progress_cache_tv);

        // Offline videos hide the speed label; onNetworkSpeedUpdate also posts speed only for
        // online videos.
        if (mVideoInfo != null && !mVideoInfo.isOnline()) {
            mKbpsTextView.setVisibility(View.GONE);
        }
        LayoutParams flpp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        flpp.gravity = Gravity.CENTER;
        mLoadingProgressBar.setLayoutParams(flpp);

        /*** Begin play,stop layout view ***/
        mImageViewTip = new ImageView(this);
        LayoutParams fl = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        fl.gravity = Gravity.CENTER;
        // setScaleX and setScaleY exist from API 11, so the central play button is shrunk to 70%
        // only there.
        if (Build.VERSION.SDK_INT >= 11) {
			/* use for beginning layout scale */
            mImageViewTip.setScaleX((float) 0.7);
            mImageViewTip.setScaleY((float) 0.7);
        }
        mImageViewTip.setLayoutParams(fl);
        mImageViewTip.setBackgroundResource(R.drawable.control_centre_play_style);
        // Giving the central button this id lets onClick treat it the same as the control bar play
        // button.
        mImageViewTip.setId(R.id.main_video_control_centre_play_btn);
        mImageViewTip.setOnClickListener(this);

        // add for tip view
        mFrameLayoutViewPercentTip = new FrameLayout(this);
        // The tip is a square one third of the screen height on each side, centred on screen.
        LayoutParams flvol = new FrameLayout.LayoutParams(
                screenHeight / 3,
                screenHeight / 3);
        flvol.gravity = Gravity.CENTER;
        mFrameLayoutViewPercentTip.setLayoutParams(flvol);
        mTextviewPercentTip = new TextView(this);
        mTextviewPercentTip.setTextColor(Color.WHITE);
        LayoutParams mParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        // The bottom margin comes from pix2Dip(50), which divides by density, so the margin in
        // pixels shrinks as density grows.
        mParams.bottomMargin = pix2Dip(50);
        mTextviewPercentTip.setLayoutParams(mParams);
        mFrameLayoutViewPercentTip.addView(mTextviewPercentTip);

        // add for title bar
        mTitleView = View.inflate(this, R.layout.main_video_titlebar_lib, null);
        // Title bar spans the width at the same height as the control bar and is pinned to the
        // top.
        LayoutParams flp = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                controlHeight);
        flp.gravity = Gravity.TOP;
        mTitleView.setLayoutParams(flp);
        mTitleBarBackBtn = (ImageView) mTitleView
                .findViewById(R.id.main_video_lib_back_btn);
        mTitleBarBackBtn.setOnClickListener(this);
        mTitleBarTitleTv = (TextView) mTitleView
                .findViewById(R.id.main_video_lib_title_tv);
        // Shows "--" when no VideoInfo was passed; UPDATE_VIDEO_TITLE uses the same rule after
        // each playlist step.
        mTitleBarTitleTv.setText(mVideoInfo == null ? "--" : mVideoInfo.displayName);
        // 更换播放器
        mKeepBtn = (Button) mTitleView
                .findViewById(R.id.main_video_lib_keep);
        txt_change_player= (TextView) mTitleView.findViewById(R.id.txt_change_player);
        txt_change_player.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPlayerPopwindow(v);
            }
        });

        /* keep begin */
        if (mVideoInfo != null && mVideoInfo.isKeep) {
            // The keep button appears only for videos flagged isKeep; a collection id other than
            // "0" means already collected and selects the collected drawable.
            mKeepBtn.setVisibility(View.VISIBLE);
            mKeepBtn.setOnClickListener(this);
            if (!"0".equals(mVideoInfo.getCollection_ids())) {
                mKeepBtn
                        .setBackgroundResource(R.drawable.main_video_lib_keep_keeped);
            }

            // receiver keep broadcast result
            mKeepResultReceiver=new KeepResultReceiver();
            // The receiver exists only when the keep button is shown, which is why onDestroy
            // checks it for null before unregistering.
            IntentFilter filter=new IntentFilter();
            filter.addAction("net.ixleria.mobilelibrary.add.collection.result");
            filter.addAction("net.ixleria.mobilelibrary.cancel.collection.result");
            registerReceiver(mKeepResultReceiver,filter);
        }
        /* keep end */

        // add for bottom controler
        mControlView = getLayoutInflater().inflate(
                R.layout.controler_video_lib, null);

        // The popup is built without a size; queueIdle shows it, and showController and
        // hideController resize it between controlHeight and zero.
        mControler = new PopupWindow(mControlView);
        mSeekBar = (SeekBar) mControlView.findViewById(R.id.seekbar);
        mSeekBar.setOnSeekBarChangeListener(this);
        // Seeking stays disabled until UPDATE_PROGRESS learns a positive duration.
        mSeekBar.setEnabled(false);

        mDurationTextView = (TextView) mControlView.findViewById(R.id.duration);
        mPlayedTextView = (TextView) mControlView.findViewById(R.id.has_played);

        mVolumeButton = (ImageView) mControlView
                .findViewById(R.id.control_volume_btn);
        mVolumeButton.setOnClickListener(this);

        mPlayButton = (ImageView) mControlView
                .findViewById(R.id.control_play_btn);
        mPlayButton.setOnClickListener(this);
        img_next= (ImageView) mControlView.findViewById(R.id.control_next_btn);
        img_next.setOnClickListener(this);

        // When the preference is off, both the player switch label and the next button are hidden
        // but still laid out (INVISIBLE, not GONE).
        if (!VideoLibSharedPreferences.getChangePlayer(this)) {//是否开启360播放器
            txt_change_player.setVisibility(View.INVISIBLE);
            img_next.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // Marks the exit as not completed so sendFinishMsg reports the current position, and sets
        // the result before super finishes the activity.
        isCompletion = false;
        sendFinishMsg();

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // Dispatches all clicks on the play buttons, back, volume, keep and next by view id.
        int viewId = v.getId();
        if (viewId == R.id.control_play_btn
                || viewId == R.id.main_video_control_centre_play_btn) {
            // play button or central play button
            Message msg = Message.obtain();
            msg.what = CHANGE_CONTROL_VIEW;
            // With a player in use, the click toggles pause and resume and puts the new playing
            // state in msg.obj. When idle, it plays only if the saved state is 2; otherwise
            // msg.obj stays null and CHANGE_CONTROL_VIEW does nothing.
            if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    msg.obj = false;
                } else {
                    mVideoView.resume();
                    msg.obj = true;
                }
            } else {
				/* send offline play msg */
                if (2 == VideoLibSharedPreferences.getVideoPlayState(getApplicationContext())) {
                    // START_BUFFER is sent again inside playVideo; the handler checks
                    // indexOfChild, so the loading view is added only once.
                    myHandler.sendEmptyMessage(START_BUFFER);
                    playVideo();
                    msg.obj = true;
                }
            }
            myHandler.sendMessage(msg);
        } else if (viewId == R.id.main_video_lib_back_btn) {
            // back button in title bar
            isCompletion = false;
            // sendFinishMsg runs before finish so the result intent is set while the activity is
            // still alive.
            sendFinishMsg();
            finish();
        } else if (viewId == R.id.control_volume_btn) {
            // volume view
            if (mVolumeSeekbarView == null) {
                // The volume button toggles the vertical volume bar: adds it when absent, removes
                // it when present.
                addVolumeView();
            } else {
                hideVolumeSeekbarView();
            }

        } else if(viewId==R.id.main_video_lib_keep) {
            // keep button
            mKeepBtn.setEnabled(false);
            // The button stays disabled until the result broadcast triggers KNOWLEDGE_KEEP. A
            // collection id other than "0" sends a cancel request; "0" sends an add request, each
            // carrying mVideoInfo.
            if (!"0".equals(mVideoInfo.getCollection_ids())) {
                Intent intent = new Intent();
                intent.setAction("net.ixleria.mobilelibrary.cancel.collection");
                intent.putExtra("VIDEOLIB_VideoInfo", mVideoInfo);
                sendBroadcast(intent); // send broadcast
            } else {
                Intent intent = new Intent();
                intent.setAction("net.ixleria.mobilelibrary.add.collection");
                intent.putExtra("VIDEOLIB_VideoInfo", mVideoInfo);
                sendBroadcast(intent); // send broadcast
            }
        }else if(viewId==R.id.control_next_btn){
            Log.i("next------------btn",viewId+"");
            // Both flags are set before nextVideo. isClickBtnNext makes the next onCompletion step
            // index back once: clicking next at index 0 plays index 1, then onCompletion lowers
            // index to 0, nextVideo raises it to 1 again and plays that entry, and the flag
            // clears.
            isNext=true;
            isClickBtnNext=true;
            nextVideo();
        }
    }

    /**
     * Set by the next button and cleared at the end of onCompletion; while true, onCompletion
     * undoes one index step before calling nextVideo.
     */
    private boolean isClickBtnNext=false;
    /**
     * 弹出菜单
     *
     * @param v
     */
    private void showSelectPlayerPopwindow(View v) {
        // Two-entry menu; the choice is returned to the caller as extra "player_type" under result
        // code 1234, and the activity finishes.
        MenuPopwindow pop = new MenuPopwindow(this, v,
                new String[]{"默认播放器(兼容性高)", "倍速播放器(支持倍速播放)",});
        pop.setCallback(new MenuPopwindow.OnMenuListOnclick() {
            @Override
            public void onclick(int position) {
                // Position 0 maps to type 2 and position 1 to type 1; any other position keeps the
                // default 2.
                int player_type = 2;
                switch (position) {
                    case 0: {// default player
                        player_type = 2;
                        break;
                    }
                    case 1: {// quick play
                        player_type = 1;
                        break;
                    }
                }
                // isNext false keeps any later completion from advancing the playlist while the
                // activity closes.
                isNext=false;
                setResult(1234, new Intent().putExtra("player_type", player_type));
                finish();
            }
        });
        pop.show();
    }
    private void prePareVideo() {

        // Three paths. An offline m3u8 goes through the local server. Any other non-empty path is
        // set directly. A null VideoInfo or an empty path falls back to urlString and always
        // plays. The first two skip playVideo while the saved state is 2, so a paused video stays
        // paused on resume.
        if (mVideoInfo != null && !"".equals(mVideoInfo.path)) {
			/* test whether video is local save format(m3u8) */
            if (!mVideoInfo.isOnline() && mVideoInfo.getPath().contains("m3u8")) {
                if (mIxleriaVideoServerLib == null) {
                    mIxleriaVideoServerLib = new IxleriaVideoServerLib(this,myHandler);
                }
                // A Thread can be started only once, so only a server still in state NEW is
                // started; on later calls, such as onResume after onPause or the error retry, the
                // existing server is reused and playback starts here.
                if ((!mIxleriaVideoServerLib.isRunState())
                        && mIxleriaVideoServerLib.getState() == Thread.State.NEW) {
                    mIxleriaVideoServerLib.start();
                } else {
                    if (2 != VideoLibSharedPreferences.getVideoPlayState(this)) {
                        myHandler.sendEmptyMessage(START_BUFFER);
                        playVideo();
                    }
                }
            } else {
                // Called again on every onResume, so the path is reset each time before playVideo.
                mVideoView.setVideoPath(mVideoInfo.getPath());
                if (2 != VideoLibSharedPreferences.getVideoPlayState(this)) {
                    playVideo();
                }
            }
        } else {
            mVideoView.setVideoPath(urlString);
            playVideo();
        }
    }

    /**
     * Shows the loading view first, then waits on SYNC_Playing while the status is not idle, until
     * onError or nextVideo's stop path notifies. After that it seeks to any saved position,
     * starts, and marks the status PREPARING.
     */
    private void playVideo() {
        myHandler.sendEmptyMessage(START_BUFFER);
        synchronized (SYNC_Playing) {

            if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
                try {
                    SYNC_Playing.wait();
                    Log.v(TAG, "wait player status to idle");
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        // mLastPos comes from onPause; clearing it means the saved position is applied once only.
        if (mLastPos > 0) {
            mVideoView.seekTo(mLastPos);
            mLastPos = 0;
        }
        mVideoView.start();
        // Stays PREPARING until onPrepared sets PREPARED; onPause saves and stops only from
        // PREPARED.
        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
        /* for offline play */
        VideoLibSharedPreferences.setVideoPlayState(getApplicationContext(), 1);
        /* for seek serialize */
        isCompletion = true;
        /* add for add in history */
        addInHistory();

    }

    /**
     * for add in play record
     */
    protected void addInHistory() {
    }

    /**
     * @return null.
     * @Title: showController.
     * @Description: show controler view.
     */
    private void showController() {
        // Re-adds the title bar that hideController removed; isControllerShow keeps the two calls
        // paired so the title view is not attached twice.
        mFrameLayout.addView(mTitleView);
        // Restores the popup to full width and control bar height at the bottom.
        mControler.update(0, 0, screenWidth, controlHeight);
        isControllerShow = true;
    }

    /**
     * @return null.
     * @Title: hideController.
     * @Description: Hide controler.
     */
    private void hideController() {
        // The popup is collapsed to zero height rather than dismissed, so showController can bring
        // it back with update alone.
        if (mControler.isShowing()) {
            mControler.update(0, 0, screenWidth, 0);
            mFrameLayout.removeView(mTitleView);
            // Hiding the control bar also drops the volume bar, whose position depends on the
            // volume button.
            hideVolumeSeekbarView();
            mFrameLayout.removeView(mVolumeSeekbarView);
            mVolumeSeekbarView = null;
            isControllerShow = false;
        }

    }

    /**
     * @return null.
     * @Title: hideVolumeSeekbarView.
     * @Description: hide volume seekbar view.
     */
    private void hideVolumeSeekbarView() {
        if (mVolumeSeekbarView != null) {
            mFrameLayout.removeView(mVolumeSeekbarView);
            mVolumeSeekbarView = null;
        }
    }

    /**
     * @return null.
     * @Title: hideControllerDelay.
     * @Description: hide controler in 8 seconds.
     */
    private void hideControllerDelay() {
        // Each call queues another HIDE_CONTROLER after 8000 ms; cancelDelayHide removes all
        // pending ones at once.
        myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIMEDISPLSY);

    }

    /**
     * @return null.
     * @Title: getScreenSize.
     * @Description: get screen size. data unit: px
     */
    @SuppressWarnings("deprecation")
    private void getScreenSize() {
        // Get WindowManager
        Display display = getWindowManager().getDefaultDisplay();
        // Get screen size
        screenHeight = display.getHeight();
        // Static fields, so the last activity instance to run onCreate sets the sizes used by all
        // instances.
        screenWidth = display.getWidth();

        // Get density
        scale = this.getResources().getDisplayMetrics().density;
        // Update control bar height
        controlHeight = dip2px(38);
    }

    /**
     * @return data after converted the type of pix to dip(dp).
     * @Title: pix2Dip. convert pix to dip
     * @Description: pix:dpi dip:dp
     */
    public static int pix2Dip(float pixfloat) {
        // Divides by density and adds 0.5 before truncating, which rounds to nearest: 50 at
        // density 3 gives 16.67 + 0.5 = 17.17, so 17.
        return (int) (pixfloat / scale + 0.5f);
    }

    /**
     * @return data after converted the type of dip(dp) to pix.
     * @Title: dip2px. convert dip to pix
     * @Description: pix:dpi dip:dp
     */
    public static int dip2px(float dipValue) {
        // Multiplies by density and rounds the same way: 38 at density 1.5 gives 57 + 0.5 = 57.5,
        // so 57; at density 2, 76.5 gives 76.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * @return null.
     * @Title: cancelDelayHide.
     * @Description: cancel delay hide.
     */
    private void cancelDelayHide() {
        // Removes every queued HIDE_CONTROLER, so a drag or tap keeps the control bar up until a
        // new delay is armed.
        myHandler.removeMessages(HIDE_CONTROLER);

    }

    /**
     * @return null.
     * @Title: setGestureDetector.
     * @Description: set gesture detector.
     */
    private void setGestureDetector() {

        // Fed only from onTouchEvent; the zones below are picked by where the swipe started, not
        // where it is now.
        mGestureDetector = new GestureDetector(
                new GestureDetector.SimpleOnGestureListener() {

                    private static final int SWIPE_MIN_DISTANCE = 120;
                    private static final int SWIPE_MAX_OFF_PATH = 250;
                    private static final int SWIPE_THRESHOLD_VELOCITY = 200;

                    /*
                     * single tap toggles the controler
                     */
                    @Override
                    public boolean onSingleTapConfirmed(MotionEvent e) {
                        // A confirmed single tap toggles the bars; showing arms the 8 s auto-hide,
                        // and hiding first cancels any pending hide.
                        if (!isControllerShow) {
                            showController();
                            hideControllerDelay();
                        } else {
                            cancelDelayHide();
                            hideController();
                        }
                        return true;
                    }

                    /*
                     * (non-Javadoc) Long Press
                     *
                     * @see
                     * android.view.GestureDetector.SimpleOnGestureListener#onLongPress
                     * (android.view.MotionEvent)
                     */
                    @Override
                    public void onLongPress(MotionEvent e) {

                    }

                    /*
                     * (non-Javadoc) gesture onscroll
                     *
                     * @see
                     * android.view.GestureDetector.SimpleOnGestureListener#onScroll
                     * (android.view.MotionEvent, android.view.MotionEvent, float,
                     * float)
                     */
                    @Override
                    public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                            float distanceX, float distanceY) {

                        // e1 is the swipe's first event, so each callback measures the total drag
                        // from the start point. Vertical fractions are positive when dragging up:
                        // on a 1080 px tall screen, dragging up 540 px gives 0.5.
                        float mOldX = e1.getX();
                        float mOldY = e1.getY();
                        int y = (int) e2.getRawY();
                        int x = (int) e2.getRawX();

                        // Start X in the right fifth adjusts volume, in the left fifth brightness;
                        // otherwise a start in the lower half shows a seek preview.
                        if (checkTouchScreenRightDirect(mOldX)) {
                            // volume
                            if (mVolumeSeekbarView == null) {
                                // Swipe volume is ignored while the vertical volume bar is open,
                                // so the two controls do not fight.
                                onVolumeSlide((mOldY - y) / screenHeight);
                            }
                        } else if (checkTouchScreenLeftDirect(mOldX)) {
                            // brightness
                            onBrightnessSlide((mOldY - y) / screenHeight);
                        } else if (checkTouchScreenCenter(mOldY)) {
                            // jump progress
                            onSeekShow((x - mOldX) / screenWidth);
                        }
                        // The parent returns false, so onTouchEvent still runs its own ACTION_UP
                        // and ACTION_DOWN handling after scrolls.
                        return super.onScroll(e1, e2, distanceX, distanceY);
                    }

                    /*
                     * (non-Javadoc) Fling
                     *
                     * @see
                     * android.view.GestureDetector.SimpleOnGestureListener#onFling
                     * (android.view.MotionEvent, android.view.MotionEvent, float,
                     * float)
                     */
                    @Override
                    public boolean onFling(MotionEvent e1, MotionEvent e2,
                                           float velocityX, float velocityY) {
                        // Flings are not consumed; the swipe constants above are not read by this
                        // code.
                        return false;
                    }

                });
    }

    /**
     * @param x
     * @return
     * @Title: checkTouchScreenRightDirect.
     * @Description: check touch point on the right 1/5 of screen.
     */
    private boolean checkTouchScreenRightDirect(float x) {
        // Right zone is x beyond four fifths of the width: on 1920 px, x > 1536.
        return x > (screenWidth * 4.0 / 5);
    }

    /**
     * @param x
     * @return
     * @Title: checkTouchScreenleftDirect.
     * @Description: check touch point on the left 1/5 of screen.
     */
    private boolean checkTouchScreenLeftDirect(float x) {
        // Integer division: on 1920 px the left zone is x < 384.
        return x < (screenWidth / 5);
    }

    /**
     * @param y
     * @return
     * @Title: checkTouchScreenCenter.
     * @Description: check touch point on the lower half of screen.
     */
    private boolean checkTouchScreenCenter(float y) {
        // Lower half is y > screenHeight / 2: on 1080 px, y > 540.
        return y > (screenHeight / 2);
    }

    /*
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent) @Title:
     * onKeyDown. @Description: KeyDown keyboard press
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res = false;

        // Cancels a pending tip removal so the tip stays up while the key repeats; onKeyUp
        // schedules it again.
        myHandler.removeMessages(HIDE_VOLSUN); // remove hide message

        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            // volum down

            if (mVolumeSeekbarView == null) {
                // The volume keys are consumed even while the vertical volume bar is open, in
                // which case they change nothing.
                setVolumeCurrentStatic();

                // Percentage is mVolume over the stream maximum: 7 of 15 gives 46%.
                mTextviewPercentTip.setText((int) ((float) mVolume / mMaxVolume * 100) + "%");

                // mVolume is kept between presses until endGesture resets it, so repeated presses
                // step from the cached value.
                mVolume--;

                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
            }
            res = true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // volum up
            if (mVolumeSeekbarView == null) {
                setVolumeCurrentStatic();

                mTextviewPercentTip.setText((int) ((float) mVolume / mMaxVolume * 100) + "%");

                mVolume++;

                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
            }
            res = true;
        } else {
            res = super.onKeyDown(keyCode, event);
        }
        return res;
    }

    /*
     * @see android.app.Activity#onKeyUp(int, android.view.KeyEvent) @Title:
     * onKeyUp. @Description: KeyUp keyboard press
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean res = false;
        if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            // Removes the tip 3 s after a volume key is released.
            myHandler.sendEmptyMessageDelayed(HIDE_VOLSUN, 3000);
            res = true;
        } else {
            res = super.onKeyUp(keyCode, event);
        }
        return res;
    }

    /**
     * @return null.
     * @Title: setVolumeCurrentStatic.
     * @Description: set volume current static
     */
    private void setVolumeCurrentStatic() {
        // Shows the tip with the volume icon if it is not already attached, then reloads mVolume
        // when it is the -1 sentinel or above the maximum, clamping to 0..max.
        if (mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip) == -1) {
            mFrameLayoutViewPercentTip
                    .setBackgroundResource(R.drawable.main_video_lib_volumn);
            mFrameLayout.addView(mFrameLayoutViewPercentTip);

        }
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
        }
        if (mVolume > mMaxVolume) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume > mMaxVolume) {
                mVolume = mMaxVolume;
            }
        }
    }

    /**
     * @return null.
     * @Title: addVolumeView.
     * @Description: volume view.
     */
    private void addVolumeView() {
        // Vertical volume bar placed above the volume button: left margin equals the button's
        // screen X, bottom margin is control bar height plus 10dp.
        mVolumeSeekbarView = View.inflate(this,
                R.layout.main_video_extview_lib, null);

        VerticalSeekBar mVolumeBar = (VerticalSeekBar) mVolumeSeekbarView
                .findViewById(R.id.seek);

        LayoutParams flp = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        int[] arrayOfInt = new int[2];
        mVolumeButton.getLocationOnScreen(arrayOfInt);
        flp.leftMargin = arrayOfInt[0];
        flp.gravity = Gravity.BOTTOM;
        flp.bottomMargin = controlHeight + dip2px(10);
        mVolumeSeekbarView.setLayoutParams(flp);
        mFrameLayout.addView(mVolumeSeekbarView);
        // The bar runs 0 to 100; current volume 5 of max 15 gives progress 33.
        mVolumeBar.setMax(100);
        /* get current volume */
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0) {
                mVolume = 0;
            }
        }
        mVolumeBar.setThumbOffset(0);
        mVolumeBar.setProgress((int) ((float) mVolume / mMaxVolume * 100));
        mVolumeBar
                .setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(VerticalSeekBar seekBar) {
                        // Releasing the bar removes the tip after 3 s and hides the control bar
                        // after 8 s.
                        myHandler.sendEmptyMessageDelayed(HIDE_VOLSUN, 3000);
                        hideControllerDelay();
                    }

                    @Override
                    public void onStartTrackingTouch(VerticalSeekBar seekBar) {
                        // Dragging shows the tip and cancels auto-hide so the bar stays on screen
                        // while in use.
                        if (mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip) == -1) {
                            mFrameLayoutViewPercentTip
                                    .setBackgroundResource(R.drawable.main_video_lib_volumn);
                            mFrameLayout.addView(mFrameLayoutViewPercentTip);
                        }
                        cancelDelayHide();
                    }

                    @Override
                    public void onProgressChanged(VerticalSeekBar seekBar,
                                                  int progress, boolean fromUser) {

                        // Maps progress back to a stream index by truncation: 50 with max 15 gives
                        // 7.5, so 7. mVolume is not updated here.
                        mAudioManager.setStreamVolume(
                                AudioManager.STREAM_MUSIC,
                                (int) (((float) progress / 100.0) * mMaxVolume), 0);
                        mTextviewPercentTip.setText(progress + "%");
                    }
                });
    }

    /**
     * @param percent
     * @return null.
     * @Title: onVolumeSlide.
     * @Description: slide volume.
     */
    private void onVolumeSlide(float percent) {

        // mVolume holds the level from the start of the swipe, and percent is the total drag, so
        // the result is absolute, not cumulative: max 15, start 6, percent 0.3 gives 4 + 6 = 10,
        // clamped to 0..15, shown as 66%.
        setVolumeCurrentStatic();

        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        // static change
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        // Integer arithmetic: 10 * 100 / 15 gives 66.
        mTextviewPercentTip.setText(index * 100 / mMaxVolume + "%");

    }

    /**
     * @param percent
     * @return null.
     * @Title: onBrightnessSlide.
     * @Description: slide brightness.
     */
    private void onBrightnessSlide(float percent) {
        // Same tip frame, but with the brightness icon.
        if (mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip) == -1) {
            mFrameLayoutViewPercentTip
                    .setBackgroundResource(R.drawable.main_video_lib_brightness);
            mFrameLayout.addView(mFrameLayoutViewPercentTip);
        }

        // A negative window brightness means no override is set, so the first read falls back to
        // 0.5; the value is then cached until endGesture.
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
        // Start brightness plus the drag fraction, clamped to 0.01..1.0: 0.5 + 0.3 shows 80%.
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        getWindow().setAttributes(lpa);
        mTextviewPercentTip
                .setText((int) (lpa.screenBrightness * 100) + "%");
    }

    /**
     * @param percent
     * @return null.
     * @Title: onSeekShow.
     * @Description: slide seek show.
     */
    private void onSeekShow(float percent) {

        // Full screen width maps to 100 seconds: mCurrentTime 300 and a drag of a quarter width
        // give 25, so a target of 325, shown as 00:05:25.
        if (mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip) == -1) {
            mFrameLayoutViewPercentTip
                    .setBackgroundResource(R.drawable.main_video_lib_brightness);
            mFrameLayout.addView(mFrameLayoutViewPercentTip);
        }

        // Icon follows the drag direction; only the display is changed here, and the seek itself
        // happens in endGesture.
        if (percent < 0) {
            mFrameLayoutViewPercentTip
                    .setBackgroundResource(R.drawable.main_video_lib_toleft);
        } else {
            mFrameLayoutViewPercentTip
                    .setBackgroundResource(R.drawable.main_video_lib_toright);
        }

        // Each displayed component is clamped at zero, but mCurrentSeekto itself can stay negative
        // when dragging left past the start.
        mCurrentSeekto = (int) (100 * percent);
        mCurrentSeekto = mCurrentSeekto + mCurrentTime;
        int minute = mCurrentSeekto / 60;
        int hour = minute / 60;
        int second = mCurrentSeekto % 60;
        minute %= 60;

        if (minute < 0)
            minute = 0;
        if (hour < 0)
            hour = 0;
        if (second < 0)
            second = 0;

        mTextviewPercentTip.setText(String.format("%02d:%02d:%02d", hour,
                minute, second));
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onTouchEvent(android.view.MotionEvent)
     * @Title: onTouchEvent.
     * @Description: touch event of screen.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees the event first; if it consumes it, as a confirmed tap does,
        // the up and down handling below is skipped.
        boolean result = false;

        // check gesture
        if (mGestureDetector == null) {
            result = false;
        } else {
            result = mGestureDetector.onTouchEvent(event);
            if (!result) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (checkTouchScreenLeftDirect(event.getAction())// brightness
                            || checkTouchScreenRightDirect(event.getX()))// volume
                    {
                        endGesture();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The position at touch down is the base that onSeekShow offsets during the
                    // swipe.
                    mCurrentTime = mVideoView.getCurrentPosition();
                    if (checkTouchScreenRightDirect(event.getX())) {
                    }
                }
                // Unconsumed events still go to the Activity's default handling.
                result = super.onTouchEvent(event);
            }
        }
        return result;
    }

    /**
     * @return null.
     * @Title: endGesture.
     * @Description: end gesture.
     */
    private void endGesture() {
        // Resets both sentinels so the next gesture rereads the system values, removes the tip
        // after 1 s, and applies a pending seek only when it is nonzero.
        mVolume = -1;
        mBrightness = -1f;
        myHandler.sendEmptyMessageDelayed(HIDE_VOLSUN, 1000);
        if (mCurrentSeekto != 0 && mVideoView != null) {
            mVideoView.seekTo(mCurrentSeekto);
        }
        mCurrentSeekto = 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onDestroy() @Title: onDestroy. @Description:
     * destory.
     */
    @Override
    protected void onDestroy() {
        // Unregisters the keep receiver only if it was created, clears the queued handler
        // messages, stops playback, closes the local server, then unregisters the network
        // receiver.
        super.onDestroy();
        Log.v(TAG, "onDestroy");

        /* unregist receiver keep broadcast */
        if(mKeepResultReceiver != null) {
            unregisterReceiver(mKeepResultReceiver);
        }

        if (mControler != null) {
            if (mControler.isShowing()) {
                mControler.dismiss();
            }
        }

        myHandler.removeMessages(PROGRESS_CHANGED);
        myHandler.removeMessages(HIDE_CONTROLER);
        myHandler.removeMessages(CHECKVIDEO);
        myHandler.removeMessages(UPDATE_PROGRESS);
        if (mVideoView != null) {
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
        }
		/* Destroy local video server library */
        if (mIxleriaVideoServerLib != null) {
            // Closes the server thread and drops the reference so nothing reuses it.
            mIxleriaVideoServerLib.closeVideoServer();
            mIxleriaVideoServerLib = null;
        }
		/* unregister network state board cast */
        if (mConnectBroadcats != null) {
            unregisterReceiver(mConnectBroadcats);
        }
    }

    /**
     * @return
     * @Title: queueIdle.
     * @Description: queueIdle.
     */
    @Override
    public boolean queueIdle() {
        // show the controler once the video view is on screen
        if (mControler != null && mVideoView.isShown()) {
            // Returning false removes this idle handler after its first run, so the bars are shown
            // at most once here; later showing is left to the tap gesture.
            mControler.showAtLocation(mVideoView, Gravity.BOTTOM, 0, 0);
            // Matches isControllerShow starting true, so the first tap hides these bars.
            mFrameLayout.addView(mTitleView);
            mControler.update(0, 0, screenWidth, controlHeight);
        }

        return false;
    }

    /*
     * Progress change in process
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {
        // Records only user drags made while playing; the seek itself waits for
        // onStopTrackingTouch.
        if (fromUser && mVideoView.isPlaying()) {
            _changeProgress = progress;
        }
    }

    /*
     * (non-Javadoc) Progress change start
     *
     * @see
     * android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(
     * android.widget.SeekBar)
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Keeps the bar visible during the drag and starts from the current thumb position.
        cancelDelayHide();
        _changeProgress = seekBar.getProgress();

    }

    /*
     * (non-Javadoc) Stop progress change
     *
     * @see
     * android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android
     * .widget.SeekBar)
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Re-arms auto-hide, seeks only if still playing, and clears the pending value either way.
        hideControllerDelay();

        if (mVideoView.isPlaying()) {
            mVideoView.seekTo(_changeProgress);
        }
        _changeProgress = 0;
    }

    /**
     * format seconds as hh:mm:ss
     *
     * @param time
     * @return
     */
    public static String formatTime(int time) {
        // Splits seconds into fields: 3725 gives minute 62, hour 1, second 5, then minute 2, so
        // 01:02:05.
        int minute = time / 60;
        int hour = minute / 60;
        int second = time % 60;
        minute %= 60;
        return String.format("%02d:%02d:%02d", hour, minute, second);
    }

    /**
     * @return null. change the player view
     */
    private void setChangeView(boolean isPlay) {
        // true means now playing: the progress loop starts, the central button goes, the pause
        // icon shows, state 1 is saved, and the screen is kept on. false reverses each of these
        // and saves state 2.
        if (isPlay) {
            myHandler.sendEmptyMessage(PROGRESS_CHANGED);
            if (-1 != mFrameLayout.indexOfChild(mImageViewTip)) {
                mFrameLayout.removeView(mImageViewTip);
            }
            mPlayButton.setImageResource(R.drawable.control_pause_style);
            /* offline use */
            VideoLibSharedPreferences.setVideoPlayState(getApplicationContext(), 1);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            myHandler.removeMessages(PROGRESS_CHANGED);
            if (-1 == mFrameLayout.indexOfChild(mImageViewTip)) {
                mFrameLayout.addView(mImageViewTip);
            }
            // State 2 is what prePareVideo and the play button read to keep a paused video from
            // auto-starting.
            mPlayButton.setImageResource(R.drawable.control_play_style);
            /* offline use */
            VideoLibSharedPreferences.setVideoPlayState(getApplicationContext(), 2);
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    @Override
    public boolean onError(int arg1, int arg2) {
        // For any code other than 998, marks the player idle, wakes a playVideo waiting on
        // SYNC_Playing, and posts ADDERRORVIEW with both codes. Code 998 falls through with
        // nothing done.
        if (998 != arg1) {// 998 is the internal code of the "no video" check
            synchronized (SYNC_Playing) {
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                SYNC_Playing.notify();
            }
            Message msg = Message.obtain();
            msg.what = ADDERRORVIEW;
            msg.arg1 = arg1;
            msg.arg2 = arg2;
            myHandler.sendMessage(msg);
        }
        // Returning false leaves the library's own error handling in place.
        return false;
    }

    @Override
    public void onCompletion() {
        // After a next-button click, one index step is undone here before nextVideo steps forward
        // again, so the same entry is played.
        if(isClickBtnNext){
            index--;
        }
    	Log.v(TAG, "onCompletion");
        nextVideo();
        isClickBtnNext=false;
    }

    /**
     * 点击事件实现播放下一个播放地址
     */
    private boolean isNext=true;
    /**
     * isNext picks the path. When false, it marks the player idle, notifies waiters, stops
     * playback, and finishes with a result only while isCompletion holds. When true, it advances
     * index, stopping at the list end, checks the wifi-only preference for online paths, and then
     * starts the next entry.
     */
    public void nextVideo() {
        Log.i("next-----------", index + "  " + isNext);
        if (!isNext) {
            // The stop path sets the player to idle and wakes any playVideo waiting on
            // SYNC_Playing before stopping.
            synchronized (SYNC_Playing) {
                mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
                SYNC_Playing.notify();
            }
            if (mVideoView != null) {
                mVideoView.stopPlayback();
            }
            // isCompletion is false after onPause or a back press, so only a natural end of
            // playback closes the activity here.
            if (isCompletion) {
                sendFinishMsg();
                finish();
            }

        } else {
            index++;
            // Past the end, the stop path runs through recursion: with 3 entries, index 2 becomes
            // 3 and isNext turns false.
            if (index >= videoInfoArrayList.size()) {
                isNext = false;
                nextVideo();
            } else {
                isNext = true;
                mVideoInfo = videoInfoArrayList.get(index);
                //判断当打开只有在wifi才播放时，提示3g
                if(StringUtil.isOnlinePlay(mVideoInfo.getPath())){
                    if(VideoLibSharedPreferences.getPlayUnderWifiStatus(this)){//记住当前wifi模式还是停留再当次wifi模式
                        // Online path, wifi-only preference on, and no wifi: shows a toast, then
                        // onCompletion re-enters nextVideo with isNext false to stop; the return
                        // keeps this entry from starting.
                        if(!IxleriaVideoLibUtils.isWifi(this)){
                            Log.i("notnet==-===========", getClass().getName());
                            myHandler.sendEmptyMessage(SHOW_TOST);
                            isNext=false;
                            onCompletion();
                            return;
                        }
                    }


                }
                // Posting the title update lets the handler refresh the bar from the new
                // mVideoInfo.
                Log.i("play_next----", index + "  " + videoInfoArrayList.get(index).getDisplayName() + "   " + videoInfoArrayList.get(index).getPath());
                myHandler.sendEmptyMessage(UPDATE_VIDEO_TITLE);
                // Switches sources directly without playVideo, so mLastPos and the status wait are
                // not involved; onPrepared will seek to the new entry's time history.
                mVideoView.stopPlayback();
                mVideoView.setVideoPath(mVideoInfo.getPath());
                mVideoView.start();

            }
        }
    }
    @Override
    public void onPrepared() {
        // Marks the player prepared and seeks to a saved history position when nonzero. It polls
        // for the duration after 3 s, schedules a 30 s check for a video that never started, and
        // switches the controls to their playing look.
        mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;

		/* add for course time history begin */
        if (mVideoInfo != null) {
            if (mVideoInfo.getTimeHistory() != 0) {
                mVideoView.seekTo(mVideoInfo.getTimeHistory());
            }
        }

        myHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS,3000);
        // CHECKVIDEO fires once, 30 s after each prepare, and tests for position and duration both
        // still zero.
        myHandler.sendEmptyMessageDelayed(CHECKVIDEO, 30000);
        myHandler.sendEmptyMessage(CHANGE_PREPARE_PLAY_VIEW);
        myHandler.sendEmptyMessage(STOP_BUFFER);

    }

    @Override
    public boolean onInfo(int what, int extra) {
        // Buffering start and end from the player toggle the loading view; other info codes are
        // ignored, and false is returned.
        switch (what) {
            case BVideoView.MEDIA_INFO_BUFFERING_START:
                myHandler.sendEmptyMessage(START_BUFFER);
                break;
            case BVideoView.MEDIA_INFO_BUFFERING_END:
                myHandler.sendEmptyMessage(STOP_BUFFER);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onPlayingBufferCache(int percent) {
        // The percentage rides in arg1 and is shown by UPDTE_CACHE_PERCENT in myHandler.
        Message msg = Message.obtain();
        msg.what = UPDTE_CACHE_PERCENT;
        msg.arg1 = percent;
        myHandler.sendMessage(msg);
    }

    @Override
    public void onNetworkSpeedUpdate(int speed) {
	/* update speed when video is online */
        if (mVideoInfo != null && mVideoInfo.isOnline()) {
            Message msg = Message.obtain();
            msg.what = TESTNETWORK;
            msg.arg1 = speed;
            myHandler.sendMessage(msg);
        }
    }

    /**
     * define handler message
     */
    @SuppressLint("HandlerLeak")
    Handler myHandler = new Handler() {
        // Created as a field of the Activity on the main thread, so every case below runs on the
        // UI thread.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case PROGRESS_CHANGED:
                    // Moves the seek bar and played label to the current position and reschedules
                    // itself every second until a removeMessages call stops it.
                    int currtime = mVideoView.getCurrentPosition();
                    mSeekBar.setProgress(currtime);
                    mPlayedTextView.setText(formatTime(currtime));
                    sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
                    break;
                case HIDE_CONTROLER:
                    hideController();
                    break;
                case HIDE_VOLSUN:
                    if (mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip) != -1) {
                        mFrameLayout.removeView(mFrameLayoutViewPercentTip);
                    }
                    break;
                case CHECKVIDEO:
                    // A video with zero position and zero duration after 30 s is treated as not
                    // found and reported with code 998.
                    if (mVideoView.getCurrentPosition() == 0
                            && mVideoView.getDuration() == 0) {
                        /* no found video */
                        onError(998, 0);
                    }
                    break;
                case PLAYVIDEO_OFFLINE:
                    // Sets the offline path, then plays through playVideo so the status wait and
                    // mLastPos apply.
                    mVideoView.setVideoPath(mVideoInfo.getPath());
                    playVideo();
                    break;
                case KNOWLEDGE_KEEP:
                    // Refreshes the keep icon from the updated collection id and re-enables the
                    // button that onClick disabled.
                    if (!"0".equals(mVideoInfo.getCollection_ids())) {
                        mKeepBtn.setBackgroundResource(R.drawable.main_video_lib_keep_keeped);
                    } else {
                        mKeepBtn.setBackgroundResource(R.drawable.main_video_lib_keep_style);
                    }
                    mKeepBtn.setEnabled(true);

                    break;
                case TESTNETWORK:
                    // Speed text is formatted by IxleriaVideoTrafficUtils.formatSpeed from the
                    // value in arg1.
                    mKbpsTextView.setText(IxleriaVideoTrafficUtils.formatSpeed(msg.arg1));
                    break;
                case START_BUFFER:
                    // The play button is disabled while loading; the indexOfChild check keeps
                    // repeated START_BUFFER messages from adding the view twice.
                    mPlayButton.setEnabled(false);
                    if (-1 == mFrameLayout.indexOfChild(mLoadingProgressBar)) {
                        mFrameLayout.addView(mLoadingProgressBar);
                    }
                    break;
                case STOP_BUFFER:
                    mPlayButton.setEnabled(true);
                    if (mFrameLayout.indexOfChild(mLoadingProgressBar) != -1) {
                        mFrameLayout.removeView(mLoadingProgressBar);
                    }
                    break;
                case CHANGE_CONTROL_VIEW:
                    // Null means nothing was played or toggled, so the controls are left as they
                    // are.
                    if (msg.obj != null) {
                        setChangeView((Boolean) msg.obj);
                    }
                    break;
                case CHANGE_PREPARE_PLAY_VIEW:
                    /* add here play button logic */
                    mPlayButton.setImageResource(R.drawable.control_pause_style);
                    // Removing the central play button here matches setChangeView(true).
                    if (-1 != mFrameLayout.indexOfChild(mImageViewTip)) {
                        mFrameLayout.removeView(mImageViewTip);
                    }
                    break;
                case UPDTE_CACHE_PERCENT:
                    // "%d%%" renders 42 as "42%".
                    mCacheTextView.setText(String.format("%d%%", msg.arg1));
                    break;
                case UPDATE_VIDEO_TITLE:
                    mTitleBarTitleTv.setText(mVideoInfo==null?"--":mVideoInfo.displayName);
                    break;
                case ADDERRORVIEW:
                    // Removes the loading view, then adds the error overlay only if it is not
                    // attached; on first use mErrorView is null and indexOfChild returns -1, so it
                    // is inflated.
                    if (null != mLoadingProgressBar) {
                        if (mFrameLayout.indexOfChild(mLoadingProgressBar) != -1) {
                            mFrameLayout.removeView(mLoadingProgressBar);
                        }
                    }

                    if (-1 == mFrameLayout.indexOfChild(mErrorView)) {
                        mErrorView = View.inflate(BMainVideoLibActivity.this,
                                R.layout.main_video_error_lib, null);
                        RelativeLayout.LayoutParams flpp = new RelativeLayout.LayoutParams(
                                mVideoView.getLayoutParams().width,
                                mVideoView.getLayoutParams().height);
                        mErrorView.setLayoutParams(flpp);
                        mFrameLayout.addView(mErrorView);

                        Button mTryBtn = (Button) mErrorView.findViewById(R.id.main_video_lib_error_btn);
                        TextView mTtyTV = (TextView) mErrorView.findViewById(R.id.main_video_lib_error_tv);
                        // Code -1100 gets its own message and hides the retry button; any other
                        // code shows both codes and allows a retry.
                        if (-1100 == msg.arg1) {
                            mTtyTV.setText("内核加载失败，请卸载后在有网络的情况下重新装软件");
                            mTryBtn.setVisibility(View.GONE);
                        } else {
                            mTtyTV.setText("Sorry出错了!请重试( error code: " + msg.arg1 + "," + msg.arg2 + ")");
                        }
                        // Retry removes the overlay and runs prePareVideo again, which reuses the
                        // same path rules as onResume.
                        mTryBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (-1 != mFrameLayout.indexOfChild(mErrorView)) {
                                    mFrameLayout.removeView(mErrorView);
                                }
                                prePareVideo();
                            }
                        });
                    }
                    break;
                case NO_FOUND_VIDEO_FILE:
                    // Public code, so code outside this class can send it to myHandler.
                    Toast.makeText(BMainVideoLibActivity.this, "该缓存视频文件已不存在(360等工具清除缓存时会清掉)", Toast.LENGTH_SHORT).show();
                    break;
                case SHOW_TOST:
                    // Sent by nextVideo when the wifi-only preference blocks an online entry.
                    Toast.makeText(BMainVideoLibActivity.this,"检测不到WIFI,当前是3G网络",Toast.LENGTH_SHORT).show();
                    break;
                case UPDATE_PROGRESS:
                    // Once duration is positive, it sets the seek range, shows the total (5400
                    // gives 01:30:00), starts the progress loop, stores the duration on
                    // mVideoInfo, enables seeking and arms auto-hide; otherwise it retries every
                    // second.
                    int duration = mVideoView.getDuration();
                    if (duration > 0) {
                        mSeekBar.setMax(duration);
                        int minute_ = duration / 60;
                        int hour_ = minute_ / 60;
                        int second_ = duration % 60;
                        minute_ %= 60;
                        mDurationTextView.setText(String.format("%02d:%02d:%02d", hour_, minute_, second_));
                        myHandler.sendEmptyMessage(PROGRESS_CHANGED);
                        mVideoInfo.setVideoDuration(mVideoView.getDuration());
                        mSeekBar.setEnabled(true);
                        hideControllerDelay();
                    } else {
                        // duration not known yet, try again later
                        myHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /*
     * 网络变化监听
     */
    public class NetworkBroadCast extends BroadcastReceiver{
        /**
         * Platform connectivity-change action, also used in onCreate's IntentFilter; the last seen
         * wifi and mobile states are kept in the two fields below.
         */
        public static final String ACTION="android.net.conn.CONNECTIVITY_CHANGE";
        NetworkInfo.State wifiState = null;
        NetworkInfo.State mobileState = null;
        @Override
        public void onReceive(Context context, Intent intent) {
            if(ACTION.equals(intent.getAction())){
                //获取手机的连接服务管理器，这里是连接管理器类
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                wifiState = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                // getNetworkInfo returns null for a network type the device does not support, so
                // mobile state is null on wifi-only devices.
                if(cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) == null){
                    mobileState = null;
                }else{
                    mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                }
                // Wifi down and mobile up: shows a toast. For an online path with the wifi-only
                // preference on, it stops through isNext false and onCompletion; for other paths
                // it rereads the mobile state and branches again.
                if(wifiState != null && mobileState != null
                        && NetworkInfo.State.CONNECTED != wifiState
                        && NetworkInfo.State.CONNECTED == mobileState){
                    Log.i("netDisconnect--------", NetworkInfo.State.CONNECTED.name());
                    Toast.makeText(context,"检测不到WIFI,当前是3G网络",Toast.LENGTH_SHORT).show();
                    if (StringUtil.isOnlinePlay(mVideoInfo.getPath())) {
                        if (VideoLibSharedPreferences.getPlayUnderWifiStatus(BMainVideoLibActivity.this)) {//当选择中记录当前中wifi全局开启
                            //暂停播放
                            isNext = false;
                            onCompletion();
                        }
                    } else {
                        //网络切换
                        mobileState = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();

                        // The reread repeats the outer test, so this branch normally matches
                        // again; the wifi-only stop inside it applies only to online paths.
                        if (wifiState != null && mobileState != null
                                && NetworkInfo.State.CONNECTED != wifiState
                                && NetworkInfo.State.CONNECTED == mobileState) {
                            Log.i("netDisconnect--------", NetworkInfo.State.CONNECTED.name());
                            Toast.makeText(context, "检测不到WIFI,当前是3G网络", Toast.LENGTH_SHORT).show();
                            if (StringUtil.isOnlinePlay(mVideoInfo.getPath())
                                    && VideoLibSharedPreferences.getPlayUnderWifiStatus(BMainVideoLibActivity.this)) {
                                isNext = false;
                                onCompletion();
                            }
                        } else if (wifiState != null && mobileState != null
                                && NetworkInfo.State.CONNECTED == wifiState
                                && NetworkInfo.State.CONNECTED != mobileState) {//3g->wifi
                            // Wifi up and mobile down is only logged.
                            Log.i("netDisconnect--------=-", NetworkInfo.State.CONNECTED.name());
                        } else if (wifiState != null && mobileState != null
                                && NetworkInfo.State.CONNECTED != wifiState
                                && NetworkInfo.State.CONNECTED != mobileState) {
                            //网络断开
                            if (StringUtil.isOnlinePlay(mVideoInfo.getPath())) {
                                Log.i("netDisconnect--------==", NetworkInfo.State.CONNECTED.name());
                                // Both down: the toast appears only for online paths.
                                Toast.makeText(context, "网络断开,请检测网络", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }else if(wifiState != null && mobileState == null
                        && NetworkInfo.State.CONNECTED != wifiState){
                    // No mobile network on the device and wifi down: shows a toast only, and
                    // playback is not changed.
                    Toast.makeText(context,"网络断开,请检测网络",Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Log.v(TAG, "onSaveInstanceState");
	/* add for course history begin */
        if (mVideoView != null) {
            // Saves the position under "timeHistory" and stops playback; onRestoreInstanceState
            // copies it into mVideoInfo so onPrepared seeks back to it.
            outState.putInt("timeHistory", mVideoView.getCurrentPosition());
            if (mVideoView.isPlaying()) {
                mVideoView.stopPlayback();
            }
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.v(TAG, "onRestoreInstanceState");
	/* add for course history begin */
        if (mVideoInfo != null) {
            // Skipped when mVideoInfo is null, so the saved position is then dropped.
            mVideoInfo.setTimeHistory(savedInstanceState.getInt("timeHistory"));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.v(TAG, "onPause");
        // Marks the exit as not completed, and saves and stops only a prepared player, returning
        // it to idle so the playVideo in onResume does not wait.
        isCompletion = false;
        if (mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED) {
            mLastPos = mVideoView.getCurrentPosition();
            mVideoView.stopPlayback();
            mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;

        }
        if (myHandler != null) {
            // Stops the once-a-second progress loop while in the background.
            myHandler.removeMessages(PROGRESS_CHANGED);
        }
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
        // Runs on every resume, including the first one after onCreate, so playback always starts
        // from here.
        prePareVideo();
    }

    @Override
    protected void onStop() {
        Log.v(TAG, "onStop");
        super.onStop();
    }

    /**
     * Sets a result only when the video view exists. "VIDEOLIB_PROGRESS" holds the full duration
     * if playback completed, or else the current position. "VIDEOLIB_KEEP_FLAG" holds mVideoInfo
     * for keepable videos.
     */
    private void sendFinishMsg() {
        Bundle bundle = new Bundle();
        if (mVideoView != null) {
            if (isCompletion) {
                bundle.putInt("VIDEOLIB_PROGRESS", mVideoView.getDuration());
            }else {
                bundle.putInt("VIDEOLIB_PROGRESS", mVideoView.getCurrentPosition());
            }
            if (mVideoInfo != null && mVideoInfo.isKeep) {
                bundle.putParcelable("VIDEOLIB_KEEP_FLAG", mVideoInfo);
            }
            Intent intent = new Intent();
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
    }

    /* keep begin */
    private KeepResultReceiver mKeepResultReceiver;
    /**
     * add collection result
     *
     */
    private class KeepResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                // Both result actions carry the new collection id as a string under
                // "VIDEOLIB_VideoInfo", store it on mVideoInfo, and post KNOWLEDGE_KEEP to refresh
                // the button.
                if("net.ixleria.mobilelibrary.add.collection.result".equals(intent.getAction())) {
                    String mResultString= intent.getExtras().getString("VIDEOLIB_VideoInfo");
                    mVideoInfo.setCollection_ids(mResultString);

                    myHandler.sendEmptyMessage(KNOWLEDGE_KEEP);
                } else if("net.ixleria.mobilelibrary.cancel.collection.result".equals(intent.getAction())) {
                    String mResultString= intent.getExtras().getString("VIDEOLIB_VideoInfo");
                    mVideoInfo.setCollection_ids(mResultString);

                    myHandler.sendEmptyMessage(KNOWLEDGE_KEEP);
                }
            }
        }
    }

    /* keep end */

    /**
     * 播放器状态
     */
    private enum PLAYER_STATUS {
        /**
         * IDLE to PREPARING in playVideo, PREPARING to PREPARED in onPrepared, and back to IDLE in
         * onError, onPause and nextVideo's stop path.
         */
        PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED;
    }
}
