/*
 * Polling loop that takes the next queued task from the task manager and submits it to a
 * single-thread executor, so downloads run one at a time while later ones wait in the executor's
 * queue. Each future is kept by task id so the manager can cancel or forget it. An empty queue
 * means a two-second sleep; once the stop flag is seen, the loop shuts the executor and clears the
 * singleton, so the next getInstance builds a fresh loop.
 */
package net.ixleria.koolearndownlodlib.task;

import android.util.Log;

import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class IxleriaDownloadLibTaskLoopThread implements Runnable{
    private static IxleriaDownloadLibTaskLoopThread downloadTaskManagerThread = null;// 下载任务管理单例变量
	private IxleriaDownloadLibTaskManager downloadTaskManager=null;
	private final int SLEEP_TIME=2*1000;
	private ExecutorService pool;
	/**
	 * Hashtable because the loop thread adds entries while manager calls on other threads remove
	 * them.
	 */
	private Map<String,Future> mPoolWaitQueue=null;
	private boolean isStop=false;
	
	public IxleriaDownloadLibTaskLoopThread() {
		mPoolWaitQueue=new Hashtable<String, Future>();
		downloadTaskManager = IxleriaDownloadLibTaskManager.getInstance();
		pool=Executors.newFixedThreadPool(1);
	}
	
	public static synchronized IxleriaDownloadLibTaskLoopThread getInstance() {
        if (downloadTaskManagerThread == null) {
        	downloadTaskManagerThread = new IxleriaDownloadLibTaskLoopThread();
        }
        return downloadTaskManagerThread;
    }
	
	@Override
	public void run() {
		while (!isStop) {
			DownloadLibTask downloadTask = downloadTaskManager.getDownloadTask();
			if (null!=downloadTask) {
				Future<String> mfuture = (Future<String>) pool.submit(downloadTask);
				mPoolWaitQueue.put(downloadTask.getId(), mfuture);
				Log.v("uuuu", "put"+downloadTask.getId());
			} else {
				try {
					Thread.sleep(SLEEP_TIME);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		if (isStop) {
			pool.shutdown();
			downloadTaskManagerThread=null;
			Log.v("uuu", "已经停止监听轮询服务");
		}
	}
	
	public void removePoolTask(String id){
		Future<String> mFuture=mPoolWaitQueue.get(id);
		// A future that is already done is not removed here; removeFinishPoolTask drops those.
		if (null!=mFuture&&!mFuture.isDone()) {
			mFuture.cancel(true);
			mPoolWaitQueue.remove(id);
		}
	}
	
	public void removeFinishPoolTask(String id){
		Future<String> mFuture=mPoolWaitQueue.get(id);
		if (null!=mFuture) {
			mPoolWaitQueue.remove(id);
		}
	}
	
	/**
	 * True while any future, running or finished but not yet removed, is still recorded.
	 */
	public boolean checkIsTasking(){
		int size=mPoolWaitQueue.size();
		if (size>0) {
			return true;
		}else {
			return false;
		}
	}

	public void setStop(boolean isStop) {
		this.isStop=isStop;
	}

	public boolean isStop() {
		return isStop;
	}
	
	public void clearPool(){
		mPoolWaitQueue.clear();
	}
}
