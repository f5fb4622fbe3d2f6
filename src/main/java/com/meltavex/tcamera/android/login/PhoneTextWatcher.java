package com.meltavex.tcamera.android.login;

import android.text.Editable;

/**
 * Watches the phone input of RegisterFragment: it decides the send button too.
 */
class PhoneTextWatcher extends CodeTextWatcher {

    PhoneTextWatcher(RegisterFragment fragment) {
        super(fragment);
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.updateSendButton();
        super.afterTextChanged(s);
    }
}
