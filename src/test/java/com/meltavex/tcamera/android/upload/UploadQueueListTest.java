/*
 * Checks the upload task list and its parts: UploadListActivity rows, QueueDataHelper items,
 * UploadTask status and display texts, fillTaskJson, the stall callback and the notification.
 * Tasks are registered in AppConfigManager, whose private tasks list setUp empties by reflection
 * so tasks from earlier tests don't appear. The data QueueDataHelper hands its listener is looked
 * up by creation time. Tests that read tasks back one by one therefore give each a distinct time.
 */
package com.meltavex.tcamera.android.upload;

import static com.meltavex.tcamera.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.publisher.PublishItem;
import com.meltavex.tcamera.android.publisher.PublishTask;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class UploadQueueListTest {

    @Before
    public void setUp() throws Exception {
        java.lang.reflect.Field tasks = AppConfigManager.class.getDeclaredField("tasks");
        // The field is private, so it is opened before the list is read and cleared.
        tasks.setAccessible(true);
        ((List) tasks.get(AppConfigManager.getInstance())).clear();
    }

    private static UploadTask task(int status, int taskType, long created) {
        // Builds a task with equal create and update times and registers it; that time is also the
        // key for its entry in the loaded data.
        UploadTask task = new UploadTask();
        task.setStatus(status);
        task.setTaskType(taskType);
        task.setCreateTime(created);
        task.setUpdateTime(created);
        AppConfigManager.getInstance().addTask(task);
        return task;
    }

    private static String text(int id) {
        return TCameraApplication.getContext().getString(id);
    }

    @Test
    public void theListShowsEachTaskWithItsStatusDateAndSubject() throws Exception {
        // The post has the latest time, 3000, and its row is expected first, showing the text of
        // its only item as subject.
        PhotoPublishTask post = new PhotoPublishTask("周末", Arrays.asList(new PublishItem("海边")));
        post.setTaskType(24);
        post.setCreateTime(3000);
        post.setUpdateTime(3000);
        AppConfigManager.getInstance().addTask(post);
        // Both plain tasks share time 2000, and only one row is expected for them: the error one.
        task(1, 6, 2000);
        task(0, 6, 2000);
        UploadListActivity list = Robolectric.buildActivity(UploadListActivity.class).setup().get();
        waitFor(() -> list.rows.getCount() == 2);
        // Formatted in the default time zone, as the rows are; two spaces separate status, date
        // and subject.
        String date = new SimpleDateFormat("yy-MM-dd HH:mm").format(3000L);
        String prefix = text(R.string.upload_status_text_prefix);
        assertEquals(prefix + text(R.string.upload_status_waiting) + "  " + date + "  海边", list.rows.getItem(0));
        assertEquals(prefix + text(R.string.upload_status_error) + "  " + new SimpleDateFormat("yy-MM-dd HH:mm").format(2000L),
                list.rows.getItem(1));
    }

    @Test
    public void iconFollowsStatusAndSubjectFollowsType() {
        // A one-element array lets the anonymous listener hand the map out.
        final Map[] loaded = new Map[1];
        QueueDataHelper.getInstance().setDataListener(new QueueDataListener() {
            @Override
            public void onDataLoaded(Map data, List keys) {
                loaded[0] = data;
            }
        });
        task(0, 1, 10);
        task(1, 1, 11);
        // Status 2 is made inactive and is expected to share the icon of status 3.
        task(2, 1, 12).setActive(false);
        task(3, 1, 13);
        task(9, 1, 14);
        PhotoPublishTask empty = new PhotoPublishTask("只有标题", Collections.<PublishItem>emptyList());
        empty.setTaskType(34);
        empty.setCreateTime(15);
        AppConfigManager.getInstance().addTask(empty);
        QueueDataHelper.getInstance().refreshData();
        // Expected icons for statuses 0, 1, 2 inactive, 3 and 9 in that order, keyed by times 10
        // to 14; the unlisted status 9 gives 0.
        int[] icons = {2131361804, 2131361806, 2131361805, 2131361805, 0};
        for (int i = 0; i < icons.length; i++) {
            assertEquals("status of task " + i, icons[i], ((QueueItem) loaded[0].get(10L + i)).icon);
            assertNull(((QueueItem) loaded[0].get(10L + i)).subject);
        }
        // A post with no items falls back to its title as subject.
        assertEquals("只有标题", ((QueueItem) loaded[0].get(15L)).subject);
    }

    @Test
    public void statusTextAndDisplayTextOfATask() {
        UploadTask task = new UploadTask();
        String prefix = text(R.string.upload_status_text_prefix);
        // Statuses 0 to 3 map in order to the waiting, error, active and finished texts, each
        // behind the prefix.
        int[] statuses = {0, 1, 2, 3};
        int[] texts = {R.string.upload_status_waiting, R.string.upload_status_error, R.string.upload_status_active,
                R.string.upload_status_finished};
        for (int i = 0; i < statuses.length; i++) {
            task.setStatus(statuses[i]);
            assertEquals(prefix + text(texts[i]), task.getStatusText());
        }
        task.setStatus(2);
        task.setActive(false);
        // Inactive overrides the active text for status 2.
        assertEquals(prefix + text(R.string.upload_status_inactive), task.getStatusText());
        task.setStatus(7);
        // An unlisted status gives the empty string, without even the prefix.
        assertEquals("", task.getStatusText());

        task.setSummary("摘要");
        assertEquals("摘要", task.getDisplayText());
        PhotoPublishTask post = new PhotoPublishTask("标题", Arrays.asList(new PublishItem("图")));
        post.setSummary("摘要");
        // After prepare() the post's display text is null, although a summary was set.
        post.prepare();
        assertNull(post.getDisplayText());
    }

    @Test
    public void fillTaskJsonCopiesThePublishTask() throws Exception {
        // Per the assertions, argument one becomes id, two group_id, three url, four
        // current_session, six type and the last is_show_no_net_toast; arguments five and seven
        // are not checked.
        PublishTask publish = new PublishTask(7, 8, "http://u.test", "s1", 2, 24, 3, true);
        JSONObject json = new UploadTask().fillTaskJson(publish, new JSONObject());
        assertEquals(7, json.getLong("id"));
        assertEquals(8, json.getLong("group_id"));
        assertEquals("http://u.test", json.getString("url"));
        assertEquals("s1", json.getString("current_session"));
        assertEquals(24, json.getInt("type"));
        assertEquals(true, json.getBoolean("is_show_no_net_toast"));
    }

    @Test
    public void aTaskWithoutProgressForFiveMinutesIsToldAfterOneSecond() {
        final long[] stalled = {-1};
        // onProgressTime is overridden to record the elapsed time it is given.
        UploadTask task = new UploadTask() {
            @Override
            public void onProgressTime(long time) {
                stalled[0] = time;
            }
        };
        task.scheduleUpdate();
        // With a fresh update time, a second of looper time brings no callback.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(-1, stalled[0]);
        // 400000 ms ago is past five minutes (300000 ms). The callback must not fire at 999 ms but
        // must at 1000 ms, with an elapsed time of at least 400000 and under 410000, since some
        // real time passes.
        task.setUpdateTime(System.currentTimeMillis() - 400000L);
        task.scheduleUpdate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertEquals(-1, stalled[0]);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(true, stalled[0] >= 400000L && stalled[0] < 410000L);
    }

    @Test
    public void theNotificationIsBuiltOnce() {
        UploadTask task = new UploadTask();
        // Repeated calls return the same instance, with flag bit 16 set and defaults 0.
        assertSame(task.getNotification2(), task.getNotification2());
        assertEquals(16, task.getNotification2().flags & 16);
        assertEquals(0, task.getNotification2().defaults);
    }
}
