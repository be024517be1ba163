/*
 * Forwards every task operation to one ThreadPoolExecutor.
 */
package app.thread;

import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPoolProxy {
    private static final String TAG = "ThreadPoolProxy";

    public ThreadPoolProxy(ThreadPoolExecutor executor) {
        this.executor = executor;
    }

    private ThreadPoolExecutor executor;

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void remove(Runnable task) {
        // Removes only a task still waiting in the queue; submit wraps tasks in a FutureTask, so
        // the original Runnable will not match those.
        executor.remove(task);
    }

    public Future<?> submit(Runnable task) {
        return executor.submit(task);
    }

}
