/*
 * Provides one lazily started background looper thread and a Handler bound to it. Callers post
 * work through the static methods, and that thread runs it serially. Every entry point takes the
 * class lock before creating the thread, so concurrent first calls still produce only one thread.
 */
package com.common.device;

import android.os.Handler;
import android.os.HandlerThread;

public class BackgroundThread extends HandlerThread {
    private static BackgroundThread instance;

    private static Handler handler;

    public BackgroundThread() {
        super("BackgroundThread", 0);
    }

    private static void ensureStarted() {
        if (instance == null) {
            instance = new BackgroundThread();
            instance.start();
            // getLooper blocks until the just-started thread has prepared its looper.
            handler = new Handler(instance.getLooper());
        }
    }

    public static Handler getHandler() {
        Handler ret;
        synchronized (BackgroundThread.class) {
            ensureStarted();
            ret = handler;
        }
        return ret;
    }

    public static void post(Runnable runnable) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.post(runnable);
        }
    }

    public static void postDelayed(Runnable runnable, long delayMillis) {
        synchronized (BackgroundThread.class) {
            ensureStarted();
            handler.postDelayed(runnable, delayMillis);
        }
    }

}
