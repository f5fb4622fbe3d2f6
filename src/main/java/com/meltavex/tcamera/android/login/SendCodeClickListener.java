/*
 * Handles a tap on the send-code button: a code is requested only when
 * RegisterFragment.checkPhoneValid accepts the phone number, and otherwise the tap does nothing
 * here.
 */
package com.meltavex.tcamera.android.login;

import android.view.View;

/**
 * Send-code button of RegisterFragment.
 */
class SendCodeClickListener implements View.OnClickListener {

    private final RegisterFragment fragment;

    SendCodeClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.checkPhoneValid()) {
            fragment.sendCode();
        }
    }
}
