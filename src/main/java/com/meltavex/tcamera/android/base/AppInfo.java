package com.meltavex.tcamera.android.base;

import com.meltavex.tcamera.android.settings.SettingPreferences;

/** Facts about this install of the app. */
public class AppInfo {
    /** The server host the app was last switched to, or the current one. */
    public static String getHost() {
        return SettingPreferences.getInstance().getIp();
    }
}
