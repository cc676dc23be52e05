/*
 * Downloads the update APK on the IntentService worker thread and reports progress through an
 * ongoing notification. onHandleIntent reads the UpdateInfo extra. doDownload posts the
 * notification, then calls CheckVersionUtil.getFileFromServer with mHandler. The handler runs on
 * the main thread and either updates the progress bar, shows the failure or SD-card toasts, or on
 * finish installs the APK and stops the service. isRunning is shared between the download loop and
 * the handler.
 */
package com.ixleria.android.pad.ui.update;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;
import android.widget.RemoteViews;

import com.ixleria.android.pad.R;
import com.ixleria.android.pad.bean.UpdateInfo;
import com.ixleria.android.pad.file.FileManager;
import com.ixleria.android.pad.tools.CheckVersionUtil;
import com.ixleria.android.pad.ui.common.ToastFactory;

import java.io.File;

import net.ixleria.lib.net.Utils.CommonUtil;
import net.ixleria.lib.net.Utils.FileTools;
import net.ixleria.lib.net.Utils.LogUtil;

public class UpdateService extends IntentService {
	/**
	 * Set to this service in onCreate, before any intent is handled, so the handler and the
	 * download helpers can use it.
	 */
	private static Context mContext;
	private static String mSavePath;// 保存APK路径
	
	private UpdateInfo mUpdateInfo;

	/**
	 * Keeps doDownload looping; cleared by its exception path or by the finish message on the
	 * handler.
	 */
	private boolean isRunning;

	private Notification mNotification;

	private NotificationManager mNotificationManager;

	public static final int MSG_ID_REFRESH_UPDATE_PROGRESS = 0;

	public static final int MSG_ID_DOWNLOAD_FAILED = 1;

	public static final int MSG_ID_DOWNLOAD_FINISH = 2;
	
	public static final int MSG_ID_SDCARD_DISABLE = 3;
	
	final static String TAG = UpdateService.class.getSimpleName();
	/**
	 * 处理消息
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_ID_SDCARD_DISABLE:
				ToastFactory.showToast(mContext, getString(R.string.SDCard_disable));
				stopSelf();
				break;
			case MSG_ID_REFRESH_UPDATE_PROGRESS:
				// Drops any queued progress updates so only the newest percentage is drawn.
				this.removeMessages(MSG_ID_REFRESH_UPDATE_PROGRESS);
				// msg.obj is an Integer percent against a maximum of 100; for example, 42 fills
				// the bar to 42 of 100 and sets the text to the downloading hint with "42"
				// followed by %.
				mNotification.contentView.setProgressBar(R.id.progressBar, 100,
						(Integer) msg.obj, false);
				mNotification.contentView.setTextViewText(R.id.progressText,
						getString(R.string.update_downloading_hint,
								String.valueOf((Integer) msg.obj))
								+ "%");

				// Id 10000 is the one initNotification posts and the failure and finish cases
				// cancel, so one notification is updated in place.
				mNotificationManager.notify(10000, mNotification);
				
				break;
			case MSG_ID_DOWNLOAD_FAILED:
				ToastFactory.showToast(mContext,
						getString(R.string.update_download_failed));
				mNotificationManager.cancel(10000);
				stopSelf();
				break;
			case MSG_ID_DOWNLOAD_FINISH:
				String path = (String) msg.obj;
				// Ends the doDownload loop after its current one-second sleep.
				isRunning = false;
				
				{
					ToastFactory.showToast(mContext,
							getString(R.string.update_download_success));
					mNotificationManager.cancel(10000);
					// The installed file is the directory from the message joined with the file
					// name FileTools derives from the download URL.
					CheckVersionUtil.installApk(mContext, new File(path, FileTools.getFileName(mUpdateInfo.getDownloadPath())));
					stopSelf();
				}
				break;
			}
			super.handleMessage(msg);
		}
	};

	public UpdateService() {
		super("UpdateService");
	}

	@Override
	public void onCreate() {
		mContext = this;
		super.onCreate();
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		LogUtil.d(TAG, "onHandleIntent!!!");
		mUpdateInfo = (UpdateInfo) intent
				.getSerializableExtra("update_info");
		// A null UpdateInfo or an empty download URL shows an error toast and downloads nothing.
		if (mUpdateInfo != null && !TextUtils.isEmpty(mUpdateInfo.getDownloadPath())) {
			doDownload(mUpdateInfo.getDownloadPath());
		} else {
			ToastFactory.showToast(mContext, mContext.getString(R.string.update_url_error));
		}
	}

	@Override
	public void onStart(Intent intent, int startId) {
		LogUtil.d(TAG, "onStart!!!");
		super.onStart(intent, startId);
	}
	
	/**
	 * 下载安装包
	 */
	private void doDownload(final String url) {
		mSavePath = FileManager.getDownloadApkPath();
		isRunning = true;
		initNotification();
		// getFileFromServer is called again every second while isRunning stays true.
		while (isRunning) {
			try {
				CheckVersionUtil.getFileFromServer(mContext, url, mSavePath, mHandler);
				Thread.sleep(1000);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception ends the loop, shows the failure toast through the handler and
				// sends a broadcast through CheckVersionUtil.
				isRunning = false;
				mHandler.sendEmptyMessage(MSG_ID_DOWNLOAD_FAILED);
				CheckVersionUtil.sendBroadcastReceiver(mContext, 1, 0);
			}
		}
	}
	
	/**
	 * 初始化通知栏
	 */
	private void initNotification() {
		String notificationTitle = getString(R.string.update_start_download);
		mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mNotification = new Notification(
				R.drawable.ic_launcher,
				notificationTitle, System.currentTimeMillis());
		
		// FLAG_NO_CLEAR keeps the progress notification from being swiped away during the
		// download.
		mNotification.flags = Notification.FLAG_NO_CLEAR;
		
		Intent intent_notification = new Intent(mContext, ActivityUpdate.class);
		intent_notification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent_notification.putExtra("update_info", mUpdateInfo);
		// Tapping the notification reopens ActivityUpdate on its progress-fragment branch.
		intent_notification.putExtra("open_update_from", "update_download");
		
		PendingIntent pIntent = PendingIntent.getActivity(mContext, 0,
				intent_notification, PendingIntent.FLAG_IMMUTABLE);
		mNotification.contentIntent = pIntent;
		mNotification.contentView = new RemoteViews(CommonUtil.getPackageName(mContext), R.layout.layout_download_notification);
		mNotification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
		mNotification.contentView.setTextViewText(R.id.progressText,
				mContext.getString(R.string.update_downloading_hint,
						"0")
						+ "%");
		mNotificationManager.notify(10000, mNotification);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

}
