/*
 * Hands out one of three lazily created, process-wide executors chosen by TaskPurpose. Each pool
 * is built at most once, under one shared lock, using double-checked locking on a volatile field.
 * NORMAL reuses AsyncTask's THREAD_POOL_EXECUTOR when reflection finds it, and otherwise builds a
 * bounded ThreadPoolExecutor. NETWORK and DISK_IO share one cached pool of low-priority threads.
 * URGENT gets its own cached pool of higher-priority threads.
 */
package blocker.com.alterel.security.executor;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AppExecutors {

    /**
     * Used only as the tag of the warning logged for an unexpected purpose.
     */
    private static final String logTag = AppExecutors.class.getCanonicalName();

    /**
     * One more than the CPU count, for example 9 core threads on an 8-core device; only the
     * fallback normal pool uses it.
     */
    private static final int corePoolSize = Runtime.getRuntime().availableProcessors() + 1;

    // ======================== Normal Task ================================

    private static volatile Executor normalExecutor;

    /**
     * The volatile read lets callers skip the lock once the pool exists. The second null check
     * under the lock stops two racing threads from each building a pool. All three getters share
     * the same lock.
     */
    private static Executor getNormalExecutor() {
        if (null == normalExecutor) {
            synchronized (lock) {
                if (null == normalExecutor) {
                    // The fallback pool is built only when reflection fails to return an executor.
                    Executor obtained = getAsyncTaskExecutor();
                    if (null == obtained) {
                        // Threads are named "CmsExecutors #" plus a counter starting at 1. Each
                        // factory has its own counter and all three use the same prefix, so thread
                        // names can repeat across pools.
                        ThreadFactory threadFactory = new ThreadFactory() {

                            private final AtomicInteger threadNumber = new AtomicInteger(1);

                            @Override
                            public final Thread newThread(Runnable r) {
                                return new Thread(
                                        r,
                                        "CmsExecutors #"
                                                + threadNumber.getAndIncrement());
                            }
                        };
                        // ThreadPoolExecutor adds threads beyond the core size only once these 128
                        // queue slots are full. When both the queue and the 128 threads are in
                        // use, execute rejects the task with the default abort policy.
                        final int queueCapacity = 128;
                        final int maxPoolSize = queueCapacity;
                        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>(queueCapacity);
                        // Threads above the core size stop after one idle second.
                        @SuppressWarnings("UnnecessaryLocalVariable")
                        final int keepAliveSeconds = 1;
                        obtained = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveSeconds,
                                TimeUnit.SECONDS, workQueue, threadFactory);
                    }
                    // Published only after the executor is fully built, so the unlocked read never
                    // sees a half-made pool.
                    normalExecutor = obtained;
                }
            }
        }
        return normalExecutor;
    }

    /**
     * Reuses AsyncTask's shared pool when it is available (API level 11 and up).
     */
    private static Executor getAsyncTaskExecutor() {
        // Every failure path returns null: an API level below 11, a missing field, denied access,
        // a null value or a value that is not an Executor. The caller then builds its own pool.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return null;
        } else {
            Field value;
            try {
                value = AsyncTask.class.getField("THREAD_POOL_EXECUTOR");
            } catch (NoSuchFieldException e) {
                return null;
            }
            Object got;
            try {
                got = value.get(null);
            } catch (IllegalAccessException e) {
                return null;
            }
            if (null == got) {
                return null;
            } else {
                if (!(got instanceof Executor)) {
                    return null;
                } else {
                    return (Executor) got;
                }
            }
        }
    }

    // ================== Network / Disk IO Task ==========================

    private static volatile Executor ioExecutor;

    /**
     * newCachedThreadPool has no thread limit and ends threads after 60 idle seconds. Network and
     * disk tasks therefore never queue, but each task waiting on blocking work holds a thread.
     */
    private static Executor getIoExecutor() {
        if (null == ioExecutor) {
            synchronized (lock) {
                if (null == ioExecutor) {
                    // Unbounded cached pool of low-priority threads.
                    ioExecutor = Executors.newCachedThreadPool(new ThreadFactory() {

                        private final AtomicInteger threadNumber = new AtomicInteger(1);

                        @Override
                        public final Thread newThread(Runnable r) {
                            Thread t = new Thread(
                                    r,
                                    "CmsExecutors #"
                                            + threadNumber.getAndIncrement());
                            // MIN_PRIORITY 1 plus 2 gives priority 3.
                            t.setPriority(Thread.MIN_PRIORITY + 2);
                            return t;
                        }
                    });
                }
            }
        }
        return ioExecutor;
    }

    // ======================== Urgent Task =============================

    private static volatile Executor urgentExecutor;

    private static Executor getUrgentExecutor() {
        if (null == urgentExecutor) {
            synchronized (lock) {
                if (null == urgentExecutor) {
                    // Unbounded cached pool of high-priority threads.
                    urgentExecutor = Executors.newCachedThreadPool(new ThreadFactory() {

                        private final AtomicInteger threadNumber = new AtomicInteger(1);

                        @Override
                        public final Thread newThread(Runnable r) {
                            Thread t = new Thread(
                                    r,
                                    "CmsExecutors #"
                                            + threadNumber.getAndIncrement());
                            // NORM_PRIORITY 5 plus 2 gives priority 7, above the default.
                            t.setPriority(Thread.NORM_PRIORITY + 2);
                            return t;
                        }
                    });
                }
            }
        }
        return urgentExecutor;
    }

    // ============================ Public ================================

    private static final Object lock = new Object();


    /**
     * A null purpose makes the enum switch throw NullPointerException before any case is chosen.
     */
    public static Executor getExecutor(TaskPurpose purpose) {
        switch (purpose) {
            case NORMAL:
                return getNormalExecutor();
            case URGENT:
                return getUrgentExecutor();
            case NETWORK:
                return getIoExecutor();
            case DISK_IO:
                // Returns the same instance as NETWORK, so heavy disk work competes with network
                // work for that pool.
                return getIoExecutor();
            // Reached only by a constant not listed above; it logs a warning and falls back to the
            // normal pool.
            default: {
                Log.w(logTag, "unexpected purpose: " + purpose);
                return getNormalExecutor();
            }
        }
    }

    public static Executor getDefaultExecutor() {
        return getExecutor(TaskPurpose.NORMAL);
    }

}
