/*
 * Checks whether the device needs a native decoder library, shows a progress dialog while a bound
 * DownloadNativeSoService detects the CPU and may download the library, then opens a video player.
 * The caller builds the helper with an Activity and calls startCheck, which shows the dialog and
 * binds the service; onServiceConnected registers a listener and starts the service's work.
 * Listener callbacks become Messages for EventHandler, which updates the dialog, the optional
 * TextView and toasts. postAction saves the CPU type to preferences, launches the new or old
 * player chosen by startPlayerType, and unbinds.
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
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyberplayer.utils.VersionManager;

import net.ixleria.koolearnvideolib.BMainVideoLibActivity;
import net.ixleria.koolearnvideolib.MainVideoLibActivity;
import net.ixleria.koolearnvideolib.VideoInfo;
import net.ixleria.koolearnvideolib.preference.VideoLibSharedPreferences;
import net.ixleria.koolearnvideolib.view.DownloadDialogLib;

public class DownloadNativeSoHelp_bak {

	private Activity mContext;
	private DownloadDialogLib dialog;
	
	private String mTitle;
	private String playUrl;
	private boolean isApplicationTitleBar;
	private boolean isAutoPlay;
	private DownloadNativeSoService msgService;
	private Class<?> mNewClass,mOldClass;
	private EventHandler mEventHandler;
	/**
	 * Set to the app's files directory plus a trailing slash by every Activity constructor; the
	 * service unzips the library here, and postAction type 1 saves it to preferences.
	 */
	private String soPath = "";
	/**
	 * Extras sent with mode 1 launches; it stays null until a launch creates it, and each launch
	 * writes its video keys into the same Bundle, overwriting earlier values.
	 */
	private Bundle mExtraBundle = null;
	public ProgressBar mProgressBar;
	private TextView mtv;
	/**
	 * 打开播放器类型
	 * 0：打开内置播放器 BMainVideoLibActivity / MainVideoLibActivity
	 * 1：打开传入的播放器类，附带扩展参数和标题栏高度
	 * 2：只下载so，并解压到应用的 files 目录下
	 * */
	private int startPlayerType =0;

	/**
	 * Leaves mContext and dialog null, so startCheck needs one of the Activity constructors.
	 */
	public DownloadNativeSoHelp_bak() {}

	/**
	 * Download-only mode (type 2): no title, URL or player classes are set, and status lines are
	 * appended to tv as they arrive.
	 */
	public DownloadNativeSoHelp_bak(Activity context,TextView tv) 
	{
		mContext = context;
		dialog = new DownloadDialogLib(mContext);
		soPath = context.getFilesDir().getAbsolutePath()+"/";
		mEventHandler = new EventHandler();
		startPlayerType = 2;
		mtv = tv;
	}
	
	/**
	 * @param context
	 * @param title 视频title
	 * @param url   视频地址
	 * @param isApplicationTitleBar 是否显示标题栏
	 * @param newClass 新播放器Activity类
	 * @param oldClass 旧播放器Activity类
	 * @param isAutoPlay 是否自动播放
	 */
	public DownloadNativeSoHelp_bak(Activity context,Class<?> newClass, Class<?> oldClass, String title,String url,boolean isApplicationTitleBar,boolean isAutoPlay) 
	{
		mContext = context;
		mTitle = title;
		playUrl = url;
		mNewClass = newClass;
		mOldClass = oldClass;
		this.isApplicationTitleBar = isApplicationTitleBar;
		this.isAutoPlay = isAutoPlay;
		dialog = new DownloadDialogLib(mContext);
		soPath = context.getFilesDir().getAbsolutePath()+"/";
		mEventHandler = new EventHandler();
		startPlayerType = 1;
	}

	/**
	 * @param context
	 * @param title 视频title
	 * @param url   视频地址
	 * @param isApplicationTitleBar 是否显示标题栏
	 * @param newClass 新播放器Activity类
	 * @param oldClass 旧播放器Activity类
	 * @param isAutoPlay 是否自动播放
	 * @param bundle 扩展参数，随Intent一起传给播放器
	 */
	public DownloadNativeSoHelp_bak(Activity context,Class<?> newClass, Class<?> oldClass, String title,String url,boolean isApplicationTitleBar,boolean isAutoPlay,Bundle bundle) 
	{
		mContext = context;
		mTitle = title;
		playUrl = url;
		mNewClass = newClass;
		mOldClass = oldClass;
		this.isApplicationTitleBar = isApplicationTitleBar;
		this.isAutoPlay = isAutoPlay;
		this.mExtraBundle = bundle;
		dialog = new DownloadDialogLib(mContext);
		soPath = context.getFilesDir().getAbsolutePath()+"/";
		mEventHandler = new EventHandler();
		startPlayerType = 1;
	}

	/**
	 * Built-in player mode (type 0): the launch target is fixed to BMainVideoLibActivity or
	 * MainVideoLibActivity, so no player classes or extra Bundle are needed.
	 */
	public DownloadNativeSoHelp_bak(Activity context,String title,String url) 
	{
		mContext = context;
		mTitle = title;
		playUrl = url;
		dialog = new DownloadDialogLib(mContext);
		soPath = context.getFilesDir().getAbsolutePath()+"/";
		mEventHandler = new EventHandler();
		startPlayerType = 0;
	}

	public void startCheck()
	{
		VideoLibSharedPreferences.getCpuType(mContext);
			dialog.show();
			// BIND_AUTO_CREATE creates the service if needed; the work starts only in
			// onServiceConnected, so nothing is checked or downloaded until binding completes.
			mContext.bindService(new Intent(mContext, DownloadNativeSoService.class), conn, Context.BIND_AUTO_CREATE);
	}

	ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The cast relies on onBind returning a MSGBinder, which hands back the service object
			// itself.
			DownloadNativeSoService.MSGBinder mb = (DownloadNativeSoService.MSGBinder) service;
			msgService = mb.getServices();
			// The listener must be registered before startCheckAndDowonload, which reports its
			// first progress step through it without a null check.
			msgService.setDownloadProgressLintener(new DownloadNativeSoInterface() {
				
				@Override
				public void onProgress(int progress, String context) 
				{
					// Progress goes through mEventHandler so the dialog is updated on the thread
					// whose Looper created the handler, not on the callback's thread.
					android.os.Message message = android.os.Message.obtain();
					message.what = EventHandler.DOWNLOADLIBSOUPDATE;
					message.arg1 = progress;
					message.obj = context;
					mEventHandler.sendMessage(message);
				}
				
				@Override
				public void postAction(int type,VersionManager.CPU_TYPE cpuType,int result) 
				{
					// Type 0 means the service found no download needed (ARMV7_NEON or UNKNOWN
					// CPU); type 1 means the library was downloaded and unzipped into soPath.
					if(type ==0)
					{
						// An unknown CPU gets the old player and any other type 0 CPU gets the new
						// one; both branches store the CPU name first.
						if (VersionManager.CPU_TYPE.UNKNOWN.equals(cpuType)) 
				        {
				        	VideoLibSharedPreferences.setCpuType(mContext, cpuType.toString());
				        	android.os.Message message = android.os.Message.obtain();
				   			message.what = EventHandler.DOWNLOADLIBSOSUCCESS;
				   			message.obj = "此cpu无法识别，将自动切换系统解码库";
				   			mEventHandler.sendMessage(message);
				   			startPlayOldActivity();
				            finishDownloadConn();
				        }else{
				        	VideoLibSharedPreferences.setCpuType(mContext, cpuType.toString());
				        	android.os.Message message = android.os.Message.obtain();
				   			message.what = EventHandler.DOWNLOADLIBSOSUCCESS;
				   			message.obj = "cpu与解码库匹配成功:"+cpuType.toString();
				   			mEventHandler.sendMessage(message);
				   			startPlayNewActivity();
			            	finishDownloadConn();
				        }
					}else if(1==type)
					{
						VideoLibSharedPreferences.setCpuType(mContext, cpuType.toString());
						// Only the download path records soPath, because only then is the library
						// stored there.
						VideoLibSharedPreferences.setSoPaht(mContext, soPath);
	  					
						android.os.Message message = android.os.Message.obtain();
			   			message.what = EventHandler.DOWNLOADLIBSOSUCCESS;
			   			message.obj = "解码库下载解压成功";
			   			mEventHandler.sendMessage(message);
						
						// In mode 2 neither launch branch matches, so only the preferences and the
						// success message take effect.
						startPlayNewActivity();
		            	finishDownloadConn();
					}
				}
				
				@Override
				public void onDownloadSoError(String contextStr) 
				{
					// Errors carry only text; the handler dismisses the dialog and unbinds, so no
					// player opens.
					android.os.Message message = android.os.Message.obtain();
		   			message.what = EventHandler.DOWNLOADLIBSOERROR;
		   			message.obj = contextStr;
		   			mEventHandler.sendMessage(message);
				}
			});
			
			if (msgService!=null) {
				msgService.startCheckAndDowonload(soPath);
			}
		}
	};
	
	
	public void finishDownloadConn() {
		if (conn!=null) {
			mContext.unbindService(conn);
		}
	}
	
	
	/**
	 * Mode 0 passes only a VideoInfo to BMainVideoLibActivity; mode 1 also sends auto-play, status
	 * bar height and the title bar flag to mNewClass.
	 */
	public void startPlayNewActivity() 
	{
		if(startPlayerType ==0)
		{
			Intent mIntent = new Intent(mContext, BMainVideoLibActivity.class);
			VideoInfo mVideoInfo = new VideoInfo();
			mVideoInfo.setDisplayName(mTitle);
			mVideoInfo.setPath(playUrl);
			mIntent.putExtra("VIDEOLIB_VideoInfo", mVideoInfo);
			mContext.startActivity(mIntent);
		}else if(startPlayerType ==1)
		{
			Rect rect = new Rect();
			Window window = mContext.getWindow(); 
			window.getDecorView().getWindowVisibleDisplayFrame(rect);
			// The top of the visible display frame is the height taken by the status bar; with a
			// 75-pixel status bar, rect.top is 75 and that value is sent as
			// VIDEOLIB_VideoTitleBar.
			int statusBarHeight = rect.top;
			
			Intent mIntent = new Intent();
			VideoInfo mVideoInfo = new VideoInfo();
			mVideoInfo.setDisplayName(mTitle);
			mVideoInfo.setPath(playUrl);
			mVideoInfo.setAutoPlay(isAutoPlay);
			if(mExtraBundle == null)
			{
				mExtraBundle = new Bundle();
			}
			mExtraBundle.putParcelable("VIDEOLIB_VideoInfo", mVideoInfo);
			mExtraBundle.putInt("VIDEOLIB_VideoTitleBar", statusBarHeight);
			mExtraBundle.putBoolean("VIDEOLIB_SHOWTITLE_FLAG", isApplicationTitleBar);
			mIntent.putExtras(mExtraBundle);
			// The component pairs this app's package name with the class name, so mNewClass must
			// be an activity declared in this app.
			mIntent.setComponent(new ComponentName(mContext.getPackageName(),mNewClass.getName()));
			mContext.startActivity(mIntent);
		}
	}
	
	/**
	 * Builds the same intents as startPlayNewActivity but targets MainVideoLibActivity in mode 0
	 * and mOldClass in mode 1; it is reached only for an unknown CPU.
	 */
	public void startPlayOldActivity() 
	{
		if(startPlayerType ==0)
		{
			Intent mIntent = new Intent(mContext, MainVideoLibActivity.class);
			VideoInfo mVideoInfo = new VideoInfo();
			mVideoInfo.setDisplayName(mTitle);
			mVideoInfo.setPath(playUrl);
			mIntent.putExtra("VIDEOLIB_VideoInfo", mVideoInfo);
			mContext.startActivity(mIntent);
		}else if(startPlayerType ==1)
		{
			Rect rect = new Rect();
			Window window = mContext.getWindow(); 
			window.getDecorView().getWindowVisibleDisplayFrame(rect);
			int statusBarHeight = rect.top;
			
			Intent mIntent = new Intent();
			VideoInfo mVideoInfo = new VideoInfo();
			mVideoInfo.setDisplayName(mTitle);
			mVideoInfo.setPath(playUrl);
			mVideoInfo.setAutoPlay(isAutoPlay);
			if(mExtraBundle == null)
			{
				mExtraBundle = new Bundle();
			}
			mExtraBundle.putParcelable("VIDEOLIB_VideoInfo", mVideoInfo);
			mExtraBundle.putInt("VIDEOLIB_VideoTitleBar", statusBarHeight);
			mExtraBundle.putBoolean("VIDEOLIB_SHOWTITLE_FLAG", isApplicationTitleBar);
			mIntent.putExtras(mExtraBundle);
			mIntent.setComponent(new ComponentName(mContext.getPackageName(),mOldClass.getName()));
			mContext.startActivity(mIntent);
		}
		
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
	 * that built the helper.
	 */
	class EventHandler extends Handler{

		public static final int DOWNLOADLIBSOUPDATE =0;
		public static final int DOWNLOADLIBSOERROR = 1;
		public static final int DOWNLOADLIBSOSUCCESS = 2;

		public EventHandler() {
		}

		@Override
		public void handleMessage(android.os.Message msg) 
		{
			switch(msg.what) 
			{
			case DOWNLOADLIBSOUPDATE:
				// arg1 holds the percentage and obj the status text; a null obj leaves the text
				// unchanged.
				if (dialog!=null) 
				{

					if (dialog.mProgressBar !=null) 
					{
						dialog.mProgressBar.setProgress(msg.arg1);
					}
					if (dialog.mTextView!=null && msg.obj!=null) 
					{
						dialog.mTextView.setText(String.valueOf(msg.obj));
					}
				}
				break;
			case DOWNLOADLIBSOERROR:
				{
					if (mtv != null) {
						// Each status is appended on a new line, so the TextView keeps a running
						// log.
						mtv.setText(mtv.getText()+"\n"+msg.obj);
					}
					dialog.dismiss();
					// Errors unbind here because no postAction call follows an error.
					finishDownloadConn();
					
					Toast.makeText(mContext, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
				}
				break;
			case DOWNLOADLIBSOSUCCESS:
				{
					if (mtv != null) {
						mtv.setText(mtv.getText()+"\n"+msg.obj);
					}
					// Unlike the error case this does not unbind; postAction already calls
					// finishDownloadConn right after sending this message.
					dialog.dismiss();
					Toast.makeText(mContext, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}
	
}
