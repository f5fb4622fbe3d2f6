package com.meltavex.tcamera.android.account;

import android.content.Context;

import com.meltavex.tcamera.android.login.LoginFragment;

/** Signing in with the app's own account. */
public class AccountService {
    /** Opens the login screen; after it the profile follows, or else the card list. */
    public void login(Context context, boolean toProfile) {
        LoginFragment.start(context, toProfile ? 1 : 0);
    }
}
