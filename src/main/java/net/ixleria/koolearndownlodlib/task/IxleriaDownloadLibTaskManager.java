/*
 * Keeps the download queues: downloadTasks waits for the loop thread, downloadCurrentTasks holds
 * tasks handed to its executor, and taskIdSet blocks adding an id twice. The add methods build
 * tasks on a new thread, mark them WAIT, queue them, broadcast and start the download service.
 * getDownloadTask moves the queue head into the current list; removeCurrentDownloadTask and the
 * pause methods take tasks out, free their ids and drop their futures. refreshState swaps the
 * caller's beans for the task-held ones so callers see live state.
 */
package net.ixleria.koolearndownlodlib.task;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import net.ixleria.koolearndownlodlib.bean.BROADCASTRESULTLIB;
import net.ixleria.koolearndownlodlib.bean.IxleriaKnowledgeUpdateLibBean;
import net.ixleria.koolearndownlodlib.bean.IxleriaProductDownloadLibBean;
import net.ixleria.koolearndownlodlib.bean.VIDEODOWNLOADSTATELIBTYPE;

public class IxleriaDownloadLibTaskManager {
    private static final String TAG = "DownloadTaskManager";// 打印日志标签

    // 多线程控制
    private LinkedList<DownloadLibTask> downloadTasks = null; // 下载任务队列
    private LinkedList<DownloadLibTask> downloadCurrentTasks = null; // 正在下载任务队列

    /**
     * An id stays here from the moment isTaskRepeat first sees it until the task finishes, is
     * paused or removeAllTask clears the set; while present, adding the same id queues nothing.
     */
    private Set<String> taskIdSet = new HashSet<String>();

    /**
     * Counts empty polls made while taskIdSet is empty; it is reset only on reaching 500, not when
     * a task arrives.
     */
    private int countNums=0;
    private String downloadDirectRoot="";

    // 静态内部类持有单例
    private static class IxleriaDownloadLibTaskManagerHolder {
        private static IxleriaDownloadLibTaskManager instance = new IxleriaDownloadLibTaskManager();
    }

    private IxleriaDownloadLibTaskManager() {
        downloadTasks = new LinkedList<DownloadLibTask>();
        downloadCurrentTasks = new LinkedList<DownloadLibTask>();
    }

    public static synchronized IxleriaDownloadLibTaskManager getInstance() {
        return IxleriaDownloadLibTaskManagerHolder.instance;
    }

    /**
     * 在异步线程中将下载任务放入下载队列，并启动下载服务
     * @param mContext
     * @param mKnowledgeUpdateLibBean
     * @param downloadDirectRoot
     */
    public void addDownloadTask(final Context mContext,final IxleriaKnowledgeUpdateLibBean mKnowledgeUpdateLibBean,final String downloadDirectRoot) {
        synchronized (downloadTasks) {
            new Thread() {
                public void run() {
                	// Clears the stop flag before queueing, on the loop singleton or on a new one
                	// if the last loop ended and cleared it.
                	IxleriaDownloadLibTaskLoopThread.getInstance().setStop(false);
                    DownloadLibTask task = new DownloadLibTask(mContext, mKnowledgeUpdateLibBean);
                    task.setDownloadDirectRoot(downloadDirectRoot);
                    // isTaskRepeat records the id as it checks it, so a second add of the same
                    // knowledge is not queued but still broadcasts and still starts the service.
                    if (!isTaskRepeat(task.getId())) {
                        task.getmKnowledge().setDownloadState(VIDEODOWNLOADSTATELIBTYPE.WAIT.value);
                        
                		synchronized (downloadTasks) {
                		downloadTasks.addLast(task);
                		}
                    }
                	sendBroadcastMessage(mContext,mKnowledgeUpdateLibBean);
                    Intent mIntent=new Intent(mContext,IxleriaDownloadLibService.class);
                    mIntent.putExtra(IxleriaProductDownloadLibBean.INTENT_FLAG, IxleriaProductDownloadLibBean.INTENT_FLAG);
                    mContext.startService(mIntent);
                };
            }.start();

        }
    }

    /**
     * 批量添加下载任务，队列不为空时广播队列中第一个任务
     * @param mContext
     * @param mProductList
     * @param downloadDirectRoot
     */
    public void addDownloadTask(final Context mContext,final List<IxleriaProductDownloadLibBean> mProductList,final String downloadDirectRoot) {
        synchronized (downloadTasks) {
            new Thread() {
                @Override
                public void run() {
                	IxleriaDownloadLibTaskLoopThread.getInstance().setStop(false);
                    for (IxleriaProductDownloadLibBean mProduct : mProductList) {
                        for (IxleriaKnowledgeUpdateLibBean mKnowledge : mProduct.getmKnowledgeDownloadBeans()) {
                            DownloadLibTask task = new DownloadLibTask(mContext, mKnowledge);
                            task.setDownloadDirectRoot(downloadDirectRoot);
                            if (!isTaskRepeat(task.getId())) {
                            	synchronized (downloadTasks) {
                            	downloadTasks.addLast(task);
                            	}
                                task.getmKnowledge().setDownloadState(VIDEODOWNLOADSTATELIBTYPE.WAIT.value);
                            }
                        }
                    }
                	// Only the current queue head is broadcast, which may come from an earlier
                	// add: with A already waiting, adding B and C broadcasts A; if the loop has
                	// taken everything, nothing is broadcast.
                	if (downloadTasks.size()>0) {
                		sendBroadcastMessage(mContext,downloadTasks.get(0).getmKnowledge());
					}
                    Intent mIntent=new Intent(mContext,IxleriaDownloadLibService.class);
                    mIntent.putExtra(IxleriaProductDownloadLibBean.INTENT_FLAG, IxleriaProductDownloadLibBean.INTENT_FLAG);
                    mContext.startService(mIntent);
                };
            }.start();

        }
    }

    /**
     * Check and insert happen under one lock, so two threads adding the same id cannot both get
     * false. Example: the first call with k1 returns false and stores k1; later calls return true
     * until k1 is removed.
     */
    public boolean isTaskRepeat(String fileId) {
    	synchronized (taskIdSet) {
    		if (taskIdSet.contains(fileId)) {
    			return true;
    		} else {
    			taskIdSet.add(fileId);
    			return false;
    		}
		}
    }

    public DownloadLibTask getDownloadTask() {
        DownloadLibTask task = null;
        // Called by the loop thread on each poll. Locks downloadTasks then downloadCurrentTasks,
        // the same order refreshState uses, so the two cannot deadlock each other.
        synchronized (downloadTasks) {
        	if (downloadTasks.size() > 0&&!downloadTasks.isEmpty()) {
        		Log.v("uuu", "下载管理器增加下载任务：取出任务");
        		// The task enters the current list in the same locked step that takes it off the
        		// queue, so refreshState finds it in one of them.
        		task = downloadTasks.removeFirst();
        		Log.v("uuu", "===已经加入队列====:"+task.getId());
        		synchronized (downloadCurrentTasks) {
        		downloadCurrentTasks.add(task);
        		}
			}else {
				if (taskIdSet.size() == 0) {
					countNums++;
					// Each empty poll is followed by the loop's 2-second sleep, so 500 of them is
					// about 1000 seconds, roughly 17 minutes, of idle time before the loop is told
					// to stop.
					if (countNums>=500) {
						Log.v("uuu", "取完了，停止下载了");
						IxleriaDownloadLibTaskLoopThread.getInstance().setStop(true);
						countNums=0;
					}
			}
		}
        }
        return task;
	}
    
    /**
     * Acts only on a task still in the current list; freeing its id lets the same knowledge be
     * added again, and its future is dropped without cancelling.
     */
    public void removeCurrentDownloadTask(DownloadLibTask mDownloadTask){
    	synchronized (downloadCurrentTasks) {
    		if (downloadCurrentTasks.contains(mDownloadTask)) {
    			synchronized (taskIdSet) {
    			taskIdSet.remove(mDownloadTask.getId());
    			}
    			downloadCurrentTasks.remove(mDownloadTask);
    			IxleriaDownloadLibTaskLoopThread.getInstance().removeFinishPoolTask(mDownloadTask.getId());
    		}
		}
    }
    
    public void pauseCurrentTask(Context mContext,IxleriaKnowledgeUpdateLibBean mKnowledgeBen){
    	synchronized (downloadCurrentTasks) {
    		for (int i = 0; i < downloadCurrentTasks.size(); i++) {
    			DownloadLibTask mDownload = downloadCurrentTasks.get(i);
    			// Matches by knowledge id against the current list only, so a task still waiting
    			// in downloadTasks is not touched; break stops at the first match.
    			if (mDownload.getId().equals(mKnowledgeBen.getKnowledge_id())) {
    				Log.v("uuu", "====wait:==="+mKnowledgeBen.getKnowledge_id());
    				// A LOADING task is stopped through the task itself with no broadcast here; a
    				// WAIT task is marked PAUSE on the caller's bean and broadcast at once.
    				if (mDownload.getmKnowledge().getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.LOADING.value) {
    					mDownload.stopCurrentThread();
    				} else if (mDownload.getmKnowledge().getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.WAIT.value) {
    					mKnowledgeBen.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.PAUSE.value);
    					sendBroadcastMessage(mContext,mKnowledgeBen);
    				}
    				// The future is cancelled with interrupt if not finished, then the task and
    				// its id are released.
    				IxleriaDownloadLibTaskLoopThread.getInstance().removePoolTask(mKnowledgeBen.getKnowledge_id());
    				downloadCurrentTasks.remove(mDownload);
    				synchronized (taskIdSet) {
    				taskIdSet.remove(mDownload.getId());
    				}
    				break;
    			}
    		}
		}
    }
    
    public void pauseCurrentTask(Context mContext,List<IxleriaProductDownloadLibBean> mPruducts){
    	
        synchronized (downloadCurrentTasks) {
            for (IxleriaProductDownloadLibBean mProduct : mPruducts) {
            	for (IxleriaKnowledgeUpdateLibBean mUpdateLibBean : mProduct.getmKnowledgeDownloadBeans()) {
            		for (int i = 0; i < downloadCurrentTasks.size(); i++) {
        				DownloadLibTask mDownload = downloadCurrentTasks.get(i);
        				if (mDownload.getId().equals(mUpdateLibBean.getKnowledge_id())) {
        					if (mDownload.getmKnowledge().getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.LOADING.value) {
        						mDownload.stopCurrentThread();
        						IxleriaDownloadLibTaskLoopThread.getInstance().removePoolTask(mUpdateLibBean.getKnowledge_id());
        					} else if (mDownload.getmKnowledge().getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.WAIT.value) {
        						IxleriaDownloadLibTaskLoopThread.getInstance().removePoolTask(mUpdateLibBean.getKnowledge_id());
        					}
        					// PAUSE is set on the caller's bean for each matched task; beans with
        					// no current task keep their state.
        					mUpdateLibBean.setDownloadState(VIDEODOWNLOADSTATELIBTYPE.PAUSE.value);
        					downloadCurrentTasks.remove(mDownload);
        					synchronized (taskIdSet) {
        					taskIdSet.remove(mDownload.getId());
        					}
        					break;
        				}
        			}
				}
			}
        	// One broadcast for the whole batch, carrying only the first product's first knowledge
        	// bean; an empty product list, or an empty first knowledge list, throws here.
        	sendBroadcastMessage(mContext,mPruducts.get(0).getmKnowledgeDownloadBeans().get(0));
		}
    }

    
    /**
     * The broadcast carries the UPDATE state and the serializable bean, and setPackage limits
     * delivery to this app's own package.
     */
    private synchronized void sendBroadcastMessage(Context mContext,IxleriaKnowledgeUpdateLibBean mKnowledge) {
        Intent intent = new Intent();
        intent.setAction("net.ixleria.koolearndownloadlib.downloadtask");
        intent.putExtra("state_flag", BROADCASTRESULTLIB.UPDATE.value);
        intent.putExtra("content_flag",mKnowledge);
        intent.setPackage(mContext.getPackageName());
        mContext.sendBroadcast(intent);
    }
    
    public List<IxleriaProductDownloadLibBean> refreshState(List<IxleriaProductDownloadLibBean> mProductList) {
        synchronized (downloadTasks) {
            synchronized (downloadCurrentTasks) {
                return updateProducts(mProductList);
            }
        }
    }

    /**
     * Replaces elements of the caller's list in place and returns that same list. Each bean is
     * compared by knowledge id with current tasks first and waiting tasks second, so a match in
     * the waiting queue wins if both lists hold it.
     */
    private List<IxleriaProductDownloadLibBean> updateProducts(List<IxleriaProductDownloadLibBean> mProductList) {
        for (IxleriaProductDownloadLibBean mProduct : mProductList) {
            for (int i = 0; i < mProduct.getmKnowledgeDownloadBeans().size(); i++) {
                IxleriaKnowledgeUpdateLibBean mKnowledge = mProduct.getmKnowledgeDownloadBeans().get(i);
                for (Iterator iterator = downloadCurrentTasks.iterator(); iterator.hasNext(); ) {
                    DownloadLibTask mTask = (DownloadLibTask) iterator.next();
                    if (mTask.getId().equals(mKnowledge.getKnowledge_id())) {
                        mProduct.getmKnowledgeDownloadBeans().set(i, mTask.getmKnowledge());
                    }
                }

                for (Iterator iterator = downloadTasks.iterator(); iterator.hasNext(); ) {
                    DownloadLibTask mTask = (DownloadLibTask) iterator.next();
                    if (mTask.getId().equals(mKnowledge.getKnowledge_id())) {
                        mProduct.getmKnowledgeDownloadBeans().set(i, mTask.getmKnowledge());
                    }
                }
            }
        }
        return mProductList;
    }
	
	public boolean checkIsTasking(){
		return IxleriaDownloadLibTaskLoopThread.getInstance().checkIsTasking();
	}

	public String getDownloadDirectRoot() {
		return downloadDirectRoot;
	}

	public void setDownloadDirectRoot(String downloadDirectRoot) {
		this.downloadDirectRoot = downloadDirectRoot;
	}
	
	/**
	 * Returns the live list, not a copy; this class guards it by locking on the list itself.
	 */
	public LinkedList<DownloadLibTask> getDownloadCurrentTasks() {
		return downloadCurrentTasks;
	}
	
	public LinkedList<DownloadLibTask> getDownloadTasks() {
		return downloadTasks;
	}

	/**
	 * Clears the id set, stops the loop, empties the waiting queue, stops each LOADING current
	 * task and cancels the futures of all current tasks.
	 */
	public void removeAllTask(){
		taskIdSet.clear();
		IxleriaDownloadLibTaskLoopThread.getInstance().setStop(true);
		if (downloadTasks.size()>0) {
			downloadTasks.clear();
		}
		for (int i = 0; i < downloadCurrentTasks.size(); i++) {
			DownloadLibTask mDownload = downloadCurrentTasks.get(i);
			if (mDownload.getmKnowledge().getDownloadState() == VIDEODOWNLOADSTATELIBTYPE.LOADING.value) {
				mDownload.stopCurrentThread();
			}
			IxleriaDownloadLibTaskLoopThread.getInstance().removePoolTask(mDownload.getId());
		}
		downloadTasks.clear();
	}
}
