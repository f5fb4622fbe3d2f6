/*
 * Broadcast receiver that, whatever intent arrives, queues a PushTask on BackgroundTasks only when
 * SettingPreferences holds a non-empty user id; the context and intent are otherwise ignored.
 */
package com.meltavex.tcamera.android.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.meltavex.tcamera.net.BackgroundTasks;
import com.meltavex.tcamera.android.settings.SettingPreferences;

public class AutoStarter extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("debugtag","AutoStarter onReceive");
        String userId = SettingPreferences.getInstance().getUserId();
        if(!userId.equals("")) {
            BackgroundTasks.execute(new PushTask());
        }
    }
}
