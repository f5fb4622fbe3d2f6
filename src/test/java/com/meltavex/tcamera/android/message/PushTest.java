/*
 * Checks how push messages become notifications and what tapping them opens.
 * PushNotifier.handlePush posts a notification whose content intent is read back through
 * Robolectric shadows. GetPushService fetches a push from the stub server and records its version
 * in SettingPreferences. The boot broadcast starts the push services, and NewPushService.nextCheck
 * picks the next daily check time. The helpers cancel all notifications before posting, so
 * posted() reads the one just made.
 */
package com.meltavex.tcamera.android.message;

import static com.meltavex.tcamera.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meltavex.tcamera.android.TestSupport;
import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.base.activity.TerminalActivity;
import com.meltavex.tcamera.android.card.CardListFragment;
import com.meltavex.tcamera.android.profile.ProfileMainFragment;
import com.meltavex.tcamera.android.publisher.camera.CameraActivity;
import com.meltavex.tcamera.android.publisher.photo.stamp.StampLibActivity;
import com.meltavex.tcamera.android.settings.SettingPreferences;
import com.meltavex.tcamera.android.ui.desktop.DesktopActivity;
import com.meltavex.tcamera.android.webview.CommonWebViewActivity;
import com.meltavex.tcamera.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private static Notification posted() {
        // Returns the first notification showing, or null when there is none.
        List<Notification> all = shadowOf(notifications()).getAllNotifications();
        return all.isEmpty() ? null : all.get(0);
    }

    /** The intents the notification's tap starts, the screen on top last. */
    private static List<Intent> opened(PushMessage push) {
        notifications().cancelAll();
        PushNotifier.getInstance().handlePush(push);
        // getSavedIntents gives every intent the pending intent launches, in order, so the first
        // is the bottom screen and the last is the one shown.
        return shadowOf(posted().contentIntent).getSavedIntents() == null ? null
                : java.util.Arrays.asList(shadowOf(posted().contentIntent).getSavedIntents());
    }

    private static String target(List<Intent> intents) {
        // Class name of the last intent, which is the screen the user sees.
        return intents.get(intents.size() - 1).getComponent().getClassName();
    }

    private static PushMessage push(ActionType action) {
        PushMessage push = new PushMessage();
        push.action = action;
        push.title = "小贴";
        push.content = "内容";
        // groupId and childId are distinct values, so assertions can tell which extra carries
        // which.
        push.groupId = 1001;
        push.childId = 7;
        push.url = "http://example.test/page";
        return push;
    }

    @Test
    public void getPushServiceShowsEachVersionOnce() throws Exception {
        // Serves a push at version 5. Once the service has stored 5 as the last version, its
        // notification must lead to the sticker library.
        server.home.setPush(2, 5, "", "新贴纸上线");
        Robolectric.buildService(GetPushService.class).create().startCommand(0, 1);
        waitFor(() -> SettingPreferences.getInstance().getLastVersion() == 5);
        assertEquals(StampLibActivity.class.getName(), target(java.util.Arrays.asList(shadowOf(posted().contentIntent).getSavedIntents())));

        // Running the service again with the same version must post nothing. There is no state to
        // wait on, so the test sleeps and then idles once with a condition that is already true.
        notifications().cancelAll();
        Robolectric.buildService(GetPushService.class).create().startCommand(0, 2);
        Thread.sleep(500);
        waitFor(() -> true);
        assertNull(posted());

        // A newer version 6 with a web url opens the web view through a single saved intent.
        server.home.setPush(1, 6, "http://example.test/h5", "活动");
        Robolectric.buildService(GetPushService.class).create().startCommand(0, 3);
        waitFor(() -> SettingPreferences.getInstance().getLastVersion() == 6);
        assertEquals(CommonWebViewActivity.class.getName(), shadowOf(posted().contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eachActionOpensItsScreenAboveHome() {
        // A local action opens the desktop directly. The other actions put the desktop first and
        // their own screen above it.
        assertEquals(DesktopActivity.class.getName(), shadowOf(posted(push(ActionType.ACTION_LOCAL)).contentIntent).getSavedIntent().getComponent().getClassName());
        List<Intent> shop = opened(push(ActionType.ACTION_SHOP));
        assertEquals(DesktopActivity.class.getName(), shop.get(0).getComponent().getClassName());
        assertEquals(StampLibActivity.class.getName(), target(shop));

        List<Intent> group = opened(push(ActionType.ACTION_SHOP_WHIR_STAMPS));
        // The group action's screen gets from_code 3 and the push's groupId as value_group_id.
        assertEquals(3, group.get(1).getIntExtra("from_code", 0));
        assertEquals(1001, group.get(1).getLongExtra("value_group_id", 0));

        List<Intent> camera = opened(push(ActionType.ACTION_TO_CAMERA_WHIT_STAMP));
        assertEquals(CameraActivity.class.getName(), target(camera));
        // The camera intent carries the push's childId 7.
        assertEquals(7, camera.get(1).getLongExtra("from_push_dys_chird_id", 0));

        List<Intent> cards = opened(push(ActionType.ACTION_CARD_LIST));
        assertEquals(CardListFragment.class.getName(), cards.get(1).getStringExtra("fragment_class"));

        PushMessage profile = push(ActionType.ACTION_PROFILE);
        // A status text equal to that string resource must put status "true" on the profile
        // intent, while any other text leaves the extra unset.
        profile.statusText = TCameraApplication.getContext().getString(2131100268);
        List<Intent> profileIntents = opened(profile);
        assertEquals(ProfileMainFragment.class.getName(), profileIntents.get(1).getStringExtra("fragment_class"));
        assertEquals("true", profileIntents.get(1).getStringExtra("status"));
        profile.statusText = "其他";
        assertNull(opened(profile).get(1).getStringExtra("status"));

        notifications().cancelAll();
        // NO_ACTION still posts a notification, but one with no content intent.
        PushNotifier.getInstance().handlePush(push(ActionType.NO_ACTION));
        assertNull(posted().contentIntent);
        // The card list opens through TerminalActivity, which picks the fragment from the
        // fragment_class extra.
        assertEquals(TerminalActivity.class.getName(), cards.get(1).getComponent().getClassName());
    }

    /**
     * Like opened, but returns the notification itself, for actions whose tap starts a single
     * intent.
     */
    private static Notification posted(PushMessage push) {
        notifications().cancelAll();
        PushNotifier.getInstance().handlePush(push);
        return posted();
    }

    @Test
    public void bootStartsThePushCheckOnlyForAStoredUser() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        // With user id 0 the boot broadcast starts NewPushService. The null check shows that no
        // second service followed.
        SettingPreferences.getInstance().setUserId(0);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(NewPushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());

        // With a stored user both services must start. The loop collects them into a set in
        // whatever order they arrive, for up to five seconds.
        SettingPreferences.getInstance().setUserId(42);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        java.util.Set<String> started = new java.util.HashSet<>();
        long end = System.currentTimeMillis() + 5000;
        while (started.size() < 2 && System.currentTimeMillis() < end) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null) {
                started.add(next.getComponent().getClassName());
            }
        }
        assertTrue(started.contains(NewPushService.class.getName()));
        assertTrue(started.contains(GetPushService.class.getName()));
    }

    @Test
    public void nextCheckIsTodayWhenTheTimeIsAheadAndTomorrowOtherwise() {
        // Worked cases from 10:00:00. A check at 11:00 stays on day 1, one at exactly 10:00 moves
        // to day 2, and so does 9:59:59, so a time equal to now counts as already passed.
        Calendar now = Calendar.getInstance();
        now.set(2026, Calendar.MARCH, 1, 10, 0, 0);
        now.set(Calendar.MILLISECOND, 0);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(NewPushService.nextCheck(now.getTimeInMillis(), 11, 0, 0));
        assertEquals(1, next.get(Calendar.DAY_OF_MONTH));
        next.setTimeInMillis(NewPushService.nextCheck(now.getTimeInMillis(), 10, 0, 0));
        assertEquals(2, next.get(Calendar.DAY_OF_MONTH));
        next.setTimeInMillis(NewPushService.nextCheck(now.getTimeInMillis(), 9, 59, 59));
        assertEquals(2, next.get(Calendar.DAY_OF_MONTH));
    }
}
