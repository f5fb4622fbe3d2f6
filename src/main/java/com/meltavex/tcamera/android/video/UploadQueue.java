package com.meltavex.tcamera.android.video;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The queue of video uploads. While enabled it hands a task that wants its next step to the
 * observer (VideoUploadManager), one at a time: busy is raised while a step is in flight.
 */
public class UploadQueue {
    private static final UploadQueue INSTANCE = new UploadQueue();
    /** A step of an upload is in flight. */
    public static volatile boolean busy;
    /** A task of the queue is on its way to the server. */
    public static volatile boolean isUploading;

    private final Map<Long, UploadTask> tasks = new LinkedHashMap<>();
    private volatile boolean enabled;
    private TaskObserver observer;

    public static UploadQueue getInstance() {
        return INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        next();
    }

    public void setTaskObserver(TaskObserver observer) {
        this.observer = observer;
    }

    /** Queues a composed video for upload; with startNow it is handed on at once. */
    public void addTask(long id, String title, String description, String category, String tags, String isPublic,
                        int mode, String filePath, String coverPath, String statCode, boolean startNow,
                        String extra, String location) {
        UploadTask task = new UploadTask();
        task.id = id;
        task.title = title;
        task.description = description;
        task.category = category;
        task.tags = tags;
        task.isPublic = isPublic;
        task.mode = mode;
        task.filePath = filePath;
        task.coverPath = coverPath;
        task.statCode = statCode;
        task.extra = extra;
        task.location = location;
        task.taskKey = UUID.randomUUID().toString();
        task.token = task.taskKey;
        task.status = 4;
        synchronized (this) {
            tasks.put(id, task);
        }
        VideoUploadManager.getInstance().initTaskObserver();
        if (startNow) {
            enabled = true;
        }
        next();
    }

    /** Hands the first task that wants a step to the observer, unless one is in flight. */
    void next() {
        next(false);
    }

    /** With onlyNew, only a new task (status 4) is handed on; failed ones wait for setEnabled. */
    void next(boolean onlyNew) {
        UploadTask waiting = null;
        synchronized (this) {
            for (UploadTask task : tasks.values()) {
                if (task.status == 4 || !onlyNew && (task.status == 3 || task.status == 6 || task.status == 8
                        || task.status == 10)) {
                    waiting = task;
                    break;
                }
            }
        }
        if (enabled && !busy && waiting != null && observer != null) {
            observer.onTaskStatusChange(waiting);
        }
    }

    /** The tasks that are not saved yet. */
    public synchronized int getTaskCount() {
        int count = 0;
        for (UploadTask task : tasks.values()) {
            count += task.status < 11 ? 1 : 0;
        }
        return count;
    }

    public synchronized List<UploadTask> getTasks() {
        return new ArrayList<>(tasks.values());
    }

    /** The task is about to take its next step. */
    public synchronized void save(UploadTask task) {
        tasks.put(task.id, task);
        isUploading = true;
    }

    /** The task took a step: it is uploading until it is saved or has failed. */
    public synchronized void update(UploadTask task) {
        tasks.put(task.id, task);
        isUploading = task.status == 5 || task.status == 7 || task.status == 9;
    }

    public synchronized void remove(Integer id) {
        tasks.remove(id.longValue());
    }

    /** Removes the task of the key, once its upload is over and reported. */
    public synchronized void removeByKey(String key) {
        for (UploadTask task : new ArrayList<>(tasks.values())) {
            if (task.token != null && task.token.equals(key)) {
                tasks.remove(task.id);
            }
        }
    }
}
