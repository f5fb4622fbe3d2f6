package com.meltavex.tcamera.android.message;

import android.content.Intent;

import com.meltavex.tcamera.android.base.TCameraApplication;

/** Checks for a push now: GetPushService fetches and shows it. */
public class PushTask implements Runnable {
    @Override
    public void run() {
        TCameraApplication.getContext().startService(
                new Intent(TCameraApplication.getContext(), GetPushService.class));
    }
}
