/*
 * A process-wide singleton that owns a fixed pool of two threads, so at most two submitted tasks
 * run at once while the rest wait in its queue.
 */
package com.meltavex.tcamera.android.upload;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The threads that uploads run on. */
public class ThreadPoolHelper {
    private static final ThreadPoolHelper INSTANCE = new ThreadPoolHelper();
    private final ExecutorService executor = Executors.newFixedThreadPool(2);

    public static ThreadPoolHelper getInstance() {
        return INSTANCE;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
