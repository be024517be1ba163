/*
 * Extends ThreadPoolExecutor with a factory method that sizes a pool from the processor count and
 * caps its queue at 128 tasks.
 */
package app.thread;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 自定义的线程池
 */
public class BoundedThreadPoolExecutor extends ThreadPoolExecutor {

    private static final String TAG = "CusThreadPoolExecutor";

    /**
     * 创建自定义线程池
     *
     * @param corePoolSize    默认池子对外提供最小线程
     * @param maximumPoolSize 默认池子整体最大线程数
     * @param keepAliveTime   超出最小线程数量(corePoolSize)的线程存活时间
     * @param unit            存活时间单位
     * @param workQueue       阻塞队列(源码used to hold task and handoff to worker)
     */
    public BoundedThreadPoolExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit, BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    /**
     * 根据CPU核数创建默认线程池，队列容量为128
     */
    public static BoundedThreadPoolExecutor createDefault() {
        int cpus = Runtime.getRuntime().availableProcessors();
        int coreThreadNum = cpus + 1;
        int maximumPoolSize = 2 * cpus + 1;
        long keepAliveTime = 30L;
        TimeUnit unit = java.util.concurrent.TimeUnit.SECONDS;
        // For example, 4 processors give 5 core threads and at most 9. Threads beyond the core
        // start only once the 128-slot queue is full, and idle extras exit after 30 seconds. With
        // the queue full and all 9 threads busy, the default abort policy throws
        // RejectedExecutionException.
        BlockingQueue<Runnable> workQueue = new LinkedBlockingDeque<>(128);
        return new BoundedThreadPoolExecutor(coreThreadNum, maximumPoolSize, keepAliveTime, unit, workQueue);
    }
}
