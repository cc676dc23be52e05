/*
 * Launches a video player activity only after the device's CPU type is known and, where needed, a
 * native decoding library has been fetched. startCheck reads the saved CPU type. With none saved,
 * it shows the progress dialog and binds DownloadNativeSoService; otherwise it starts the old
 * player for UNKNOWN and the new one for any other type. Service callbacks save the result, launch
 * the player and unbind, while UI updates travel as messages through EventHandler. The constructor
 * used fixes startPlayerType and so which activities can be launched; the check-only constructor
 * launches none.
 */
package net.ixleria.koolearnvideolib.webserver;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.cyberplayer.utils.VersionManager;

import java.util.ArrayList;

import net.ixleria.koolearnvideolib.BMainVideoLibActivity;
import net.ixleria.koolearnvideolib.MainVideoLibActivity;
import net.ixleria.koolearnvideolib.VideoInfo;
import net.ixleria.koolearnvideolib.preference.VideoLibSharedPreferences;
import net.ixleria.koolearnvideolib.view.DownloadDialogLib;

public class DownloadNativeSoHelp {
	public ProgressBar mProgressBar;
	private DownloadDialogLib dialog;
	private DownloadNativeSoService msgService;
	private Activity mContext;
	/**
	 * Holds the app's private files directory with a trailing slash. It is handed to the service's
	 * check-and-download call and, after a download, saved as the library path.
	 */
	private String soPath ="";
	private EventHandler mEventHandler;
	private String playUrl;//地址
	private String mTitle;//标题
	private Bundle mExtraBundle=null;
	private VideoInfo mVideoInfo=null;
	private Class<?> mNewClass;//b 版本
	private Class<?> mOldClass;//老版本
    //是否使用应用的标题栏
    private boolean isApplicationTitleBar=false;
    //是否自动播放
    private boolean isAutoPlay;

    /**
     * 999 means no request code was given: type 0 then uses request code 1234, and type 1 uses
     * plain startActivity.
     */
    private int START_FOR_RESULT_FLAG=999;

    private ArrayList<VideoInfo> videoInfoList=new ArrayList<VideoInfo>();


    /**
     * This is the position of the video to play in videoInfoList; the list constructor reads that
     * entry at once.
     */
    private int index;
	


	private int startPlayerType=0;//0：启动库内播放页；1：启动传入的播放页类；2：仅检测解码库


	/**
	 * Leaves the context, dialog and handler null and startPlayerType at 0.
	 */
	public DownloadNativeSoHelp(){}

	public DownloadNativeSoHelp(Activity mContext){
        this.mContext=mContext;
        this.dialog=new  DownloadDialogLib(mContext);
        this.soPath  = mContext.getFilesDir().getAbsolutePath()+"/";
        this.mEventHandler = new  EventHandler();
        // With type 2, neither launch method starts an activity, so this only makes sure the CPU
        // type and library are set up.
        this.startPlayerType=2;
    }

    /**
     * 首先检查cpu类型，必要时下载解码库，然后启动播放
     * @param mContext
     * @param mNewClass
     * @param mOldClass
     * @param title
     * @param path
     * @param isApplicationTitleBar //true：应用的标题栏；false:播放器内部实现标题
     * @param isAutoPlay // true:自动播放
     */
	public DownloadNativeSoHelp(Activity mContext, Class<?> mNewClass, Class<?> mOldClass, String title, String path, boolean isApplicationTitleBar, boolean isAutoPlay){
		// Caller-supplied activities: mNewClass runs when the native library is usable, mOldClass
		// when the CPU is UNKNOWN. START_FOR_RESULT_FLAG stays 999, so launching uses
		// startActivity.
		this.mContext = mContext;
		this.mTitle = title;
		this.playUrl = path;
        this.mNewClass=mNewClass;
        this.mOldClass=mOldClass;
        this.isApplicationTitleBar=isApplicationTitleBar;
        this.isAutoPlay=isAutoPlay;
        this.dialog=new  DownloadDialogLib(mContext);
        this.soPath  = mContext.getFilesDir().getAbsolutePath()+"/";
        this.mEventHandler = new  EventHandler();
        this.startPlayerType=1;
       
	}
	/**
     * 首先检查cpu类型，必要时下载解码库，然后启动播放
     * @param mContext
     * @param mNewClass
     * @param mOldClass
     * @param title
     * @param path
     * @param isApplicationTitleBar
     * @param isAutoPlay
     * @param extraBundle
     */
	public DownloadNativeSoHelp(Activity mContext, Class<?> mNewClass, Class<?> mOldClass, String title, String path, boolean isApplicationTitleBar, boolean isAutoPlay, Bundle extraBundle){
		this.mContext = mContext;
		this.mTitle = title;
		this.playUrl = path;
        this.mNewClass=mNewClass;
        this.mOldClass=mOldClass;
        this.isApplicationTitleBar=isApplicationTitleBar;
        this.isAutoPlay=isAutoPlay;
        // The caller's bundle is kept as the same object, so the launch methods later add their
        // VIDEOLIB_ keys to it.
        this.mExtraBundle=extraBundle;
        this.dialog=new  DownloadDialogLib(mContext);
        this.soPath  = mContext.getFilesDir().getAbsolutePath()+"/";
        this.mEventHandler = new  EventHandler();
        this.startPlayerType=1;

	}

	/**
	 * 首先检查cpu类型，必要时下载解码库，然后启动播放
	 * @param mContext
	 * @param mNewClass
	 * @param mOldClass
	 * @param title
	 * @param path
	 * @param isApplicationTitleBar
	 * @param isAutoPlay
	 * @param extraBundle
	 * @param START_FOR_RESULT_FLAG  start activity for Result flag
	 */
	public DownloadNativeSoHelp(Activity mContext, Class<?> mNewClass, Class<?> mOldClass, String title, String path, boolean isApplicationTitleBar, boolean isAutoPlay, Bundle extraBundle,int START_FOR_RESULT_FLAG){
		this.mContext = mContext;
		this.mTitle = title;
		this.playUrl = path;
		this.mNewClass=mNewClass;
		this.mOldClass=mOldClass;
		this.isApplicationTitleBar=isApplicationTitleBar;
		this.isAutoPlay=isAutoPlay;
		this.mExtraBundle=extraBundle;
		this.dialog=new  DownloadDialogLib(mContext);
		this.soPath  = mContext.getFilesDir().getAbsolutePath()+"/";
		this.mEventHandler = new  EventHandler();
		this.startPlayerType=1;
		// Any value other than 999 makes both launch methods use startActivityForResult with this
		// code.
		this.START_FOR_RESULT_FLAG=START_FOR_RESULT_FLAG;

	}
	/**
     * 首先检查cpu类型，必要时下载解码库，然后启动播放
     * @param mContext
     * @param path
     * @param title
     */
	public DownloadNativeSoHelp(Activity mContext, String title, String path){
		this.mContext = mContext;
		this.mTitle = title;
		this.playUrl = path;
        this.dialog=new  DownloadDialogLib(mContext);
        this.soPath  = mContext.getFilesDir().getAbsolutePath()+"/";
        this.mEventHandler = new  EventHandler();
        // Type 0 with no VideoInfo: the launch methods build one from title and path.
        this.startPlayerType=0;
       
       
	}
	/**
     * 首先检查cpu类型，必要时下载解码库，然后启动播放
     * @param mContext
     * @param videoInfoList
     * 
     */
	public DownloadNativeSoHelp(Activity mContext, ArrayList<VideoInfo> videoInfoList, int index){
		// With a null or empty list nothing is assigned, leaving the context, dialog and handler
		// null.
		if(videoInfoList!=null && videoInfoList.size()!=0){
			this.mContext = mContext;
		    // Throws IndexOutOfBoundsException unless 0 <= index < size, for example index 3 on a
		    // 3-item list.
		    this.mVideoInfo=videoInfoList.get(index);
	        this.dialog=new  DownloadDialogLib(mContext);
	        this.soPath  = mContext.getFilesDir().getAbsolutePath()+"/";
	        this.mEventHandler = new  EventHandler();
	        this.startPlayerType=0;
	        this.videoInfoList=videoInfoList;
	        this.index=index;
		}
	}
	/**
     * 首先检查cpu类型，必要时下载解码库，然后启动播放
     * @param mContext
     * @param mVideoInfo
     * 
     */
	public DownloadNativeSoHelp(Activity mContext, VideoInfo mVideoInfo){
		this.mContext = mContext;
		// Type 0 launches use this object as is, while videoInfoList stays empty and index stays
		// 0.
		this.mVideoInfo=mVideoInfo;
        this.dialog=new  DownloadDialogLib(mContext);
        this.soPath  = mContext.getFilesDir().getAbsolutePath()+"/";
        this.mEventHandler = new  EventHandler();
        this.startPlayerType=0;
       
	}
	/**
     * 首先检查cpu类型，必要时下载解码库，然后启动播放
     * @param mContext
     * @param mVideoInfo
     *
     */
	public DownloadNativeSoHelp(Activity mContext, VideoInfo mVideoInfo,int  START_FOR_RESULT_FLAG){
		this.mContext = mContext;
		this.mVideoInfo=mVideoInfo;
		this.dialog=new  DownloadDialogLib(mContext);
		this.soPath  = mContext.getFilesDir().getAbsolutePath()+"/";
		this.mEventHandler = new  EventHandler();
		this.startPlayerType=0;
		this.START_FOR_RESULT_FLAG=START_FOR_RESULT_FLAG;

	}

	/**
	 * The result is cached in preferences, so only a call that finds no saved CPU type binds the
	 * service; later calls launch at once.
	 */
	public void startCheck(){
		String cputype = VideoLibSharedPreferences.getCpuType(mContext);
		if(cputype.equals("")){//第一次检测
			dialog.show();
			Intent service = new Intent(mContext,DownloadNativeSoService.class);
			// BIND_AUTO_CREATE creates the service if needed; the flow continues in
			// conn.onServiceConnected, not here.
			mContext.bindService(service, conn, Context.BIND_AUTO_CREATE);

		}else if(cputype.equalsIgnoreCase("UNKNOWN")){
			Log.i("staet------------1", getClass().getSimpleName());
			startPlayOldActivity();
		}else{
			Log.i("staet------------2", getClass().getSimpleName());
			startPlayNewActivity();
		}
	}


	/**
	 * Receives the bound service, registers the progress listener and only then starts the check,
	 * so the callbacks have a target when they arrive.
	 */
	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			msgService = ((DownloadNativeSoService.MSGBinder)service).getServices();
			msgService.setDownloadProgressLintener(new DownloadNativeSoInterface() {

				@Override
				public void onProgress(int progress,String context) {
					Log.i("progress-----------",progress+"");
					// Posting to mEventHandler moves the dialog update onto the looper of the
					// thread that built this helper, whichever thread the service calls back on.
					Message msg = Message.obtain();
                    msg.what=EventHandler.DOWNLOADLIBSOUPDATE;
                    msg.arg1=progress;
                    msg.obj=context;
                    mEventHandler.sendMessage(msg);
                    
				}

				@Override
				public void postAction(int setp, VersionManager.CPU_TYPE cpuType,int isInstall) {
					// Step 0 is detection only: an UNKNOWN CPU goes to the old player and any
					// other type to the new one. Step 1 means the library was downloaded and
					// unpacked. Other step values do nothing.
					if(setp==0){
						if(VersionManager.CPU_TYPE.UNKNOWN.equals(cpuType)){
							VideoLibSharedPreferences.setCpuType(mContext, cpuType.toString());
							//当前cpu不支持
							Message msg = Message.obtain();
							msg.what=EventHandler.DOWNLOADLIBSOSUCCESS;
							msg.obj="此cpu无法识别，将自动切换系统解码库";
							mEventHandler.sendMessage(msg);
							// The launch runs right here in the callback, while the dismiss and
							// toast from the message above run later on the handler's thread.
							startPlayOldActivity();
							finishDownloadConn();
						}else{
							VideoLibSharedPreferences.setCpuType(mContext, cpuType.toString());
							//cpu与解码库匹配成功直接跳转
							Message msg = Message.obtain();
							msg.what=EventHandler.DOWNLOADLIBSOSUCCESS;
							msg.obj="cpu与解码库匹配成功";
							mEventHandler.sendMessage(msg);
							startPlayNewActivity();
							finishDownloadConn();
							
						}
					}else if(1==setp){
						VideoLibSharedPreferences.setCpuType(mContext, cpuType.toString());
						// Only this step saves soPath, so a library path is recorded only after a
						// download.
						VideoLibSharedPreferences.setSoPaht(mContext, soPath);
						//下载解码成功跳转
						Message msg = Message.obtain();
						msg.what=EventHandler.DOWNLOADLIBSOSUCCESS;
						msg.obj="解码库下载解压成功";
						mEventHandler.sendMessage(msg);
						startPlayNewActivity();
						finishDownloadConn();
						
					}
				}

				@Override
				public void onDownloadSoError(String contextStr) {
					Message msg = Message.obtain();
					msg.what=EventHandler.DOWNLOADLIBSOERROR;
					msg.obj=contextStr;
					mEventHandler.sendMessage(msg);
				}

			});
			// Starts detection and download into soPath; results come back through the listener
			// registered above.
			if(msgService!=null)
				msgService.startCheckAndDowonload(soPath);

		}

	};
	/**
	 * Called from the success callbacks and from the handler's error case.
	 */
	public void finishDownloadConn(){

		if(conn!=null)
			mContext.unbindService(conn);

	}

	/**
	 * Message codes: progress updates the bar from arg1 and the text from obj, and error and
	 * success both dismiss the dialog. Only error unbinds here, because the success paths unbind
	 * in postAction.
	 */
	class EventHandler extends Handler {
        public final static int DOWNLOADLIBSOUPDATE = 0;
        public final static int DOWNLOADLIBSOERROR = 1;
        public final static int DOWNLOADLIBSOSUCCESS = 2;

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
               
                case DOWNLOADLIBSOUPDATE:
                    if(dialog!=null){
                    	if(dialog.mProgressBar!=null){
                    		// arg1 carries the service's progress value unchanged.
                    		dialog.mProgressBar.setProgress(msg.arg1);
                    	}
                    	if(dialog.mTextView!=null && msg.obj!=null){
                    		dialog.mTextView.setText(String.valueOf(msg.obj));
                    	}
                    }else
                    	return;
                   
                    break;
                case DOWNLOADLIBSOERROR:
                	dialog.dismiss();
                	finishDownloadConn();
                    Toast.makeText(mContext,String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                	break;
                // The player was already started in postAction; this case only closes the dialog
                // and shows the message.
                case DOWNLOADLIBSOSUCCESS:
                	dialog.dismiss();
                	Toast.makeText(mContext,String.valueOf(msg.obj), Toast.LENGTH_SHORT).show();
                	break;

            }
            super.handleMessage(msg);
        }

    }
	
	/**
	 * Does nothing for type 2. For type 0 it launches BMainVideoLibActivity, and for type 1 the
	 * caller's mNewClass.
	 */
	public void startPlayNewActivity(){
		 if(startPlayerType==0){
	    	    Intent mIntent=new Intent(mContext,BMainVideoLibActivity.class);
	    	    // Builds the VideoInfo once and keeps it in the field: from the list entry when a
	    	    // list was given, otherwise from title and path.
	    	    if(mVideoInfo==null){
	    	    	mVideoInfo=new VideoInfo();
	    	    	if( videoInfoList==null || videoInfoList.size()==0){
	    	    		mVideoInfo.setDisplayName(mTitle);
	    	    		mVideoInfo.setPath(playUrl);
	    	    	}else{
	    	    		mVideoInfo.setDisplayName(videoInfoList.get(index).getDisplayName());
	    	    		mVideoInfo.setPath(videoInfoList.get(index).getPath());
	    	    	}
	    	    		
	    	    }
	    	    
	    	    mIntent.putExtra("VIDEOLIB_VideoInfo",mVideoInfo);
	    	    // videoInfoList is never null: it starts as an empty list, and the list
	    	    // constructor replaces it only with a non-empty one.
	    	    mIntent.putParcelableArrayListExtra("videoInfoList", videoInfoList);
	    	    mIntent.putExtra("index", index);
	    	    // Type 0 always starts for a result: with the default 999 the request code is
	    	    // 1234, and with 7 it is 7.
	    	    if(999!=START_FOR_RESULT_FLAG){
	    	    	mContext.startActivityForResult(mIntent, START_FOR_RESULT_FLAG);
	    	    }else{
	    	    	mContext.startActivityForResult(mIntent, 1234);
	    	    }

	    	}else if(startPlayerType==1){
	    		// While the status bar is visible, the visible frame's top equals the bar's height
	    		// (for example 72 px). That value is passed on as VIDEOLIB_VideoTitleBar.
	    		Rect rect = new Rect();
				Window window = mContext.getWindow();
				window.getDecorView().getWindowVisibleDisplayFrame(rect);
				int statusBarHeight = rect.top;
	    		Intent mIntent=new Intent();
	    		// This local VideoInfo shadows the field and is built only from title, path and
	    		// autoplay.
	    		VideoInfo mVideoInfo=new VideoInfo();
	    		mVideoInfo.setDisplayName(mTitle);
	    		mVideoInfo.setPath(playUrl);
	    		mVideoInfo.setAutoPlay(isAutoPlay);

	    		// When a caller passed a bundle, it is written to directly, so it keeps these keys
	    		// after the launch.
	    		if(mExtraBundle==null){
	    			mExtraBundle=new Bundle();
	    		}
	    		mExtraBundle.putParcelable("VIDEOLIB_VideoInfo", mVideoInfo);
				mExtraBundle.putInt("VIDEOLIB_VideoTitleBar", statusBarHeight);
	    		mExtraBundle.putBoolean("VIDEOLIB_SHOWTITLE_FLAG", isApplicationTitleBar);
	    		mIntent.putExtras(mExtraBundle);
	    		// The activity is addressed by its class name within this app's own package name.
	    		mIntent.setComponent(new ComponentName(mContext.getPackageName(),mNewClass.getName()));
				if(999!=START_FOR_RESULT_FLAG){
					mContext.startActivityForResult(mIntent, START_FOR_RESULT_FLAG);
				}else{
					mContext.startActivity(mIntent);
				}
			}
		
	}
	
	/**
	 * Follows the same flow as startPlayNewActivity, but targets MainVideoLibActivity for type 0
	 * and mOldClass for type 1. It is reached when the saved or detected CPU type is UNKNOWN.
	 */
	public void startPlayOldActivity(){
			if(startPlayerType==0){
				Intent mIntent=new Intent(mContext,MainVideoLibActivity.class);
				if(mVideoInfo==null){
					mVideoInfo=new VideoInfo();
					if( videoInfoList==null || videoInfoList.size()==0){
						mVideoInfo.setDisplayName(mTitle);
						mVideoInfo.setPath(playUrl);
					}else{
						mVideoInfo.setDisplayName(videoInfoList.get(index).getDisplayName());
						mVideoInfo.setPath(videoInfoList.get(index).getPath());
					}
				}
				mIntent.putExtra("VIDEOLIB_VideoInfo",mVideoInfo);
				mIntent.putParcelableArrayListExtra("videoInfoList", videoInfoList);
				mIntent.putExtra("index", index);
				// Same request-code rule: 999 becomes 1234.
				if(999!=START_FOR_RESULT_FLAG){
					mContext.startActivityForResult(mIntent, START_FOR_RESULT_FLAG);
				}else{
					mContext.startActivityForResult(mIntent, 1234);
				}
			}else if(startPlayerType==1){
                Rect rect = new Rect();
                Window window = mContext.getWindow();
                window.getDecorView().getWindowVisibleDisplayFrame(rect);
                int statusBarHeight = rect.top;

				Intent mIntent=new Intent();
				VideoInfo mVideoInfo=new VideoInfo();
				mVideoInfo.setDisplayName(mTitle);
				mVideoInfo.setPath(playUrl);
				mVideoInfo.setAutoPlay(isAutoPlay);
				if(mExtraBundle==null){
					mExtraBundle=new Bundle();
				}
				mExtraBundle.putParcelable("VIDEOLIB_VideoInfo", mVideoInfo);
				mExtraBundle.putInt("VIDEOLIB_VideoTitleBar", statusBarHeight);

				mExtraBundle.putBoolean("VIDEOLIB_SHOWTITLE_FLAG", isApplicationTitleBar);
				mIntent.putExtras(mExtraBundle);
				mIntent.setComponent(new ComponentName(mContext.getPackageName(),mOldClass.getName()));
				// Type 1 starts for a result only when a request code was passed.
				if(999!=START_FOR_RESULT_FLAG){
					mContext.startActivityForResult(mIntent, START_FOR_RESULT_FLAG);
				}else{
					mContext.startActivity(mIntent);
				}
			}
	}
	
}
