package com.meltavex.tcamera.android.settings;

/** Holds the one SettingPreferences, created on first use. */
class SettingPreferencesHolder {
    static final SettingPreferences INSTANCE = new SettingPreferences();
}
