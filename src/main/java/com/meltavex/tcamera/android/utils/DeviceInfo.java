package com.meltavex.tcamera.android.utils;

import com.meltavex.tcamera.android.settings.SettingPreferences;

/** Facts about the device and the signed-in user, shared by the whole process. */
public class DeviceInfo {
    public static long uid;
    public static String account;
    public static String encodedPassword;
    public static String registerPhone;
    public static int screenWidth;
    public static String deviceId;

    /** Switches to the user and stores the id for the parts that start without one (push). */
    public static void setUid(long newUid) {
        uid = newUid;
        SettingPreferences.getInstance().setUserId(newUid);
    }
}
