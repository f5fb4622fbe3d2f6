/*
 * Robolectric tests that open each settings screen in a TerminalActivity through
 * TestSupport.openFragment and check what its rows, switches and forms do. The stub server
 * returned by TestSupport.server supplies the latest version and records feedback through its home
 * fields, which the tests set or read. Rows that open other screens are checked through the next
 * started activity or TestSupport.nextFragment, and saved values through SettingPreferences,
 * DeviceInfo and ServerApi.
 */
package com.meltavex.tcamera.android.settings;

import static com.meltavex.tcamera.android.TestSupport.nextFragment;
import static com.meltavex.tcamera.android.TestSupport.openFragment;
import static com.meltavex.tcamera.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.TestSupport;
import com.meltavex.tcamera.android.base.activity.TerminalActivity;
import com.meltavex.tcamera.android.login.LoginFragment;
import com.meltavex.tcamera.android.message.NewPushService;
import com.meltavex.tcamera.android.publisher.photo.stamp.SettingStampManageActivity;
import com.meltavex.tcamera.android.ui.welcome.WelcomeActivity;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.net.Config;
import com.meltavex.tcamera.net.ServerApi;
import com.meltavex.tcamera.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.server();
        // Uid 0 is the starting user; the debug entry test depends on it being hidden for this
        // uid.
        DeviceInfo.setUid(0);
    }

    private static String text(TerminalActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Returns the next activity intent the application recorded as started, removing it so each
     * call sees the next one.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void updateCheckOffersANewerVersionAndItsDownload() throws Exception {
        server.home.latestVersion = "9.9.9";
        TerminalActivity activity = openFragment(SettingsFragment.class);
        // The version label is filled only after the server answers, so it is awaited; clicking it
        // shows an update banner naming version 9.9.9.
        waitFor(() -> text(activity, R.id.settings_version_info_title).equals("有新版本 9.9.9"));
        activity.findViewById(R.id.settings_version_info_title).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_update_banner).getVisibility());
        assertEquals("小贴相机 9.9.9", text(activity, R.id.settings_update_title));
        activity.findViewById(R.id.settings_open_download_page).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Opening the download page starts an intent whose URL ends with the apk name built from
        // the version, and the banner is hidden afterwards.
        assertTrue(nextStarted().getDataString().endsWith("tcamera-9.9.9.apk"));
        assertEquals(View.GONE, activity.findViewById(R.id.settings_update_banner).getVisibility());
    }

    @Test
    public void versionsCompareByTheirNumberedPartsAgainstTheApps1_0() throws Exception {
        // Each pair is the server's latest version and the label expected: null, 0.11, 0.9 and 1.0
        // all count as up to date, while 1.1-beta is newer; 0.11 is older because its first
        // numbered part, 0, is below 1.
        String[][] cases = {{null, "已是最新版本"}, {"0.11", "已是最新版本"}, {"0.9", "已是最新版本"},
                {"1.1-beta", "有新版本 1.1-beta"}, {"1.0", "已是最新版本"}};
        for (String[] c : cases) {
            server.home.latestVersion = c[0];
            // A new fragment is opened for each case so every check starts from a fresh version
            // request.
            TerminalActivity activity = openFragment(SettingsFragment.class);
            waitFor(() -> text(activity, R.id.settings_version_info_title).equals(c[1]));
        }
    }

    @Test
    public void switchesToggleAndStoreTheirSettings() {
        TerminalActivity activity = openFragment(SettingsFragment.class);
        // The enable-upload row and the upload switch both toggle the same setting, so clicking
        // them one after the other turns upload on and then off again.
        activity.findViewById(R.id.setting_enable_upload_view).performClick();
        assertTrue(SettingPreferences.getInstance().isUploadEnabled());
        activity.findViewById(R.id.settings_upload_switch).performClick();
        assertFalse(SettingPreferences.getInstance().isUploadEnabled());
        activity.findViewById(R.id.settings_default_camera_switch).performClick();
        assertTrue(SettingPreferences.getInstance().isDefaultOpenCamera());
        // Saving original images is written both to SettingPreferences and to the cloud_sync
        // preferences file, and the switch's label changes with it.
        activity.findViewById(R.id.setting_save_original_view).performClick();
        assertTrue(SettingPreferences.getInstance().isSaveOriginalImage());
        assertTrue(activity.getSharedPreferences("cloud_sync", Context.MODE_PRIVATE).getBoolean("save_original_image", false));
        assertEquals("开", text(activity, R.id.settings_save_original_switch));
    }

    @Test
    public void rowsOpenTheirScreens() {
        // The delete-edit mode is switched on first so the test can see that opening stamp
        // management turns it off.
        SettingPreferences.getInstance().setEditDeleteSomeStamps(true);
        TerminalActivity activity = openFragment(SettingsFragment.class);
        activity.findViewById(R.id.settings_stamps_manage_view).performClick();
        assertEquals(SettingStampManageActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(SettingPreferences.getInstance().isEditDeleteSomeStamps());
        activity.findViewById(R.id.settings_guide_view).performClick();
        assertEquals(FeedbackFragment.class.getName(), nextFragment());
        activity.findViewById(R.id.settings_welcome_view).performClick();
        Intent welcome = nextStarted();
        assertEquals(WelcomeActivity.class.getName(), welcome.getComponent().getClassName());
        // The welcome screen is opened with open_type 1.
        assertEquals(1, welcome.getIntExtra("open_type", 0));
        activity.findViewById(R.id.settings_login_button).performClick();
        assertEquals(LoginFragment.class.getName(), nextFragment());
    }

    @Test
    public void debugEntryShowsForAKnownUserAndRevealsTheDebugRows() {
        // With uid 0 the debug entry is hidden; a fresh screen opened under uid 5 shows it, and
        // clicking it reveals the debug options and the push-time row.
        assertEquals(View.GONE, openFragment(SettingsFragment.class).findViewById(R.id.settings_debug_entry_view).getVisibility());
        DeviceInfo.setUid(5);
        TerminalActivity activity = openFragment(SettingsFragment.class);
        activity.findViewById(R.id.settings_debug_entry_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_debug_option).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.settings_push_time_entry).getVisibility());
        activity.findViewById(R.id.settings_push_time_entry).performClick();
        assertEquals(PushTimeFragment.class.getName(), nextFragment());
    }

    @Test
    public void debugSwitchesServerAndUser() {
        TerminalActivity activity = openFragment(DebugFragment.class);
        // Option 1 moves ServerApi to the debug host, stores that IP in the settings and shows it
        // in the version text; option 3 moves back to the release host.
        activity.findViewById(R.id.option_1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Config.DEBUG_IP, ServerApi.serverHost);
        assertEquals(Config.DEBUG_IP, SettingPreferences.getInstance().getIp());
        assertEquals(Config.DEBUG_IP, text(activity, R.id.version_text));
        activity.findViewById(R.id.option_3).performClick();
        assertEquals(Config.RELEASE_IP, ServerApi.serverHost);
        ((TextView) activity.findViewById(R.id.editview)).setText("77");
        // A numeric entry becomes the new uid; an empty entry fails with a toast and leaves the
        // uid at 77.
        activity.findViewById(R.id.button).performClick();
        assertEquals(77, DeviceInfo.uid);
        ((TextView) activity.findViewById(R.id.editview)).setText("");
        activity.findViewById(R.id.button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("切换用户id失败", ShadowToast.getTextOfLatestToast());
        assertEquals(77, DeviceInfo.uid);
    }

    @Test
    public void feedbackIsSentOnlyForTenToTwoHundredCharacters() throws Exception {
        TerminalActivity activity = openFragment(FeedbackFragment.class);
        TextView input = (TextView) activity.findViewById(R.id.feedback_input);
        // The counter shows the trimmed length, 9 of 200, and a send at 9 characters is not passed
        // to the server.
        input.setText("  123456789  ");
        assertEquals("9/200", text(activity, R.id.count));
        activity.findViewById(R.id.feedback_send_button).performClick();
        // 201 copies of 'x' are one over the limit, so the counter turns red and sending does not
        // close the screen.
        input.setText(new String(new char[201]).replace('\0', 'x'));
        assertEquals(activity.getResources().getColor(R.color.overlay_red), ((TextView) activity.findViewById(R.id.count)).getCurrentTextColor());
        activity.findViewById(R.id.feedback_send_button).performClick();
        assertFalse(activity.isFinishing());

        // This 12-character text is within the limits, so the send button turns blue and sending
        // closes the screen after the one-second idle.
        input.setText("相机很好用，希望多些贴纸");
        assertEquals(activity.getResources().getColor(R.color.overlay_blue), ((TextView) activity.findViewById(R.id.feedback_send_button)).getCurrentTextColor());
        activity.findViewById(R.id.feedback_send_button).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
        waitFor(() -> activity.getString(R.string.feedback_succ).equals(ShadowToast.getTextOfLatestToast()));
        // The server must hold exactly this one message, which shows that neither the 9-character
        // nor the 201-character send reached it.
        assertEquals(java.util.Collections.singletonList("相机很好用，希望多些贴纸"), server.home.feedback);
    }

    @Test
    public void pushTimeIsStoredAndThePushServiceRestarted() {
        // Hour 9 and second 0 are entered with the minute left empty, so saving fails with a toast
        // and the stored hour keeps its default of 11.
        TerminalActivity activity = openFragment(PushTimeFragment.class);
        ((TextView) activity.findViewById(R.id.push_time_hour_input)).setText("9");
        ((TextView) activity.findViewById(R.id.push_time_second_input)).setText("0");
        activity.findViewById(R.id.push_time_save_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设置失败", ShadowToast.getTextOfLatestToast());
        assertEquals(11, SettingPreferences.getInstance().getHour());
        ((TextView) activity.findViewById(R.id.push_time_minute_input)).setText("30");
        activity.findViewById(R.id.push_time_save_button).performClick();
        assertEquals("9:30:0", text(activity, R.id.push_time_current_time));
        assertEquals(9, SettingPreferences.getInstance().getHour());
        assertEquals(NewPushService.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NewPushService.class.getName(), started.getComponent().getClassName());
        // Running the restarted service with its intent schedules a daily repeating alarm, and its
        // trigger time must fall at 9:30.
        Robolectric.buildService(NewPushService.class, started).create().startCommand(0, 1);
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
    }
}
