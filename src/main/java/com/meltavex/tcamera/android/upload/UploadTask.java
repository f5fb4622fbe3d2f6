/*
 * Base class for one upload job, holding its status code, active flag, counters, timestamps, item
 * list and file path, plus a lazily built notification. Subclasses override the empty lifecycle
 * hooks (onStart, onFinish, onRetry and so on), and the final setters setStatus and setActive
 * store the new value before calling onStatusChanged or onActiveChanged. getStatusText and
 * getDisplayText turn that state into user-facing text. scheduleUpdate posts a single delayed
 * check on the main thread that reports through onProgressTime when lastUpdate is more than five
 * minutes old.
 */
package com.meltavex.tcamera.android.upload;

import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.publisher.PublishTask;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.config.ConfigSettings;
import com.meltavex.tcamera.utils.progress.ProgressListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class UploadTask {

    private String summary;
    private String filePath;
    /**
     * Starts true, so a task with status 2 shows the active text until setActive(false) is called.
     */
    private boolean active = true;
    private int taskType = 0;
    /**
     * Protected so subclasses can change the counters directly; the constructor raises count from
     * 0 to 1 for every new instance.
     */
    protected int count = 0;
    protected int failCount = 0;
    private long updateTime = System.currentTimeMillis();
    private long createTime = System.currentTimeMillis();
    /**
     * getItems hands out this same synchronized list, so callers that iterate it must synchronize
     * on it. getDisplayText switches on whether it is empty.
     */
    protected List items = Collections.synchronizedList(new ArrayList<>());
    private ProgressListener progressListener;
    private UploadState state;
    private boolean cancellable = true;
    /**
     * Bound to the main looper, so the runnable from scheduleUpdate runs on the UI thread
     * whichever thread calls it.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Read once at construction, so getConfig returns this snapshot for the task's whole life.
     */
    private ConfigSettings config = AppConfigManager.getInstance().getConfig();
    /**
     * Baseline for the five-minute check in scheduleUpdate; setUpdateTime keeps it equal to
     * updateTime.
     */
    private long lastUpdate = updateTime;
    /**
     * getStatusText reads 0, 1, 2 and 3 and returns an empty string for any other value.
     */
    private int status = 0;
    private Context context;
    private Notification notification;
    private RemoteViews remoteViews;


    public UploadTask() {
        this.context = TCameraApplication.getContext();
        this.count++;
    }

    public RemoteViews getRemoteViews() {
        if (this.remoteViews == null) {
        }
        return this.remoteViews;
    }

    public boolean isCancelable() {
        return false;
    }

    public List getItems() {
        return this.items;
    }

    public PublishTask prepareTask(PublishTask task, UploadRequest request) {
        return task;
    }

    public PublishTask prepareTask(PublishTask task, UploadRequest request, boolean replace) {
        return task;
    }

    /**
     * Writes eight keys into the caller's object and returns that same object. If a put throws,
     * the remaining keys are skipped, the exception is logged, and the partly filled object is
     * still returned.
     */
    public JSONObject fillTaskJson(PublishTask task, JSONObject object) {
        try {
            object.put("id", task.getId());
            object.put("group_id", task.getGroupId());
            object.put("url", task.getUrl());
            object.put("current_session", task.getCurrentSession());
            object.put("priority", task.getPriority());
            object.put("type", task.getType());
            object.put("request_type", task.getRequestType());
            object.put("is_show_no_net_toast", task.isShowNoNetToast());
        } catch (Throwable e) {
            e.printStackTrace();
            Logger.logException(e);
        }
        return object;
    }

    public String getSubtitle() {
        return null;
    }

    public String getStatusText() {
        String s = "";
        // The prefix goes in front of every matched case, but an unmatched status leaves s as ""
        // with no prefix.
        String prefix = this.context.getString(R.string.upload_status_text_prefix);
        switch (this.getStatus()) {
            case 0:
                s = prefix + this.context.getString(R.string.upload_status_waiting);
                break;
            // Status 2 is the only case that also depends on the active flag.
            case 2:
                if (!this.isActive()) {
                    s = prefix + this.context.getString(R.string.upload_status_inactive);
                } else {
                    s = prefix + this.context.getString(R.string.upload_status_active);
                }
                break;
            case 1:
                s = prefix + this.context.getString(R.string.upload_status_error);
                break;
            case 3:
                s = prefix + this.context.getString(R.string.upload_status_finished);
                break;
        }
        return s;
    }

    public Bitmap getThumbnail() {
        return null;
    }

    public final UploadState getState() {
        return this.state;
    }

    /**
     * The field is set before the hook runs, so an onStatusChanged override that calls getStatus()
     * sees the new value. The hook fires even when the value is unchanged.
     */
    public final void setStatus(int status) {
        this.status = status;
        this.onStatusChanged(status);
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setUpdateTime(long updateTime) {
        // Resetting lastUpdate here restarts the five-minute window that scheduleUpdate measures.
        this.updateTime = updateTime;
        this.lastUpdate = updateTime;
    }

    public final void setFailCount(int n) {
        this.failCount = n;
    }

    public void prepareReady(PublishTask task) {
    }

    public final void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public final ProgressListener getProgressListener() {
        return this.progressListener;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final void setActive(boolean active) {
        this.active = active;
        this.onActiveChanged(active);
    }

    public final ConfigSettings getConfig() {
        return this.config;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public final void setCount(int n) {
        this.count = n;
    }

    public final void setSummary(String summary) {
        this.summary = summary;
    }

    public void onStart() {
    }

    public void onLastUpdate(long lastUpdate) {
    }

    public void onResume() {
    }

    public void onStop() {
    }

    public void onFinish() {
    }

    /**
     * Only a failed completion is counted. An override must call super to keep failCount growing.
     */
    public void onCompleted(boolean success) {
        if (!success) {
            this.incrementFailCount();
        }
    }

    public void onCleanup() {
    }

    /**
     * Posts one check a second later and does not reschedule itself. onProgressTime fires only
     * when more than 300000 ms (five minutes) have passed since lastUpdate, the task's update time,
     * and it receives the elapsed milliseconds.
     */
    public void scheduleUpdate() {
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Example: with lastUpdate = 1,000,000 and the check at 1,301,000, 1,301,000 >
                // 1,300,000 holds, so onProgressTime receives about 301,000. The clock is read a
                // second time for the argument.
                if (System.currentTimeMillis() > 300000L + UploadTask.this.lastUpdate) {
                    UploadTask.this.onProgressTime(System.currentTimeMillis() - UploadTask.this.lastUpdate);
                }
            }
        }, 1000L);
    }

    public void onProgressTime(long time) {
    }

    public void onRetry() {
    }

    public void onMessage(String s) {
    }

    public void onActiveChanged(boolean b) {
    }

    public void onStatusChanged(int n) {
    }

    public void onAttach(UploadRequest request) {
    }

    public final int getStatus() {
        return this.status;
    }

    public final int getCount() {
        return this.count;
    }

    public final int getFailCount() {
        return this.failCount;
    }

    public final void incrementFailCount() {
        this.failCount++;
    }

    public final boolean isActive() {
        return this.active;
    }

    public int getTaskType() {
        return this.taskType;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final long getUpdateTime() {
        return this.updateTime;
    }

    /**
     * An empty item list yields the summary. Otherwise the result is getSubtitle(), which is null
     * unless a subclass overrides it.
     */
    public final String getDisplayText() {
        String s = null;
        if (this.getItems().size() <= 0) {
            s = this.summary;
        } else {
            s = this.getSubtitle();
        }
        return s;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final boolean isCancellable() {
        return this.cancellable;
    }

    public Notification getNotification2() {
        if (this.notification == null) {
            // Built only on the first call and cached after that, so later changes to
            // getRemoteViews() do not reach the notification already created.
            this.notification = new NotificationCompat.Builder(TCameraApplication.getContext()).getNotification();
            // auto-cancel when the user taps the notification
            this.notification.flags |= 16;
            // Zero turns off the default sound, vibration and lights.
            this.notification.defaults = 0;
            this.notification.contentView = this.getRemoteViews();
        }
        return this.notification;
    }

}
