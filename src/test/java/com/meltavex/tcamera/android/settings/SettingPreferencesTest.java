/*
 * Robolectric tests for the settings singleton: per-user values separated by the uid set through
 * DeviceInfo, the defaults returned before anything is stored, plain flag storage, and the IP
 * fallback to the current server. setUp re-runs init against the application context before each
 * test, because the same singleton instance is reused across tests.
 */
package com.meltavex.tcamera.android.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltavex.tcamera.android.base.TCameraApplication;
import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.net.Config;
import com.meltavex.tcamera.net.ServerApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingPreferencesTest {
    private SettingPreferences prefs;

    @Before
    public void setUp() {
        prefs = SettingPreferences.getInstance();
        prefs.init(TCameraApplication.getContext());
    }

    @Test
    public void perUserValuesAreKeptApartByUid() {
        // The default-head flag and user grade are kept per uid, so a value written under uid 1 is
        // invisible under uid 2, which sees the defaults true and 1, and reappears when uid 1 is
        // set again.
        DeviceInfo.setUid(1);
        prefs.setDefaultHead(false);
        prefs.setUserGradeNow(7);
        DeviceInfo.setUid(2);
        assertTrue(prefs.isDefaultHead());
        assertEquals(1L, prefs.getUserGradeNow());
        DeviceInfo.setUid(1);
        assertFalse(prefs.isDefaultHead());
        assertEquals(7L, prefs.getUserGradeNow());
    }

    @Test
    public void defaultsBeforeAnythingIsStored() {
        // These are the values the getters return when nothing has been written in the test's
        // fresh preferences.
        assertEquals(11, prefs.getHour());
        assertEquals("中国", prefs.getCity());
        assertEquals(44, prefs.getWeatherCode());
        assertEquals(50, prefs.getPhotoSmearPenWidth());
        assertTrue(prefs.isVideoGuideShown());
        assertFalse(prefs.isUploadEnabled());
    }

    @Test
    public void activationAndRomHintAreStored() {
        prefs.setHasActivated(true);
        prefs.setHintRom(false);
        assertTrue(prefs.hasActivated());
        assertFalse(prefs.isHintRom());
    }

    @Test
    public void ipFallsBackToTheCurrentServerUntilOneIsStored() {
        // With no IP stored, getIp follows the server chosen in ServerApi; once DEBUG_IP is
        // stored, switching the server to RELEASE no longer changes what is returned.
        ServerApi.setServer(Config.TEST);
        assertEquals(Config.TEST_IP, prefs.getIp());
        prefs.setIp(Config.DEBUG_IP);
        ServerApi.setServer(Config.RELEASE);
        assertEquals(Config.DEBUG_IP, prefs.getIp());
    }
}
