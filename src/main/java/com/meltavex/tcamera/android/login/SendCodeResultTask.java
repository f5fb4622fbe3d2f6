package com.meltavex.tcamera.android.login;

import com.meltavex.tcamera.base.json.MessageObject;

/**
 * The code is on its way: the send button counts down before it can send again.
 */
class SendCodeResultTask implements Runnable {

    private final RegisterFragment fragment;
    private final MessageObject result;

    SendCodeResultTask(RegisterFragment fragment, MessageObject result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.getLong("result") == 1) {
            fragment.resetCountdown();
        }
    }
}
