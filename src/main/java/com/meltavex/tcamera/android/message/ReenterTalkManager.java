package com.meltavex.tcamera.android.message;

import android.content.Context;
import android.content.Intent;

/** Brings the push service back after the device or the network came back. */
public class ReenterTalkManager {
    private static final ReenterTalkManager INSTANCE = new ReenterTalkManager();

    public static ReenterTalkManager getInstance() {
        return INSTANCE;
    }

    public void restart(Context context) {
        context.startService(new Intent(context, NewPushService.class));
    }
}
