/*
 * Lazily creates two process-wide pool proxies, one for IO work and one for CPU work, built from
 * the same default settings but as separate executors.
 */
package app.thread;

/**
 * 描述：线程池工厂，保证单例
 */
public class ThreadPoolFactory {
    private static final String TAG = "ThreadPoolFactory";

    public ThreadPoolFactory() {
    }

    private static volatile ThreadPoolProxy ioProxy;

    /**
     * 获取一个IO频繁的线程池
     */
    public static ThreadPoolProxy getIoProxy() {
        // Double-checked locking: the volatile field makes the fully built proxy visible to other
        // threads, and both getters share the class lock.
        if (ioProxy == null) {
            synchronized (ThreadPoolFactory.class) {
                if (ioProxy == null) {
                    ioProxy = new ThreadPoolProxy(BoundedThreadPoolExecutor.createDefault());
                }
            }
        }
        return ioProxy;
    }

    private static volatile ThreadPoolProxy cpuProxy;

    /**
     * 获取一个非IO频繁的线程池（cpu计算频繁的线程池）
     */
    public static ThreadPoolProxy getCpuProxy() {
        if (cpuProxy == null) {
            synchronized (ThreadPoolFactory.class) {
                if (cpuProxy == null) {
                    cpuProxy = new ThreadPoolProxy(BoundedThreadPoolExecutor.createDefault());
                }
            }
        }
        return cpuProxy;
    }

}
