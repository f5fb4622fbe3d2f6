/*
 * Runs once as the process starts, before any screen. It stores itself for getContext and fills
 * the shared device facts that other code reads as static fields.
 */
package com.meltavex.tcamera.android.base;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;

import com.meltavex.tcamera.android.utils.DeviceInfo;
import com.meltavex.tcamera.android.utils.UiConstants;

/** The application: keeps the process-wide context and reads the device facts at start. */
public class TCameraApplication extends Application {
    private static TCameraApplication instance;

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else can call getContext; until then getContext returns null.
        instance = this;
        DeviceInfo.screenWidth = getResources().getDisplayMetrics().widthPixels;
        DeviceInfo.deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        int statusBarId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the platform has no such dimension, so STATUS_BAR_HEIGHT
        // then keeps its earlier value.
        if (statusBarId > 0) {
            UiConstants.STATUS_BAR_HEIGHT = getResources().getDimensionPixelSize(statusBarId);
        }
    }
}
