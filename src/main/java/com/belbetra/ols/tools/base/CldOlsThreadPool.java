/*
 * Shared cached thread pool: each submitted task reuses an idle thread or gets a new one, with no
 * upper bound on the number of threads.
 */
package com.belbetra.ols.tools.base;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在线模块线程池
 */
public class CldOlsThreadPool {

    private static final ExecutorService pool = Executors.newCachedThreadPool();

    /**
     * 提交任务
     */
    public static void submit(Runnable task) {
        pool.submit(task);
    }
}
