package com.meltavex.tcamera.net;

import android.os.Looper;

import com.meltavex.tcamera.base.json.MessageObject;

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

    /** The content of the given type (type 1: the city); run it with batchRun. */
    public static Request requestContentInfo(boolean cached, int type, ResponseHandler handler) {
        return new Request("getContentInfo", new MessageObject().put("cached", cached).put("type", type), handler);
    }

    /** The ads of a place on the home screen (1 top, 0 bottom); run it with batchRun. */
    public static Request requestAdList(boolean cached, int position, ResponseHandler handler) {
        return new Request("getAdList", new MessageObject().put("cached", cached).put("position", position), handler);
    }

    /** Runs the requests one after the other in one background task. */
    public static void batchRun(final Request[] requests) {
        execute(new Runnable() {
            @Override
            public void run() {
                for (Request request : requests) {
                    request.run();
                }
            }
        });
    }

    /** The weather where the device is; coordinates in millionths of a degree. */
    public static void requestWeather(ResponseHandler handler, long latitude, long longitude, boolean cached) {
        run(new Request("getWeather", new MessageObject().put("latitude", latitude)
                .put("longitude", longitude).put("cached", cached), handler));
    }

    /** The push that is waiting for this user. */
    public static void load(ResponseHandler handler) {
        run(new Request("getPush", new MessageObject().put("uid",
                com.meltavex.tcamera.android.settings.SettingPreferences.getInstance().getUserId()), handler));
    }
}
