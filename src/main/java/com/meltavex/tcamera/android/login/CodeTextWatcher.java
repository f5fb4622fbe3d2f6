/*
 * After each edit of the code field, asks RegisterFragment to decide its register button again;
 * the watchers for the other fields reuse this, and the phone watcher also updates the send
 * button.
 */
package com.meltavex.tcamera.android.login;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Watches the code input of RegisterFragment.
 */
class CodeTextWatcher implements TextWatcher {

    final RegisterFragment fragment;

    CodeTextWatcher(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        fragment.updateRegisterButton();
    }
}
