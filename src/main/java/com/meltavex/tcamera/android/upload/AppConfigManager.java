package com.meltavex.tcamera.android.upload;

import com.meltavex.tcamera.config.ConfigSettings;

import java.util.Vector;

/** The publish tasks in the upload queue, and the settings they run with. */
public class AppConfigManager {
    private static final AppConfigManager INSTANCE = new AppConfigManager();
    private final Vector<UploadTask> tasks = new Vector<>();
    private final ConfigSettings config = new ConfigSettings();

    public static AppConfigManager getInstance() {
        return INSTANCE;
    }

    /** The publisher queues its tasks here. */
    public void addTask(UploadTask task) {
        tasks.add(task);
    }

    /** A copy of the tasks in the queue, for one refresh of the list. */
    public Vector<UploadTask> getTasks() {
        return new Vector<>(tasks);
    }

    public ConfigSettings getConfig() {
        return config;
    }
}
