package net.ixleria.koolearndownlodlib.task;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 下载服务：运行下载任务轮询线程，轮询未在运行时才新起一个
 */
public class IxleriaDownloadLibService extends Service {
	private Thread mLoopThread;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The loop ends itself after long idling or removeAllTask; the next start runs a fresh one.
		if (mLoopThread == null || !mLoopThread.isAlive()) {
			mLoopThread = new Thread(IxleriaDownloadLibTaskLoopThread.getInstance());
			mLoopThread.start();
		}
		// After a kill the system restarts the service with a null intent, which is harmless
		// because the intent is not read.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started.
		return null;
	}
}
