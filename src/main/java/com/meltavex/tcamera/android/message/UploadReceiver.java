package com.meltavex.tcamera.android.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meltavex.tcamera.android.settings.SettingPreferences;
import com.meltavex.tcamera.android.video.UploadQueue;

/** The home screen knows where it is: the upload queue starts when uploading is switched on. */
public class UploadReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (SettingPreferences.getInstance().isUploadEnabled()) {
            UploadQueue.getInstance().setEnabled(true);
        }
    }
}
