package com.meltavex.tcamera.android.login;

/**
 * The countdown ran out: the send button may send a code again.
 */
class CountdownTimeoutTask implements Runnable {

    private final RegisterFragment fragment;

    CountdownTimeoutTask(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.codeSent) {
            fragment.codeSent = false;
            fragment.sendCodeButton.setText("重新发送");
        }
        fragment.updateSendButton();
    }
}
