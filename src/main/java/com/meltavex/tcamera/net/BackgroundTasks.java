package com.meltavex.tcamera.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests and other work off the main thread. */
public class BackgroundTasks {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }
}
