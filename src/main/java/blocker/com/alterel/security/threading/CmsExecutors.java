/*
 * Lazily builds three process-wide executors and hands them out by Purpose. Each getter uses
 * double-checked locking on a volatile field, so an executor is created at most once even when
 * threads race. All three share one lock. NORMAL work reuses AsyncTask's shared pool when
 * reflection can reach it, and otherwise gets a bounded ThreadPoolExecutor. URGENT work and IO
 * work get two separate cached pools whose threads run at raised and lowered priority.
 */
package blocker.com.alterel.security.threading;

import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;

import blocker.com.alterel.security.util.Validate;

import java.lang.reflect.Field;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CmsExecutors {

    private static final String TAG = CmsExecutors.class.getCanonicalName();

    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * Used as the core size of the fallback pool. With 4 available processors that gives 5 core
     * threads.
     */
    private static final int MAXIMUM_POOL_SIZE = CPU_COUNT + 1;
    /**
     * volatile lets the unsynchronized first null check see a fully built executor once another
     * thread has published it.
     */
    private static volatile Executor sIoExecutor;
    private static volatile Executor sDefaultExecutor;
    private static volatile Executor sUrgentExecutor;


    private static final Object LOCK = new Object();

    private static Executor getDefaultExecutor() {
        if (sDefaultExecutor == null) {
            synchronized (LOCK) {
                if (sDefaultExecutor == null) {
                    // Prefers the executor AsyncTask already shares, so NORMAL tasks and
                    // AsyncTasks draw from the same threads.
                    Executor asyncTaskExecutor = getAsyncTaskExecutor();
                    if (asyncTaskExecutor != null) {
                        sDefaultExecutor = asyncTaskExecutor;
                    } else {
                        ThreadFactory threadFactory = new ThreadFactory() {
                            private final AtomicInteger threadCount = new AtomicInteger(1);

                            public Thread newThread(Runnable r) {
                                return new Thread(r, "CmsExecutors #" + threadCount.getAndIncrement());
                            }
                        };
                        // The queue holds at most 128 tasks. Threads beyond the core count are
                        // started only once it is full.
                        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>(128);
                        // Core MAXIMUM_POOL_SIZE, maximum 128, and extra idle threads end after 1
                        // second. With 128 tasks queued and 128 threads busy, the default abort
                        // policy makes execute throw RejectedExecutionException.
                        sDefaultExecutor = new ThreadPoolExecutor(MAXIMUM_POOL_SIZE, 128, 1L, TimeUnit.SECONDS, workQueue, threadFactory);
                    }
                }
            }
        }

        // checkNotNull only logs, so this line never stops a null from being returned.
        Validate.checkNotNull(sDefaultExecutor, "sDefaultExecutor");

        return sDefaultExecutor;
    }

    private static Executor getIoExecutor() {
        if (sIoExecutor == null) {
            synchronized (LOCK) {
                if (sIoExecutor == null) {
                    // A cached pool has no thread limit and reuses idle threads. NETWORK and
                    // DISK_IO both land here, so they share threads.
                    sIoExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
                        private final AtomicInteger threadCount = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            // All three factories use the same "CmsExecutors #" prefix with
                            // separate counters, so thread names can repeat across pools.
                            Thread thread = new Thread(r, "CmsExecutors #" + threadCount.getAndIncrement());
                            // NORM_PRIORITY - 2 is priority 3. The URGENT pool below uses
                            // NORM_PRIORITY + 2, which is 7.
                            thread.setPriority(Thread.NORM_PRIORITY - 2);
                            return thread;
                        }
                    });
                }
            }
        }

        return sIoExecutor;
    }

    private static Executor getUrgentExecutor() {
        if (sUrgentExecutor == null) {
            synchronized (LOCK) {
                if (sUrgentExecutor == null) {
                    sUrgentExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
                        private final AtomicInteger threadCount = new AtomicInteger(1);

                        @Override
                        public Thread newThread(Runnable r) {
                            Thread thread = new Thread(r, "CmsExecutors #" + threadCount.getAndIncrement());
                            thread.setPriority(Thread.NORM_PRIORITY + 2);
                            return thread;
                        }
                    });
                }
            }
        }

        return sUrgentExecutor;
    }

    public static Executor getExecutor(Purpose purpose) {
        Executor executor;
        // Switching on a null purpose throws NullPointerException before any case runs.
        switch (purpose) {
            case NORMAL:
                executor = getDefaultExecutor();
                break;
            case URGENT:
                executor = getUrgentExecutor();
                break;
            case NETWORK:
                executor = getIoExecutor();
                break;
            case DISK_IO:
                executor = getIoExecutor();
                break;
            // Reached only by a Purpose constant that is added later without a case of its own.
            default:
                Log.w(TAG, "unexpected purpose: " + purpose);
                executor = getDefaultExecutor();
        }
        return executor;
    }

    public static Executor getExecutor() {
        return getExecutor(Purpose.NORMAL);
    }

    /**
     * Tries to reuse AsyncTask.THREAD_POOL_EXECUTOR, looked up by reflection.
     * Returns null when it is not available.
     */
    private static Executor getAsyncTaskExecutor() {
        // On releases older than HONEYCOMB the method returns null, which sends getDefaultExecutor
        // to its own pool.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return null;
        }

        Class<?> listenableExecutorClazz = AsyncTask.class;
        Field field = null;
        try {
            // getField sees only public fields. A missing field gives null here rather than an
            // exception.
            field = listenableExecutorClazz.getField("THREAD_POOL_EXECUTOR");
        } catch (NoSuchFieldException noSuchFieldException) {
            return null;
        }

        Executor executor;
        try {
            // The field is static, so a null receiver is passed. A value that is null or not an
            // Executor also yields null.
            Object value = field.get(null);
            if (null == value) {
                executor = null;
            } else if (value instanceof Executor) {
                executor = (Executor) value;
            } else {
                executor = null;
            }
        } catch (IllegalAccessException exception) {
            executor = null;
        }

        return executor;
    }


    public static enum Purpose {
        NORMAL,
        URGENT,
        NETWORK,
        DISK_IO
    }
}
