/*
 * Runs doInBackground on a pool thread and hands the result back on the main thread.
 * executeOnExecutor moves status from PENDING to RUNNING, calls onPreExecute and submits the
 * FutureTask that wraps the worker. The worker runs doInBackground and passes the value to
 * postResult, which queues a message to the shared main-thread handler. The handler calls finish,
 * which chooses onCancelled or onPostExecute and marks the task FINISHED, so an instance can be
 * executed only once.
 */
package com.duapps.giffeed.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 仿照android自带AsyncTask实现的异步任务类
 * 要使用指定的线程池执行task，直接使用{@link #executeOnExecutor(Executor, Object[])}这个API即可
 *
 * @param <Params>   传入的参数类型
 * @param <Progress> 进度条消息类型
 * @param <Result>   返回值类型
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    private static final ThreadFactory threadFactory = new NamedThreadFactory();
    /**
     * The queue holds at most 10 waiting tasks. Under ThreadPoolExecutor's rules the pool keeps 3
     * core threads and adds threads up to 128 only once this queue is full. When both limits are
     * reached, the default policy rejects the task. Extra threads stop after 1 second idle.
     */
    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(10);

    /**
     * 可以用来并行的线程池，根据需要调用
     */
    public static final Executor threadPool = new ThreadPoolExecutor(3, 128, 1, TimeUnit.SECONDS, workQueue,
            threadFactory);
    /**
     * These pools have the same sizing but their own queues, so work on one never waits behind
     * another's backlog. All three share one factory, so thread numbers keep counting across them.
     */
    public static final Executor threadPoolTwo = new ThreadPoolExecutor(3, 128, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(10), threadFactory);
    public static final Executor threadPoolThree = new ThreadPoolExecutor(3, 128, 1, TimeUnit.SECONDS,
            new LinkedBlockingQueue<Runnable>(10), threadFactory);

    private static final int MESSAGE_POST_RESULT = 0x1;
    private static final int MESSAGE_POST_PROGRESS = 0x2;

    /**
     * Bound to the main looper, so finish and onProgressUpdate run on the main thread whichever
     * executor did the work.
     */
    private static final ResultHandler mainHandler = new ResultHandler(Looper
            .getMainLooper());

    private static volatile Executor executor = threadPool;

    /**
     * 指示当前task的状态，主要用于防止错误的调用(如多次执行)
     */
    private volatile Status status = Status.PENDING;

    /**
     * The worker sets this to true as its first step. postResultIfNotCalled posts only while it is
     * still false, so a task whose worker has started gets no extra result from that path.
     */
    final AtomicBoolean taskCalled = new AtomicBoolean();
    private final WorkerBase<Params, Result> worker;
    private final FutureTask<Result> future;

    public BackgroundTask() {
        worker = new WorkerCallable(this);

        future = new WorkerFutureTask(this, worker);
    }

    void postResultIfNotCalled(Result result) {
        if (!taskCalled.get()) {
            postResult(result);
        }
    }

    final Result postResult(Result result) {
        @SuppressWarnings("unchecked")
        Message message = mainHandler.obtainMessage(MESSAGE_POST_RESULT,
                new TaskMessage<Result>(this, result));
        // The message carries this task and the result; finish runs later on the main thread,
        // after this method has returned.
        message.sendToTarget();
        return result;
    }

    /**
     * 运行在主线程，在{@link #doInBackground(Object...)}被调用之前
     */
    protected void onPreExecute() {
    }

    /**
     * 运行在主线程，在{@link #doInBackground(Object...)}执行完毕之后
     *
     * @param result 异步任务执行的结果
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * 收到进度消息之后，运行在主线程
     *
     * @param values 需要显示的进度条的各种信息
     */
    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * 运行在主线程，任务已被取消时在结束时调用
     *
     * @param result 当前的执行结果
     */
    protected void onCancelled(Result result) {
        onCancelled();
    }

    /**
     * 由{@link #onCancelled(Object)}调用
     */
    protected void onCancelled() {
    }

    /**
     * 返回当前是否已经被关闭
     */
    public final boolean isCancelled() {
        return future.isCancelled();
    }

    /**
     * 使用默认线程池异步执行任务
     */
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(executor, params);
    }

    /**
     * 传入指定的线程池执行任务
     */
    public final BackgroundTask<Params, Progress, Result> executeOnExecutor(Executor exec,
                                                                            Params... params) {
        // Any status other than PENDING throws, so even a task that has finished cannot be
        // executed again. RUNNING and FINISHED differ only in the message.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task:"
                            + " the task has already been executed "
                            + "(a task can be executed only once)");
                default:
                    break;
            }
        }

        status = Status.RUNNING;

        // onPreExecute runs synchronously on the calling thread before the work is queued. It is
        // on the main thread only when execute is called from there.
        onPreExecute();

        // Params are stored before submission, so the pool thread that later calls the worker sees
        // them.
        worker.params = params;
        exec.execute(future);

        return this;
    }

    /**
     * 子类必须要实现的抽象方法，在executor中运行
     */
    protected abstract Result doInBackground(Params... params);

    private void finish(Result result) {
        if (isCancelled()) {
            onCancelled(result);
        } else {
            onPostExecute(result);
        }
        status = Status.FINISHED;
    }

    abstract static class WorkerBase<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    private static class TaskMessage<Data> {
        final BackgroundTask task;
        final Data[] data;

        TaskMessage(BackgroundTask task, Data... values) {
            this.task = task;
            data = values;
        }
    }

    private static class ResultHandler extends Handler {
        public ResultHandler(Looper mainLooper) {
            super(mainLooper);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            TaskMessage<?> message = (TaskMessage<?>) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // data[0] is the single value that postResult wrapped.
                    message.task.finish(message.data[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    message.task.onProgressUpdate(message.data);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * 异步任务的状态枚举值
     */
    public enum Status {
        /**
         * 异步任务在执行之前的状态
         */
        PENDING,
        /**
         * 异步任务正在执行
         */
        RUNNING,
        /**
         * 异步任务已经执行完成
         */
        FINISHED,
    }

}
