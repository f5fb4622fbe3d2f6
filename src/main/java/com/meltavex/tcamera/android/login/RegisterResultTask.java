/*
 * Runs after a code-check reply: result 1 continues to registerWithPassword, and anything else
 * shows a toast.
 */
package com.meltavex.tcamera.android.login;

import android.text.TextUtils;
import android.util.Log;

import com.meltavex.tcamera.android.R;
import com.meltavex.tcamera.android.utils.Logger;
import com.meltavex.tcamera.base.json.MessageObject;

/**
 * Handles the verification code check result
 */
class RegisterResultTask implements Runnable {

    private final RegisterFragment fragment;
    private final MessageObject result;

    RegisterResultTask(RegisterFragment fragment, MessageObject result) {
        this.fragment = fragment;
        this.result = result;
    }

    @Override
    public void run() {
        if (result.getLong("result") == 1) {
            Log.d("BJJ", "验证码成功了");
            fragment.registerWithPassword();
        } else {
            String errorMsg = result.getString("msg");
            // A null or empty msg falls back to the send_code_error string resource; otherwise the
            // server's msg is shown.
            if (TextUtils.isEmpty(errorMsg)) {
                Logger.showToast(R.string.send_code_error, false);
            } else {
                Logger.showToast(errorMsg, false);
            }
        }
    }
}
