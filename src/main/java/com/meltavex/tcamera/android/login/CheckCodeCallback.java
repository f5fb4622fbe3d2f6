/*
 * Passes the server's reply to the code check straight to RegisterFragment.handleRegisterResult,
 * which decides what follows.
 */
package com.meltavex.tcamera.android.login;

import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.net.Request;
import com.meltavex.tcamera.net.ResponseHandler;

/**
 * Reply to the verification code check of RegisterFragment.
 */
class CheckCodeCallback implements ResponseHandler {

    private final RegisterFragment fragment;

    CheckCodeCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Request request, Message message) {
        fragment.handleRegisterResult(request, message);
    }
}
