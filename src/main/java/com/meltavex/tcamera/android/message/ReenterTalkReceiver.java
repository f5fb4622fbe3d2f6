/*
 * Receiver that restarts ReenterTalkManager on boot completion, on user unlock and on connectivity
 * changes that report a connected network, and starts NewPushService for its ACTION_START
 * broadcast; after any of these, or an unmatched action, it queues a PushTask when a user id is
 * stored.
 */
package com.meltavex.tcamera.android.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.meltavex.tcamera.net.BackgroundTasks;
import com.meltavex.tcamera.android.settings.SettingPreferences;

public class ReenterTalkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();
        if (action.equals("android.intent.action.BOOT_COMPLETED")) {
            ReenterTalkManager.getInstance().restart(context);
        } else if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            NetworkInfo netInfo = (NetworkInfo) intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
            // Connectivity broadcasts also report disconnects; only a connected network triggers a
            // restart.
            if (netInfo != null && netInfo.isConnected()) {
                ReenterTalkManager.getInstance().restart(context);
            }
        } else if (action.equals("android.intent.action.USER_PRESENT")) {
            ReenterTalkManager.getInstance().restart(context);
        } else if (action.equals(NewPushService.ACTION_START)) {
            Intent serviceIntent = new Intent(context, NewPushService.class);
            context.startService(serviceIntent);
        }
        // Runs for every action, matched or not.
        String userId = SettingPreferences.getInstance().getUserId();
        if(!userId.equals("")) {
            BackgroundTasks.execute(new PushTask());
        }
    }


}
