package com.meltavex.tcamera.android.login;

/**
 * Watches the password input of RegisterFragment: like the code, it decides the submit button.
 */
class PasswordTextWatcher extends CodeTextWatcher {

    PasswordTextWatcher(RegisterFragment fragment) {
        super(fragment);
    }
}
