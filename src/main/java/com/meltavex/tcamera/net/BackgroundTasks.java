package com.meltavex.tcamera.net;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs requests and other work off the main thread. */
public class BackgroundTasks {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** Runs the request at once on a background thread, or hands it to one from the main thread. */
    public static void run(Request request) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            execute(request);
        } else {
            request.run();
        }
    }
}
