package com.meltavex.tcamera.android.utils;

import android.content.Context;

import com.meltavex.tcamera.android.base.TCameraApplication;

/** Values that follow the user to another install, kept in the "cloud_sync" preferences. */
public class CloudSyncHelper {
    private static final String FILE = "cloud_sync";

    public static void putString(String key, String value) {
        TCameraApplication.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }
}
