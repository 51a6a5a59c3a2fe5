package com.u2.sdk.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程池. Unbounded, because some tasks block for a long time (play-time loop, payment), and
 * OkHttp's dispatcher shares it.
 */
public class ThreadPoolManager {

    private static final ThreadPoolManager INSTANCE = new ThreadPoolManager();
    private final ExecutorService service = Executors.newCachedThreadPool();

    private ThreadPoolManager() {
    }

    public static ThreadPoolManager getInstance() {
        return INSTANCE;
    }

    public void addTask(Runnable runnable) {
        service.execute(runnable);
    }

    public ExecutorService getService() {
        return service;
    }
}
