package com.meltavex.tcamera.android.login;

import android.view.View;

/**
 * The server asks to try again later: the hint says so and the send button is released.
 */
class ShowRetryTask implements Runnable {

    private final RegisterFragment fragment;

    ShowRetryTask(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.retryCount++;
        fragment.hintText.setText("请求过于频繁，请稍后重试");
        fragment.hintText.setVisibility(View.VISIBLE);
        fragment.codeSent = false;
        fragment.updateSendButton();
    }
}
