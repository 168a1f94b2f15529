package com.up.ads.tool;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Threads shared by the whole SDK, and small lookups. Work posted with runOnWorkThread runs on
 * one handler thread in order, so a Runnable posted there can be removed again.
 */
public class Helper {
    private static final ExecutorService workPool = Executors.newCachedThreadPool();
    /**
     * At most 4 requests run at once; further ones wait in the queue.
     */
    private static final ExecutorService httpPool = Executors.newFixedThreadPool(4);
    private static final ExecutorService singleThread = Executors.newSingleThreadExecutor();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private static Handler workHandler;

    /**
     * Synchronized so callers racing on first use share one handler thread instead of each
     * starting one.
     */
    private static synchronized Handler workHandler() {
        if (workHandler == null) {
            HandlerThread thread = new HandlerThread("up-ads-work");
            thread.start();
            workHandler = new Handler(thread.getLooper());
        }
        return workHandler;
    }

    public static void runInWorkThreadPool(Runnable runnable) {
        workPool.execute(runnable);
    }

    public static void runInHttpThreadPool(Runnable runnable) {
        httpPool.execute(runnable);
    }

    public static void runOnWorkThread(Runnable runnable) {
        workHandler().post(runnable);
    }

    public static void runOnWorkThread(Runnable runnable, long delayMillis) {
        workHandler().postDelayed(runnable, delayMillis);
    }

    /**
     * Removes every pending run of the Runnable posted with runOnWorkThread.
     */
    public static void removeOnWorkThread(Runnable runnable) {
        // Needs the same Runnable instance that was posted. A run already in progress is not
        // stopped.
        workHandler().removeCallbacks(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    public static void runOnMainThread(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * Runs tasks one at a time in the order they were added.
     */
    public static void addToSingleThread(Runnable runnable) {
        singleThread.execute(runnable);
    }

    public static boolean isUIThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean hasClass(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * Resource id by type ("layout", "id", "string", "raw", ...) and name; 0 when absent.
     */
    public static int getResId(Context context, String type, String name) {
        // Looks names up in the host app's package, so SDK resources must be merged into it under
        // these names.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Key of the built-in default config: the host app's package name.
     */
    public static String getAppKey(Context context) {
        return context.getPackageName();
    }
}
