/*
 * Hosts a video player in the top part of the screen, with optional custom content laid out below
 * it, and manages the full playback UI around it. Player callbacks arrive on listener methods,
 * which turn them into messages for myHandler; the handler updates the views on the main thread. A
 * shared-preferences play state of 0, 1 or 2 (reset, playing, paused or finished) links click
 * handling, resume and rotation. playVideo waits on SYNC_Playing until onCompletion or onError
 * sets the status to IDLE and notifies. In landscape, touch gestures adjust volume and brightness
 * and preview a seek. setChildContentView must run before the loading view, the speed text and the
 * cache text exist.
 */
package net.ixleria.koolearnvideolib;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.MessageQueue;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BVideoView;

import net.ixleria.koolearnvideolib.preference.VideoLibSharedPreferences;
import net.ixleria.koolearnvideolib.utils.IxleriaVideoLibUtils;
import net.ixleria.koolearnvideolib.utils.IxleriaVideoTrafficUtils;
import net.ixleria.koolearnvideolib.view.VerticalSeekBar;
import net.ixleria.koolearnvideolib.webserver.IxleriaVideoServerLib;

/**
 * Acts as the listener for every callback of the player view, for the position seek bar and for
 * every click in the control views, so all of these report to this one instance.
 */
@SuppressLint("NewApi") public class  BMainVideoNestLibActivity extends FragmentActivity implements
MessageQueue.IdleHandler, OnSeekBarChangeListener, OnClickListener,
BVideoView.OnPreparedListener,
BVideoView.OnCompletionListener,
BVideoView.OnErrorListener,
BVideoView.OnPlayingBufferCacheListener,
BVideoView.OnNetworkSpeedListener,
BVideoView.OnInfoListener {
  private static String TAG = "MainVideoNestLibActivity";
  // 屏幕密度
  private static float scale = 0;
  /**
   * Fallback source that prePareVideo plays when mVideoInfo is null or its path is empty.
   */
  private static String urlString = "http://bcs.duapp.com/koolearnvideoloading/koolearnvideoloading.mp4";// 播放网络视频示例
  /**
   * Screen metrics are static, so they are shared by every instance; getScreenSize fills them and
   * onConfigurationChanged refreshes them after each rotation.
   */
  protected static int screenWidth = 0;
  protected static int screenHeight = 0;
  /**
   * Height of the control bar and title view in pixels, switched between CONTROLHEIGHTPOR and
   * CONTROLHEIGHTLAN dp on rotation.
   */
  protected static int controlHeight = 0;
  /**
   * Intent value plus the title dimension when isShowTitle is set; in portrait it shifts the
   * control popup down by the height of the title area.
   */
  protected static int titlebarHeight = 0;
  protected static boolean isShowTitle=false;
  /***************************************************相关定义*************************************************/
  private final static int PROGRESS_CHANGED = 0;// 更新播放进度
  private final static int HIDE_CONTROLER = 1;// 隐藏控制面板
  private final static int UPDATE_PROGRESS = 2;// 获取视频总时长
  private final static int HIDE_VOLSUN = 3;// 关闭提示框
  private final static int CHECKVIDEO = 4;// 检查视频是否开始播放
  private final static int PLAYVIDEO_OFFLINE = 5;//播放离线视频
  private final static int KNOWLEDGE_KEEP = 6;
  private final static int TESTNETWORK = 7; // 网络速度
  private final static int START_BUFFER = 8; // 开始缓冲
  private final static int STOP_BUFFER = 9;// 停止缓冲结束
  private final static int CHANGE_CONTROL_VIEW = 10; // 切换播放/暂停界面
  private final static int CHANGE_PREPARE_PLAY_VIEW = 11; // 准备完成，显示播放界面
  private final static int UPDTE_CACHE_PERCENT = 12; // 缓冲百分比
  private final static int ADDERRORVIEW = 13; // 增加错误描述
  private final static int PLAY_COMPETION_RESET = 14; // 播放结束,重置状态
  /**
   * Control bar height in dp for portrait and for landscape, then the delay in milliseconds before
   * the controls hide on their own.
   */
  private final static int CONTROLHEIGHTPOR=50;
  private final static int CONTROLHEIGHTLAN=38;
  private final static int TIMEDISPLSY=8000;
  private AudioManager mAudioManager;
  //封面默认图片
  public  ImageView mBgImage;
  /** 系统最大声音*/
  private int mMaxVolume;
  /***************************************************相关控件和类*************************************************/
  /**百度播放器*/
  public BIxleriaVideoView  mVideoView;
  /**用于播放的视频信息*/
  public VideoInfo mVideoInfo=null;
  /**标题界面*/
  protected FrameLayout mTitleFrameLayout=null;

  /** 当前是否横屏*/
  private boolean isHorizontalScreen=false;
  /** 控制面板*/
  public PopupWindow mControler = null;
  private View mControlView = null;
  private View mVolumeSeekbarView =null;
  /** 上方滑动条*/
  private SeekBar mSeekBar = null;
  private ImageView mPlayButton = null;
  private ImageView mFullButton = null;
  private ImageView mVolumeButton=null;
  private TextView mDurationTextView = null;
  private TextView mPlayedTextView = null;
  /**自定义控件*/
  protected  View  mChildView=null;
  /**根据实际系统当前音量大小进行调节*/
  private  int mVolume=-1;
  /**当前亮度*/
  private  float mBrightness=-1f;
  /** 播放图标*/
  public ImageView mImageViewTip=null;
  /** 缓冲码表*/
  private  View mLoadingProgressBar=null;
  /** 手势滑动显示值*/
  private  FrameLayout  mFrameLayoutViewPercentTip=null;
  private  TextView  mTextviewPercentTip=null;
  /** 主界面容器*/
  public FrameLayout  mFrameLayout=null;
  /** 标题栏*/
  private View mTitleView=null;
  private ImageView mTitleBarBackBtn=null;
  /**标题名字*/
  public TextView mTitleBarTitleTv=null;
  /**控制面板显示与否*/
  protected boolean isControllerShow = true;
  /**手势检测器*/
  private GestureDetector mGestureDetector=null;
  /**根据手势移动控制相应大小*/
  private int mCurrentSeekto=0;
  /**记录当前播放时间*/
  private int mCurrentTime=0;
  /**记录当前执行时间*/
  private int _currentProgress = -1;
  /**视频高度*/
  protected int mVideoViewLayParmHeight = 0;
  /**用于滑动后执行对应操作*/
  private int _changeProgress = 0;;
  /**本地视频服务*/
  private IxleriaVideoServerLib mIxleriaVideoServerLib=null;
  /**视频工具类*/
  public IxleriaVideoLibUtils mIxleriaVideoLibUtils=new IxleriaVideoLibUtils();
  /**错误显示界面*/
  private  View mErrorView=null;

  /**
   * IDLE means playVideo may start, PREPARING is set right after start, and PREPARED is set when
   * onPrepared fires.
   */
  private enum PLAYER_STATUS {
    PLAYER_IDLE, PLAYER_PREPARING, PLAYER_PREPARED,
  }

  private  PLAYER_STATUS mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
  /**
   * Position saved by onPause; the next playVideo seeks to it once and then sets it back to 0.
   */
  private int mLastPos = 0;
  /**
   * Monitor shared by playVideo, which waits on it, and by onCompletion and onError, which set
   * IDLE and notify it.
   */
  private final Object SYNC_Playing = new Object();
  /**
   * Cleared by onPause and set again by each playVideo; onCompletion sends the reset message only
   * while it is true.
   */
  private boolean isCompletion=true;
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Window features must be requested before setContentView, which is called further down.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    // Stays locked to portrait until onPrepared switches to sensor orientation, so the screen
    // cannot rotate before a video is ready.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    // 从Intent中取得视频信息
    mVideoInfo = getIntent().getParcelableExtra("VIDEOLIB_VideoInfo");
    titlebarHeight=getIntent().getIntExtra("VIDEOLIB_VideoTitleBar", 0);
    isShowTitle=getIntent().getBooleanExtra("VIDEOLIB_SHOWTITLE_FLAG", false);
    // 设置标识
    VideoLibSharedPreferences.setVideoPlayState(getApplicationContext(),0);// 重置播放状态
     if(isShowTitle){
      // The compound assignment adds the float dimension and truncates the result back to int.
      titlebarHeight+=getResources().getDimension(R.dimen.lib_title_height);
      setContentView(R.layout.b_activity_main_video_nest_title_lib);
    }else{
      setContentView(R.layout.b_activity_main_video_nest_lib);
    }
     //检查在线情况
     mIxleriaVideoLibUtils.checkOnLine(mVideoInfo);
    // 获取屏幕尺寸
    getScreenSize();
    // 初始化视频播放器；
    initView();
    // 获取音量管理器
    initAudio();
    // 设置手势监听器

    setGestureDetector();
  }
  // 初始化音频
  private void initAudio(){
    // 获取音量管理器
    mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    // 获取最大音量值
    mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
  }
  // 初始化界面
  private void initView() {
    // getScreenSize runs before this in onCreate, so the tip sizes below based on screenWidth
    // already have real values.
    mFrameLayout = ((FrameLayout) findViewById(R.id.b_main_video_nest_root_framelayout));
    mBgImage=(ImageView)findViewById(R.id.b_lib_video_nest_bg_iv);
    mVideoView = (BIxleriaVideoView) findViewById(R.id.b_lib_video_nest_bvideoview);


    mVideoView.setDecodeMode(1);// 解码模式
    mVideoView.showCacheInfo(false);// 不显示缓冲信息
    mVideoView.setOnPreparedListener(this);
    mVideoView.setOnCompletionListener(this);
    mVideoView.setOnErrorListener(this);
    mVideoView.setOnInfoListener(this);
    mVideoView.setOnPlayingBufferCacheListener(this);
    mVideoView.setOnNetworkSpeedListener(this);

    if(isShowTitle){
      mTitleFrameLayout= (FrameLayout)findViewById(R.id.lib_video_nest_title);
    }

    // Centre play button built in code; it is added to and removed from mFrameLayout as the play
    // state and orientation change.
    mImageViewTip = new ImageView(this);
    mImageViewTip.setImageResource(R.drawable.control_centre_play_style);
    mImageViewTip.setId(R.id.main_video_control_centre_play_btn);
    mImageViewTip.setOnClickListener(this);

    mFrameLayoutViewPercentTip = new FrameLayout(this);// 正中显示进度
    // Square tip panel for gestures and volume keys, one third of the screen width on each side,
    // centred over the content.
    LayoutParams flvol = new FrameLayout.LayoutParams(screenWidth/3, screenWidth/3);
    flvol.gravity = Gravity.CENTER;
    mFrameLayoutViewPercentTip.setLayoutParams(flvol);

    mTextviewPercentTip = new TextView(this);
    mTextviewPercentTip.setTextColor(Color.WHITE);

    FrameLayout.LayoutParams mParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    mParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
    // Uses the static scale set by getScreenSize; with density 2.0 the margin is (int)(50 / 2 +
    // 0.5) = 25.
    mParams.bottomMargin = pix2Dip(50);
    mTextviewPercentTip.setLayoutParams(mParams);
    mFrameLayoutViewPercentTip.addView(mTextviewPercentTip);

    // 顶部控制面板
    mTitleView = View.inflate(this, R.layout.main_video_titlebar_lib, null);
    // The title overlay uses the control height; onConfigurationChanged replaces these params with
    // the new height on every rotation.
    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, controlHeight);
    flp.gravity = Gravity.TOP;
    mTitleView.setLayoutParams(flp);
    mTitleBarBackBtn = (ImageView) mTitleView.findViewById(R.id.main_video_lib_back_btn);
    mTitleBarBackBtn.setOnClickListener(this);
    // The back button shows only in landscape; setScrolControlView switches it.
    mTitleBarBackBtn.setVisibility(View.INVISIBLE);
    mTitleBarTitleTv = (TextView) mTitleView.findViewById(R.id.main_video_lib_title_tv);
    mTitleBarTitleTv.setText(mVideoInfo == null ? "--" : mVideoInfo.displayName);

    // 底部控制面板
    mControlView = getLayoutInflater().inflate(R.layout.controler_video_lib, null);
    // The popup is created without a size; CHANGE_PREPARE_PLAY_VIEW first shows it, and later
    // update calls only reposition it while it is showing.
    mControler = new PopupWindow(mControlView);
    mSeekBar = (SeekBar) mControlView.findViewById(R.id.seekbar);
    mSeekBar.setOnSeekBarChangeListener(this);
    // Stays disabled until UPDATE_PROGRESS reads a positive duration and sets the bar maximum.
    mSeekBar.setEnabled(false);
    mDurationTextView = (TextView) mControlView.findViewById(R.id.duration);
    mPlayedTextView = (TextView) mControlView.findViewById(R.id.has_played);

    mFullButton = (ImageView) mControlView.findViewById(R.id.control_fullscreen_btn);// 全屏图标
    if(mFullButton!=null){
      mFullButton.setOnClickListener(this);
    }
    mVolumeButton=(ImageView)mControlView.findViewById(R.id.control_volume_btn);//声音图标
    mVolumeButton.setOnClickListener(this);

    mPlayButton = (ImageView) mControlView.findViewById(R.id.control_play_btn);
    mPlayButton.setOnClickListener(this);
    // Applies the portrait layout once, shrinking the texts from their layout sizes by a factor of
    // 0.75.
    setScrolControlView(true);
  }
  /**
   *改变底部控件，横竖
   *
   * */
  public void setScrolControlView(boolean isModel){
    // true gives the portrait layout and false the landscape one; text sizes are multiplied or
    // divided by 0.75, so alternating calls return to the sizes you started with (16px to 12px and
    // back to 16px), while two calls in the same mode compound.
    if(isModel){
      mTitleBarBackBtn.setVisibility(View.INVISIBLE);
      mVolumeButton.setVisibility(View.GONE);
      // Both time texts take their size from mDurationTextView, and this line runs before that
      // view is resized, so both get the same new value.
      mPlayedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDurationTextView.getTextSize()*0.75f);
      mDurationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDurationTextView.getTextSize()*0.75f);
      mTitleBarTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleBarTitleTv.getTextSize()*0.75f);
      if(mChildView!=null){
        mChildView.setVisibility(View.VISIBLE);
      }
    }else{
      mTitleBarBackBtn.setVisibility(View.VISIBLE);
      mVolumeButton.setVisibility(View.VISIBLE);
      mPlayedTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDurationTextView.getTextSize()/0.75f);
      mDurationTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mDurationTextView.getTextSize()/0.75f);
      mTitleBarTitleTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleBarTitleTv.getTextSize()/0.75f);
      if(mChildView!=null){
        mChildView.setVisibility(View.INVISIBLE);
      }
    }
  }
  /**
   * 进度条
   *
   * */
  public void initProgress(){

    // Needs a non-null mVideoInfo; it also creates the speed and cache text views that the
    // TESTNETWORK and UPDTE_CACHE_PERCENT cases write to.
    mLoadingProgressBar = View.inflate(this, R.layout.b_progressdialog_video_lib, null);
    this.mKbpsTextView = (TextView) mLoadingProgressBar.findViewById(R.id.koolearnviedolib_progress_kbps_tv);
    this.mCacheTextView=(TextView)mLoadingProgressBar.findViewById(R.id.koolearnviedolib_progress_cache_tv);
    if(!mVideoInfo.isOnline()){
      this.mKbpsTextView.setVisibility(View.GONE);
    }
    FrameLayout.LayoutParams flpp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    flpp.gravity = Gravity.CENTER;
    mLoadingProgressBar.setLayoutParams(flpp);
    // With autoplay the loading view appears at once, and a later STOP_BUFFER removes it.
    if (mVideoInfo.isAutoPlay) {
      // Index -1 appends the view as the last child, so it draws above the video.
      mFrameLayout.addView(mLoadingProgressBar,-1);
    } else {
      // Without autoplay the centre play button is placed just above the control bar; with a video
      // height of 600 and a controlHeight of 100, topMargin = 600 - 200 = 400.
      if(-1==mFrameLayout.indexOfChild(mImageViewTip)){
        FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        fl.gravity=Gravity.TOP | Gravity.LEFT;
        fl.topMargin = mVideoViewLayParmHeight-controlHeight*2;
        mImageViewTip.setLayoutParams(fl);
        mFrameLayout.addView(mImageViewTip);
        // Tag 999 marks that nothing has been played yet; playButtonListener checks for it to
        // choose the first-play path.
        mImageViewTip.setTag(999);
      }
      this.mPlayButton.setImageResource(R.drawable.control_play_style);
      // The screen may turn off until the user starts playback.
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

  }
  @Override
  public void onClick(View v) {
    // The bottom play button and the centre play button share one handler; the other ids cover
    // back, fullscreen and volume.
    int viewId=v.getId();
    if(viewId==R.id.control_play_btn||viewId==R.id.main_video_control_centre_play_btn){
      playButtonListener();
    }else if(viewId==R.id.main_video_lib_back_btn){
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }else if(viewId==R.id.control_fullscreen_btn){
      // A null tag means portrait; onConfigurationChanged sets the tag to 1 in landscape and back
      // to null in portrait.
      if (mFullButton.getTag() == null) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      } else  {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      }
    } else if(v.getId()==R.id.control_volume_btn){ //声音控制按钮
      // The volume button toggles the vertical volume bar: the first tap builds it and the next
      // removes it.
      if(mVolumeSeekbarView==null){
        addVolumeView(); 
      }else{
        hideVolumeSeekbarView();
      }
    }
  }
  /**
   * 控制播放，暂停
   *
   * */
  public void playButtonListener(){
    //检查在线情况
    mIxleriaVideoLibUtils.checkOnLine(mVideoInfo);
    // 添加一个检测是否播放过视频的tag
    if (mImageViewTip.getTag() != null && 999 == ((Integer) mImageViewTip.getTag()).intValue()) {
      // First-play path: show the loading view, set the source, start, then clear the tag so that
      // later taps toggle pause and resume.
      this.myHandler.sendEmptyMessage(START_BUFFER);// 显示进度条
      prePareVideo();
      playVideo();
      mImageViewTip.setTag(null);
      if(-1!=mFrameLayout.indexOfChild(mImageViewTip)){
        mFrameLayout.removeView(mImageViewTip);
      }
      this.mPlayButton.setImageResource(R.drawable.control_pause_style);
      // Moves the button to the centre so that, when setChangeView or a rotation adds it again, it
      // appears in the middle of the screen.
      FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
          LayoutParams.WRAP_CONTENT);
      fl.gravity=Gravity.CENTER;
      mImageViewTip.setLayoutParams(fl);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕长亮
    } else {
      // msg.obj tells CHANGE_CONTROL_VIEW the new state: true for playing and false for paused; if
      // obj stays null the handler ignores the message.
      Message msg = Message.obtain();
      msg.what = CHANGE_CONTROL_VIEW;
      // Once the player has left IDLE, a tap toggles pause and resume based on isPlaying.
      if (mPlayerStatus != PLAYER_STATUS.PLAYER_IDLE) {
        if (mVideoView.isPlaying()) {
          mVideoView.pause();
          msg.obj = false;
        } else {
          mVideoView.resume();
          msg.obj = true;
        }
      } else {
        // 播放完成后停止时，重新点击按钮，载入缓冲圈重新播放
        if (2 == VideoLibSharedPreferences.getVideoPlayState(getApplicationContext())) {
          myHandler.sendEmptyMessage(START_BUFFER);// 显示进度条
          playVideo();
          msg.obj = true;
        }
      }
      myHandler.sendMessage(msg);
    }
  }
  public void prePareVideo() {
    // Three cases: a local m3u8 goes through the local server, any other path is set directly, and
    // a missing path falls back to urlString.
    if (mVideoInfo != null && !"".equals(mVideoInfo.path)) {
      // 是本地视频，但是是m3u8,通过本地服务播放
      if (!mVideoInfo.isOnline() && mVideoInfo.getPath().contains("m3u8")) {
        if (mIxleriaVideoServerLib == null) {
          // The server gets myHandler; in the handler, the PLAYVIDEO_OFFLINE case sets the path
          // and calls playVideo.
          mIxleriaVideoServerLib = new IxleriaVideoServerLib(this,this.myHandler);
        }
        if (!mIxleriaVideoServerLib.isRunState()) {
          mIxleriaVideoServerLib.start();// 开启本地服务
        } else {
          // 服务已运行且非暂停状态时直接播放
          if (2 != VideoLibSharedPreferences.getVideoPlayState(this)) {
            this.myHandler.sendEmptyMessage(START_BUFFER);// 显示进度条
            playVideo();
          } 
        }
      } else {
        // The path is set on every call, but playback starts only for autoplay or when the last
        // saved state is 1 (playing).
        mVideoView.setVideoPath(mVideoInfo.getPath());
        // 自动播放或上次为播放状态时，1秒后开始播放
        if ((mVideoInfo != null &&mVideoInfo.isAutoPlay) || 1 == VideoLibSharedPreferences.getVideoPlayState(this)) {
          if (mVideoView != null) {
            // Stops any current playback before the delayed start.
            mVideoView.stopPlayback();
          }
          // This Handler binds to the calling thread's looper, the main thread when called from
          // onResume or a click, so the delayed run happens on the UI thread.
          new Handler().postDelayed(new Runnable() {
            public void run() {
              // 显示缓冲圈
              BMainVideoNestLibActivity.this.myHandler.sendEmptyMessage(START_BUFFER);
              playVideo();
            }
          }, 1000);
        }
      }
    } else {
      // No usable path, so the fallback source starts at once, without the one-second delay.
      mVideoView.setVideoPath(urlString);// 无视频地址时播放默认视频
      myHandler.sendEmptyMessage(START_BUFFER);
      playVideo();
    }
  }
  /** 播放媒体*/
  public void playVideo() {
    Log.v(TAG, "playvideo");
    // When the status is not IDLE, the calling thread waits on SYNC_Playing once, until
    // onCompletion or onError sets IDLE and notifies.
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
    // Uses mVideoInfo's path only when it is set, so the fallback path set in prePareVideo
    // (urlString) is kept.
    if (mVideoInfo != null && !"".equals(mVideoInfo.path)) {
      // Sets the source again so that a call from the handler or from a retry plays the current
      // mVideoInfo path.
      mVideoView.setVideoPath(mVideoInfo.getPath());
    }
    // Puts back the position saved by onPause; it is cleared so the next start does not seek there
    // again.
    if (mLastPos > 0) {
      mVideoView.seekTo(mLastPos);
      mLastPos = 0;
    }
    mVideoView.start();
    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARING;
    // State 1 makes onResume and prePareVideo start playback again after the activity comes back.
    VideoLibSharedPreferences.setVideoPlayState(getApplicationContext(),1);
    isCompletion=true;
    addInHistory();
  }
  /**增加播放历史*/
  protected  void addInHistory(){
    
  }
  /** 显示控制面板*/
  private void showController() {
    // The title overlay is added only when absent, so repeated calls do not add it twice.
    if(mFrameLayout.indexOfChild(mTitleView)==-1){
      mFrameLayout.addView(mTitleView);
    }
    // Landscape puts the bar at the bottom of the screen; portrait puts it at the bottom of the
    // video, so with a video height of 600, controlHeight of 100 and titlebarHeight of 0, y = 500.
    if(isHorizontalScreen){
      mControler.update(0,screenHeight-controlHeight , screenWidth,controlHeight );
    }else{
      mControler.update(0,mVideoViewLayParmHeight  -controlHeight+titlebarHeight, screenWidth, controlHeight);
    }
    isControllerShow=true;
  }
  /**
   * 隐藏控制面板
   * 
   * */
  private void hideController() {
    // Does nothing unless the popup is showing; in landscape the popup moves below the screen with
    // height 0, while in portrait it stays and only the overlays are removed.
    if (mControler.isShowing()) {
      if(isHorizontalScreen){
        mControler.update(0, screenHeight + controlHeight, screenHeight, 0); //移出屏幕
      }
      mFrameLayout.removeView(mTitleView);
      this.hideVolumeSeekbarView();
      mFrameLayout.removeView(mVolumeSeekbarView); //容器界面上清除视图
      mVolumeSeekbarView = null;
      isControllerShow = false;
    }
  }
  /**
   * 隐藏音量界面
   * 
   * */
  private void hideVolumeSeekbarView(){
    if(mVolumeSeekbarView!=null){
      mFrameLayout.removeView(mVolumeSeekbarView); //容器界面上清除视图
      mVolumeSeekbarView = null;
    }
  }
  /** 延时隐藏控制面板 */
  private void hideControllerDelay() {
    // Each call queues another HIDE_CONTROLER; cancelDelayHide removes every queued one.
    myHandler.sendEmptyMessageDelayed(HIDE_CONTROLER, TIMEDISPLSY);
  }
  /**
   * 获取屏幕尺寸
   */
  @SuppressWarnings("deprecation")
  private void getScreenSize() {
    DisplayMetrics dm = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(dm);
    screenHeight = dm.heightPixels + 25;;
    screenWidth = dm.widthPixels;
    // Density must be read before dip2px, which uses scale on the next line.
    scale = this.getResources().getDisplayMetrics().density;

    controlHeight=dip2px(CONTROLHEIGHTPOR);
  }
  /**
   * 根据分辨率进行转换
   * 
   * */
  public static int pix2Dip(float pixfloat) {
    // Divides by density and rounds by adding 0.5 before truncating; 75px at density 1.5 gives
    // (int)(50.5) = 50.
    return (int) (pixfloat / scale + 0.5f);
  }

  public static int dip2px(float dipValue) {
    // Multiplies by density and rounds the same way; 50dp at density 3.0 gives (int)(150.5) = 150.
    return (int) (scale * dipValue + 0.5f);
  }
  @Override
  public boolean queueIdle() {
    // Returning false means this idle handler, if registered, is removed after its first call.
    return false;
  }
  /** 界面消息处理*/
  private Handler myHandler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case PROGRESS_CHANGED:
        // Player positions are shown with formatTime as seconds, and the bar maximum uses the same
        // units; the case sends itself again every second until PROGRESS_CHANGED is removed.
        int i = mVideoView.getCurrentPosition();
        mSeekBar.setProgress(i);
        mPlayedTextView.setText(formatTime(i));// 显示记录观看时间
        sendEmptyMessageDelayed(PROGRESS_CHANGED, 1000);
        break;
      case HIDE_CONTROLER:
        hideController();
        break;
      case UPDATE_PROGRESS:
        // Retries every second until the duration is positive; 3725 gives "01:02:05". It then
        // starts the progress loop, enables seeking and schedules the controls to hide.
        int duration = mVideoView.getDuration();
        if (duration > 0) { 
          mSeekBar.setMax(duration); // 设置播放进度条的最大进度
          int hour = duration / 60 / 60;
          int minute = (duration / 60) % 60; // 播放的总分钟数
          int second = (duration) % 60;// 剩余的秒数
          mDurationTextView.setText(String.format("%02d:%02d:%02d", hour, minute, second));
          myHandler.sendEmptyMessage(PROGRESS_CHANGED);
          mVideoInfo.setVideoDuration(mVideoView.getDuration());
          mSeekBar.setEnabled(true);
          hideControllerDelay();// 延时隐藏控制面板
        } else {
          myHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 1000);
        }
        break;
      case HIDE_VOLSUN:
        if(mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip)!=-1){
          mFrameLayout.removeView(mFrameLayoutViewPercentTip);
        }
        break;
      case CHECKVIDEO:
        // 仍未开始播放时按错误处理
        if (mVideoView.getCurrentPosition() == 0 && mVideoView.getDuration() == 0) {
          onError(998, 0);
        }
        break;
      case PLAYVIDEO_OFFLINE:
        // 播放本地M3U8媒体
        mVideoView.setVideoPath(mVideoInfo.getPath());
        playVideo();
        break;
      case TESTNETWORK:
        mKbpsTextView.setText(IxleriaVideoTrafficUtils.formatSpeed(msg.arg1));
        break;
      case START_BUFFER: 
        // The play button stays disabled while the loading view is showing; the null checks cover
        // the case where initProgress has not run yet.
        mPlayButton.setEnabled(false);
        if(mLoadingProgressBar!=null&&-1==mFrameLayout.indexOfChild(mLoadingProgressBar)){
          mFrameLayout.addView(mLoadingProgressBar);
        }
        break;
      case STOP_BUFFER:
        mPlayButton.setEnabled(true);
        if(mLoadingProgressBar!=null&&-1!=mFrameLayout.indexOfChild(mLoadingProgressBar)){
          mFrameLayout.removeView(mLoadingProgressBar);
        }
        break;
      case CHANGE_CONTROL_VIEW: 
        if (msg.obj != null) {
          setChangeView((Boolean)msg.obj);
        }
        break;
      case CHANGE_PREPARE_PLAY_VIEW:
        // First show of the popup, at the bottom of the video; showController then moves it,
        // adding the title offset. Both steps are skipped while the video view is not shown.
        mBgImage.setVisibility(View.GONE);
        mPlayButton.setImageResource(R.drawable.control_pause_style);
        if(-1!=mFrameLayout.indexOfChild(mImageViewTip)){
          mFrameLayout.removeView(mImageViewTip);
        }
        if(mControler!=null&&mVideoView.isShown()){
          mControler.showAtLocation(mFrameLayout, Gravity.TOP, 0, mVideoViewLayParmHeight-controlHeight);
          showController();
        }
        break;
      case UPDTE_CACHE_PERCENT:
        mCacheTextView.setText(String.format("%d%%",msg.arg1));
        break;
      case ADDERRORVIEW:
        if(mLoadingProgressBar!=null&&-1!=mFrameLayout.indexOfChild(mLoadingProgressBar)){
          mFrameLayout.removeView(mLoadingProgressBar);
        }
        // indexOfChild(null) is -1, so the first error inflates the view; while an error view is
        // attached, later errors add nothing and keep its text.
        if(-1==mFrameLayout.indexOfChild(mErrorView)){
          // 未添加错误界面时添加
          mErrorView=View.inflate(BMainVideoNestLibActivity.this, R.layout.main_video_error_lib, null);
          RelativeLayout.LayoutParams flpp = new RelativeLayout.LayoutParams(mVideoView.getLayoutParams().width,
              mVideoView.getLayoutParams().height);
          mErrorView.setLayoutParams(flpp);
          mFrameLayout.addView(mErrorView);
          Button mTryBtn=(Button)mErrorView.findViewById(R.id.main_video_lib_error_btn);
          TextView mTtyTV=(TextView)mErrorView.findViewById(R.id.main_video_lib_error_tv);
          
          // An arg1 of -1100 gets a fixed message and no retry button; any other code shows both
          // values and lets the user retry.
          if(-1100==msg.arg1){
            mTtyTV.setText("内核加载失败，请卸载后在有网络的情况下重新装软件");
            mTryBtn.setVisibility(View.GONE);
          }else{
            mTtyTV.setText("Sorry出错了!请重试( error code: "+msg.arg1+","+msg.arg2 +")");
          }
          // Retry removes the error view, then sets the source again and starts playback.
          mTryBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              if(-1!=mFrameLayout.indexOfChild(mErrorView)){
                mFrameLayout.removeView(mErrorView);
              }
              prePareVideo();
              playVideo(); 
            }
          });
        }
        break;
      case PLAY_COMPETION_RESET:
        // obj is false when sent from onCompletion, so the UI shows paused, state 2 is saved, time
        // and seek bar go back to zero, and the loading view is hidden.
        setChangeView((Boolean)msg.obj);
        mPlayedTextView.setText(formatTime(0));
        mSeekBar.setProgress(0);
        myHandler.sendEmptyMessage(STOP_BUFFER);
        break;
      }
      super.handleMessage(msg);
    }
  };
  
  /**
   * 获取格式化时间 ；00：00：00格式显示
   * 
   * */
  public static String formatTime(int i) {
    // Hours do not wrap: 3725 gives "01:02:05" and 360000 gives "100:00:00".
    int hour = i / 60 / 60;
    int minute = (i / 60) % 60;
    int second = (i) % 60;
    return String.format("%02d:%02d:%02d", hour, minute, second);
  }
  /***********************************************SeekBar监听*****************************************************/
  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only drags by the user while the video plays are recorded; the seek happens in
    // onStopTrackingTouch and not on every change.
    if (fromUser) {
      if (mVideoView.isPlaying()) {
        _changeProgress=progress;
      }
    }
  }
  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    // Keeps the controls visible during the drag and seeds the target with the current progress,
    // so a tap without movement seeks to where it already is.
    cancelDelayHide();
    _changeProgress = seekBar.getProgress();
  }
  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    hideControllerDelay();
    // The recorded value is applied only if the video is still playing, then cleared for the next
    // drag.
    if (mVideoView.isPlaying()) {
      mVideoView.seekTo(_changeProgress);
    }
    _changeProgress=0; 
  }
  /***********************************************视频监听*****************************************************/
  @SuppressWarnings("deprecation")
  private void setChangeView(boolean isPlay){
      // true: restart the progress loop, remove the centre button, keep the screen on and save
      // state 1. false: stop the loop, show the centre button only in landscape, let the screen
      // turn off and save state 2.
      if(isPlay){
        this.myHandler.sendEmptyMessage(PROGRESS_CHANGED);
        if(-1!=mFrameLayout.indexOfChild(mImageViewTip)){
          mFrameLayout.removeView(mImageViewTip);
        }
        this.mPlayButton.setImageResource(R.drawable.control_pause_style);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 屏幕长亮
        VideoLibSharedPreferences.setVideoPlayState(getApplicationContext(),1);
      }else{
        this.myHandler.removeMessages(PROGRESS_CHANGED);
        if(-1==mFrameLayout.indexOfChild(mImageViewTip)&&isHorizontalScreen){
          mFrameLayout.addView(mImageViewTip);
        }
        this.mPlayButton.setImageResource(R.drawable.control_play_style);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        VideoLibSharedPreferences.setVideoPlayState(getApplicationContext(),2);
      }
  }
  @Override
  public void onCompletion() {
    // Sets IDLE and notifies before stopping, which releases a playVideo waiting on SYNC_Playing.
    Log.v(TAG, "onCompletion");
    // Releases a playVideo waiting for IDLE. The status is set to IDLE just before.
    synchronized (SYNC_Playing) {
      mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
      SYNC_Playing.notify();
    }
    if (mVideoView != null) {
      mVideoView.stopPlayback();
    }
    // False after onPause, so a completion that follows a pause does not reset the UI to the
    // start.
    if(isCompletion){
      Message msg=Message.obtain();
      msg.what=PLAY_COMPETION_RESET;
      msg.obj=false;
      myHandler.sendMessage(msg);
    }
  }
  @Override
  public boolean onError(int what, int extra) {
    // 998 为内部检查触发，不显示错误界面
    if (998 != what) {
      synchronized (SYNC_Playing) {
        mPlayerStatus = PLAYER_STATUS.PLAYER_IDLE;
        SYNC_Playing.notify();
      }
      Message msg=Message.obtain();
      msg.what=ADDERRORVIEW;
      msg.arg1=what;
      msg.arg2=extra;
      myHandler.sendMessage(msg);
    }
    return false;
  }
  @Override
  public void onPrepared() {
    Log.v(TAG, "onPrepared");
    // Set without the lock; only IDLE transitions notify SYNC_Playing.
    mPlayerStatus = PLAYER_STATUS.PLAYER_PREPARED;
    // Seeks to the saved history point, which onRestoreInstanceState may have set from a saved
    // position.
    if (mVideoInfo != null && 0 != mVideoInfo.getTimeHistory()) {
      mVideoView.seekTo(mVideoInfo.getTimeHistory());
    }
    // Rotation is allowed only once a video is ready; onConfigurationChanged then switches the
    // layout.
    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    // The duration is read after 3 seconds (UPDATE_PROGRESS retries until it is positive), and the
    // start check runs after 30 seconds.
    this.myHandler.sendEmptyMessageDelayed(UPDATE_PROGRESS, 3000);
    this.myHandler.sendEmptyMessageDelayed(CHECKVIDEO, 30000);
    this.myHandler.sendEmptyMessage(CHANGE_PREPARE_PLAY_VIEW);
    this.myHandler.sendEmptyMessage(STOP_BUFFER);
  }
  @Override
  public boolean onInfo(int what, int extra) {
    // Buffering start and end show and hide the loading view; other info codes are ignored, and
    // false is returned in every case.
    switch(what){
    case MediaPlayer.MEDIA_INFO_BUFFERING_START:
      myHandler.sendEmptyMessage(START_BUFFER);
      break;
    case MediaPlayer.MEDIA_INFO_BUFFERING_END:
      myHandler.sendEmptyMessage(STOP_BUFFER);
      break;
    }
    return false;
  }
  @Override
  public void onPlayingBufferCache(int percent) {
    // 缓冲百分比
    Message msg=Message.obtain();
    msg.what=UPDTE_CACHE_PERCENT;
    msg.arg1=percent;
    myHandler.sendMessage(msg);
 }
  @Override
  public void onNetworkSpeedUpdate(int speed) {
    // Speed is shown only for online videos; offline, initProgress hides the speed text.
    if ((mVideoInfo != null&&mVideoInfo.isOnline())){
      Message msg=Message.obtain();
      msg.what=TESTNETWORK;
      msg.arg1=speed;
      myHandler.sendMessage(msg);
    }
  }
  /***********************************************系统方法*****************************************************/
  @Override
  protected void onSaveInstanceState(Bundle outState) {
    Log.v(TAG, "onSaveInstanceState");
    if (mVideoView != null) {
      // Saves the position under "timeHistory"; onRestoreInstanceState copies it into mVideoInfo,
      // and onPrepared seeks to it.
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
    // Runs after onCreate, so mVideoInfo already holds the intent's value when the history is set.
    if (mVideoInfo != null) {
      mVideoInfo.setTimeHistory(savedInstanceState.getInt("timeHistory"));
    }
    super.onRestoreInstanceState(savedInstanceState);
  }
  @Override
  protected void onPause() {
    super.onPause();
    // Set before the stop below, so that any onCompletion that follows does not post the reset
    // message.
    isCompletion=false;
    Log.v(TAG, "onPause");
    // The position is saved only when the player reached PREPARED; the status itself is not
    // changed here.
    if(mPlayerStatus == PLAYER_STATUS.PLAYER_PREPARED){
      mLastPos = mVideoView.getCurrentPosition();
      mVideoView.stopPlayback();
    }
    if (myHandler != null) {
      myHandler.removeMessages(PROGRESS_CHANGED);
    }
  } 
  @Override
  protected void onResume() {
    Log.v(TAG, "onResume");
    super.onResume();
    // Runs on every resume; prePareVideo starts playback again if autoplay is set or the saved
    // state is 1.
    prePareVideo();
  }
  @Override
  protected void onStart() {
    Log.v(TAG, "onStart");
    super.onStart();
  }
  /**
   * 
   * 删除对应移除服务
   * */
  @Override
  protected void onDestroy() {
    Log.v(TAG, "onDestroy");
    
    // Dismisses the popup before the window goes away, then drops the delayed messages so none of
    // them run after destroy.
    if(mControler!=null&&mControler.isShowing()){
      mControler.dismiss();
    }
    
    this.myHandler.removeMessages(PROGRESS_CHANGED);
    this.myHandler.removeMessages(HIDE_CONTROLER);
    this.myHandler.removeMessages(CHECKVIDEO);
    this.myHandler.removeMessages(UPDATE_PROGRESS);
    if (mVideoView != null && mVideoView.isPlaying()) {
      mVideoView.stopPlayback();
    }
    // Closes the local m3u8 server if prePareVideo created one.
    if (mIxleriaVideoServerLib != null) {
      mIxleriaVideoServerLib.closeVideoServer();
      mIxleriaVideoServerLib = null;
    }

    super.onDestroy();
  }
  @Override
  protected void onStop() {
    Log.v(TAG, "onStop");
    super.onStop();
  }
  /** （自定义布局）viewpager或者其他 */
  protected void setChildContentView(View mview){
    // Places the child directly below the video, using the height from the video view's layout
    // params; showController, initProgress and the portrait layout all reuse this stored height,
    // so this call must come before them.
    mChildView=mview;
    FrameLayout.LayoutParams flLayoutParams= new  FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    flLayoutParams.gravity=Gravity.TOP;
    mVideoViewLayParmHeight =mVideoView.getLayoutParams().height;
    flLayoutParams.topMargin=mVideoViewLayParmHeight;
    mChildView.setLayoutParams(flLayoutParams);
    mFrameLayout.addView(mChildView);
    // Builds the loading view or the centre play button now that the video height is known.
    this.initProgress();
  }
  /**
   * The title view goes into mTitleFrameLayout, which initView sets only when isShowTitle is true.
   */
  protected void setChildContentView(View mview,View mTitleView){
      setChildContentView(mview);
      BMainVideoNestLibActivity.this.mTitleFrameLayout.addView(mTitleView);
  }

  /**************************************************音量控制***************************************/
  private TextView mKbpsTextView = null;// 网速
  private TextView mCacheTextView=null;// 缓冲百分比
  private final int SWIPE_MIN_DISTANCE = 120;
  private final int SWIPE_MAX_OFF_PATH = 250;
  private final int SWIPE_THRESHOLD_VELOCITY = 200;
  /** 设置手势监听*/
  private void setGestureDetector() {
    // Touch events reach the detector through onTouchEvent; each scroll is measured from the
    // gesture's first event, not from the previous one.
    mGestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
      @Override
      public boolean onSingleTapConfirmed(MotionEvent e) {
        // 显示隐藏控制面板
        if (!isControllerShow) {
          showController();// 显示控制面板
          hideControllerDelay();// 延时隐藏控制面板
        } else {
          cancelDelayHide();// 取消延时隐藏控制面板
          hideController();
        }
        return true;
      }
      @Override
      public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) { 
        // Gestures act only in landscape; in portrait the default scroll handling runs.
        if(!isHorizontalScreen){
          return super.onScroll(e1, e2, distanceX, distanceY);
        }
        float mOldX = e1.getX(), mOldY = e1.getY();
        int y =(int)e2.getRawY(); //获取触摸点的Y、X轴坐标
        int x =(int)e2.getRawX();
        // Zones are chosen by the start x: the right fifth sets volume (not while the volume bar
        // is open), the left fifth sets brightness, and elsewhere a start y beyond half the screen
        // width previews a seek.
        if (checkTouchScreenRightDirect(mOldX)) {
          // 右侧音量调节
          if(mVolumeSeekbarView==null){
            // The vertical distance is divided by screenHeight, so dragging up by half the screen
            // passes 0.5.
            onVolumeSlide((mOldY - y) / screenHeight);
          }
        } else if(checkTouchScreenLeftDirect(mOldX)){
          onBrightnessSlide((mOldY -y) / screenHeight);
        }else if(checkTouchScreenCenter(mOldY)){
          onSeekShow((x-mOldX) / screenHeight);
        }

        return true;
      }
      @Override
      public boolean onDown(MotionEvent e) { 
        // Returning true makes the detector report the DOWN as consumed, so onTouchEvent records
        // mCurrentTime in its else-if branch.
        return true;
      }
      @Override
      public void onLongPress(MotionEvent e) {}
      @Override
      public boolean onDoubleTap(MotionEvent e) {
        return true;
      }
    });
  }
  /**
   * 判断右侧手势
   * */
  private boolean checkTouchScreenRightDirect(float x){
    // With a width of 1920, the right zone starts above 1536 and the left zone (integer division)
    // ends below 384.
    return x > screenWidth * 4.0 / 5.0;
  }
  /**
   * 判断左侧手势
   * */
  private boolean checkTouchScreenLeftDirect(float x){
    return x < screenWidth/5;
  }
  /**
   * 判断居中手势
   * */
  private boolean checkTouchScreenCenter(float y){
    // Compares the y coordinate with half the screen width.
    return  y > (screenWidth/2);
  }
  /**
   * 显示滑动百分比
   * 
   * */
  private void onSeekShow(float percent){
    
    // The panel is added once per gesture; the arrow background follows the sign of the drag.
    if(mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip)==-1){
      mFrameLayoutViewPercentTip.setBackgroundResource(R.drawable.main_video_lib_brightness);
      mFrameLayout.addView(mFrameLayoutViewPercentTip);
    }
    if(percent<0){
      mFrameLayoutViewPercentTip.setBackgroundResource(R.drawable.main_video_lib_toleft);
    }else{
      mFrameLayoutViewPercentTip.setBackgroundResource(R.drawable.main_video_lib_toright);
    }  
    // A drag across the full screen height moves the preview 100 units from mCurrentTime; with 300
    // and a rightward drag of half the height: 300 + 50 = 350, shown as "00:05:50".
    mCurrentSeekto=(int) (100*percent);
    mCurrentSeekto+=mCurrentTime;
    int hour = mCurrentSeekto / 60 / 60;
    int minute = (mCurrentSeekto / 60) % 60; // 播放的总分钟数
    int second = (mCurrentSeekto) % 60;// 剩余的秒数
    // Each part is clamped on its own, so a negative target displays as "00:00:00"; mCurrentSeekto
    // itself keeps the negative value.
    if(minute<0){
      minute=0;
    }
    if(hour<0){
      hour=0;
    }
    if(second<0){
      second=0;
    }
    mTextviewPercentTip.setText(String.format("%02d:%02d:%02d", hour, minute, second));
    
  }
  /**
   * 处理标准手机事件
   * */
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
   boolean mDown = true;
   // Cancels a pending tip hide so the tip stays visible while the key repeats.
   this.myHandler.removeMessages(HIDE_VOLSUN);  
   if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {  
     if(mVolumeSeekbarView==null){             
       setVolumeCurrentStatic();             
       Log.v(TAG, "current:" + mVolume);             
       // The tip shows the percent before the change, then the cached level moves by one step and
       // is applied; returning true keeps the key from reaching the default handler.
       mTextviewPercentTip.setText((int)((float)mVolume/(float)this.mMaxVolume*100) + "%");             
       // If this step takes mVolume to -1, setVolumeCurrentStatic reads the system volume again on
       // the next press.
       mVolume--;             
       mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);  
     }
         } else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {  
           if(mVolumeSeekbarView==null){                                           
             setVolumeCurrentStatic();                        
             mTextviewPercentTip.setText((int)((float)mVolume/(float)this.mMaxVolume*100) + "%");             
             // If this step goes above mMaxVolume, setVolumeCurrentStatic reads the level again
             // and clamps it on the next press.
             mVolume++;             
             mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mVolume, 0);
           }  
         } else if (keyCode == KeyEvent.KEYCODE_BACK) {
           // In landscape, back returns to portrait instead of leaving the activity.
           if(mFullButton.getTag()!=null){
             setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
           }else{
             mDown = super.onKeyDown(keyCode, event);// fragment 退出
           }
         } else { 
           mDown = super.onKeyDown(keyCode, event);
         }
       return mDown;
      }
      
  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // The volume tip hides 3 seconds after the last key release, unless another key press cancels
    // it.
    if(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN||keyCode == KeyEvent.KEYCODE_VOLUME_UP){
      myHandler.sendEmptyMessageDelayed(HIDE_VOLSUN, 3000);  
      return true;
    }else{
      return super.onKeyUp(keyCode, event);
    }
  }
  
  private void setVolumeCurrentStatic(){
    // Shows the volume tip, then fills the cache only when it holds the sentinel -1, which is the
    // start value and what endGesture sets.
    if(mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip)==-1){
      BMainVideoNestLibActivity.this.mFrameLayoutViewPercentTip.setBackgroundResource(R.drawable.main_video_lib_volumn);
      mFrameLayout.addView(BMainVideoNestLibActivity.this.mFrameLayoutViewPercentTip);
    }
    if(this.mVolume==-1){
      this.mVolume = this.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);             
    if (this.mVolume < 0){                
      this.mVolume = 0; 
    }
    }
    // A cached level above the maximum is replaced by the system value, clamped to the maximum.
    if(this.mVolume>this.mMaxVolume){
      this.mVolume = this.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
      if(this.mVolume>this.mMaxVolume){
        this.mVolume=this.mMaxVolume;
      }
    }
  }
  
  private void addVolumeView(){
    // Vertical bar from 0 to 100, aligned with the volume button and placed 10dp above the control
    // bar.
    mVolumeSeekbarView= View.inflate(this, R.layout.main_video_extview_lib, null);
    VerticalSeekBar mVolumeBar = (VerticalSeekBar) mVolumeSeekbarView.findViewById(R.id.seek);// 滑动条
  FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
      LayoutParams.WRAP_CONTENT);
  flp.leftMargin=mVolumeButton.getLeft();
  flp.gravity=Gravity.BOTTOM;
  flp.bottomMargin=controlHeight+dip2px(10);
  mVolumeSeekbarView.setLayoutParams(flp);
  mFrameLayout.addView(mVolumeSeekbarView);
  mVolumeBar.setMax(100);
  if(this.mVolume==-1){
    this.mVolume = this.mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);             
    if (this.mVolume < 0){              
      this.mVolume = 0;   
    }
  }
  mVolumeBar.setThumbOffset(0);
  // Maps the stream level to a percent: level 7 of 15 gives (int)(46.67) = 46.
  mVolumeBar.setProgress((int)(this.mVolume/(float)this.mMaxVolume*100));
  mVolumeBar.setOnSeekBarChangeListener(new VerticalSeekBar.OnSeekBarChangeListener() {             
    @Override             
    public void onStopTrackingTouch(VerticalSeekBar seekBar) {    
      // Schedules the tip to hide after the drag ends and restarts the control hide that
      // onStartTrackingTouch cancelled.
      BMainVideoNestLibActivity.this.myHandler.sendEmptyMessageDelayed(HIDE_VOLSUN, 3000);  
      hideControllerDelay();
    }             
    @Override             
    public void onStartTrackingTouch(VerticalSeekBar seekBar) {                 
      if(mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip)==-1){
        BMainVideoNestLibActivity.this.mFrameLayoutViewPercentTip.setBackgroundResource(R.drawable.main_video_lib_volumn);
        mFrameLayout.addView(BMainVideoNestLibActivity.this.mFrameLayoutViewPercentTip);
      }
      cancelDelayHide();
    }             
    @Override             
    public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {                 
        Log.v(TAG, "current: " + progress / 100.0 * (float)BMainVideoNestLibActivity.this.mMaxVolume);  
        // Maps the percent back to a stream level and truncates: progress 40 with a maximum of 15
        // gives (int)(6.0) = 6.
        BMainVideoNestLibActivity.this.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int)(progress / 100.0 * BMainVideoNestLibActivity.this.mMaxVolume), 0);  
        BMainVideoNestLibActivity.this.mTextviewPercentTip.setText(progress + "%");             
    }  
  });  
  }
  
  /**
   * 音量调节
   * */
  private void onVolumeSlide(float percent){
    setVolumeCurrentStatic();
    // The cached level is not updated during a slide, and the percent is measured from the
    // gesture's start, so each call sets an absolute level: maximum 15, cached 5, percent 0.4
    // gives 6 + 5 = 11, shown as 73%.
    int index = (int) (this.mMaxVolume * percent) + this.mVolume;
    if (index > this.mMaxVolume){
      index = this.mMaxVolume;
    }else if (index < 0){
      index = 0;
    }
    // 变更声音 
    this.mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0); 
    // 用文字显示音量百分比
    int i = index * 100 /this.mMaxVolume; 
    mTextviewPercentTip.setText(i + "%");
  }
    
  /** 播放界面亮度调准*/
  private void onBrightnessSlide(float percent) {
    if(mFrameLayout.indexOfChild(mFrameLayoutViewPercentTip)==-1){
      BMainVideoNestLibActivity.this.mFrameLayoutViewPercentTip.setBackgroundResource(R.drawable.main_video_lib_brightness);
      mFrameLayout.addView(BMainVideoNestLibActivity.this.mFrameLayoutViewPercentTip);
    }
                
    // Window brightness starts at a negative value when no override is set, so the first slide
    // reads it and falls back to 0.5 for any value of 0 or less.
    if (this.mBrightness < 0) {                    
      this.mBrightness = this.getWindow().getAttributes().screenBrightness;                    
      if (this.mBrightness <= 0.00f) this.mBrightness = 0.50f; 
      if (this.mBrightness < 0.01f) this.mBrightness = 0.01f;            
    }            
    WindowManager.LayoutParams lpa = getWindow().getAttributes();            
    // Start value plus drag, clamped to 0.01 through 1.0; 0.5 + 0.3 gives 0.8, shown as 80%.
    lpa.screenBrightness = this.mBrightness + percent; 
    if (lpa.screenBrightness > 1.0f) lpa.screenBrightness = 1.0f; 
    else if (lpa.screenBrightness < 0.01f) lpa.screenBrightness = 0.01f;            
    this.getWindow().setAttributes(lpa);            
    // 主要用于显示控制 
    mTextviewPercentTip.setText((int)(lpa.screenBrightness*100) + "%");  
  }
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    // Screen size is read again because width and height swap on rotation; gestures and the
    // controls both use it.
    screenWidth = getWindowManager().getDefaultDisplay().getWidth();
    screenHeight = getWindowManager().getDefaultDisplay().getHeight();
    if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
      isHorizontalScreen=true;
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
      mFrameLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
      mFullButton.setImageResource(R.drawable.control_fullscreen_in_btn_style);
      // Tag 1 marks landscape for the fullscreen button and the back key.
      mFullButton.setTag(1);
      controlHeight=dip2px(CONTROLHEIGHTLAN);
      FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, controlHeight);
      flp.gravity = Gravity.TOP;
      mTitleView.setLayoutParams(flp);
      this.mVideoView.setVideoScale(screenWidth, screenHeight); 
      setScrolControlView(false);
      showController(); 
      if(isShowTitle&&mTitleFrameLayout!=null){
        mTitleFrameLayout.setVisibility(View.GONE);
      }
      // If the video is paused or finished (state 2), the centre play button comes back in
      // fullscreen.
      if(2==VideoLibSharedPreferences.getVideoPlayState(getApplicationContext())&&-1==mFrameLayout.indexOfChild(mImageViewTip)){//添加中心点播放按钮
        mFrameLayout.addView(mImageViewTip);
      } 
      this.hideControllerDelay();
    } else { 
      getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
      mFrameLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE); 
      mFullButton.setImageResource(R.drawable.control_fullscreen_out_btn_style);
      mFullButton.setTag(null);
      isHorizontalScreen=false;
      controlHeight=dip2px(CONTROLHEIGHTPOR);
      FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, controlHeight);
      flp.gravity = Gravity.TOP;
      mTitleView.setLayoutParams(flp);
      // Portrait keeps the screen width and the stored video height; the popup moves to the bottom
      // of the video, and the centre button is removed.
      int[] ints = fixVideoView(); 
      this.mVideoView.setVideoScale(ints[0],this.mVideoViewLayParmHeight); 
      setScrolControlView(true);
      mControler.update(0,mVideoViewLayParmHeight  -controlHeight+titlebarHeight, screenWidth, controlHeight);
      if(isShowTitle&&mTitleFrameLayout!=null){
        mTitleFrameLayout.setVisibility(View.VISIBLE);
      }
      if(-1!=mFrameLayout.indexOfChild(mImageViewTip)){//移除中心点播放按钮
        mFrameLayout.removeView(mImageViewTip);
      }
    }
  }
  /**
   * 设置VideoView
   * 
   * */
  public int[] fixVideoView() {
    // Returns the current screen width and height; onConfigurationChanged uses only the width.
    int mWidth, mHeight;
    mWidth = screenWidth;
    mHeight = screenHeight; 
    int[] ints = {mWidth, mHeight};
    return ints;
  } 
  
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if(mGestureDetector == null){
      return false;
    }
    // The detector runs first; if it does not consume the event, an UP that passes the zone checks
    // ends the gesture, and the rest goes to the default handler.
    boolean result = this.mGestureDetector.onTouchEvent(event); 
    if (!result) {
       if (event.getAction()==MotionEvent.ACTION_UP) { 
         if(checkTouchScreenLeftDirect(event.getAction())||checkTouchScreenRightDirect(event.getX())){
           endGesture(); 
         }
      }
        else if(event.getAction()==MotionEvent.ACTION_DOWN){
          mCurrentTime=mVideoView.getCurrentPosition();
          Log.v("123", ":"+mCurrentTime);
          if(checkTouchScreenRightDirect(event.getX())){ 
          }
        }
       result = super.onTouchEvent(event);
    }else if(event.getAction() == MotionEvent.ACTION_DOWN) {
        mCurrentTime=mVideoView.getCurrentPosition();
      } 
    return result; 
  }
  //手势结束,清除状态 
  private void endGesture() { 
    // Resets both caches to their -1 sentinels, so the next gesture reads the system volume and
    // window brightness again.
    mVolume = -1; 
    mBrightness = -1f; 
    myHandler.sendEmptyMessageDelayed(HIDE_VOLSUN, 1000);
    // Applies the previewed seek only when a seek gesture set a target, then clears it.
    if(mCurrentSeekto!=0){
      mVideoView.seekTo(mCurrentSeekto);
    }
    mCurrentSeekto=0;
  }
  //取消延时隐藏控制面板
  private void cancelDelayHide() {
    myHandler.removeMessages(HIDE_CONTROLER);
  }
}
