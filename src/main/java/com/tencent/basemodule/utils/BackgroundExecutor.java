/*
 * Gives every caller the same cached thread pool. It reuses idle threads and starts new ones with
 * no upper bound.
 */
package com.tencent.basemodule.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The shared pool for work that must stay off the main thread.
 */
public class BackgroundExecutor {
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public static ExecutorService getInstance() {
        return executor;
    }
}
