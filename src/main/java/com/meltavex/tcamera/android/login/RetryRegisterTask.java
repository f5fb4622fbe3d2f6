package com.meltavex.tcamera.android.login;

/**
 * The new account has signed in: registration is complete.
 */
class RetryRegisterTask implements Runnable {

    private final RegisterFragment fragment;

    RetryRegisterTask(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.onRegisterSuccess();
    }
}
