/*
 * Moves video upload tasks through numbered status codes and mirrors each task in its own progress
 * notification. beginUpload picks the step from the task's status: a token request (uploadVideo),
 * the file transfer on a pool thread (uploadWithToken), then a save call (saveVideo). A successful
 * save reports the resource and statistics and asks the queue for the next task. The steps write
 * each new status to UploadQueue, refresh the list data and pass progress to notifyProgress, which
 * draws on a private background thread. The static UploadQueue.busy flag is set while a step runs
 * and cleared when it ends, fails or is dropped, and a main-thread delayed message fails a
 * transfer after 3 seconds without progress.
 */
package com.meltavex.tcamera.android.video;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.upload.QueueDataHelper;
import com.meltavex.tcamera.android.upload.ThreadPoolHelper;
import com.meltavex.tcamera.android.upload.UploadListActivity;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.net.ResponseListener;
import com.meltavex.tcamera.net.ServerApi;
import com.meltavex.tcamera.base.json.MessageObject;

public class VideoUploadManager {
    /**
     * Static, so one listener is shared by every instance; it gets progress 0..89 during the
     * transfer and the file path with the resource id after a successful save, and null means
     * nobody is told.
     */
    static ProgressListener progressListener;
    /**
     * One layout and one Notification are built from the application context when the instance is
     * created and reused for every task; only the id passed to notify tells the tasks apart.
     */
    private RemoteViews mContentView = new RemoteViews(TCameraApplication.getContext().getPackageName(), R.layout.upload_notification);
    private Notification notification = new NotificationCompat.Builder(TCameraApplication.getContext()).setSmallIcon(R.drawable.upload_icon)
            .getNotification();
    private NotificationManager notificationManager = (NotificationManager) TCameraApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
    /**
     * Null until initTaskObserver runs, then kept.
     */
    private TaskObserver taskObserver;
    /**
     * Handles only what 512, the transfer timeout built by buildMessage; other codes are ignored.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 512:
                    VideoUploadManager.this.handleTaskMessage(message);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Null until the first notifyProgress call creates it through ensureWorkHandler.
     */
    private Handler workHandler;

    public static VideoUploadManager getInstance() {
        return InstanceHolder.instance;
    }

    public VideoUploadManager() {
        // With the custom view attached once, updateNotification only has to change its text, bar
        // and icon before each notify.
        this.notification.contentView = this.mContentView;
    }

    /**
     * The null check stops a second call from registering another observer. Each status change the
     * queue reports is saved and passed on with startNow false, so a status-1 task in mode 1 only
     * clears busy there.
     */
    public void initTaskObserver() {
        if (this.taskObserver == null) {
            this.taskObserver = new TaskObserver() {
                public void onTaskStatusChange(UploadTask uploadTask) {
                    UploadQueue.getInstance().save(uploadTask);
                    VideoUploadManager.this.beginUpload(uploadTask, false);
                }
            };
            UploadQueue.getInstance().setTaskObserver(this.taskObserver);
        }
    }

    /**
     * Status 1 with mode 1 uploads only when startNow is true and otherwise clears busy, while any
     * other mode only sets busy; 3 drops the task; 4 and 6 start from the token request; 7 and 8
     * resend the file; 9 and 10 repeat the save. Failed states 6, 8 and 10 thus resume at the step
     * that failed. A null task or any other code does nothing.
     */
    public void beginUpload(UploadTask uploadTask, boolean startNow) {
        if (uploadTask != null) {
            Logger.log("VideoUploadUtil", ">> begin upload item.status = " + uploadTask.status);
            switch (uploadTask.status) {
                case 1:
                    if (uploadTask.mode == 1) {
                        if (startNow) {
                            UploadQueue.busy = true;
                            uploadVideo(uploadTask);
                            return;
                        }
                        UploadQueue.busy = false;
                        return;
                    }
                    UploadQueue.busy = true;
                    return;
                case 3:
                    dropTask(uploadTask);
                    return;
                case 4:
                case 6:
                    UploadQueue.busy = true;
                    uploadVideo(uploadTask);
                    return;
                case 7:
                case 8:
                    UploadQueue.busy = true;
                    uploadWithToken(uploadTask);
                    return;
                case 9:
                case 10:
                    UploadQueue.busy = true;
                    saveVideo(uploadTask.fileKey, uploadTask);
                    return;
                default:
            }
        }
    }

    /**
     * Sends the key with the task's title, category, visibility flag and extra. The guard tests
     * the task's stored fileKey, while the request sends the fileKey argument.
     */
    private void saveVideo(String fileKey, final UploadTask uploadTask) {
        if (uploadTask != null && !TextUtils.isEmpty(uploadTask.fileKey)) {
            ResponseListener saveListener = new ResponseListener() {
                public void onResponse(MessageObject response, boolean success) {
                    if (success) {
                        VideoUploadManager.this.reportResource(uploadTask, response);
                        if (VideoUploadManager.progressListener != null) {
                            VideoUploadManager.progressListener.onUploadSuccess(uploadTask.filePath, "" + response.getLong("resource_id"));
                        }
                        // The resource is reported and the listener told before the task is stored
                        // as 11, busy cleared, statistics sent and next(true) starting the
                        // following task.
                        uploadTask.status = 11;
                        UploadQueue.getInstance().update(uploadTask);
                        VideoUploadManager.this.refreshTaskList();
                        UploadQueue.busy = false;
                        VideoUploadManager.this.notifyProgress(100, uploadTask);
                        VideoUploadManager.this.reportStatistics(uploadTask);
                        UploadQueue.getInstance().next(true);
                        return;
                    }
                    // Failure clears busy but does not call next, so the queue does not advance
                    // from here; a later beginUpload with status 10 repeats the save.
                    Logger.log("VideoUploadUtil", ">> onPostExecute failed");
                    uploadTask.status = 10;
                    UploadQueue.getInstance().update(uploadTask);
                    VideoUploadManager.this.refreshTaskList();
                    VideoUploadManager.this.notifyProgress(100, uploadTask);
                    UploadQueue.busy = false;
                }
            };
            Log.d("ZQW", "上传时取到的数值 ispublic == " + uploadTask.isPublic);
            ServerApi.uploadVideo(fileKey, uploadTask.title, uploadTask.category, saveListener, uploadTask.isPublic, uploadTask.extra);
            return;
        }
        // A task without a fileKey ends as status 10 with no request sent.
        Logger.log("VideoUploadUtil", ">> saveVideo item 为空 或者 videoId为空");
        UploadQueue.busy = false;
        uploadTask.status = 10;
        UploadQueue.getInstance().update(uploadTask);
        refreshTaskList();
        notifyProgress(100, uploadTask);
    }

    /**
     * Reloads QueueDataHelper's data so list screens show the status just written.
     */
    final void refreshTaskList() {
        QueueDataHelper.getInstance().refreshData();
    }

    /**
     * Marks the task 5 and draws 0% before asking for a token. Success goes straight to the
     * transfer; failure leaves status 6 with busy cleared, which beginUpload retries from the
     * token request.
     */
    private void uploadVideo(final UploadTask uploadTask) {
        uploadTask.status = 5;
        notifyProgress(0, uploadTask);
        refreshTaskList();
        ServerApi.requestToken(uploadTask.id, new ResponseListener() {
            public void onResponse(MessageObject response, boolean success) {
                if (success) {
                    VideoUploadManager.this.uploadWithToken(uploadTask);
                    return;
                }
                UploadQueue.busy = false;
                uploadTask.status = 6;
                UploadQueue.getInstance().update(uploadTask);
                VideoUploadManager.this.refreshTaskList();
                VideoUploadManager.this.notifyProgress(0, uploadTask);
            }
        });
    }

    final void uploadWithToken(final UploadTask task) {
        Logger.log("VideoUploadUtil", ">> uploadWithToken");
        // The file transfer runs on the shared pool, not on the caller's thread.
        ThreadPoolHelper.getInstance().getExecutor().execute(new Runnable() {
            public void run() {
                VideoUploadManager.this.notifyProgress(0, task);
                ServerApi.uploadFile(task, new UploadListener() {
                    public void onProgressUpdate(int progress) {
                        // Only 0..89 is shown, so the bar holds below 90 until the save reaches
                        // 100. Higher values only restart the watchdog: the upload is alive.
                        if (progress >= 0 && progress < 90) {
                            VideoUploadManager.this.notifyProgress(progress, task);
                            // Marks the task as failed if no further progress arrives in time.
                            VideoUploadManager.this.sendDelayedMessage(VideoUploadManager.this.buildMessage(task, progress), 3000);
                            if (VideoUploadManager.progressListener != null) {
                                VideoUploadManager.progressListener.persent(progress);
                            }
                        } else if (progress >= 90) {
                            VideoUploadManager.this.sendDelayedMessage(VideoUploadManager.this.buildMessage(task, progress), 3000);
                        }
                    }

                    // The timeout is removed first so it cannot mark the finished transfer as
                    // failed while the save runs.
                    public void onComplete(String fileKey) {
                        VideoUploadManager.this.cancelDelayedMessages();
                        VideoUploadManager.this.saveVideo(fileKey, task);
                    }
                });
            }
        });
    }

    public static void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    /**
     * Removing every pending 512 first keeps one timeout for all tasks, and each call moves the
     * deadline to delay ms from now; e.g. progress at t=0 and t=2000 ms leaves a deadline at
     * t=5000 ms.
     */
    private void sendDelayedMessage(Message msg, int delay) {
        this.mainHandler.removeMessages(512);
        this.mainHandler.sendMessageDelayed(msg, (long) delay);
    }

    // Lazily starts the background thread that posts notification updates.
    private void ensureWorkHandler() {
        if (this.workHandler == null) {
            HandlerThread thread = new HandlerThread("video_handler_thread");
            thread.start();
            this.workHandler = new Handler(thread.getLooper());
        }
    }

    /**
     * Also called from the pool thread in uploadWithToken; every draw happens in order on the one
     * work thread.
     */
    public void notifyProgress(final int progress, final UploadTask uploadTask) {
        ensureWorkHandler();
        // The task's pending updates are dropped so only its newest posted state is drawn.
        this.workHandler.removeCallbacksAndMessages(uploadTask);
        // The task is the token and the time is now, so the draw runs as soon as the thread is
        // free and a later call for the same task can still remove it first.
        this.workHandler.postAtTime(new Runnable() {
            public void run() {
                VideoUploadManager.this.updateNotification(progress, uploadTask);
            }
        }, uploadTask, SystemClock.uptimeMillis());
    }

    /**
     * The what argument goes to arg2 and carries the progress that handleTaskMessage redraws;
     * msg.what is always 512.
     */
    private Message buildMessage(UploadTask task, int what) {
        Message msg = new Message();
        msg.what = 512;
        msg.arg2 = what;
        msg.obj = task;
        return msg;
    }

    /**
     * Cancels the notification with this id on the main thread after the delay, even if it was
     * redrawn in between.
     */
    private void postDelayedUpdate(final int id, long delayed) {
        this.mainHandler.postDelayed(new Runnable() {
            public void run() {
                VideoUploadManager.this.notificationManager.cancel(id);
            }
        }, delayed);
    }

    public void updateNotification(int progress, UploadTask uploadTask) {
        // Only values above 100 are clamped; lower values pass unchanged.
        if (progress > 100) {
            progress = 100;
        }
        Log.d("shortvideo_test", "useNotification status=" + uploadTask.status + " progress=" + progress);
        String title = null;
        // In-progress codes 1, 2, 5, 7 and 9 put the percentage in the title; 6, 8, 10 and 13
        // share one failure title; 3, 4, 11 and 12 have their own; any other code leaves the title
        // null.
        switch (uploadTask.status) {
            case 1:
            case 2:
                title = "视频合成中  " + progress + "%";
                break;
            case 3:
                title = "视频合成失败";
                break;
            case 4:
                title = "视频合成完成";
                break;
            case 5:
            case 7:
            case 9:
                title = "视频上传中  " + progress + "%";
                break;
            case 6:
            case 8:
            case 10:
            case 13:
                title = "上传失败!";
                break;
            case 11:
                title = "上传完毕";
                break;
            case 12:
                title = "审核通过";
                break;
            default:
                break;
        }
        Intent intent = new Intent(TCameraApplication.getContext(), UploadListActivity.class);
        // Only statuses 11 and 12 set isShowVideoList to true.
        if (uploadTask.status == 11 || uploadTask.status == 12) {
            intent.putExtra("isShowVideoList", true);
        } else {
            intent.putExtra("isShowVideoList", false);
        }
        intent.setAction("com.meltavex.android.QUEUE_NOTIFICATION");
        intent.setFlags(0);
        // The same component, action and request code 0 make every task's intent one
        // PendingIntent, and FLAG_UPDATE_CURRENT rewrites its extras, so all entries open the list
        // with the value set by the latest call.
        PendingIntent contentIntent = PendingIntent.getActivity(TCameraApplication.getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        this.mContentView.setTextViewText(R.id.upload_notification_title, title);
        this.mContentView.setProgressBar(R.id.upload_notification_progress, 100, progress, false);
        this.mContentView.setImageViewResource(R.id.upload_notification_icon, R.drawable.upload_icon);
        // Assigning replaces any earlier flags on the shared object, so each draw is auto-cancel
        // only.
        this.notification.flags = Notification.FLAG_AUTO_CANCEL;
        this.notification.contentIntent = contentIntent;
        this.notification.tickerText = title;
        // The task id cast to int is the notification id, so each task keeps its own entry and a
        // redraw replaces it in place.
        this.notificationManager.notify((int) uploadTask.id, this.notification);
        // Failure states 3, 6, 8 and 10 are removed after 180000 ms (3 minutes) and status 11
        // after 5000 ms; other states stay until replaced or tapped.
        if (uploadTask.status == 6 || uploadTask.status == 8 || uploadTask.status == 10 || uploadTask.status == 3) {
            postDelayedUpdate((int) uploadTask.id, 180000L);
        }
        if (uploadTask.status == 11) {
            postDelayedUpdate((int) uploadTask.id, 5000L);
        }
        Logger.log("VideoUploadUtil", "Notification  time = " + uploadTask.id + "  title : " + title + "  状态： " + uploadTask.status);
    }

    /**
     * Does nothing unless UploadStats is ready; then clears the task's stats entry, removes it
     * from the queue by its id cast to int and by its token, and clears busy.
     */
    public void dropTask(UploadTask uploadTask) {
        Logger.log("VideoUploadUtil", ">>>dropTask()");
        if (uploadTask != null && UploadStats.INSTANCE.isReady()) {
            UploadStats.INSTANCE.clear(uploadTask.taskKey);
            UploadQueue.getInstance().remove(Integer.valueOf((int) uploadTask.id));
            UploadQueue.busy = false;
            UploadQueue.getInstance().removeByKey(uploadTask.token);
        }
    }

    public void reportStatistics(final UploadTask uploadTask) {
        // Sends the device id and the current time in milliseconds as text; the queue entry keyed
        // by the token is removed only when the report succeeds.
        UploadStats.INSTANCE.report(TCameraApplication.getContext(), "YOUR_APP_ID", "YOUR_APP_SECRET", "" + DeviceInfo.deviceId, "" + System.currentTimeMillis(), uploadTask.statCode, uploadTask.token, 2, new ResponseListener() {
            public void onResponse(MessageObject response, boolean success) {
                if (success) {
                    UploadQueue.getInstance().removeByKey(uploadTask.token);
                }
            }
        });
    }

    /**
     * Runs only when the save response holds resource_id; the key taken from the task URL may be
     * null when the URL has no key parameter.
     */
    private void reportResource(UploadTask uploadTask, MessageObject response) {
        if (response != null && response.containsKey("resource_id")) {
            long resourceId = response.getLong("resource_id");
            String key = extractKey(uploadTask.url);
            ServerApi.saveResource("" + resourceId, key, uploadTask.title);
        }
    }

    public void cancelDelayedMessages() {
        this.mainHandler.removeMessages(512);
    }

    // Returns the value of the "key" query parameter of the given URL.
    private String extractKey(String url) {
        String key = null;
        // Without a '?' or "key=" the result stays null; indexOf takes the first "key=" anywhere,
        // so "a?mykey=1&key=2" gives "1".
        if (!TextUtils.isEmpty(url) && url.contains("?") && url.contains("key=")) {
            // Example: "a?key=abc&x=1" gives "key=abc&x=1", then characters 4 up to the '&' give
            // "abc"; "a?key=abc" gives "abc" too.
            key = url.substring(url.indexOf("key="));
            if (!TextUtils.isEmpty(key)) {
                key = key.substring(4, key.contains("&") ? key.indexOf("&") : key.length());
            }
        }
        return key;
    }

    // Handles the delayed message: marks the task as failed, releases the queue and hands on the
    // next new task.
    private void handleTaskMessage(Message message) {
        // When UploadStats is not ready the timeout is ignored and busy keeps its value.
        if (UploadStats.INSTANCE.isReady()) {
            int progress = message.arg2;
            if (message != null && message.obj != null) {
                UploadTask uploadTask = (UploadTask) message.obj;
                // Status 8 makes beginUpload later resend the file through uploadWithToken.
                uploadTask.status = 8;
                uploadTask.subStatus = 10;
                UploadQueue.getInstance().update(uploadTask);
                // The task is updated and saved before the redraw at the progress the timeout
                // carried.
                UploadQueue.getInstance().save(uploadTask);
                notifyProgress(progress, uploadTask);
                refreshTaskList();
                UploadStats.INSTANCE.clear(uploadTask.taskKey);
            }
            // Busy is cleared and the queue moves on even when the message carried no task.
            UploadQueue.busy = false;
            UploadQueue.getInstance().next(true);
        }
    }
}
