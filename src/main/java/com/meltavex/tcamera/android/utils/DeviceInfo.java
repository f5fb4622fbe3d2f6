package com.meltavex.tcamera.android.utils;

/** Facts about the device and the signed-in user, shared by the whole process. */
public class DeviceInfo {
    public static long uid;
    public static String account;
    public static String encodedPassword;
    public static String registerPhone;
    public static int screenWidth;
    public static String deviceId;

    public static void setUid(long newUid) {
        uid = newUid;
    }
}
