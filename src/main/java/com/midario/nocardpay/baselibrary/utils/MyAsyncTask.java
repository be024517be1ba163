package com.midario.nocardpay.baselibrary.utils;

import android.os.Handler;
import android.os.Message;
import android.os.Process;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * MyAsyncTask runs its work on a thread pool with 5 core threads; further tasks wait in the queue.
 * Threads beyond the core size are reclaimed after being idle for 1 second.
 */
public abstract class MyAsyncTask<Params, Progress, Result> {
    public static final String LOG_TAG = "MyAsyncTask";
    public volatile Status status = Status.PENDING;
    /**
     * Set at the start of call() so that done() can tell whether the worker already posted a
     * result. Each path then posts exactly one result message.
     */
    public final AtomicBoolean taskInvoked = new AtomicBoolean();
    public final WorkerCallable<Params, Result> mWorker =
            new WorkerCallable<Params, Result>() {
                public Result call() throws Exception {
                    taskInvoked.set(true);
                    Result result = null;
                    try {
                        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                        result = doInBackground(mParams);
                    } finally {
                        // The result is posted even if doInBackground throws, so finish() runs
                        // once. The future's value is the same object handed to the handler.
                        postResult(result);
                    }
                    return result;
                }
            };
    public final FutureTask<Result> mFuture =
            new FutureTask<Result>(mWorker) {
                @Override
                public void done() {
                    try {
                        // This posts only when call() never ran, that is, when the task was
                        // cancelled before it started. Otherwise the worker has already posted.
                        postResultIfNotCancelled(get());
                    } catch (InterruptedException e) {
                    } catch (ExecutionException e) {
                        throw new RuntimeException(
                                "An error occured while executing doInBackground()", e.getCause());
                    } catch (CancellationException e) {
                        // A task cancelled before it started still reaches finish() with a null
                        // result, so onCancelledResult runs.
                        postResultIfNotCancelled(null);
                    } catch (Throwable t) {
                        throw new RuntimeException(
                                "An error occured while executing doInBackground()", t);
                    }
                }
            };

    private void postResultIfNotCancelled(Result result) {
        if (!taskInvoked.get()) {
            postResult(result);
        }
    }

    /**
     * finish() runs on the handler's thread, never on the pool thread.
     */
    private Result postResult(Result result) {
        Message message = INTERNAL_HANDLER
                .obtainMessage(MESSAGE_POST_RESULT, new TaskMessage<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    /**
     * Current state of the task.
     */
    public enum Status {
        /**
         * state to indicate that the task has not yet been performed.
         */
        PENDING, RUNNING, FINISHED,
    }

    // Number of core threads kept in the pool
    public static final int CORE_POOL_SIZE = 5;

    // Maximum number of threads; threads beyond the core size are started only when the queue is full
    public static final int MAXIMUM_POOL_SIZE = 128;

    // Idle timeout in seconds for threads beyond the core size
    public static final int KEEP_ALIVE_SECONDS = 1;
    public static final ThreadFactory THREAD_FACTORY = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "MyAsyncTask #" + count.getAndIncrement());
        }
    };
    /**
     * Capacity 10 with 5 core threads: the 6th to 15th concurrent tasks wait here, and later ones
     * add threads up to 128. With 128 running and 10 queued, the 139th is rejected by the default
     * policy with RejectedExecutionException.
     */
    public static final BlockingQueue<Runnable> POOL_WORK_QUEUE =
            new LinkedBlockingQueue<Runnable>(10);

    public static final Executor THREAD_POOL_EXECUTOR
            = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_SECONDS,
            TimeUnit.SECONDS, POOL_WORK_QUEUE, THREAD_FACTORY);
    public static final int MESSAGE_POST_RESULT = 0x1;
    public static final int MESSAGE_POST_PROGRESS = 0x2;
    /**
     * Built during class initialization with the no-argument Handler constructor, so it binds to
     * the looper of the thread that first loads this class. That thread must have a looper.
     */
    public static final InternalHandler INTERNAL_HANDLER = new InternalHandler();
    /**
     * Volatile so an executor set on one thread is seen by execute() on another.
     */
    public static volatile Executor sDefaultExecutor
            = THREAD_POOL_EXECUTOR;

    public abstract static class WorkerCallable<Params, Result> implements Callable<Result> {
        /**
         * Assigned in executeOnExecutor before the future is submitted. Submission orders this
         * write before call() reads it.
         */
        public Params[] mParams;
    }

    public static class InternalHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            TaskMessage<?> taskMessage = (TaskMessage<?>) msg.obj;
            switch (msg.what) {
                case MESSAGE_POST_RESULT:
                    // Result messages always carry exactly one element, which may be null.
                    taskMessage.mTask.finish(taskMessage.mData[0]);
                    break;
                case MESSAGE_POST_PROGRESS:
                    taskMessage.mTask.onProgressUpdate(taskMessage.mData);
                    break;
                default:
                    break;
            }
        }
    }

    public static class TaskMessage<Data> {
        public final MyAsyncTask mTask;
        public final Data[] mData;

        @SafeVarargs
        public TaskMessage(MyAsyncTask task, Data... data) {
            this.mTask = task;
            this.mData = data;
        }
    }

    public final Status getStatus() {
        return status;
    }

    /**
     * isCancelled is read on the handler thread. A cancel that lands after the result was posted,
     * but before the future completed, still takes the cancelled branch.
     */
    private void finish(Result result) {
        if (isCancelled()) {
            onCancelledResult(result);
        } else {
            onPostExecute(result);
        }
        // Set after the callback, so getStatus() still reports RUNNING inside onPostExecute.
        status = Status.FINISHED;
    }

    public void onCancelledResult(Result result) {
        onCancelled();
    }

    public void onCancelled() {
    }

    /**
     * @param mayInterruptIfRunning <tt>true</tt> if the thread executing this
     *                              task should be interrupted; otherwise, in-progress tasks are allowed
     *                              to complete.
     */
    public final boolean cancel(boolean mayInterruptIfRunning) {
        return mFuture.cancel(mayInterruptIfRunning);
    }

    public final boolean isCancelled() {
        return mFuture.isCancelled();
    }

    public abstract Result doInBackground(Params... params);

    public void onPreExecute() {
    }

    public void onPostExecute(Result result) {
    }

    public void onProgressUpdate(Progress... values) {
    }

    /**
     * Publishes progress from {@link #doInBackground}; the values are delivered to
     * {@link #onProgressUpdate} through the internal handler unless the task is cancelled.
     */
    public final void publishProgress(Progress... values) {
        if (!isCancelled()) {
            INTERNAL_HANDLER.obtainMessage(MESSAGE_POST_PROGRESS,
                    new TaskMessage<Progress>(this, values)).sendToTarget();
        }
    }

    /**
     * Executes the task on the default executor.
     */
    @SafeVarargs
    public final MyAsyncTask<Params, Progress, Result> execute(Params... params) {
        return executeOnExecutor(sDefaultExecutor, params);
    }

    public final MyAsyncTask<Params, Progress, Result> executeOnExecutor(
            Executor exec, Params... params) {
        // A task runs once. Only PENDING may proceed.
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

        // Status and onPreExecute happen on the calling thread before submission, so onPreExecute
        // always finishes before doInBackground starts.
        status = Status.RUNNING;

        onPreExecute();

        mWorker.mParams = params;
        exec.execute(mFuture);

        return this;
    }

    public final Result get() throws InterruptedException, ExecutionException {
        return mFuture.get();
    }

    /**
     * Waits for the computation and retrieves the result; throws TimeoutException if the wait times out.
     */
    public final Result getWithTimeout(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return mFuture.get(timeout, unit);
    }

    /**
     * Runs the runnable on the default executor.
     */
    public static void execute(Runnable runnable) {
        // Shares the task pool and its queue limits, but involves no handler or status.
        sDefaultExecutor.execute(runnable);
    }

    /**
     * Triggers creation of the internal handler so that it binds to the calling thread's looper.
     */
    public static void initHandler() {
        // Calling any static member forces class initialization, which creates the handler. The
        // return value is ignored.
        INTERNAL_HANDLER.getLooper();
    }

    public static void setDefaultExecutor(Executor executor) {
        sDefaultExecutor = executor;
    }
}
