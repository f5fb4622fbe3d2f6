package com.meltavex.tcamera.android.config;

import android.content.SharedPreferences;

/** The stamp library's last group list as the server sent it, kept for when it cannot be reached. */
public class StampConfig {
    private final SharedPreferences prefs;

    public StampConfig(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    public String getGroupsJson() {
        return prefs.getString("groups", null);
    }

    public void setGroupsJson(String json) {
        prefs.edit().putString("groups", json).commit();
    }
}
