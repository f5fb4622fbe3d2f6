/*
 * Writes values to the private "cloud_sync" preferences file and commits each write synchronously
 * before returning.
 */
package com.meltavex.tcamera.android.utils;

import android.content.Context;

import com.meltavex.tcamera.android.base.TCameraApplication;

/** Values that follow the user to another install, kept in the "cloud_sync" preferences. */
public class CloudSyncHelper {
    private static final String FILE = "cloud_sync";
    private final Context context;

    public CloudSyncHelper(Context context) {
        this.context = context;
    }

    /**
     * Being static, this method reaches the file through the application context, not through the
     * context passed to the constructor.
     */
    public static void putString(String key, String value) {
        TCameraApplication.getContext().getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putString(key, value).commit();
    }

    /**
     * Stored under "save_original_image" in the same file as the keys that putString writes.
     */
    public void setSaveOriginalImage(boolean value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit()
                .putBoolean("save_original_image", value).commit();
    }
}
