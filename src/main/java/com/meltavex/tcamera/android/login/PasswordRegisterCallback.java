/*
 * Handles the registration reply. On success it signs the new account in on the main thread by
 * calling doRegister with the fragment's password; on failure it shows the server's error_msg.
 */
package com.meltavex.tcamera.android.login;

import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.base.json.MessageObject;
import com.meltavex.tcamera.net.Request;
import com.meltavex.tcamera.net.ResponseHandler;

/**
 * Reply to the registration: a new account signs in with its password (doRegister).
 */
class PasswordRegisterCallback implements ResponseHandler {

    private final RegisterFragment fragment;

    PasswordRegisterCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Request request, Message message) {
        MessageObject result = (MessageObject) message;
        if (Logger.checkResult(request, result, false)) {
            // doRegister goes through runOnUiThread, which does nothing once the fragment has no
            // activity.
            fragment.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.doRegister(fragment.password);
                }
            });
            // Skips the error toast, which only a failed reply shows.
            return;
        }
        Logger.showToast(result.getString("error_msg"), false);
    }
}
