package com.meltavex.tcamera.android.utils;

public class UiConstants {
    /** Height of the system status bar in pixels, read at start. */
    public static int STATUS_BAR_HEIGHT = 0;
    /** Above 0 the app counts as online without asking the system. */
    public static int onlineFlag = 0;
}
