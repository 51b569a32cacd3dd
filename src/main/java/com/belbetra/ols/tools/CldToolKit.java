/*
 * Runs work on the Android main thread. Both entry points run the task inline when the caller is
 * already on the main thread. Otherwise they post it to one lazily created main-looper Handler,
 * and the sync variant blocks on a latch until the posted task has finished.
 */
package com.belbetra.ols.tools;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * 工具：主线程执行
 */
public class CldToolKit {

    private static Handler mainHandler;

    private static synchronized Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    private static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在主线程异步执行(当前为主线程时直接执行)
     */
    public static void runOnMainThreadAsync(Runnable r) {
        if (isMainThread()) {
            r.run();
        } else {
            getMainHandler().post(r);
        }
    }

    /**
     * 在主线程执行并等待执行完成
     */
    public static void runOnMainThreadSync(final Runnable r) {
        // Running inline here is required: posting from the main thread and then waiting would
        // block the very looper that has to run the task.
        if (isMainThread()) {
            r.run();
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                try {
                    r.run();
                } finally {
                    // countDown sits in finally so the waiting caller is released even if the task
                    // throws.
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            // On interrupt the caller stops waiting and returns, possibly before the task has run,
            // with the interrupt flag restored.
            Thread.currentThread().interrupt();
        }
    }
}
