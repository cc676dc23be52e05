/*
 * Runs work in the AsyncTask style. executeOnExecutor calls onPreExecute on the calling thread,
 * runs doInBackground on the given executor, then posts onPostExecute to the main looper. execute
 * sends tasks to a single-thread executor with an unbounded queue, so tasks run one after another
 * in the order they were submitted. mStatus moves from PENDING to RUNNING to FINISHED and never
 * moves back, which is why a task can run only once.
 */
package com.ixleria.android.pad.lib;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 与 AsyncTask 用法相同的后台任务：onPreExecute 在调用线程，doInBackground 在后台线程，
 * onPostExecute 回到主线程。execute 按提交顺序逐个执行，executeOnExecutor 交给给定的线程池。
 * 每个任务只能执行一次。
 */
public abstract class MyAsyncTask<Params, Progress, Result> {

    /** 可并行执行任务的线程池 */
    public static final Executor THREAD_POOL_EXECUTOR = Executors.newCachedThreadPool();

    /** execute 使用：同一时刻只执行一个任务 */
    private static final ThreadPoolExecutor SERIAL_EXECUTOR = new ThreadPoolExecutor(1, 1, 1,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    static {
        // Lets the single worker thread exit after 1 second with nothing to do, so no thread is
        // kept alive between tasks; the unbounded queue means execute never rejects a task.
        SERIAL_EXECUTOR.allowCoreThreadTimeOut(true);
    }

    /**
     * Bound to the main looper, so onPostExecute runs on the main thread whichever thread called
     * execute.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public enum Status {
        /** 还没执行 */
        PENDING,
        /** 正在执行 */
        RUNNING,
        /** onPostExecute 已结束 */
        FINISHED
    }

    /**
     * volatile because RUNNING is written on the calling thread, FINISHED on the main thread, and
     * either may be read from another thread.
     */
    private volatile Status mStatus = Status.PENDING;

    public final Status getStatus() {
        return mStatus;
    }

    public final MyAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(SERIAL_EXECUTOR, params);
    }

    public final MyAsyncTask<Params, Progress, Result> executeOnExecutor(Executor exec, final Params... params) {
        // A second call throws IllegalStateException, whether the task is still running or has
        // finished.
        if (mStatus != Status.PENDING) {
            throw new IllegalStateException("Cannot execute task: the task is " + mStatus);
        }
        mStatus = Status.RUNNING;
        onPreExecute();
        exec.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, the exception stays on the executor thread: nothing is
                // posted, onPostExecute is not called and the status stays RUNNING.
                final Result result = doInBackground(params);
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                        // FINISHED is set only after onPostExecute returns, so getStatus called
                        // inside onPostExecute still reports RUNNING.
                        mStatus = Status.FINISHED;
                    }
                });
            }
        });
        return this;
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Result result) {
    }
}
