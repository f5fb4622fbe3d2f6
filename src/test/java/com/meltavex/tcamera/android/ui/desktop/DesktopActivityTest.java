/*
 * Drives DesktopActivity under Robolectric against the StubServer from TestSupport, checking what
 * the home screen loads and where its buttons lead. setUp grants fine location so the activity can
 * receive the location the first test simulates. Each test builds a fresh activity with open().
 * Background results are observed by polling with waitFor on the grid's city cell, the activity's
 * ad action fields, SettingPreferences and the upload queue. Server home data therefore has to be
 * set before open() or loadConfig() is called.
 */
package com.meltavex.tcamera.android.ui.desktop;

import static com.meltavex.tcamera.android.TestSupport.nextFragment;
import static com.meltavex.tcamera.android.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.TestSupport;
import com.meltavex.tcamera.android.discover.DiscoverFragment;
import com.meltavex.tcamera.android.profile.ProfileMainFragment;
import com.meltavex.tcamera.android.publisher.camera.CameraActivity;
import com.meltavex.tcamera.android.publisher.photo.stamp.Stamp;
import com.meltavex.tcamera.android.settings.SettingPreferences;
import com.meltavex.tcamera.android.settings.SettingsFragment;
import com.meltavex.tcamera.android.video.UploadQueue;
import com.meltavex.tcamera.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DesktopActivityTest {
    private StubServer server;

    @Before
    public void setUp() throws Exception {
        // Tests change fields on this server's home data; the empty-ad test restores the one it
        // nulls in a finally block so later tests see the original.
        server = TestSupport.server();
        // Granted before any activity is built, because open() runs the full lifecycle at once.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private DesktopActivity open() {
        // setup() takes the activity through create, start and resume, so its views can be looked
        // up as soon as this returns.
        return Robolectric.buildActivity(DesktopActivity.class).setup().get();
    }

    private static TextView cityCell(DesktopActivity activity) {
        // Asks the adapter for a fresh view of item 0 instead of reading an on-screen child, so
        // the text follows the adapter's current data even before the grid lays out again.
        return (TextView) ((GridView) activity.findViewById(R.id.desktopGridView)).getAdapter()
                .getView(0, null, null);
    }

    @Test
    public void homeLoadsCityAdsWeatherAndTheDefaultStamps() throws Exception {
        server.home.contentCity = "上海";
        // Upload must be enabled in preferences for the later wait on the upload queue's enabled
        // flag to succeed.
        SettingPreferences.getInstance().setUploadEnabled(true);
        DesktopActivity activity = open();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(23.1);
        here.setLongitude(113.3);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);

        waitFor(() -> "上海".equals(cityCell(activity).getText().toString()));
        waitFor(() -> server.home.topAdAction.equals(activity.topAction) && server.home.bottomAdAction.equals(activity.bottomAction));
        // The stored city is expected to differ from the grid's content city, so the two are
        // checked as separate results. The weather code for this location works out as
        // Math.round(136.4) = 136, and 136 % 48 = 40.
        waitFor(() -> "广州".equals(SettingPreferences.getInstance().getCity())
                && SettingPreferences.getInstance().getWeatherCode() == Math.round(23.1 + 113.3) % 48);
        // enabled is private to UploadQueue, so it is read by reflection. setAccessible must come
        // first, or getBoolean throws IllegalAccessException, which the lambda turns into an
        // AssertionError.
        java.lang.reflect.Field enabled = UploadQueue.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        waitFor(() -> {
            try {
                return enabled.getBoolean(UploadQueue.getInstance());
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        waitFor(() -> SettingPreferences.getInstance().isStampGroupLoaded());
        // Checked only after the loaded flag is set, so the size reflects a finished load.
        assertEquals(4, Stamp.defaultGroup.size());
    }

    @Test
    public void anEmptyTopAdListStillLetsTheBottomAdLoad() throws Exception {
        // Kept so the finally block can restore it even when an assertion fails.
        String top = server.home.topAdAction;
        server.home.topAdAction = null;
        try {
            DesktopActivity activity = open();
            waitFor(() -> server.home.bottomAdAction.equals(activity.bottomAction));
            // A missing top ad leaves topAction as the empty string, not null.
            assertEquals("", activity.topAction);
        } finally {
            server.home.topAdAction = top;
        }
    }

    @Test
    public void aNewCityIsHighlightedUntilTheGridIsTappedAndTheSameCityDoesNotComeBack() throws Exception {
        server.home.contentCity = "成都";
        DesktopActivity activity = open();
        waitFor(() -> "成都".equals(cityCell(activity).getText().toString()));
        GridView grid = (GridView) activity.findViewById(R.id.desktopGridView);
        // Item 0 is the city cell; after the click it is expected to show the city stored in
        // preferences.
        grid.performItemClick(null, 0, 0);
        assertEquals(SettingPreferences.getInstance().getCity(), cityCell(activity).getText().toString());
        // Reloading with the same content city changes nothing visible to wait on, so the sleep
        // gives the reload time to finish before the cell is checked again.
        activity.loadConfig();
        Thread.sleep(300);
        waitFor(() -> true);
        assertEquals(SettingPreferences.getInstance().getCity(), cityCell(activity).getText().toString());
        // A different content city must replace the cell text once more.
        server.home.contentCity = "北京";
        activity.loadConfig();
        waitFor(() -> "北京".equals(cityCell(activity).getText().toString()));
    }

    @Test
    public void buttonsOpenTheirScreensAndHideTheOverlay() {
        DesktopActivity activity = open();
        View overlay = activity.findViewById(R.id.rlPlusDiscoverSettings);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        activity.findViewById(R.id.ivDesktopPhotoGifView).performClick();
        assertEquals(View.GONE, overlay.getVisibility());
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        // The camera is started for a result with this request code and with need_photo_effect
        // set.
        assertEquals(10013, camera.requestCode);
        assertTrue(camera.intent.getBooleanExtra("need_photo_effect", false));

        // Each button opens a fragment, read back in order through TestSupport.nextFragment.
        activity.findViewById(R.id.ivDesktopDiscoverPlus).performClick();
        assertEquals(ProfileMainFragment.class.getName(), nextFragment());
        activity.findViewById(R.id.ivDesktopDiscover).performClick();
        assertEquals(DiscoverFragment.class.getName(), nextFragment());
        activity.findViewById(R.id.ivDesktopDiscoverSettings).performClick();
        assertEquals(SettingsFragment.class.getName(), nextFragment());
    }

    @Test
    public void aTapOnTheOverlayHidesIt() {
        DesktopActivity activity = open();
        // Tapping the overlay itself hides it, and the temperature view goes too.
        activity.findViewById(R.id.rlPlusDiscoverSettings).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.rlPlusDiscoverSettings).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.tvDesktopTemperature).getVisibility());
    }
}
