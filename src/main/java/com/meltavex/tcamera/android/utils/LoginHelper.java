package com.meltavex.tcamera.android.utils;

/** Prepares a new sign-in: the credentials of an earlier attempt are dropped. */
public class LoginHelper {
    public static void init() {
        DeviceInfo.account = null;
        DeviceInfo.encodedPassword = null;
    }
}
