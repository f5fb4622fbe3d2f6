/*
 * Forwards the server's reply to the verification code request to the RegisterFragment it was
 * built with, passing both the request and the message to handleSendResult, which decides what the
 * screen shows.
 */
package com.meltavex.tcamera.android.login;

import com.meltavex.tcamera.base.json.Message;
import com.meltavex.tcamera.net.Request;
import com.meltavex.tcamera.net.ResponseHandler;

/**
 * Reply to the verification code request of RegisterFragment.
 */
class SendCodeCallback implements ResponseHandler {

    private final RegisterFragment fragment;

    SendCodeCallback(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Request request, Message message) {
        fragment.handleSendResult(request, message);
    }
}
