/*
 * Runs video uploads from UploadQueue through VideoUploadManager against StubServer's upload
 * endpoints, whose refuseTokens, dropFiles and refuseSaves switches steer tests into failure
 * paths. setUp resets those switches and the queue's static busy flag, empties the queue, writes a
 * 100 KiB clip to the cache directory and installs a listener recording percentages and resource
 * ids. Tests queue tasks with queue() and poll their status, the server's records and the
 * manager's notifications. They advance the main looper by set durations so timed work, such as
 * the watchdog or a notification's removal, can run.
 */
package com.meltavex.tcamera.android.video;

import static com.meltavex.tcamera.android.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.meltavex.tcamera.android.TestSupport;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.upload.UploadListActivity;
import com.meltavex.tcamera.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoUploadTest {
    private StubServer server;
    private final List<Integer> progress = new ArrayList<>();
    private final List<String> resourceIds = new ArrayList<>();
    private byte[] video;
    private String path;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        server.uploads.refuseTokens = server.uploads.dropFiles = server.uploads.refuseSaves = false;
        // getInstance() returns the same queue across tests, so leftover tasks are removed by id
        // and busy is cleared before each test.
        UploadQueue.busy = false;
        for (UploadTask left : UploadQueue.getInstance().getTasks()) {
            UploadQueue.getInstance().remove((int) left.id);
        }
        video = new byte[100 * 1024];
        // Each byte is i * 31 cut to a byte, so the content varies and a cut or reordered upload
        // fails the byte comparison; i = 9 gives 279, stored as 23.
        for (int i = 0; i < video.length; i++) {
            video[i] = (byte) (i * 31);
        }
        File file = new File(TCameraApplication.getContext().getCacheDir(), "clip.mp4");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(video);
        }
        path = file.getPath();
        // Records every percentage and each resource id reported on success; failures are ignored
        // because tests read the task's status instead.
        VideoUploadManager.setProgressListener(new ProgressListener() {
            @Override
            public void persent(int p) {
                progress.add(p);
            }

            @Override
            public void onUploadSuccess(String compressPath, String resourceId) {
                resourceIds.add(resourceId);
            }

            @Override
            public void onUploadFailed(String message) {
            }
        });
    }

    private UploadTask queue(long id) {
        // Only the id and the file path vary between calls. The task is then found by id among the
        // queue's tasks, and an AssertionError is thrown if it is absent.
        UploadQueue.getInstance().addTask(id, "我的视频", null, "", "", "y", 0, path, null, "", true, "", "");
        for (UploadTask task : UploadQueue.getInstance().getTasks()) {
            if (task.id == id) {
                return task;
            }
        }
        throw new AssertionError("not queued");
    }

    /** The manager the upload manager posts to: it lives as long as the process, over tests. */
    private static NotificationManager notifications() throws Exception {
        java.lang.reflect.Field manager = VideoUploadManager.class.getDeclaredField("notificationManager");
        manager.setAccessible(true);
        return (NotificationManager) manager.get(VideoUploadManager.getInstance());
    }

    @Test
    public void aQueuedVideoIsUploadedSavedLinkedAndReported() throws Exception {
        UploadTask task = queue(1001);
        // 11 is the status every success path in this class waits for.
        waitFor(() -> !resourceIds.isEmpty() && task.status == 11);
        assertArrayEquals(video, server.uploads.file(task.fileKey));
        // Progress arrives more than once, and the listener's last value stays below 90.
        assertTrue(progress.size() > 1 && progress.get(progress.size() - 1) < 90);
        org.json.JSONObject resource = server.uploads.resources.get(server.uploads.resources.size() - 1);
        assertEquals(task.fileKey, resource.getString("key"));
        assertEquals(resourceIds.get(0), resource.getString("resource_id"));
        // The stats must include one carrying this task's key, and the queue must then be empty.
        waitFor(() -> server.uploads.stats.stream().anyMatch(s -> task.taskKey.equals(s.optString("task_key")))
                && UploadQueue.getInstance().getTaskCount() == 0);
        NotificationManager manager = notifications();
        waitFor(() -> shadowOf(manager).getNotification(1001) != null
                && "上传完毕".equals(shadowOf(manager).getNotification(1001).tickerText));
        Notification shown = shadowOf(manager).getNotification(1001);
        // Tapping the notification opens the upload list as an activity.
        assertEquals(UploadListActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(shadowOf(shown.contentIntent).isActivityIntent());
        // Five seconds later the finished notification is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(notifications()).getNotification(1001));
    }

    @Test
    public void aRefusedTokenIsAskedForAgain() throws Exception {
        // Refused tokens leave the task at status 6; re-enabling the queue after tokens are
        // allowed again restarts it.
        server.uploads.refuseTokens = true;
        UploadTask task = queue(1002);
        waitFor(() -> task.status == 6);
        server.uploads.refuseTokens = false;
        UploadQueue.getInstance().setEnabled(true);
        waitFor(() -> task.status == 11);
    }

    @Test
    public void aStalledUploadIsMarkedByTheWatchdogAndResentWithoutANewToken() throws Exception {
        server.uploads.dropFiles = true;
        UploadTask task = queue(1003);
        waitFor(() -> !progress.isEmpty());
        // The short real sleep lets the dropped transfer get going before the looper is advanced
        // three seconds for the watchdog.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> task.status == 8);
        server.uploads.dropFiles = false;
        // With tokens now refused, reaching 11 shows the resend reused the token it already had.
        server.uploads.refuseTokens = true;
        UploadQueue.getInstance().setEnabled(true);
        waitFor(() -> task.status == 11);
    }

    @Test
    public void twoVideosQueuedBackToBackAreBothSaved() throws Exception {
        UploadTask first = queue(1008);
        UploadTask second = queue(1009);
        // Both must finish and report a resource id, so the second is not lost while the first is
        // running.
        waitFor(() -> first.status == 11 && second.status == 11);
        assertEquals(2, resourceIds.size());
    }

    @Test
    public void aMissingFileFailsAndFreesTheQueueForTheNextVideo() throws Exception {
        String good = path;
        // The missing path should fail with status 8 and the failure ticker, and must not block
        // the next task.
        path = path + ".missing";
        UploadTask missing = queue(1010);
        waitFor(() -> !progress.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        NotificationManager manager = notifications();
        waitFor(() -> missing.status == 8 && "上传失败!".equals(shadowOf(manager).getNotification(1010).tickerText));

        path = good;
        // Cleared so the next wait only sees progress from the second task.
        progress.clear();
        UploadTask next = queue(1011);
        waitFor(() -> !progress.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> next.status == 11);
    }

    @Test
    public void aFailedSaveIsSavedAgainWithoutANewUpload() throws Exception {
        server.uploads.refuseSaves = true;
        UploadTask task = queue(1004);
        waitFor(() -> task.status == 10 && !UploadQueue.busy);
        server.uploads.refuseSaves = false;
        // Uploads are now dropped, so completion shows only the save was retried and the file was
        // not sent again.
        server.uploads.dropFiles = true;
        UploadQueue.getInstance().setEnabled(true);
        waitFor(() -> task.status == 11);
    }

    @Test
    public void aFailedCompositionIsDropped() {
        UploadTask task = new UploadTask();
        task.id = 1005;
        // A status 3 task with a token; beginUpload is expected to remove it from the queue.
        task.status = 3;
        task.token = "drop-me";
        UploadQueue.getInstance().save(task);
        VideoUploadManager.getInstance().beginUpload(task, false);
        assertTrue(UploadQueue.getInstance().getTasks().stream().noneMatch(t -> t.id == 1005));
    }

    @Test
    public void notificationTitlePerStatusAndHowLongItStays() throws Exception {
        UploadTask task = new UploadTask();
        task.id = 1006;
        // Indexed by status; index 0 is unused. A missing notification maps to none, which fails
        // against every title.
        String[] titles = {null, "视频合成中  40%", "视频合成中  40%", "视频合成失败", "视频合成完成", "视频上传中  40%",
                "上传失败!", "视频上传中  40%", "上传失败!", "视频上传中  40%", "上传失败!", "上传完毕", "审核通过", "上传失败!"};
        for (int status = 1; status < titles.length; status++) {
            task.status = status;
            VideoUploadManager.getInstance().updateNotification(40, task);
            Notification shown = shadowOf(notifications()).getNotification(1006);
            assertEquals("status " + status, titles[status], shown == null ? "none" : shown.tickerText);
        }
        UploadTask failed = new UploadTask();
        failed.id = 1007;
        failed.status = 6;
        // A failed task with progress 150 keeps its notification after 60 seconds and loses it
        // within three more minutes.
        VideoUploadManager.getInstance().updateNotification(150, failed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("上传失败!", shadowOf(notifications()).getNotification(1007).tickerText);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
        assertNull(shadowOf(notifications()).getNotification(1007));
    }

    @Test
    public void extractKeyReadsTheKeyParameterWhereverItStands() throws Exception {
        // extractKey is private, so it is called by reflection; the key is found first among
        // several parameters or alone, and null comes back when there is no key parameter.
        Method extractKey = VideoUploadManager.class.getDeclaredMethod("extractKey", String.class);
        extractKey.setAccessible(true);
        assertEquals("abc", extractKey.invoke(VideoUploadManager.getInstance(), "http://f.test/v.mp4?key=abc&t=1"));
        assertEquals("abc", extractKey.invoke(VideoUploadManager.getInstance(), "http://f.test/v.mp4?key=abc"));
        assertNull(extractKey.invoke(VideoUploadManager.getInstance(), "http://f.test/v.mp4"));
        assertNull(extractKey.invoke(VideoUploadManager.getInstance(), "http://f.test/v.mp4?t=1"));
    }
}
