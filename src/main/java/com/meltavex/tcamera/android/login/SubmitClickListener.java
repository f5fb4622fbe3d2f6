/*
 * On a tap on the submit button, hides the soft keyboard first and then asks RegisterFragment to
 * submit the form.
 */
package com.meltavex.tcamera.android.login;

import android.view.View;

/**
 * Submit button of RegisterFragment.
 */
class SubmitClickListener implements View.OnClickListener {

    private final RegisterFragment fragment;

    SubmitClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.hideKeyboard();
        fragment.submit();
    }
}
